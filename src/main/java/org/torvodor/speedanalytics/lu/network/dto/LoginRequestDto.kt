package org.torvodor.speedanalytics.lu.network.dto

import androidx.annotation.Keep

@Keep
data class LoginRequestDto(val countryCode: String)
