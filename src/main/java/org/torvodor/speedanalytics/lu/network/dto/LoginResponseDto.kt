package org.torvodor.speedanalytics.lu.network.dto

import androidx.annotation.Keep

/**
 * The login answer: the token that data requests carry and the SDK config.
 */
@Keep
data class LoginResponseDto(val token: String, val config: Config? = null)
