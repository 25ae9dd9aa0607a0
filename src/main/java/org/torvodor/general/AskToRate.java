/*
 * Runs the app's rating flow and keeps its bookkeeping in SharedPreferences. rate() sends beta
 * builds to a support email. Other builds get a store listing, the in-app review or the store
 * page, and are then marked as rated for the user and the current version; full-screen ads may
 * also be switched off. The static helpers read and write the "Statistics" and "AskToRate" files:
 * whether and for which version the user rated, how often the prompt was shown, and the
 * successful-test count and time of the last showing. The after-test popup logic compares those
 * values against its thresholds.
 */
package org.torvodor.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;

import org.torvodor.advertisement.AdsRemoveFunnelEntry;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;

public class AskToRate {

    /**
     * Used by rate() to check and change the full-screen ad state.
     */
    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

    //do the rating actions
    public void rate(Activity act){
        if (isBeta(act)){
            // The recipient comes from the "emailAndroid" setting and falls back to the support
            // address resource when that key is absent.
            String email = act.getSharedPreferences("Settings", act.MODE_PRIVATE).getString("emailAndroid",act.getResources().getString(R.string.settingsSupportEmail));
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            //insert a email address
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {email});
            //give a subject
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, act.getResources().getString(R.string.settingsSupportEmailSubject));
            //with an empty text body
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            //send the email
            act.startActivity(Intent.createChooser(emailIntent, ""));
        }else {
            Amazon amazon = new Amazon();
            // When this flag is on, the store listing opens as a view intent in place of either
            // review path.
            if (amazon.amazonActive()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=org.torvodor.speedspotspeedtest"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);

            }
            else {
                //show rate in app
                if (GeneralSettings.rateInApp(act)){
                    inAppReview(act);
                }else {
                    googlePlayReview(act);
                }
            }

            //write to settings that we have rated
            act.getSharedPreferences("Settings", act.MODE_PRIVATE).edit().putBoolean("AskToRate", false).apply();
            act.getSharedPreferences("Statistics", act.MODE_PRIVATE).edit().putBoolean("Rated", true).apply();
            setThisVersionRated(act);
            // This happens only when the setting allows it and full-screen ads are currently on.
            // The advertisement value is stored both as an analytics user property and in the
            // "UserProperties" file, with AdsSet marked true.
            if (GeneralSettings.rateToRemoveAds(act) && generalAdvertisementInfos.fullScreenAdsActive(act)){
                generalAdvertisementInfos.setAdvertisementStatus(act, false, true);
                UserProperty.set(act, UserPropertyNames.advertisement, "ads_removed_rate");
                act.getSharedPreferences("UserProperties", act.MODE_PRIVATE).edit().putBoolean("AdsSet", true ).apply();
                act.getSharedPreferences("UserProperties", act.MODE_PRIVATE).edit().putString("advertisement", "ads_removed_rate").apply();
            }
        }
    }

    //check if we allready have rated
    public static boolean isRated(Context con){
        // A null context reads as not rated.
        if (con != null){
            return con.getSharedPreferences("Statistics", con.MODE_PRIVATE).getBoolean("Rated", false);
        }else{
            return false;
        }
    }

    public static boolean thisVersionRated(Context con){
        // The different defaults (-1 and -2) make this false while neither key exists. After
        // setThisVersionRated the two values match until VersionNumber changes, e.g. 3.1 stored as
        // rated stops matching once VersionNumber becomes 3.2.
        return con.getSharedPreferences("Statistics", con.MODE_PRIVATE).getFloat("VersionNumber",-1) == con.getSharedPreferences("Statistics", con.MODE_PRIVATE).getFloat("lastRatedVersionNumber",-2);
    }

    public static void setThisVersionRated(Context con){
        // Copies the current VersionNumber. If that key is absent, -1 is stored, which then equals
        // VersionNumber's own default of -1.
        float versionNumber = con.getSharedPreferences("Statistics", con.MODE_PRIVATE).getFloat("VersionNumber",-1);
        con.getSharedPreferences("Statistics", con.MODE_PRIVATE).edit().putFloat("lastRatedVersionNumber",versionNumber).apply();
    }

    public static void checkAndSetLastShown(Context con){
        // Records the last showing only when the funnel reports the prompt as shown and only while
        // LastShownTests is absent, so calls after the first recording write nothing.
        if (new AdsRemoveFunnelEntry().askToRateShown(con) && !isAskToRateLastShownSet(con)){
            setAskToRateLastShownTests(con);
            increaseNumberOfAskToRateShown(con);
            setAskToRateLastShownTime(con);
        }
    }

    //check if the last shown has allready been written
    private static boolean isAskToRateLastShownSet(Context con){
        if (con != null){
            return con.getSharedPreferences("AskToRate", con.MODE_PRIVATE).contains("LastShownTests");
        }else{
            // Returning true for a null context makes checkAndSetLastShown skip its writes.
            return true;
        }
    }

    //store the number of successful tests at the time the rating was shown
    public static void setAskToRateLastShownTests(Context con){
        if (con != null){
            con.getSharedPreferences("AskToRate", con.MODE_PRIVATE).edit().putInt("LastShownTests", AnalyticsEvent.numberOfSuccessfulTests(con)).apply();
        }
    }

    //get the number of successful tests at the time the rating was last shown
    public static int askToRateLastShownTests(Context con){
        if (con != null){
            return con.getSharedPreferences("AskToRate", con.MODE_PRIVATE).getInt("LastShownTests", 0);
        }else{
            // For a null context this returns 9999, so a "tests since last shown" check would need
            // the threshold plus 9999 successful tests.
            return  9999;
        }
    }

    //increase how many times the rating has been shown
    public static void increaseNumberOfAskToRateShown(Context con){
        if (con != null){
            int ntimes = numberOfAskToRateShown(con) + 1;
            // The count is stored only while below 9999, so it stops at 9998.
            if (ntimes < 9999){
                con.getSharedPreferences("AskToRate", con.MODE_PRIVATE).edit().putInt("numberOfRatesShown", ntimes).apply();
            }
        }
    }

    //get how many times the rating has been shown
    public static int numberOfAskToRateShown(Context con){
        if (con != null){
            return con.getSharedPreferences("AskToRate", con.MODE_PRIVATE).getInt("numberOfRatesShown", 0);
        }else{
            return 9999;
        }
    }

    public static void setAskToRateLastShownTime(Context con){
        if (con != null){
            con.getSharedPreferences("AskToRate", con.MODE_PRIVATE).edit().putLong("LastShownMillis", System.currentTimeMillis()).apply();
        }
    }

    public static long askToRateLastShownTime(Context con){
        if (con != null){
            // The default is 0 when the prompt was never shown, which makes any "time since last
            // shown" threshold already met.
            return con.getSharedPreferences("AskToRate", con.MODE_PRIVATE).getLong("LastShownMillis", 0);
        }else{
            // For a null context "now" is returned, so elapsed-time checks see no time passed.
            return System.currentTimeMillis();
        }
    }

    //check if the current build is beta
    public static boolean isBeta(Context con){
        boolean isBeta;
        if (con == null){
            isBeta = false;
        }else {
            // Beta status is a build resource flag, not a stored setting.
            isBeta = con.getResources().getBoolean(R.bool.isBeta);
        }
        return isBeta;
    }

    public void googlePlayReview(Activity act){
        // The rate event and the rated user property are recorded before the store page opens, so
        // they are logged even when no app handles the URL and nothing opens.
        AnalyticsEvent.log(act, AnalyticsEventNames.rate, null, true, true);
        UserProperty.set(act, UserPropertyNames.rated,"rated");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(act.getResources().getString(R.string.PlaystoreUrl)));
        // startActivity is skipped when no installed app resolves the intent, because it would
        // otherwise throw.
        if (intent.resolveActivity(act.getPackageManager()) != null) {
            act.startActivity(intent);
        }
    }

    public void inAppReview(Activity act){
        ReviewManager manager = ReviewManagerFactory.create(act);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // requestReviewFlow is asynchronous. On failure the listener logs it and falls back to the
        // store page.
        request.addOnCompleteListener(task -> {
            if(task.isSuccessful()) {
                // The flow's completion is timed to tell a dialog that was shown from one that
                // returned at once.
                long start = System.nanoTime();
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(act, reviewInfo);
                flow.addOnCompleteListener(reviewResult -> {
                    long duration = (System.nanoTime() - start) / 1000 / 1000;
                    // Nanoseconds divided by 1000 twice give milliseconds. A flow ending after 350
                    // ms counts as failed and opens the store page; one lasting 4 s logs success
                    // and marks the user rated.
                    if (duration < 1000) {
                        AnalyticsEvent.log(act, AnalyticsEventNames.rate_in_app_failed_short, null, true, true);
                        googlePlayReview(act);
                    }else {
                        AnalyticsEvent.log(act, AnalyticsEventNames.rate_in_app_success, null, true, true);
                        AnalyticsEvent.log(act, AnalyticsEventNames.rate, null, true, true);
                        UserProperty.set(act, UserPropertyNames.rated,"rated");
                    }
                });
            } else {
                AnalyticsEvent.log(act, AnalyticsEventNames.rate_in_app_failed, null, true, true);
                googlePlayReview(act);
            }
        });
    }

}
