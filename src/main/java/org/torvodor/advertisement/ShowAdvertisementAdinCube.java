/*
 * Shows AdinCube banner, interstitial and native ads for the current activity through a single
 * shared instance. initialize must run first: it stores the activity, loads the banner and sets up
 * the interstitial and native listeners. It also registers a local broadcast receiver, which
 * drives the rest: a "Cache" broadcast preloads native ads, and a "Show" broadcast shows an
 * interstitial, or a cached native ad in a dialog. Shows are limited by two 10-second gaps, one on
 * requests and one on ads actually shown, and are skipped for 3 seconds after speedTestStarted.
 * After an ad closes, popupDialogs may show a remove-ads funnel or a promotion message.
 */
package org.torvodor.advertisement;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeBannerEventListener;
import com.adincube.sdk.AdinCubeInterstitialEventListener;
import com.adincube.sdk.AdinCubeNativeEventListener;
import com.adincube.sdk.BannerView;
import com.adincube.sdk.NativeAd;

import java.util.List;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.PromotionTest;

public class ShowAdvertisementAdinCube {
    /**
     * Activity passed to the last initialize call, used by the broadcast receiver and the show
     * paths that have no activity argument.
     */
    Activity currentActivity;
    /**
     * Native ads from the last successful native load; displaying one removes it from the front of
     * this list.
     */
    List<NativeAd> nativeAdsListAdinCube;
    AdinCubeNativeEventListener adinCubeNativeEventListener;


    private static final ShowAdvertisementAdinCube ourInstance = new ShowAdvertisementAdinCube();

    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

    BannerView bannerViewAdinCube;

    /**
     * Read and cleared by the native listener and the show paths; the shown code only ever sets it
     * to false.
     */
    boolean displayNative = false;

    /**
     * Time of the last accepted "Show" broadcast, in epoch milliseconds; limits show requests to
     * one per minimalShowGap.
     */
    long lastShowCall = 0;
    /**
     * Gap in milliseconds used by both throttles, on requests and on ads actually shown.
     */
    long minimalShowGap = 10000;

    /**
     * Time an interstitial or native dialog was last shown; showAdPossible compares it against
     * minimalShowGap.
     */
    long lastShowCallActual = 0;


    /**
     * Last native ad dialog created by displayNativeAdsDialogAdinCube.
     */
    private Dialog displayedNativeAdsDialog;

    public static ShowAdvertisementAdinCube getInstance() {
        return ourInstance;
    }

    private ShowAdvertisementAdinCube() {
    }

    /**
     * Does nothing beyond storing the activity when advertising is inactive or the activity is
     * finishing, so no listener or receiver is set up in that case.
     */
    public void initialize(final Activity activity) {
        currentActivity = activity;

        if (generalAdvertisementInfos.advertisementActive(activity) && !activity.isFinishing()) {

            // Unregistering first keeps the receiver registered only once when initialize runs
            // again, for example for a new activity.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(showInterstitialAdsReceiver);
            LocalBroadcastManager.getInstance(activity).registerReceiver(showInterstitialAdsReceiver, new IntentFilter("showInterstitialAds"));

            AdinCube.setAppKey(activity.getResources().getString(R.string.adInCubeKey));
            bannerViewAdinCube = activity.findViewById(R.id.adincubeBannerView);
            // Only layouts that contain the banner view get a banner; otherwise bannerViewAdinCube
            // stays null and deactivateAds skips it.
            if (bannerViewAdinCube != null) {
                AdinCube.Banner.load(bannerViewAdinCube);
                bannerViewAdinCube.setEventListener(new AdinCubeBannerEventListener() {
                    @Override
                    public void onLoadError(BannerView bannerView, String error) {

                    }

                    @Override
                    public void onAdLoaded(BannerView bannerView) {
                    }

                    @Override
                    public void onError(BannerView bannerView, String error) {
                    }

                    @Override
                    public void onAdShown(BannerView bannerView) {
                    }

                    @Override
                    public void onAdClicked(BannerView bannerView) {
                    }
                });
            }

            AdinCube.Interstitial.setEventListener(new AdinCubeInterstitialEventListener() {

                @Override
                public void onError(String error) {

                    // When the interstitial reports an error, an active promotion message is shown
                    // in place of the ad.
                    if (new PromotionTest().promotionActive(activity)) {
                        new PromotionTest().displayMessage(activity, false, false);
                    }
                }

                @Override
                public void onAdCached() {
                }

                @Override
                public void onAdShown() {
                    // Records the show time so that a native dialog requested within the next 10
                    // seconds is refused by showAdPossible.
                    setLastAdShownTime();
                    displayNative = false;
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdHidden() {
                    // Follow-up popups run only after the interstitial closes, so they never
                    // appear over the ad.
                    popupDialogs(activity);
                }
            });
            AdinCube.Interstitial.init(activity);

            // Native ads are loaded with this listener in loadInterstital; if initialize has not
            // set it up yet, no load is made.
            adinCubeNativeEventListener = new AdinCubeNativeEventListener() {
                @Override
                public void onLoadError(String error) {
                    if (displayNative) {
                        displayNative = false;
                        AdinCube.Interstitial.show(activity);
                    }
                }
                @Override
                public void onAdLoaded(List<NativeAd> nativeAds) {
                    // Replaces any cached list with the newly loaded ads.
                    nativeAdsListAdinCube = nativeAds;
                    if (displayNative) {
                        displayNative = false;
                        displayNativeAdsDialogAdinCube(activity);
                    }
                }
                @Override
                public void onAdClicked(NativeAd nativeAd) {
                }
            };

        }
    }

    public void forwardGDPRAccepted(Context activity) {
        
    }

    public void forwardGDPRDeclined(Context activity) {
        
    }



    private void loadInterstital() {
        // Loads native ads only when the cache is null or empty, so repeated "Cache" broadcasts do
        // not replace ads that have not been shown yet.
        if (nativeAdsListAdinCube == null || nativeAdsListAdinCube.size() == 0) {
            if (adinCubeNativeEventListener != null) {
                AdinCube.Native.load(currentActivity, adinCubeNativeEventListener);
            }
        }
    }

    private void setLastAdShownTime() {
        lastShowCallActual = System.currentTimeMillis();
    }

    private boolean showAdPossible() {
        // Strict comparison: with an ad shown at 100000 ms, a new one is allowed only once the
        // clock passes 110000 ms.
        return (lastShowCallActual + minimalShowGap < System.currentTimeMillis());
    }

    private void displayNativeAdsDialogAdinCube(final Activity activity) {
        displayNative = false;
        // Needs a cached list and no speed test started in the last 3 seconds; during a speed test
        // the request is simply dropped.
        if (nativeAdsListAdinCube != null && !isMyServiceRunning()) {

            if (showAdPossible()) {
                // The time is recorded before the dialog is built, so the gap applies even if the
                // dialog cannot be shown.
                setLastAdShownTime();
                // Takes the first cached ad and removes it, so each native ad is displayed at most
                // once.
                NativeAd nativeAd = nativeAdsListAdinCube.get(0);
                nativeAdsListAdinCube.remove(0);
                displayedNativeAdsDialog = displayNativeAdAdinCubeDialog(activity, nativeAd);
                if (displayedNativeAdsDialog != null) {
                    displayedNativeAdsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            popupDialogs(activity);
                        }
                    });
                    displayedNativeAdsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // A cancelled dialog is also dismissed, so the dismiss listener shows the follow-up.
                        }
                    });
                }
            }
        } else if (isMyServiceRunning()) {
            displayNative = false;
        }
    }

    private void popupDialogs(final Activity activity) {
        int numberOfSuccessfulTests = AnalyticsEvent.numberOfSuccessfulTests(activity);
        PromotionTest promotionTest = new PromotionTest();

        // The remove-ads funnel needs all four conditions: ads active, popup enabled in settings,
        // the popup not shown before, and enough successful tests; for example, with a threshold
        // of 3, the second successful test is not enough. Failing any of them falls back to the
        // promotion message when a promotion is active.
        if (generalAdvertisementInfos.advertisementActive(activity) && GeneralSettings.removeAdsPopup(activity) && !generalAdvertisementInfos.getRateToRemoveAdsPopupShown(activity) && numberOfSuccessfulTests >= GeneralSettings.removeAdsPopupAfterTests(activity)) {

            // Starts the funnel 500 ms later instead of at once, from the timer's onFinish.
            new CountDownTimer(500, 500) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    new AdsRateFunnel().startFunnel(activity, false);

                }
            }.start();

        } else if (generalAdvertisementInfos.advertisementActive(activity) && promotionTest.promotionActive(activity)) {
            promotionTest.displayMessage(activity, false, false);
        }
    }


    private BroadcastReceiver showInterstitialAdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts are ignored until initialize has stored an activity, and while that
            // activity is finishing.
            if (currentActivity != null && !currentActivity.isFinishing()) {

                // The extras are read as Serializable and cast to boolean, so the sender must put
                // Boolean values; a missing extra is treated as false. "Cache" is checked first
                // and wins when both are true.
                if (intent.getSerializableExtra("Cache") != null && (boolean) intent.getSerializableExtra("Cache")) {

                    loadInterstital();

                } else if (intent.getSerializableExtra("Show") != null && (boolean) intent.getSerializableExtra("Show")) {

                    // Requests within 10 seconds of the last accepted one are dropped and do not
                    // move the timestamp.
                    if (lastShowCall + minimalShowGap < System.currentTimeMillis()) {
                        lastShowCall = System.currentTimeMillis();
                        showInterstitial();
                    }
                }
            }
        }
    };

    private void showInterstitial() {
        if (!isMyServiceRunning()) {
            // Preference order: a ready interstitial, then a cached native ad, then an
            // interstitial show attempt even when the SDK reports it is not ready.
            if (AdinCube.Interstitial.isReady(currentActivity)) {
                AdinCube.Interstitial.show(currentActivity);
            } else if (nativeAdsListAdinCube != null && nativeAdsListAdinCube.size() > 0) {
                displayNativeAdsDialogAdinCube(currentActivity);
            } else {
                AdinCube.Interstitial.show(currentActivity);
            }
        }
    }

    /**
     * Detaches the banner from its parent; a banner that is already detached or was never found is
     * left as it is.
     */
    public void deactivateAds() {
        if (bannerViewAdinCube != null) {
            if (bannerViewAdinCube.getParent() != null) {
                ((ViewGroup) bannerViewAdinCube.getParent()).removeView(bannerViewAdinCube);
            }
        }
    }

    /**
     * destroyActivity, pauseActivity and resumeActivity only remove the banner, and only once
     * advertising has become inactive.
     */
    public void destroyActivity(Activity activity) {
        if (!generalAdvertisementInfos.advertisementActive(activity)) {
            deactivateAds();
        }
    }

    public void pauseActivity(Activity activity) {
        if (!generalAdvertisementInfos.advertisementActive(activity)) {
            deactivateAds();
        }
    }

    public void resumeActivity(Activity activity) {
        if (!generalAdvertisementInfos.advertisementActive(activity)) {
            deactivateAds();
        }
    }

    public Dialog displayNativeAdAdinCubeDialog(final Activity activity, final NativeAd nativeAd) {

        // Returns null for a null or finishing activity; callers must handle a null dialog.
        if (activity != null && !activity.isFinishing()) {
            final Dialog nativeAdAdinCubeDialog = new Dialog(activity);

            nativeAdAdinCubeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            nativeAdAdinCubeDialog.setContentView(R.layout.native_ads_view);
            nativeAdAdinCubeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            ImageView icon = nativeAdAdinCubeDialog.findViewById(R.id.nativeAd_icon);
            AdinCube.Native.setImageBitmap(icon, nativeAd.getIcon());

            TextView title = nativeAdAdinCubeDialog.findViewById(R.id.nativeAd_title);
            title.setText(nativeAd.getTitle());

            TextView description = nativeAdAdinCubeDialog.findViewById(R.id.nativeAd_description);
            description.setText(nativeAd.getDescription());

            ImageView cover = nativeAdAdinCubeDialog.findViewById(R.id.nativeAd_image);
            // Without a cover image the image view is removed from the layout instead of being
            // left empty.
            if (nativeAd.getCover() != null) {
                AdinCube.Native.setImageBitmap(cover, nativeAd.getCover());
            } else {
                cover.setVisibility(View.GONE);
            }

            Button action = nativeAdAdinCubeDialog.findViewById(R.id.nativeAd_action);
            action.setText(nativeAd.getCallToAction());
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The call-to-action button only closes the dialog; the ad itself is not
                    // destroyed here.
                    nativeAdAdinCubeDialog.dismiss();
                }
            });

            ViewGroup layout = nativeAdAdinCubeDialog.findViewById(R.id.nativeAd_layout);
            // Links the whole layout to the ad through the SDK.
            AdinCube.Native.link(layout, nativeAd);

            Button close = nativeAdAdinCubeDialog.findViewById(R.id.nativeAd_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button destroys the native ad before dismissing; both buttons
                    // still trigger the dismiss listener set by the caller.
                    AdinCube.Native.destroy(nativeAd);
                    nativeAdAdinCubeDialog.dismiss();
                }
            });
            if (activity != null && !activity.isFinishing()) {
                try {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // Starts from the window's current attributes, so only the width changes to
                    // full screen; they are applied after show.
                    layoutParams.copyFrom(nativeAdAdinCubeDialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    nativeAdAdinCubeDialog.show();
                    nativeAdAdinCubeDialog.getWindow().setAttributes(layoutParams);
                } catch (Exception ignored) {
                }
            }
            return nativeAdAdinCubeDialog;
        } else {
            return null;
        }

    }

    /**
     * Epoch milliseconds of the last speedTestStarted call; 0 means no test has started, so
     * isMyServiceRunning is false.
     */
    long lastStartedSpeedTest = 0;

    public void speedTestStarted() {
        lastStartedSpeedTest = System.currentTimeMillis();
    }

    // A speed test counts as running for 3 seconds after it was started
    private boolean isMyServiceRunning() {
        return (lastStartedSpeedTest + 3000 >= System.currentTimeMillis());
    }


}
