/*
 * Two propagation kinds, passed to DirectKt.reliability to create a session.
 */
package org.torvodor.support;

public enum Propagation {
    PACKETS,
    ECHO
}
