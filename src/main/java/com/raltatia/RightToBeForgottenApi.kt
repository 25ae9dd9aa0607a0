/*
 * Sends a forget-user request for a device and reports the outcome. ForgetUserTask is the
 * Runnable, run on whatever thread the caller gives it, and it calls forgetUser. That method posts
 * the identifying fields as JSON with the client secret in a header and turns the reply into a
 * RequestResult. The listener then gets either success or the failed result.
 */
package com.raltatia

import com.raltatia.sdk.data.rtbf.RightToBeForgottenListener
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor

/** Asks the back end ("<apiUrl>/forget-user") to delete what it holds on a device. */
class RightToBeForgottenApi(val executor: Executor, val apiConfigRepository: ApiConfigRepository) {

    fun forgetUser(
        deviceIdTime: String, clientId: String, clientSecret: String, packageName: String,
        appVersionCode: Int, sdkVersionCode: String, apiUrl: String
    ): RequestResult = try {
        val body = JSONObject()
            .put("deviceIdTime", deviceIdTime).put("clientId", clientId).put("packageName", packageName)
            .put("appVersionCode", appVersionCode).put("sdkVersionCode", sdkVersionCode)
            .toString().toByteArray()
        val connection = URL("$apiUrl/forget-user").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        // The secret travels only in this header, never in the JSON body.
        connection.setRequestProperty("X-Client-Secret", clientSecret)
        connection.outputStream.use { it.write(body) }
        val code = connection.responseCode
        // Statuses of 400 and above carry their body on errorStream; when that is null, the body
        // is empty.
        val stream = if (code < 400) connection.inputStream else connection.errorStream
        RequestResult(code, stream?.bufferedReader()?.use { it.readText() } ?: "")
    } catch (e: Exception) {
        // Any exception, from building the URL to reading the reply, becomes code 0, which
        // isSuccessful counts as failure.
        RequestResult(0, "", e)
    }
}

/** One forget-user request; its outcome goes to listener. */
class ForgetUserTask(
    private val api: RightToBeForgottenApi,
    private val deviceIdTime: String,
    private val clientId: String,
    private val clientSecret: String,
    private val packageName: String,
    private val appVersionCode: Int,
    private val sdkVersionCode: String,
    private val apiUrl: String,
    private val listener: RightToBeForgottenListener
) : Runnable {
    override fun run() {
        val result = api.forgetUser(deviceIdTime, clientId, clientSecret, packageName, appVersionCode, sdkVersionCode, apiUrl)
        // Only a 200 to 299 code is success; redirects, error statuses and the code 0 of a thrown
        // exception all go to onForgetUserError with the full result.
        if (result.isSuccessful) listener.onForgetUserSuccess() else listener.onForgetUserError(result)
    }
}
