/*
 * Supplies list rows for saved video files, each showing a Glide thumbnail loaded from the file
 * path, a shortened name, the last-modified text and a duration formatted by VideoControl. Tapping
 * the thumbnail or the info area, or choosing Play in the row's popup menu, opens VideoPlayer with
 * the path and then shows a full-screen ad: the AdMob one if it has loaded, otherwise the Appnext
 * one. Choosing Delete removes the file from storage and from the list. Every getView call
 * rebuilds and reloads both ad objects held in fields, so play always uses the pair from the most
 * recent bind.
 */
package com.ralvavex.rajputvideostatus2018.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.bumptech.glide.Glide;
import com.ralvavex.rajputvideostatus2018.Activity.VideoPlayer;
import com.ralvavex.rajputvideostatus2018.R;
import com.ralvavex.rajputvideostatus2018.Utils.FileUtils;
import com.ralvavex.rajputvideostatus2018.Utils.VideoControl;
import com.ralvavex.rajputvideostatus2018.Utils.VideoFile;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class SaveVideoAdapter extends BaseAdapter {
    /**
     * This is the caller's list reference, so delete removes entries from the caller's list as
     * well.
     */
    private ArrayList<VideoFile> listItems;

    public Context context;


    int Ad_count = 0;

    /**
     * Replaced on every getView call; showAdmobInterstitial reads whichever instance was created
     * last.
     */
    private InterstitialAd mInterstitialAdMob;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;
    private OnAdClosed onAdClosed;
    private OnAdClicked onAdClicked;
    private Interstitial interstitial;


    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id changes when an earlier row is deleted.
        return position;
    }

    public SaveVideoAdapter(Context context, ArrayList<VideoFile> listItems) {
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }


    /**
     * Caches a row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {

        ImageView img_vidthumb;
        ImageView img_popup;
        LinearLayout ll_vidinfo;
        TextView txt_vidname;
        TextView txt_date;
        TextView txt_viddura;
    }

    @Override
    public View getView( int position, View view, ViewGroup parent) {

        // Each bind discards the previous AdMob interstitial and starts a fresh load, so the ad
        // shown after play comes from the latest bind.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        // setUpAppnextAds assigns interstitial, so it must run before loadAd.
        setUpAppnextAds();
        interstitial.loadAd();

        final ViewHolder holder;

        // A null view means no row to recycle, so one is inflated; otherwise the holder stored in
        // its tag is reused. Listeners are set again below on every bind because a recycled row
        // may still carry another file's listeners.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.savevideo_list,null);
            holder = new ViewHolder();
            holder.img_vidthumb = view.findViewById(R.id.img_vidthumb);
            holder.ll_vidinfo = view.findViewById(R.id.ll_vidinfo);
            holder.txt_vidname = view.findViewById(R.id.txt_vidname);
            holder.txt_date = view.findViewById(R.id.txt_date);
            holder.txt_viddura = view.findViewById(R.id.txt_viddura);
            holder.img_popup=view.findViewById(R.id.img_popup);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // Captured as final so the click listeners act on the file bound to this row, not on
        // whatever the row later shows.
        final VideoFile videoFile = listItems.get(position);
        Glide.with(context).load(videoFile.getPath()).into(holder.img_vidthumb);
        holder.img_vidthumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(videoFile);
            }
        });
        holder.ll_vidinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(videoFile);
            }
        });
        holder.txt_vidname.setText(videoFile.getNameByLength(30));
        holder.txt_date.setText(videoFile.getLastModifiedString());
        holder.txt_viddura.setText(VideoControl.getDurationInSecond(videoFile.getDuration()));

        holder.img_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context,v);
                popup.getMenuInflater().inflate(R.menu.save_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.pop_delete:
                                // Uses the position captured at bind time; delete calls
                                // notifyDataSetChanged, which rebinds the rows and refreshes these
                                // captured positions.
                                delete(position);
                                break;
                            case R.id.pop_play:
                                play(videoFile);
                                break;
                        }
                        return true;
                    }
                });
                popup.show();

            }
        });
        return view;
    }
    public void setUpAppnextAds(){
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

        interstitial = new Interstitial(context, context.getString(R.string.Appnext_Full));
        interstitial.setOnAdClickedCallback(onAdClicked);
        interstitial.setOnAdClosedCallback(onAdClosed);
        interstitial.setOnAdErrorCallback(onAdError);
        interstitial.setOnAdLoadedCallback(onAdLoaded);
    }
    /**
     * On success the path is rescanned so the media store drops the file, then the entry is
     * removed and the list redrawn. On failure only a toast appears and the list is left
     * unchanged.
     */
    public void delete(int position){
        String vidName = listItems.get(position).getName();
        String path = listItems.get(position).getPath();
        if(FileUtils.deleteFile(path)){
            MediaScannerConnection.scanFile(context, new String[] { path }, null,null);
            listItems.remove(position);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.delete)+" "+vidName, Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(context, context.getResources().getString(R.string.cannot_delete)+vidName, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The player starts first and the interstitial is shown right after, so the ad opens over the
     * player screen.
     */
    public void play(VideoFile videoFile){
        Intent i = new Intent(context, VideoPlayer.class);
        i.putExtra("VideoUrl", Uri.parse(videoFile.getPath()).toString());
        context.startActivity(i);
        showAdmobInterstitial();
    }

    /**
     * Closing the ad triggers a new load, so a later play within the same bind can show an ad
     * again.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {

        // Falls back to the Appnext interstitial when the AdMob ad has not loaded; the Appnext ad
        // is shown without a check of its own load state.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
        else {

            interstitial.showAd();
        }

    }

    public  void share(String path){
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);

        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared by the app, or getUriForFile throws. The read grant lets the receiving app open
        // the URI.
        Uri photoURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(path));
        intentShareFile.setType("video/*");
        intentShareFile.putExtra(Intent.EXTRA_STREAM,photoURI);
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intentShareFile, "Share using..."));
    }


}
