/*
 * Refreshes Amazon credentials and/or the API token on a new background thread and delivers a
 * boolean result on the main thread. refreshCredentials picks one path. The Amazon task runs when
 * it is requested and may also do the API refresh. Otherwise the API task runs when requested, and
 * if neither is requested the result is false at once. Each task posts the callback through a
 * Handler on the main Looper.
 */
package com.zalrobex.user.domain.auth.usecase

import android.os.Handler
import android.os.Looper
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.utils.logger.Logger

class RefreshToken(private val accountRepository: SdkAccountRepository<*, *>) {

    companion object {}

    /**
     * doAfter gets true only when something was refreshed. When both flags are false it is called
     * synchronously on the caller's thread instead of being posted.
     */
    fun refreshCredentials(refreshApi: Boolean, refreshAmazon: Boolean, doAfter: (Boolean) -> Unit) {
        Logger.tag("Refresh").info("Refresh Credentials. Api: $refreshApi, Amazon: $refreshAmazon")
        when {
            refreshAmazon -> refreshAmazon(refreshApi, doAfter)
            refreshApi -> refreshApi(doAfter)
            else -> {
                Logger.tag("Refresh").info("No need  to refresh credentials")
                doAfter(false)
            }
        }
    }

    private fun refreshAmazon(refreshApi: Boolean, doAfter: (Boolean) -> Unit) {
        // When no main Looper is available, only a log line is written and doAfter is never
        // called.
        Looper.getMainLooper()?.also {
            Thread(AmazonRefreshTask(it, refreshApi, doAfter, accountRepository)).start()
        } ?: run {
            Logger.info("No Looper to refresh Amazon Credentials")
        }
    }

    private fun refreshApi(doAfter: (Boolean) -> Unit) {
        Looper.getMainLooper()?.also {
            Thread(ApiRefreshTask(it, doAfter, accountRepository)).start()
        } ?: run {
            Logger.info("No Looper to refresh Api Credentials")
        }
    }

    private class AmazonRefreshTask(
        private val looper: Looper,
        private val refreshApi: Boolean,
        private val callback: (Boolean) -> Unit,
        private val accountRepository: SdkAccountRepository<*, *>
    ): Runnable {

        override fun run() {
            try {
                // An invalid Amazon credential is refreshed first; a true result ends with true
                // and skips the API. A false or null result falls back to the API refresh when
                // refreshApi is set. A valid credential goes straight to the API refresh when it
                // is requested.
                val wasRefreshed = if (!UserManager.getAmazonCredential().isValid) {

                    Logger.tag("Refresh").info("Amazon credential not valid")

                    when {
                        UserManager.refreshAmazonCredentials() ?: false -> true
                        refreshApi -> refreshExpiredToken()
                        else -> false
                    }
                } else if (refreshApi){
                    refreshExpiredToken()
                } else {
                    false
                }

                notifyCallback(wasRefreshed)
            } catch (ex: java.lang.Exception) {
                // The callback is invoked with false, so the caller gets a result on failure.
                Logger.error(ex, "Error refreshing credentials. Cancel")
                notifyCallback(false)
            }
        }

        private fun notifyCallback(refreshed: Boolean) {
            // A new Handler is built per post, bound to the main looper passed in, so the callback
            // runs on that thread.
            Handler(looper).post { callback(refreshed) }
        }

        private fun refreshExpiredToken(): Boolean {

            // Refreshes the api token only if the current one has expired
            return accountRepository.peekCurrentAccessToken()?.takeIf { it.hasExpired() }?.let {
                // The token is invalidated first, then currentAccessToken is read through
                // getAccessToken. true is returned only when the new value is not null.
                accountRepository.run {
                    invalidateCurrentToken()
                    currentAccessToken
                } != null
            } ?: false
        }
    }

    /**
     * Unlike AmazonRefreshTask, only the token work sits inside try here; the post happens after
     * it.
     */
    private class ApiRefreshTask(
        private val looper: Looper,
        private val callback: (Boolean) -> Unit,
        private val accountRepository: SdkAccountRepository<*, *>
    ) : Runnable {
        override fun run() {
            Logger.tag("Refresh").info("Refresh Api")

            // Same rule as refreshExpiredToken. The result is true only when a token had expired
            // and a new one was obtained; a failure gives false.
            val refresh = try {
                accountRepository.peekCurrentAccessToken()?.takeIf { it.hasExpired() }?.let {
                    accountRepository.run {
                        invalidateCurrentToken()
                        currentAccessToken
                    } != null
                } ?: false
            } catch (ex: java.lang.Exception) {
                Logger.error(ex, "Error refreshing credentials. Cancel")
                false
            }

            Handler(looper).post { callback(refresh) }
        }
    }

}
