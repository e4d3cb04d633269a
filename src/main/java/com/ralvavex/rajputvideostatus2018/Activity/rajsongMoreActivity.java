/*
 * Shows a grid of other apps read from a remote list and opens the store page of the one that is
 * tapped. onCreate starts getdata, which shows a dialog and fetches the text at the moreappsdata
 * resource into json on a background thread. On the main thread it then parses that text into
 * listdata and sets the grid adapter. The banner is built in displayAd and loaded in onStart, and
 * its listener raises the grid's bottom margin above it. Taps read listdata by position, so they
 * only work once parse has filled it.
 */
package com.ralvavex.rajputvideostatus2018.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvavex.rajputvideostatus2018.R;
import com.ralvavex.rajputvideostatus2018.Utils.rajsongappdatapojo;
import com.ralvavex.rajputvideostatus2018.Utils.rajsongmyapplication;
import com.ralvavex.rajputvideostatus2018.adapter.rajsongMoreAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class rajsongMoreActivity extends AppCompatActivity  {

    /**
     * Filled only by parse; its indexes match the grid positions used by the tap handler.
     */
    ArrayList<rajsongappdatapojo> listdata;
    GridView more;
    /**
     * Stays null until a fetch reads the whole body.
     */
    String json;
    ProgressDialog pd;
    AdRequest adRequest;
    AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rajvdactivitymore);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        listdata = new ArrayList<rajsongappdatapojo>();
        more = findViewById(R.id.more_grid);

        pd = new ProgressDialog(rajsongMoreActivity.this);
        pd.setCancelable(false);
        pd.setMessage("Loading...");
        new getdata().execute();

        // Must run before the listener below and before onStart, which both read mAdView and
        // adRequest.
        displayAd();

        // Without a banner id there is no banner to listen to.
        if (mAdView != null) mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) more.getLayoutParams();

                // The bottom margin is the banner's current height plus 10 pixels, for example 150
                // gives 160, so the grid's last row stays clear of it.
                mlp.setMargins(0, 0, 0, mAdView.getHeight() + 10);

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) more.getLayoutParams();
                mlp.setMargins(0, 0, 0, mAdView.getHeight() + 10);
            }
        });
        more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rajsongappdatapojo p = listdata.get(position);
                try {
                    // The market scheme is tried first; when no app handles it,
                    // ActivityNotFoundException falls back to the web store address.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + p.getPckgid()));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent in =new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + p.getPckgid()));
                    startActivity(in);
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads again each time the screen becomes visible. adRequest is always built in
        // displayAd, so only the banner can be missing.
        if (mAdView != null) mAdView.loadAd(adRequest);
    }

    /**
     * Sends a POST with no body and keeps the response text in json. Failures are logged, and json
     * is left unchanged.
     */
    public void getJSONFromUrl(String url) {
        InputStream is = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }

        // If the request failed, is is still null and reading it throws here. The catch logs it,
        // so json keeps its earlier value.
        try {
            // The body is read as UTF-8, the encoding of JSON, with an 8-character buffer.
            // readLine drops line breaks, so the text is joined into one line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line);

            }
            is.close();
            json = builder.toString();
            Log.e("json=======", json);
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());

        }

    }

    /**
     * The first string of the data array holds the records, split by ^^, and each record's fields
     * are split by **. For example, a**b**c^^d**e**f gives two records, (a, b, c) and (d, e, f).
     */
    public void parse() {
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONArray ja_data = jsonObj.getJSONArray("data");
            String datastirng = ja_data.getString(0);
            // Pattern.quote is needed because ^ and * are regex metacharacters and split takes a
            // regex.
            String[] many = datastirng.split(Pattern.quote("^^"));

            int len = many.length;

            for (int i = 0; i < len; i++) {
                String single = many[i];
                String[] data = single.split(Pattern.quote("**"));

                // A record needs at least three fields, so a shorter one is skipped; any fields
                // after the third are ignored.
                if (data.length < 3) continue;
                listdata.add(new rajsongappdatapojo(data[0], data[1], data[2]));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public class getdata extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();


        }

        @Override
        protected Void doInBackground(Void... params) {
            // The fetch runs here because network calls on the main thread are not allowed.
            getJSONFromUrl(getResources().getString(R.string.moreappsdata));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If the fetch failed, json stays null and nothing is parsed or shown, but the
            // dialog still goes.
            pd.dismiss();
            if(json!=null)
            {
                parse();
                more.setAdapter(new rajsongMoreAdapter(rajsongMoreActivity.this,listdata));
            }

        }
    }
    /**
     * Builds the request every time, but creates and adds a bottom-centred banner only when a
     * banner id is set.
     */
    public  void displayAd(){
        RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rajsongmyapplication my = (rajsongmyapplication) getApplicationContext();
        adRequest = new AdRequest.Builder()
                .build();
        if (my.getBanner_id() != null) {
            mAdView = new AdView(this);
            mAdView.setAdUnitId(my.getBanner_id());
            mAdView.setAdSize(AdSize.SMART_BANNER);

            RelativeLayout mLayout = findViewById(R.id.more_layout);
            mLayout.addView(mAdView, mParam);

        }
    }
}
