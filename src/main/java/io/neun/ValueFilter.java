package io.neun;

/**
 * Decides whether a value matches a given Entry.
 */
public interface ValueFilter {
    boolean matches(Entry entry, Object value);
}
