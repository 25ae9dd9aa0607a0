/*
 * Loads a Google Mobile Ads native ad for an MREC placement and hands it to the mediation callback
 * as an inflated NativeAdView. load builds an AdLoader keyed by the ad unit. On success the ad
 * goes to showNativeAd, which stores the ad and view on the adapter, binds them and reports
 * onAdLoaded. Load failures and clicks go through MrecAdListener. The stored nativeAd and
 * nativeAdView are what onDestroy releases, so they remain set from a successful load until
 * destroy.
 */
package io.neun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;

import com.appodeal.ads.adapters.admob.R;
import com.appodeal.ads.adapters.admob.unified.UnifiedAdRevenueListener;
import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobAdUnitParams;
import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.appodeal.ads.utils.Log;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class AdmobMrecAdapter extends UnifiedMrec<UnifiedAdmobAdUnitParams<AdRequest>> {
    /**
     * Forwards AdMob listener events to the mediation callback; an opened ad is also reported as a
     * click, so both onAdClicked and onAdOpened end in callback.onAdClicked.
     */
    public static final class MrecAdListener extends AdListener {
        public final UnifiedMrecCallback callback;

        @Override
        public final void onAdClicked() {
            this.callback.onAdClicked();
        }

        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // Logs the raw AdMob message and numeric code, then reports the error as converted by
            // UnifiedAdmobNetwork.mapError.
            this.callback.printError(loadAdError.getMessage(), Integer.valueOf(loadAdError.getCode()));
            this.callback.onAdLoadFailed(UnifiedAdmobNetwork.mapError(loadAdError));
        }

        @Override
        public final void onAdOpened() {
            super.onAdOpened();
            this.callback.onAdClicked();
        }

        public MrecAdListener(UnifiedMrecCallback unifiedMrecCallback) {
            this.callback = unifiedMrecCallback;
        }
    }

    public NativeAd nativeAd;
    public NativeAdView nativeAdView;

    /**
     * Called from the native-ad-loaded listener. The ad is stored before inflation so onDestroy
     * can still release it if a later step throws. Any exception is logged and reported as an
     * InternalError load failure instead of onAdLoaded.
     */
    public static final void showNativeAd(AdmobMrecAdapter admobMrecAdapter, Context context, UnifiedMrecCallback unifiedMrecCallback, NativeAd loadedAd) {
        try {
            admobMrecAdapter.nativeAd = loadedAd;
            NativeAdView nativeAdView2 = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.apd_admob_banner, null);
            admobMrecAdapter.nativeAdView = nativeAdView2;
            NativeAdViewBinder.bind(nativeAdView2, loadedAd);
            // Paid events from this ad are reported through the callback together with the ad's
            // response info.
            loadedAd.setOnPaidEventListener(new UnifiedAdRevenueListener(unifiedMrecCallback, loadedAd.getResponseInfo()));
            unifiedMrecCallback.onAdLoaded(nativeAdView2);
        } catch (Exception e) {
            Log.log(e);
            unifiedMrecCallback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public final void load(ContextProvider contextProvider, UnifiedMrecParams unifiedMrecParams, UnifiedAdmobAdUnitParams<AdRequest> unifiedAdmobAdUnitParams, UnifiedMrecCallback unifiedMrecCallback) {
        // The application context, not an activity, is used both for the loader and for the later
        // view inflation in showNativeAd.
        Context applicationContext = contextProvider.getApplicationContext();
        NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
        // Image assets come back as loaded images rather than URLs, and only one image is
        // requested per asset.
        builder.setReturnUrlsForImageAssets(false);
        builder.setRequestMultipleImages(false);
        new AdLoader.Builder(applicationContext, unifiedAdmobAdUnitParams.getKey()).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            public final void onNativeAdLoaded(NativeAd nativeAd) {
                AdmobMrecAdapter.showNativeAd(AdmobMrecAdapter.this, applicationContext, unifiedMrecCallback, nativeAd);
            }
        }).withAdListener(new MrecAdListener(unifiedMrecCallback)).withNativeAdOptions(builder.build()).build().loadAd(unifiedAdmobAdUnitParams.getRequest());
    }

    @Override
    public final void onDestroy() {
        // Destroys the ad before the view, then empties the view and drops both references, so a
        // second onDestroy finds nulls and does nothing.
        NativeAd nativeAd2 = this.nativeAd;
        if (nativeAd2 != null) {
            nativeAd2.destroy();
        }
        this.nativeAd = null;
        NativeAdView nativeAdView2 = this.nativeAdView;
        if (nativeAdView2 != null) {
            nativeAdView2.destroy();
        }
        NativeAdView nativeAdView3 = this.nativeAdView;
        if (nativeAdView3 != null) {
            nativeAdView3.removeAllViews();
        }
        this.nativeAdView = null;
    }
}
