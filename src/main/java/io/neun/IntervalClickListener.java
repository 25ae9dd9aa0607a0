/*
 * Opens the interval picker when the dialog's choose button is tapped, seeding it with the owner's
 * current intervalMillis and passing itself inside an IntervalChangeCallback, which later writes
 * the picked value back to the owner and relabels this same button.
 */
package io.neun;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

public class IntervalClickListener implements View.OnClickListener {
      public final PingMonitorDialog owner;
      public final Button button;

      public IntervalClickListener(PingMonitorDialog owner, Button chooseButton) {
          this.owner = owner;
          this.button = chooseButton;
      }

      @Override
      public void onClick(View v) {
          IntervalPickerDialog intervalPickerDialog = new IntervalPickerDialog(this.owner.activity, this.owner.intervalMillis, new IntervalChangeCallback(this));
          intervalPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          intervalPickerDialog.show();
      }
  }
