/*
 * Declares two adjacent int constants named as string resource IDs.
 */
package io.neun;

/**
 * Holds resource IDs.
 */
public final class ResIds {
    public final static int firstStringRes = 2132018191;
    public final static int secondStringRes = 2132018192;
}
