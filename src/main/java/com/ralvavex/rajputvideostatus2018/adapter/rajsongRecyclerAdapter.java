/*
 * Binds a list of video entries into list rows, showing each entry's rounded thumbnail, its title
 * and how long ago it was posted. Tapping a row depends on the entry's flag. A flagged row offers
 * a rewarded video, and the reward stores a link and asks the main activity to redisplay its
 * current screen. An unflagged row opens the player activity with the entry's link and name, then
 * tries a Google interstitial and falls back to an Appnext one. Two lists are shared: data keeps
 * the full list, and arrayList is what is displayed. The filter and refresh swap arrayList between
 * a filtered copy and data.
 */
package com.ralvavex.rajputvideostatus2018.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.ralvavex.rajputvideostatus2018.Activity.rajsongMainActivity;
import com.ralvavex.rajputvideostatus2018.Activity.rajsongMaintwActivity;
import com.ralvavex.rajputvideostatus2018.R;
import com.ralvavex.rajputvideostatus2018.Utils.rajsongmyapplication;
import com.ralvavex.rajputvideostatus2018.Utils.rajsongpojo;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The adapter also acts as the rewarded video listener, so reward and close events come back to
 * this instance once showAd registers it.
 */
public class rajsongRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, RewardedVideoAdListener {
    /**
     * data is the full list and the filter's only source. arrayList is the displayed list; it
     * starts as the same reference and is replaced by filter results or reset by refresh.
     */
    ArrayList<rajsongpojo> data;
    ArrayList<rajsongpojo> arrayList;
    Context context;
    ProgressDialog pd;
    AdRequest adRequest;
    /**
     * Captured once when the adapter is built, so every row's age is measured against construction
     * time, not bind time.
     */
    Calendar cal = Calendar.getInstance();
    /**
     * Parses ISO timestamps whose zone is a numeric offset. onBindViewHolder turns a trailing Z
     * into +0000 first, e.g. 2018-05-01T10:00:00.000Z becomes 2018-05-01T10:00:00.000+0000.
     */
    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Formatting and reparsing through this pattern drops milliseconds from both dates before they
     * are compared.
     */
    SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    ValueFilter valueFilter;
    private Interstitial interstitial;
    private OnAdClosed onAdClosed;
    private OnAdError onAdError;
    private OnAdLoaded onAdLoaded;
    private OnAdClicked onAdClicked;
    rajsongmyapplication my;
    public RewardedVideoAd rewardedVideoAd;

    /**
     * The application context must be a rajsongmyapplication, or the cast throws. The rewarded
     * video instance comes from MobileAds after initialization with the rewarded unit string.
     */
    public rajsongRecyclerAdapter(Context context, ArrayList<rajsongpojo> arrayList) {

        my = (rajsongmyapplication) context.getApplicationContext();
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        MobileAds.initialize(context, context.getString(R.string.rewwardedvideo));
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        this.arrayList = arrayList;
        this.context = context;
        data = arrayList;
    }

    /**
     * Requests a rewarded video only when none is loaded. Binds, closes and failures all call this
     * to keep one ready.
     */
    private void loadAd() {

        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(context.getString(R.string.rewwardedvideo),
                    new AdRequest.Builder().build());
        }
    }

    /**
     * Each call builds a new Google interstitial and a new Appnext interstitial and overwrites the
     * fields. showAdmobInterstitial therefore uses whichever pair was created last.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        // Must run before interstitial.loadAd because it creates the interstitial object.
        setUpAppnextAds();
        interstitial.loadAd();
        return new Dataholder(LayoutInflater.from(context).inflate(R.layout.rajvditem_listview, parent, false));
    }

    /**
     * The Appnext callbacks are all empty, so loading, errors, clicks and closes trigger nothing
     * here.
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
        interstitial = new Interstitial(context, context.getString(R.string.Appnext_Full));
        interstitial.setOnAdClickedCallback(onAdClicked);
        interstitial.setOnAdClosedCallback(onAdClosed);
        interstitial.setOnAdErrorCallback(onAdError);
        interstitial.setOnAdLoadedCallback(onAdLoaded);
    }


    @Override
    public int getItemCount() {
        // Counts the displayed list, so after filtering it is the number of matches.
        return arrayList.size();
    }

    /**
     * Caches the row's container, thumbnail, title and age views, so binding does not look them up
     * again.
     */
    private class Dataholder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, time;
        LinearLayout container;

        public Dataholder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            image = itemView.findViewById(R.id.imageView);
            time = itemView.findViewById(R.id.textView2);
            title = itemView.findViewById(R.id.textView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Dataholder myholders = (Dataholder) holder;
        final String ss = arrayList.get(position).getTime();
        loadAd();
        // A new dialog is stored in pd on every bind, so dispayintertitial always uses the one
        // from the latest bind.
        pd = new ProgressDialog(context);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        Date d1 = null;
        Date d2 = null;
        // If the first parse throws, both dates stay null and printDifference returns null, which
        // leaves the age text empty.
        try {
            d1 = spf.parse(ss.replaceAll("Z$", "+0000"));
            d1 = spf2.parse(spf2.format(d1));
            d2 = spf2.parse(spf2.format(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Picasso loads the entry's image URL with 5-pixel corners and a 5-pixel transparent
        // margin.
        Picasso.with(context)
                .load(arrayList.
                        get(position).getImage())
                .transform(new RoundedTransformation(5, 5))
                .into(myholders.image);
        myholders.title.setText(arrayList.get(position).getTitle());
        myholders.time.setText(printDifference(d1, d2));

        // A flagged entry is locked behind a rewarded video; any other entry opens directly.
        if (arrayList.get(position).isFlag()) {
            myholders.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The dialog cannot be dismissed by back or an outside touch. The user must
                    // choose to watch the video or cancel.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Watch Video Ads and Unlock All Latest Video Status.")
                            .setCancelable(false);

                    builder.setPositiveButton("Watch Video", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showAd();

                        }
                    });
                    builder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });

        } else {
            myholders.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click counter lives in the main activity's static preferences. Trace: 0
                    // becomes 1 and takes the else branch; 1 becomes 2 and is reset to 0. Both
                    // branches open the player and request an interstitial.
                    rajsongMainActivity.sharedPreferences.edit().putInt("click", rajsongMainActivity.sharedPreferences.getInt("click", 0) + 1).apply();
                    if (rajsongMainActivity.sharedPreferences.getInt("click", 0) == 2) {
                        rajsongMainActivity.sharedPreferences.edit().putInt("click", 0).apply();
                        Intent intent = new Intent(context, rajsongMaintwActivity.class);
                        intent.putExtra("link", arrayList.get(position).getLink());
                        intent.putExtra("name", arrayList.get(position).getTitle());
                        context.startActivity(intent);
                        showAdmobInterstitial();

                    } else {
                        Intent intent = new Intent(context, rajsongMaintwActivity.class);
                        intent.putExtra("link", arrayList.get(position).getLink());
                        intent.putExtra("name", arrayList.get(position).getTitle());
                        context.startActivity(intent);
                        showAdmobInterstitial();
                    }
                }
            });
        }

    }

    /**
     * When no video is ready, the user gets a message and a new load starts. Otherwise the adapter
     * registers itself as the listener just before showing.
     */
    private void showAd() {
        if (!rewardedVideoAd.isLoaded()) {
            Toast.makeText(context, "Video Ads Not Available At This Time, Please Try Again",
                    Toast.LENGTH_SHORT).show();
            loadAd();
            return;
        }
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.show();
    }


    /**
     * Creates the filter lazily and reuses the same instance afterwards.
     */
    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Preloads the next video as soon as one closes.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadAd();
    }

    /**
     * Clears the show flag, then reads the saved navigation id, defaulting to nav_link1. It stores
     * the link of the first displayed entry under the matching key link1 to link9 and asks the
     * activity to redisplay that screen. The context must be a rajsongMainActivity and arrayList
     * must be non-empty, or this throws. After filtering, index 0 is the first match, not the
     * first of the full list. An id that matches no case only clears the flag.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        rajsongMainActivity.sharedPreferences.edit().putBoolean("show", false).apply();

        switch (rajsongMainActivity.sharedPreferences.getInt("id", R.id.nav_link1)) {
            case R.id.nav_link1:
                rajsongMainActivity.sharedPreferences.edit().putString("link1", arrayList.get(0).getLink()).apply();
                ((rajsongMainActivity) context).displaySelectedScreen(rajsongMainActivity.sharedPreferences.getInt("id", R.id.nav_link1));
                break;
            case R.id.nav_link2:
                rajsongMainActivity.sharedPreferences.edit().putString("link2", arrayList.get(0).getLink()).apply();
                ((rajsongMainActivity) context).displaySelectedScreen(rajsongMainActivity.sharedPreferences.getInt("id", R.id.nav_link2));
                break;
            case R.id.nav_link3:
                rajsongMainActivity.sharedPreferences.edit().putString("link3", arrayList.get(0).getLink()).apply();
                ((rajsongMainActivity) context).displaySelectedScreen(rajsongMainActivity.sharedPreferences.getInt("id", R.id.nav_link3));
                break;
            case R.id.nav_link4:
                rajsongMainActivity.sharedPreferences.edit().putString("link4", arrayList.get(0).getLink()).apply();
                ((rajsongMainActivity) context).displaySelectedScreen(rajsongMainActivity.sharedPreferences.getInt("id", R.id.nav_link4));
                break;
            case R.id.nav_link5:
                rajsongMainActivity.sharedPreferences.edit().putString("link5", arrayList.get(0).getLink()).apply();
                ((rajsongMainActivity) context).displaySelectedScreen(rajsongMainActivity.sharedPreferences.getInt("id", R.id.nav_link5));
                break;
            case R.id.nav_link6:
                rajsongMainActivity.sharedPreferences.edit().putString("link6", arrayList.get(0).getLink()).apply();
                ((rajsongMainActivity) context).displaySelectedScreen(rajsongMainActivity.sharedPreferences.getInt("id", R.id.nav_link6));
                break;
            case R.id.nav_link7:
                rajsongMainActivity.sharedPreferences.edit().putString("link7", arrayList.get(0).getLink()).apply();
                ((rajsongMainActivity) context).displaySelectedScreen(rajsongMainActivity.sharedPreferences.getInt("id", R.id.nav_link7));
                break;
            case R.id.nav_link8:
                rajsongMainActivity.sharedPreferences.edit().putString("link8", arrayList.get(0).getLink()).apply();
                ((rajsongMainActivity) context).displaySelectedScreen(rajsongMainActivity.sharedPreferences.getInt("id", R.id.nav_link8));
                break;
            case R.id.nav_link9:
                rajsongMainActivity.sharedPreferences.edit().putString("link9", arrayList.get(0).getLink()).apply();
                ((rajsongMainActivity) context).displaySelectedScreen(rajsongMainActivity.sharedPreferences.getInt("id", R.id.nav_link9));
                break;

        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * Retries the load after every failure.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        loadAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Matches titles case-insensitively as substrings across the full list, so a search for ram
     * matches Ram Status. A null or empty constraint returns data itself, restoring every entry.
     */
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<rajsongpojo> filterList = new ArrayList<rajsongpojo>();
                for (int i = 0; i < data.size(); i++) {
                    // Both sides are upper-cased; each title must be non-null or this throws.
                    if (data.get(i).getTitle().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filterList.add(data.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = data.size();
                results.values = data;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because both branches of performFiltering store an ArrayList.
            arrayList = (ArrayList<rajsongpojo>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Restores the full list without running the filter.
     */
    public void refresh() {
        arrayList = data;
        notifyDataSetChanged();
    }

    /**
     * Shows the progress dialog and loads the full-screen interstitial. On load it shows the ad;
     * after the ad closes or fails to load it starts the given intent. pd must already have been
     * created by a bind.
     */
    private void dispayintertitial(final Intent intent) {

        adRequest = new AdRequest.Builder().build();
        pd.show();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                pd.dismiss();
                context.startActivity(intent);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
                pd.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                context.startActivity(intent);
                pd.dismiss();
            }
        });
    }

    /**
     * Splits the millisecond gap into 30-day months, then days, hours and minutes, and returns
     * only the largest nonzero unit. Example: 90,000,000 ms gives 0 months and 1 day with
     * 3,600,000 left, so the result is 1 Days ago. A gap under one minute returns null. A negative
     * gap yields negative counts, because Java division truncates toward zero.
     */
    private String printDifference(Date startDate, Date endDate) {
        if (startDate == null && endDate == null) {
            return null;
        }
        long different = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long monthInMill = daysInMilli * 30;
        long elapsedmonth = different / monthInMill;
        different = different % monthInMill;
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        if (elapsedmonth != 0) {
            return elapsedmonth + " Months ago.";
        } else if (elapsedDays != 0) {
            return elapsedDays + " Days ago.";
        } else if (elapsedHours != 0) {
            return elapsedHours + " Hours ago.";
        } else if (elapsedMinutes != 0) {
            return elapsedMinutes + " Minutes ago.";
        }
        return null;
    }

    /**
     * Draws the source through a clamped BitmapShader into a new ARGB_8888 bitmap of the same
     * size. Only a rounded rectangle inset by margin is painted, so the corners and border stay
     * transparent.
     */
    public class RoundedTransformation implements Transformation {
        private final int radius;
        private final int margin;

        private RoundedTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);
            // The output replaces the source, so the source bitmap is freed here.
            if (source != output) {
                source.recycle();
            }
            return output;
        }

        /**
         * Picasso uses this string in its cache key; it is the same for every radius and margin.
         */
        @Override
        public String key() {
            return "rounded";
        }


    }

    private InterstitialAd interstitialAdFB;


    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    /**
     * Builds a Google interstitial with the adapter unit id. Its close handler reloads through
     * loadAdmobAd, which loads into mInterstitialAdMob, not this local object.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {

        com.google.android.gms.ads.InterstitialAd mInterstitialAd
                = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_adapter));
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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

        return mInterstitialAd;

    }

    /**
     * mInterstitialAdMob must be set by createAdmobFullAd first, or this call throws.
     */
    private void loadAdmobAd() {

        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the Google interstitial when one is loaded. Otherwise it falls back to the Appnext
     * interstitial from the last onCreateViewHolder.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        } else {
            interstitial.showAd();
        }
    }

}
