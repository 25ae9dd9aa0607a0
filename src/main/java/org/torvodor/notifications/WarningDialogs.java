/*
 * Shows one of four fixed warning texts in a title-less dialog built from the warning_dialog
 * layout. The title is set to the generic warning string, and a single OK button closes the
 * dialog. Each public method only picks the text resource and hands it to show.
 */
package org.torvodor.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.torvodor.speedspotlibrary.R;

/**
 * The warnings of the schedule dialog, each a warning_dialog with one OK button.
 */
public class WarningDialogs {

    public void DateInThePast(Activity activity) {
        show(activity, R.string.warning_date_in_the_past);
    }

    public void EndsBeforeItStarts(Activity activity) {
        show(activity, R.string.warning_ends_before_it_starts);
    }

    public void RepetiotionToOften(Activity activity) {
        show(activity, R.string.warning_repetition_too_often);
    }

    public void ExceedsMaximumCounts(Activity activity) {
        show(activity, R.string.warning_exceeds_maximum_counts);
    }

    private void show(Activity activity, int text) {
        // Each call builds a new dialog, so two calls show two dialogs on top of each other.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);
        // With a transparent window background only the layout's own drawing shows, without the
        // default window background behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.warning_dialog_title)).setText(R.string.Warning);
        ((TextView) dialog.findViewById(R.id.warning_dialog_text)).setText(text);
        Button ok = dialog.findViewById(R.id.warning_dialog_button_ok);
        ok.setText(R.string.OK);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
