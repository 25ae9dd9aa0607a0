/*
 * Keeps the auth token in shared preferences under auth_token and the login time in LoginDao.
 * shouldLogin compares these with the expiry. login blocks the calling thread on a latch until the
 * client's callback answers or 60 s pass.
 */
package io.neun

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.network.HttpClient
import org.torvodor.speedanalytics.lu.network.dto.LoginRequestDto

/**
 * Logs in at the back end and keeps the token until the login answer expires.
 */
class LoginManager(
    private val client: HttpClient,
    private val loginDao: LoginDao,
    private val storage: StorageAccessor
) {
    companion object {
        private const val TAG = "LoginManager"
        private const val KEY_TOKEN = "auth_token"
    }

    fun token(): String? = storage.preferences().getString(KEY_TOKEN, null)

    /**
     * The expiry is in seconds and compared in ms; e.g. 3600 s and a last login at 1,000,000 ms
     * mean login again once now ≥ 4,600,000. A missing token forces login.
     */
    fun shouldLogin(now: Long) = token() == null ||
        now - loginDao.lastLoginTime >= TimeUnit.SECONDS.toMillis(loginDao.loginDataExpirationSeconds)

    /**
     * Waits for the answer; a failed login leaves the stored token as it was.
     */
    fun login(dto: LoginRequestDto) {
        val done = CountDownLatch(1)
        // Written in the callback and read after await; the latch's countDown and await order the
        // write before the read.
        var failure: Exception? = null
        client.sendLogin(dto) { response, error ->
            if (response != null) {
                // commit writes synchronously, so the token is stored before the latch is
                // released.
                storage.preferences().edit().putString(KEY_TOKEN, response.token).commit()
                response.config?.let { ClientConfigProvider(storage).save(it) }
                loginDao.lastLoginTime = System.currentTimeMillis()
                Logger.debug(TAG, "logged in")
            } else {
                failure = error
            }
            done.countDown()
        }
        // On timeout this throws, but a late callback still stores its token.
        if (!done.await(60, TimeUnit.SECONDS)) throw IllegalStateException("no login answer")
        // When the callback passes null for both response and error, nothing is thrown and login
        // returns normally.
        failure?.let { throw it }
    }
}
