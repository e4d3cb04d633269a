/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: no ad ever loads, shows or
 * rewards, and no listener is called by it.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
