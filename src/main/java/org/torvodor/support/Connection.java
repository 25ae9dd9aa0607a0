/*
 * Three connection kinds; DirectKt.receive compares a Rate's connection against one.
 */
package org.torvodor.support;

public enum Connection {
    MILLISECOND,
    LAG,
    ADSL
}
