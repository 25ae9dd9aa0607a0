/*
 * Marker interface; DirectKt.receive matches only instances that are a Rate.
 */
package org.torvodor.support;

public interface Cellular {
}
