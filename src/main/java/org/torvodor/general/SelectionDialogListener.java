package org.torvodor.general;

import java.util.HashMap;

/**
 * Answer of a SelectionDialog: the chosen entry, or that the user closed it without choosing.
 */
public interface SelectionDialogListener {

    void userSelectedAValue(HashMap<String, String> selection);

    void userCanceled();
}
