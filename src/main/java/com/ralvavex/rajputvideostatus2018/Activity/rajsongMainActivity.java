/*
 * Runs the app's main screen. A toolbar with a drawer toggle opens a NavigationView, and each pick
 * goes through displaySelectedScreen. That method opens an activity for the saved or more entries,
 * or puts a rajsongBlankFragmentv4 for the matching links URL into content_frame and records the
 * pick under "id". The search box in the options menu filters the fragment's static adapter as the
 * text changes and calls refresh on it when closed. The preferences are static, so the fragment
 * and tests read the same instance this activity opens.
 */
package com.ralvavex.rajputvideostatus2018.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.ralvavex.rajputvideostatus2018.R;
import com.ralvavex.rajputvideostatus2018.rajsongBlankFragmentv4;

/**
 * The main screen: a drawer with the nine video lists, the saved videos and more apps, and a
 * search over the list that is shown.
 */
public class rajsongMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    // The drawer's list items, in the order of the links string array.
    static final int[] LISTS = {R.id.nav_link1, R.id.nav_link2, R.id.nav_link3, R.id.nav_link4,
            R.id.nav_link5, R.id.nav_link6, R.id.nav_link7, R.id.nav_link8, R.id.nav_link9};

    /**
     * Set in each onCreate before any list is shown, because displaySelectedScreen writes "id"
     * into it.
     */
    public static SharedPreferences sharedPreferences;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rajvdactivitymain);
        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // Opens the first list on every creation, whatever "id" held before.
        displaySelectedScreen(R.id.nav_link1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rajvdmain, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false lets SearchView handle submit its own way; filtering already happened
                // while typing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters whichever list the fragment last bound, since the adapter is a static of
                // the fragment class.
                rajsongBlankFragmentv4.adapter.getFilter().filter(newText);
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                rajsongBlankFragmentv4.adapter.refresh();
                // false keeps SearchView's own close behaviour of collapsing the field after the
                // list is refreshed.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        displaySelectedScreen(item.getItemId());
        drawer.closeDrawer(GravityCompat.START);
        // true marks the tapped item as the selected one in the drawer.
        return true;
    }

    /**
     * Shows the list of a drawer item and keeps its id under "id", or opens the saved videos or
     * more apps screen.
     */
    public void displaySelectedScreen(int id) {
        // Saved and more open over this screen and match no LISTS entry, so the loop below leaves
        // the current list in place.
        if (id == R.id.nav_saved) {
            startActivity(new Intent(this, SaveVideoActivity.class));
        } else if (id == R.id.nav_more) {
            startActivity(new Intent(this, rajsongMoreActivity.class));
        }
        for (int i = 0; i < LISTS.length; i++) {
            // The position in LISTS picks the URL: nav_link3 is at index 2, so links[2] is loaded.
            if (LISTS[i] == id) {
                sharedPreferences.edit().putInt("id", id).apply();
                String url = getResources().getStringArray(R.array.links)[i];
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new rajsongBlankFragmentv4().newInstance(url, this))
                        .commit();
            }
        }
    }
}
