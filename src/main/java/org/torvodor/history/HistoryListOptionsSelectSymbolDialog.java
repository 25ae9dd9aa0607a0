/*
 * Shows a picker in which the user chooses one of seven colors and one of twenty symbols for a
 * stored measurement, then hands the choice to HistoryListOptionsSetSymbolDialog. onCreate
 * inflates the layout, tints each color swatch, loads one drawable per symbol view and applies the
 * starting color and symbol. Clicks reach onClick, which passes a lower-case name to colorSymbols
 * or selectSymbol. Those two methods store the name in a field and mark the chosen view at full
 * opacity while the rest fade to 0.3. colorSymbols also retints every symbol drawable, so it can
 * only run after onCreate has loaded them.
 */
package org.torvodor.history;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import org.torvodor.database.SpeedTest;
import org.torvodor.speedspotlibrary.R;

/**
 * the dialog for selecting a symbol and color for a spot, uses layout history_symbol_selection.xml
 */
public class HistoryListOptionsSelectSymbolDialog extends Dialog implements View.OnClickListener {

    /**
     * the activity
     */
    public Activity activity;
    /**
     * the element in the database
     * @see SpeedTest
     */
    private SpeedTest historyElement;
    /**
     * the dialog
     */
    public Dialog d;
    /**
     * the symbol
     */
    private String symbol;
    /**
     * the color name
     */
    private String color;
    /**
     * whether to apply the symbol to all other measurements or not
     */
    private Boolean applyForAllBoolean;
    /**
     * Not read by this class; it is stored only so it can be passed on unchanged to the follow-up
     * dialog when Set is pressed.
     */
    private String ssidOnly;

    /**
     * Only stores its arguments, since no views exist until onCreate. A null symbol or color is
     * allowed and is replaced by a default in onCreate. The activity supplies resources and is
     * also the parent of the follow-up dialog.
     */
    public HistoryListOptionsSelectSymbolDialog(Activity activity, SpeedTest historyElement, String ssidOnly, String symbol, String color, Boolean applyForAllBoolean) {
        super(activity);
        this.activity = activity;
        this.historyElement = historyElement;
        this.symbol = symbol;
        this.color = color;
        this.applyForAllBoolean = applyForAllBoolean;
        this.ssidOnly = ssidOnly;
    }

    // UI setup
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content, because
        // Android rejects feature requests made after that point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_symbol_selection);

        Button cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        Button setButton = findViewById(R.id.buttonSet);
        setButton.setOnClickListener(this);

        // Each swatch shows the circle drawable multiplied by its own color. With MULTIPLY, every
        // channel of a source pixel is scaled by the filter color's channel, so a white pixel
        // becomes exactly the filter color and a black one stays black.
        colorPurple = findViewById(R.id.color_purple);
        Drawable d = activity.getResources().getDrawable(R.drawable.symbol_circle);
        // These seven ARGB values are repeated in colorSymbols. A swatch and the symbols it
        // produces match only while both places use the same number for the same name.
        d.setColorFilter(new PorterDuffColorFilter(0xFF963C96, PorterDuff.Mode.MULTIPLY));
        colorPurple.setImageDrawable(d);
        colorPurple.setOnClickListener(this);
        colorBlue = findViewById(R.id.color_blue);
        d = activity.getResources().getDrawable(R.drawable.symbol_circle);
        d.setColorFilter(new PorterDuffColorFilter(0xFF25AAE1, PorterDuff.Mode.MULTIPLY));
        colorBlue.setImageDrawable(d);
        colorBlue.setOnClickListener(this);
        colorCyan = findViewById(R.id.color_cyan);
        d = activity.getResources().getDrawable(R.drawable.symbol_circle);
        d.setColorFilter(new PorterDuffColorFilter(0xFF64E1FF, PorterDuff.Mode.MULTIPLY));
        colorCyan.setImageDrawable(d);
        colorCyan.setOnClickListener(this);
        colorGreen = findViewById(R.id.color_green);
        d = activity.getResources().getDrawable(R.drawable.symbol_circle);
        d.setColorFilter(new PorterDuffColorFilter(0xFFAAD228, PorterDuff.Mode.MULTIPLY));
        colorGreen.setImageDrawable(d);
        colorGreen.setOnClickListener(this);
        colorYellow = findViewById(R.id.color_yellow);
        d = activity.getResources().getDrawable(R.drawable.symbol_circle);
        d.setColorFilter(new PorterDuffColorFilter(0xFFFFE164, PorterDuff.Mode.MULTIPLY));
        colorYellow.setImageDrawable(d);
        colorYellow.setOnClickListener(this);
        colorOrange = findViewById(R.id.color_orange);
        d = activity.getResources().getDrawable(R.drawable.symbol_circle);
        d.setColorFilter(new PorterDuffColorFilter(0xFFFFA000, PorterDuff.Mode.MULTIPLY));
        colorOrange.setImageDrawable(d);
        colorOrange.setOnClickListener(this);
        colorRed = findViewById(R.id.color_red);
        d = activity.getResources().getDrawable(R.drawable.symbol_circle);
        d.setColorFilter(new PorterDuffColorFilter(0xFFBE2E29, PorterDuff.Mode.MULTIPLY));
        colorRed.setImageDrawable(d);
        colorRed.setOnClickListener(this);


        // Each symbol drawable is kept in a field as well as set on its view, so that colorSymbols
        // can later change the tint on these same instances and have the views show the new color.
        symbolCircle = findViewById(R.id.symbol_circle);
        drawSymbolCircle = activity.getResources().getDrawable(R.drawable.symbol_circle);
        symbolCircle.setImageDrawable(drawSymbolCircle);
        symbolCircle.setOnClickListener(this);
        symbolDoubleCircle = findViewById(R.id.symbol_doublecircle);
        drawSymbolDoubleCircle = activity.getResources().getDrawable(R.drawable.symbol_doublecircle);
        symbolDoubleCircle.setImageDrawable(drawSymbolDoubleCircle);
        symbolDoubleCircle.setOnClickListener(this);
        symbolTripleCircle = findViewById(R.id.symbol_triplecircle);
        drawSymbolTripleCircle = activity.getResources().getDrawable(R.drawable.symbol_triplecircle);
        symbolTripleCircle.setImageDrawable(drawSymbolTripleCircle);
        symbolTripleCircle.setOnClickListener(this);
        symbolTetraCircle = findViewById(R.id.symbol_tetracircle);
        drawSymbolTetraCircle = activity.getResources().getDrawable(R.drawable.symbol_tetracircle);
        symbolTetraCircle.setImageDrawable(drawSymbolTetraCircle);
        symbolTetraCircle.setOnClickListener(this);
        symbolISDN = findViewById(R.id.symbol_isdn);
        drawSymbolISDN = activity.getResources().getDrawable(R.drawable.symbol_isdn);
        symbolISDN.setImageDrawable(drawSymbolISDN);
        symbolISDN.setOnClickListener(this);
        symbolDSL = findViewById(R.id.symbol_dsl);
        drawSymbolDSL = activity.getResources().getDrawable(R.drawable.symbol_dsl);
        symbolDSL.setImageDrawable(drawSymbolDSL);
        symbolDSL.setOnClickListener(this);
        symbolCable = findViewById(R.id.symbol_cable);
        drawSymbolCable = activity.getResources().getDrawable(R.drawable.symbol_cable);
        symbolCable.setImageDrawable(drawSymbolCable);
        symbolCable.setOnClickListener(this);
        symbolSatellite = findViewById(R.id.symbol_satellite);
        drawSymbolSatellite = activity.getResources().getDrawable(R.drawable.symbol_satellite);
        symbolSatellite.setImageDrawable(drawSymbolSatellite);
        symbolSatellite.setOnClickListener(this);
        symbol2G = findViewById(R.id.symbol_2G);
        drawSymbol2G = activity.getResources().getDrawable(R.drawable.symbol_2g);
        symbol2G.setImageDrawable(drawSymbol2G);
        symbol2G.setOnClickListener(this);
        symbol3G = findViewById(R.id.symbol_3G);
        drawSymbol3G = activity.getResources().getDrawable(R.drawable.symbol_3g);
        symbol3G.setImageDrawable(drawSymbol3G);
        symbol3G.setOnClickListener(this);
        symbol4G = findViewById(R.id.symbol_4G);
        drawSymbol4G = activity.getResources().getDrawable(R.drawable.symbol_4g);
        symbol4G.setImageDrawable(drawSymbol4G);
        symbol4G.setOnClickListener(this);
        symbolLTE = findViewById(R.id.symbol_LTE);
        drawSymbolLTE = activity.getResources().getDrawable(R.drawable.symbol_lte);
        symbolLTE.setImageDrawable(drawSymbolLTE);
        symbolLTE.setOnClickListener(this);
        symbolHome = findViewById(R.id.symbol_home);
        // The eight venue symbols use venue_button_* drawables, not symbol_* ones. They are still
        // tinted the same way as the other twelve drawables.
        drawSymbolHome = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_private);
        symbolHome.setImageDrawable(drawSymbolHome);
        symbolHome.setOnClickListener(this);
        symbolCompany = findViewById(R.id.symbol_company);
        drawSymbolCompany = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_company);
        symbolCompany.setImageDrawable(drawSymbolCompany);
        symbolCompany.setOnClickListener(this);
        symbolStore = findViewById(R.id.symbol_store);
        drawSymbolStore= activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_store);
        symbolStore.setImageDrawable(drawSymbolStore);
        symbolStore.setOnClickListener(this);
        symbolHotel = findViewById(R.id.symbol_hotel);
        drawSymbolHotel = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_hotel);
        symbolHotel.setImageDrawable(drawSymbolHotel);
        symbolHotel.setOnClickListener(this);
        symbolCafe = findViewById(R.id.symbol_cafe);
        drawSymbolCafe = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_cafe);
        symbolCafe.setImageDrawable(drawSymbolCafe);
        symbolCafe.setOnClickListener(this);
        symbolBar = findViewById(R.id.symbol_bar);
        drawSymbolBar = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_bar);
        symbolBar.setImageDrawable(drawSymbolBar);
        symbolBar.setOnClickListener(this);
        symbolRestaurant = findViewById(R.id.symbol_restaurant);
        drawSymbolRestaurant = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_restaurant);
        symbolRestaurant.setImageDrawable(drawSymbolRestaurant);
        symbolRestaurant.setOnClickListener(this);
        symbolStreet = findViewById(R.id.symbol_street);
        drawSymbolStreet = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_street);
        symbolStreet.setImageDrawable(drawSymbolStreet);
        symbolStreet.setOnClickListener(this);

        // Must come after all drawables are loaded, because colorSymbols dereferences all twenty
        // of them. A null color passed to the constructor becomes blue here, so the color field is
        // non-null once onCreate finishes.
        if (color != null) {
            colorSymbols(color);
        } else {
            // default
            colorSymbols("blue");
        }
        // A null symbol becomes circle. After this call both fields hold a name, and those names
        // are what Set forwards unless the user clicks something else.
        if (symbol != null) {
            selectSymbol(symbol);
        } else {
            // default
            selectSymbol("circle");
        }
    }

    // event handling; library resource ids are not constant, so no switch
    @Override
    public void onClick(View v) {
        // Each branch turns a view id into the same lower-case name that colorSymbols or
        // selectSymbol compares against. A new swatch or symbol therefore needs a branch here, a
        // case there, and a field and setup block in onCreate.
        int id = v.getId();
        if (id == R.id.color_purple) {
            colorSymbols("purple");
        } else if (id == R.id.color_blue) {
            colorSymbols("blue");
        } else if (id == R.id.color_cyan) {
            colorSymbols("cyan");
        } else if (id == R.id.color_green) {
            colorSymbols("green");
        } else if (id == R.id.color_yellow) {
            colorSymbols("yellow");
        } else if (id == R.id.color_orange) {
            colorSymbols("orange");
        } else if (id == R.id.color_red) {
            colorSymbols("red");
        } else if (id == R.id.symbol_circle) {
            selectSymbol("circle");
        } else if (id == R.id.symbol_doublecircle) {
            selectSymbol("doublecircle");
        } else if (id == R.id.symbol_triplecircle) {
            selectSymbol("triplecircle");
        } else if (id == R.id.symbol_tetracircle) {
            selectSymbol("tetracircle");
        } else if (id == R.id.symbol_isdn) {
            selectSymbol("isdn");
        } else if (id == R.id.symbol_dsl) {
            selectSymbol("dsl");
        } else if (id == R.id.symbol_cable) {
            selectSymbol("cable");
        } else if (id == R.id.symbol_satellite) {
            selectSymbol("satellite");
        } else if (id == R.id.symbol_2G) {
            selectSymbol("2g");
        } else if (id == R.id.symbol_3G) {
            selectSymbol("3g");
        } else if (id == R.id.symbol_4G) {
            selectSymbol("4g");
        } else if (id == R.id.symbol_LTE) {
            selectSymbol("lte");
        } else if (id == R.id.symbol_home) {
            selectSymbol("home");
        } else if (id == R.id.symbol_company) {
            selectSymbol("company");
        } else if (id == R.id.symbol_store) {
            selectSymbol("store");
        } else if (id == R.id.symbol_hotel) {
            selectSymbol("hotel");
        } else if (id == R.id.symbol_cafe) {
            selectSymbol("cafe");
        } else if (id == R.id.symbol_bar) {
            selectSymbol("bar");
        } else if (id == R.id.symbol_restaurant) {
            selectSymbol("restaurant");
        } else if (id == R.id.symbol_street) {
            selectSymbol("street");
        } else if (id == R.id.buttonSet) {
            // The follow-up dialog receives the stored history element, ssidOnly and
            // applyForAllBoolean unchanged, along with the current symbol and color names.
            if (symbol != null && color != null) {
                Dialog d = new HistoryListOptionsSetSymbolDialog(activity, historyElement, ssidOnly, symbol, color, applyForAllBoolean);
                // Making the window background transparent means only the next dialog's own layout
                // is drawn, without the platform's default dialog frame behind it.
                d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                d.show();
                // The new dialog belongs to the activity, not to this dialog, so dismissing the
                // picker after showing it leaves the new one on screen.
                dismiss();
            }
        } else if (id == R.id.buttonCancel) {
            // Cancel closes the picker without creating anything. The chosen symbol and color
            // exist only in this dialog's fields and are lost.
            dismiss();
        }
    }

    // drawables for symbols
    private Drawable drawSymbolCircle;
    /**
     * The symbol drawables are shared with their ImageViews. colorSymbols sets one filter object
     * on all of them, and the views redraw with the new tint without being reassigned.
     */
    private Drawable drawSymbolDoubleCircle;
    private Drawable drawSymbolTripleCircle;
    private Drawable drawSymbolTetraCircle;
    private Drawable drawSymbolISDN;
    private Drawable drawSymbolDSL;
    private Drawable drawSymbolCable;
    private Drawable drawSymbolSatellite;
    private Drawable drawSymbol2G;
    private Drawable drawSymbol3G;
    private Drawable drawSymbol4G;
    private Drawable drawSymbolLTE;
    // venues
    private Drawable drawSymbolHome;
    private Drawable drawSymbolCompany;
    private Drawable drawSymbolStore;
    private Drawable drawSymbolHotel;
    private Drawable drawSymbolCafe;
    private Drawable drawSymbolBar;
    private Drawable drawSymbolRestaurant;
    private Drawable drawSymbolStreet;

    // ImageViews for colors and symbols
    private ImageView colorPurple;
    /**
     * The color swatch views. At any time after colorSymbols runs, exactly one of them is at alpha
     * 1.0 and the other six are at 0.3.
     */
    private ImageView colorBlue;
    private ImageView colorCyan;
    private ImageView colorGreen;
    private ImageView colorYellow;
    private ImageView colorOrange;
    private ImageView colorRed;
    /**
     * The symbol views. After selectSymbol runs, exactly one of these twenty is at alpha 1.0 and
     * the rest are at 0.3.
     */
    private ImageView symbolCircle;
    private ImageView symbolDoubleCircle;
    private ImageView symbolTripleCircle;
    private ImageView symbolTetraCircle;
    private ImageView symbolISDN;
    private ImageView symbolDSL;
    private ImageView symbolCable;
    private ImageView symbolSatellite;
    private ImageView symbol2G;
    private ImageView symbol3G;
    private ImageView symbol4G;
    private ImageView symbolLTE;
    // venues
    private ImageView symbolHome;
    private ImageView symbolCompany;
    private ImageView symbolStore;
    private ImageView symbolHotel;
    private ImageView symbolCafe;
    private ImageView symbolBar;
    private ImageView symbolRestaurant;
    private ImageView symbolStreet;

    // color selection
    private void colorSymbols (String color) {
        // Precondition: color must be non-null, because equalsIgnoreCase is called on it below.
        // onCreate guarantees this by substituting blue for null, and onClick always passes a
        // literal name.
        this.color = color;
        // All seven swatches are faded first so that only the branch below raises one back to full
        // opacity. Without this step, earlier selections would stay highlighted.
        colorPurple.setAlpha(0.3f);
        colorBlue.setAlpha(0.3f);
        colorCyan.setAlpha(0.3f);
        colorGreen.setAlpha(0.3f);
        colorYellow.setAlpha(0.3f);
        colorOrange.setAlpha(0.3f);
        colorRed.setAlpha(0.3f);

        PorterDuffColorFilter filter;
        // The comparison ignores case, so a stored value such as Blue or BLUE matches the same
        // branch as blue.
        if (color.equalsIgnoreCase("purple")) {
            filter = new PorterDuffColorFilter(0xFF963C96, PorterDuff.Mode.MULTIPLY);
            colorPurple.setAlpha(1.0f);
        } else if (color.equalsIgnoreCase("blue")){
            filter = new PorterDuffColorFilter(0xFF25AAE1, PorterDuff.Mode.MULTIPLY);
            colorBlue.setAlpha(1.0f);
        } else if (color.equalsIgnoreCase("cyan")) {
            filter = new PorterDuffColorFilter(0xFF64E1FF, PorterDuff.Mode.MULTIPLY);
            colorCyan.setAlpha(1.0f);
        } else if (color.equalsIgnoreCase("green")) {
            filter = new PorterDuffColorFilter(0xFFAAD228, PorterDuff.Mode.MULTIPLY);
            colorGreen.setAlpha(1.0f);
        } else if (color.equalsIgnoreCase("yellow")) {
            filter = new PorterDuffColorFilter(0xFFFFE164, PorterDuff.Mode.MULTIPLY);
            colorYellow.setAlpha(1.0f);
        } else if (color.equalsIgnoreCase("orange")) {
            filter = new PorterDuffColorFilter(0xFFFFA000, PorterDuff.Mode.MULTIPLY);
            colorOrange.setAlpha(1.0f);
        } else if (color.equalsIgnoreCase("red")) {
            filter = new PorterDuffColorFilter(0xFFBE2E29, PorterDuff.Mode.MULTIPLY);
            colorRed.setAlpha(1.0f);
        } else {
            // default
            filter = new PorterDuffColorFilter(0xFF963C96, PorterDuff.Mode.MULTIPLY);
            colorPurple.setAlpha(1.0f);
        }

        // Sets one filter instance on all twenty symbol drawables, so every symbol previews in the
        // chosen color and not only the selected one. For example, picking red after blue retints
        // all twenty at once.
        drawSymbolCircle.setColorFilter(filter);
        drawSymbolDoubleCircle.setColorFilter(filter);
        drawSymbolTripleCircle.setColorFilter(filter);
        drawSymbolTetraCircle.setColorFilter(filter);
        drawSymbolISDN.setColorFilter(filter);
        drawSymbolDSL.setColorFilter(filter);
        drawSymbolCable.setColorFilter(filter);
        drawSymbolSatellite.setColorFilter(filter);
        drawSymbol2G.setColorFilter(filter);
        drawSymbol3G.setColorFilter(filter);
        drawSymbol4G.setColorFilter(filter);
        drawSymbolLTE.setColorFilter(filter);
        drawSymbolHome.setColorFilter(filter);
        drawSymbolCompany.setColorFilter(filter);
        drawSymbolStore.setColorFilter(filter);
        drawSymbolHotel.setColorFilter(filter);
        drawSymbolCafe.setColorFilter(filter);
        drawSymbolBar.setColorFilter(filter);
        drawSymbolRestaurant.setColorFilter(filter);
        drawSymbolStreet.setColorFilter(filter);
    }

    // symbol selection
    private void selectSymbol (String symbol) {
        // Precondition: symbol must be non-null for equalsIgnoreCase below. onCreate substitutes
        // circle for null, and onClick passes only literal names.
        this.symbol = symbol;
        // All twenty symbol views are faded before the matching one is raised, which leaves
        // exactly one symbol highlighted.
        symbolCircle.setAlpha(0.3f);
        symbolDoubleCircle.setAlpha(0.3f);
        symbolTripleCircle.setAlpha(0.3f);
        symbolTetraCircle.setAlpha(0.3f);
        symbolISDN.setAlpha(0.3f);
        symbolDSL.setAlpha(0.3f);
        symbolCable.setAlpha(0.3f);
        symbolSatellite.setAlpha(0.3f);
        symbol2G.setAlpha(0.3f);
        symbol3G.setAlpha(0.3f);
        symbol4G.setAlpha(0.3f);
        symbolLTE.setAlpha(0.3f);
        symbolHome.setAlpha(0.3f);
        symbolCompany.setAlpha(0.3f);
        symbolStore.setAlpha(0.3f);
        symbolHotel.setAlpha(0.3f);
        symbolCafe.setAlpha(0.3f);
        symbolBar.setAlpha(0.3f);
        symbolRestaurant.setAlpha(0.3f);
        symbolStreet.setAlpha(0.3f);
        // The comparison ignores case, so a stored name such as LTE matches the lte branch. Any
        // name that matches none of the twenty branches highlights the circle view instead.
        if (symbol.equalsIgnoreCase("circle")) {
            symbolCircle.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("doublecircle")) {
            symbolDoubleCircle.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("triplecircle")) {
            symbolTripleCircle.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("tetracircle")) {
            symbolTetraCircle.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("isdn")) {
            symbolISDN.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("dsl")) {
            symbolDSL.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("cable")) {
            symbolCable.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("satellite")) {
            symbolSatellite.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("2g")) {
            symbol2G.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("3g")) {
            symbol3G.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("4g")) {
            symbol4G.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("lte")) {
            symbolLTE.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("home")) {
            symbolHome.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("company")) {
            symbolCompany.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("store")) {
            symbolStore.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("hotel")) {
            symbolHotel.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("cafe")) {
            symbolCafe.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("bar")) {
            symbolBar.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("restaurant")) {
            symbolRestaurant.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("street")) {
            // Street is the last named case. Anything after it falls to the circle highlight,
            // although the symbol field keeps the string that was passed in.
            symbolStreet.setAlpha(1.0f);
        } else {
            // default
            symbolCircle.setAlpha(1.0f);
        }
    }
}
