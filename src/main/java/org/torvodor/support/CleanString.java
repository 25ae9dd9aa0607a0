package org.torvodor.support;

/**
 * Makes network names usable as preference file names.
 */
public class CleanString {

    /** The string with every path separator removed; null stays null. */
    public String stringWithoutPathSeperators(String input) {
        if (input == null) {
            return null;
        }
        return input.replace("/", "").replace("\\", "");
    }
}
