/*
 * Shows a full-screen calculator that estimates how long a given amount of data takes to move at
 * the download or upload speed of one stored speed test. onCreate fills the two speed fields from
 * that test. It then wires the back button, the direction toggle, the MB/GB toggle and all three
 * text fields so that any change calls updateValues, which parses the fields and writes the
 * formatted duration into the result view. Apart from the stored test, the state lives in the
 * views and in transferType.
 */
package org.torvodor.history;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.torvodor.database.SpeedTest;
import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;

public class BandwidthCalculatorDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Used to read the string resources for the direction toggle labels.
     */
    public Activity activity;
    public Dialog dialog;
    public Button backButton;

    MultiStateToggleButton typeButton;
    MultiStateToggleButton unitSwitch;

    /**
     * True while index 0 (download) of typeButton is selected, false for upload.
     */
    Boolean transferType;

    public EditText downloadSpeedText;
    public EditText uploadSpeedText;
    public EditText dataAmountText;
    public TextView transferTimeTextView;

    SpeedTest historyElement;

    GetAttributes getAttributes = new GetAttributes();

    public BandwidthCalculatorDialog(Activity activity, SpeedTest historyElement) {
        super(activity);
        this.activity = activity;
        this.historyElement = historyElement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bandwidth_calculator);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        backButton = findViewById(R.id.bandwidthCalculator_back);
        backButton.setOnClickListener(this);

        typeButton = findViewById(R.id.bandwidthCalculator_typeButton);
        List<String> types = new ArrayList<>();
        types.add(activity.getResources().getString(R.string.Download) + " [Mbps]");
        types.add(activity.getResources().getString(R.string.Upload) + " [Mbps]");
        typeButton.setElements(types);
        // The initial value is set before the listener is attached, so no callback is registered
        // yet to react to it.
        typeButton.setValue(0);
        typeButton.setOnValueChangedListener(new org.honorato.multistatetogglebutton.ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                int value = typeButton.getValue();
                Log.e("Bandwidth", "" + value);
                if (value == 0) {
                    transferType = true;
                } else {
                    transferType = false;
                }
                updateValues();
            }
        });

        unitSwitch = findViewById(R.id.bandwidthCalculator_unitSwitch);
        // Index 0 is megabytes and index 1 gigabytes; updateValues checks for index 1 to pick the
        // gigabyte multiplier.
        List<String> values = new ArrayList<>();
        values.add("MB");
        values.add("GB");
        unitSwitch.setElements(values);
        unitSwitch.setValue(0);
        unitSwitch.setOnValueChangedListener(new org.honorato.multistatetogglebutton.ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                updateValues();
            }
        });

        downloadSpeedText = findViewById(R.id.bandwidthCalculator_downloadSpeed);
        // Locale.ENGLISH gives a dot separator, so 12.5 shows as 12.50; the text is set before the
        // watcher is attached, so this does not call updateValues while transferType is still
        // null.
        downloadSpeedText.setText(String.format(Locale.ENGLISH, "%.2f", historyElement.getDownload().doubleValue()));
        downloadSpeedText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                updateValues();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        uploadSpeedText = findViewById(R.id.bandwidthCalculator_uploadSpeed);
        uploadSpeedText.setText(String.format(Locale.ENGLISH, "%.2f", historyElement.getUpload().doubleValue()));
        uploadSpeedText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                updateValues();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // The amount starts empty, so updateValues writes no result until the user types one.
        dataAmountText = findViewById(R.id.bandwidthCalculator_dataAmount);
        dataAmountText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                updateValues();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        transferTimeTextView = findViewById(R.id.bandwidthCalculator_transferTime);

        // Must be set before the next call, because updateValues unboxes this Boolean and a null
        // would throw.
        transferType = true;

        updateValues();
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any other view is ignored.
        if (v.getId() == R.id.bandwidthCalculator_back) {
            dismiss();
        }
    }

    private void updateValues() {
        // Runs only when the amount field is not empty; in download mode both speed fields must
        // also be non-empty, while in upload mode neither is checked. Otherwise the previously
        // shown time stays.
        if ((!transferType || !downloadSpeedText.getText().toString().equalsIgnoreCase(""))
                && (!transferType || !uploadSpeedText.getText().toString().equalsIgnoreCase(""))
                && !dataAmountText.getText().toString().equalsIgnoreCase("")) {
            double downloadSpeed = 1;
            double uploadSpeed = 1;
            double dataAmount = 1;
            // Parsing stops at the first failure, so every field after it also keeps 1; commas
            // become dots so input like 12,5 parses as 12.5.
            try {
                downloadSpeed = Double.parseDouble(downloadSpeedText.getText().toString().replaceAll(",", "."));
                uploadSpeed = Double.parseDouble(uploadSpeedText.getText().toString().replaceAll(",", "."));
                dataAmount = Double.parseDouble(dataAmountText.getText().toString().replaceAll(",", "."));
            } catch (Exception e) {
                // values that could not be parsed keep their default of 1
            }
            // Turns the amount into megabits: 8 bits per byte for MB, and 8 × 1024 = 8192 for GB,
            // so dividing by a speed in Mbps yields seconds.
            int multiplier = 8;
            if (unitSwitch.getValue() == 1) {
                // gigabyte is selected
                multiplier = 8192;
            }
            double transferTime;
            // Example: 100 MB at 8 Mbps gives 8 × 100 / 8 = 100 seconds; 1 GB at 16 Mbps gives
            // 8192 / 16 = 512 seconds.
            if (transferType) {
                transferTime = ((double) multiplier * dataAmount) / downloadSpeed;
            } else {
                transferTime = ((double) multiplier * dataAmount) / uploadSpeed;
            }
            // Each part is truncated, not rounded: 3725 s gives 1 hour, (3725 − 3600) / 60 = 2
            // minutes and 3725 − 120 − 3600 = 5 seconds.
            int hours = (int) (transferTime / 60.0 / 60.0);
            int minutes = (int) ((transferTime - ((double) hours * 60.0 * 60.0)) / 60.0);
            int seconds = (int) (transferTime - ((double) minutes * 60.0) - ((double) hours * 60.0 * 60.0));
            String time;
            // The hour part is left out when it is zero, so 100 s shows as 1m 40s and 3725 s as 1h
            // 2m 5s.
            if (hours > 0) {
                time = hours + "h " + minutes + "m " + seconds + "s";
                Log.d("TransferTime", "" + hours + "h " + minutes + "m " + seconds + "s");
            } else {
                time = minutes + "m " + seconds + "s";
                Log.d("TransferTime", "" + minutes + "m " + seconds + "s");
            }
            transferTimeTextView.setText(time);
        }
    }

}
