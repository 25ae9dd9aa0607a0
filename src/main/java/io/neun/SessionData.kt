package io.neun

import java.util.UUID

/**
 * This process's session: a new session id per start, and the app's version as read at setup.
 */
class SessionData {
    private val sessionId = UUID.randomUUID().toString()
    private var versionCode = 0L
    private var versionName: String? = null

    fun sessionId() = sessionId

    fun setVersionCode(code: Long) {
        versionCode = code
    }

    fun setVersionName(name: String?) {
        versionName = name
    }

    fun appVersion() = versionName ?: versionCode.toString()

    fun runningVersion() = "1.17.3"
}
