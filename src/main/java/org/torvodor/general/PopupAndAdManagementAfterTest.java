/*
 * Decides what follows a finished test. If full-screen ads are on, an interstitial ad is shown.
 * Otherwise the rating part of the ad-removal funnel starts, with the rating prompt delayed by
 * three seconds when ratingNecessary agrees. ratingNecessary compares the counts and times kept by
 * AskToRate with the threshold lists from GeneralSettings.
 */
package org.torvodor.general;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import java.util.List;

import org.torvodor.advertisement.AdsRemoveFunnelEntry;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.settings.GeneralSettings;

public class PopupAndAdManagementAfterTest {
    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

    public void showPopup(Activity activity){
        //check if we have to show ads
        if (generalAdvertisementInfos.fullScreenAdsActive(activity)){
            showAds(activity);
        }else {
            if (ratingNecessary(activity)) {
                ratingDialog(activity);

            } else {
                // Without a rating prompt the funnel still starts, with false passed instead of
                // true.
                new AdsRemoveFunnelEntry().startRatingPartOfFunnel(activity, false);
            }
        }
    }

    private void showAds(Activity activity){
        generalAdvertisementInfos.showInterstitialAds(activity, 1);
    }

    private void ratingDialog (Activity activity){
        //3s later open the messageBox
        new CountDownTimer(3000, 3000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                //ask to rate
                new AdsRemoveFunnelEntry().startRatingPartOfFunnel(activity, true);
            }
        }.start();
    }

    private boolean ratingNecessary(Context con){
        //check if the rate should be shown
        AskToRate.checkAndSetLastShown(con);
        // Returns false for a null context, a disabled popup, or a user who already rated, unless
        // re-asking is on for a version that has not been rated.
        if (con != null && GeneralSettings.askToRatePopup(con) && (!AskToRate.isRated(con) || (GeneralSettings.askToRatePopupRedoForNewVersion(con) && !AskToRate.thisVersionRated(con)))) {
            int numberShown = AskToRate.numberOfAskToRateShown(con);
            List<Long> askAfterMillisList = GeneralSettings.askToRateAfterMillisArray(con);
            List<Integer> askAfterTestsList = GeneralSettings.askToRateAfterTestsArray(con);
            if (askAfterMillisList.size() > 0 && askAfterTestsList.size() > 0) {
                //use the entry for the number of times shown, or the last entry once all are used up
                long askAgainAfterMillis = numberShown >= 0 && numberShown <= askAfterMillisList.size() - 1
                        ? askAfterMillisList.get(numberShown).longValue() : askAfterMillisList.get(askAfterMillisList.size() - 1).longValue();
                long askAgainAfterTests = numberShown >= 0 && numberShown <= askAfterTestsList.size() - 1
                        ? askAfterTestsList.get(numberShown).intValue() : askAfterTestsList.get(askAfterTestsList.size() - 1).intValue();
                int successfulTests = AnalyticsEvent.numberOfSuccessfulTests(con);
                long now = System.currentTimeMillis();
                int lastShownTests = AskToRate.askToRateLastShownTests(con);
                long lastShownTime = AskToRate.askToRateLastShownTime(con);
                //both enough tests and enough time since the last time shown
                if (lastShownTests + askAgainAfterTests <= successfulTests
                        && lastShownTime + askAgainAfterMillis <= now) {
                    return true;
                }
            }
        }
        return false;
    }



}
