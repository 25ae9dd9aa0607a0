/*
 * Error with code 3 and reason CURRENTLY_INITIALIZING.
 */
package io.neun

import com.vungle.ads.internal.protos.Sdk

class ConfigInitOngoingError : VungleError(3, Sdk.SDKError.Reason.CURRENTLY_INITIALIZING, "Config: Init Ongoing")
