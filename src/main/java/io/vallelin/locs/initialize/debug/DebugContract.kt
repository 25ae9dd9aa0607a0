/*
 * Declares one call that takes a context and fake coordinates, returns AndroidValleLin, and
 * reports a DebugResult through a callback that does nothing by default.
 */
package io.vallelin.locs.initialize.debug

import android.content.Context
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.initialize.AndroidValleLin

interface DebugContract {
    fun fakeConsentLocationWithCoordinates(context: Context,
                                           debugCoordinates: DebugCoordinates,
                                           resultCallback: ResultCallback<DebugResult> = ResultCallback { })
            : AndroidValleLin
}
