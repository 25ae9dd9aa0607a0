/*
 * Fetches the device advertising ID at most once per refresh period, caches it with the fetch time
 * in the private "Infos" preferences, and passes it on to ExternalSDKs. get asks checkAdId, which
 * first asks hasAdId, whether a new request is due, and then registers an asynchronous callback.
 * Only a successful result writes the ID and its timestamp. getLastAdID reads the cached value
 * without making any request, so it returns null until the first success.
 */
package org.torvodor.sdks;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.ads.identifier.AdvertisingIdClient;
import androidx.ads.identifier.AdvertisingIdInfo;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

public class GetAdvertisingID {
    /**
     * Returns at once, and the ID arrives later in the callback. Nothing is requested when no
     * refresh is due or the device has no advertising ID provider.
     */
    public void get(final Context context) {
        //Check if it is time to request a new ID
        if (checkAdId(context) && AdvertisingIdClient.isAdvertisingIdProviderAvailable(context)) {
            // directExecutor runs the callback on the thread that completes the future, or on the
            // calling thread if the future is already done. The preference write and the
            // ExternalSDKs call therefore happen there.
            Futures.addCallback(
                    AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()),
                    new FutureCallback<AdvertisingIdInfo>() {
                        @Override
                        public void onSuccess(AdvertisingIdInfo adInfo) {
                            String id = adInfo.getId();
                            String providerPackageName = adInfo.getProviderPackageName();
                            boolean is_limit_enabled = adInfo.isLimitAdTrackingEnabled();

                            //Save the ad id
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Infos", Context.MODE_PRIVATE);sharedPreferences.edit().putString("AdvertisingID", id).putLong("AdvertisingIDCheck", System.currentTimeMillis()).apply();

                            //Send the ad id into the external SDKs
                            ExternalSDKs.setAdvertisingID(context, id);
                        }

                        // Writes nothing, so no new timestamp is stored and a later get call asks
                        // again while no ID is saved or the old period has run out.
                        @Override
                        public void onFailure(Throwable t) {
                        }
                    },
                    MoreExecutors.directExecutor());
        }
    }

    //Check if the advertising ID is already stored
    private boolean hasAdId(Context context) {
        // A null context counts as having no stored ID.
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Infos", Context.MODE_PRIVATE);
            return sharedPreferences.contains("AdvertisingID");
        } else
            return false;
    }

    //If no ID is stored, or the check period has expired (15 days) request a new ID
    private boolean checkAdId(Context context) {
        if (!hasAdId(context))
            return true;
        else if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Infos", Context.MODE_PRIVATE);
            // 1296000000 ms is 15 days × 86,400,000 ms per day.
            long checkTime = 1296000000L;
            // A missing timestamp reads as 0, so an ID stored without one is treated as expired.
            long checkPeriod = sharedPreferences.getLong("AdvertisingIDCheck", 0);
            // Example: a last check at 1,000,000,000,000 ms makes the ID due again once the clock
            // passes 1,001,296,000,000 ms.
            return checkPeriod + checkTime < System.currentTimeMillis();
        } else
            return false;
    }

    /**
     * Reads only the cache. The result is null when no fetch has succeeded yet or the context is
     * null.
     */
    public String getLastAdID(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Infos", Context.MODE_PRIVATE);
            return sharedPreferences.getString("AdvertisingID", null);
        } else
            return null;
    }
}
