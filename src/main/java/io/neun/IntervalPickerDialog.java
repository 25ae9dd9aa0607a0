/*
 * Shows a full-screen, untitled dialog whose three number pickers hold days (0–99), hours (0–23)
 * and minutes (0–59), each pre-filled by splitting the given millisecond interval with
 * DurationFormatter. Pressing Done recombines the three picker values into milliseconds through
 * the same formatter, passes that to the listener and closes the dialog. The listener is called
 * only from the Done button.
 */
package io.neun;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

public class IntervalPickerDialog extends Dialog{
    IntervalPickerDialog.IntervalPickedListener resultListener;
    Long timeInMilli;
    /**
     * Holds this instance so the anonymous click listener below can dismiss the dialog.
     */
    Dialog dialog = this;
    DurationFormatter monitorConversions = new DurationFormatter();


    public IntervalPickerDialog(Context context, long timeInMillis, IntervalPickerDialog.IntervalPickedListener resultListener) {
        super(context);
        this.timeInMilli = timeInMillis;
        this.resultListener = resultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.monitor_repetition_picker_dialog);
        // Set after the content so that the window fills the screen instead of wrapping the picker
        // layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final NumberPicker daysPicker = findViewById(R.id.repetition_picker_days);
        daysPicker.setMinValue(0);
        daysPicker.setMaxValue(99);
        daysPicker.setValue((int) monitorConversions.getDays(timeInMilli));
        final NumberPicker hoursPicker = findViewById(R.id.repetition_picker_hours);
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        hoursPicker.setValue((int) monitorConversions.getHoursOfDay(timeInMilli));
        final NumberPicker minutesPicker = findViewById(R.id.repetition_picker_minutes);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        minutesPicker.setValue((int) monitorConversions.getMinutesOfHour(timeInMilli));

        Button doneButton = findViewById(R.id.repetition_picker_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only days, hours and minutes feed toMillis, so any seconds in the original
                // interval are not part of the result.
                resultListener.onIntervalChanged(monitorConversions.toMillis(daysPicker.getValue(),hoursPicker.getValue(),minutesPicker.getValue()));
                dialog.dismiss();
            }
        });
    }

    public interface IntervalPickedListener {
        void onIntervalChanged(long timeInMillis);

    }
}
