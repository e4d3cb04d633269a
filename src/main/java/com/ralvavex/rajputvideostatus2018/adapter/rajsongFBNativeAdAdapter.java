/*
 * Wraps another RecyclerView adapter and inserts a Facebook native ad row after every
 * adItemInterval items. Settings are gathered in a Param by Builder; build passes them to the
 * constructor, which checks the interval against an optional GridLayoutManager and makes ad rows
 * span the full width. The item count, view type and binding methods all map between wrapped
 * positions (ads included) and the inner adapter's positions, using the same modulo rule that
 * isAdPosition applies. Ad rows get their own holder, and onBindAdViewHolder loads a NativeAd
 * whose callback fills the holder's views.
 */
package com.ralvavex.rajputvideostatus2018.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvavex.rajputvideostatus2018.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.rockerhieu.rvadapter.RecyclerViewAdapterWrapper;

import java.util.ArrayList;
import java.util.List;

public class rajsongFBNativeAdAdapter extends RecyclerViewAdapterWrapper {
  /**
   * This view type shares a number space with the wrapped adapter's types, so the inner adapter
   * must not use 900 itself, or its rows would be built as ad rows.
   */
  public static final int TYPE_FB_NATIVE_ADS = 900;
  public static final int DEFAULT_AD_ITEM_INTERVAL = 15;
  private final Param mParam;

  private rajsongFBNativeAdAdapter(Param param) {

    super(param.adapter);
    mParam = param;
    assertConfig();
    setSpanAds();
  }

  /**
   * With a grid, the interval must be a multiple of the span count so the items before each ad
   * fill whole rows. With 2 columns, an interval of 15 throws here, while 16 passes.
   */
  private void assertConfig() {

    if (mParam.gridLayoutManager != null
        && (mParam.adItemInterval % mParam.gridLayoutManager.getSpanCount()) != 0) {
      throw new IllegalArgumentException(
          String.format("The adItemInterval (%d) is not divisible by number of "
              + "columns in GridLayoutManager (%d)", mParam.adItemInterval,
              mParam.gridLayoutManager.getSpanCount()));
    }
  }

  /**
   * With an interval of 15, each group of 16 positions ends in an ad. Position 14 gives offset
   * 15/16 = 0 and stays 14; position 16 gives offset 1 and maps to 15; position 32 gives offset 2
   * and maps to 30.
   */
  private int convertAdPosition2OrgPosition(int position) {

    int offset = (position + 1) / (mParam.adItemInterval + 1);
    return position - offset;
  }

  /**
   * One ad for each full interval of items: 30 items with an interval of 15 give 32 positions,
   * with ads at 15 and 31. Exactly 15 items put one ad at the very end, and 14 items give none.
   * adItemInterval must be above zero here and in the position maths.
   */
  @Override
  public int getItemCount() {

    int count = super.getItemCount();
    int extra = count / mParam.adItemInterval;
    return count + extra;
  }

  @Override
  public int getItemViewType(int position) {

    if (isAdPosition(position)) {
      return TYPE_FB_NATIVE_ADS;
    } else {
      int convertPosition = convertAdPosition2OrgPosition(position);
      return super.getItemViewType(convertPosition);
    }
  }

  private boolean isAdPosition(int position) {

    return ((position + 1) % (mParam.adItemInterval + 1)) == 0;
  }

  /**
   * A new NativeAd is created on every bind while forceReloadAdOnBind is true, which is the
   * Builder default, and otherwise only until one has loaded into this holder. The views are
   * filled only in onAdLoaded, so on error the row keeps whatever it showed before and the message
   * is only logged.
   */
  public void onBindAdViewHolder(RecyclerView.ViewHolder holder) {

    final AdViewHolder adViewHolder = (AdViewHolder) holder;
    if (mParam.forceReloadAdOnBind || !adViewHolder.loaded) {
      final NativeAd nativeAd = new NativeAd(adViewHolder.getContext(), mParam.facebookPlacementId);
      nativeAd.setAdListener(new NativeAdListener() {
        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onError(Ad ad, AdError error) {
          Log.e("error", "an error occured:" + error.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
          adViewHolder.nativeAdTitle.setText(nativeAd.getAdvertiserName());
          adViewHolder.nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
          adViewHolder.nativeAdBody.setText(nativeAd.getAdBodyText());
          adViewHolder.nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
          AdChoicesView adChoicesView = new AdChoicesView(adViewHolder.getContext(), nativeAd, true);
          adViewHolder.adChoicesContainer.addView(adChoicesView);

          List<View> clickableViews = new ArrayList<>();
          clickableViews.add(adViewHolder.nativeAdTitle);
          clickableViews.add(adViewHolder.nativeAdCallToAction);
          // The whole item view, media view and icon are registered with the ad, and only the
          // title and call-to-action button count as clickable.
          nativeAd.registerViewForInteraction(adViewHolder.itemView, adViewHolder.nativeAdMedia,
              adViewHolder.nativeAdIcon, clickableViews);
          adViewHolder.loaded = true;
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
      });
      nativeAd.loadAd();
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    int itemViewType = getItemViewType(position);
    if (itemViewType == TYPE_FB_NATIVE_ADS) {
      onBindAdViewHolder(holder);
    } else {
      // Non-ad rows go to the wrapped adapter with the position shifted back past the ads before
      // it.
      super.onBindViewHolder(holder, convertAdPosition2OrgPosition(position));
    }
  }

  /**
   * The outline layout is inflated first, and the native ad layout is inflated into the view found
   * by itemContainerId. AdViewHolder then looks up every ad view inside that combined root.
   */
  public RecyclerView.ViewHolder onCreateAdViewHolder(ViewGroup parent) {

    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View root = inflater.inflate(mParam.itemContainerLayoutRes, parent, false);
    ViewGroup container = root.findViewById(mParam.itemContainerId);

    View nativeAdView = inflater.inflate(R.layout.rajvditem_fknativead, parent, false);
    container.addView(nativeAdView);

    return new AdViewHolder(root);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    if (viewType == TYPE_FB_NATIVE_ADS) {
      return onCreateAdViewHolder(parent);
    } else {
      return super.onCreateViewHolder(parent, viewType);
    }
  }

  private void setSpanAds() {

    if (mParam.gridLayoutManager == null)
      return;

    final GridLayoutManager.SpanSizeLookup spanSizeLookup = mParam.gridLayoutManager.getSpanSizeLookup();
    // Replaces the manager's lookup. Ad positions span the whole row, and the others get whatever
    // the previous lookup returned (1 by default).
    mParam.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {

        // The position here is a wrapped position, ads included, so the earlier lookup receives
        // wrapped positions rather than the inner adapter's.
        return isAdPosition(position)
            ? mParam.gridLayoutManager.getSpanCount() : spanSizeLookup.getSpanSize(position);
      }
    });
  }

  public static class Builder {
    private final Param mParam;

    private Builder(Param param) {

      mParam = param;
    }

    /**
     * Defaults: an interval of 15, the built-in outline layout and container, reload on every
     * bind, and no grid, so no span change and no divisibility check.
     */
    public static Builder with(String placementId, RecyclerView.Adapter adapter) {

      Param params = new Param();
      params.facebookPlacementId = placementId;
      params.adapter = adapter;
      params.adItemInterval = DEFAULT_AD_ITEM_INTERVAL;
      params.itemContainerLayoutRes = R.layout.rajvditem_fknativead_outline;
      params.itemContainerId = R.id.ad_container;
      params.forceReloadAdOnBind = true;

      return new Builder(params);
    }

    /**
     * The value is only checked against the grid's span count when build runs.
     */
    public Builder adItemIterval(int interval) {

      mParam.adItemInterval = interval;
      return this;
    }

    public Builder adLayout(int outlineLayout, int outlineAdContainerId) {

      mParam.itemContainerLayoutRes = outlineLayout;
      mParam.itemContainerId = outlineAdContainerId;
      return this;
    }

    /**
     * The adapter keeps this same Param object, so Builder calls made after build change the live
     * adapter's settings. build throws IllegalArgumentException when a grid is set and the
     * interval is not divisible by its span count.
     */
    public rajsongFBNativeAdAdapter build() {

      return new rajsongFBNativeAdAdapter(mParam);
    }

    /**
     * Setting a grid makes build replace that manager's SpanSizeLookup, so ad rows take a full
     * row.
     */
    public Builder enableSpanRow(GridLayoutManager layoutManager) {

      mParam.gridLayoutManager = layoutManager;
      return this;
    }

    /**
     * When false, a holder loads an ad once and keeps it across rebinds and recycling.
     */
    public Builder forceReloadAdOnBind(boolean force) {

      mParam.forceReloadAdOnBind = force;
      return this;
    }
  }

  private static class AdViewHolder extends RecyclerView.ViewHolder {
    LinearLayout nativeAdContainer;
    ImageView nativeAdIcon;
    TextView nativeAdTitle;
    MediaView nativeAdMedia;
    TextView nativeAdSocialContext;
    TextView nativeAdBody;
    Button nativeAdCallToAction;
    LinearLayout adChoicesContainer;
    /**
     * Set only in onAdLoaded, so a failed or pending load is retried on the next bind.
     */
    boolean loaded = false;

    /**
     * Requires fb_native_ad_container to be present in the ad layout, because the context is taken
     * from that view.
     */
    public Context getContext() {

      return nativeAdContainer.getContext();
    }

    AdViewHolder(View itemView) {
      super(itemView);
      nativeAdContainer =  itemView.findViewById(R.id.fb_native_ad_container);
      nativeAdIcon =  itemView.findViewById(R.id.native_ad_icon);
      nativeAdTitle =  itemView.findViewById(R.id.native_ad_title);
      nativeAdMedia =  itemView.findViewById(R.id.native_ad_media);
      nativeAdSocialContext =  itemView.findViewById(R.id.native_ad_social_context);
      nativeAdBody =  itemView.findViewById(R.id.native_ad_body);
      nativeAdCallToAction =  itemView.findViewById(R.id.native_ad_call_to_action);
      adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
    }
  }

  private static class Param {
    String facebookPlacementId;
    RecyclerView.Adapter adapter;
    int adItemInterval;
    int itemContainerLayoutRes;
    int itemContainerId;
    boolean forceReloadAdOnBind;
    GridLayoutManager gridLayoutManager;
  }
}
