package org.torvodor.speedanalytics.lu.network

import androidx.annotation.Keep
import org.torvodor.speedanalytics.lu.network.dto.DataRequestDto
import org.torvodor.speedanalytics.lu.network.dto.LoginRequestDto
import org.torvodor.speedanalytics.lu.network.dto.LoginResponseDto

/**
 * The SDK's back end: login returns a token and the config, data takes a batch of events.
 */
interface HttpClient {

    @Keep
    enum class Endpoint(val path: String) {
        LOGIN("login"),
        DATA("data")
    }

    fun sendLogin(dto: LoginRequestDto, callback: (LoginResponseDto?, Exception?) -> Unit)

    fun sendData(dto: DataRequestDto, callback: (Exception?) -> Unit)
}
