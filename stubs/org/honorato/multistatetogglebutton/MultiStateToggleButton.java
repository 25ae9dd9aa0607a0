// Stand-in for MultiStateToggleButton of the MultiStateToggleButton library (not served).
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.List;

/**
 * One button per element; a tap chooses it (the others are released) and tells the listener.
 */
public class MultiStateToggleButton extends ToggleButton {

    private int value = -1;

    public MultiStateToggleButton(Context context) {
        super(context);
    }

    /**
     * The library reads its element texts and colors from these layout attributes, but this stub
     * reads none of them and only passes them on.
     */
    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setElements(List<?> elements) {
        removeAllViews();
        for (int i = 0; i < elements.size(); i++) {
            final int position = i;
            Button button = new Button(getContext());
            button.setText(String.valueOf(elements.get(i)));
            button.setOnClickListener(v -> {
                setValue(position);
                if (listener != null) {
                    listener.onValueChanged(position);
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setValue(value);
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == value);
        }
    }
}
