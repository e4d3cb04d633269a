package com.ralvavex.rajputvideostatus2018.Utils;

import android.content.Intent;
import android.content.ServiceConnection;

/**
 * The application Robolectric puts in the app's place under test. The Facebook SDK binds the
 * advertising-id service, to which Robolectric answers with a null binder that the SDK can't
 * take; the service is unbindable here, as on a phone without it. This holds also for the SDK's
 * threads left from the test before, which bind through that test's application.
 */
public class Testrajsongmyapplication extends rajsongmyapplication {
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return !"com.google.android.gms.ads.identifier.service.START".equals(service.getAction())
                && super.bindService(service, conn, flags);
    }
}
