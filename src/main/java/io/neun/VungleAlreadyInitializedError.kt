/*
 * Fixed error pairing the ALREADY_INITIALIZED code with a constant message.
 */
package io.neun

import com.vungle.ads.internal.protos.Sdk.SDKError

class VungleAlreadyInitializedError : VungleError(
        errorCode = SDKError.b.ALREADY_INITIALIZED,
        message = "Config: Vungle SDK is already initialized",
)
