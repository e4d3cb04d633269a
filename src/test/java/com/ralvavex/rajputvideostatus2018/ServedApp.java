package com.ralvavex.rajputvideostatus2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import backend.Backend;
import com.ralvavex.rajputvideostatus2018.Activity.rajsongMainActivity;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app under Robolectric, its backend served by stubs/backend from a folder each test fills. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServedApp {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    HttpServer server;
    Application app;

    @Before
    public void serve() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots it read, and each test has another external storage.
        ((Map<?, ?>) field(FileProvider.class, "sCache")).clear();
        server = Backend.start(data.getRoot());
    }

    @After
    public void stop() throws Exception {
        // Robolectric empties every looper's queue after a test. Picasso 2.5.2's stats thread
        // divides by the count of decoded images and dies when the message of the first one is
        // lost, so the images in flight are let finish first.
        Object picasso = field(Picasso.class, "singleton");
        if (picasso != null) {
            Object dispatcher = field(picasso, "dispatcher");
            shadowOf(((HandlerThread) field(dispatcher, "dispatcherThread")).getLooper()).idle();
            ThreadPoolExecutor hunters = (ThreadPoolExecutor) field(dispatcher, "service");
            waitUntil(() -> hunters.getActiveCount() == 0 && hunters.getQueue().isEmpty());
            shadowOf(((HandlerThread) field(field(picasso, "stats"), "statsThread")).getLooper()).idle();
        }
        server.stop(0);
    }

    /** A field of an object, or a static one of a class, that is not public. */
    static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    File serve(String path, String text) throws IOException {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String config(String flag) {
        return "{\"data\":[\"" + flag + "****banner****interstitial****video****native****app\"]}";
    }

    /** A list feed; each entry is title, hours ago, link and image. */
    static String list(int count, Object... entries) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < entries.length; i += 4) {
            long ago = ((Integer) entries[i + 1]) * 3_600_000L;
            data.append(i == 0 ? "" : "^^").append(entries[i]).append("**")
                    .append(time.format(new Date(System.currentTimeMillis() - ago)))
                    .append("**").append(entries[i + 2]).append("**").append(entries[i + 3]);
        }
        return "{\"count\":\"" + count + "\",\"data\":[\"" + data + "\"]}";
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Builds the activity that from started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity an intent names, as the system would. */
    static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Starts the manifest's launcher activity. */
    Activity launch() throws Exception {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Lays a view out 480 px wide and height px high, so that a list makes all its rows. */
    static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** Starts the app with the flag "no" and opens the main screen. */
    rajsongMainActivity startApp() throws Exception {
        serve("ids.json", config("no"));
        return next(launch(), rajsongMainActivity.class);
    }
}
