/*
 * Shows a title-less options menu for one speed-test history entry and sends each tapped row to an
 * action: opening the details or same-network lists, setting up background notifications, editing
 * the comment or symbol, sharing a result link, opening the bandwidth calculator, exporting the
 * entry as JSON, or deleting it. onCreate must run before any click, because it binds every row to
 * onClick and decides which rows are visible from the entry's network name, symbol state, database
 * id and a resource flag. onClick dispatches on the view id and logs an analytics event for most
 * actions. It dismisses the dialog after every action except an export that still lacks storage
 * permission. The colour helpers and the bitmap builder draw a result card whose text colours
 * scale with ping and speed, with RGB packed by getIntFromColor.
 */
package org.torvodor.history;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.torvodor.database.SpeedTest;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.general.Broadcasts;
import org.torvodor.general.GetAttributes;
import org.torvodor.notifications.AutomaticNotificationSetupDialog;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedTestHistory;

/**
 * The dialog is its own click listener, so a single onClick serves every row, and the entry passed
 * to the constructor is the data source for all actions.
 */
public class HistoryListOptionsDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * The host activity is used to start activities, read resources and colours, check permissions
     * and reach the cache directory.
     */
    public Activity activity;
    public Dialog d;
    /**
     * Resolves theme colour attributes, used for the "bad" colour on failed values in the share
     * card.
     */
    GetAttributes getAttributes = new GetAttributes();
    /**
     * Row views are looked up in onCreate and stay null until then; each one reports to this
     * dialog's onClick.
     */
    public View historyDetails, delete, shareResults, comment, symbol, removeSymbol, detailsSame, backgroundNotifications, matchTests,
            cancel, bandwidthCalculator, exportJson;
    SpeedTest historyElement;
    Spinner spinner;
    /**
     * Copied from the entry's databaseId in onCreate. A null value hides the share row, and the
     * share branch then only logs and dismisses.
     */
    Integer speedTestID;

    /**
     * Only stores the activity and entry; the layout and views are not touched until onCreate.
     */
    public HistoryListOptionsDialog(Activity activity, SpeedTest historyElement) {
        super(activity);
        this.activity = activity;
        this.historyElement = historyElement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_list_options_dialog);

        // Read before the share row's visibility check below, which depends on it.
        speedTestID = historyElement.databaseId;

        historyDetails = (View) findViewById(R.id.history_list_options_details);
        historyDetails.setOnClickListener(this);

        detailsSame = (View) findViewById(R.id.history_list_options_same);
        detailsSame.setOnClickListener(this);
        // The "same network" row appears only when the entry has an SSID, because that branch
        // passes the SSID to the filtered history screen.
        if (historyElement.getSSID()!=null) {
            detailsSame.setVisibility(View.VISIBLE);
        } else {
            detailsSame.setVisibility(View.GONE);
        }

        backgroundNotifications = (View) findViewById(R.id.history_list_options_backgroundNotifications);
        // The row needs both the boolean resource and an SSID. The click listener is attached only
        // when the row is shown.
        if (activity.getResources().getBoolean(R.bool.settingsBackgroundTestNotifications)
                &&  historyElement.getSSID()!=null) {
            backgroundNotifications.setVisibility(View.VISIBLE);
            backgroundNotifications.setOnClickListener(this);
        } else {
            backgroundNotifications.setVisibility(View.GONE);
        }

        comment = (View) findViewById(R.id.history_list_options_comment);
        comment.setOnClickListener(this);
        comment.setVisibility(View.VISIBLE);

        symbol = (View) findViewById(R.id.history_list_options_change_symbol);
        symbol.setOnClickListener(this);
        symbol.setVisibility(View.VISIBLE);

        removeSymbol = (View) findViewById(R.id.history_list_options_remove_symbol);
        removeSymbol.setOnClickListener(this);
        // Remove-symbol is offered only when SymbolsForHistory reports a symbol for this entry.
        if (new SymbolsForHistory().checkHistoryElementForSymbol(activity, historyElement)) {
            removeSymbol.setVisibility(View.VISIBLE);
        } else {
            removeSymbol.setVisibility(View.GONE);
        }

        shareResults = (View) findViewById(R.id.history_list_options_share_resuts);
        shareResults.setOnClickListener(this);
        // Only the null case changes the row; otherwise it keeps the visibility set in the layout.
        if(speedTestID==null) {
            shareResults.setVisibility(View.GONE);
        }

        bandwidthCalculator = (View) findViewById(R.id.history_list_options_bandwidth_calculator);
        bandwidthCalculator.setOnClickListener(this);

        exportJson = (View) findViewById(R.id.history_list_options_export_json);
        exportJson.setOnClickListener(this);

        delete = (View) findViewById(R.id.history_list_options_delete);
        delete.setOnClickListener(this);
        cancel = (View) findViewById(R.id.history_list_options_cancel);
        cancel.setOnClickListener(this);

        // Logs that the menu was opened, separately from the per-action events logged in onClick.
        AnalyticsEvent.log(activity, AnalyticsEventNames.historyMenu, null, false, true);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id against one row id. Any id that matches no
        // row still dismisses through the final else.
        if (v.getId() == R.id.history_list_options_details) {
            Intent details = new Intent(activity, HistoryDetailsActivity.class);
            // The details screen receives the entry's getId() under the key "speedTestId".
            details.putExtra("speedTestId", historyElement.getId());
            activity.startActivity(details);
            AnalyticsEvent.log(activity, AnalyticsEventNames.historyMenuDetails, null, false, true);
            dismiss();
        } else if (v.getId() == R.id.history_list_options_same) {
            Intent history = new Intent(activity, HistoryOneTypeActivity.class);
            history.putExtra("SSID", historyElement.getSSID());
            activity.startActivity(history);
            AnalyticsEvent.log(activity, AnalyticsEventNames.historyMenuSame, null, false, true);
            dismiss();
        } else if (v.getId() == R.id.history_list_options_backgroundNotifications) {
            // Like the other child dialogs here, it gets a transparent window background before
            // being shown, and this menu closes behind it.
            AutomaticNotificationSetupDialog automaticNotificationSetupDialog = new AutomaticNotificationSetupDialog(activity, historyElement.getSSID());
            automaticNotificationSetupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            automaticNotificationSetupDialog.show();
            AnalyticsEvent.log(activity, AnalyticsEventNames.historyMenuBackgroundNotifications, null, false, true);
            dismiss();
        } else if (v.getId() == R.id.history_list_options_comment) {
            HistoryListOptionsExtraDialogs history_clear_extra_dialogs = new HistoryListOptionsExtraDialogs();
            history_clear_extra_dialogs.commentDialog(historyElement, activity);
            AnalyticsEvent.log(activity, AnalyticsEventNames.historyMenuComment, null, false, true);
            dismiss();

        } else if (v.getId() == R.id.history_list_options_change_symbol) {
            final SymbolsForHistory symbolsForHistory = new SymbolsForHistory();
            // An entry with its own symbol key opens the set-symbol dialog prefilled with the
            // symbol and colour parts split from that key, with the final flag false.
            if (historyElement.getSymbol() != null) {
                String symbolString = historyElement.getSymbol();
                HistoryListOptionsSetSymbolDialog cdd = new HistoryListOptionsSetSymbolDialog(activity, historyElement, null,
                        symbolsForHistory.symbolStringFromKey(symbolString), symbolsForHistory.colorStringFromKey(symbolString), false);
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cdd.show();
            } else {
                // With no own symbol, an identifier is derived. A real SSID is used as is, and "NO
                // SSID" counts as none. Ethernet becomes "Ethernet". Cellular joins the subtype
                // and the carrier, e.g. "4G" and "Net" give "4GNet", or uses whichever of the two
                // is present. Any other connection type leaves the identifier null.
                String identifier = null;
                if ((historyElement.getSSID() != null) && !(historyElement.getSSID().equalsIgnoreCase("NO SSID"))) {
                    identifier = historyElement.getSSID();
                } else {
                    if (historyElement.getConnectionType() != null && historyElement.getConnectionType().equalsIgnoreCase("Ethernet")) {
                        identifier = "Ethernet";
                    } else if (historyElement.getConnectionType() != null
                            && (historyElement.getConnectionType().equalsIgnoreCase("Cellular")
                            || historyElement.getConnectionType().equalsIgnoreCase("cell"))) {
                        if (historyElement.getConnectionSub() != null && historyElement.getCarrier() != null) {
                            identifier = historyElement.getConnectionSub() + historyElement.getCarrier();
                        } else if (historyElement.getConnectionSub() != null) {
                            identifier = historyElement.getConnectionSub() + "";
                        } else if (historyElement.getCarrier() != null) {
                            identifier = historyElement.getCarrier() + "";
                        }
                    }
                }
                // With no identifier there is nothing to look up, so the select-symbol dialog
                // opens with no preset.
                if (identifier == null) {
                    HistoryListOptionsSelectSymbolDialog historyListOptionsSelectSymbolDialog = new HistoryListOptionsSelectSymbolDialog(
                            activity, historyElement, null, null, null, false);
                    historyListOptionsSelectSymbolDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    historyListOptionsSelectSymbolDialog.show();
                } else {
                    // When the identifier already has a stored drawable, the set dialog is
                    // prefilled from the identifier's symbol/colour key with the final flag true.
                    // Otherwise the user picks a symbol from scratch.
                    Drawable symbol = symbolsForHistory.drawableForIdentifier(activity, identifier, false);
                    if (symbol != null) {
                        String symbolKey = symbolsForHistory.getSymbolColorKeyForIdentifier(activity, identifier);
                        HistoryListOptionsSetSymbolDialog cdd = new HistoryListOptionsSetSymbolDialog(activity, historyElement, null,
                                symbolsForHistory.symbolStringFromKey(symbolKey), symbolsForHistory.colorStringFromKey(symbolKey), true);
                        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        cdd.show();
                    } else {
                        HistoryListOptionsSelectSymbolDialog historyListOptionsSelectSymbolDialog = new HistoryListOptionsSelectSymbolDialog(
                                activity, historyElement, null, null, null, false);
                        historyListOptionsSelectSymbolDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        historyListOptionsSelectSymbolDialog.show();
                    }
                }
            }
            // Runs after whichever symbol dialog was shown, so the new dialog replaces this menu.
            dismiss();
        } else if (v.getId() == R.id.history_list_options_remove_symbol) {
            // A symbol stored on the entry is cleared on the entry itself. Otherwise the
            // identifier-level symbol and colour are removed, but only when an identifier exists
            // and has a drawable. In every other case the click only dismisses.
            if (historyElement.getSymbol() != null) {
                removeSymbolInHistoryElement();
            } else if ((new SymbolsForHistory().identifierForHistoryElement(historyElement) != null)
                    && (new SymbolsForHistory().drawableForIdentifier(activity, new SymbolsForHistory().identifierForHistoryElement(historyElement), false) != null)) {
                new SymbolsForHistory().removeSymbolAndColorForIdentifier(activity, new SymbolsForHistory().identifierForHistoryElement(historyElement));
            }
            dismiss();

        } else if (v.getId() == R.id.history_list_options_share_resuts) {
            AnalyticsEvent.log(activity, AnalyticsEventNames.historyMenuShare, null, false, true);
            // Repeats the visibility guard, since the share link needs the database id.
            if (speedTestID != null) {

                // Locale.ENGLISH keeps the %d digits ASCII; some device locales would format the
                // id with non-Latin digits and break the link.
                String urlToShare = String.format(Locale.ENGLISH, "https://results.example/result/%d", speedTestID);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                intent.setType("text/plain");

                // The chooser gets an ACTION_VIEW intent for the same link as an initial choice,
                // so the result page can be opened directly alongside the plain-text share
                // targets.
                Intent selectable = new Intent(Intent.ACTION_VIEW);
                selectable.setData(Uri.parse(urlToShare));

                Intent shareIntent = Intent.createChooser(intent, activity.getResources().getString(R.string.Share));
                shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{selectable});

                activity.startActivity(shareIntent);
            }

            dismiss();
        } else if (v.getId() == R.id.history_list_options_bandwidth_calculator) {
            AnalyticsEvent.log(activity, AnalyticsEventNames.historyMenuBandwidthCalculator, null, false, true);
            BandwidthCalculatorDialog bandwidthCalculatorDialog = new BandwidthCalculatorDialog(activity, historyElement);
            bandwidthCalculatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            bandwidthCalculatorDialog.show();
            dismiss();
        } else if (v.getId() == R.id.history_list_options_export_json) {
            // Export goes ahead only when both write and read external-storage permissions are
            // granted, as checked by writePermissionsGranted.
            if (writePermissionsGranted(activity)) {
                //Transforming the object into a json string
                Gson gson = new Gson();
                // Gson serialises the entry's fields into a single JSON string.
                String json = gson.toJson(historyElement);

                //writing the json into a file
                OutputStreamWriter outputStreamWriter;
                try {
                    // The fixed file name overwrites the previous export in the cache directory.
                    // IO exceptions are only printed, and execution then continues to the share
                    // step.
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(activity.getCacheDir(), "speedTest.json"));
                    outputStreamWriter= new OutputStreamWriter(fileOutputStream);
                    outputStreamWriter.write(json);
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Points at the same cache path that was just written, for the FileProvider URI
                // below.
                File file2=new File(activity.getCacheDir(),"speedTest.json");


                //offering to send the file via email
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@mail.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT, "Android Development");
                intent.putExtra(Intent.EXTRA_TEXT, "");

                Environment.getExternalStorageDirectory();
                // The cache folder is one the app's FileProvider shares; the content URI with a
                // read grant lets the chosen app read the file.
                Uri uri=FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file2);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(Intent.createChooser(intent, "Send email..."));

                dismiss();
            } else {
                // Without permission, the request is made with code 22 and the dialog stays open,
                // so the user can tap export again after granting. The hosting activity receives
                // the result.
                askForWritePermission(activity, 22);
            }
        } else if (v.getId() == R.id.history_list_options_delete) {
            AnalyticsEvent.log(activity, AnalyticsEventNames.historyMenuDelete, null, false, true);
            // Deletion is delegated to a confirmation dialog, so this branch removes nothing
            // itself.
            HistoryListOptionsExtraDialogs history_clear_extra_dialogs = new HistoryListOptionsExtraDialogs();
            history_clear_extra_dialogs.deleteDialog(historyElement, activity);
            dismiss();
        } else if (v.getId() == R.id.history_list_options_cancel) {
            dismiss();
        } else {
            // Ids that match no row simply close the menu.
            dismiss();
        }
    }

    /**
     * Queries the content resolver for the MediaStore DATA column of the given URI and returns the
     * value in the first row. A null cursor throws NullPointerException, and an empty cursor fails
     * in getString. The cursor is closed in finally even when an exception is thrown.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inflates the share layout into a detached LinearLayout, fills in ping, download, upload and
     * a name stamp, then measures, lays out and draws it into an ARGB_8888 bitmap of its natural
     * size.
     */
    private Bitmap createBitmapToShare(SpeedTest historyElement) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        LinearLayout shareLL = new LinearLayout(activity);

        inflater.inflate(R.layout.share_speedtest_screen, shareLL, true);
        TextView ping = (TextView) shareLL.findViewById(R.id.share_speedtest_TextViewPingSpeed);
        TextView download = (TextView) shareLL.findViewById(R.id.share_speedtest_TextViewDSpeed);
        TextView upload = (TextView) shareLL.findViewById(R.id.share_speedtest_TextViewUSpeed);
        TextView nameStamp = (TextView) shareLL.findViewById(R.id.share_speedtest_namestamp);

        Float pingFloat = historyElement.getPing();
        Float downloadFloat = historyElement.getDownload();
        Float uploadFloat = historyElement.getUpload();

        // The stamp starts as the dd-MM-yyyy date, or as empty text when there is no date. Wifi
        // prefixes the SSID ("Home - dd-MM-yyyy"). Cellular prefixes carrier then subtype ("Net -
        // 4G - dd-MM-yyyy"). Other connection types keep only the date.
        Date date = historyElement.getTestDate();
        String namestamp = "";
        if (date != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String dateString = dateFormat.format(date);
            namestamp = dateString;
        }
        if (historyElement.getConnectionType() != null && historyElement.getConnectionType().equalsIgnoreCase("Wifi")) {
            namestamp = historyElement.getSSID() + " - " + namestamp;
        } else if (historyElement.getConnectionType() != null
                && (historyElement.getConnectionType().equalsIgnoreCase("Cellular") || historyElement.getConnectionType().equalsIgnoreCase("cell"))) {
            namestamp = historyElement.getCarrier() + " - " + historyElement.getConnectionSub() + " - " + namestamp;
        }

        // A value of zero or less counts as a failed measurement. Ping then shows "failed" and the
        // speeds show "0", all in the theme's bad colour.
        if (pingFloat <= 0.0f) {
            ping.setTextColor(getAttributes.getColorByAttributeId(activity, R.attr.torvoDorBad));
            ping.setText("failed");
        } else {
            ping.setTextColor(pingColor(pingFloat));
            ping.setText(String.format("%.0f", pingFloat));
        }

        if (downloadFloat <= 0.0f) {
            download.setTextColor(getAttributes.getColorByAttributeId(activity, R.attr.torvoDorBad));
            download.setText(String.format("%.0f", 0.0));
        } else {
            // Download is coloured on half its value while upload uses its full value: a download
            // of 8 calls speedColor(4) and gets (211,160,41).
            download.setTextColor(speedColor(downloadFloat / 2));
            download.setText(String.format("%.2f", downloadFloat));
        }

        if (uploadFloat <= 0.0f) {
            upload.setTextColor(getAttributes.getColorByAttributeId(activity, R.attr.torvoDorBad));
            upload.setText(String.format("%.0f", 0.0));
        } else {
            upload.setTextColor(speedColor(uploadFloat));
            upload.setText(String.format("%.2f", uploadFloat));
        }
        nameStamp.setText(namestamp);

        // Measuring with UNSPECIFIED lets the detached view take its natural size. layout must run
        // before draw, or the view would draw with zero bounds, and Bitmap.createBitmap rejects a
        // zero width or height.
        shareLL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shareLL.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = shareLL.getMeasuredWidth();
        int measuredHeight = shareLL.getMeasuredHeight();
        shareLL.layout(0, 0, measuredWidth, measuredHeight);
        Bitmap b = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        shareLL.draw(c);

        return b;
    }

    /**
     * Blue is always 41. Values of 6 or more give green (121,190). Values from 3 up to 6
     * interpolate, e.g. 4 gives (211,160). Values from 1 up to 3 run from red toward orange, e.g.
     * 2 gives (221,96). Values of 1 or less give red (190,46).
     */
    private int speedColor(double downloadSpeed) {
        int red = 190;
        int green = 190;
        int blue = 41;

        if (downloadSpeed >= 6) {
            red = 121;
            green = 190;
        } else if (downloadSpeed > 3) {
            red = (int) (383 - 43 * downloadSpeed);
            green = (int) (downloadSpeed * 13 + 108);
        } else if (downloadSpeed > 1) {
            red = (int) (31 * downloadSpeed + 159);
            green = (int) (float) (downloadSpeed * 51 - 5.5);
        } else {
            red = 190;
            green = 46;
        }

        return getIntFromColor(red, green, blue);
    }

    /**
     * Pings under 50 give (121,190,41). Pings under 150 raise red with the ping, e.g. 100 gives
     * (155,210,41). Pings under 300 pass (314,334), which getIntFromColor clamps to (255,255,41).
     * Higher pings give (190,46,41).
     */
    private int pingColor(double pingFloat) {
        int red = 190;
        int green = 190;
        int blue = 41;

        if (pingFloat < 50) {
            red = 121;
            green = 190;
        } else if (pingFloat < 150) {
            red = (int) (float) (pingFloat + 55.5);
            green = 210;
        } else if (pingFloat < 300) {
            red = 314;
            green = 334;
        } else {
            red = 190;
            green = 46;
        }

        return getIntFromColor(red, green, blue);
    }

    /**
     * Returns true only when both storage permissions are granted; the export branch requires
     * both.
     */
    public boolean writePermissionsGranted(Context context) {
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests only WRITE_EXTERNAL_STORAGE, and only when it is not yet granted. The same request
     * is made whether or not a rationale should be shown.
     */
    public void askForWritePermission(Activity context, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, }, requestCode);
            } else {
                ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, }, requestCode);
            }
        }
    }

    /**
     * Clears the entry's symbol by setting it to null through SpeedTestHistory, then sends the
     * history-update broadcast with true.
     */
    private void removeSymbolInHistoryElement() {
        SpeedTestHistory historyForCursor = new SpeedTestHistory();
        historyForCursor.changeSymbol(activity, historyElement, null);
        Broadcasts broadcasts = new Broadcasts();
        broadcasts.updateHistroyBroadcast(activity, true);
    }

    /**
     * Channels above 255 are clamped before shifting; blue is only masked to its low byte. For
     * example, (121,190,41) packs to 0xFF79BE29.
     */
    private int getIntFromColor(int Red, int Green, int Blue) {
        Red = (Math.min(Red, 255) << 16) & 0x00FF0000; // Shift red 16-bits and mask out other stuff
        Green = (Math.min(Green, 255) << 8) & 0x0000FF00; // Shift Green 8-bits and mask out other stuff
        Blue = Blue & 0x000000FF; // Mask out anything not blue.

        return 0xFF000000 | Red | Green | Blue; // 0xFF000000 for 100% Alpha. Bitwise OR everything together.
    }
}
