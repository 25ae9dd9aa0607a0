/*
 * Immutable holder for a single Reception value, set once in the constructor.
 */
package org.torvodor.support;

public final class Release {
    private final Reception reception;

    public Release(Reception reception) {
        this.reception = reception;
    }

    public final Reception getReception() {
        return this.reception;
    }
}
