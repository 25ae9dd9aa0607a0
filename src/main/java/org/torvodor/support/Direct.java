/*
 * Immutable holder for one DirectSession, built by DirectKt.reliability and read through
 * getDirect.
 */
package org.torvodor.support;

import org.torvodor.support.platform.direct.session.DirectSession;

public final class Direct {
    private final DirectSession direct;

    public Direct(DirectSession direct) {
        this.direct = direct;
    }

    public final DirectSession getDirect() {
        return this.direct;
    }
}
