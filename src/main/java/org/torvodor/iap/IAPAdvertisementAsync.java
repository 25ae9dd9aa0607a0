/*
 * Works out in the background whether the user owns the "remove_ads" in-app product, then applies
 * that result to the ad state on the UI thread. doInBackground asks the billing service for owned
 * purchases and marks the Play Pass check as done. While ads are active it also fetches and caches
 * the product's price. onPostExecute turns ads off or restores them and then runs the maintenance
 * dialog check. A null result means the purchase state is unknown, and the post step is skipped.
 * Shared state lives in the "IAP" and "UserProperties" SharedPreferences and in the static
 * checkedRemoveAdsPrice flag.
 */
package org.torvodor.iap;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.support.MaintenanceDialog;

public class IAPAdvertisementAsync extends AsyncTask<String, String, Boolean> {
    /**
     * May be null; doInBackground then returns null, so onPostExecute changes nothing.
     */
    private IInAppBillingService mService;
    /**
     * Held weakly so a running task does not keep the activity alive; get() can return null, which
     * the helpers below test for.
     */
    private WeakReference<Activity> contextReference;

    /**
     * Product id matched both in the owned-purchase list and in the SKU details response.
     */
    private static String KEY_ADVERTISEMENT = "remove_ads";
    /**
     * Static, so once a price is stored, getRemoveAdsPrice skips the query for every later task in
     * the same process; nothing in this class resets it.
     */
    static boolean checkedRemoveAdsPrice;

    public IAPAdvertisementAsync(Activity activity, IInAppBillingService service) {
        contextReference = new WeakReference<>(activity);
        mService = service;
    }
    @Override
    protected void onPreExecute() {

    }
    @Override
    protected Boolean doInBackground(String... arg) {
        if (mService!=null) {
            Activity activity = contextReference.get();
            // Tri-state: true or false when the query succeeded, null when it could not tell.
            Boolean boughtRemoveAds = boughtRemoveAds(activity);
            // Written whenever the service exists, whatever the purchase result.
            setPlayPassChecked(activity);
            GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();
            // The price is fetched only while ads are still being shown.
            if (generalAdvertisementInfos.advertisementActive(activity)) {
                getRemoveAdsPrice(activity);
            }
            return boughtRemoveAds;
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean removeAds) {
        // Null means unknown, so the ad state is left as it was rather than guessed.
        if (removeAds!=null) {
            Activity activity = contextReference.get();
            setAds(activity, removeAds);
            MaintenanceDialog.checkAndStartDialog(activity);
        }
    }

    /**
     * Returns true when the product is owned and persists the purchased flag. Returns false when
     * the query succeeded but the product was not found. Returns null when the activity is gone,
     * the response code is not 0, or anything throws.
     */
    private Boolean boughtRemoveAds(Activity activity) {
        Boolean removeAds = null;

        try {
            if (activity!=null) {
                // Billing API version 3, "inapp" type, no continuation token; the returned token
                // is not read, so only this first batch of purchases is examined.
                Bundle ownedItems = mService.getPurchases(3, activity.getPackageName(), "inapp", null);
                ArrayList<String> ownedSkus;
                ArrayList<String> purchaseDataList;

                // The instanceof test matters because getInt returns 0 for a missing key, and 0 is
                // also the success code.
                if (ownedItems.get("RESPONSE_CODE") instanceof Integer && ownedItems.getInt("RESPONSE_CODE") == 0) {
                    ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    // The loop is bounded by the data list but indexes the SKU list, so both lists
                    // are read as parallel arrays. For example, SKUs ["coins", "remove_ads"] match
                    // at i = 1 and return true.
                    if (purchaseDataList.size() > 0) {
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            if (ownedSkus.get(i).equals(KEY_ADVERTISEMENT)) {
                                // Only ever stored as true here; setAds clears it when ownership
                                // is later not found.
                                setPurchased(activity, true);
                                return true;
                            }
                        }
                    }

                    // Reached for an empty list or when no SKU matches.
                    return false;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return removeAds;
    }

    /**
     * With remove true, ads are switched off only if they are currently active. With remove false,
     * ads are restored only if the stored flag says the product was bought earlier; that flag is
     * then cleared, so the restore happens once.
     */
    private void setAds(Activity activity, boolean remove) {
        try {
            if (activity!=null) {
                if (remove) {
                    GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();
                    if (generalAdvertisementInfos.advertisementActive(activity)) {
                        generalAdvertisementInfos.setAdvertisementStatus(activity, false, false);
                        UserProperty.set(activity, UserPropertyNames.advertisement, "ads_removed_startup");
                        // Two separate editors on the same file, each applied on its own.
                        activity.getSharedPreferences("UserProperties", 0).edit().putBoolean("AdsSet", true).apply();
                        activity.getSharedPreferences("UserProperties", 0).edit().putString("advertisement", "ads_removed_startup").apply();
                    }
                } else {
                    if (isPurchased(activity)) {
                        GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();
                        generalAdvertisementInfos.setAdvertisementStatus(activity, true, false);
                        setPurchased(activity, false);
                        UserProperty.set(activity, UserPropertyNames.advertisement, "ads_active_restored");
                        activity.getSharedPreferences("UserProperties", 0).edit().putBoolean("AdsSet", true).apply();
                        activity.getSharedPreferences("UserProperties", 0).edit().putString("advertisement", "ads_active_restored").apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one getSkuDetails query for the product and parses each JSON entry in DETAILS_LIST.
     * The "price" string of the matching entry is stored. The flag is set only on a match, so a
     * failed or empty response lets a later run try again.
     */
    private void getRemoveAdsPrice(Activity activity) {
        try {
            if (!checkedRemoveAdsPrice && activity!=null) {
                ArrayList<String> skuList = new ArrayList<String> ();
                skuList.add(KEY_ADVERTISEMENT);
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                Bundle skuDetails = mService.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);

                if (skuDetails!=null) {
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                    if (responseList != null) {
                        for (String thisResponse : responseList) {
                            // A malformed entry throws JSONException, which ends the loop and is
                            // caught below.
                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.getString("productId");
                            if (sku.equals(KEY_ADVERTISEMENT)) {
                                String price = object.getString("price");
                                setRemoveAdsPrice(activity, price);
                                checkedRemoveAdsPrice = true;
                            }
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPurchased(Context context, boolean purchased) {
        if (context!=null) {
            context.getSharedPreferences("IAP", 0).edit().putBoolean("Ads", purchased).apply();
        }
    }

    private boolean isPurchased(Context context) {
        boolean purchased = false;
        if (context!=null) {
            purchased = context.getSharedPreferences("IAP", 0).getBoolean("Ads", false);
        }

        return purchased;
    }

    private void setRemoveAdsPrice(Context context, String removeAdsPrice) {
        if (context!=null) {
            context.getSharedPreferences("IAP", 0).edit().putString("RemoveAdsPrice", removeAdsPrice).apply();
        }
    }

    /**
     * Records only that a check ran, not its outcome.
     */
    private void setPlayPassChecked(Context context) {
        if (context!=null) {
            context.getSharedPreferences("PlayPass", 0).edit().putBoolean("checked", true).apply();
        }
    }

    /**
     * Returns false for a null context or when no check has ever been recorded.
     */
    public static boolean isPlayPassCheck(Context context) {
        boolean playPassCheck = false;
        if (context!=null) {
            playPassCheck = context.getSharedPreferences("PlayPass", 0).getBoolean("checked", false);
        }

        return playPassCheck;
    }
}
