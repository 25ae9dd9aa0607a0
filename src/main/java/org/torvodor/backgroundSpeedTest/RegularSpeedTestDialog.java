/*
 * Shows a full-screen form for creating or editing one scheduled speed test. The form covers the
 * network (a Wi-Fi name, or a generic Wi-Fi, cellular or Ethernet label), the first run, an
 * optional repetition in days, hours and minutes with an end, wait-if-busy and exact timing.
 * onCreate fills the form either with defaults (the current network, a start ten minutes from now
 * and an end one day later) or from the HashMap of an existing entry, and onClick routes clicks to
 * pickers, sub-dialogs, delete or save. The two Calendar fields, ssid, connectionType, symbol and
 * testID are the shared state that picker callbacks write and the done branch reads. Done runs a
 * chain of checks and saves through RepeatingSpeedTest only when they all pass, or when the
 * battery warning is confirmed; a local "SymbolUpdate" broadcast received between onStart and
 * onStop refreshes the symbol and notification controls.
 */
package org.torvodor.backgroundSpeedTest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.torvodor.animations.ViewBlinking;
import org.torvodor.general.BatteryOptimization;
import org.torvodor.general.SelectionDialog;
import org.torvodor.general.SelectionDialogListener;
import org.torvodor.general.StringReplacements;
import org.torvodor.helpandtips.HelpDialogs;
import org.torvodor.helpandtips.HelpSettings;
import org.torvodor.history.HistoryListOptionsSelectSymbolDialog;
import org.torvodor.history.HistoryListOptionsSetSymbolDialog;
import org.torvodor.history.SymbolsForHistory;
import org.torvodor.locationservices.AskForPermissions;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.notifications.AutomaticNotificationSetupDialog;
import org.torvodor.notifications.WarningDialogs;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.timing.GetTimes;

/**
 * The dialog itself is the click listener for each view registered with setOnClickListener(this)
 * in onCreate, and onClick tells them apart by view id.
 */
public class RegularSpeedTestDialog extends Dialog implements View.OnClickListener {

    /**
     * Host activity, used as the context for resources, sub-dialogs, permission checks and the
     * LocalBroadcastManager.
     */
    private Activity activity;

    //Data for the speedtest which was clicked (if is more than the new one option)
    HashMap<String, Object> regularSpeedTestElement;

    //Button to choose the SSID
    Button ssidButton;

    //Buttons to choose the startTime/date
    Button startDateButton;
    Button startTimeButton;
    //Buttons for the end time/date
    Button endDateButton;
    Button endTimeButton;

    //Select if the test is repeated or not
    Switch repeatTestSwitch;
    //Select if the test will wait if the network is busy
    Switch waitIfBusySwitch;

    //Linear Layout, where the repetition rate can be configured
    private View repeatTestValuesLayout;
    /**
     * Holds the end date and time controls; it is shown only while repeatTestSwitch is checked.
     */
    private View regularSpeedtestEndDateLayout;
    /**
     * Inner layout with the end pickers, toggled by endDateSwitch in onClick; it starts visible.
     */
    private View regularSpeedtestEndDatePickerLayout;

    //Toggle button to choose if the test has no end or a specified end
    Switch endDateSwitch;

    //NumberPickers to choose the repetition rate in day, hours and minutes
    NumberPicker repeatTestEditTextDaysPicker;
    NumberPicker repeatTestEditTextHoursPicker;
    NumberPicker repeatTestEditTextMinutesPicker;

    //Done Button
    private View done;
    //Delete button (if the data is editable)
    private View delete;

    //testID defines if the speedtest will replace a test if the testID will be defined
    Integer testID = null;
    //Variables for SSID and connection type
    String ssid = "";
    /**
     * Symbol/color key from SymbolsForHistory for the chosen network, or null.
     * setSymbolAndNotifications writes it, and changeSymbol reads it to choose between editing an
     * existing symbol and looking one up.
     */
    String symbol = null;
    /**
     * Taken from the stored ConnectionType when editing, and overwritten on save when ssid holds a
     * generic label; otherwise it keeps its earlier value and is saved next to ssid.
     */
    String connectionType = null;

    //Calendar for start and end date/time
    Calendar startDateAndTimeCalender;
    /**
     * Together with startDateAndTimeCalender, these are the moments being edited. Picker callbacks
     * write them, setStartDateAndTime and setEndDateAndTime mirror them into the button texts, and
     * the done branch reads them as epoch millis.
     */
    Calendar endDateAndTimeCalender;

    Button changeSymbolButton;

    /**
     * Shown only when BatteryOptimization reports that the device can doze.
     */
    View exactTimingLayout;
    /**
     * Turning this on triggers the battery-optimization warning; on save it also decides whether
     * the battery confirmation dialog is needed.
     */
    Switch exactTimingSwitch;

    /**
     * Container for the symbol image and its button; it is hidden for a missing network and for
     * generic labels.
     */
    View symbolLayout;
    ImageView symbolImageView;

    /**
     * Opens AutomaticNotificationSetupDialog for ssid. It is visible only for a concrete network
     * name and only when the settingsBackgroundTestNotifications resource flag is true.
     */
    private View backgroundNotificationsSettingsButton;

    /**
     * Scrolled to the top when done finds no network, so that the blinking ssidButton is in view.
     */
    ScrollView scrollView;

    HelpDialogs helpDialogs = new HelpDialogs();

    /**
     * Gap between the default start and the default end of a new test: 24 × 60 × 60 × 1000 ms.
     */
    final long endTimeDifferenceDefault = 86400000L;//1 Day
    final WarningDialogs warningDialogs = new WarningDialogs();
    final GetTimes getTimes = new GetTimes();

    /**
     * Stores the host and the entry to edit, or null for a new test. Views are looked up only in
     * onCreate, so view fields such as ssidButton stay null until then.
     */
    public RegularSpeedTestDialog(Activity activity, HashMap<String, Object> regularSpeedTestElement) {
        super(activity);
        this.activity = activity;
        this.regularSpeedTestElement = regularSpeedTestElement;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView; the window is then
        // stretched to fill the screen in both directions.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regular_speedtest_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        scrollView = findViewById(R.id.regular_speedtest_dialog_setup_scrollview);

        symbolLayout = findViewById(R.id.regular_speedtest_dialog_symbol_layout);
        // Symbol controls start hidden; setSymbolAndNotifications later shows them only for a
        // concrete network name.
        symbolLayout.setVisibility(View.GONE);
        symbolImageView = findViewById(R.id.regular_speedtest_dialog_symbol);
        symbolImageView.setOnClickListener(this);
        symbolImageView.setVisibility(View.GONE);

        changeSymbolButton = findViewById(R.id.regular_speedtest_dialog_setSymbol);
        changeSymbolButton.setOnClickListener(this);
        changeSymbolButton.setVisibility(View.GONE);

        ssidButton = findViewById(R.id.regular_speedtest_dialog_SSID);
        ssidButton.setOnClickListener(this);

        startDateButton = findViewById(R.id.regular_speedtest_dialog_firstExecution_Date);
        startDateButton.setOnClickListener(this);

        startTimeButton = findViewById(R.id.regular_speedtest_dialog_firstExecution_Time);
        startTimeButton.setOnClickListener(this);

        endDateButton = findViewById(R.id.regular_speedtest_dialog_lastExecution_Date);
        endDateButton.setOnClickListener(this);

        endTimeButton = findViewById(R.id.regular_speedtest_dialog_lastExecution_Time);
        endTimeButton.setOnClickListener(this);

        repeatTestSwitch = findViewById(R.id.regular_speedtest_dialog_repeat_test_Switch);
        // Both switches start off; the edit branch below sets them from the stored element.
        repeatTestSwitch.setChecked(false);
        // This uses a click listener rather than a checked-change listener, so setChecked calls in
        // the edit branch do not toggle the layouts. That is why the end of onCreate sets their
        // visibility explicitly.
        repeatTestSwitch.setOnClickListener(this);
        waitIfBusySwitch = findViewById(R.id.regular_speedtest_dialog_waitIfBusy_Switch);
        waitIfBusySwitch.setChecked(false);

        repeatTestValuesLayout = findViewById(R.id.regular_speedtest_dialog_repetition_rate_values_layout);
        repeatTestValuesLayout.setVisibility(View.GONE);

        regularSpeedtestEndDateLayout = findViewById(R.id.regular_speedtest_dialog_lastExecution_layout);
        regularSpeedtestEndDateLayout.setVisibility(View.GONE);

        regularSpeedtestEndDatePickerLayout = findViewById(R.id.regular_speedtest_dialog_lastExecution_picker_layout);
        regularSpeedtestEndDatePickerLayout.setVisibility(View.VISIBLE);

        endDateSwitch = findViewById(R.id.regular_speedtest_dialog_lastExecution_switch);
        // Checked and hidden, so the end picker layout stays visible whenever its parent is shown.
        endDateSwitch.setChecked(true);
        endDateSwitch.setVisibility(View.GONE);

        repeatTestEditTextDaysPicker = findViewById(R.id.regular_speedtest_dialog_repetition_rate_days_picker);
        // Picker ranges are days 0–99, hours 0–23 and minutes 0–59, so the longest repetition the
        // pickers can express is 99 d 23 h 59 m.
        repeatTestEditTextDaysPicker.setMinValue(0);
        repeatTestEditTextDaysPicker.setMaxValue(99);
        repeatTestEditTextHoursPicker = findViewById(R.id.regular_speedtest_dialog_repetition_rate_hours_picker);
        repeatTestEditTextHoursPicker.setMinValue(0);
        repeatTestEditTextHoursPicker.setMaxValue(23);
        repeatTestEditTextMinutesPicker = findViewById(R.id.regular_speedtest_dialog_repetition_rate_minutes_picker);
        repeatTestEditTextMinutesPicker.setMinValue(0);
        repeatTestEditTextMinutesPicker.setMaxValue(59);

        //Battery optimization layout - only if the device can doze
        final BatteryOptimization batteryOptimization = new BatteryOptimization();
        exactTimingLayout = findViewById(R.id.regular_speedtest_dialog_exactTiming_layout);

        // The exact-timing option is offered only on devices where BatteryOptimization reports
        // doze support.
        if (batteryOptimization.deviceCanDoze()){
            exactTimingLayout.setVisibility(View.VISIBLE);
        } else {
            exactTimingLayout.setVisibility(View.GONE);
        }

        exactTimingSwitch = findViewById(R.id.regular_speedtest_dialog_exactTiming_Switch);
        // This is checked before the listener is attached, so it raises no warning; later
        // setChecked(true) calls do raise it.
        exactTimingSwitch.setChecked(true);
        exactTimingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only switching on shows the battery warning; switching off does nothing.
                if (isChecked) {
                    //Battery optimization
                    batteryOptimization.showWarningOfBatteryOptimization(activity);
                }
            }
        });

        done = findViewById(R.id.regular_speedtest_dialog_done);
        done.setOnClickListener(this);
        delete = findViewById(R.id.regular_speedtest_dialog_delete);
        delete.setOnClickListener(this);

        backgroundNotificationsSettingsButton = findViewById(R.id.regular_speedtest_dialog_BackgroundNotifications);
        backgroundNotificationsSettingsButton.setOnClickListener(this);
        // Initial hide by the resource flag. setSymbolAndNotifications later recomputes this
        // visibility from the same flag together with ssid.
        if (!activity.getResources().getBoolean(R.bool.settingsBackgroundTestNotifications)) {
            backgroundNotificationsSettingsButton.setVisibility(View.GONE);
        }


        // Default start is now plus ten minutes, with seconds set to zero. The lenient Calendar
        // carries minute overflow: at 14:55 the minute becomes 65 and resolves to 15:05, and a
        // start near midnight rolls into the next day.
        startDateAndTimeCalender = Calendar.getInstance();
        startDateAndTimeCalender.set(startDateAndTimeCalender.get(Calendar.YEAR),
                startDateAndTimeCalender.get(Calendar.MONTH),
                startDateAndTimeCalender.get(Calendar.DAY_OF_MONTH),
                startDateAndTimeCalender.get(Calendar.HOUR_OF_DAY),
                startDateAndTimeCalender.get(Calendar.MINUTE) + 10,
                0);
        endDateAndTimeCalender = Calendar.getInstance();
        // Default end is the default start plus endTimeDifferenceDefault.
        endDateAndTimeCalender.setTimeInMillis(startDateAndTimeCalender.getTimeInMillis() + endTimeDifferenceDefault);

        if (regularSpeedTestElement == null) {
            // A new test starts on the network the device currently reports.
            ssid = new NetworkInformation(activity).getCurrentSSID();
            // A null or "noSSID" result leaves a prompt on the button, and the done branch rejects
            // ssid until a network is picked.
            if (ssid == null || ssid.equalsIgnoreCase("noSSID")) {
                ssidButton.setText("select Network");
                setSymbolAndNotifications();
            } else {
                ssidButton.setText(ssid);
                setSymbolAndNotifications();
            }
            setStartDateAndTime();
            setEndDateAndTime();
            // New tests start with exact timing off; setting it to false never reaches the warning
            // in the listener.
            exactTimingSwitch.setChecked(false);

        } else {
            //Speedtest element is already in the List, change the values to the elements values
            new HelpSettings().setShowHelpForObject(activity,"TabOnScheduledElement", false);

            ssid = (String) regularSpeedTestElement.get("SSID");
            connectionType = (String) regularSpeedTestElement.get("ConnectionType");
            // A stored SSID wins over ConnectionType. A connection type is copied into ssid and
            // the button shows its replacement string; if that string is null, the button keeps
            // its layout text.
            if (ssid != null) {
                ssidButton.setText(ssid);
                setSymbolAndNotifications();
            } else if (connectionType != null) {
                ssid = connectionType;
                String connectionTypeString = new StringReplacements().connectionTypeReplacements(activity, connectionType);
                if (connectionTypeString != null) {
                    ssidButton.setText(connectionTypeString);
                }
                setSymbolAndNotifications();
            }

            Long startTimeInMillis = (Long) regularSpeedTestElement.get("StartTimeInMillis");
            Long repetiotionInMillis = (Long) regularSpeedTestElement.get("RepetitionInMillis");
            Long endDateInMillis = (Long) regularSpeedTestElement.get("EndInMillis");
            // Long.MAX_VALUE is what the done branch stores for a non-repeating test. It is
            // replaced by one day here so the pickers show 1 d 0 h 0 m instead of an out-of-range
            // value.
            if (repetiotionInMillis == Long.MAX_VALUE) {
                repetiotionInMillis = 1000 * 60 * 60 * 24l;//One Day
            }
            // Splits the repetition into pickers. For example, 93,780,000 ms gives 1 day
            // (86,400,000), then 7,380,000 left gives 2 hours (7,200,000), then 180,000 left gives
            // 3 minutes.
            Long days = repetiotionInMillis / 24 / 60 / 60 / 1000;
            Long hours = (repetiotionInMillis - (days * 24 * 60 * 60 * 1000)) / 60 / 60 / 1000;
            Long minutes = (repetiotionInMillis - (days * 24 * 60 * 60 * 1000) - (hours * 60 * 60 * 1000)) / 60 / 1000;

            repeatTestEditTextDaysPicker.setSelected(false);
            repeatTestEditTextDaysPicker.setValue(days.intValue());
            repeatTestEditTextHoursPicker.setSelected(false);
            repeatTestEditTextHoursPicker.setValue(hours.intValue());
            repeatTestEditTextMinutesPicker.setSelected(false);
            repeatTestEditTextMinutesPicker.setValue(minutes.intValue());

            // A missing RepeatTest or WaitIfBusy value defaults to on.
            if (regularSpeedTestElement.get("RepeatTest") != null) {
                repeatTestSwitch.setChecked((boolean) regularSpeedTestElement.get("RepeatTest"));
            } else {
                repeatTestSwitch.setChecked(true);
            }

            if (regularSpeedTestElement.get("WaitIfBusy") != null) {
                waitIfBusySwitch.setChecked((boolean) regularSpeedTestElement.get("WaitIfBusy"));
            } else {
                waitIfBusySwitch.setChecked(true);
            }


            // The form shows the start returned by GetTimes.getNextExecutionInMillis for the
            // stored start and repetition, not the raw stored start.
            startTimeInMillis = getTimes.getNextExecutionInMillis(startTimeInMillis,repetiotionInMillis);
            startDateAndTimeCalender.setTimeInMillis(startTimeInMillis);
            // Date text is day-month-year without padding, with the zero-based month shifted by
            // one: day 5 with month index 2 shows as "5-3-" followed by the year.
            String startDateString = startDateAndTimeCalender.get(Calendar.DAY_OF_MONTH) + "-" +
                    (startDateAndTimeCalender.get(Calendar.MONTH) + 1) + "-" +
                    startDateAndTimeCalender.get(Calendar.YEAR);
            String startTimeString = String.format("%02d:%02d",
                    startDateAndTimeCalender.get(Calendar.HOUR_OF_DAY),
                    startDateAndTimeCalender.get(Calendar.MINUTE));
            startDateButton.setText(startDateString);
            startTimeButton.setText(startTimeString);

            // An end earlier than the shown start is moved one day later.
            if (endDateInMillis < startTimeInMillis) {
                endDateInMillis += (1000 * 60 * 60 * 24l);//add One Day
            }
            // A Long.MAX_VALUE end (a test without repetition) leaves the end calendar at the
            // default computed above.
            if (endDateInMillis != null && endDateInMillis != Long.MAX_VALUE) {
                endDateAndTimeCalender.setTimeInMillis(endDateInMillis);
            }
            String endTimeString = String.format("%02d:%02d",
                    endDateAndTimeCalender.get(Calendar.HOUR_OF_DAY),
                    endDateAndTimeCalender.get(Calendar.MINUTE));
            // The date button text comes from GetTimes.dayString of the stored end, while the time
            // button text comes from the end calendar.
            endDateButton.setText(getTimes.dayString(endDateInMillis));
            endTimeButton.setText(endTimeString);

            // Kept so that the count check, the save and the delete all refer to this entry; it
            // stays null for a new test.
            testID = (Integer) regularSpeedTestElement.get("TestID");

            // Exact timing is checked only when ExactTiming is stored as true. Because the
            // listener is already attached, checking it here also calls
            // showWarningOfBatteryOptimization.
            if (regularSpeedTestElement.get("ExactTiming") != null &&
                    (boolean) regularSpeedTestElement.get("ExactTiming")) {
                exactTimingSwitch.setChecked(true);
            } else {
                exactTimingSwitch.setChecked(false);
            }
        }
        // Layout visibility follows the switch after either branch; a new test has the switch off,
        // so both layouts are hidden.
        if (repeatTestSwitch.isChecked()) {
            repeatTestValuesLayout.setVisibility(View.VISIBLE);
            regularSpeedtestEndDateLayout.setVisibility(View.VISIBLE);
        } else {
            repeatTestValuesLayout.setVisibility(View.GONE);
            regularSpeedtestEndDateLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // While the dialog is started, each local "SymbolUpdate" broadcast re-runs
        // setSymbolAndNotifications, so the image and the symbol key follow the stored symbol.
        LocalBroadcastManager.getInstance(activity).registerReceiver(regularSpeedTestReciever, new IntentFilter("SymbolUpdate"));
    }

    @Override
    protected void onStop() {
        // Unregisters the receiver that onStart registered, so the two calls stay paired across
        // every start and stop.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(regularSpeedTestReciever);
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Builds the network list: the three generic labels first, then the Wi-Fi networks
        // configured on the device.
        if (id == R.id.regular_speedtest_dialog_SSID) { //Select and set the SSID, if the test will be on Ethernet or Mobile data specify this

            ArrayList<String> ssidArray = new ArrayList<>();
            ssidArray.add(activity.getResources().getString(R.string.WiFi));
            ssidArray.add(activity.getResources().getString(R.string.Cellular));
            ssidArray.add(activity.getResources().getString(R.string.Ethernet));

            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // Configured networks are listed only while Wi-Fi is enabled and location permission
            // is granted. Without permission the user is asked why it is needed, and the list
            // still shows the three labels.
            if (wifiManager.isWifiEnabled()) {
                if (new LocationPermissions().permissionsGranted(activity)) {
                    // A SecurityException is swallowed, leaving whatever entries were added before
                    // it.
                    try {
                        @SuppressLint("MissingPermission") List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                        for (WifiConfiguration i : list) {

                            String ssidItem = i.SSID;
                            if (ssidItem != null) {
                                // Configured SSIDs come wrapped in double quotes, which are
                                // stripped so the name matches how it is shown and stored
                                // elsewhere.
                                ssidArray.add(ssidItem.replace("\"", ""));
                            }
                        }
                    } catch (SecurityException securityException) {
                    }
                } else {
                    new AskForPermissions().whyLocation(activity);
                }
            }

            // Each entry is wrapped as a map under the "Text" key, the shape that SelectionDialog
            // receives and hands back.
            ArrayList<HashMap<String, String>> selectionArray = new ArrayList<>();
            for (String ssidItem : ssidArray) {
                HashMap<String, String> item = new HashMap<>();
                item.put("Text", ssidItem);
                selectionArray.add(item);
            }

            SelectionDialog wifiListDialog = new SelectionDialog(activity, selectionArray);
            wifiListDialog.setSelectionDialogListener(new SelectionDialogListener() {
                @Override
                public void userSelectedAValue(HashMap<String, String> selection) {
                    // The picked text becomes ssid, including a generic label, which keeps its
                    // display text until the save maps it to a connection type.
                    ssidButton.setText(selection.get("Text"));
                    ssid = selection.get("Text");
                    setSymbolAndNotifications();
                }

                @Override
                public void userCanceled() {
                }
            });
            wifiListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            wifiListDialog.show();
        } else if (id == R.id.regular_speedtest_dialog_firstExecution_Date) { //set the start date of the test

            DatePickerDialog startDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // DatePicker months are zero-based, hence the +1 in the button text.
                    startDateButton.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    // Only the date changes; hour and minute are kept and seconds are zeroed.
                    startDateAndTimeCalender.set(year, monthOfYear, dayOfMonth, startDateAndTimeCalender.get(Calendar.HOUR_OF_DAY), startDateAndTimeCalender.get(Calendar.MINUTE), 0);

                    // A new start after the end pushes the end to start plus one day before the
                    // help hint is shown.
                    checkIfEndBeforeStart();
                    helpDialogs.showExactTimingHelp(activity);
                }
            }, startDateAndTimeCalender.get(Calendar.YEAR), startDateAndTimeCalender.get(Calendar.MONTH), startDateAndTimeCalender.get(Calendar.DAY_OF_MONTH));
            startDatePickerDialog.setTitle("Select Date");
            startDatePickerDialog.show();
        } else if (id == R.id.regular_speedtest_dialog_firstExecution_Time) { //set the start time of the test

            TimePickerDialog startTimePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    startTimeButton.setText(String.format("%02d:%02d", hourOfDay,
                            minute));

                    // Only hour and minute change, on the date already in the start calendar.
                    startDateAndTimeCalender.set(
                            startDateAndTimeCalender.get(Calendar.YEAR),
                            startDateAndTimeCalender.get(Calendar.MONTH),
                            startDateAndTimeCalender.get(Calendar.DAY_OF_MONTH),
                            hourOfDay, minute, 0);

                    checkIfEndBeforeStart();
                    helpDialogs.showExactTimingHelp(activity);
                }
            }, startDateAndTimeCalender.get(Calendar.HOUR_OF_DAY), startDateAndTimeCalender.get(Calendar.MINUTE), true);
            startTimePickerDialog.setTitle("Select Time");
            startTimePickerDialog.show();
        } else if (id == R.id.regular_speedtest_dialog_lastExecution_Date) { //set the end date of the test

            DatePickerDialog endDateDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // The end pickers do not adjust the start; an end before the start is caught
                    // later, in the done branch, by the EndsBeforeItStarts warning.
                    endDateButton.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    endDateAndTimeCalender.set(year, monthOfYear, dayOfMonth, endDateAndTimeCalender.get(Calendar.HOUR_OF_DAY), endDateAndTimeCalender.get(Calendar.MINUTE), 0);

                }
            }, endDateAndTimeCalender.get(Calendar.YEAR), endDateAndTimeCalender.get(Calendar.MONTH), endDateAndTimeCalender.get(Calendar.DAY_OF_MONTH));
            endDateDatePickerDialog.setTitle("Select Date");
            endDateDatePickerDialog.show();

        } else if (id == R.id.regular_speedtest_dialog_lastExecution_Time) { //set the end time of the test

            TimePickerDialog endTimePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    endTimeButton.setText(String.format("%02d:%02d", hourOfDay,
                            minute));
                    // Only the end time changes, on the end date already chosen.
                    endDateAndTimeCalender.set(
                            endDateAndTimeCalender.get(Calendar.YEAR),
                            endDateAndTimeCalender.get(Calendar.MONTH),
                            endDateAndTimeCalender.get(Calendar.DAY_OF_MONTH),
                            hourOfDay, minute, 0);
                }
            }, endDateAndTimeCalender.get(Calendar.HOUR_OF_DAY), endDateAndTimeCalender.get(Calendar.MINUTE), true);
            endTimePickerDialog.setTitle("Select Time");
            endTimePickerDialog.show();
        } else if (id == R.id.regular_speedtest_dialog_repeat_test_Switch) { //set if the test will be repeated or not - if so, show the repetition views

            // For a Switch, isChecked already holds the new state when the click listener runs.
            if (repeatTestSwitch.isChecked()) {
                helpDialogs.showExactTimingHelp(activity);
                repeatTestValuesLayout.setVisibility(View.VISIBLE);
                regularSpeedtestEndDateLayout.setVisibility(View.VISIBLE);

                //If the end is before the start then set the end date/time to start + 1 day
                if (endDateAndTimeCalender.getTimeInMillis() < startDateAndTimeCalender.getTimeInMillis()) {
                    endDateAndTimeCalender.setTimeInMillis(startDateAndTimeCalender.getTimeInMillis() + (1000 * 60 * 60 * 24l));
                }
                // Same text format as setEndDateAndTime, so the end buttons show the possibly
                // corrected end.
                String endDateString = endDateAndTimeCalender.get(Calendar.DAY_OF_MONTH) + "-" +
                        (endDateAndTimeCalender.get(Calendar.MONTH) + 1) + "-" +
                        endDateAndTimeCalender.get(Calendar.YEAR);
                String endTimeString = String.format("%02d:%02d",
                        endDateAndTimeCalender.get(Calendar.HOUR_OF_DAY),
                        endDateAndTimeCalender.get(Calendar.MINUTE));
                endDateButton.setText(endDateString);
                endTimeButton.setText(endTimeString);
            } else {
                repeatTestValuesLayout.setVisibility(View.GONE);
                regularSpeedtestEndDateLayout.setVisibility(View.GONE);
            }

        } else if (id == R.id.regular_speedtest_dialog_lastExecution_switch) { //set if there is an end date of the test or not

            // Shows or hides the end pickers according to the end switch.
            if (endDateSwitch.isChecked()) {
                regularSpeedtestEndDatePickerLayout.setVisibility(View.VISIBLE);
            } else {
                regularSpeedtestEndDatePickerLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.regular_speedtest_dialog_done) { //done, all values are set to save or update the regular speedtest

            //Create variables for all regular speedtest parts
            Long nextExecutionInMillis = startDateAndTimeCalender.getTimeInMillis();
            // Long.MAX_VALUE marks a test without repetition; the edit branch of onCreate reads it
            // back.
            Long repetiotionInMillis = Long.MAX_VALUE;
            if (repeatTestSwitch.isChecked()) {
                //Set the repetition rate to the value which is specified in the number picker
                long days = repeatTestEditTextDaysPicker.getValue();
                long hours = repeatTestEditTextHoursPicker.getValue();
                long minutes = repeatTestEditTextMinutesPicker.getValue();
                // The three picker values are turned into one interval through GetTimes.
                repetiotionInMillis = getTimes.daysHoursMinutesToMillis(days,hours,minutes);

                //If the first execution of the test is in the passed, it can't be executed anymore - change the nextExecutionInMillis
                if (nextExecutionInMillis < System.currentTimeMillis() && repetiotionInMillis != 0) {
                    // A past start is advanced only with a nonzero repetition. A past start for a
                    // one-shot or zero-interval test stays as it is and hits DateInThePast below.
                    nextExecutionInMillis = getTimes.getNextExecutionInMillis(nextExecutionInMillis,repetiotionInMillis);
                }
            }
            // A test without repetition gets an end of Long.MAX_VALUE, so the end-before-start
            // check cannot fire for it.
            Long endDateInMillis = Long.MAX_VALUE;
            if (repeatTestSwitch.isChecked()) {
                //Get the set end date and time
                endDateInMillis = endDateAndTimeCalender.getTimeInMillis();
            }

            //Get some more settings variables
            Boolean reapeatTest = repeatTestSwitch.isChecked();
            Boolean waitIfBusy = waitIfBusySwitch.isChecked();

            // Below, the checks run in order and only the first failure is reported; no warning
            // branch saves anything. For the minimum-interval check, a setting of 15 minutes gives
            // 15 × 60 × 1000 = 900,000 ms, so a 0 d 0 h 10 m repetition (600,000 ms) triggers
            // RepetiotionToOften.
            BackgroundSpeedTestSettings settings = new BackgroundSpeedTestSettings();

            //Check for some warnings or errors

            if (nextExecutionInMillis < System.currentTimeMillis()) { //The start date is in the past

                warningDialogs.DateInThePast(activity);

            } else if (nextExecutionInMillis > endDateInMillis) { //The end is before the start date

                warningDialogs.EndsBeforeItStarts(activity);

            } else if (reapeatTest && repetiotionInMillis < GeneralSettings.minScheduledTestIntervalInMinutes(activity) * 60 * 1000) { //Check if the repetition rate is smaller than the minimum interval of scheduled tests
                // warning for small interval tests
                warningDialogs.RepetiotionToOften(activity);

            } else if (ssid == null || ssid.equalsIgnoreCase("noSSID")) { //No network is connected or defined

                // A missing network scrolls the form to the top and makes the SSID button blink
                // instead of showing a dialog.
                if (scrollView != null) {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
                new ViewBlinking().viewBlinkSize(ssidButton);

            } else if (new CountAutomaticSpeedTests().newEntryExeedsMaximumCounts(activity, nextExecutionInMillis, endDateInMillis, reapeatTest, nextExecutionInMillis, endDateInMillis, repetiotionInMillis, testID)) { //Check if there will be to many tests stored during the setup

                //The setup exceeds the maximum counts of scheduled tests or speedtests

                warningDialogs.ExceedsMaximumCounts(activity);

            } else if (!new BatteryOptimization().isIgnoringBatteryOptimizations(activity) && exactTimingSwitch.isChecked()) {

                //Battery is optimised for the entry (app) - user warning

                final Long nextExecutionInMillisFinal = nextExecutionInMillis;
                // Copies in final locals so the anonymous listener below can capture the values
                // computed above.
                final Long repetiotionInMillisFinal = repetiotionInMillis;
                final Long endDateInMillisFinal = endDateInMillis;

                // Warning dialog built from the shared warning_dialog layout with a transparent
                // background.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.warning_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                TextView textViewW = dialog.findViewById(R.id.warning_dialog_title);
                textViewW.setText(activity.getResources().getString(R.string.Warning));
                TextView textViewZ = dialog.findViewById(R.id.warning_dialog_text);
                textViewZ.setText(activity.getResources().getString(R.string.BatteryOptimisationWarning));
                // The button with the "no" id is labelled Cancel and only closes the warning,
                // leaving the form open and unsaved.
                Button warningOk = dialog.findViewById(R.id.warning_dialog_button_no);
                warningOk.setText(R.string.Cancel);
                warningOk.setVisibility(View.VISIBLE);
                warningOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The button with the "ok" id is labelled OK, saves despite battery optimization
                // and then closes both dialogs.
                Button warningAbort = dialog.findViewById(R.id.warning_dialog_button_ok);
                warningAbort.setText(R.string.OK);
                warningAbort.setVisibility(View.VISIBLE);
                warningAbort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //Save the entry despite of battery optimization

                        if (ssid.equalsIgnoreCase(activity.getResources().getString(R.string.WiFi)) || ssid.equalsIgnoreCase("WiFi")) {
                            // Generic labels, localized or in their English spelling, become
                            // connectionType and clear ssid. A network name passes through
                            // unchanged with the earlier connectionType.
                            connectionType = "wifi";
                            ssid = null;
                        } else if (ssid.equalsIgnoreCase(activity.getResources().getString(R.string.Cellular)) || ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell")) {
                            connectionType = "cell";
                            ssid = null;
                        } else if (ssid.equalsIgnoreCase(activity.getResources().getString(R.string.Ethernet)) || ssid.equalsIgnoreCase("Ethernet")) {
                            connectionType = "ethernet";
                            ssid = null;
                        }

                        // Saves with the final copies; exact timing is read from the switch at the
                        // moment OK is pressed.
                        new RepeatingSpeedTest().SetRepeatingTest(activity, ssid, nextExecutionInMillisFinal, repetiotionInMillisFinal, endDateInMillisFinal,
                                testID, true, reapeatTest, waitIfBusy, "RepeatingSpeedTest",
                                connectionType, exactTimingSwitch.isChecked(), true);

                        // Both the warning and this form are closed after the save.
                        dialog.dismiss();

                        dismiss();
                    }
                });
                dialog.show();

            } else { //Save the entry if settings are correct

                // Same label-to-connection-type mapping as in the battery dialog; the two blocks
                // have to be changed together.
                if (ssid.equalsIgnoreCase(activity.getResources().getString(R.string.WiFi)) || ssid.equalsIgnoreCase("WiFi")) {
                    connectionType = "wifi";
                    ssid = null;
                } else if (ssid.equalsIgnoreCase(activity.getResources().getString(R.string.Cellular)) || ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell")) {
                    connectionType = "cell";
                    ssid = null;
                } else if (ssid.equalsIgnoreCase(activity.getResources().getString(R.string.Ethernet)) || ssid.equalsIgnoreCase("Ethernet")) {
                    connectionType = "ethernet";
                    ssid = null;
                }

                // Saves or updates the entry: a non-null testID refers to the entry being edited.
                new RepeatingSpeedTest().SetRepeatingTest(activity, ssid, nextExecutionInMillis, repetiotionInMillis, endDateInMillis,
                        testID, true, reapeatTest, waitIfBusy, "RepeatingSpeedTest",
                        connectionType, exactTimingSwitch.isChecked(), true);

                // The form closes only after a successful save path.
                dismiss();
            }

        } else if (id == R.id.regular_speedtest_dialog_delete) { //Delete this regular speedtest from the repetition service

            // A new test has no testID, so delete then only closes the form.
            if (testID != null) {
                new RepeatingSpeedTest().RemoveRepeatingTest(activity, testID);
            }
            dismiss();

        } else if (id == R.id.regular_speedtest_dialog_symbol) {

            // The symbol image and the symbol button both lead to changeSymbol.
            changeSymbol();

        } else if (id == R.id.regular_speedtest_dialog_setSymbol) {

            changeSymbol();

        } else if (id == R.id.regular_speedtest_dialog_BackgroundNotifications) {

            // Opens the notification setup for the current ssid, which here is always a concrete
            // name because the button is hidden otherwise.
            AutomaticNotificationSetupDialog automaticNotificationSetupDialog = new AutomaticNotificationSetupDialog(activity, ssid);
            automaticNotificationSetupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            automaticNotificationSetupDialog.show();

        }
    }

    /**
     * Opens a symbol dialog for ssid. With a known symbol key it edits that symbol; otherwise it
     * looks the network up and either edits the found symbol or opens the selection dialog. It
     * does nothing when ssid is null, "NO SSID" or empty.
     */
    private void changeSymbol() {

        SymbolsForHistory symbolsForHistory = new SymbolsForHistory();

        // Symbol and color strings are both derived from the single combined key.
        if (symbol != null) {

            HistoryListOptionsSetSymbolDialog historyListOptionsSetSymbolDialog =
                    new HistoryListOptionsSetSymbolDialog(activity, null, ssid,
                            symbolsForHistory.symbolStringFromKey(symbol), symbolsForHistory.colorStringFromKey(symbol),
                            true);
            historyListOptionsSetSymbolDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            historyListOptionsSetSymbolDialog.show();

        } else {

            String possibleIdentifier = null;
            // Only a usable network name is looked up; for any other value neither branch below
            // runs.
            if (ssid != null && !ssid.equalsIgnoreCase("NO SSID") && !ssid.equalsIgnoreCase("")) {
                possibleIdentifier = ssid;
            }

            if (possibleIdentifier != null) {

                // This lookup passes false as the third argument, while setSymbolAndNotifications
                // passes true.
                Drawable drawable = symbolsForHistory.drawableForIdentifier(activity, possibleIdentifier, false);
                if (drawable != null) {
                    // A drawable exists, so its key is fetched and the set dialog opens pre-filled
                    // with it.
                    String key = symbolsForHistory.getSymbolColorKeyForIdentifier(activity, possibleIdentifier);

                    HistoryListOptionsSetSymbolDialog historyListOptionsSetSymbolDialog = new HistoryListOptionsSetSymbolDialog(activity, null, ssid,
                            symbolsForHistory.symbolStringFromKey(key), symbolsForHistory.colorStringFromKey(key), true);
                    historyListOptionsSetSymbolDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    historyListOptionsSetSymbolDialog.show();

                } else {

                    // No drawable was found, so the selection dialog opens without a preset symbol
                    // or color.
                    HistoryListOptionsSelectSymbolDialog historyListOptionsSelectSymbolDialog = new HistoryListOptionsSelectSymbolDialog(activity, null, ssid, null, null, false);
                    historyListOptionsSelectSymbolDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    historyListOptionsSelectSymbolDialog.show();
                }
            }
        }
    }


    /**
     * Null ssid, the "noSSID" placeholder or a generic label (compared with the localized strings) hides the symbol and
     * notification controls and clears symbol. A network name shows them, and shows the image only
     * when a drawable exists for it.
     */
    private void setSymbolAndNotifications() {
        if (ssid == null || ssid.equalsIgnoreCase("noSSID")) {

            symbolImageView.setVisibility(View.GONE);
            changeSymbolButton.setVisibility(View.GONE);
            symbolLayout.setVisibility(View.GONE);
            backgroundNotificationsSettingsButton.setVisibility(View.GONE);
            symbol = null;

        } else if (ssid.equalsIgnoreCase(activity.getResources().getString(R.string.WiFi))) {

            symbolImageView.setVisibility(View.GONE);
            changeSymbolButton.setVisibility(View.GONE);
            symbolLayout.setVisibility(View.GONE);
            backgroundNotificationsSettingsButton.setVisibility(View.GONE);
            symbol = null;

        } else if (ssid.equalsIgnoreCase(activity.getResources().getString(R.string.Cellular))) {

            symbolImageView.setVisibility(View.GONE);
            changeSymbolButton.setVisibility(View.GONE);
            symbolLayout.setVisibility(View.GONE);
            backgroundNotificationsSettingsButton.setVisibility(View.GONE);
            symbol = null;

        } else if (ssid.equalsIgnoreCase(activity.getResources().getString(R.string.Ethernet))) {

            symbolImageView.setVisibility(View.GONE);
            changeSymbolButton.setVisibility(View.GONE);
            symbolLayout.setVisibility(View.GONE);
            backgroundNotificationsSettingsButton.setVisibility(View.GONE);
            symbol = null;

        } else {

            // Even for a network name, the notification button appears only when the resource flag
            // allows it.
            backgroundNotificationsSettingsButton.setVisibility(activity.getResources().getBoolean(R.bool.settingsBackgroundTestNotifications) ? View.VISIBLE : View.GONE);
            symbolLayout.setVisibility(View.VISIBLE);
            changeSymbolButton.setVisibility(View.VISIBLE);

            SymbolsForHistory symbolsForHistory = new SymbolsForHistory();
            // The image is shown only when a drawable exists for this ssid.
            Drawable drawable = symbolsForHistory.drawableForIdentifier(activity, ssid, true);

            if (drawable != null) {
                // symbol is set only when a drawable is found; otherwise it keeps whatever it held
                // before.
                symbol = symbolsForHistory.getSymbolColorKeyForIdentifier(activity, ssid);
                symbolImageView.setVisibility(View.VISIBLE);
                symbolImageView.setImageDrawable(drawable);
            } else {
                symbolImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the start calendar into the two buttons: an unpadded d-M-year date and a zero-padded
     * 24-hour time, so 9:05 shows as "09:05".
     */
    private void setStartDateAndTime() {
        String startDateString = startDateAndTimeCalender.get(Calendar.DAY_OF_MONTH) + "-" +
                (startDateAndTimeCalender.get(Calendar.MONTH) + 1) + "-" +
                startDateAndTimeCalender.get(Calendar.YEAR);
        String startTimeString = String.format("%02d:%02d",
                startDateAndTimeCalender.get(Calendar.HOUR_OF_DAY),
                startDateAndTimeCalender.get(Calendar.MINUTE));
        startDateButton.setText(startDateString);
        startTimeButton.setText(startTimeString);
    }

    /**
     * Moves the end to start plus one day only when the start is strictly later; an equal start
     * and end are kept. For example, a start at 10:00 on the day after an end at 09:00 moves the
     * end to 10:00 one day after that start.
     */
    private void checkIfEndBeforeStart() {
        if (startDateAndTimeCalender.getTimeInMillis() > endDateAndTimeCalender.getTimeInMillis()) {
            endDateAndTimeCalender.setTimeInMillis(startDateAndTimeCalender.getTimeInMillis() + (1000 * 60 * 60 * 24l));
            setEndDateAndTime();
        }
    }

    /**
     * Writes the end calendar into the end buttons in the same format that setStartDateAndTime
     * uses.
     */
    private void setEndDateAndTime() {
        String endDateString = endDateAndTimeCalender.get(Calendar.DAY_OF_MONTH) + "-" +
                (endDateAndTimeCalender.get(Calendar.MONTH) + 1) + "-" +
                endDateAndTimeCalender.get(Calendar.YEAR);
        String endTimeString = String.format("%02d:%02d",
                endDateAndTimeCalender.get(Calendar.HOUR_OF_DAY),
                endDateAndTimeCalender.get(Calendar.MINUTE));
        endDateButton.setText(endDateString);
        endTimeButton.setText(endTimeString);
    }


    /**
     * Receiver registered in onStart and unregistered in onStop; on each "SymbolUpdate" it
     * refreshes the symbol image, the symbol key and the notification button for the current ssid.
     */
    private BroadcastReceiver regularSpeedTestReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setSymbolAndNotifications();
        }
    };
}
