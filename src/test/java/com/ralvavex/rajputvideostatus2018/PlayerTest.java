/*
 * Robolectric tests of rajsongMaintwActivity, the stream player opened from a list entry with the
 * "link" and "name" extras. The player is expected to find the stream URL from the link, here only
 * the served "-18.mp4" file, and to close with a toast when it can't. Share and save act on that
 * URL. Share saves the stream as name plus link in RajputVideoSongs, downloading it only if the
 * file is missing, then hands it to WhatsApp. Save enqueues the stream with DownloadManager into
 * Downloads.
 */
package com.ralvavex.rajputvideostatus2018;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.ads.AdView;
import com.ralvavex.rajputvideostatus2018.Activity.rajsongMainActivity;
import com.ralvavex.rajputvideostatus2018.Activity.rajsongMaintwActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class PlayerTest extends ServedApp {

    Intent play(String link) {
        return new Intent(app, rajsongMaintwActivity.class).putExtra("link", link).putExtra("name", "Song");
    }

    rajsongMaintwActivity player(String link) throws Exception {
        rajsongMaintwActivity player = Robolectric.buildActivity(rajsongMaintwActivity.class, play(link)).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        // Finishing is also a valid end state, for the tests where extraction fails.
        waitUntil(() -> shadowOf(video).getVideoPath() != null || player.isFinishing());
        return player;
    }

    @Test
    public void tapOnAListEntryPlaysItsStream() throws Exception {
        serve("list1.json", list(0, "Song", 1, "abc", "http://127.0.0.1:8765/a.png"));
        serve("video/abc-18.mp4", "video");
        rajsongMainActivity main = startApp();
        ListTest.shown(main, "Song").findViewHolderForAdapterPosition(0).itemView.performClick();
        rajsongMaintwActivity player = next(main, rajsongMaintwActivity.class);
        VideoView video = player.findViewById(R.id.videoView);
        waitUntil(() -> shadowOf(video).getVideoPath() != null);
        // Link "abc" resolves to the served video/abc-18.mp4.
        assertEquals("http://127.0.0.1:8765/video/abc-18.mp4", shadowOf(video).getVideoPath());
        // Playback starts only from the prepared callback, so the test calls it by hand.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        ViewGroup layout = player.findViewById(R.id.main);
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void failedExtractionToastsAndCloses() throws Exception {
        rajsongMaintwActivity player = player("unknown");
        assertTrue(player.isFinishing());
        assertEquals("Video not available", ShadowToast.getTextOfLatestToast());
        serve("video/abc-22.mp4", "video");
        // Only the -18 stream counts: serving abc-22.mp4 alone still closes the player.
        assertTrue(player("abc").isFinishing());
    }

    static File saved(String name) {
        // The saved name is the "name" extra plus the link: "Song" and "abc" give Songabc.mp4.
        return new File(Environment.getExternalStorageDirectory(), "RajputVideoSongs/" + name);
    }

    static Intent shared(rajsongMaintwActivity player) throws Exception {
        player.findViewById(R.id.button).performClick();
        waitUntil(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        return share;
    }

    @Test
    public void shareSendsTheCachedFileToWhatsApp() throws Exception {
        serve("video/abc-18.mp4", "video");
        rajsongMaintwActivity player = player("abc");
        // An existing file is shared as it is: its size stays 1 byte, and going back leaves it in
        // place.
        Files.write(saved("Songabc.mp4").toPath(), new byte[]{1});
        Intent share = shared(player);
        assertEquals(Uri.parse("content://com.ralvavex.rajputvideostatus2018.provider/external/RajputVideoSongs/Songabc.mp4"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(1, Files.size(saved("Songabc.mp4").toPath()));
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saved("Songabc.mp4").exists());
    }

    @Test
    public void shareDownloadsTheStreamFirst() throws Exception {
        byte[] video = new byte[100_000];
        // The last byte is set so a short download would fail the comparison.
        video[99_999] = 7;
        Files.write(serve("video/abc-18.mp4", "").toPath(), video);
        rajsongMaintwActivity player = player("abc");
        shared(player);
        assertArrayEquals(video, Files.readAllBytes(saved("Songabc.mp4").toPath()));
        // The progress bar ends at 100 once the whole stream is written.
        assertEquals(100, ((NumberProgressBar) player.findViewById(R.id.progress_bar)).getProgress());
        // After the file is deleted, a second share downloads it again instead of relying on an
        // earlier download.
        saved("Songabc.mp4").delete();
        shared(player);
        assertArrayEquals(video, Files.readAllBytes(saved("Songabc.mp4").toPath()));
    }

    @Test
    public void failedDownloadToastsDeletesThePartAndCloses() throws Exception {
        File stream = serve("video/abc-18.mp4", "video");
        rajsongMaintwActivity player = player("abc");
        // Removing the stream after extraction makes the download get HTTP 404. The test expects a
        // toast, no partial file and no share.
        stream.delete();
        player.findViewById(R.id.button).performClick();
        waitUntil(player::isFinishing);
        assertEquals("Download error: Server returned HTTP 404", ShadowToast.getTextOfLatestToast());
        assertFalse(saved("Songabc.mp4").exists());
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void saveEnqueuesIntoDownloadsAndHandlesItsCompletion() throws Exception {
        serve("video/abc-18.mp4", "video");
        DownloadManager manager = (DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // A no-op executor keeps extraction from running, so save has no URL and must enqueue
        // nothing. Passing null afterwards restores the default executor.
        ShadowPausedAsyncTask.overrideExecutor(extraction -> { });
        Robolectric.buildActivity(rajsongMaintwActivity.class, play("abc")).setup().get().findViewById(R.id.imgsave).performClick();
        assertEquals(0, shadowOf(manager).getRequestCount());
        ShadowPausedAsyncTask.overrideExecutor(null);
        rajsongMaintwActivity player = player("abc");
        player.findViewById(R.id.imgsave).performClick();
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse("http://127.0.0.1:8765/video/abc-18.mp4"), shadowOf(request).getUri());
        String destination = shadowOf(request).getDestination().getPath();
        // The destination is Downloads with a name of eight digits, an underscore, six digits and
        // ".mp4".
        assertTrue(destination.matches(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/\\d{8}_\\d{6}\\.mp4"));

        // A completion broadcast for id 1 leaves the last toast unchanged; only id 0, which
        // matches the enqueued request here, shows "Download Complete".
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
    }
}
