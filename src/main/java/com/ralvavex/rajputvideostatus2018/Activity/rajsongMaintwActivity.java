/*
 * Plays one video named by the launching intent and lets the user share or save it. In onCreate
 * the link is handed to the extractor, whose callback stores the stream address in url and starts
 * the VideoView. A share tap looks in the RajputVideoSongs folder for videoFile's name. It shares
 * that file at once, or runs DownloadTask, which writes the stream into videoFile and then shares
 * it. The save icon instead queues the same url with DownloadManager into the public Downloads
 * folder, and downloadReceiver reacts when that download completes. Banner, native and
 * interstitial ads are loaded alongside these steps, and their callbacks are mostly empty.
 */
package com.ralvavex.rajputvideostatus2018.Activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.ralvavex.rajputvideostatus2018.R;
import com.ralvavex.rajputvideostatus2018.Utils.rajsongmyapplication;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class rajsongMaintwActivity extends AppCompatActivity implements View.OnClickListener {
    VideoView videoview;
    NumberProgressBar mProgressBar;
    /**
     * url stays null until extraction succeeds, and both the save icon and DownloadTask read it.
     */
    String url, title, link;

    Button share;
    AdView mAdView;
    AdRequest adRequest;
    DownloadTask downloadTask;
    /**
     * One path shared by the share check, DownloadTask, its error and cancel paths and
     * shareVideoWhatsApp, so they all agree on the file.
     */
    File videoFile;
    RelativeLayout mainLayout;
    ImageView imgback, imgsave;
    TextView name;
    RelativeLayout container;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAdFB;
    private Interstitial interstitial;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;
    private OnAdClosed onAdClosed;
    private OnAdClicked onAdClicked;

    /**
     * Both are set by DownloadVideo and read by downloadReceiver; a second save overwrites them,
     * so only the latest download is scanned and announced.
     */
    private long downloadId;
    private String downloadPath;
    /**
     * Rebuilt from scratch on every share tap, so it reflects the folder at that moment.
     */
    ArrayList<String> fileNames;

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Download-complete broadcasts come for every DownloadManager download, so only the
            // one whose id matches the last enqueue is handled.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                MediaScannerConnection.scanFile(context, new String[]{downloadPath}, null, null);
                Toast.makeText(context, "Download Complete", Toast.LENGTH_SHORT).show();
            }
        }
    };

    rajsongmyapplication my;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rajvdactivitymaintew);

        setUpAppnextAds();
        imgsave = findViewById(R.id.imgsave);
        imgsave.setOnClickListener(this);
        imgback = findViewById(R.id.imgback);
        imgback.setOnClickListener(this);
        mainLayout = findViewById(R.id.main);
        videoview = findViewById(R.id.videoView);
        share = findViewById(R.id.button);
        name = findViewById(R.id.textView3);
        mProgressBar = findViewById(R.id.progress_bar);

        container = findViewById(R.id.contain);

        // An AsyncTask instance can run only once, so a second execute on it throws
        // IllegalStateException. The share tap disables the button while it runs, and a tap after
        // it finished makes a new one.
        downloadTask = new DownloadTask(rajsongMaintwActivity.this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            link = extras.getString("link");
            title = extras.getString("name");
        }
        // With no extras, title and link stay null and the name becomes nullnull.mp4. Otherwise it
        // is title then link, for example title Song and link abc give Songabc.mp4.
        videoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/RajputVideoSongs/" + title + link + ".mp4");

        // The application object must be a rajsongmyapplication, or this cast throws
        // ClassCastException.
        my = (rajsongmyapplication) getApplicationContext();
        showNativeAd();


        File file = new File(Environment.getExternalStorageDirectory().getPath(), "RajputVideoSongs");

        RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The banner id is filled in by the splash screen's config parse; when it is null no
        // banner is created and mAdView stays null.
        if (my.getBanner_id() != null) {
            mAdView = new AdView(this);
            mAdView.setAdUnitId(my.getBanner_id());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mainLayout.addView(mAdView, mParam);
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // The folder is created up front so that DownloadTask's FileOutputStream has a parent
        // directory to write into; the mkdirs result is not checked.
        if (!file.exists()) {
            file.mkdirs();

        }
        name.setText(title);
        // The link from the extras is appended to the prelink string resource to form the full
        // address passed to the extractor.
        getYoutubeDownloadUrl(getResources().getString(R.string.prelink).concat(link));

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is shown and the button disabled before either branch, so a second tap
                // cannot start a second task while this one runs.
                mProgressBar.setVisibility(View.VISIBLE);
                share.setEnabled(false);
                fileNames = new ArrayList<String>();
                getFromSdcard();
                // A copy already in the folder under the same name is shared without downloading
                // it again.
                if (fileNames.contains(title+link+".mp4")){
                    shareVideoWhatsApp();
                }
                else {
                    if (downloadTask.getStatus() == AsyncTask.Status.FINISHED) downloadTask = new DownloadTask(rajsongMaintwActivity.this);
                    // If extraction has not finished yet, url is null and new URL throws inside
                    // doInBackground. That becomes an error result, which deletes the file and
                    // closes the screen.
                    downloadTask.execute(url);
                }
            }
        });
    }

    /**
     * Builds the interstitial with empty callbacks. It runs first in onCreate because onResume
     * calls interstitial.loadAd and would otherwise meet a null field.
     */
    private void setUpAppnextAds() {
        onAdLoaded = new OnAdLoaded() {
            @Override
            public void adLoaded(String s) {
            }
        };
        onAdError = new OnAdError() {
            @Override
            public void adError(String s) {

            }
        };
        onAdClosed = new OnAdClosed() {
            @Override
            public void onAdClosed() {


            }
        };
        onAdClicked = new OnAdClicked() {
            @Override
            public void adClicked() {

            }
        };

        interstitial = new Interstitial(rajsongMaintwActivity.this, getString(R.string.Appnext_Full));

        interstitial.setOnAdClickedCallback(onAdClicked);
        interstitial.setOnAdClosedCallback(onAdClosed);
        interstitial.setOnAdErrorCallback(onAdError);
        interstitial.setOnAdLoadedCallback(onAdLoaded);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Appends the names of the entries in the RajputVideoSongs folder to fileNames, which the
     * caller must create first. A missing or empty folder leaves the list unchanged.
     */
    public void getFromSdcard()
    {
        File file= new File(Environment.getExternalStorageDirectory().getPath(),"RajputVideoSongs");
        if (file.isDirectory())
        {
            File[] listFile = file.listFiles();
            if (listFile!=null&&listFile.length>0)
            {

                for (File aListFile : listFile) {
                    fileNames.add(aListFile.getName());
                }
            }
        }


    }

    /**
     * Extraction runs asynchronously, so url is only set once onExtractionComplete is called, some
     * time after onCreate returns.
     */
    public void getYoutubeDownloadUrl(String youtubeLink) {
        new YouTubeExtractor(this) {

            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onExtractionComplete(SparseArray<YtFile> sparseArray, VideoMeta videoMeta) {

                // A null result means extraction failed, and without itag 18 there is nothing to
                // play. The screen closes instead of leaving a player with no source.
                if (sparseArray == null || sparseArray.get(18) == null) {
                    Toast.makeText(getApplicationContext(), "Video not available", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // itag 18 is the combined audio/video MP4 stream
                YtFile ytFile = sparseArray.get(18);
                url = ytFile.getUrl();

                videoview.setVideoPath(url);
                videoview.setMediaController(new MediaController(rajsongMaintwActivity.this, false));
                // Playback is started from the prepared callback because a VideoView cannot start
                // before its source is prepared.
                videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoview.start();
                    }
                });
            }
        }.extract(youtubeLink, true, false);
    }


    /**
     * setPackage sends the intent straight to the com.whatsapp package instead of showing a
     * chooser.
     */
    public void shareVideoWhatsApp() {
        // The authority is the one of the FileProvider the manifest declares, and videoFile sits
        // under the external storage path it exposes.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", videoFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(shareIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh interstitial object is created and loaded on every resume, replacing the old
        // one, so showFBInterstitial checks the latest load.
        loadFBInterstitialAd();
        interstitial.loadAd();
        // Turns sharing back on after the share tap disabled it, for example on return from
        // WhatsApp, unless the download is still running.
        share.setEnabled(downloadTask.getStatus() != AsyncTask.Status.RUNNING);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling a running task leads to onCancelled, which deletes the partial file. A task
        // that never ran is left alone, as cancelling it would call onCancelled too and delete
        // the cached copy.
        if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) downloadTask.cancel(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoview.pause();

    }


    /**
     * Runs the copy on a background thread while progress and result come back on the main thread.
     * A null result means success, and a cancelled run goes to onCancelled instead of
     * onPostExecute.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        DownloadTask(Context context) {

            this.context = context;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("pre", "preexicuted");
            Toast.makeText(rajsongMaintwActivity.this, "Please wait until end of process...", Toast.LENGTH_SHORT).show();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off during the download.
            // It is released in onPostExecute, or in onCancelled.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Values are percentages, so the maximum is fixed at 100.
            mProgressBar.setMax(100);
            mProgressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            mWakeLock.release();
            // result holds the error text, so any non-null value is a failure.
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_SHORT).show();
                // The partial file is deleted so a later share tap does not find it by name and
                // share a broken copy.
                videoFile.delete();
                finish();
            } else {
                // Scans the new file so media apps can pick it up.
                MediaScannerConnection.scanFile(rajsongMaintwActivity.this, new String[]{videoFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {

                    }
                });
                shareVideoWhatsApp();
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(sUrl[0]).openConnection();
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode();
                }
                // getContentLength gives -1 when the server sends no length; then only the first 0
                // is published.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(videoFile);
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                publishProgress(0);
                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked once per 4096-byte chunk, so a cancel takes effect
                    // on the next read.
                    if (isCancelled()) {
                        return null;
                    }
                    output.write(data, 0, count);
                    total += count;
                    if (fileLength > 0) {
                        // total is a long, so total * 100 cannot overflow past about 21 MB. For
                        // example, 1,048,576 of 4,194,304 bytes gives 104,857,600 / 4,194,304 =
                        // 25.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                // Runs on every return path, including the early HTTP error and cancel returns.
                // Close failures are ignored so that disconnect is still reached.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                if (connection != null) connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            // Releases the wake lock taken in onPreExecute, since onPostExecute does not run after
            // a cancel.
            mWakeLock.release();
            videoFile.delete();
        }
    }

    /**
     * A separate path from DownloadTask: the system downloader saves to Downloads under a
     * yyyyMMdd_HHmmss name, so each save makes a new file and leaves the cached copy alone.
     */
    void DownloadVideo() {

        // Spaces are turned into %20 because Uri.parse does not encode them.
        String urlstring = url.replaceAll(" ", "%20");

        Log.e("urlstring", urlstring + "");

        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlstring));
        // The MIME type is set only when the address text contains .mp4; otherwise the downloader
        // is left to work it out.
        if (urlstring.contains(".mp4")) {
            request.setMimeType("video/*");
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), timeStamp + ".mp4");
        downloadPath = file.getPath();
        request.setDescription("Downloading via " + getString(R.string.app_name));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        downloadId = dm.enqueue(request);
        // The receiver is registered only after enqueue, so downloadId already holds this
        // download's id when a broadcast can arrive.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        Toast.makeText(getApplicationContext(), "Download Started", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgsave:
                // Until extraction has found the stream there is nothing to save.
                if (url == null) break;
                DownloadVideo();
                // The ad is shown right after the download is queued; the download carries on in
                // the system service behind it.
                showFBInterstitial();
                break;
            case R.id.imgback:
                onBackPressed();
                break;
        }
    }

    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };


        interstitialAdFB.setAdListener(interstitialAdListener);
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Falls back to the Appnext interstitial when the other one is missing or not yet loaded.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        } else {
            interstitial.showAd();
        }
    }

    private void showNativeAd() {
        // The native id comes from the splash config in the application object.
        nativeAd = new NativeAd(this, my.getNative_id());
        nativeAd.setAdListener(new NativeListener());
        nativeAd.loadAd();
    }

    class NativeListener implements NativeAdListener {

        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onError(Ad ad, AdError error) {
            Log.e("error", "an error occured:" + error.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Any earlier view registration is cleared before the ad is rendered into container.
            if (nativeAd != null)
                nativeAd.unregisterView();

            Log.e("error", "loaded");
            container.addView(NativeAdView.render(rajsongMaintwActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300));


        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }

}
