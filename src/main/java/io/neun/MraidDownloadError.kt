/*
 * A VungleError that carries code 130, the MRAID_DOWNLOAD_JS_ERROR kind and an optional message.
 */
package io.neun

import com.vungle.ads.internal.protos.Sdk.SDKError

class MraidDownloadError(errorMessage: String? = null) : VungleError(130, SDKError.b.MRAID_DOWNLOAD_JS_ERROR, errorMessage)
