package org.torvodor.sdks;

import android.content.Context;

import org.torvodor.support.User;

/**
 * The ids under which the app and its SDKs know this install, for the user to quote when asking
 * for their data to be forgotten.
 */
public class ForgetIDs {

    /** One "name: id" line per id; an id not read yet shows as "-". */
    public String getIDsString(Context context) {
        String advertisingID = context.getSharedPreferences("Infos", Context.MODE_PRIVATE).getString("AdvertisingID", null);
        return "UUID: " + User.getUuid(context) + "\n"
                + "Advertising ID: " + (advertisingID != null ? advertisingID : "-");
    }
}
