/*
 * Builds a speed test result screen as a stack of cards appended to a vertical LinearLayout that
 * the caller supplies, in whatever order the caller invokes the add methods. Most add methods
 * inflate one layout, fill or hide its rows depending on which arguments are null, wire click
 * handlers, and finish with addView, often after addSpacer has put a divider directly above. Two
 * instance receivers are registered on the local broadcast bus through registerWhileAttached, each
 * hiding a button field (remove-ads or hotspot) when its action arrives. The share and connection
 * cards also store callbacks in static fields of FragmentSpeedtest, so a test ID that arrives
 * after the card was built can still enable their buttons. addISPSalesView fills its card from an
 * asynchronous HTTP response whose UI work is posted back to the main thread.
 */
package org.torvodor.speedtestfragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.advertisement.AdsRemoveFunnelEntry;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.advertisement.RemoveAdsDialog;
import org.torvodor.drawing.DrawLineHistogram;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.general.AskToRate;
import org.torvodor.general.GetAttributes;
import org.torvodor.locationservices.AskForPermissions;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.Identifier;
import org.torvodor.speedtest.SCNetworkStats;
import org.torvodor.support.AutoResizeTextView;
import org.torvodor.support.UserCountry;
import org.torvodor.support.VPN;

/**
 * Instances hold only the two receivers and the buttons they hide; the margin cache is static.
 * Cards built by the same instance therefore share one receiver per action and one target button
 * per field.
 */
@SuppressWarnings("ALL")
public class SpeedtestResultViews {

    /**
     * Side overhang in density-independent pixels. It is multiplied by the display density and
     * negated to give spacerMargin, e.g. 16 × 2.0 = 32 px, stored as -32.
     */
    final static int SPACE_SIDE = 16;

    /**
     * Computed the first time any card needs it and then shared by every instance for the rest of
     * the process; null means not yet computed. A negative left and right margin pulls a view
     * outward by that many pixels on both sides.
     */
    static Integer spacerMargin = null;

    /**
     * Remove-ads button of the latest detail card that showed it; adsRemovedReceiver hides
     * whichever button this points to when the broadcast arrives, so a newer card replaces the
     * older target.
     */
    Button removeAdsButton = null;

    /**
     * Registered for the local AdsRemoved action through registerWhileAttached; on receipt it
     * hides the remove-ads button in place, without rebuilding the card.
     */
    private BroadcastReceiver adsRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(removeAdsButton != null)
                removeAdsButton.setVisibility(View.GONE);
        }
    };

    /**
     * Inflates the divider, appends it to the parent and returns it so callers can hide it
     * together with the card that follows, as addRatingView, addNoLocationPermissionsView and
     * addISPSalesView do.
     */
    public View addSpacer(Activity activity, LinearLayout parentView) {

        View spacerView = activity.getLayoutInflater().inflate(R.layout.speedtest_result_spacer, null);
        // The view is added before its margins are read: inflating with a null root leaves
        // getLayoutParams() null, and only addView makes the LinearLayout assign default params,
        // which are MarginLayoutParams.
        parentView.addView(spacerView);

        try
        {
            // Example: density 2.625 gives 16 × 2.625 = 42.0, negated and cast to -42 px. The
            // value is kept even if a later activity runs with another density, because it is only
            // computed while null.
            if(spacerMargin == null)
                spacerMargin = (int)-(SPACE_SIDE * activity.getResources().getDisplayMetrics().density);
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) spacerView.getLayoutParams();

            // setMargins writes all four sides, so top and bottom become 0 whatever the params
            // held before; only left and right get the overhang.
            margins.setMargins(spacerMargin, 0, spacerMargin, 0);
            // requestLayout makes the parent measure again with the new margins. Any exception,
            // such as a failed cast when the params are not margin params, is swallowed and the
            // spacer keeps its default margins.
            spacerView.requestLayout();
        }catch (Exception e){}


        return spacerView;
    }

    /**
     * Appends the end-space layout as inflated, without the negative side margins that addSpacer
     * applies.
     */
    public void addEndSpace(Activity activity, LinearLayout parentView) {
        parentView.addView(activity.getLayoutInflater().inflate(R.layout.speedtest_result_end_space, null));
    }

    /**
     * Appends the banner-space layout as inflated, with no margin change and no content filled in.
     */
    public void addStartBannerSpace(Activity activity, LinearLayout parentView) {
        parentView.addView(activity.getLayoutInflater().inflate(R.layout.speedtest_speecheck_banner, null));
    }

    /**
     * Builds the main values card. Ping, download and upload blocks each disappear entirely when
     * their main value is null. Their secondary fields (unit, colour, graph, fluctuation, data
     * amount) are optional and keep the layout's default text when null. retestClickListener also
     * acts as the switch for the button row: without it neither the retest nor the remove-ads
     * button is configured.
     */
    public void addDetailedValuesResultView(final Activity activity, LinearLayout parentView,
                                            View.OnClickListener retestClickListener,
                                            Integer pingValue, String pingUnit, Integer pingColor,
                                            Float downloadMBits, String downloadUnit, Integer downloadColor, ArrayList<Float> downloadGraph, Float downloadFluctuation, Long downloadDataAmount,
                                            Float uploadMBits, String uploadUnit, Integer uploadColor, ArrayList<Float> uploadGraph, Float uploadFluctuation, Long uploadDataAmount,
                                            String ip, String provider) {

        // Inflated with a null root and filled while detached; it is added to the parent only at
        // the end, after every row has been set.
        View detailedValues = activity.getLayoutInflater().inflate(R.layout.speedtest_result_detail_values, null);

        //Ping
        if(pingValue != null) {

            TextView pingValueView = detailedValues.findViewById(R.id.speedtest_ping_value);
            // Ping is shown as a whole number in milliseconds-style integer form, e.g. 23 → "23";
            // the English locale keeps the digits ASCII on every device.
            pingValueView.setText(String.format(Locale.ENGLISH, "%d", pingValue));
            if(pingColor != null)
                pingValueView.setTextColor(pingColor);

            TextView pingUnitView = detailedValues.findViewById(R.id.speedtest_ping_unit);
            if(pingUnit != null)
                pingUnitView.setText(pingUnit);


        } else {
            detailedValues.findViewById(R.id.speedtest_ping_layout).setVisibility(View.GONE);
        }


        //Download
        if(downloadMBits != null) {

            TextView downloadValueView = detailedValues.findViewById(R.id.speedtest_download_value);
            // Two decimals with an English locale, so the separator is always a dot: 93.456 →
            // "93.46".
            downloadValueView.setText(String.format(Locale.ENGLISH, "%.2f", downloadMBits));
            if(downloadColor != null)
                downloadValueView.setTextColor(downloadColor);

            TextView downloadUnitView = detailedValues.findViewById(R.id.speedtest_download_unit);
            if(downloadUnit != null)
                downloadUnitView.setText(downloadUnit);


            // The histogram container is looked up even without a graph; it then simply stays
            // empty.
            LinearLayout downloadHistogramLayout = detailedValues.findViewById(R.id.speedtest_download_fluctuation_histogram);

            if(downloadGraph != null) {
                // DrawLineHistogram draws the per-sample speed list inside the container, added as
                // its child view.
                downloadHistogramLayout.addView(new DrawLineHistogram(activity, downloadGraph, null, null, 100));
            }
            TextView downloadFluctuationView = detailedValues.findViewById(R.id.speedtest_download_fluctuation_value);
            if(downloadFluctuation != null) {
                // The fluctuation ratio, as produced by calculateFluctuation, is scaled to percent
                // and truncated toward zero: 0.237 → 23.7 → "23%".
                downloadFluctuationView.setText(String.format("%d%%",(int)(downloadFluctuation * 100)));
            }

            TextView downloadDataView = detailedValues.findViewById(R.id.speedtest_download_data_value);
            if(downloadDataAmount != null) {
                // bytesToMB uses decimal megabytes: 2,500,000 bytes → 2.5 → "2.50". No Locale is
                // passed here, so the device locale chooses the separator and some devices show
                // "2,50".
                downloadDataView.setText(String.format("%.2f", bytesToMB(downloadDataAmount)));
            }



        } else {
            // A null download value hides the whole download block, including its histogram,
            // fluctuation and data rows, even if those arguments were given.
            detailedValues.findViewById(R.id.speedtest_download_layout).setVisibility(View.GONE);
        }


        //Upload
        if(uploadMBits != null) {

            // Mirrors the download block field by field, using the upload arguments and the upload
            // view IDs.
            TextView uploadValueView = detailedValues.findViewById(R.id.speedtest_upload_value);
            uploadValueView.setText(String.format(Locale.ENGLISH, "%.2f", uploadMBits));
            if(uploadColor != null)
                uploadValueView.setTextColor(uploadColor);

            TextView uploadUnitView = detailedValues.findViewById(R.id.speedtest_upload_unit);
            if(uploadUnit != null)
                uploadUnitView.setText(uploadUnit);

            LinearLayout uploadHistogramLayout = detailedValues.findViewById(R.id.speedtest_upload_fluctuation_histogram);

            if(uploadGraph != null) {
                uploadHistogramLayout.addView(new DrawLineHistogram(activity, uploadGraph, null, null, 100));
            }
            TextView uploadFluctuationView = detailedValues.findViewById(R.id.speedtest_upload_fluctuation_value);
            if(uploadFluctuation != null) {
                uploadFluctuationView.setText(String.format("%d%%",(int)(uploadFluctuation * 100)));
            }
            TextView uploadDataView = detailedValues.findViewById(R.id.speedtest_upload_data_value);
            if(uploadDataAmount != null) {
                uploadDataView.setText(String.format("%.2f", bytesToMB(uploadDataAmount)));
            }

        } else {
            detailedValues.findViewById(R.id.speedtest_upload_layout).setVisibility(View.GONE);
        }

        //External IP
        TextView externalIpValueView = detailedValues.findViewById(R.id.speedtest_external_ip_value);
        View externalIpLayoutView = detailedValues.findViewById(R.id.speedtest_external_ip_layout);
        // The external IP and provider rows are independent of the speed blocks; each is hidden on
        // its own when its string is null.
        if(ip != null)
        {
            externalIpValueView.setText(ip);
        } else
        {
            externalIpLayoutView.setVisibility(View.GONE);
        }

        //Mobile Provider
        TextView providerValueView = detailedValues.findViewById(R.id.speedtest_provider_value);
        View providerLayoutView = detailedValues.findViewById(R.id.speedtest_provider_layout);
        if(provider != null)
        {
            providerValueView.setText(provider);
        } else
        {
            providerLayoutView.setVisibility(View.GONE);
        }

        //VPN info and button
        if(GeneralSettings.vpnShow(activity) && !new VPN().isConnectedToVPN() &&  new GeneralAdvertisementInfos().advertisementActive(activity))
        {
            // The VPN offer appears only when all three hold: the GeneralSettings flag allows it,
            // the device is not already on a VPN, and ads are active. Otherwise the block is set
            // to GONE explicitly.
            detailedValues.findViewById(R.id.speedtest_vpn_layout).setVisibility(View.VISIBLE);

            Button vpnButton = detailedValues.findViewById(R.id.speedtest_vpn_button);

            vpnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read at click time, not when the card is built, so a settings
                    // value that changes in between is used.
                    String vpnUrl = GeneralSettings.vpnURL(activity);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(vpnUrl));
                    // With no app able to handle the URL, startActivity throws
                    // ActivityNotFoundException; it is caught and printed, so the tap does nothing
                    // instead of crashing.
                    try{
                        activity.startActivity(i);
                    } catch(Exception e) {
                       e.printStackTrace();
                    }
                }
            });
        } else
            detailedValues.findViewById(R.id.speedtest_vpn_layout).setVisibility(View.GONE);

        // When no retest listener is passed, both the retest and remove-ads buttons keep the
        // visibility set in the layout and get no click handler.
        if(retestClickListener != null) {
            Button repeatButton = detailedValues.findViewById(R.id.speedtest_result_button_retest);
            repeatButton.setVisibility(View.VISIBLE);
            repeatButton.setOnClickListener(retestClickListener);

            Button removeButton = detailedValues.findViewById(R.id.speedtest_result_button_remove_ads);

            if(new GeneralAdvertisementInfos().advertisementActive(activity)) {
                removeButton.setVisibility(View.VISIBLE);
                // Remembering the button lets adsRemovedReceiver hide it later;
                // registerWhileAttached keeps the receiver active only while this button is
                // attached to a window.
                removeAdsButton = removeButton;
                registerWhileAttached(activity, removeButton, adsRemovedReceiver, "AdsRemoved");
            }
            else
                removeButton.setVisibility(View.GONE);

            // The handler is set even when the button was hidden; a GONE view receives no taps, so
            // it has no effect then.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Two paths: with the remove-ads popup setting on and full-screen ads active,
                    // the funnel flow starts; otherwise the RemoveAdsDialog activity opens
                    // directly.
                    if(GeneralSettings.removeAdsPopup(activity) && new GeneralAdvertisementInfos().fullScreenAdsActive(activity)) {
                        AdsRemoveFunnelEntry removeFunnelEntry = new AdsRemoveFunnelEntry();
                        removeFunnelEntry.startFunnel(activity, true);
                    } else {
                        Intent removeAdsIntent = new Intent(activity, RemoveAdsDialog.class);
                        activity.startActivity(removeAdsIntent);
                    }
                }
            });
        }

        // Added last, so the parent lays out the card once with all rows already final.
        parentView.addView(detailedValues);
    }

    /**
     * Converts bytes to decimal megabytes (10^6 bytes, not 2^20): 2,500,000 → 2.5 and 750,000 →
     * 0.75.
     */
    private float bytesToMB(long bytes)
    {
        return (float)(((double)(float)bytes) / 1000 / 1000 );
    }

    /**
     * Shows the star rating widget unless the GeneralSettings flag disables it or this app version
     * was already rated. history selects the history-screen variant of every analytics event;
     * addSpace adds a divider above the widget, which is hidden together with it after a rating.
     */
    public void addRatingView(final Activity activity, LinearLayout parentView, final boolean history, boolean addSpace) {

        if(!GeneralSettings.rateWidgetActive(activity))
            return;

        if(AskToRate.thisVersionRated(activity))
            return;

        final View ratingWidget = activity.getLayoutInflater().inflate(R.layout.rating_widget, null);

        // Created before the widget is added, so the divider sits above it; null when no divider
        // was requested, which the rating handler checks before hiding it.
        final View spacer;
        if(addSpace)
            spacer = addSpacer(activity, parentView);
        else
            spacer = null;

        // One Bundle serves both the display event and the later rating event: the description
        // flag put below travels with both, while min_rating_for_redirect is added only when a
        // rating is made.
        final Bundle parameters = new Bundle();

        RatingBar ratingBar = (RatingBar) ratingWidget.findViewById(R.id.rating_widget_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // fromUser filters out rating changes made from code, so only a real touch hides
                // the widget and logs an event.
                if(fromUser) {

                    ratingWidget.setVisibility(View.GONE);

                    if(spacer != null)
                        spacer.setVisibility(View.GONE);

                    //firebase event
                    int minRating = GeneralSettings.rateWidgetMinimumStarsForRate(activity);
                    parameters.putInt("min_rating_for_redirect", minRating);
                    // Marked as rated before any redirect and whatever the number of stars, so the
                    // widget does not return for this version even if the user leaves the store or
                    // the support dialog.
                    AskToRate.setThisVersionRated(activity);

                    // Buckets by lower bound, so half stars fall into the lower bucket: 4.5 →
                    // 4-star event, 0.5 or 0 → 1-star event. The user property records the same
                    // bucket as the event.
                    if(rating >= 5) {

                        if(!history) {
                            AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidget5Star, parameters, true, true);
                        } else {
                            AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidget5Star, parameters, true, true);
                        }

                        //User Property
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "5_stars");
                    }
                    else if(rating >= 4) {

                        if(!history) {
                            AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidget4Star, parameters, true, true);
                        } else
                            AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidget4Star, parameters, true, true);

                        //User Property
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "4_stars");
                    }
                    else if(rating >= 3) {

                        if(!history) {
                            AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidget3Star, parameters, true, true);
                        } else
                            AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidget3Star, parameters, true, true);

                        //User Property
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "3_stars");
                    }
                    else if(rating >= 2) {

                        if(!history) {
                            AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidget2Star, parameters, true, true);
                        } else
                            AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidget2Star, parameters, true, true);

                        //User Property
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "2_stars");
                    }
                    else {

                        if(!history) {
                            AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidget1Star, parameters, true, true);
                        } else
                            AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidget1Star, parameters, true, true);

                        //User Property
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "1_stars");
                    }

                    // Example: with a minimum of 4, a 4- or 5-star rating goes to AskToRate.rate,
                    // while 3 stars opens the support dialog instead.
                    if(rating >= minRating)
                        new AskToRate().rate(activity);
                    else
                        ratingSupport(activity, history);
                }
            }
        });


        TextView description = (TextView) ratingWidget.findViewById(R.id.rating_widget_description);
        // The same setting decides both the description's visibility and the boolean logged with
        // the events.
        if(GeneralSettings.rateWidgetDescriptionActive(activity)) {
            description.setVisibility(View.VISIBLE);
            parameters.putBoolean("description", true);
        }
        else {
            description.setVisibility(View.GONE);
            parameters.putBoolean("description", false);
        }

        // The display event is logged as soon as the widget is built, before any interaction, with
        // the description flag already in the bundle.
        if(!history) {
            AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidget, parameters, true, true);
        } else
            AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidget, parameters, true, true);

        // The widget is added after its optional divider, so the pair appears in that order in the
        // parent.
        parentView.addView(ratingWidget);
    }

    /**
     * Called by the rating widget when the stars fall below the configured minimum; offers to
     * email support or to ignore. Returns at once for a null or finishing activity, since a dialog
     * needs a live window.
     */
    public void ratingSupport(final Activity activity, final boolean history) {

        if(activity == null || activity.isFinishing())
            return;

        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_ads_dialog_split_support);
        // WRAP_CONTENT sizing with a transparent window background lets the layout's own shape
        // show instead of the default dialog frame.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //transparent background

        Button ignoreButton = dialog.findViewById(R.id.buttonCancel);
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Ignoring only closes the dialog; no analytics event is logged on this path.
                dialog.dismiss();
            }
        });

        Button supportButton = dialog.findViewById(R.id.buttonSupport);
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(activity != null) {

                    if(history)
                        AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidgetSupport, null, true, true);
                    else
                        AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidgetSupport, null, true, true);

                    // The support address comes from the "Settings" preferences key emailAndroid,
                    // falling back to the string resource when the key is absent.
                    SharedPreferences mSpeedcheckSettings = activity.getSharedPreferences("Settings", 0);
                    String supportEmail = mSpeedcheckSettings.getString("emailAndroid",activity.getResources().getString(R.string.settingsSupportEmail));

                    // ACTION_SEND with text/plain plus EXTRA_EMAIL and EXTRA_SUBJECT prefills
                    // recipient and subject; the chooser lists any app that accepts plain text,
                    // not only mail clients.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                    //set the type
                    emailIntent.setType("text/plain");
                    //add recipient and subject
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{supportEmail});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,activity.getResources().getString(R.string.settingsSupportEmailSubject));

                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    //start the email client
                    try {
                        // Failure to start the chooser is ignored; the dialog is dismissed
                        // afterwards either way.
                        activity.startActivity(Intent.createChooser(emailIntent, ""));
                    } catch(Exception e) {

                    }
                }
                dialog.dismiss();
            }
        });

        // Checked again right before show, because show() on a finishing activity's window throws;
        // any remaining exception is absorbed by the catch.
        if(activity != null && !activity.isFinishing())
        {
            try
            {
                dialog.show();
            } catch(Exception e){}
        }
    }

    /**
     * Builds the per-use-case quality card from five ratings on the 0 to 5 scale that
     * setQualityPoints understands. A null rating hides its row, and each shown row opens an
     * explanatory dialog when tapped.
     */
    public void addInternetQuality(final Activity activity, LinearLayout parentView,
                                   Integer email, Integer browsing, Integer game, Integer stream, Integer videochat,
                                   boolean addSpace) {

        View internetQuality = activity.getLayoutInflater().inflate(R.layout.speedtest_result_internet_quality, null);

        if(email != null) {

            ImageView emailIconView = internetQuality.findViewById(R.id.internet_quality_icon_email);

            //Click Hidden view for Popup
            View hiddenEmail = internetQuality.findViewById(R.id.internet_quality_email);
            // The row container itself takes the tap and passes the type key that
            // internetQualityDialog matches.
            hiddenEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    internetQualityDialog(activity, "email");
                }
            });


            ImageView emailP1 = internetQuality.findViewById(R.id.internet_quality_email_1);
            ImageView emailP2 = internetQuality.findViewById(R.id.internet_quality_email_2);
            ImageView emailP3 = internetQuality.findViewById(R.id.internet_quality_email_3);
            ImageView emailP4 = internetQuality.findViewById(R.id.internet_quality_email_4);
            ImageView emailP5 = internetQuality.findViewById(R.id.internet_quality_email_5);
            TextView emailRating = internetQuality.findViewById(R.id.internet_quality_email_rating);

            // The Integer is unboxed into setQualityPoints; e.g. a rating of 3 colours three dots
            // orange, greys the other two and shows "3/5".
            setQualityPoints(email, emailP1, emailP2, emailP3, emailP4, emailP5, emailRating);
        } else
            internetQuality.findViewById(R.id.internet_quality_email).setVisibility(View.GONE);
        if(browsing != null) {

            ImageView browsingIconView = internetQuality.findViewById(R.id.internet_quality_icon_browsing);

            //Click Hidden view for Popup
            View hiddenBrowsing = internetQuality.findViewById(R.id.internet_quality_browsing);
            hiddenBrowsing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    internetQualityDialog(activity, "browser");
                }
            });


            ImageView browsingP1 = internetQuality.findViewById(R.id.internet_quality_browsing_1);
            ImageView browsingP2 = internetQuality.findViewById(R.id.internet_quality_browsing_2);
            ImageView browsingP3 = internetQuality.findViewById(R.id.internet_quality_browsing_3);
            ImageView browsingP4 = internetQuality.findViewById(R.id.internet_quality_browsing_4);
            ImageView browsingP5 = internetQuality.findViewById(R.id.internet_quality_browsing_5);
            TextView browsingRating = internetQuality.findViewById(R.id.internet_quality_browsing_rating);

            setQualityPoints(browsing, browsingP1, browsingP2, browsingP3, browsingP4, browsingP5, browsingRating);
        } else
            internetQuality.findViewById(R.id.internet_quality_browsing).setVisibility(View.GONE);
        if(game != null) {

            ImageView gameIconView = internetQuality.findViewById(R.id.internet_quality_icon_gaming);

            //Click Hidden view for Popup
            View hiddenGame = internetQuality.findViewById(R.id.internet_quality_gaming);
            hiddenGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    internetQualityDialog(activity, "game");
                }
            });

            ImageView gameP1 = internetQuality.findViewById(R.id.internet_quality_gaming_1);
            ImageView gameP2 = internetQuality.findViewById(R.id.internet_quality_gaming_2);
            ImageView gameP3 = internetQuality.findViewById(R.id.internet_quality_gaming_3);
            ImageView gameP4 = internetQuality.findViewById(R.id.internet_quality_gaming_4);
            ImageView gameP5 = internetQuality.findViewById(R.id.internet_quality_gaming_5);
            TextView gameRating = internetQuality.findViewById(R.id.internet_quality_gaming_rating);

            setQualityPoints(game, gameP1, gameP2, gameP3, gameP4, gameP5, gameRating);
        }
        else
            internetQuality.findViewById(R.id.internet_quality_gaming).setVisibility(View.GONE);
        if(stream != null) {

            ImageView streamIconView = internetQuality.findViewById(R.id.internet_quality_icon_streaming);

            //Click Hidden view for Popup
            View hiddenStream = internetQuality.findViewById(R.id.internet_quality_streaming);
            hiddenStream.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    internetQualityDialog(activity, "stream");
                }
            });


            ImageView streamP1 = internetQuality.findViewById(R.id.internet_quality_streaming_1);
            ImageView streamP2 = internetQuality.findViewById(R.id.internet_quality_streaming_2);
            ImageView streamP3 = internetQuality.findViewById(R.id.internet_quality_streaming_3);
            ImageView streamP4 = internetQuality.findViewById(R.id.internet_quality_streaming_4);
            ImageView streamP5 = internetQuality.findViewById(R.id.internet_quality_streaming_5);
            TextView streamRating = internetQuality.findViewById(R.id.internet_quality_streaming_rating);

            setQualityPoints(stream, streamP1, streamP2, streamP3, streamP4, streamP5, streamRating);
        }
        else
            internetQuality.findViewById(R.id.internet_quality_streaming).setVisibility(View.GONE);
        if(videochat != null) {

            ImageView videochatIconView = internetQuality.findViewById(R.id.internet_quality_icon_videochat);

            //Click Hidden view for Popup
            View hiddenVideochat = internetQuality.findViewById(R.id.internet_quality_videochat);
            hiddenVideochat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    internetQualityDialog(activity, "videochat");
                }
            });


            ImageView videochatP1 = internetQuality.findViewById(R.id.internet_quality_videochat_1);
            ImageView videochatP2 = internetQuality.findViewById(R.id.internet_quality_videochat_2);
            ImageView videochatP3 = internetQuality.findViewById(R.id.internet_quality_videochat_3);
            ImageView videochatP4 = internetQuality.findViewById(R.id.internet_quality_videochat_4);
            ImageView videochatP5 = internetQuality.findViewById(R.id.internet_quality_videochat_5);
            TextView videochatRating = internetQuality.findViewById(R.id.internet_quality_videochat_rating);

            setQualityPoints(videochat, videochatP1, videochatP2, videochatP3, videochatP4, videochatP5, videochatRating);
        }
        else
            internetQuality.findViewById(R.id.internet_quality_videochat).setVisibility(View.GONE);

        // The spacer and card are added only if at least one rating exists; with all five null
        // nothing is appended, not even the spacer.
        if(email != null || browsing != null || game != null || stream != null || videochat != null) {
            if(addSpace)
                addSpacer(activity, parentView);
            parentView.addView(internetQuality);
        }
    }


    /**
     * Maps a rating to five dots and an n/5 label: 1 is one red dot, 2 and 3 use orange, 4 and 5
     * use green, with the remaining dots grey. Any other value, including 0, negatives or 6, gives
     * five grey dots and "0/5".
     */
    private void setQualityPoints(int value, ImageView p1, ImageView p2, ImageView p3, ImageView p4, ImageView p5, TextView ratingView )
    {
        if(value == 1) {
            p1.setImageResource(R.drawable.internet_quality_red);
            p2.setImageResource(R.drawable.internet_quality_grey);
            p3.setImageResource(R.drawable.internet_quality_grey);
            p4.setImageResource(R.drawable.internet_quality_grey);
            p5.setImageResource(R.drawable.internet_quality_grey);
            ratingView.setText("1/5");
        }
        else if(value == 2) {
            p1.setImageResource(R.drawable.internet_quality_orange);
            p2.setImageResource(R.drawable.internet_quality_orange);
            p3.setImageResource(R.drawable.internet_quality_grey);
            p4.setImageResource(R.drawable.internet_quality_grey);
            p5.setImageResource(R.drawable.internet_quality_grey);
            ratingView.setText("2/5");
        }
        else if(value == 3) {
            p1.setImageResource(R.drawable.internet_quality_orange);
            p2.setImageResource(R.drawable.internet_quality_orange);
            p3.setImageResource(R.drawable.internet_quality_orange);
            p4.setImageResource(R.drawable.internet_quality_grey);
            p5.setImageResource(R.drawable.internet_quality_grey);
            ratingView.setText("3/5");
        }
        else if(value == 4) {
            p1.setImageResource(R.drawable.internet_quality_green);
            p2.setImageResource(R.drawable.internet_quality_green);
            p3.setImageResource(R.drawable.internet_quality_green);
            p4.setImageResource(R.drawable.internet_quality_green);
            p5.setImageResource(R.drawable.internet_quality_grey);
            ratingView.setText("4/5");
        }
        else if(value == 5) {
            p1.setImageResource(R.drawable.internet_quality_green);
            p2.setImageResource(R.drawable.internet_quality_green);
            p3.setImageResource(R.drawable.internet_quality_green);
            p4.setImageResource(R.drawable.internet_quality_green);
            p5.setImageResource(R.drawable.internet_quality_green);
            ratingView.setText("5/5");
        }
        else {
            p1.setImageResource(R.drawable.internet_quality_grey);
            p2.setImageResource(R.drawable.internet_quality_grey);
            p3.setImageResource(R.drawable.internet_quality_grey);
            p4.setImageResource(R.drawable.internet_quality_grey);
            p5.setImageResource(R.drawable.internet_quality_grey);
            ratingView.setText("0/5");
        }
    }

    /**
     * Fills one dialog layout with the icons and texts of a use case: a title icon and title, a
     * description, and green, orange and red icon-with-text rows. The type keys match the strings
     * passed by addInternetQuality, compared case-insensitively.
     */
    private void internetQualityDialog(Activity activity, String type)
    {
        final Dialog dialog = new Dialog(activity);

        ImageView titleImage;
        TextView titleText;
        TextView discriptionText;
        ImageView greenImage;
        TextView greenText;
        ImageView orangeImage;
        TextView orangeText;
        ImageView redImage;
        TextView redText;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_quality_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleImage = dialog.findViewById(R.id.iqd_TitleImage);
        titleText = dialog.findViewById(R.id.iqd_TitleText);
        discriptionText = dialog.findViewById(R.id.iqd_Discription);
        greenImage = dialog.findViewById(R.id.iqd_GreenImage);
        greenText = dialog.findViewById(R.id.iqd_GreenText);
        orangeImage = dialog.findViewById(R.id.iqd_OrangeImage);
        orangeText = dialog.findViewById(R.id.iqd_OrangeText);
        redImage = dialog.findViewById(R.id.iqd_RedImage);
        redText = dialog.findViewById(R.id.iqd_RedText);

        // An unknown type matches no branch and leaves the layout's default images and texts in
        // place.
        if(type.equalsIgnoreCase("email"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_email_blue);
            greenImage.setImageResource(R.drawable.internet_quality_email_green);
            orangeImage.setImageResource(R.drawable.internet_quality_email_orange);
            redImage.setImageResource(R.drawable.internet_quality_email_red);

            titleText.setText(R.string.InternetQualityEmail);
            discriptionText.setText(R.string.InternetQualityEmailDiscription);
            greenText.setText(R.string.InternetQualityEmailGreen);
            orangeText.setText(R.string.InternetQualityEmailOrange);
            redText.setText(R.string.InternetQualityEmailRed);
        }
        else if(type.equalsIgnoreCase("browser"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_browser_blue);
            greenImage.setImageResource(R.drawable.internet_quality_browser_green);
            orangeImage.setImageResource(R.drawable.internet_quality_browser_orange);
            redImage.setImageResource(R.drawable.internet_quality_browser_red);

            titleText.setText(R.string.InternetQualityBrowsing);
            discriptionText.setText(R.string.InternetQualityBrowsingDiscription);
            greenText.setText(R.string.InternetQualityBrowsingGreen);
            orangeText.setText(R.string.InternetQualityBrowsingOrange);
            redText.setText(R.string.InternetQualityBrowsingRed);
        }
        else if(type.equalsIgnoreCase("game"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_game_blue);
            greenImage.setImageResource(R.drawable.internet_quality_game_green);
            orangeImage.setImageResource(R.drawable.internet_quality_game_orange);
            redImage.setImageResource(R.drawable.internet_quality_game_red);

            titleText.setText(R.string.InternetQualityGaming);
            discriptionText.setText(R.string.InternetQualityGamingDiscription);
            greenText.setText(R.string.InternetQualityGamingGreen);
            orangeText.setText(R.string.InternetQualityGamingOrange);
            redText.setText(R.string.InternetQualityGamingRed);
        }
        else if(type.equalsIgnoreCase("stream"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_stream_blue);
            greenImage.setImageResource(R.drawable.internet_quality_stream_green);
            orangeImage.setImageResource(R.drawable.internet_quality_stream_orange);
            redImage.setImageResource(R.drawable.internet_quality_stream_red);

            titleText.setText(R.string.InternetQualityStreaming);
            discriptionText.setText(R.string.InternetQualityStreamingDiscription);
            greenText.setText(R.string.InternetQualityStreamingGreen);
            orangeText.setText(R.string.InternetQualityStreamingOrange);
            redText.setText(R.string.InternetQualityStreamingRed);
        }
        else if(type.equalsIgnoreCase("videochat"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_videochat_blue);
            greenImage.setImageResource(R.drawable.internet_quality_videochat_green);
            orangeImage.setImageResource(R.drawable.internet_quality_videochat_orange);
            redImage.setImageResource(R.drawable.internet_quality_videochat_red);

            titleText.setText(R.string.InternetQualityVideochat);
            discriptionText.setText(R.string.InternetQualityVideochatDiscription);
            greenText.setText(R.string.InternetQualityVideochatGreen);
            orangeText.setText(R.string.InternetQualityVideochatOrange);
            redText.setText(R.string.InternetQualityVideochatRed);
        }

        Button okButton = dialog.findViewById(R.id.iqd_OK_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // Shown only for a live activity. The current window attributes are copied, only the width
        // is changed to MATCH_PARENT, and they are applied after show(); any exception while
        // showing is swallowed.
        if(activity != null && !activity.isFinishing())
        {
            try
            {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            } catch(Exception e){}
        }
    }

    /**
     * Adds the shareable result image with a share button. It needs ping, download and upload all
     * present and API 21 or later; otherwise nothing is added. Without a test ID the image is
     * drawn with no share action until FragmentSpeedtest reports an ID through
     * shareViewIDListener.
     */
    public void addShareView(final Activity activity, LinearLayout parentView, Integer speedtestId, String connectionType, String device, Date testDate, Integer pingValue, Float downloadValue, Float uploadValue) {

        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP || pingValue == null || downloadValue == null || uploadValue == null)
            return;

        try {
            final View sharedView = activity.getLayoutInflater().inflate(R.layout.speedtest_result_share, null);
            final Button shareButton = sharedView.findViewById(R.id.speedtest_result_button_share);
            // Added before the margins are changed, for the same reason as in addSpacer: only
            // after addView does the view carry MarginLayoutParams.
            parentView.addView(sharedView);

            try
            {
                if(spacerMargin == null)
                    spacerMargin = (int)-(SPACE_SIDE * activity.getResources().getDisplayMetrics().density);
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) sharedView.getLayoutParams();

                margins.setMargins(spacerMargin, 0, spacerMargin, 0);
                sharedView.requestLayout();
            }catch (Exception e){e.printStackTrace();}

            View.OnClickListener onClickListener = null;

            if(speedtestId != null) {

                // The ID is formatted with an English locale so the digits in the link are plain
                // ASCII whatever the device locale.
                final String shareURL = String.format(Locale.ENGLISH, "https://www.resultsite.example/result/%d", speedtestId);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Share shot
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
                        sharingIntent.setType("text/plain");

                        // The chooser offers the plain-text share targets plus, as an extra
                        // initial entry, a view intent that opens the link directly.
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setData(Uri.parse(shareURL));
                        Intent chooser = Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.Share));
                        chooser.putExtra( Intent.EXTRA_INITIAL_INTENTS, new Intent[]{viewIntent});

                        activity.startActivity(chooser);
                    }
                };

                // The same listener goes on the image and the button, so tapping either shares the
                // result.
                generateSharedImage(sharedView, onClickListener, device, testDate, connectionType, pingValue, downloadValue, uploadValue);

                shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(onClickListener);

            } else {

                // Without an ID the image still shows its values, but onClickListener is null
                // here, so tapping it does nothing and the button keeps its layout visibility.
                generateSharedImage(sharedView, onClickListener, device, testDate, connectionType, pingValue, downloadValue, uploadValue);
            }

            // Static slot in FragmentSpeedtest: each call replaces the previous listener, so only
            // the most recent share card is updated when the ID arrives. The listener reuses the
            // view and values captured now and rebuilds the image with them.
            FragmentSpeedtest.shareViewIDListener = new FragmentSpeedtest.SpeedTestIDListener() {
                @Override
                public void onTestIDChanged(final Integer testID) {

                    final String shareURL = String.format(Locale.ENGLISH, "https://www.resultsite.example/result/%d", testID);

                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Share shot
                            Intent sharingIntent = new Intent();
                            sharingIntent.setAction(Intent.ACTION_SEND);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
                            sharingIntent.setType("text/plain");

                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.setData(Uri.parse(shareURL));
                            Intent chooser = Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.Share));
                            chooser.putExtra( Intent.EXTRA_INITIAL_INTENTS, new Intent[]{viewIntent});

                            activity.startActivity(chooser);
                        }
                    };

                    generateSharedImage(sharedView, onClickListener, device, testDate, connectionType, pingValue, downloadValue, uploadValue);

                    shareButton.setVisibility(View.VISIBLE);
                    shareButton.setOnClickListener(onClickListener);
                }
            };
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError anywhere in the block is caught and printed; whatever was
            // already added to the parent stays there.
            e.printStackTrace();
        }
    }

    /**
     * Writes date, time, ping, download, upload, device and connection label into the image layout
     * and makes the whole image clickable with the given listener, which may be null. A null test
     * date returns before anything is set, leaving the layout defaults and no click handler.
     */
    private void generateSharedImage(View sharedView, View.OnClickListener onClickListener, String device, Date testDate, String connectionType, int pingValue, float downloadValue, float uploadValue) {

        if(testDate == null)
            return;

        View imageLayout = sharedView.findViewById(R.id.speedtest_result_share_image_layout);

        AutoResizeTextView dateView = imageLayout.findViewById(R.id.speedtest_share_image_date);
        // The month abbreviation and the pattern follow the device default locale.
        SimpleDateFormat shareDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        dateView.setText(shareDateFormat.format(testDate));

        AutoResizeTextView timeView = imageLayout.findViewById(R.id.speedtest_share_image_time);
        // The pattern kk counts hours 1 to 24, so a test at 00:15:30 shows as 24:15:30.
        SimpleDateFormat sharedTimeFormat = new SimpleDateFormat("kk:mm:ss");
        timeView.setText(sharedTimeFormat.format(testDate));


        AutoResizeTextView pingValueText = imageLayout.findViewById(R.id.speedtest_share_image_ping);
        // Values arrive as primitives; both callers pass values addShareView already checked for
        // null, since unboxing a null would throw.
        pingValueText.setText(String.format("%d", pingValue));

        AutoResizeTextView downloadValueText = imageLayout.findViewById(R.id.speedtest_share_image_download);
        // Download and upload use two decimals in the device locale, e.g. 93.456 → "93.46".
        downloadValueText.setText(String.format("%.2f", downloadValue));

        AutoResizeTextView uploadValueText = imageLayout.findViewById(R.id.speedtest_share_image_upload);
        uploadValueText.setText(String.format("%.2f", uploadValue));

        AutoResizeTextView deviceModel = imageLayout.findViewById(R.id.speedtest_share_image_device);
        if(device != null) {
            deviceModel.setText(device);
        } else
            deviceModel.setVisibility(View.GONE);

        AutoResizeTextView connectionTypeView = imageLayout.findViewById(R.id.speedtest_share_image_connection);

        // Labels are fixed uppercase codes: WiFi → WIFI, Cellular or cell → CELL, Ethernet → LAN,
        // matched case-insensitively. Any other or null type makes the label INVISIBLE, which
        // unlike GONE keeps its space in the layout.
        if(connectionType != null) {
            if(connectionType.equalsIgnoreCase("WiFi"))
                connectionTypeView.setText("WIFI");
            else if(connectionType.equalsIgnoreCase("Cellular") || connectionType.equalsIgnoreCase("cell"))
                connectionTypeView.setText("CELL");
            else if(connectionType.equalsIgnoreCase("Ethernet"))
                connectionTypeView.setText("LAN");
            else
                connectionTypeView.setVisibility(View.INVISIBLE);
        }
        else
            connectionTypeView.setVisibility(View.INVISIBLE);

        imageLayout.setOnClickListener(onClickListener);
    }

    /**
     * Builds the connection details card: a type title, rows for SSID, BSSID, sub-type, carrier,
     * IPs, provider, signal and encryption, a foldable block of router statistics, a hotspot
     * button and a map. Rows are only ever made visible here, never hidden, so each relies on its
     * layout default when its value is missing. The returned MapView, null without a location,
     * needs the host to forward its remaining lifecycle calls.
     */
    public MapView addConnectionSpecificInfos(final Activity activity, LinearLayout parentView, boolean hideLinksAndProvider, String connectionType, String connectionSub, String ip, String provider, Integer signalStrengthValue, String wifiSSID, String wifiBSSID, String internalIP, String carrier, String encryption, final Location speedtestLocation, final Integer speedtestID, SCNetworkStats networkStats) {

        // The divider goes in first and the card is added near the end, so the divider sits
        // directly above it.
        addSpacer(activity, parentView);

        final LinearLayout connectionSpecificLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.speedtest_result_connection_specific, null);

        if(connectionType != null)
        {
            TextView titleView = connectionSpecificLayout.findViewById(R.id.speedtest_result_connection_title);

            // Unrecognised types leave the title as the layout defines it; Cellular and cell are
            // treated alike.
            if(connectionType.equalsIgnoreCase("WiFi"))
            {
                titleView.setText(activity.getResources().getString(R.string.WiFi));
                titleView.setVisibility(View.VISIBLE);
            } else if(connectionType.equalsIgnoreCase("Cellular") || connectionType.equalsIgnoreCase("cell"))
            {
                titleView.setText(activity.getResources().getString(R.string.Cellular));
                titleView.setVisibility(View.VISIBLE);
            }
            else if(connectionType.equalsIgnoreCase("Ethernet"))
            {
                titleView.setText(activity.getResources().getString(R.string.Ethernet));
                titleView.setVisibility(View.VISIBLE);
            }
        }

        if(wifiSSID != null)
        {
            View ssidRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_ssid);
            TextView ssidValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_ssid_value);
            ssidValue.setText(wifiSSID);
            ssidRow.setVisibility(View.VISIBLE);


            // The SSID is replaced by a permission button when links are allowed, location
            // permission is missing, and either the system reported "<unknown ssid>" or the device
            // runs API 27 or later. Example: API 26 with a real SSID and no permission still shows
            // the SSID; API 28 without permission shows the button.
            if((!hideLinksAndProvider && wifiSSID.equalsIgnoreCase("<unknown ssid>") && !new LocationPermissions().permissionsGranted(activity)) || (!hideLinksAndProvider && !new LocationPermissions().permissionsGranted(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1))
            {
                ssidValue.setVisibility(View.GONE);
                View ssidShowPermission = connectionSpecificLayout.findViewById(R.id.speedtest_result_ssid_show);
                ssidShowPermission.setVisibility(View.VISIBLE);
                Button ssidShowButton = connectionSpecificLayout.findViewById(R.id.speedtest_result_ssid_show_button);
                ssidShowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AskForPermissions().whyLocation(activity);
                    }
                });
            }
        }

        // BSSID follows a similar rule without the placeholder check: shown when location
        // permission is granted or the device is below API 27, independent of
        // hideLinksAndProvider.
        if(wifiBSSID != null && (new LocationPermissions().permissionsGranted(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1))
        {
            View bssidRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_bssid);
            TextView bssidValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_bssid_value);
            bssidValue.setText(wifiBSSID);
            bssidRow.setVisibility(View.VISIBLE);
        }

        if(connectionSub != null)
        {
            View connectionSubRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_connectionSub);
            TextView connectionSubValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_connectionSub_value);
            connectionSubValue.setText(connectionSub);
            connectionSubRow.setVisibility(View.VISIBLE);
        }

        // Carrier appears only on cellular connections, while the provider row below appears only
        // on known non-cellular ones, so the two never show together.
        if(carrier != null && connectionType != null && (connectionType.equalsIgnoreCase("Cellular") || connectionType.equalsIgnoreCase("cell")))
        {
            View carrierRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_carrier);
            TextView carrierValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_carrier_value);
            carrierValue.setText(carrier);
            carrierRow.setVisibility(View.VISIBLE);
        }

        //External IP
        if(ip != null)
        {
            TextView externalIpValueView = connectionSpecificLayout.findViewById(R.id.speedtest_external_ip_value);
            View externalIpLayoutView = connectionSpecificLayout.findViewById(R.id.speedtest_external_ip_layout);

            externalIpValueView.setText(ip);
            externalIpLayoutView.setVisibility(View.VISIBLE);

        }

        //Mobile Provider
        if(provider != null && connectionType != null && !connectionType.equalsIgnoreCase("Cellular") && !connectionType.equalsIgnoreCase("cell"))
        {
            // A null connection type hides the provider even when a provider string is given.
            TextView providerValueView = connectionSpecificLayout.findViewById(R.id.speedtest_provider_value);
            View providerLayoutView = connectionSpecificLayout.findViewById(R.id.speedtest_provider_layout);

            providerValueView.setText(provider);
            providerLayoutView.setVisibility(View.VISIBLE);

        }

        if(internalIP != null)
        {
            View internalIPRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_internalIP);
            TextView internalIPValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_internalIP_value);
            internalIPValue.setText(internalIP);
            internalIPRow.setVisibility(View.VISIBLE);
        }

        // Becomes true when any router or WiFi statistic is shown; it decides whether those rows
        // are folded behind the more-info button.
        boolean moreInfoButton = false;

        if(signalStrengthValue != null)
        {
            View signalRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_signalStrength);
            TextView signalValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_signalStrength_value);

            GetAttributes getAttributes = new GetAttributes();
            // Example: -65 dBm → dBmInPercent gives 50, and the row shows -65dBm, a separator sign
            // and 50%.
            int signalPercentage = dBmInPercent(signalStrengthValue);

            signalValue.setText(String.format(Locale.ENGLISH, "%ddBm \u2259 %d%%", signalStrengthValue, signalPercentage));
            signalRow.setVisibility(View.VISIBLE);
        }


        if(encryption != null)
        {
            View encryptionRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_encryption);
            TextView encryptionValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_encryption_value);
            encryptionValue.setText(encryption);
            encryptionRow.setVisibility(View.VISIBLE);
        }

        //Display Router infos (WiFi)
        if(networkStats != null) {
            // Each statistic follows one pattern: a non-null field fills and reveals its row and
            // sets moreInfoButton. Integer values use an English locale, e.g. 433 → "433 Mbps".
            if(networkStats.linkSpeedInMbps != null) {

                View linkSpeedRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterLinkSpeed);
                TextView linkSpeedValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterLinkSpeed_value);
                linkSpeedValue.setText(String.format(Locale.ENGLISH, "%d Mbps", networkStats.linkSpeedInMbps));
                linkSpeedRow.setVisibility(View.VISIBLE);

                moreInfoButton = true;
            }

            if(networkStats.measuredWiFiSpeedInMbps != null) {

                View measuredSpeedRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterMeasuredSpeed);
                TextView measuredSpeedValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterMeasuredSpeed_value);
                // The measured WiFi speed uses two decimals: 215.678 → "215.68 Mbps".
                measuredSpeedValue.setText(String.format(Locale.ENGLISH, "%.2f Mbps", networkStats.measuredWiFiSpeedInMbps));
                measuredSpeedRow.setVisibility(View.VISIBLE);

                moreInfoButton = true;
            }

            if(networkStats.measuredWiFiPingInMs != null) {

                View pingRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterPing);
                TextView pingValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterPing_value);
                pingValue.setText(String.format(Locale.ENGLISH, "%d ms", networkStats.measuredWiFiPingInMs));
                pingRow.setVisibility(View.VISIBLE);

                moreInfoButton = true;
            }

            if(networkStats.gateway != null) {

                View gatewayRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterGateway);
                TextView gatewayValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterGateway_value);
                gatewayValue.setText(networkStats.gateway);
                gatewayRow.setVisibility(View.VISIBLE);

                moreInfoButton = true;
            }

            if(networkStats.dns1 != null || networkStats.dns2 != null) {

                String router_dns = "";

                // Both servers present → "first, second"; one present → that one alone. The outer
                // check ensures a branch applies, so the empty initial string is never shown.
                if(networkStats.dns1 != null && networkStats.dns2 != null)
                    router_dns = String.format("%s, %s", networkStats.dns1, networkStats.dns2);
                else if(networkStats.dns1 != null)
                    router_dns = networkStats.dns1;
                else if(networkStats.dns2 != null)
                    router_dns = networkStats.dns2;

                View dnsRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterDNS);
                TextView dnsValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterDNS_value);
                dnsValue.setText(router_dns);
                dnsRow.setVisibility(View.VISIBLE);

                moreInfoButton = true;
            }

            if(networkStats.netmask != null) {

                View netmaskRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterSubnetMask);
                TextView netmaskValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterSubnetMask_value);
                netmaskValue.setText(networkStats.netmask);
                netmaskRow.setVisibility(View.VISIBLE);

                moreInfoButton = true;
            }

            if(networkStats.leaseDurationInS != null) {

                // Integer division truncates: 86,400 s → 24 h, 5,400 s → 1 h, and anything under
                // 3,600 s → 0 h.
                int leaseDurationInH = networkStats.leaseDurationInS / 60 / 60;

                View leaseHRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterLeaseInH);
                TextView leaseHValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterLeaseInH_value);
                leaseHValue.setText(String.format(Locale.ENGLISH, "%d h", leaseDurationInH));
                leaseHRow.setVisibility(View.VISIBLE);

                moreInfoButton = true;
            }

            if(networkStats.wifiBand != null) {

                View wifiBandRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_WiFiBand);
                TextView wifiBandValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_WiFiBand_value);
                wifiBandValue.setText(networkStats.wifiBand);
                wifiBandRow.setVisibility(View.VISIBLE);

                moreInfoButton = true;
            }

            if(networkStats.channelFrequency != null) {

                View wifiFrequencyRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_WiFiFrequency);
                TextView wifiFrequencyValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_WiFiFrequency_value);
                // Frequency is printed as a whole number with the fixed unit text, e.g. 2437 →
                // "2437 Mhz".
                wifiFrequencyValue.setText(String.format(Locale.ENGLISH, "%d Mhz", networkStats.channelFrequency));
                wifiFrequencyRow.setVisibility(View.VISIBLE);

                moreInfoButton = true;
            }

            if(networkStats.channelID != null) {

                View wifiChannelRow = connectionSpecificLayout.findViewById(R.id.speedtest_result_WiFiChannel);
                TextView wifiChannelValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_WiFiChannel_value);
                wifiChannelValue.setText(String.format(Locale.ENGLISH, "%d", networkStats.channelID));
                wifiChannelRow.setVisibility(View.VISIBLE);

                moreInfoButton = true;
            }
        }

        // With statistics present, the more-info block starts collapsed and the button expands it
        // once; the button then hides itself, so the block cannot be folded again.
        if(moreInfoButton) {

            final View infoMoreView = connectionSpecificLayout.findViewById(R.id.speedtest_result_more_infos);
            final Button moreInfoButtonView = connectionSpecificLayout.findViewById(R.id.speedtest_result_button_more_infos);

            moreInfoButtonView.setVisibility(View.VISIBLE);
            infoMoreView.setVisibility(View.GONE);

            moreInfoButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreInfoButtonView.setVisibility(View.GONE);
                    infoMoreView.setVisibility(View.VISIBLE);
                }
            });
        }

        // Stays null when no location is given and is returned as is.
        MapView mMapView = null;

        //Add Hotspot Button
        if(speedtestID != null && speedtestLocation != null && connectionType != null && connectionType.equalsIgnoreCase("WiFi"))
        {
            // Requires an ID, a location and a WiFi connection. The button opens
            // SpeedTestAddHotspotActivity with the ID, encryption and location as extras, and
            // storing it in addHotspot lets addWiFiDoneReceiver hide it once the AddHotspotDone
            // broadcast arrives.
            addHotspot = connectionSpecificLayout.findViewById(R.id.speedtest_result_button_share_hotspot);
            addHotspot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent hotspotIntent = new Intent(activity, SpeedTestAddHotspotActivity.class);
                    hotspotIntent.putExtra("SpeedTestId", speedtestID);
                    hotspotIntent.putExtra("Encryption", encryption);
                    hotspotIntent.putExtra("Location", speedtestLocation);
                    activity.startActivity(hotspotIntent);
                }
            });
            addHotspot.setVisibility(View.VISIBLE);
            // The receiver is registered once per receiver instance while the button is attached,
            // and it targets the same addHotspot field.
            registerWhileAttached(activity, addHotspot, addWiFiDoneReceiver, "AddHotspotDone");

            View shareHotspotText = connectionSpecificLayout.findViewById(R.id.speedtest_result_button_share_hotspot_text);
            shareHotspotText.setVisibility(View.VISIBLE);
        }

        // Like shareViewIDListener, this static slot keeps only the latest connection card's
        // listener. When an ID arrives later, the hotspot button is wired with that ID and the
        // location and type captured now; a null ID, missing location or non-WiFi type does
        // nothing.
        FragmentSpeedtest.connectionSpecificIDListener = new FragmentSpeedtest.SpeedTestIDListener() {
            @Override
            public void onTestIDChanged(final Integer testID) {

                if(testID != null && speedtestLocation != null && connectionType != null && connectionType.equalsIgnoreCase("WiFi")) {
                    addHotspot = connectionSpecificLayout.findViewById(R.id.speedtest_result_button_share_hotspot);
                    addHotspot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent hotspotIntent = new Intent(activity, SpeedTestAddHotspotActivity.class);
                            hotspotIntent.putExtra("SpeedTestId", testID);
                            hotspotIntent.putExtra("Encryption", encryption);
                            hotspotIntent.putExtra("Location", speedtestLocation);
                            activity.startActivity(hotspotIntent);
                        }
                    });
                    addHotspot.setVisibility(View.VISIBLE);
                    // Calling this again on the same button adds another attach listener, but
                    // since each unregisters before registering, the receiver still keeps one
                    // registration.
                    registerWhileAttached(activity, addHotspot, addWiFiDoneReceiver, "AddHotspotDone");

                    View shareHotspotText = connectionSpecificLayout.findViewById(R.id.speedtest_result_button_share_hotspot_text);
                    shareHotspotText.setVisibility(View.VISIBLE);
                }
            }
        };
        // The map is only set up with a location. onCreate receives null because no saved state is
        // passed, and onStart runs immediately; later lifecycle calls are left to the caller
        // through the returned view.
        if(speedtestLocation != null)
        {
            final MapView mapView = connectionSpecificLayout.findViewById(R.id.speedtest_result_map);
            mMapView = mapView;
            mapView.onCreate(null);
            mapView.setVisibility(View.VISIBLE);
            mapView.onStart();
            // The map arrives asynchronously; any exception while configuring it hides the map
            // view instead of leaving an unusable area.
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    try {
                        //Hide controls and add pin for position
                        googleMap.getUiSettings().setZoomControlsEnabled(false);
                        googleMap.getUiSettings().setRotateGesturesEnabled(false);
                        // Zoom buttons and rotation are turned off, a marker marks the test
                        // position, and the camera jumps there at zoom level 12 without animation.
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(speedtestLocation.getLatitude(), speedtestLocation.getLongitude())));

                        MapsInitializer.initialize(activity);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(speedtestLocation.getLatitude(), speedtestLocation.getLongitude()), 12));
                    } catch(ClassCastException e) {
                        mapView.setVisibility(View.GONE);
                    } catch(NumberFormatException nfe) {
                        mapView.setVisibility(View.GONE);
                    } catch(Exception e) {
                        mapView.setVisibility(View.GONE);
                    }

                }
            });
        }

        parentView.addView(connectionSpecificLayout);

        // Requires API 17, where setMarginStart and setMarginEnd exist, and runs only when a map
        // exists. The card gets the negative margin, each direct child the positive one so its
        // content returns to the normal inset, then the map's margins are set negative again.
        // Example with -42: card -42, children +42, map -42, set after the loop so it wins if the
        // map is a direct child.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mMapView != null)
        {
            try
            {
                if(spacerMargin == null)
                    spacerMargin = (int)-(SPACE_SIDE * activity.getResources().getDisplayMetrics().density);
                final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) connectionSpecificLayout.getLayoutParams();
                margins.setMarginStart(spacerMargin);
                margins.setMarginEnd(spacerMargin);

                for(int i = 0; i < connectionSpecificLayout.getChildCount(); i++)
                {
                    ViewGroup.MarginLayoutParams margins2 = (ViewGroup.MarginLayoutParams) connectionSpecificLayout.getChildAt(i).getLayoutParams();
                    margins2.setMarginStart(-spacerMargin);
                    margins2.setMarginEnd(-spacerMargin);
                }

                final ViewGroup.MarginLayoutParams margins3 = (ViewGroup.MarginLayoutParams) mMapView.getLayoutParams();
                margins3.setMarginStart(spacerMargin);
                margins3.setMarginEnd(spacerMargin);

                connectionSpecificLayout.requestLayout();
            }catch (Exception e){}

        }

        return mMapView;
    }

    /**
     * Adds connection details as separate rows built by SpeedtestInfoViews straight into the
     * parent, each only when its value is present.
     */
    public void addExtraInfos(Activity activity, LinearLayout parentView, String connectionType, String connectionSub, Integer signalStrengthValue, String wifiSSID, String wifiBSSID, String internalIP, String ip, String provider) {

        SpeedtestInfoViews infoViews = new SpeedtestInfoViews();

        // Added first and unconditionally, so with every value null the parent gains only the
        // divider.
        addSpacer(activity, parentView);

        if(connectionType != null)
        {
            parentView.addView(infoViews.connection(activity, false, connectionType,connectionSub, signalStrengthValue));
        }

        if(wifiSSID != null)
        {
            parentView.addView(infoViews.ssid(activity, false, wifiSSID));
        }

        if(wifiBSSID != null)
        {
            parentView.addView(infoViews.bssid(activity,false, wifiBSSID));
        }

        if(internalIP != null)
        {
            parentView.addView(infoViews.internalIp(activity, false, internalIP));
        }

        if(ip != null)
        {
            parentView.addView(infoViews.externalIp(activity, false, ip));
        }

        if(provider != null)
        {
            parentView.addView(infoViews.provider(activity, false, provider));
        }


    }

    /**
     * Handles the local AddHotspotDone action by hiding the hotspot button, acting on whichever
     * button the field holds when the broadcast arrives.
     */
    private BroadcastReceiver addWiFiDoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(addHotspot != null)
                addHotspot.setVisibility(View.GONE);
        }
    };

    /**
     * Most recent hotspot button of this instance; set by addConnectionSpecificInfos and by its ID
     * listener, and hidden by addWiFiDoneReceiver.
     */
    Button addHotspot = null;

    /**
     * Keeps a single registration of the receiver for the action while the view is attached to a
     * window.
     */
    private void registerWhileAttached(Activity activity, View view, final BroadcastReceiver receiver, final String action) {
        // LocalBroadcastManager keeps each registerReceiver call as a separate entry, so
        // registering the same receiver twice would deliver each broadcast twice; unregistering
        // first leaves one entry. Unregistering a receiver that is not registered does nothing.
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        manager.unregisterReceiver(receiver);
        manager.registerReceiver(receiver, new IntentFilter(action));
        // The listener re-registers on every attach and unregisters on every detach, so a
        // broadcast sent while the view is off-window never reaches the receiver.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                manager.unregisterReceiver(receiver);
                manager.registerReceiver(receiver, new IntentFilter(action));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                manager.unregisterReceiver(receiver);
            }
        });
    }

    /**
     * Adds a card asking for location permission, with a divider, only when the permission is not
     * granted. After a tap on its button both the card and the divider are hidden, whatever the
     * user decides next.
     */
    public void addNoLocationPermissionsView(final Activity activity, LinearLayout parentView)
    {
        if(!new LocationPermissions().permissionsGranted(activity))
        {
            final View spacer = addSpacer(activity, parentView);
            final LinearLayout permissionLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.speedtest_result_no_location_permission, null);

            Button permissionButton = permissionLayout.findViewById(R.id.speedtest_result_button_grantPermission);
            permissionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the system says a rationale may be shown, the permission is requested
                    // directly, and the activity receives the answer in its permission callback
                    // with this request code; otherwise the user is sent to this app's details
                    // screen in system settings.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION))
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                    else
                    {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }

                    // Hidden right after the tap, before any result comes back, so the card does
                    // not reappear on a denial within this screen.
                    permissionLayout.setVisibility(View.GONE);
                    spacer.setVisibility(View.GONE);

                }
            });

            parentView.addView(permissionLayout);
        }
    }
    /**
     * Adds the automatic WiFi tests card: a switch stored through AutomaticWiFiTests and, while it
     * is on, a spinner of tests per day.
     */
    public void addScheduledTestsView(final Activity activity, LinearLayout parentView, String connectionType) {


        // Any connection other than WiFi, or an unknown one, adds nothing, not even a divider.
        if(connectionType == null || !connectionType.equalsIgnoreCase("WiFi"))
            return;
        addSpacer(activity, parentView);

        LinearLayout scheduleTestsLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.speedtest_result_scheduled_tests, null);

        final AutomaticWiFiTests wiFiTests = new AutomaticWiFiTests();

        final View scheduleLayout = scheduleTestsLayout.findViewById(R.id.speedtest_result_schedule_extras);
        Switch onOffSwitch = scheduleTestsLayout.findViewById(R.id.speedtest_result_schedule_activate_switch);

        // The switch is set before its listener is attached, so restoring the stored state does
        // not write it back.
        if(wiFiTests.automaticWiFiTestsActive(activity))
        {
            onOffSwitch.setChecked(true);
            scheduleLayout.setVisibility(View.VISIBLE);
        } else
        {
            onOffSwitch.setChecked(false);
            scheduleLayout.setVisibility(View.GONE);
        }

        onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                wiFiTests.setAutomaticWiFiTestsActive(activity, isChecked);

                if(isChecked)
                    scheduleLayout.setVisibility(View.VISIBLE);
                else
                    scheduleLayout.setVisibility(View.GONE);
            }
        });


        final Spinner spinnerPerDay = scheduleTestsLayout.findViewById(R.id.speedtest_result_schedule_amount_selection_spinner);
        // Allowed tests per day; the spinner position is the index into this array.
        final Integer[] itemsPerDay = new Integer[]{1,2,3,4,6,8,12,24};

        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(activity, android.R.layout.simple_spinner_dropdown_item, itemsPerDay);
        spinnerPerDay.setAdapter(adapter);
        // A stored value not in the list, e.g. 5, gives -1 and falls back to index 3, which is 4
        // tests per day, the same value stored on error below.
        int index = Arrays.asList(itemsPerDay).indexOf(wiFiTests.automaticWiFiTestsPerDay(activity));

        if(index < 0)
            index = 3;

        spinnerPerDay.setSelection(index);

        spinnerPerDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The position maps back to a count, e.g. position 5 → 8 per day; a failing
                    // lookup stores 4 instead.
                    int tmpPerDay = itemsPerDay[i];
                    wiFiTests.setAutomaticWiFiTestsPerDay(activity, tmpPerDay);
                } catch(Exception e) {
                    wiFiTests.setAutomaticWiFiTestsPerDay(activity, 4);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        parentView.addView(scheduleTestsLayout);
    }

    /**
     * Adds a standalone map card for the test location and returns its MapView; without a location
     * nothing is added and null is returned. The caller drives the rest of the map lifecycle.
     */
    public MapView addLocationView(Activity activity, LinearLayout parentView, final Location speedtestLocation) {

        MapView mMapView = null;

        if(speedtestLocation != null)
        {

            View mapView = activity.getLayoutInflater().inflate(R.layout.speedtest_result_map, null);

            final MapView resultMapView = mapView.findViewById(R.id.speedtest_map);
            mMapView = resultMapView;
            // onCreate runs before the map is requested, and onStart only after the card has been
            // added to the parent.
            resultMapView.onCreate(null);

            resultMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    try {
                        //Hide controls and add pin for position
                        googleMap.getUiSettings().setZoomControlsEnabled(false);
                        googleMap.getUiSettings().setRotateGesturesEnabled(false);
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(speedtestLocation.getLatitude(), speedtestLocation.getLongitude())));

                        MapsInitializer.initialize(activity);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(speedtestLocation.getLatitude(), speedtestLocation.getLongitude()), 12));
                    } catch(ClassCastException e) {
                        resultMapView.setVisibility(View.GONE);
                    } catch(NumberFormatException nfe) {
                        resultMapView.setVisibility(View.GONE);
                    } catch(Exception e) {
                        resultMapView.setVisibility(View.GONE);
                    }

                }
            });

            // Unlike the connection card, this map's visibility is left as the layout defines it;
            // only a configuration failure hides it.
            parentView.addView(mapView);
            resultMapView.onStart();
        }

        return mMapView;
    }

    /**
     * Maps signal strength linearly from -95 dBm (0%) to -35 dBm (100%), clamped outside that
     * range. Integer division truncates: -65 → (60 - 30) × 100 / 60 = 50, -40 → 55 × 100 / 60 =
     * 91, -100 → 0.
     */
    private int dBmInPercent(Integer dBmValue) {
        if(dBmValue >= -35)      //Excellent
            return 100;
        else if(dBmValue >= -95)   //Linear from -35 (100%) to -95 (0%)
            return (60 - (-dBmValue - 35)) * 100 / 60;
        else
            return 0;
    }

    /**
     * Adds a card of internet offers for the test location, filled from a web request. It returns
     * early unless the isgActive setting is on, ads are active, the user country is US, and a GPS
     * location or IP data exists. The card and its divider are inserted hidden at once, which
     * fixes their position, and become visible only after a successful response is processed on
     * the main thread.
     */
    public void addISPSalesView(final Activity activity, final LinearLayout parentView, Integer speedtestID, Float downloadValue, Float uploadValue, String connectionType, final JSONObject ipData, final String deviceModel, final Location speedtestLocation) {


        if(!GeneralSettings.isgActive(activity))
            return;

        if(!new GeneralAdvertisementInfos().advertisementActive(activity))
            return;

        if(!UserCountry.getCountryCode(activity).equalsIgnoreCase("US"))
            return;

        if(speedtestLocation == null && ipData == null)
            return;

        // Inflated and hidden before any request; it is still added at the end when no request is
        // sent, and then simply stays invisible.
        final View ispSalesView = activity.getLayoutInflater().inflate(R.layout.speedtest_result_isg, null);
        ispSalesView.setVisibility(View.GONE);
        final View spacer = addSpacer(activity, parentView);
        spacer.setVisibility(View.GONE);

        // The request below is asynchronous, so this method returns before any data arrives.
        OkHttpClient client = new OkHttpClient();

        boolean error = false;

        HttpUrl.Builder builder = HttpUrl.parse("https://api.appmaker.example/campaign/isg").newBuilder();

        // A GPS location wins over IP data: src=gps with latitude, longitude and accuracy, else
        // src=ip with ipData's coordinates and optional country code, city and state.
        if(speedtestLocation != null)
        {
            builder.addQueryParameter("src", "gps");
            builder.addQueryParameter("lat", String.valueOf(speedtestLocation.getLatitude()));
            builder.addQueryParameter("lon", String.valueOf(speedtestLocation.getLongitude()));
            builder.addQueryParameter("acc", String.valueOf(speedtestLocation.getAccuracy()));
        } else
        {
            builder.addQueryParameter("src", "ip");
            try {
                // A missing lat or lon in ipData throws JSONException, which sets error and skips
                // the request entirely.
                builder.addQueryParameter("lat", String.valueOf(ipData.getDouble("lat")));
                builder.addQueryParameter("lon", String.valueOf(ipData.getDouble("lon")));

                if(!ipData.isNull("countryCode"))
                    builder.addQueryParameter("cc", ipData.getString("countryCode"));

                if(!ipData.isNull("city"))
                    builder.addQueryParameter("city", ipData.getString("city"));

                if(!ipData.isNull("region"))
                    builder.addQueryParameter("state", ipData.getString("region"));

            } catch (JSONException e) {
                e.printStackTrace();
                error = true;
            }
        }

        if(!error)
        {
            // The app identifier is sent as the provider parameter only when one is available.
            String providerID = new Identifier().appIdentifier(activity);
            if(providerID != null)
                builder.addQueryParameter("provider", providerID);

            String url = builder.build().toString();

            final Request request = new Request.Builder().url(url).build();

            // enqueue runs the callbacks on an OkHttp worker thread; onFailure only prints,
            // leaving the card and divider hidden.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // A non-success status closes the response and throws; nothing is posted, so
                    // the card stays hidden.
                    if (!response.isSuccessful())
                    {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }

                    if (response.body() != null) {
                        // The body is read fully into a string here on the worker thread; a
                        // response body can be consumed only once.
                        final String responseBody = response.body().string();

                        try
                        {
                            String city = null;
                            String locality = null;

                            // The city choice starts with the IP data's city, which a geocoded
                            // locality may then replace.
                            if(ipData != null && !ipData.isNull("city"))
                                city = ipData.getString("city");

                            // Reverse geocoding blocks while it looks up addresses, so it runs
                            // here on the worker thread. It asks for up to 10 addresses and takes
                            // the locality of the first one that has it.
                            if(speedtestLocation != null && activity != null && !activity.isFinishing())
                            {
                                Geocoder gcd = new Geocoder(activity, Locale.getDefault());
                                try
                                {
                                    List<Address> addresses = gcd.getFromLocation(speedtestLocation.getLatitude(), speedtestLocation.getLongitude(), 10);

                                    for(int i = 0; locality == null && i < addresses.size(); i++)
                                        if(addresses.get(i).getLocality() != null)
                                            locality = addresses.get(i).getLocality();

                                    //Nearest city to the speedtest location wins over the IP city
                                    if(locality != null)
                                        city = locality;

                                } catch(IOException e) {e.printStackTrace();}

                            }

                            // Parsed before posting, so a malformed body is caught by the outer
                            // JSONException handler and nothing is shown.
                            final JSONObject result = new JSONObject(responseBody);

                            // Copied into a final local so the lambda can capture it; sectionCity
                            // inside the runnable may still fill a null from the response.
                            final String finalCity = city;

                            // Views may only be changed on the main thread, so all UI work below
                            // is posted to a handler on the main looper.
                            Handler uiHandler = new Handler(Looper.getMainLooper());

                            Runnable runnable = () -> {

                                // Title city order: geocoded or IP city, then the City of the
                                // dslCable section, then fiber, then satellite; the first non-null
                                // one wins.
                                String sectionCity = finalCity;

                                //DSL/Cable
                                try {
                                    // Each of the three sections has its own try, so a bad field
                                    // in one does not stop the others; a section without MaxSpeed
                                    // stays hidden even when it has a URL or city.
                                    if(!result.isNull("dslCable")) {
                                        JSONObject dslCable = result.getJSONObject("dslCable");

                                        //Use City returned by API if no city is known yet
                                        if(sectionCity == null && !dslCable.isNull("City"))
                                            sectionCity = dslCable.getString("City");

                                        String url = null;
                                        if(!dslCable.isNull("Url"))
                                            url = dslCable.getString("Url");

                                        if(!dslCable.isNull("MaxSpeed")) {

                                            View dsl = ispSalesView.findViewById(R.id.speedtest_result_isg_dsl);
                                            // MaxSpeed is taken as any JSON number and printed
                                            // with String.valueOf, so 100 prints as "100" and
                                            // 100.5 as "100.5".
                                            Number speed = (Number) dslCable.get("MaxSpeed");

                                            final String whiteSpacesString = "   ";
                                            // Example: the speed value 100 gives three spaces, then
                                            // "<type label> <speeds label> 100Mbps".
                                            final String speedText = String.format("%s%s %s %sMbps", whiteSpacesString, activity.getString(R.string.ISGDSLCable), activity.getString(R.string.ISGSpeeds), String.valueOf(speed));
                                            TextView text = ispSalesView.findViewById(R.id.speedtest_result_isg_dsl_tv);

                                            if(url != null) {
                                                SpannableString linkToURL = new SpannableString(speedText);
                                                UnderlineSpan underlineSpan = new UnderlineSpan();
                                                // The underline starts after the leading spaces, so
                                                // only the words and the speed look like a link.
                                                linkToURL.setSpan(underlineSpan, whiteSpacesString.length(), linkToURL.length(), 0);
                                                text.setText(linkToURL);

                                                final String dslUrl = url;
                                                // The whole row is the tap target; a tap logs the
                                                // DSL link event and opens the URL, but only while
                                                // the activity is alive.
                                                dsl.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        AnalyticsEvent.log(activity, AnalyticsEventNames.isg_link_dsl, null);
                                                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dslUrl));
                                                        if(activity != null && !activity.isFinishing())
                                                            activity.startActivity(linkIntent);
                                                    }
                                                });
                                                ImageView link = ispSalesView.findViewById(R.id.speedtest_result_isg_dsl_iv);
                                                link.setVisibility(View.VISIBLE);

                                            } else {
                                                text.setText(speedText);
                                            }
                                            dsl.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }

                                //Fiber
                                try {
                                    if(!result.isNull("fiber")) {
                                        // Same steps as the DSL/cable section with the fiber
                                        // label, row, icon and event; the local name is reused but
                                        // holds the fiber object.
                                        JSONObject dslCable = result.getJSONObject("fiber");

                                        //Use City returned by API if no city is known yet
                                        if(sectionCity == null && !dslCable.isNull("City"))
                                            sectionCity = dslCable.getString("City");

                                        String url = null;
                                        if(!dslCable.isNull("Url"))
                                            url = dslCable.getString("Url");

                                        if(!dslCable.isNull("MaxSpeed")) {

                                            View fiber = ispSalesView.findViewById(R.id.speedtest_result_isg_fiber);
                                            Number speed = (Number) dslCable.get("MaxSpeed");

                                            final String whiteSpacesString = "   ";
                                            final String speedText = String.format("%s%s %s %sMbps", whiteSpacesString, activity.getString(R.string.ISGFiber), activity.getString(R.string.ISGSpeeds), String.valueOf(speed));
                                            TextView text = ispSalesView.findViewById(R.id.speedtest_result_isg_fiber_tv);

                                            if(url != null) {
                                                SpannableString linkToURL = new SpannableString(speedText);
                                                UnderlineSpan underlineSpan = new UnderlineSpan();
                                                linkToURL.setSpan(underlineSpan, whiteSpacesString.length(), linkToURL.length(), 0);
                                                text.setText(linkToURL);

                                                final String fiberUrl = url;
                                                fiber.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        AnalyticsEvent.log(activity, AnalyticsEventNames.isg_link_fiber, null);
                                                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fiberUrl));
                                                        if(activity != null && !activity.isFinishing())
                                                            activity.startActivity(linkIntent);
                                                    }
                                                });
                                                ImageView link = ispSalesView.findViewById(R.id.speedtest_result_isg_fiber_iv);
                                                link.setVisibility(View.VISIBLE);
                                            } else {
                                                text.setText(speedText);
                                            }
                                            fiber.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }

                                //Satellite
                                try {
                                    if(!result.isNull("satellite")) {
                                        // Same steps again for satellite, with its own label, row,
                                        // icon and link event.
                                        JSONObject dslCable = result.getJSONObject("satellite");

                                        //Use City returned by API if no city is known yet
                                        if(sectionCity == null && !dslCable.isNull("City"))
                                            sectionCity = dslCable.getString("City");

                                        String url = null;
                                        if(!dslCable.isNull("Url"))
                                            url = dslCable.getString("Url");

                                        if(!dslCable.isNull("MaxSpeed")) {

                                            View satellite = ispSalesView.findViewById(R.id.speedtest_result_isg_satellite);
                                            Number speed = (Number) dslCable.get("MaxSpeed");

                                            final String whiteSpacesString = "   ";
                                            final String speedText = String.format("%s%s %s %sMbps", whiteSpacesString, activity.getString(R.string.ISGSatellite), activity.getString(R.string.ISGSpeeds), String.valueOf(speed));
                                            TextView text = ispSalesView.findViewById(R.id.speedtest_result_isg_satellite_tv);

                                            if(url != null) {
                                                SpannableString linkToURL = new SpannableString(speedText);
                                                UnderlineSpan underlineSpan = new UnderlineSpan();
                                                linkToURL.setSpan(underlineSpan, whiteSpacesString.length(), linkToURL.length(), 0);
                                                text.setText(linkToURL);

                                                final String satelliteUrl = url;
                                                satellite.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        AnalyticsEvent.log(activity, AnalyticsEventNames.isg_link_satellite, null);
                                                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(satelliteUrl));
                                                        if(activity != null && !activity.isFinishing())
                                                            activity.startActivity(linkIntent);
                                                    }
                                                });
                                                ImageView linkIV = ispSalesView.findViewById(R.id.speedtest_result_isg_satellite_iv);
                                                linkIV.setVisibility(View.VISIBLE);
                                            } else {
                                                text.setText(speedText);
                                            }

                                            satellite.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }

                                TextView sectionTitle = ispSalesView.findViewById(R.id.speedtest_result_isg_title);

                                String sectionTitleGeneral = activity.getString(R.string.ISGTitleGeneral);
                                // With a city the title is the city prefix resource, a space and
                                // the city; without one the general title resource is used.
                                String sectionTitle1 = (sectionCity != null ? String.format("%s %s", activity.getString(R.string.ISGTitleCity), sectionCity) : sectionTitleGeneral);

                                sectionTitle.setText(sectionTitle1);

                                Button callButton = ispSalesView.findViewById(R.id.speedtest_result_isg_call);
                                callButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AnalyticsEvent.log(activity, AnalyticsEventNames.isg_call, null);
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in; the user starts the call, so no call permission is
                                        // needed.
                                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.ISGNumber)));
                                        if(activity != null && !activity.isFinishing())
                                            activity.startActivity(callIntent);
                                    }
                                });

                                // Card and divider become visible even when all three sections
                                // were missing, showing just the title and call button; the
                                // display event is logged each time this runs.
                                ispSalesView.setVisibility(View.VISIBLE);
                                spacer.setVisibility(View.VISIBLE);

                                AnalyticsEvent.log(activity, AnalyticsEventNames.isg_display, null);
                            };

                            uiHandler.post(runnable);

                        } catch(JSONException je)
                        {
                            je.printStackTrace();
                        }
                    }
                }
            });
        }

        // Added synchronously, so the card holds its slot in the parent before the response can
        // arrive.
        parentView.addView(ispSalesView);
    }

    /**
     * Returns the coefficient of variation of the non-null samples, the population standard
     * deviation divided by the mean, or -1 when none are non-null. Example: 10, 20, null, 30 →
     * mean 20, squared deviations 100 + 0 + 100 = 200, 200 / 3 ≈ 66.7, root ≈ 8.16, result ≈ 0.41,
     * shown by the detail card as "40%".
     */
    public Float calculateFluctuation(ArrayList<Float> dataset)
    {
        float mean = 0;
        float counter = 0;

        //calculate arithmetic mean of the set
        for (Float data : dataset)
        {
            if (data != null)
            {
                // Counting only non-null entries keeps gaps from lowering the mean; the same
                // filter applies in the variance loop.
                counter++;
                mean += data;
            }
        }

        if (counter > 0)
        {
            mean /= counter;

            //calculate variance
            float sd = 0;
            // The second pass needs the finished mean, so the samples are walked twice.
            for (Float data : dataset)
            {
                if (data != null)
                {
                    sd += (float) Math.pow(data - mean, 2);
                }
            }

            //calculate deviation
            sd = (float)Math.sqrt( sd / counter);

            // Dividing by the mean makes the result unitless, so it can be compared across fast
            // and slow connections.
            float fluctuation = sd / mean;
            return fluctuation;
        }
        else
            return (float)-1.0;
    }
}
