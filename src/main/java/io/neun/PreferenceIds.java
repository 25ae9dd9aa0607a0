/*
 * Exposes the settings preference screen's XML resource id as a constant.
 */
package io.neun;

/**
 * Preference screens.
 */
public final class PreferenceIds {
    public static final int settingsXml = R.xml.settings;
}
