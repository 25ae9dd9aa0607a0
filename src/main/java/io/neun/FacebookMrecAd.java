/*
 * Adapts a Meta Audience Network banner view to Appodeal's MREC contract. load creates an AdView
 * for the placement at the 250-high rectangle size and starts loading it with an inner listener.
 * The listener reports load, click and error events to the Appodeal callback. The adView field is
 * shared by three places: load sets it, the listener passes it to onAdLoaded, and onDestroy
 * releases it.
 */
package io.neun;

import androidx.annotation.NonNull;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.adapters.meta.MetaNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public final class FacebookMrecAd extends UnifiedMrec {

   public AdView adView;

   @Override
   public final void load(
         @NonNull ContextProvider contextProvider,
         @NonNull UnifiedAdParams params,
         @NonNull AdUnitParams adUnitParams,
         @NonNull UnifiedAdCallback callback) {
      // These casts assume the mediation layer passes MREC params, Meta unit params and an MREC
      // callback; any other type throws ClassCastException before any view is created.
      UnifiedMrecParams unifiedMrecParams = (UnifiedMrecParams) params;
      MetaAdUnitParams facebookAdapterParams = (MetaAdUnitParams) adUnitParams;
      UnifiedMrecCallback unifiedMrecCallback = (UnifiedMrecCallback) callback;

      // The view is built from the application context, not an Activity, and is stored in the
      // field so the listener and onDestroy can reach it.
      adView = new AdView(
            contextProvider.getApplicationContext(),
            facebookAdapterParams.placementId,
            AdSize.RECTANGLE_HEIGHT_250
      );

      MrecAdListener adListener = new MrecAdListener(unifiedMrecCallback);
      adView.loadAd(adView.buildLoadAdConfig()
            .withAdListener(adListener)
            .build_2());
   }

   @Override
   public final void onDestroy() {
      // The null check makes onDestroy a no-op before load or on a second call, and clearing the
      // field drops the reference to the destroyed view.
      if (adView != null) {
         adView.destroy();
         adView = null;
      }
   }

   public final class MrecAdListener implements AdListener {

      public final UnifiedMrecCallback callback;

      public MrecAdListener(UnifiedMrecCallback callback) {
         this.callback = callback;
      }

      @Override
      public final void onAdLoaded(Ad ad) {
         // Reports the outer adView field as the loaded view, not the Ad argument.
         callback.onAdLoaded(adView);
      }

      /**
       * Impressions are not forwarded, so the callback never hears about them.
       */
      @Override
      public final void onLoggingImpression(Ad ad) {
      }

      @Override
      public final void onAdClicked(Ad ad) {
         callback.onAdClicked();
      }

      @Override
      public final void onError(Ad ad, AdError adError) {
         // The failed ad is destroyed first. A null error skips the detailed print, but
         // onAdLoadFailed is still called with whatever MetaNetwork.mapError returns for it.
         if (ad != null) {
            ad.destroy();
         }

         if (adError != null) {
            callback.printError(adError.getErrorMessage(), adError.getErrorCode());
         }

         callback.onAdLoadFailed(MetaNetwork.mapError(adError));
      }
   }
}
