/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package io.neun;

public interface Marker2 {
}
