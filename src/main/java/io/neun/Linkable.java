/*
 * Declares a type that can be attached to another Linkable.
 */
package io.neun;

public interface Linkable {
    void attach(Linkable session);
}
