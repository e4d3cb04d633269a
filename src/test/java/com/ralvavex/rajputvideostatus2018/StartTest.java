/*
 * Drives the app's first screens under Robolectric against the backend that ServedApp serves from
 * each test's folder. Each test writes the documents it needs, launches an activity, and waits on
 * the main looper until something starts or finishes. It then checks the toast, the dialog, the
 * next started intent or the ids kept on the application. The cases are a good config, a short
 * config, the update flag, an unreachable server and no network.
 */
package com.ralvavex.rajputvideostatus2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.ralvavex.rajputvideostatus2018.Activity.rajsongMainActivity;
import com.ralvavex.rajputvideostatus2018.Activity.rajsongSplashActivity;
import com.ralvavex.rajputvideostatus2018.Activity.rajsongUpdateActivity;
import com.ralvavex.rajputvideostatus2018.Utils.rajsongmyapplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends ServedApp {

    @Test
    public void splashStoresTheIdsAndOpensTheMainScreen() throws Exception {
        serve("ids.json", config("no"));
        // Count 0 and one entry: title First, one hour old, link a1, and an image on the backend's
        // own address.
        serve("list1.json", list(0, "First", 1, "a1", "http://127.0.0.1:8765/a.png"));
        Activity splash = launch();
        assertTrue(splash instanceof rajsongSplashActivity);
        next(splash, rajsongMainActivity.class);
        assertTrue(splash.isFinishing());
        rajsongmyapplication my = (rajsongmyapplication) app;
        // config("no") serves "no****banner****interstitial****video****native****app", so each
        // getter is expected to hold the field at its place after the flag.
        assertEquals("banner", my.getBanner_id());
        assertEquals("interstitial", my.getIntertitial_id());
        assertEquals("video", my.getVideo_id());
        assertEquals("native", my.getNative_id());
        assertEquals("app", my.getApp_id());
    }

    @Test
    public void splashToastsAndClosesOnAConfigItCannotReadWhole() throws Exception {
        // Only the flag and one id, fewer fields than config() writes, so the splash is expected
        // to toast and start nothing.
        serve("ids.json", "{\"data\":[\"no****banner\"]}");
        Activity splash = launch();
        waitUntil(splash::isFinishing);
        assertEquals("Please Check your Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void updateFlagShowsTheNoticeWhoseButtonOpensTheStore() throws Exception {
        serve("ids.json", config("yes"));
        // Fields are the message after "Msg:", the button text and the package name; the dialog is
        // expected to show the message without its prefix.
        serve("update.json", "{\"data\":[\"Msg:A new version is out****Update Now****com.example.app\"]}");
        rajsongUpdateActivity update = next(launch(), rajsongUpdateActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(notice).isCancelable());
        assertEquals("A new version is out", ((TextView) notice.findViewById(R.id.textView)).getText().toString());
        TextView button = notice.findViewById(R.id.button);
        assertEquals("Update Now", button.getText().toString());

        button.performClick();
        assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(update).getNextStartedActivity().getData());
        // With a browser registered for the web link and activity checks on, the market intent
        // resolves to nothing and fails, so the second click is expected to start the web link.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.app"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        button.performClick();
        assertEquals(web.getData(), shadowOf(update).getNextStartedActivity().getData());
    }

    @Test
    public void updateNoticeThatCannotBeFetchedClosesTheScreen() throws Exception {
        // Stopping the server first makes the notice fetch fail.
        server.stop(0);
        rajsongUpdateActivity update = Robolectric.buildActivity(rajsongUpdateActivity.class).setup().get();
        waitUntil(update::isFinishing);
    }

    @Test
    public void offlineTheSplashToastsAndClosesAndTheUpdateCloses() throws Exception {
        // A null active network reads as offline; the splash is expected to finish within setup(),
        // so there is no wait.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = launch();
        assertTrue(splash.isFinishing());
        assertEquals("Please Check your Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(Robolectric.buildActivity(rajsongUpdateActivity.class).setup().get().isFinishing());
    }
}
