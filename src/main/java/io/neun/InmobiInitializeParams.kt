/*
 * Holds an optional account id and mute flag for initialization; toString prints both, nulls
 * included.
 */
package io.neun

import com.appodeal.ads.InitializeParams

class InmobiInitializeParams(val accountId: String?, val muted: Boolean?) : InitializeParams {

    override fun toString(): String {
        return "InmobiInitializeParams(" +
                "accId='$accountId', " +
                "isMuted=$muted" +
                ")"
    }
}
