/*
 * Single entry point through which the app's lifecycle and consent events reach the ExternalSDKs
 * wrapper and TorvoDorSupport. Initialization passes the personalization consent to ExternalSDKs
 * and starts TorvoDorSupport. Consent changes update both and pass the analytics flag on. It also
 * shows a dialog listing the SDK identifiers, with buttons to copy them to the clipboard or to
 * close it.
 */
package org.torvodor.support;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.torvodor.sdks.ExternalSDKs;
import org.torvodor.sdks.ForgetIDs;
import org.torvodor.speedspotlibrary.R;

public class InitializeExternalSDKs {

    /**
     * Each instance holds its own ExternalSDKs object, and every forwarding method here uses that
     * one.
     */
    ExternalSDKs externalSDKs = new ExternalSDKs();

    public void initializeAllSDKs(Context context, boolean consentToPersonalization) {

        // The SDKs start in whatever process calls this; only TorvoDorSupport is limited to the
        // main process.
        externalSDKs.initializeAllSDKs(context, consentToPersonalization);

        // TorvoDorSupport starts only in the main process, and here always without analytics
        // consent.
        if (new CheckProcess().isMainProcess(context))
            new TorvoDorSupport().initialize(context, false);
    }

    public void applicationOnCreate(Application application) {

        // Passes the Application to TorvoDorSupport's multiprocess setup, with no process check
        // made here.
        new TorvoDorSupport().multiprocess(application);
    }

    public void initializeActivityOnlySDKs(Activity activity) {
        externalSDKs.initializeActivityOnlySDKs(activity);
    }

    public void activityOnDestroy(Activity activity) {
        externalSDKs.activityOnDestroy(activity);
    }

    public void setGDPRConsent(Activity activity, boolean consentToPersonalization, boolean analyticsConsent, boolean adConsent) {
        externalSDKs.setGDPRConsent(activity, consentToPersonalization, analyticsConsent, adConsent);
        // Re-initializes TorvoDorSupport with the given analytics consent. Unlike
        // initializeAllSDKs, there is no process check here.
        new TorvoDorSupport().initialize(activity, analyticsConsent);
    }

    public void showIDsDialog(final Activity activity) {
        // The IDs string is built once, so the text shown and the text copied are the same.
        final String idsText = new ForgetIDs().getIDsString(activity);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        @SuppressWarnings("ConstantConditions") ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
        // A transparent window background leaves only the custom_dialog layout visible, without
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(backgroundColor);

        // Title
        TextView title = dialog.findViewById(R.id.custom_dialog_title);
        title.setText(R.string.SDKIDsButton);
        title.setVisibility(View.VISIBLE);

        // Text
        TextView text = dialog.findViewById(R.id.custom_dialog_text);
        text.setText(idsText);
        text.setVisibility(View.VISIBLE);

        // Button 1
        Button button1 = dialog.findViewById(R.id.custom_dialog_button_1);
        button1.setText(R.string.Copy);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("ids", idsText);
                clipboard.setPrimaryClip(clip);
                dialog.dismiss();
            }
        });

        // Button 2
        Button button2 = dialog.findViewById(R.id.custom_dialog_button_2);
        button2.setText(R.string.OK);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // If showing fails, the caller keeps running with no dialog on screen.
        try {
            dialog.show();
        } catch (Exception e) {
            // Ignored
        }
    }
}
