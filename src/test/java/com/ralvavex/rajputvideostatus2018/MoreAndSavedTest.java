/*
 * Robolectric tests of the more-apps and saved-videos screens and of VideoPlayer. They put
 * one-byte files in RajputVideoSongs on the emulated external storage and reach the screens
 * through the main screen's drawer, following each started activity with next. Rows of the saved
 * list are driven through their popup menus, where item 0 plays and item 1 deletes.
 */
package com.ralvavex.rajputvideostatus2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.ralvavex.rajputvideostatus2018.Activity.SaveVideoActivity;
import com.ralvavex.rajputvideostatus2018.Activity.VideoPlayer;
import com.ralvavex.rajputvideostatus2018.Activity.rajsongMainActivity;
import com.ralvavex.rajputvideostatus2018.Activity.rajsongMoreActivity;
import com.ralvavex.rajputvideostatus2018.Utils.VideoFile;
import com.ralvavex.rajputvideostatus2018.adapter.SaveVideoAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class MoreAndSavedTest extends ServedApp {

    @Test
    public void moreAppsShowsTheFeedsAppsAndOpensTheirStorePage() throws Exception {
        serve("list1.json", list(0, "One", 1, "a", ListTest.IMAGE));
        // Fields split on "**" and records on "^^". The malformed "Broken" record is expected to
        // be skipped, leaving 2 apps.
        serve("more.json", "{\"data\":[\"First App**http://127.0.0.1:8765/1.png**com.example.one"
                + "^^Broken^^Second App**http://127.0.0.1:8765/2.png**com.example.two\"]}");
        rajsongMainActivity main = startApp();
        ListTest.select(main, R.id.nav_more);
        rajsongMoreActivity more = next(main, rajsongMoreActivity.class);
        // The third child of the layout is expected to be the banner.
        assertTrue(((ViewGroup) more.findViewById(R.id.more_layout)).getChildAt(2) instanceof AdView);
        GridView grid = more.findViewById(R.id.more_grid);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("Second App", ((TextView) second.findViewById(R.id.name)).getText().toString());
        grid.performItemClick(second, 1, 1);
        assertEquals(Uri.parse("market://details?id=com.example.two"), shadowOf(more).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsOpensWithoutABannerIdAndLetsGoWhenTheFeedFails() throws Exception {
        // With the server down, the feed fetch fails; the loading dialog must still close, and the
        // grid stays empty.
        server.stop(0);
        // Built directly rather than from the drawer.
        rajsongMoreActivity more = Robolectric.buildActivity(rajsongMoreActivity.class).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((GridView) more.findViewById(R.id.more_grid)).getCount());
    }

    static File video(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "RajputVideoSongs/" + name);
        file.getParentFile().mkdirs();
        // One byte is enough for the file to be listed; it isn't playable video.
        Files.write(file.toPath(), new byte[]{1});
        return file;
    }

    /** Opens the saved videos from the main screen's drawer. */
    SaveVideoActivity saved() throws Exception {
        serve("list1.json", list(0, "One", 1, "a", ListTest.IMAGE));
        rajsongMainActivity main = startApp();
        ListTest.select(main, R.id.nav_saved);
        SaveVideoActivity saved = next(main, SaveVideoActivity.class);
        ListView list = saved.findViewById(R.id.savelist);
        // Lays the list out so that getChildAt returns row views.
        layOut(list, 2000);
        return saved;
    }

    void popup(SaveVideoActivity saved, int row, int item) {
        ListView list = saved.findViewById(R.id.savelist);
        // Each row's popup icon opens a PopupWindow whose content is a ListView. The main looper
        // is idled so that it shows before the item click.
        list.getChildAt(row).findViewById(R.id.img_popup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedVideosAreListedAndPlayFromThePopup() throws Exception {
        // "notes.txt" lacks the .mp4 ending, so only one row is expected.
        File file = video("A very long name of a saved video file.mp4");
        video("notes.txt");
        SaveVideoActivity saved = saved();
        ListView list = saved.findViewById(R.id.savelist);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        // The shown name is cut to 30 characters.
        assertEquals("A very long name of a saved vi", ((TextView) row.findViewById(R.id.txt_vidname)).getText().toString());
        // The one-byte file has no readable duration, so it shows as zero.
        assertEquals("00:00:00", ((TextView) row.findViewById(R.id.txt_viddura)).getText().toString());
        popup(saved, 0, 0);
        Intent play = shadowOf(saved).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("VideoUrl"));
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(file.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void popupDeletesTheFileAndItsRowOrSaysItCannot() throws Exception {
        File kept = video("kept.mp4");
        File gone = video("gone.mp4");
        SaveVideoActivity saved = saved();
        ListView list = saved.findViewById(R.id.savelist);
        // Row order follows listFiles, which is not sorted, so the row of gone.mp4 is looked up.
        int row = ((VideoFile) list.getAdapter().getItem(0)).getName().equals("gone.mp4") ? 0 : 1;
        // Removing kept.mp4 from disk first makes its delete fail, so the toast reports it and the
        // row stays.
        kept.delete();
        popup(saved, 1 - row, 1);
        assertEquals("Cannot delete kept.mp4", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        popup(saved, row, 1);
        assertEquals("Deleted gone.mp4", ShadowToast.getTextOfLatestToast());
        assertFalse(gone.exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void shareSendsAContentUriThroughAChooser() throws Exception {
        File file = video("clip.mp4");
        SaveVideoActivity saved = saved();
        ((SaveVideoAdapter) ((ListView) saved.findViewById(R.id.savelist)).getAdapter()).share(file.getPath());
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share goes through a chooser and carries a content URI from the app's provider,
        // under its "external" path, not a file URI.
        assertEquals(Uri.parse("content://com.ralvavex.rajputvideostatus2018.provider/external/RajputVideoSongs/clip.mp4"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
