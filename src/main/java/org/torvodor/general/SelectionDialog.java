/*
 * Shows a title-less list dialog with one row per map, labeled by its "Text" value, and reports
 * the outcome to the listener. A row tap sets the selected flag, passes the tapped map on and
 * dismisses. The dismiss listener reports a cancel only while that flag is still false, so with a
 * listener set, closing the dialog yields either the selection or the cancel, not both.
 */
package org.torvodor.general;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;

/**
 * A list to choose one entry from; each entry shows its "Text" value. A tap hands the entry to the
 * listener and closes the dialog; closing it otherwise reports a cancel.
 */
public class SelectionDialog extends android.app.Dialog {

    private final ArrayList<HashMap<String, String>> entries;
    private SelectionDialogListener selectionDialogListener;
    /**
     * Set before dismiss() in the click handler so that the dismiss listener, which runs however
     * the dialog closes, can tell a choice from a cancel.
     */
    private boolean selected = false;

    public SelectionDialog(Context context, ArrayList<HashMap<String, String>> entries) {
        super(context);
        this.entries = entries;
    }

    public void setSelectionDialogListener(SelectionDialogListener selectionDialogListener) {
        this.selectionDialogListener = selectionDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selection_dialog);
        ArrayList<String> texts = new ArrayList<>();
        for (HashMap<String, String> entry : entries) {
            texts.add(entry.get("Text"));
        }
        ListView listView = findViewById(R.id.selection_dialog_list);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            selected = true;
            if (selectionDialogListener != null) {
                // The position indexes entries directly, which holds because texts was built in
                // the same order with one item per entry; tapping the third row hands over
                // entries.get(2).
                selectionDialogListener.userSelectedAValue(entries.get(position));
            }
            dismiss();
        });
        setOnDismissListener(dialog -> {
            if (!selected && selectionDialogListener != null) {
                selectionDialogListener.userCanceled();
            }
        });
    }
}
