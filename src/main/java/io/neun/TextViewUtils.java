/*
 * Calls TextView.setText only when the new text would change what is shown, treating null as equal
 * to empty current text. Spanned text is compared with equals, and plain text is compared
 * character by character through contentDiffers.
 */
package io.neun;

import android.text.Spanned;
import android.widget.TextView;

public class TextViewUtils {
    public static void setTextIfChanged(TextView textView, CharSequence text) {
        CharSequence textNow = textView.getText();
        if (text == textNow) {
            return;
        }
        if (text == null && textNow.length() == 0) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(textNow)) {
                return;
            }
        } else if (!contentDiffers(text, textNow)) {
            return;
        }
        textView.setText(text);
    }

    public static boolean contentDiffers(CharSequence newContent, CharSequence oldContent) {
        if ((newContent == null) != (oldContent == null)) {
            return true;
        }
        if (newContent == null) {
            return false;
        }
        int length = newContent.length();
        // Differing lengths settle the answer without scanning. Equal lengths are compared char by
        // char, so "abc" and "abd" differ at index 2.
        if (length != oldContent.length()) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (newContent.charAt(i) != oldContent.charAt(i)) {
                return true;
            }
        }
        return false;
    }
}
