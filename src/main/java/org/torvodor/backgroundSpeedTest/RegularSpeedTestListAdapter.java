/*
 * Builds one list row per scheduled speed test from its map of stored values: its label, next run,
 * repetition text, end date and switches. Each row inflates a new view. Its listeners capture that
 * view and the row's map, and the map gets a "ViewExtended" entry that records whether the row is
 * expanded. Tapping a collapsed row expands it, and tapping an expanded one opens
 * RegularSpeedTestDialog for that test. The on switch saves the test again through
 * RepeatingSpeedTest. Delete removes it and sends "RegularSpeedTestUpdate", which makes the owning
 * fragment reload the list.
 */
package org.torvodor.backgroundSpeedTest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.torvodor.general.BatteryOptimization;
import org.torvodor.general.StringReplacements;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.timing.GetTimes;

public class RegularSpeedTestListAdapter extends ArrayAdapter<HashMap<String, Object>> {

    Activity activity;
    /**
     * Shared by every row to compute execution times and to format days and clock times.
     */
    GetTimes getTimes = new GetTimes();

    public RegularSpeedTestListAdapter(Activity context, ArrayList<HashMap<String, Object>> regularSpeedTests) {
        super(context, R.layout.regular_speedtest_list_item, regularSpeedTests);
        this.activity = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final HashMap<String, Object> listItem = getItem(position);
        // A row shown for the first time starts as expanded; the value is stored in the map, so
        // later getView calls for the same map keep the user's choice.
        if (listItem.get("ViewExtended") == null) {
            listItem.put("ViewExtended", true);
        }
        View convertedViewFinal;

        // A new view is inflated on every call and the passed-in view is not reused, so listeners
        // bound here always refer to this row's own views.
        convertedViewFinal = LayoutInflater.from(getContext()).inflate(R.layout.regular_speedtest_list_item, null);
        final View convertedView = convertedViewFinal;
        //Show speedtest when tapping on page
        convertedView.findViewById(R.id.listItem_speedtest_outsideLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same two-step tap applies to the SSID, the time and the date areas: the
                // first tap on a collapsed row expands it, and the next tap opens the edit dialog.
                if ((Boolean) listItem.get("ViewExtended")) {
                    //Pop up the dialog
                    RegularSpeedTestDialog dialog = new RegularSpeedTestDialog(activity, listItem);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                } else {
                    listItem.put("ViewExtended", true);
                    showExtraLayout(true, convertedView);
                }
            }
        });

        //Get the times from the background speed test
        Boolean onOff = (Boolean) listItem.get("Active");
        final Long startTimeInMillis = (Long) listItem.get("StartTimeInMillis");
        final Long repetiotionInMillis = (Long) listItem.get("RepetitionInMillis");
        Long storedEndInMillis = (Long) listItem.get("EndInMillis");
        // A missing end is stored as Long.MAX_VALUE, which the end-date display and the past-end
        // check below treat as never ending.
        final Long endInMillis = storedEndInMillis == null ? Long.MAX_VALUE : storedEndInMillis;
        final Boolean repeatTest;

        final Boolean waitIfBusy;

        String connectionType = (String) listItem.get("ConnectionType");

        repeatTest = (Boolean) listItem.get("RepeatTest");

        //Show or hide the repetition and end date, depending of repeattest on or off
        View repetitionRate = convertedView.findViewById(R.id.listItem_speedtest_RepetitionRate);
        View endDateLayout = convertedView.findViewById(R.id.listItem_speedtest_endDate_layout);
        // RepeatTest is unboxed directly, like Active, WaitIfBusy, StartTimeInMillis and
        // RepetitionInMillis later, so the map must hold each of them.
        if (repeatTest) {
            repetitionRate.setVisibility(View.VISIBLE);
            endDateLayout.setVisibility(View.VISIBLE);
        } else {
            repetitionRate.setVisibility(View.GONE);
            endDateLayout.setVisibility(View.GONE);
        }
        Switch onSwitch = convertedView.findViewById(R.id.listItem_speedtest_repetition_Switch);
        onSwitch.setChecked(repeatTest);


        final String ssidString = (String) listItem.get("SSID");
        TextView ssidview = convertedView.findViewById(R.id.listItem_speedtest_SSID);

        //Show speedtest when tapping on page
        ssidview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((Boolean) listItem.get("ViewExtended")) {
                    //Pop up the dialog
                    RegularSpeedTestDialog dialog = new RegularSpeedTestDialog(activity, listItem);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                } else {
                    listItem.put("ViewExtended", true);
                    showExtraLayout(true, convertedView);
                }
            }
        });

        // The label is the SSID when one is set; otherwise it is the localized description of the
        // connection type, and it stays empty if neither gives text.
        if (ssidString != null) {
            ssidview.setText(ssidString);
        } else if (connectionType != null) {
            StringReplacements stringReplacements = new StringReplacements();
            String description = stringReplacements.connectionTypeReplacements(activity,connectionType);
            if (description != null) {
                ssidview.setText(description);
            }
        }

        final Long nowInMillis = System.currentTimeMillis();
        Long nextExecutionTime;

        TextView endDatetextView = convertedView.findViewById(R.id.listItem_speedtest_endDate);
        endDatetextView.setVisibility(View.GONE);

        // The end date is shown only when an explicit end is stored.
        if (endInMillis == Long.MAX_VALUE) {
            endDatetextView.setVisibility(View.GONE);
        } else {
            endDatetextView.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(endInMillis);

            endDatetextView.setText(getTimes.dayString(endInMillis)+" "+getTimes.timeString(endInMillis));
        }

        //Get the next execution time
        nextExecutionTime = getTimes.getNextExecutionInMillis(startTimeInMillis, repetiotionInMillis);

        //Check if no repetition, next execution is starttime
        if (!repeatTest) {
            nextExecutionTime = startTimeInMillis;
            // A one-off test whose start has passed shows as off, even if stored as active.
            if (startTimeInMillis < nowInMillis) {
                onOff = false;
            }
        }

        // Any test past its end shows as off, whatever its stored Active value.
        if (nowInMillis > endInMillis) {
            onOff = false;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nextExecutionTime);

        String date = getTimes.dayString(nextExecutionTime);
        String time = getTimes.timeString(nextExecutionTime);

        calendar.setTimeInMillis(nowInMillis);
        String Today = getTimes.dayString(nowInMillis);
        // Tomorrow is found by adding exactly 24 hours to now and formatting that day.
        String tomorrowString = getTimes.dayString(nowInMillis + 86400000L);

        //Set next execution
        TextView textView = convertedView.findViewById(R.id.listItem_speedtest_NextExecution_Time);
        textView.setText(time);

        //Show speedtest when tapping on page
            final HashMap<String, Object> map = listItem;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((Boolean) map.get("ViewExtended")) {
                    //Pop up the dialog
                    RegularSpeedTestDialog dialog = new RegularSpeedTestDialog(activity, map);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                } else {
                    map.put("ViewExtended", true);
                    showExtraLayout(true, convertedView);
                }
            }
        });

        TextView nextExecutionDate = convertedView.findViewById(R.id.listItem_speedtest_NextExecution_date);
        // The next run date reads "Today" or "Tomorrow" when its day string matches, and the
        // formatted date otherwise.
        if (date.equalsIgnoreCase(Today)) {
            nextExecutionDate.setText(activity.getResources().getString(R.string.Today));
        } else {
            if (date.equalsIgnoreCase(tomorrowString)) {
                nextExecutionDate.setText(activity.getResources().getString(R.string.Tomorrow));
            } else {
                nextExecutionDate.setText(date);
            }
        }

        //Repetition rate text
        Long repetRateInDays = repetiotionInMillis / 24 / 60 / 60 / 1000;
        Long repetRateInHours = (repetiotionInMillis - repetRateInDays * 24 * 60 * 60 * 1000) / 60 / 60 / 1000;
        Long repetRateInMinutes = (repetiotionInMillis - repetRateInDays * 24 * 60 * 60 * 1000 - repetRateInHours * 60 * 60 * 1000) / 60 / 1000;

        String daysString = activity.getResources().getString(R.string.Days);
        String hoursString = activity.getResources().getString(R.string.Hours);
        String minutesString = activity.getResources().getString(R.string.Minutes);

        String repetOutputString;
        // Only the parts that are not zero are printed, largest first. 93,600,000 ms prints days
        // and hours, 5,400,000 ms prints "1" hours and "30" minutes, and an interval under one
        // minute falls through to "0" minutes.
        if (repetRateInDays > 0 && repetRateInHours > 0 && repetRateInMinutes > 0) {
            repetOutputString = String.format(Locale.ENGLISH, "%d %s %d %s %d %s", repetRateInDays, daysString, repetRateInHours, hoursString, repetRateInMinutes, minutesString);
        } else {
            if (repetRateInDays > 0 && repetRateInHours > 0) {
                repetOutputString = String.format(Locale.ENGLISH, "%d %s %d %s", repetRateInDays, daysString, repetRateInHours, hoursString);
            } else {
                if (repetRateInDays > 0 && repetRateInMinutes > 0) {
                    repetOutputString = String.format(Locale.ENGLISH, "%d %s %d %s", repetRateInDays, daysString, repetRateInMinutes, minutesString);
                } else {
                    if (repetRateInHours > 0 && repetRateInMinutes > 0) {
                        repetOutputString = String.format(Locale.ENGLISH, "%d %s %d %s", repetRateInHours, hoursString, repetRateInMinutes, minutesString);
                    } else {
                        if (repetRateInDays > 0) {
                            repetOutputString = String.format(Locale.ENGLISH, "%d %s", repetRateInDays, daysString);
                        } else {
                            if (repetRateInHours > 0) {
                                repetOutputString = String.format(Locale.ENGLISH, "%d %s", repetRateInHours, hoursString);
                            } else {
                                repetOutputString = String.format(Locale.ENGLISH, "%d %s", repetRateInMinutes, minutesString);
                            }
                        }
                    }
                }
            }
        }
        TextView repetitionRate2 = convertedView.findViewById(R.id.listItem_speedtest_RepetitionRate);
        repetitionRate2.setText(repetOutputString);


        waitIfBusy = (Boolean) listItem.get("WaitIfBusy");
        Switch waitIfBusySwitch = convertedView.findViewById(R.id.listItem_speedtest_waitIfBusy_Switch);
        waitIfBusySwitch.setChecked(waitIfBusy);

        // ExactTiming is optional and a missing value shows as off.
        Boolean exactTiming = (Boolean) listItem.get("ExactTiming");
        Switch exactTime = convertedView.findViewById(R.id.listItem_speedtest_exactTiming_Switch);
        if (exactTiming != null) {
            exactTime.setChecked(exactTiming);
        } else {
            exactTime.setChecked(false);
        }

        View exactTimeLayout = convertedView.findViewById(R.id.listItem_speedtest_exactTiming_layout);
        BatteryOptimization batteryOptimization = new BatteryOptimization();
        // The exact-timing row is shown only on devices where BatteryOptimization reports that
        // doze can happen.
        if (batteryOptimization.deviceCanDoze()) {
            exactTimeLayout.setVisibility(View.VISIBLE);
        } else {
            exactTimeLayout.setVisibility(View.GONE);
        }

        //Turning the test on or off
        onSwitch = convertedView.findViewById(R.id.listItem_speedtest_onSwitch);
        // The displayed state is the Active value after the past-start and past-end overrides
        // above.
        onSwitch.setChecked(onOff);
        final Switch repeatingTestActiveSwitch = onSwitch;

        final Boolean finalExactTiming = exactTiming;

        // A click listener is used rather than a checked-change listener, so the setChecked call
        // above does not save the test again.
        onSwitch.setOnClickListener(new View.OnClickListener() {
            // The test ID is read once, when the row is built.
            final Integer testID = (Integer) map.get("TestID");
            @Override
            public void onClick(View view) {

                //TURN TEST ON OR OFF
                if (repeatingTestActiveSwitch.isChecked()) {
                    Long nextExecutionTIme;
                    nextExecutionTIme = getTimes.getNextExecutionInMillis(startTimeInMillis, repetiotionInMillis);

                    if (repeatTest == false) {
                        // Turning a one-off test on schedules it at its original start time, even
                        // if that time has passed.
                        nextExecutionTIme = startTimeInMillis;
                    }
                    RepeatingSpeedTest repeatingSpeedTest = new RepeatingSpeedTest();
                    repeatingSpeedTest.SetRepeatingTest(activity, ssidString, nextExecutionTIme, repetiotionInMillis, endInMillis, testID, true, repeatTest, waitIfBusy, null, connectionType, finalExactTiming,true);

                } else {
                    Long nextExecutionTIme;
                    nextExecutionTIme = getTimes.getNextExecutionInMillis(startTimeInMillis, repetiotionInMillis);

                    if (repeatTest == false) {
                        // Turning a one-off test off stores the time from
                        // getNextExecutionInMillisSameTime instead of the original start.
                        nextExecutionTIme = getTimes.getNextExecutionInMillisSameTime(startTimeInMillis);
                    }

                    RepeatingSpeedTest repeatingSpeedTest = new RepeatingSpeedTest();
                    repeatingSpeedTest.SetRepeatingTest(activity, ssidString, nextExecutionTIme, repetiotionInMillis, endInMillis, testID, false, repeatTest, waitIfBusy, null, connectionType, finalExactTiming,true);
                }

            }
        });

        if (onOff) {
            //Show the extra info only for active tests
            convertedView.findViewById(R.id.listItem_speedtest_extraInfoLayout).setVisibility(View.VISIBLE);
        } else {
            convertedView.findViewById(R.id.listItem_speedtest_extraInfoLayout).setVisibility(View.GONE);
        }

        View viewToShowExpandable = convertedView.findViewById(R.id.listItem_speedtest_Date_and_Extend);
        //Collapse the extra info
        showExtraLayout(false, convertedView);

        //Show speedtest when tapping on page
        viewToShowExpandable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((Boolean) map.get("ViewExtended")) {
                    //Pop up the dialog
                    RegularSpeedTestDialog dialog = new RegularSpeedTestDialog(activity, map);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                } else {
                    map.put("ViewExtended", true);
                    showExtraLayout(true, convertedView);
                }
            }
        });

        //Show speedtest when tapping on page
        convertedView.findViewById(R.id.listItem_speedtest_extraInfoLayout_inner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other tap areas, the inner info area only opens the dialog and never
                // expands the row.
                if ((Boolean) map.get("ViewExtended")) {
                    //Pop up the dialog
                    RegularSpeedTestDialog dialog = new RegularSpeedTestDialog(activity, map);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                }
            }
        });

        //Collapse the item when tapping the close arrow
        convertedView.findViewById(R.id.listItem_speedtest_arrow_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing stores ViewExtended as false, so the next tap on the row expands it
                // again instead of opening the dialog.
                if ((Boolean) map.get("ViewExtended")) {
                    map.put("ViewExtended", false);
                    showExtraLayout(false, convertedView);
                }
            }
        });

        convertedView.findViewById(R.id.listItem_speedtest_delete).setOnClickListener(new View.OnClickListener() {

            final Integer testID = (Integer) map.get("TestID");

            @Override
            public void onClick(View view) {
                RepeatingSpeedTest repeatingSpeedTest = new RepeatingSpeedTest();
                repeatingSpeedTest.RemoveRepeatingTest(activity, testID);

                //Update list of regular speed tests
                Intent intent = new Intent("RegularSpeedTestUpdate");
                // After removal, the broadcast makes the fragment reload its list and refresh
                // these rows.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        });

        // The final state decides the extra info's visibility. It overrides the earlier setting,
        // so an inactive row always starts collapsed whatever ViewExtended holds.
        showExtraLayout(onOff && (Boolean) listItem.get("ViewExtended"), convertedView);
        return convertedView;
    }

    //Expand or close the list item details, based on boolean expand.
    private void showExtraLayout(Boolean expand, View convertedView) {
        if (expand) {
            convertedView.findViewById(R.id.listItem_speedtest_extraInfoLayout).setVisibility(View.VISIBLE);
            convertedView.findViewById(R.id.listItem_speedtest_arrow_open).setVisibility(View.GONE);
        } else {
            convertedView.findViewById(R.id.listItem_speedtest_extraInfoLayout).setVisibility(View.GONE);
            convertedView.findViewById(R.id.listItem_speedtest_arrow_open).setVisibility(View.VISIBLE);
        }
    }
}
