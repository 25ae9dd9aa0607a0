/*
 * Sends one serialized batch of records to a Kinesis Firehose stream and reports the result
 * through a WrapperApi callback. A caller registers the callback with listening, then calls
 * inBackground, which runs now inside doAsync and hands back success, or an error code and
 * message, via uiThread. now sends only when the current credential is available, and it returns
 * null when any record is refused. Client-type service exceptions also make UserManager refresh
 * the Amazon credentials.
 */
package com.zalrobex.user.domain.api.caller.amazon

import com.amazonaws.AmazonServiceException
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.kinesisfirehose.AmazonKinesisFirehoseClient
import com.amazonaws.services.kinesisfirehose.model.PutRecordBatchResult
import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseDataWrapper
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.utils.logger.Logger
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

/**
 * getAmazonCredential is called on every send rather than stored, so a credential refreshed
 * elsewhere is used by the next call.
 */
class FirehoseDataWrapperApi<DATA>(private val data: FirehoseDataWrapper<DATA>, private val getAmazonCredential: () -> AmazonCredential)
    : WrapperApi<EmptyDataResponse> {

    /**
     * Set by listening; while it is null, inBackground still sends, but no callback receives the
     * outcome.
     */
    private var apiCallback: WrapperApi.ApiResponse<EmptyDataResponse>? = null

    override fun listening(callback: WrapperApi.ApiResponse<EmptyDataResponse>): AsyncCommandExecutor {
        this.apiCallback = callback
        return this
    }

    override fun now(): EmptyDataResponse? =
            if (getAmazonCredential().isAvailable) {
                sendRecordBatch().let {
                    // A null failedPutCount counts as zero; if any record is refused, say 2 of 10,
                    // the whole batch yields null and is reported as an error.
                    if ((it.failedPutCount ?: 0) > 0) {
                        Logger.Log.tag(firehoseTag).info("${it.failedPutCount} records not accepted by ${data.stream}")
                        null
                    } else {
                        Logger.Log.tag(firehoseTag).info("[200] Data Sent to ${data.stream}")
                        toEmptyResponse(it)
                    }
                }
            } else{
                Logger.Log.tag(firehoseTag).info("Credentials not available")
                null
            }

    override fun inBackground() {
        doAsync {
            // These defaults apply when now returns null or throws a non-service exception, so
            // onError then receives 600 and UnknownError.
            var code = 600
            var message = "UnknownError"
            Logger.Log.tag(firehoseTag).info("To ${data.stream} = ${data.serialize()}")
            var response: EmptyDataResponse? = null
            try {
                // Returns null when credentials are unavailable or some records failed, which ends up in onError.
                response = now()
            } catch (e: AmazonServiceException) {
                Logger.Log.tag(firehoseTag).error(e, "[${e.statusCode}] Known error sending data to ${data.stream} (errorCode: ${e.errorCode}, message: ${e.errorMessage})")
                // Service errors pass the HTTP status and an errorCode - errorMessage text to
                // onError in place of the defaults.
                code = e.statusCode
                message = "${e.errorCode} - ${e.errorMessage}"
                handleServiceException(e)
            } catch (e: Exception) {
                Logger.Log.tag(firehoseTag).error(e, "[XXX] Unknown error sending data to ${data.stream}")
            }
            // Exactly one of the two callbacks fires, through uiThread, after the send has
            // finished.
            uiThread {
                if (response != null) {
                    apiCallback?.onSuccessfulResponse(response)
                } else {
                    apiCallback?.onError(code, message)
                }
            }
        }
    }

    private fun handleServiceException(e: AmazonServiceException) {
        when (e.errorType) {
            // Only client-side errors trigger a credential refresh; the current batch is still
            // reported as failed, so any retry is left to the caller.
            AmazonServiceException.ErrorType.Client -> {
                Logger.Log.tag(firehoseTag).info("Amazon credential must be refreshed")
                UserManager.refreshAmazonCredentials()
            }
            else -> {
            }
        }
    }

    private fun sendRecordBatch(): PutRecordBatchResult {
        val credential = getAmazonCredential()
        // A new client is built for each batch and shut down in finally, even when putRecordBatch
        // throws.
        val client = createKinesisClient(credential.toAwsCredentials())
        try {
            return client.putRecordBatch(data.toPutRecordBatchRequest(credential))
        } finally {
            client.shutdown()
        }
    }

    private fun createKinesisClient(credentials: AWSCredentials) =
            AmazonKinesisFirehoseClient(credentials).apply {
                // The region is fixed, so every stream written here must be in EU_WEST_1.
                setRegion(Region.getRegion(Regions.EU_WEST_1))
            }

    // Adapts the app's credential to the AWS SDK interface
    private fun AmazonCredential.toAwsCredentials(): AWSCredentials = object : AWSCredentials {
        override fun getAWSAccessKeyId(): String = this@toAwsCredentials.accessKeyId
        override fun getAWSSecretKey(): String = this@toAwsCredentials.keySecret
    }

    /**
     * Called only for a batch result with no failed records, which is reported as
     * success.
     */
    private fun toEmptyResponse(result: PutRecordBatchResult): EmptyDataResponse = EmptyDataResponse()
}
