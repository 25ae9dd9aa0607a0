/*
 * Holds one SourceDelegate, set in the constructor and exposed publicly.
 */
package io.neun;

public final class SourceHolder {
    public final SourceDelegate delegate;
    public SourceHolder(SourceDelegate delegate) {
        this.delegate = delegate;
    }
}
