package org.torvodor.iap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Checks with the Play Store's billing service whether ads were bought away; the check itself
 * runs in IAPAdvertisementAsync once the service is bound.
 */
public class IAPAdvertisement {

    public void checkIAPAdvertisement(final Activity activity) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                new IAPAdvertisementAsync(activity, IInAppBillingService.Stub.asInterface(service)).execute("");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            activity.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // No billing service on this device: ads stay as they are.
        }
    }

    /** The store's price for removing ads, as IAPAdvertisementAsync saved it; null before. */
    public static String removeAdsPrice(Context context) {
        return context.getSharedPreferences("IAP", 0).getString("RemoveAdsPrice", null);
    }
}
