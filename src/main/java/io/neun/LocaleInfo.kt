/*
 * Describes a locale as a language string and a time zone identifier.
 */
package io.neun

public interface LocaleInfo {
    public val language: String
    public val timeZoneId: String
}
