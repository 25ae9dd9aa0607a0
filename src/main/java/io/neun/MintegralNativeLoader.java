/*
 * Loads native ads through the imported native ad SDK on behalf of the unified native ad
 * interface. load casts the generic params and callback to their native types and requires a
 * resumed activity. It then builds the SDK's property map for the placement and unit, records
 * whether video is wanted, preloads, and starts a native handler whose listener reports back. The
 * nested listener turns each returned campaign into a native ad object passed to the callback. It
 * also reports every load error as a no-fill failure and forwards clicks.
 */
package io.neun;

import android.app.Activity;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.ImageData;
import com.appodeal.ads.MediaAssets;
import com.appodeal.ads.NativeMediaViewContentType;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.NativeListener;

import java.util.List;
import java.util.Map;

public final class MintegralNativeLoader extends UnifiedNative {
    @Override
    public final void load(ContextProvider contextProvider, UnifiedAdParams params,
            AdUnitParams adUnitParams, UnifiedAdCallback callback) {
        // These casts need the caller to pass native-typed params and callback and a
        // MintegralAdParams; any other type throws ClassCastException.
        UnifiedNativeParams castedParams = (UnifiedNativeParams) params;
        MintegralAdParams unitParams = (MintegralAdParams) adUnitParams;
        UnifiedNativeCallback nativeCallback = (UnifiedNativeCallback) callback;

        Activity activity = contextProvider.getResumedActivity();
        // With no resumed activity the load is reported as failed and the method returns.
        if (activity == null) {
            nativeCallback.onAdLoadFailed(LoadingError.InternalError);
            return;
        }

        Map<String, Object> nativeProperties = MBNativeHandler.getNativeProperties(unitParams.placementId, unitParams.unitId);
        Boolean booleans;
        // Any content type other than NoVideo enables video with a 1200 by 627 size; NoVideo only
        // sets videoSupport to false.
        if (NativeMediaViewContentType.NoVideo != castedParams.getNativeMediaContentType()) {
            nativeProperties.put("native_video_width", 1200);
            nativeProperties.put("native_video_height", 627);
            booleans = Boolean.TRUE;
        } else {
            booleans = Boolean.FALSE;
        }
        nativeProperties.put("videoSupport", booleans);
        // The same property map is used first for the preload and then for the handler below.
        MBridgeSDKFactory.getMBridgeSDK().preload(nativeProperties);

        MBNativeHandler nativeHandler = new MBNativeHandler(nativeProperties, activity);
        // The listener keeps the handler so that each ad built from a campaign can reference it.
        nativeHandler.setAdListener(new MintegralAdListener(nativeCallback, nativeHandler));
        nativeHandler.load();
    }

    @Override
    public final void onDestroy() {
    }

    public final static class MintegralAdListener implements NativeListener.NativeAdListener {

        public final UnifiedNativeCallback callback;
        public final MBNativeHandler handler;

        public MintegralAdListener(UnifiedNativeCallback callback, MBNativeHandler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public final void onAdLoaded(List<? extends Campaign> list, int i) {
            // Each campaign triggers its own onAdLoaded call. An empty list calls nothing, so
            // neither success nor failure is reported.
            for (Campaign campaign : list) {
                callback.onAdLoaded(new MintegralNativeAd(campaign, callback, handler, campaign.getAppName(), campaign.getAppDesc(),
                        campaign.getAdCall(),
                        new MediaAssets(
                                new ImageData.Remote(campaign.getIconUrl()),
                                null,
                                null, 6, null),
                        campaign.getRating() == 0.0 ? null : (float) campaign.getRating()));
            }
        }

        @Override
        public final void onAdLoadError(String s) {
            // The SDK's message is logged before the failure, and the failure is NoFill whatever
            // the message says.
            callback.printError(s, null);
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        @Override
        public final void onAdClick(Campaign campaign) {
            callback.onAdClicked();
        }

        /**
         * Frame and impression events are received but ignored.
         */
        @Override
        public final void onAdFramesLoaded(List<? extends Frame> frames) {
        }

        @Override
        public final void onLoggingImpression(int type) {
        }

    }
}
