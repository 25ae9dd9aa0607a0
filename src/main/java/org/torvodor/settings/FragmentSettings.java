/*
 * Builds the settings screen, wiring each button, slider and switch to a helper that stores a
 * preference, opens a dialog or launches another app; most actions log an analytics event first.
 * onCreateView inflates the layout, subscribes settingsReceiver to the "GDPRUpdate" and
 * "SettingsUpdate" local broadcasts, and runs initialise. onStart then runs initializeOnStart for
 * the controls that mirror current preference values: speed unit, GDPR consent and WiFi
 * statistics. settingsReceiver re-runs both setups on the existing rootView, and
 * adsRemovedReceiver hides the shared removeAdsButton. Both receivers are unregistered in
 * onDestroyView, and resource booleans decide which controls are shown.
 */
package org.torvodor.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.advertisement.RemoveAdsDialog;
import org.torvodor.customlogs.CustomLogs;
import org.torvodor.customlogs.CustomLogsDialog;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.gdpr.GDPRSettings;
import org.torvodor.general.AskToRate;
import org.torvodor.general.CsvCreator;
import org.torvodor.general.GetAttributes;
import org.torvodor.notifications.AutomaticNotificationSetupDialog;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SpeedTestHistory;
import org.torvodor.support.InitializeExternalSDKs;
import org.torvodor.support.SpeedConversion;
import org.torvodor.user.UserAccount;

public class FragmentSettings extends Fragment {

    /**
     * Set in onCreateView. Every findViewById in initialise, initializeOnStart and the listeners
     * reads from it, so none of them may run before inflation.
     */
    View rootView;
    final SpeedTestHistory speedTestHistoryMethod = new SpeedTestHistory();
    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();
    GetAttributes getAttributes = new GetAttributes();
    /**
     * Held as a field so adsRemovedReceiver can hide the button that initialise found. It stays
     * null until initialise runs, and the receiver checks for that.
     */
    Button removeAdsButton = null;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate the rootview
        rootView = inflater.inflate (R.layout.fragment_settings, container, false);

        //Register the update method for the settings page
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(settingsReceiver, new IntentFilter("GDPRUpdate"));
        // Both actions go to the same receiver, so either broadcast rebuilds the whole page.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(settingsReceiver, new IntentFilter("SettingsUpdate"));

        // Runs once per view here. The controls that depend on stored state are filled later in
        // onStart.
        initialise();

        return rootView;
    }

    /**
     * Attaches listeners and sets visibility for the controls that do not depend on the current
     * speed unit or consent state. It can run again from settingsReceiver on the same views;
     * setOnClickListener keeps only one listener, so each run replaces the previous ones.
     */
    private void initialise() {
        //Show the account dialog when clicked on the Settings page
        Button showAccountInfo = rootView.findViewById(R.id.settings_button_account);
        showAccountInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new UserAccount().userAccountDialog(getActivity());
            }
        });

        //Button to purchase the remove ads product in case it is available
        removeAdsButton = rootView.findViewById(R.id.settings_remove_ads);
        // The button is visible only when the resource flag is on and advertising is still active.
        // If either is false, the button becomes GONE.
        if (getResources().getBoolean(R.bool.settingsButtonRemoveAds)) {
            if (generalAdvertisementInfos.advertisementActive(getActivity())) {
                removeAdsButton.setVisibility(View.VISIBLE);
                //If ads are removed, make the button invisible
                if (getActivity() != null) {
                    // Unregistering before registering keeps a single registration when initialise
                    // runs again from settingsReceiver. As a result, one "AdsRemoved" broadcast
                    // calls the receiver only once.
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(adsRemovedReceiver);
                    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(adsRemovedReceiver, new IntentFilter("AdsRemoved"));
                }
                removeAdsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Log the event
                        AnalyticsEvent.log(getActivity(), AnalyticsEventNames.removeAdsSettings,null,true,true);

                        Intent intent = new Intent(getActivity(), RemoveAdsDialog.class);
                        // Any failure to start the activity is swallowed, so the tap then has no
                        // visible effect.
                        try {
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                removeAdsButton.setVisibility(View.GONE);
            }
        } else {
            removeAdsButton.setVisibility(View.GONE);
        }

        //Rating dialog, can be turned off with the flag
        Button rate = rootView.findViewById(R.id.settings_rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonRate,null);
                new AskToRate().rate(getActivity());
            }
        });
        // The rate button is hidden whenever the settingsButtonRemoveAds resource is false, the
        // same flag that governs the remove-ads button.
        if (!getResources().getBoolean(R.bool.settingsButtonRemoveAds)) {
            rate.setVisibility(View.GONE);
        }

        //Feedback button
        Button feedback = rootView.findViewById(R.id.settings_feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonFeedback,null);

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                // An address saved under "emailAndroid" in the "Settings" preferences takes
                // priority; otherwise the support address from resources is used.
                String emailAddress = sharedPreferences.getString("emailAndroid",getResources().getString(R.string.settingsSupportEmail));

                // Builds a plain-text send intent addressed to that single recipient, with the
                // subject taken from resources and an empty body.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailAddress});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.settingsSupportEmailSubject));
                emailIntent.putExtra(Intent.EXTRA_TEXT,"");

                try {
                    // The chooser lets the user pick a mail app. If no app can handle the intent,
                    // the exception is swallowed and nothing opens.
                    startActivity(Intent.createChooser(emailIntent, ""));
                } catch (Exception e) {
                }
            }
        });

        //Privacy policy of the speed test
        Button privacyPolicy = rootView.findViewById(R.id.settings_TorvoDorPrivacyPolicy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(getActivity(),AnalyticsEventNames.settingsButtonPrivacyPolicy,null);

                // ACTION_VIEW on an https URI hands the page to a browser, and the catch covers
                // devices with no handler.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://policy.example/privacy"));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        //Configure background notifications button
        Button backgroundNotifications = rootView.findViewById(R.id.settings_BackgroundNotifications);
        backgroundNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonNotifications,null);

                AutomaticNotificationSetupDialog notificationSetupDialog = new AutomaticNotificationSetupDialog(getActivity(), null);
                // The transparent window background removes the default dialog frame, so only the
                // dialog's own layout is drawn.
                notificationSetupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                notificationSetupDialog.show();
            }
        });
        // Hidden when the settingsBackgroundTestNotifications resource is false; the listener
        // stays attached but cannot be reached.
        if (!getResources().getBoolean(R.bool.settingsBackgroundTestNotifications))
            backgroundNotifications.setVisibility(View.GONE);

        //Set up all theme change buttons
        final View themeLight = rootView.findViewById(R.id.ThemeLight);
        // Each theme button logs its event and then passes one of the names "Light", "Dark" or
        // "Black" to GetAttributes.changeTheme.
        themeLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(getActivity(),AnalyticsEventNames.themeSettingsLight,null,true, true);
                getAttributes.changeTheme(getActivity(),"Light");
            }
        });

        final View themeDark = rootView.findViewById(R.id.ThemeDark);
        themeDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(getActivity(),AnalyticsEventNames.themeSettingsDark,null,true, true);
                getAttributes.changeTheme(getActivity(),"Dark");
            }
        });

        final View themeBlack = rootView.findViewById(R.id.ThemeBlack);
        themeBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(getActivity(),AnalyticsEventNames.themeSettingsBlack,null,true, true);
                getAttributes.changeTheme(getActivity(),"Black");
            }
        });

        // With themes switched off, the three buttons, their container and their title are all
        // hidden, so no empty section remains.
        if (!getResources().getBoolean(R.bool.settingsThemesActive)) {
            themeLight.setVisibility(View.GONE);
            themeDark.setVisibility(View.GONE);
            themeBlack.setVisibility(View.GONE);

            final View ThemeLayout = rootView.findViewById(R.id.ThemeLayout);
            final View ThemeTitle = rootView.findViewById(R.id.ThemeTitle);
            ThemeLayout.setVisibility(View.GONE);
            ThemeTitle.setVisibility(View.GONE);
        }

        //Configure cellular download limit
        NetworkInformation networkInformation = new NetworkInformation(getActivity());
        SeekBar cellularDownloadLimitSlider = rootView.findViewById(R.id.settings_cellularDownloadLimitSlider);
        // A null stored limit leaves the slider at its layout default and the label unchanged.
        Integer cellularDownloadLimit = networkInformation.getCellularDataLimitDownload(getActivity());

        if (cellularDownloadLimit != null) {
            TextView cellularDownloadLimitText = rootView.findViewById(R.id.settings_cellularDownloadLimitText);
            // Values of 100 or more display as unlimited. For example, 40 shows "40 MB" and 100
            // shows "∞".
            if (cellularDownloadLimit >= 100)
                cellularDownloadLimitText.setText(String.format("∞"));
            else
                cellularDownloadLimitText.setText(String.format("%d MB", cellularDownloadLimit));
            // Set before the change listener below is attached, so restoring the stored value does
            // not write it back.
            cellularDownloadLimitSlider.setProgress(cellularDownloadLimit);
        }

        // Fires on every progress change while dragging, so the limit is saved continuously rather
        // than once on release.
        cellularDownloadLimitSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 is ignored, leaving the label and stored limit at their last value.
                // The lowest limit that can be saved is therefore 1 MB.
                if (i >= 1) {
                    TextView cellularDownloadLimitText = rootView.findViewById(R.id.settings_cellularDownloadLimitText);
                    // Uses the same display rule as loading. For example, dragging to 100 saves
                    // 100 and shows ∞, and 99 saves 99 and shows "99 MB".
                    if (i >= 100)
                        cellularDownloadLimitText.setText(String.format("∞", i));
                    else
                        cellularDownloadLimitText.setText(String.format("%d MB", i));
                    NetworkInformation networkInformation = new NetworkInformation(getActivity());
                    networkInformation.setCellularDataLimitDownloadMB(getActivity(), i);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        //Configure cellular upload limit
        SeekBar cellularUploadLimitSlider = rootView.findViewById(R.id.settings_cellularUploadLimitSlider);
        // The upload limit follows the same load, display and save rules as the download limit,
        // but through the upload getter and setter.
        Integer cellularUploadLimit = networkInformation.getCellularDataLimitUpload(getActivity());

        if (cellularUploadLimit != null) {
            TextView cellularUploadLimitText = rootView.findViewById(R.id.settings_cellularUploadLimitText);
            if (cellularUploadLimit >= 100)
                cellularUploadLimitText.setText(String.format("∞"));
            else
                cellularUploadLimitText.setText(String.format("%d MB", cellularUploadLimit));
            cellularUploadLimitSlider.setProgress(cellularUploadLimit);
        }

        cellularUploadLimitSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // As with download, progress 0 changes nothing.
                if (i >= 1) {
                    TextView cellularUploadLimitText = rootView.findViewById(R.id.settings_cellularUploadLimitText);
                    if (i >= 100)
                        cellularUploadLimitText.setText(String.format("∞", i));
                    else
                        cellularUploadLimitText.setText(String.format("%d MB", i));
                    NetworkInformation networkInformation = new NetworkInformation(getActivity());
                    networkInformation.setCellularDataLimitUploadMB(getActivity(), i);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        //Set up log email button
        Button sendLogs = rootView.findViewById(R.id.settings_email_logs);
        sendLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomLogs().sendLogEmail(getActivity());
            }
        });

        // The email button and the log viewer button below both follow the settingsLogsActive
        // flag.
        if (getResources().getBoolean(R.bool.settingsLogsActive))
            sendLogs.setVisibility(View.VISIBLE);
        else
            sendLogs.setVisibility(View.GONE);

        //Set up log button
        Button logs = rootView.findViewById(R.id.settings_logs);
        logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the notification dialog, it gets a transparent window background before
                // being shown.
                CustomLogsDialog logsDialog = new CustomLogsDialog(getActivity());
                logsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                logsDialog.show();
            }
        });

        if (getResources().getBoolean(R.bool.settingsLogsActive))
            logs.setVisibility(View.VISIBLE);
        else
            logs.setVisibility(View.GONE);

        //Configure export button
        Button export = rootView.findViewById(R.id.settings_export_history);
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonExportHistory,null);
                new CsvCreator().exportFromHistory(getActivity());
            }
        });

        //Button to delete the test history
        Button deleteHistory = rootView.findViewById(R.id.settings_delete_history);
        deleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonDeleteHistory,null);

                // Builds a confirmation dialog from the shared warning layout. The no button,
                // separator and yes button are made visible explicitly for this two-choice use.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.warning_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView dialogTitle = dialog.findViewById(R.id.warning_dialog_title);
                dialogTitle.setText(R.string.SettingsDeleteHistoryDialogTitle);

                TextView dialogMessage = dialog.findViewById(R.id.warning_dialog_text);
                dialogMessage.setText(R.string.SettingsDeleteHistoryDialogText);

                Button negativeButton = dialog.findViewById(R.id.warning_dialog_button_no);
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declining only logs the event and closes the dialog, leaving the history
                        // untouched.
                        AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonDeleteHistoryNo,null);
                        dialog.dismiss();
                    }
                });
                View seperator = dialog.findViewById(R.id.warning_dialog_button_separator);
                seperator.setVisibility(View.VISIBLE);

                Button positiveButton = dialog.findViewById(R.id.warning_dialog_button_yes);
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonDeleteHistoryYes,null);
                        // The order matters: the history is cleared, the dialog closes, and then
                        // the "HistoryUpdate" broadcast goes out, so listeners reload an already
                        // emptied history.
                        speedTestHistoryMethod.clearHistory(getActivity());
                        dialog.dismiss();
                        updateHistroyBroadcast(getActivity());
                    }
                });

                dialog.show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the speed unit buttons and both switches reflect preference
        // changes made while the fragment was stopped.
        initializeOnStart();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {}

    @Override
    public void onDestroyView() {
        // Both receivers are unregistered from the activity's manager, where they were registered.
        // LocalBroadcastManager ignores a receiver that was never registered, such as
        // adsRemovedReceiver when the remove-ads button was hidden.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(settingsReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(adsRemovedReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Marks the saved speed unit, loads the consent and WiFi statistics states, and attaches the
     * listeners that save changes to them.
     */
    private void initializeOnStart() {
        //Set up speed unit buttons
        final Button speedUnitButtonMBps = rootView.findViewById(R.id.settings_speedunit_MBs);
        final Button speedUnitButtonMbps = rootView.findViewById(R.id.settings_speedunit_Mbps);
        final Button speedUnitButtonKBps = rootView.findViewById(R.id.settings_speedunit_kBs);

        String speedUnit = new SpeedConversion().getSpeedUnit(getActivity());
        // The button matching the saved unit is shown pressed and made unclickable, so tapping the
        // current unit does nothing. A null or unrecognised unit leaves all three buttons
        // unpressed and clickable.
        if (speedUnit != null) {
            if (speedUnit.equals("MB/s")) {
                speedUnitButtonMBps.setPressed(true);
                speedUnitButtonMBps.setClickable(false);
            }
        }
        if (speedUnit != null) {
            if (speedUnit.equals("Mbps")) {
                speedUnitButtonMbps.setPressed(true);
                speedUnitButtonMbps.setClickable(false);
            }
        }
        if (speedUnit != null) {
            if (speedUnit.equals("kB/s")) {
                speedUnitButtonKBps.setPressed(true);
                speedUnitButtonKBps.setClickable(false);
            }
        }

        // Each unit button sets the three pressed and clickable states so exactly one unit is
        // selected. It then saves the unit and recreates the activity, so every screen redraws its
        // values in the new unit.
        speedUnitButtonMBps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speedUnitButtonMBps.setPressed(true);
                speedUnitButtonMbps.setPressed(false);
                speedUnitButtonKBps.setPressed(false);
                speedUnitButtonMBps.setClickable(false);
                speedUnitButtonMbps.setClickable(true);
                speedUnitButtonKBps.setClickable(true);
                new SpeedConversion().setSpeedUnit(getActivity(),"MB/s");
                if (getActivity() != null)
                    getActivity().recreate(); //Recreate the activity
            }
        });

        speedUnitButtonMbps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speedUnitButtonMBps.setPressed(false);
                speedUnitButtonMbps.setPressed(true);
                speedUnitButtonKBps.setPressed(false);
                speedUnitButtonMBps.setClickable(true);
                speedUnitButtonMbps.setClickable(false);
                speedUnitButtonKBps.setClickable(true);
                new SpeedConversion().setSpeedUnit(getActivity(),"Mbps");
                if (getActivity() != null)
                    getActivity().recreate(); //Recreate the activity
            }
        });

        speedUnitButtonKBps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speedUnitButtonMBps.setPressed(false);
                speedUnitButtonMbps.setPressed(false);
                speedUnitButtonKBps.setPressed(true);
                speedUnitButtonMBps.setClickable(true);
                speedUnitButtonMbps.setClickable(true);
                speedUnitButtonKBps.setClickable(false);
                new SpeedConversion().setSpeedUnit(getActivity(),"kB/s");
                if (getActivity() != null)
                    getActivity().recreate(); //Recreate the activity
            }
        });

        //Update the GDPR switch
        View gdprConsentView = rootView.findViewById(R.id.settings_gdpr_layout);
        final GDPRSettings gdprSettings = new GDPRSettings();

        gdprConsentView.setVisibility(View.VISIBLE);
        final Switch gdprSwitch = rootView.findViewById(R.id.settings_gdpr_switch);
        // Refreshed from the stored consent each time this runs, including after a "GDPRUpdate"
        // broadcast.
        gdprSwitch.setChecked(GDPRSettings.hasGDPRConsent(getActivity()));
        // A click listener rather than a change listener, so only a user tap saves consent; the
        // setChecked call above does not trigger it.
        gdprSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time the click listener runs, isChecked already holds the new state.
                // Checked saves consent as true and unchecked as false, with the third argument
                // false in both cases.
                if (gdprSwitch.isChecked())
                    gdprSettings.setGDPRConsentStatus(getActivity(), true, false);
                else
                    gdprSettings.setGDPRConsentStatus(getActivity(), false, false);
            }
        });

        //Configure the SDK infos button
        Button sdkids = rootView.findViewById(R.id.settings_sdk_ids);
        sdkids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    InitializeExternalSDKs initializeExternalSDKs = new InitializeExternalSDKs();
                    initializeExternalSDKs.showIDsDialog(getActivity());
                }
            }
        });

        //Update the WiFi statistics switch
        boolean wifiStats = false;
        // Without an activity, the switch starts in the off position.
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WiFiStatistics",Context.MODE_PRIVATE);
            wifiStats = sharedPreferences.getBoolean("active", false);
        }

        final Switch wifistatsSwitch = rootView.findViewById(R.id.settings_wifistats_switch);
        wifistatsSwitch.setChecked(wifiStats);
        wifistatsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the tapped state as the "active" flag in the "WiFiStatistics"
                // preferences, the same key the switch is loaded from.
                if (wifistatsSwitch.isChecked()) {
                    if (getActivity() != null) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WiFiStatistics", Context.MODE_PRIVATE);
                        sharedPreferences.edit().putBoolean("active", true).apply();
                    }
                } else {
                    if (getActivity() != null) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WiFiStatistics", Context.MODE_PRIVATE);
                        sharedPreferences.edit().putBoolean("active", false).apply();
                    }
                }
            }
        });
    }

    private void updateHistroyBroadcast(Context context) {
        // A null context, such as after the fragment has detached, sends nothing.
        if (context != null) {
            Intent updateHistory = new Intent("HistoryUpdate");
            updateHistory.putExtra("FullUpdate",true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(updateHistory);
        }
    }

    //Update the settings page when needed
    private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped once the fragment has no activity. Otherwise both initialise and
            // initializeOnStart run again on the existing rootView, refreshing visibility,
            // listeners and stored values.
            if (getActivity() != null) {
                initialise();
                initializeOnStart();
            }
        }
    };

    //Make the "remove ads" button invisible
    private BroadcastReceiver adsRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The button is null until initialise has run. Once hidden, it stays hidden unless
            // initialise runs again and both flags allow it.
            if (removeAdsButton != null)
                removeAdsButton.setVisibility(View.GONE);
        }
    };
}
