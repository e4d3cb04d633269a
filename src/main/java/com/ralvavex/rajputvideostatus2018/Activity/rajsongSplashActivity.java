/*
 * Entry screen that fetches a remote config, stores ad ids in the application object and picks the
 * next screen. With no active network it shows a toast and closes. Otherwise mytask downloads the
 * text at the ids resource in the background, and parser then sets check from it on the main
 * thread. A check of yes opens rajsongUpdateActivity, any other value opens rajsongMainActivity,
 * and null closes the screen.
 */
package com.ralvavex.rajputvideostatus2018.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvavex.rajputvideostatus2018.R;
import com.ralvavex.rajputvideostatus2018.Utils.rajsongmyapplication;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class rajsongSplashActivity extends AppCompatActivity {

    String json;
    rajsongmyapplication my;
    /**
     * Set only by parser; null means the config could not be read.
     */
    String check;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rajvdactivitysplash);

        my = (rajsongmyapplication) getApplicationContext();
        pd = new ProgressDialog(rajsongSplashActivity.this);
        pd.setMessage("Being Prepare...");
        pd.setCancelable(false);

        if (isNetworkAvailable()) {
            new mytask().execute();
        } else {
            Toast.makeText(my, "Please Check your Connection", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    class mytask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            rajsonggetmathodv4 jParser = new rajsonggetmathodv4();
            // The text is kept in json for parser, which runs on the main thread after this
            // returns.
            json = jParser.getJsonFromUrl(getResources().getString(R.string.ids));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The parse runs before the routing below, which depends on check.
            parser();
            pd.dismiss();
            // If the config could not be fetched or read whole, the screen says so and closes, as
            // it does offline.
            if (check == null) {
                Toast.makeText(my, "Please Check your Connection", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (check.equals("yes")) {

                startActivity(new Intent(rajsongSplashActivity.this, rajsongUpdateActivity.class));
                finish();
            } else {
                startActivity(new Intent(rajsongSplashActivity.this, rajsongMainActivity.class));
                finish();
            }
        }
    }

    /**
     * The first string of the data array is split by ****, and the code needs six fields. For
     * example, yes****b****i****v****n****a sets check to yes, then banner, interstitial, video,
     * native and app ids in that order.
     */
    public void parser() {
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONArray ja_data = jsonObj.getJSONArray("data");
            String datastirng = ja_data.getString(0);
            String data[] = datastirng.split(Pattern.quote("****"));
            check = data[0];

            my.setBanner_id(data[1]);
            my.setIntertitial_id(data[2]);
            my.setVideo_id(data[3]);
            my.setNative_id(data[4]);
            my.setApp_id(data[5]);

        } catch (Exception e) {
            // Null json, bad JSON or fewer than six fields all end here. Ids stored before the
            // failing index stay set.
            check = null;
        }
    }
}
