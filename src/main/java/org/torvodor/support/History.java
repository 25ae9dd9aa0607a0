/*
 * Four history values; roamingData derives one from a reception list.
 */
package org.torvodor.support;

public enum History {
    ACCURACY,
    DISCONNECT,
    DSL,
    DOWNSTREAM
}
