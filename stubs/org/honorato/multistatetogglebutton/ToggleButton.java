// Stand-in for ToggleButton, the base class of the MultiStateToggleButton library (not served).
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of states, one chosen at a time.
 */
public abstract class ToggleButton extends LinearLayout {

    /** Told the new position when the user picks another state. */
    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    protected OnValueChangedListener listener;

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public abstract int getValue();

    public abstract void setValue(int value);
}
