/*
 * Shows a dialog for choosing the symbol and color that mark a speed test in the history, either
 * on that one test or for every test that shares its network identifier. The constructor receives
 * the test, or only an SSID when there is no test, plus a symbol and color already picked and the
 * apply-to-all switch state. onCreate picks the preview image from these, and onClick saves or
 * removes the choice. Per-test choices are stored on the SpeedTest through SpeedTestHistory and
 * identifier-wide ones through SymbolsForHistory's preferences. Each change ends with updateSymbol
 * broadcasting, so that lists can redraw.
 */
package org.torvodor.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.torvodor.database.SpeedTest;
import org.torvodor.general.Broadcasts;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedTestHistory;

public class HistoryListOptionsSetSymbolDialog extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public Dialog d;
    Button cancel, set, delete;

    SymbolsForHistory symbolsForHistory = new SymbolsForHistory();

    ImageView symbolImage;

    Switch applyForAll;

    View applyToAllLayout;

    /**
     * The test being marked; null when the dialog only edits the identifier-wide symbol named by
     * ssidOnly.
     */
    SpeedTest historyElement;

    /**
     * symbol and color hold the choice from the selection dialog and stay null until one was made;
     * ssidOnly is the identifier used when historyElement is null.
     */
    String symbol, color, ssidOnly;

    /**
     * Three states: null means no default yet, so onCreate may set one from what is already
     * stored, while a value passed in is kept as it is.
     */
    Boolean applyForAllBoolean;

    public HistoryListOptionsSetSymbolDialog(Activity a, SpeedTest element, String ssidOnlyIn, String sym, String col, Boolean applyBool) {
        super(a);
        activity = a;
        historyElement = element;
        symbol = sym;
        color = col;
        applyForAllBoolean = applyBool;
        ssidOnly = ssidOnlyIn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, since a window feature cannot be requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_symbol_setting);

        cancel = findViewById(R.id.buttonCancel);
        cancel.setOnClickListener(this);
        set = findViewById(R.id.buttonSet);
        set.setOnClickListener(this);
        delete = findViewById(R.id.buttonDelete);
        delete.setOnClickListener(this);

        symbolImage = findViewById(R.id.symbol_image);
        symbolImage.setOnClickListener(this);

        // Preview priority: a pending choice first, then a symbol stored on this test, then one
        // stored for the test's network identifier; if none applies, the layout's own image stays.
        if (symbol != null && color != null) {
            symbolImage.setImageDrawable(symbolsForHistory.drawableForSymbolsColorKey(activity, symbolsForHistory.generateSymbolColorKey(symbol, color), true));
        } else if (historyElement != null && historyElement.getSymbol() != null){

            symbolImage.setImageDrawable(symbolsForHistory.drawableForSymbolsColorKey(activity, historyElement.getSymbol(), true));

            // A symbol stored on the test itself points to per-test editing, so the switch
            // defaults to off.
            if (applyForAllBoolean == null) {
                applyForAllBoolean = false;
            }

        } else {

            // Same identifier rules as SymbolsForHistory.identifierForHistoryElement, except that
            // without a test the ssidOnly value is used. For example, a cellular test with sub
            // type 4G and carrier C1 yields 4GC1.
            String identifier = null;

            if (historyElement == null) {
                if (ssidOnly != null) {
                    identifier = ssidOnly;
                }
            } else if (historyElement.getSSID() != null && !historyElement.getSSID().equalsIgnoreCase("NO SSID")) {
                identifier = historyElement.getSSID();
            } else if (historyElement.getConnectionType() != null && historyElement.getConnectionType().equalsIgnoreCase("Ethernet")) {
                identifier = "Ethernet";
            } else if (historyElement.getConnectionType() != null && (historyElement.getConnectionType().equalsIgnoreCase("Cellular") || historyElement.getConnectionType().equalsIgnoreCase("cell"))) {
                if (historyElement.getConnectionSub() != null && historyElement.getCarrier() != null) {
                    identifier = historyElement.getConnectionSub() + historyElement.getCarrier();
                } else if (historyElement.getConnectionSub() != null) {
                    identifier = historyElement.getConnectionSub() + "";
                } else if (historyElement.getCarrier() != null) {
                    identifier = historyElement.getCarrier() + "";
                }

            }

            if (identifier != null) {

                // drawableForIdentifier returns null when no key is stored for the identifier, so
                // the image and the switch default change only if one exists.
                if (symbolsForHistory.drawableForIdentifier(activity, identifier, true) != null) {

                    symbolImage.setImageDrawable(symbolsForHistory.drawableForIdentifier(activity, identifier, true));

                    // An identifier-wide symbol is already in effect, so the switch defaults to
                    // on.
                    if (applyForAllBoolean == null) {
                        applyForAllBoolean = true;
                    }

                }

            }

        }

        applyForAll = findViewById(R.id.symbol_change_all_switch);
        applyToAllLayout = findViewById(R.id.symbol_change_all);

        if (applyForAllBoolean != null) {
            applyForAll.setChecked(applyForAllBoolean);
        }

        // Without a test there is nothing to mark on its own, so the switch is forced on and its
        // row hidden; INVISIBLE keeps the row's space in the layout.
        if (historyElement == null) {

            applyForAll.setChecked(true);
            applyToAllLayout.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.symbol_image){
            // Passes the current state, including the switch position, to the selection dialog and
            // closes this one; this dialog keeps no state after dismissal.
            HistoryListOptionsSelectSymbolDialog newFragment = new HistoryListOptionsSelectSymbolDialog(activity, historyElement,ssidOnly, symbol, color, applyForAll.isChecked());
            // A transparent window background replaces the default dialog background, so only the
            // layout's own drawing shows.
            newFragment.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            newFragment.show();
            this.dismiss();
        }else if(id == R.id.buttonSet){
            // Set does nothing until a symbol and color were chosen, and the dialog then stays
            // open.
            if (symbol != null && color != null) {

                if (applyForAll.isChecked()) {

                    String identifier = null;

                    // With neither a test nor an SSID there is nothing to key the choice on, so
                    // the dialog only closes.
                    if (historyElement == null && ssidOnly == null) {
                        this.dismiss();
                    } else {
                        if (historyElement == null) {
                            identifier = ssidOnly;
                        } else if (historyElement.getSSID() != null && !historyElement.getSSID().equalsIgnoreCase("NO SSID")) {
                            identifier = historyElement.getSSID();
                        } else if (historyElement.getConnectionType() != null && historyElement.getConnectionType().equalsIgnoreCase("Ethernet")) {
                            identifier = "Ethernet";
                        } else if (historyElement.getConnectionType() != null && (historyElement.getConnectionType().equalsIgnoreCase("Cellular") || historyElement.getConnectionType().equalsIgnoreCase("cell"))) {
                            if (historyElement.getConnectionSub() != null && historyElement.getCarrier() != null) {
                                identifier = historyElement.getConnectionSub() + historyElement.getCarrier();
                            } else if (historyElement.getConnectionSub() != null) {
                                identifier = historyElement.getConnectionSub() + "";
                            } else if (historyElement.getCarrier() != null) {
                                identifier = historyElement.getCarrier() + "";
                            }
                        }
                    }

                    // identifier stays null for a test whose connection type matches none of the
                    // branches, or for a cellular test with neither sub type nor carrier; then
                    // nothing is saved and the dialog stays open.
                    if (identifier != null) {

                        symbolsForHistory.setSymbolAndColorForIdentifier(activity, identifier, symbol, color);

                        updateSymbol();

                        this.dismiss();

                    }

                } else {

                    // Stores the combined key on this test only (for example, dsl and green become
                    // dsl__green) and leaves the identifier-wide preference untouched.
                    saveSymbolInHistoryElement(symbolsForHistory.generateSymbolColorKey(symbol, color));

                    updateSymbol();

                    this.dismiss();

                }
            }
        }else if(id == R.id.buttonCancel){
            this.dismiss();
        }else if(id == R.id.buttonDelete){

            // There is nothing to delete without a test or an SSID, but the broadcast and dismiss
            // below still run.
            if(historyElement == null && ssidOnly == null){

            }else{

                if (historyElement == null) {
                    symbolsForHistory.removeSymbolAndColorForIdentifier(activity,  ssidOnly);
                } else if (historyElement.getSymbol() != null) {
                    removeSymbolInHistoryElement();
                } else if (symbolsForHistory.identifierForHistoryElement(historyElement) != null) {
                    // Removal happens only when a key is stored and resolves to a drawable;
                    // withColor false skips applying a tint.
                    if (symbolsForHistory.drawableForIdentifier(activity, symbolsForHistory.identifierForHistoryElement(historyElement), false) != null) {
                        symbolsForHistory.removeSymbolAndColorForIdentifier(activity,  symbolsForHistory.identifierForHistoryElement(historyElement));
                    }
                }

            }

            updateSymbol();
            this.dismiss();

        }
    }

    /**
     * Writes the key onto the test through SpeedTestHistory and then broadcasts the change.
     */
    private void saveSymbolInHistoryElement(String symbolColorString) {
        SpeedTestHistory speedTestHistory = new SpeedTestHistory();
        speedTestHistory.changeSymbol(activity, historyElement, symbolColorString);

        updateSymbol();
    }

    /**
     * Sends the history update through Broadcasts and a local SymbolUpdate intent;
     * LocalBroadcastManager delivers only to receivers registered in this process.
     */
    private void updateSymbol(){
        new Broadcasts().updateHistroyBroadcast(activity, true);

        Intent updateSymbol = new Intent("SymbolUpdate");

        LocalBroadcastManager.getInstance(activity).sendBroadcast(updateSymbol);
    }

    /**
     * Calls changeSymbol with null as the key for this test, then broadcasts.
     */
    private void removeSymbolInHistoryElement() {
        SpeedTestHistory speedTestHistory = new SpeedTestHistory();
        speedTestHistory.changeSymbol(activity, historyElement, null);

        updateSymbol();

    }

}
