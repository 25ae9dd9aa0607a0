/*
 * Tracks a remove-ads promotion by counting completed tests in the "Promotions" preferences; once
 * enough are done, the ads are removed and the user is asked for a rating. addTest increments the
 * counter and pushes a reset deadline forward, so the count restarts if the user pauses too long.
 * displayMessage reads the same counter to choose between an intro dialog, a progress toast, a
 * last-test toast or the final hand-off to RemoveAdsForRating. Thresholds and the reset window
 * come from GeneralSettings, and counting and display first require promotionActive.
 */
package org.torvodor.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.advertisement.RemoveAdsForRating;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;

public class PromotionTest {

    /**
     * Returns the stored count only while the reset deadline has not passed; after it, the count
     * reads as 0, so the next addTest writes 1.
     */
    private int testsDone(Context context)
    {
        if(System.currentTimeMillis() <= resetTimeInMillis(context) && context != null)
            return context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).getInt("PromTestTests", 0);
        return 0;
    }

    private long resetTimeInMillis(Context context)
    {
        // With no stored deadline, the default lies in the future, so a fresh counter is treated
        // as still running.
        if(context != null)
            return context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).getLong("PromTestReset", System.currentTimeMillis() + timeToFinishMillis(context));
        return System.currentTimeMillis() + timeToFinishMillis(context);
    }

    private void updateResetTime(Context context)
    {
        // Called on every counted test, so the deadline is a sliding window: with a 30-minute
        // setting, a test 31 minutes after the previous one starts the count again.
        if(context != null)
            context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).edit().putLong("PromTestReset", (System.currentTimeMillis() + timeToFinishMillis(context))).apply();
    }

    private int totalTestsToFinish(Context context)
    {
        return GeneralSettings.promotionTestNumber(context);
    }

    private boolean promotionVisible(Context context)
    {
        // Reads the stored count directly, without the deadline check used by testsDone, and
        // compares it with the promotionTestAfter threshold.
        return context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).getInt("PromTestTests", 0) >= GeneralSettings.promotionTestAfter(context) ? true : false;
    }

    public long timeToFinishMillis(Context context)
    {
        if(promotionActive(context))
            return GeneralSettings.promotionTestResetTimeInMinutes(context) * 60L * 1000L;
        return 0;
    }

    public int testsLeftToPromotion(Context context)
    {
        if(promotionActive(context))
        {
            // Clamped at 0 so a count past the target never gives a negative value, while -1 below
            // signals an inactive promotion; for example, 10 needed and 12 done gives 0.
            int testsLeft = totalTestsToFinish(context) - testsDone(context);
            if(testsLeft < 0)
                testsLeft = 0;
            return testsLeft;
        }
        return -1;
    }

    public boolean isNewInstall(Context context)
    {
        if(context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getBoolean("NewInstall", false))
            return true;
        return false;
    }

    public boolean promotionActive(Context context)
    {
        // "PromTest" defaults to true, so the promotion stays on until setPromotionActive(false)
        // is stored; it also needs the settings flag and active advertisement.
        if(context != null
        && GeneralSettings.promotionTest(context)
        && context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).getBoolean("PromTest", true)
        && new GeneralAdvertisementInfos().advertisementActive(context))
        {
            // When the promotion is limited to new installs, the "NewInstall" flag in "Statistics"
            // must be set, otherwise false is returned.
            if(GeneralSettings.promotionTestNewInstallsOnly(context))
            {
                if(isNewInstall(context))
                    return true;
            }
            else
                return true;
        }
        return false;
    }

    public void setPromotionActive(Context context, boolean active)
    {
        if(context != null)
            context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).edit().putBoolean("PromTest", active).apply();
    }

    public void addTest(Context context)
    {
        if(promotionActive(context))
        {
            int testsDone = testsDone(context);
            testsDone = testsDone + 1;
            // The count was read before the deadline is extended, so the expiry check still uses
            // the old deadline and an expired count restarts at 1.
            updateResetTime(context);
            if(context != null)
                context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).edit().putInt("PromTestTests", testsDone).apply();
        }
    }

    public boolean displayMessage(Activity activity, boolean messageTop, boolean promotionVisible)
    {
        // The stored count must reach promotionTestAfter and the promotion must be active before
        // anything is shown; true tells the caller a message or the hand-off happened.
        if(activity != null && !activity.isFinishing() && promotionVisible(activity) && promotionActive(activity))
        {
            if(messageTop)
            {
                // The top dialog only appears for the first three counts from the threshold on:
                // with promotionTestAfter 3, that is counts 3 to 5.
                if(GeneralSettings.promotionTestPopupBeforeAds(activity)
                && testsDone(activity) <= GeneralSettings.promotionTestAfter(activity)+2)
                {
                    displayMessageDialog(activity, messageTop, promotionVisible);
                    return true;
                }
            }
            else
            {
                // Past that window, the bottom slot shows progress: one test left gives the
                // last-test toast, and none left ends the promotion.
                if(testsDone(activity) > GeneralSettings.promotionTestAfter(activity)+2)
                {
                    if(testsLeftToPromotion(activity) == 1)
                    {
                        displayToastFinal(activity, promotionVisible);
                        return true;
                    }
                    else if(testsLeftToPromotion(activity) == 0)
                    {
                        // Deactivating first makes promotionActive false, so testsLeftToPromotion
                        // returns -1 and no later call repeats this step.
                        setPromotionActive(activity, false);
                        new RemoveAdsForRating().removeAdsThenAskForRating(activity, "PromotionTest-SkipLastAd:"+GeneralSettings.promotionTestSkipLastAd(activity));
                        return true;
                    }
                    else
                    {
                        displayToastMidPromotion(activity, promotionVisible);
                        return true;
                    }
                }
                else if(GeneralSettings.promotionTestPopupBeforeAds(activity) && !promotionVisible)
                    return false;
                else
                {
                    // Reached within the window when popups before ads are off or the caller
                    // passes true; with popups on and false passed, false is returned instead.
                    displayMessageDialog(activity, messageTop, promotionVisible);
                    return true;
                }
            }
        }
        return false;
    }

    private void displayMessageDialog(Context context, boolean messageTop, boolean promotionVisible)
    {
        // The dialog is modal: cancel and outside-touch dismissal are off, so only the OK button
        // closes it, and the window background is transparent so only the inflated layout is
        // drawn.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.promotion_test_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView promotionTitle = (TextView)dialog.findViewById(R.id.promotion_test_title);
        promotionTitle.setText(context.getString(R.string.RemoveAdsPromotionTitle));
        promotionTitle.setVisibility(View.VISIBLE);

        TextView promotionText = (TextView)dialog.findViewById(R.id.promotion_test_text);
        // The start text is formatted with the remaining test count, using Locale.ENGLISH for the
        // number.
        promotionText.setText(String.format(Locale.ENGLISH, context.getString(R.string.RemoveAdsPromotionTextStart), testsLeftToPromotion(context)));
        promotionText.setVisibility(View.VISIBLE);

        Button ok = (Button) dialog.findViewById(R.id.promotion_test_ok);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void displayToastMidPromotion(Activity activity, boolean promotionVisible)
    {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Reuses the dialog layout as a custom toast view, filled with a remove-ads title and the
        // remaining count.
        View layout = inflater.inflate(R.layout.promotion_test_layout, (ViewGroup)activity.findViewById(R.id.promotion_test_layout_root));

        TextView promotionTitle = (TextView)layout.findViewById(R.id.promotion_test_title);
        promotionTitle.setText(activity.getString(R.string.IAP_RemoveAds));
        promotionTitle.setVisibility(View.VISIBLE);

        TextView promotionText = (TextView)layout.findViewById(R.id.promotion_test_text);
        promotionText.setText(String.format(Locale.ENGLISH, activity.getString(R.string.RemoveAdsPromotionTextMid), testsLeftToPromotion(activity)));
        promotionText.setVisibility(View.VISIBLE);

        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    private void displayToastFinal(Activity activity, boolean promotionVisible)
    {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.promotion_test_layout, (ViewGroup)activity.findViewById(R.id.promotion_test_layout_root));

        TextView promotionTitle = (TextView)layout.findViewById(R.id.promotion_test_title);
        promotionTitle.setText(activity.getString(R.string.IAP_RemoveAds));
        promotionTitle.setVisibility(View.VISIBLE);

        TextView promotionText = (TextView)layout.findViewById(R.id.promotion_test_text);
        // Same toast as the mid-promotion one, but with fixed last-test text and no count.
        promotionText.setText(activity.getString(R.string.RemoveAdsPromotionTextLast));
        promotionText.setVisibility(View.VISIBLE);

        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
