/*
 * Stand-in for the Appnext SDK, which is not served here: no ad ever loads or shows, and no
 * callback is called by it.
 */
package com.appnext.core.callbacks;

public interface OnAdClicked {
    void adClicked();
}
