/*
 * Robolectric tests of the main screen's lists, each fed by JSON files that serve registers on the
 * local server before startApp runs. They read the static rajsongBlankFragmentv4.arrayList and
 * adapter, and rajsongMainActivity.sharedPreferences, to see what the fragment parsed, which
 * entries it locked and which links it recorded. shown waits for the wanted first title and lays
 * the RecyclerView out whole before rows are read, and most tests follow that order.
 */
package com.ralvavex.rajputvideostatus2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ralvavex.rajputvideostatus2018.Activity.rajsongMainActivity;
import com.ralvavex.rajputvideostatus2018.adapter.rajsongFBNativeAdAdapter;
import com.ralvavex.rajputvideostatus2018.adapter.rajsongRecyclerAdapter;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ListTest extends ServedApp {
    static final String IMAGE = "http://127.0.0.1:8765/a.png";
    /**
     * The image the tests expect on a locked entry in place of its thumbnail.
     */
    static final String LOCK = "android.resource://com.ralvavex.rajputvideostatus2018/2131623937";

    /** The list the main screen shows once its first entry is title, laid out whole. */
    static RecyclerView shown(rajsongMainActivity main, String title) throws Exception {
        // The title check tells a newly loaded list from the previous one still held in the static
        // arrayList.
        waitUntil(() -> !rajsongBlankFragmentv4.arrayList.isEmpty()
                && rajsongBlankFragmentv4.arrayList.get(0).getTitle().equals(title));
        RecyclerView list = main.findViewById(R.id.videolist);
        // A tall layout gives every row a view holder; otherwise findViewHolderForAdapterPosition
        // returns null for rows off screen.
        layOut(list, 8000);
        return list;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * performIdentifierAction runs the NavigationView's listener as a tap would, so it reaches
     * onNavigationItemSelected.
     */
    static void select(rajsongMainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void firstListShowsTitlesTimesAndAnAdRowEvery15() throws Exception {
        // Sixteen entries of four fields each: title, time, link, image; the time field cycles
        // through 72, 3 and 744.
        Object[] entries = new Object[16 * 4];
        for (int i = 0; i < 16; i++) {
            entries[i * 4] = "Video " + i;
            entries[i * 4 + 1] = new int[]{72, 3, 744}[i % 3];
            entries[i * 4 + 2] = "link" + i;
            entries[i * 4 + 3] = IMAGE;
        }
        serve("list1.json", list(2, entries));
        RecyclerView list = shown(startApp(), "Video 0");
        // Sixteen entries plus one ad row make 17 adapter items.
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals("Video 0", text(list, 0, R.id.textView));
        // The asserts read the time field as hours: 72 gives 3 days, 3 gives 3 hours, 744 gives 31
        // days, which shows as 1 month.
        assertEquals("3 Days ago.", text(list, 0, R.id.textView2));
        assertEquals("3 Hours ago.", text(list, 1, R.id.textView2));
        assertEquals("1 Months ago.", text(list, 2, R.id.textView2));
        // The ad takes position 15, so entry 15 moves to position 16.
        assertTrue(list.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.native_ad_media) != null);
        assertEquals("Video 15", text(list, 16, R.id.textView));
        GridLayoutManager grid = new GridLayoutManager(app, 3);
        // A separate empty adapter is built only to check the span lookup on a 3-column grid: the
        // ad row at 15 spans all 3 columns, and a video row spans 1.
        rajsongFBNativeAdAdapter.Builder.with("native", new rajsongRecyclerAdapter(app, new ArrayList<>())).enableSpanRow(grid).build();
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(15));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(14));
    }

    @Test
    public void drawerItemShowsItsListAndIsKept() throws Exception {
        serve("list1.json", list(0, "One", 1, "a", IMAGE));
        serve("list2.json", list(0, "Two", 1, "b", IMAGE));
        rajsongMainActivity main = startApp();
        shown(main, "One");
        select(main, R.id.nav_link2);
        assertEquals("Two", text(shown(main, "Two"), 0, R.id.textView));
        assertEquals(R.id.nav_link2, rajsongMainActivity.sharedPreferences.getInt("id", 0));
    }

    @Test
    public void searchFiltersByTitleAndClosingRestores() throws Exception {
        // "song" matches "Love Song" and "Sad Song" but not "Dance", ignoring case, so 2 rows
        // remain.
        serve("list1.json", list(0, "Love Song", 1, "a", IMAGE, "Sad Song", 1, "b", IMAGE, "Dance", 1, "c", IMAGE));
        rajsongMainActivity main = startApp();
        RecyclerView list = shown(main, "Love Song");
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setIconified(false);
        search.setQuery("song", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // SearchView's close button only clears text that is there; with the query already empty
        // it closes and calls the close listener, which runs refresh.
        search.setQuery("", false);
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void changedListLocksItsFirstCountEntriesUntilAReward() throws Exception {
        // With count 2 and a first visit, nothing is locked, and "link1" keeps the first link
        // without its slash: "o/ld" becomes "old".
        serve("list1.json", list(2, "Old", 1, "o/ld", IMAGE));
        rajsongMainActivity main = startApp();
        shown(main, "Old");
        assertFalse(rajsongBlankFragmentv4.arrayList.get(0).isFlag());
        assertEquals("old", rajsongMainActivity.sharedPreferences.getString("link1", null));
        // A changed list of three entries with count 2, plus a malformed "Broken" record before C
        // that the parser is expected to skip, as the later size of 3 shows.
        serve("list1.json", list(2, "A", 1, "a1", IMAGE, "B", 1, "b", IMAGE, "C", 1, "c", IMAGE).replace("^^C**", "^^Broken^^C**"));
        select(main, R.id.nav_link1);
        RecyclerView list = shown(main, "A");
        // The first two entries, count 2, are locked and show the lock image; the third keeps its
        // thumbnail.
        assertEquals(LOCK, rajsongBlankFragmentv4.arrayList.get(0).getImage());
        assertTrue(rajsongBlankFragmentv4.arrayList.get(1).isFlag());
        assertFalse(rajsongBlankFragmentv4.arrayList.get(2).isFlag());
        assertEquals(IMAGE, rajsongBlankFragmentv4.arrayList.get(2).getImage());

        // Tapping a locked entry asks first; with no rewarded video loaded under the test,
        // accepting only shows a toast and starts no player.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Video Ads Not Available At This Time, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(main).peekNextStartedActivity() == null);

        // The server is stopped so that the unlock after the reward has to work without fetching
        // the list again.
        server.stop(0);
        rajsongBlankFragmentv4.adapter.onRewarded(null);
        shown(main, "A");
        assertFalse(rajsongBlankFragmentv4.arrayList.get(0).isFlag());
        assertEquals(3, rajsongBlankFragmentv4.arrayList.size());
        // After the reward, "link1" holds the new first link "a1", so the same list stays
        // unlocked.
        assertEquals("a1", rajsongMainActivity.sharedPreferences.getString("link1", null));
    }

    @Test
    public void cachedListIsParsedBeforeAnyAdapterAndOnceForEachViewItMakes() throws Exception {
        SharedPreferences preferences = app.getSharedPreferences(app.getPackageName(), 0);
        // "show" false with a stored "json" makes the fragment use the cached list; the adapter is
        // nulled so parsing has to succeed before any adapter exists.
        preferences.edit().putBoolean("show", false).putString("json", list(0, "Cached", 1, "c", IMAGE)).commit();
        rajsongBlankFragmentv4.adapter = null;
        rajsongMainActivity main = startApp();
        assertEquals("Cached", text(shown(main, "Cached"), 0, R.id.textView));
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(R.id.content_frame);
        // Detaching and attaching rebuilds the fragment's view; one entry afterwards shows the
        // cache is parsed once per view, not added again.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        assertEquals(1, rajsongBlankFragmentv4.arrayList.size());
        // A cache whose data holds only an empty record yields an empty list.
        preferences.edit().putBoolean("show", false).putString("json", "{\"count\":\"0\",\"data\":[\"\"]}").commit();
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        assertTrue(rajsongBlankFragmentv4.arrayList.isEmpty());
    }

    @Test
    public void otherListsRecordTheirFirstLinkOnTheFirstVisit() throws Exception {
        serve("list1.json", list(0, "One", 1, "a", IMAGE));
        // list3 locks one entry. The first visit only records "x" as its first link.
        serve("list3.json", list(1, "X", 1, "x", IMAGE, "Y", 1, "y", IMAGE));
        rajsongMainActivity main = startApp();
        shown(main, "One");
        select(main, R.id.nav_link3);
        shown(main, "X");
        assertFalse(rajsongBlankFragmentv4.arrayList.get(0).isFlag());
        assertEquals("x", rajsongMainActivity.sharedPreferences.getString("link3", null));
        // The same first link on a second visit locks nothing.
        select(main, R.id.nav_link3);
        shown(main, "X");
        assertFalse(rajsongBlankFragmentv4.arrayList.get(0).isFlag());
        // A new first link "Z" differs from the recorded "x", so only Z, the first count entries,
        // is locked.
        serve("list3.json", list(1, "Z", 1, "z", IMAGE, "X", 1, "x", IMAGE));
        select(main, R.id.nav_link3);
        shown(main, "Z");
        assertTrue(rajsongBlankFragmentv4.arrayList.get(0).isFlag());
        assertFalse(rajsongBlankFragmentv4.arrayList.get(1).isFlag());
    }
}
