/*
 * Shows a full-screen offer to remove ads, either by purchase or for free, and handles each
 * choice. startFunnel skips the offer when a persisted flag says it was already shown, unless
 * forced; removeAdsDialog then builds the dialog, keeps it in removeAdsDialogDialog and sets that
 * flag. The buy button registers a local receiver for "AdsRemoved" that dismisses the dialog held
 * in the field, then opens the purchase screen. The free button turns ads off in preferences and
 * user properties, then opens a confirmation dialog whose buttons start the rating stage of
 * AdsRemoveFunnelEntry after a configured delay.
 */
package org.torvodor.advertisement;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.iap.IAPAdvertisement;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;

public class AdsRemoveFunnel {

	/**
	 * Used to persist the advertisement status and the popup-shown flag.
	 */
	final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

	/**
	 * Holds the open offer dialog so adsRemovedReceiver can close it. The free and dismiss
	 * handlers clear it; the buy handler leaves it set so the broadcast can still find it.
	 */
	Dialog removeAdsDialogDialog = null;

	/**
	 * A null activity does nothing. forceShow skips only the once-per-lifetime check.
	 */
	public void startFunnel(final Activity activity, boolean forceShow) {	
		if (activity == null) {
			return;
		}

		if (!forceShow) {
			// Only once per life time
			if (initialDialogShown(activity)) {
				return;
			}
		}
		
		removeAdsDialog(activity);
	}

	/**
	 * Every dialog in this funnel reuses the ads_remove_funnel layout and only toggles view
	 * visibility and text. setCancelable(false) means back and outside taps do not close it, so
	 * one of the handlers below must run to dismiss it.
	 */
	private void removeAdsDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ads_remove_funnel);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.setCancelable(false);

		Calendar c = Calendar.getInstance();
		SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
		monthFormat.format(c.getTime());

		TextView remove_ads_text = dialog.findViewById(R.id.ads_remove_funnel_title);
		remove_ads_text.setVisibility(View.VISIBLE);
		remove_ads_text.setText(activity.getResources().getString(R.string.RemoveAdsQuestion));

		TextView remove_ads_status = dialog.findViewById(R.id.ads_remove_funnel_text);
		// Body text is the purchase-only message and the free-option message, separated by a blank
		// line.
		remove_ads_status.setText(String.format("%s\n\n%s",
				activity.getResources().getString(R.string.RemoveAdsPurchaseOnlyText),
				activity.getResources().getString(R.string.RemoveAdsFreeOptionTextFullscreen)
		));
		remove_ads_status.setVisibility(View.VISIBLE);

		ImageView image = dialog.findViewById(R.id.ads_remove_funnel_image);
		image.setVisibility(View.VISIBLE);
		image.setImageResource(R.drawable.advertisement);

		Button remove_ads_buttonBuy = dialog.findViewById(R.id.ads_remove_funnel_button_top);
		String removeAdsPricePlaceholder = activity.getString(R.string.IAP_Purchase);
		String removeAdsPrice = IAPAdvertisement.removeAdsPrice(activity);
		// When removeAdsPrice returns null the button shows only the purchase label; otherwise it
		// shows the label and the price separated by a space.
		if (removeAdsPrice != null) {
			removeAdsPricePlaceholder = String.format("%s %s", activity.getString(R.string.IAP_Purchase), removeAdsPrice);
		}
		remove_ads_buttonBuy.setText(removeAdsPricePlaceholder);
		remove_ads_buttonBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The receiver is registered before the purchase screen starts, so an "AdsRemoved"
				// broadcast sent from that screen finds it and closes this offer. Each click
				// registers it again.
				LocalBroadcastManager.getInstance(activity).registerReceiver(adsRemovedReceiver, new IntentFilter("AdsRemoved"));

				AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPromotionPay, null, true, true);

				// The program's remove-ads purchase screen.
				Intent foo = new Intent().setClassName(activity, "org.solvolor.sclibrary.billing.RemoveAdsIAPActivity");
				// The target is resolved by class name at runtime, so startActivity throws
				// ActivityNotFoundException if no activity with that name is declared.
				activity.startActivity(foo);
			}
		});

		Button remove_ads_buttonFree = dialog.findViewById(R.id.ads_remove_funnel_button_mid);
		remove_ads_buttonFree.setText(activity.getString(R.string.RemoveAdsFree));
		remove_ads_buttonFree.setVisibility(View.VISIBLE);
		remove_ads_buttonFree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first so a later "AdsRemoved" broadcast has no dialog to dismiss.
				removeAdsDialogDialog = null;

				// Remove ads setting
				generalAdvertisementInfos.setAdvertisementStatus(activity, false, true);
				// Ads are turned off in two places, through the helper and under "Ads" in the
				// "IAP" preferences; the show-failure path below writes the same two values.
				activity.getSharedPreferences("IAP", 0).edit().putBoolean("Ads", false).apply();

				// Store Ads removed in Firebase user properties
				UserProperty.set(activity, UserPropertyNames.advertisement, "ads_removed_free");
				// Two separate edits of the same file; each apply commits on its own.
				activity.getSharedPreferences("UserProperties", 0).edit().putBoolean("AdsSet", true).apply();
				activity.getSharedPreferences("UserProperties", 0).edit().putString("advertisement", "ads_removed_free").apply();

				// Firebase analytics
				AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPromotionFree, null, true, true);

				// The confirmation dialog opens before this one is dismissed, so the screen does
				// not fall back to the activity in between.
				adsRemovedDialog(activity);	

				dialog.dismiss();
			}
		});

		// The close view and the bottom Dismiss button run the same steps: log the dismiss event,
		// set the popup-shown flag and close. Neither changes the ad status.
		View rate_remove_funnel_dismiss_x = dialog.findViewById(R.id.ads_remove_funnel_dismiss_x);
		rate_remove_funnel_dismiss_x.setVisibility(View.VISIBLE);
		rate_remove_funnel_dismiss_x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAdsDialogDialog = null;

				AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPromotionDismiss, null, true, true);

				// note view
				generalAdvertisementInfos.setRateToRemoveAdsPopupShown(activity, true);

				dialog.dismiss();
			}
		});

		Button rate_remove_funnel_button_bot = dialog.findViewById(R.id.ads_remove_funnel_button_bot);
		rate_remove_funnel_button_bot.setText(activity.getString(R.string.Dismiss));
		rate_remove_funnel_button_bot.setVisibility(View.VISIBLE);
		rate_remove_funnel_button_bot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAdsDialogDialog = null;

				AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPromotionDismiss, null, true, true);

				// note view
				generalAdvertisementInfos.setRateToRemoveAdsPopupShown(activity, true);

				dialog.dismiss();
			}
		});			

		// Stored before show so the receiver can reach the dialog as soon as it is visible.
		removeAdsDialogDialog = dialog;

		// Firebase analytics
		AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPromotionPopup, null, true, true);

		// note view
		setInitialDialogShown(activity);

		// The shown flag is written just before this, so even if show throws the offer will not
		// return without forceShow. On that failure ads are switched off as with the free option,
		// but no user property, event or confirmation follows.
		try {
			dialog.show();
		} catch (Exception e) {
			generalAdvertisementInfos.setAdvertisementStatus(activity, false, true);

			activity.getSharedPreferences("IAP", 0).edit().putBoolean("Ads", false).apply();
		}
	}

	/**
	 * Confirms the free removal. The top and bottom buttons are hidden; the OK button and a tap on
	 * the layout both log an event, schedule the rating stage and close. Exceptions from show are
	 * swallowed, so no rating is scheduled then.
	 */
	private void adsRemovedDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ads_remove_funnel);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.setCancelable(false);

		TextView remove_ads_text = dialog.findViewById(R.id.ads_remove_funnel_title);
		remove_ads_text.setVisibility(View.VISIBLE);
		remove_ads_text.setText(activity.getString(R.string.AdFreeUpgradeRemovedTitle));

		TextView remove_ads_status = dialog.findViewById(R.id.ads_remove_funnel_text);
		String removedText = String.format("%s\n\n%s", activity.getResources().getString(R.string.FullscreenAdsRemoved), activity.getResources().getString(R.string.AdFreeUpgradeRemovedReminder1));
		remove_ads_status.setText(removedText);
		remove_ads_status.setVisibility(View.VISIBLE);

		ImageView image = dialog.findViewById(R.id.ads_remove_funnel_image);
		image.setVisibility(View.VISIBLE);
		image.setImageResource(R.drawable.advertisement_removed_phone);

		Button removeAdsButtonBuy = dialog.findViewById(R.id.ads_remove_funnel_button_top);
		removeAdsButtonBuy.setVisibility(View.GONE);

		Button rate_remove_funnel_button_mid = dialog.findViewById(R.id.ads_remove_funnel_button_mid);
		rate_remove_funnel_button_mid.setText(activity.getString(R.string.OK));
		rate_remove_funnel_button_mid.setVisibility(View.VISIBLE);
		rate_remove_funnel_button_mid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedOk, null);

				startLikeOrRate(activity);

				dialog.dismiss();
			}
		});

		Button rate_remove_funnel_button_bot = dialog.findViewById(R.id.ads_remove_funnel_button_bot);
		rate_remove_funnel_button_bot.setVisibility(View.GONE);

		// A tap anywhere on this layout behaves like OK but logs a different event, so both routes
		// lead to the rating stage.
		View layout = dialog.findViewById(R.id.ads_rate_funnel_layout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedImage, null);

				startLikeOrRate(activity);

				dialog.dismiss();
			}
		});			

		try {
			dialog.show();
		} catch (Exception e) {}	
	}

	/**
	 * A CountDownTimer whose interval equals its total duration calls onFinish once after the
	 * delay; a delay of 3000 ms starts the rating stage after about three seconds. The call is not
	 * forced, so its once-only and test-count checks still apply.
	 */
	private void startLikeOrRate(final Activity activity) {
		// Show a rating pop up depending on delay
		long ratePopupDelay = GeneralSettings.ratePopupDelay(activity);
		CountDownTimer ratingTimer = new CountDownTimer(ratePopupDelay, ratePopupDelay) {
			@Override
			public void onFinish() { 
				AdsRemoveFunnelEntry adsRemoveFunnelEntry = new AdsRemoveFunnelEntry();
				adsRemoveFunnelEntry.startRatingPartOfFunnel(activity, false);
			}

			@Override
			public void onTick(long millisUntilFinished) {}
		};
		ratingTimer.start();
	}

	/**
	 * Ignores the intent's contents; it only closes the offer if the field still holds it.
	 */
	private BroadcastReceiver adsRemovedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (removeAdsDialogDialog != null) {
				removeAdsDialogDialog.dismiss();
			}
		}
	};

	/**
	 * Adds three settings flags to every event. A null bundle is replaced by a new one; a passed
	 * bundle is modified in place.
	 */
	private void sendAnalyticsData(Context context, String event, Bundle parameters) {
		if (parameters == null) {
			parameters = new Bundle();
		}
		parameters.putBoolean("rateFilter", GeneralSettings.rateFilter(context));
		parameters.putBoolean("show_cancel_rate", GeneralSettings.removeAdsPopupShowNoRateButton(context));
		parameters.putBoolean("removeAdsPopupSplit", GeneralSettings.removeAdsPopupSplit(context));

		AnalyticsEvent.log(context, event, parameters, true, true);
	}

	/**
	 * Stores "AdsUpgradeShown" in the "AdsFunnel" preferences; a null context writes nothing.
	 */
	private void setInitialDialogShown(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("AdsFunnel", Context.MODE_PRIVATE);
			sp.edit().putBoolean("AdsUpgradeShown", true).apply();
		}
	}
	
	/**
	 * A null context returns true, so the offer is treated as already shown.
	 */
	private boolean initialDialogShown(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("AdsFunnel", Context.MODE_PRIVATE);
			boolean didShow = sp.getBoolean("AdsUpgradeShown", false);
			return didShow;
		}
		else {
			return true;
		}
	}
}
