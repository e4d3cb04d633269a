package com.ralvavex.rajputvideostatus2018;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the README's start command runs it. It starts the backend of stubs/backend on its
 * sample data, launches the manifest's launcher activity and prints, for each screen the app
 * reaches, its activity and the texts it shows; then it stops the backend. The advertising-id
 * service is unbindable under Robolectric through Utils.Testrajsongmyapplication.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer backend = Backend.start(new File("stubs/backend/data"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                Activity screen = ServedApp.start(intent);
                for (int i = 0; i < 60 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                System.out.println(screen.getClass().getSimpleName() + ":");
                print(screen.getWindow().getDecorView());
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    print(dialog.getWindow().getDecorView());
                }
                intent = shadowOf(screen).getNextStartedActivity();
            }
        } finally {
            backend.stop(0);
        }
    }

    /** Prints the texts of the views on screen, all of a list's rows laid out. */
    static void print(View root) {
        ServedApp.layOut(root, 8000);
        texts(root);
    }

    static void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
