/*
 * Logs in through the configured LoginManager only when it reports that a login is due at the
 * current time. The request carries the TimeZoneProvider value.
 */
package io.neun

import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.network.dto.LoginRequestDto

class LoginHelper(private val config: LoginConfig) {

    companion object {
        private const val TAG = "LoginHelper"
    }

    fun login() {
        config.loginManager.let { loginManager ->
            if (!loginManager.shouldLogin(System.currentTimeMillis())) {
                Logger.debug(TAG, "Last auth response is still valid")
                Logger.info(TAG, "Fetched Configurations")
                Logger.info(TAG, "Initialized successfully!")
                return
            }
            Logger.debug(TAG, "Fetching country code")
            val countryCode = TimeZoneProvider().timeZone
            Logger.debug(TAG, "Fetched country code $countryCode")
            try {
                loginManager.login(LoginRequestDto(countryCode))
            } catch (e: Exception) {
                Logger.error(TAG, "Got error at - loginManager.login - $e")
            }
        }
    }

    class LoginConfig(
        val loginManager: LoginManager
    )
}
