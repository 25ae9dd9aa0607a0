/*
 * Connects a loader-registry request to the ad adapter. On success it casts the response to
 * AdResponse and passes it, with the stored params and callback, to the loader's adapter. On
 * failure it passes the loading error straight to the callback, which may receive null.
 */
package io.neun;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;

public final class InterstitialCallbackWrapper implements LoaderRegistry.LoadCallback {
    public final AdLoader2 loader;
    public final UnifiedInterstitialParams params;
    public final UnifiedInterstitialCallback callback;

    public InterstitialCallbackWrapper(AdLoader2 loader, UnifiedInterstitialParams params, UnifiedInterstitialCallback callback) {
        this.loader = loader;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onLoaded(@NonNull Context context, @NonNull Object response) {
        // The cast throws ClassCastException if the registry delivers any other response type.
        loader.adapter.load(context, params, (AdResponse) response, callback);
    }

    @Override
    public final void onFailed(@Nullable LoadingError loadingError) {
        callback.onAdLoadFailed(loadingError);
    }
}
