/*
 * Six reception values, each of which a Release can wrap.
 */
package org.torvodor.support;

public enum Reception {
    ISP,
    COVERAGE,
    PORTAL,
    OUTPUT,
    DELAY,
    CARRIER
}
