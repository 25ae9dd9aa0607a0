package com.zalrobex.user.domain.api

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.utils.logger.Logger
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

/**
 * Clase que encapsula toda la lógica del envío de datos al servidor.
 * Incluye completamente el manejo de reintentos en caso de error,
 * obligando a proporcionar la implementación encargada de lanzar
 * las llamadas a la api que correspondan.
 *
 * La invocación es muy simple: 1. se asigna un callback:
 *
 * `sender.listening(...)`
 *
 * 2. se llama en background al envío del evento:
 *
 * `sender.inBackground()`
 *
 */
abstract class SendData<DATA, RESPONSE>(private var retryLimit: Int = 3) : SendDataAsync {

    interface SendDataCallback : SendDataAsync.SendDataCallback
    override var sendDataCallback: SendDataAsync.SendDataCallback? = null

    private var retryCount: Int = 0
    abstract val data: DATA

    override fun inBackground() {
        doAsync {
            // retryCount counts sends without a success in between, so the loop stops after
            // retryLimit consecutive failures.
            if (retryCount < retryLimit) {
                data.let {
                    // With nothing left to send, the loop ends with onAllDataSentOk instead of
                    // another request.
                    if (shouldSendData(it)) {
                        callback.onDataSentStart()
                        sendData(it)
                                        .listening(createResponseCallback(it))
                                        .inBackground()
                        // Counted per attempt; a successful response sets it back to 0.
                        retryCount++
                    } else {
                        callback.onAllDataSentOk()
                    }
                }

            } else {
                callback.onMaxRetryReached()
            }
        }
    }

    private fun createResponseCallback(data: DATA) = object : WrapperApi.ApiResponse<RESPONSE> {
        override fun onSuccessfulResponse(response: RESPONSE?) {
            // Resetting here makes the limit apply only to consecutive failures, not to the total
            // number of batches.
            retryCount = 0
            doAsync {
                onDataSent(data)
                callback.onDataBatchSentOk()
                logDataSent(true)
                // Starts the next cycle, so batches keep going out until shouldSendData returns
                // false.
                uiThread { inBackground() }
            }
        }

        override fun onError(code: Int, message: String?) {
            // A 404 is reported as UNREACHABLE_HOST whatever the message says.
            if (code != 404) {
                when (val e = DataApiError.get(message)) {
                    // These errors mark the data as rejected rather than failed, so subclasses can
                    // handle them apart from ordinary send errors.
                    DataApiError.BAD_NETWORK_COUNTRY_ISO,DataApiError.ABORTED -> {
                        onDataRejected(data)
                        callback.onDataBatchRejected()
                    }
                    else -> {
                        onDataError(data)
                        callback.onDataBatchSentError(e)
                    }
                }
            } else {
                onDataError(data)
                callback.onDataBatchSentError(DataApiError.UNREACHABLE_HOST)
            }
            logDataSent(false)
            Logger.Log.info(message ?: "Error sending data")
            // Retries straight away; the retryCount check in inBackground bounds how many times.
            inBackground()
        }
    }

    open fun logDataSent(success: Boolean) {
    }

    abstract fun sendData(data: DATA) : WrapperApi<RESPONSE>
    protected abstract fun shouldSendData(data: DATA) : Boolean
    abstract fun onDataSent(data: DATA)
    abstract fun onDataError(data: DATA)
    abstract fun onDataRejected(data: DATA)
}
