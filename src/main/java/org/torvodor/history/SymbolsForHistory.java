/*
 * Maps symbol-color keys, strings of the form symbol__color, to tinted drawables and color values,
 * and stores such keys per network identifier in the private SharedPreferences file Symbol_Color.
 * A speed test's key is found by first taking the key stored on the test itself and only then the
 * key stored for its identifier. That identifier comes from the SSID, a wired connection, or the
 * cellular sub type and carrier. The class holds no fields, so every instance reads and writes the
 * same preferences. drawableForHistoryElement and checkHistoryElementForSymbol both build on this
 * lookup.
 */
package org.torvodor.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import org.torvodor.database.SpeedTest;
import org.torvodor.speedspotlibrary.R;

public class SymbolsForHistory {

    /**
     * Splits the key, then picks a MULTIPLY filter for the color name and a drawable resource for
     * the symbol name, both compared ignoring case. An unknown color falls back to a default
     * filter and an unknown symbol to the circle; a null key returns null.
     */
    public Drawable drawableForSymbolsColorKey(Context context, String symbolColorKey, boolean withColor) {

        String symbol = symbolStringFromKey(symbolColorKey);
        String color = colorStringFromKey(symbolColorKey);

        if (symbol == null || color == null) {
            return null;
        }

        Drawable symbolDrawable;

        PorterDuffColorFilter colorFilter;

        // MULTIPLY multiplies each pixel by the filter color, so white areas of a symbol take on
        // the color and dark areas stay dark.
        if (color.equalsIgnoreCase("purple")) {
            colorFilter = new PorterDuffColorFilter(0xFF963C96, PorterDuff.Mode.MULTIPLY);
        } else if (color.equalsIgnoreCase("blue")) {
            colorFilter = new PorterDuffColorFilter(0xFF25AAE1, PorterDuff.Mode.MULTIPLY);
        } else if (color.equalsIgnoreCase("cyan")) {
            colorFilter = new PorterDuffColorFilter(0xFF64E1FF, PorterDuff.Mode.MULTIPLY);
        } else if (color.equalsIgnoreCase("green")) {
            colorFilter = new PorterDuffColorFilter(0xFFAAD228, PorterDuff.Mode.MULTIPLY);
        } else if (color.equalsIgnoreCase("yellow")) {
            colorFilter = new PorterDuffColorFilter(0xFFFFE164, PorterDuff.Mode.MULTIPLY);
        } else if (color.equalsIgnoreCase("orange")) {
            colorFilter = new PorterDuffColorFilter(0xFFFFA000, PorterDuff.Mode.MULTIPLY);
        } else if (color.equalsIgnoreCase("red")) {
            colorFilter = new PorterDuffColorFilter(0xFFBE2E29, PorterDuff.Mode.MULTIPLY);
        } else {
            colorFilter = new PorterDuffColorFilter(0xFF643264, PorterDuff.Mode.MULTIPLY);
        }

        // Names are compared whole, ignoring case, so a stored symbol name must equal one of these
        // strings exactly or the circle is shown.
        if (symbol.equalsIgnoreCase("circle")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_circle);
        } else if (symbol.equalsIgnoreCase("double circle")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_doublecircle);
        } else if (symbol.equalsIgnoreCase("triplecircle")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_triplecircle);
        } else if (symbol.equalsIgnoreCase("tetracircle")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_tetracircle);
        } else if (symbol.equalsIgnoreCase("isdn")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_isdn);
        } else if (symbol.equalsIgnoreCase("dsl")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_dsl);
        } else if (symbol.equalsIgnoreCase("cable")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_cable);
        } else if (symbol.equalsIgnoreCase("satellite")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_satellite);
        } else if (symbol.equalsIgnoreCase("2g")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_2g);
        } else if (symbol.equalsIgnoreCase("3g")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_3g);
        } else if (symbol.equalsIgnoreCase("4g")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_4g);
        } else if (symbol.equalsIgnoreCase("lte")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_lte);
        } else if (symbol.equalsIgnoreCase("home")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_private);
        } else if (symbol.equalsIgnoreCase("company")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_company);
        } else if (symbol.equalsIgnoreCase("store")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_store);
        } else if (symbol.equalsIgnoreCase("hotel ")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_hotel);
        } else if (symbol.equalsIgnoreCase("cafe")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_cafe);
        } else if (symbol.equalsIgnoreCase("bar")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_bar);
        } else if (symbol.equalsIgnoreCase("restaurant")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_restaurant);
        } else if (symbol.equalsIgnoreCase("street")) {
            symbolDrawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_street);
        } else {
            symbolDrawable = context.getResources().getDrawable(R.drawable.symbol_circle);
        }

        // Without withColor the drawable is returned untinted, which is enough for callers that
        // only check that one exists.
        if (withColor) {

            symbolDrawable.setColorFilter(colorFilter);
        }
        return symbolDrawable;
    }

    /**
     * Returns an opaque color int for the key's color name, compared ignoring case; any other name
     * yields opaque white. The key must contain a color part.
     */
    public int colorForKey(String key) {

        String color = colorStringFromKey(key);

        int colorInt;

        if (color.equalsIgnoreCase("purple")) {
            colorInt = Color.argb(255, 150, 60, 150);
        } else if (color.equalsIgnoreCase("blue")) {
            colorInt = Color.argb(255, 37, 170, 225);
        } else if (color.equalsIgnoreCase("cyan")) {
            colorInt = Color.argb(255, 100, 225, 255);
        } else if (color.equalsIgnoreCase("green")) {
            colorInt = Color.argb(255, 170, 210, 40);
        } else if (color.equalsIgnoreCase("yellow")) {
            colorInt = Color.argb(255, 255, 225, 100);
        } else if (color.equalsIgnoreCase("orange")) {
            colorInt = Color.argb(255, 252, 160, 0);
        } else if (color.equalsIgnoreCase("red")) {
            colorInt = Color.argb(255, 190, 46, 41);
        } else {
            colorInt = Color.argb(255, 255, 255, 255);
        }
        return colorInt;
    }

    /**
     * Missing parts default to circle and blue, so generateSymbolColorKey(null, "red") returns
     * circle__red and the result always has both parts.
     */
    public String generateSymbolColorKey(String symbol, String color) {

        if (symbol == null) {
            symbol = "circle";
        }
        if (color == null) {
            color = "blue";
        }

        return symbol + "__" + color;
    }

    /**
     * Returns the part before the first __, for example dsl for dsl__green; a null key yields
     * null.
     */
    public String symbolStringFromKey(String key) {

        if (key != null) {
            String[] keyArray = key.split("__");
            if (keyArray[1] != null) {
                return keyArray[0];
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Returns the second __-separated part, for example green for dsl__green; a null key yields
     * null.
     */
    public String colorStringFromKey(String key) {

        if (key != null) {
            String[] keyArray = key.split("__");
            if (keyArray[1] != null) {
                return keyArray[1];
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Stores the key under the identifier, replacing any earlier one. apply updates the in-memory
     * preferences at once and writes to disk in the background, so a read right after sees the new
     * value.
     */
    public void setSymbolAndColorForIdentifier(Context context, String identifier, String symbol, String color) {

        SharedPreferences symbolPreferences = context.getSharedPreferences("Symbol_Color", Context.MODE_PRIVATE);
        symbolPreferences.edit().putString(identifier, generateSymbolColorKey(symbol, color)).apply();
    }

    /**
     * Removing an identifier that has no entry leaves the preferences unchanged.
     */
    public void removeSymbolAndColorForIdentifier(Context context, String identifier) {

        SharedPreferences symbolPreferences = context.getSharedPreferences("Symbol_Color", Context.MODE_PRIVATE);
        symbolPreferences.edit().remove(identifier).apply();

    }

    /**
     * Returns the stored key, or null if the identifier has none.
     */
    public String getSymbolColorKeyForIdentifier(Context context, String identifier) {

        SharedPreferences symbolPreferences = context.getSharedPreferences("Symbol_Color", Context.MODE_PRIVATE);
        return symbolPreferences.getString(identifier, null);
    }

    /**
     * Returns null when the identifier is null or has no stored key.
     */
    public Drawable drawableForIdentifier(Context context, String identifier, boolean withColor) {

        if (identifier != null) {
            String symbolColorKey = getSymbolColorKeyForIdentifier(context, identifier);
            if (symbolColorKey != null) {
                return drawableForSymbolsColorKey(context, symbolColorKey, withColor);
            }
        }
        return null;
    }

    /**
     * A key stored on the test takes precedence over the identifier-wide one; historyElement must
     * not be null, since getSymbol is called on it first.
     */
    public String symbolColorKeyForHistoryElement(Context context, SpeedTest historyElement) {

        if (historyElement.getSymbol() != null) {
            return historyElement.getSymbol();
        }

        String identifier = identifierForHistoryElement(historyElement);
        if (identifier != null) {
            return getSymbolColorKeyForIdentifier(context, identifier);
        } else {
            return null;
        }
    }

    /**
     * The network's identifier: the SSID unless it is null or "NO SSID", "Ethernet" for wired, and
     * for cellular the sub type and carrier joined without a separator; null for other types.
     */
    public String identifierForHistoryElement(SpeedTest historyElement) {
        String identifier = null;

        if (historyElement.getSSID() != null && !historyElement.getSSID().equalsIgnoreCase("NO SSID")) {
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
        return identifier;
    }

    /**
     * Returns null when neither the test nor its identifier has a key.
     */
    public Drawable drawableForHistoryElement(Context context, SpeedTest historyElement, boolean withColor) {

        String symbolColorKey = symbolColorKeyForHistoryElement(context, historyElement);

        if (symbolColorKey != null) {
            return drawableForSymbolsColorKey(context, symbolColorKey, withColor);
        } else {
            return null;
        }

    }

    /**
     * Builds an untinted drawable only to check that the test's key resolves; true when either the
     * test or its identifier has a key.
     */
    public boolean checkHistoryElementForSymbol(Context context, SpeedTest historyElement){

        if(drawableForHistoryElement(context, historyElement, false) != null){
            return true;
        }else{
            return false;
        }

    }

}
