/*
 * Bridges UnifiedNativeCallback events into calls on a0.d(), passing nativeAd.a and nativeAd, plus
 * the wrapper stored in nativeAd.r for show, finish, click, show-failure and revenue events. On
 * load it builds a NativeAdWrapper holding shown, click and finished actions, then asks the app
 * service to load the ad's media assets with the ad object's loading timeout. The ready action
 * handed to the loaded callback stores the wrapper and reports the load; the action handed to the
 * failure callback reports a load failure. Events that read nativeAd.r therefore depend on that
 * ready action having run first.
 */
package io.neun;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.ShowError;
import com.appodeal.ads.a0;
import com.appodeal.ads.f;
import com.appodeal.ads.h;
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallbackClickTrackListener;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;

import kotlin.jvm.functions.Function0;

public final class NativeAdCallback extends UnifiedNativeCallback {

    public final f nativeAd;

    public NativeAdCallback(f nativeAd) {
        super();
        this.nativeAd = nativeAd;
    }

    @Override
    public void onAdLoaded(@NonNull UnifiedNativeAd ad, ImpressionLevelData impressionLevelData) {
        // Lambda-style actions that route the wrapper's show and finish notifications back into
        // this callback.
        final class ShownAction extends LambdaBase implements Function0 {
            ShownAction() {
                super(0);
            }

            @Override public Object invoke() {
                onAdShown();
                return UnitValue.INSTANCE;
            }
        }

        final class FinishedAction extends LambdaBase implements Function0 {
            FinishedAction() {
                super(0);
            }

            @Override public Object invoke() {
                onAdFinished();
                return UnitValue.INSTANCE;
            }
        }

        // Built before asset loading so the ready action can store it and the asset request can
        // read its media assets and timeout.
        var wrapper = new NativeAdWrapper(ad, nativeAd,
            new ShownAction(),

            new ProcessClickAction(ad, this),

            new FinishedAction()
        );

        final class AssetsReadyAction extends LambdaBase implements Function0 {
            AssetsReadyAction() {
                super(0);
            }

            @Override public Object invoke() {
                // Stores the wrapper in nativeAd.r before passing impression data and reporting
                // the load, since later show, click and finish reports read nativeAd.r.
                nativeAd.r = wrapper; nativeAd.f(impressionLevelData); a0.d().R(nativeAd.a, nativeAd);
                return UnitValue.INSTANCE;
            }
        }

        final class AssetsFailedAction extends LambdaBase implements Function0 {
            AssetsFailedAction() {
                super(0);
            }

            @Override public Object invoke() {
                // Asset failure is reported as a load failure with LoadingError.InvalidAssets.
                onAdLoadFailed(LoadingError.InvalidAssets);
                return UnitValue.INSTANCE;
            }
        }

        ((AppService) AppServiceHolder.appServiceLazy.getValue()).loadMediaAssets(wrapper.unifiedAd.getMediaAssets(), wrapper.adObject.getLoadingTimeout(),
            new AssetsLoadedCallback(wrapper, new AssetsReadyAction()),
            new AssetsFailedCallback(new AssetsFailedAction())
        );
    }

    @Override
    public void onAdLoaded(@NonNull UnifiedNativeAd ad) {
        // Delegates with null impression data.
        onAdLoaded(ad, null);
    }

    @Override
    public void onAdLoadFailed(@NonNull LoadingError loadingError) {
        a0.d().C(nativeAd.a, nativeAd, loadingError);
    }

    @Override
    public void onAdShown() {
        a0.d().Q(nativeAd.a, nativeAd, nativeAd.r);
    }

    @Override
    public void onAdFinished() {
        a0.d().M(nativeAd.a, nativeAd, nativeAd.r);
    }

    @Override
    public void onAdExpired() {
        a0.d().P(nativeAd.a, nativeAd);
    }

    /**
     * Reports the click with no click-track listener; the overload below passes one through.
     */
    @Override
    public void onAdClicked() {
        a0.d().o(nativeAd.a, nativeAd, nativeAd.r, null);
    }

    @Override
    public void onAdShowFailed(@NonNull ShowError showError) {
        a0.d().n(nativeAd.a, nativeAd, nativeAd.r, showError);
    }

    @Override
    public void onAdRevenueReceived(@NonNull ImpressionLevelData impressionLevelData) {
        // Stores the revenue data on nativeAd before reporting the event.
        nativeAd.i = impressionLevelData;
        a0.d().O(nativeAd.a, nativeAd, nativeAd.r);
    }

    @Override
    public void printError(String message, Object o) {
        ((h) nativeAd.a).b(nativeAd, message, o);
    }

    @Override
    public void onAdClicked(
            @Nullable UnifiedAdCallbackClickTrackListener unifiedAdCallbackClickTrackListener) {
        a0.d().o(nativeAd.a, nativeAd, nativeAd.r, unifiedAdCallbackClickTrackListener);
    }

    @Override
    public void onAdditionalInfoLoaded(@NonNull String info) {
        // Nothing happens when nativeAd.c holds no listener.
        final AdditionalInfoListener callback = nativeAd.c;
        if (callback != null) {
            callback.onAdditionalInfo(info);
        }
    }
}
