/*
 * Serves Amazon credentials cache-first. The getter reads the local source, and only on a miss
 * fetches from the remote source and stores the result, wrapped so that its stored expiry is at
 * least ten minutes away. When both sources come back empty it falls back to an empty credential.
 * Invalidation overwrites the local copy with that empty credential, and refresh forces a remote
 * fetch, storing the result on success.
 */
package com.zalrobex.user.repository.api.credential

import com.zalrobex.user.domain.api.caller.amazon.AmazonCredentialRepository
import com.zalrobex.user.domain.api.caller.amazon.firehoseTag
import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseStream
import com.zalrobex.user.repository.api.credential.datasource.AmazonCredentialDataSource
import com.zalrobex.user.repository.api.credential.datasource.LocalAmazonCredentialDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import kotlin.math.max

class AmazonDataCredentialRepository(
    private val localDataSource: LocalAmazonCredentialDataSource<AmazonCredential>,
    private val remoteDataSource: AmazonCredentialDataSource<AmazonCredential>
) : AmazonCredentialRepository {

    /**
     * This getter has side effects: a local miss causes a network fetch and a local write. On that
     * path the caller receives the unwrapped remote credential, while the stored copy is the
     * bounded one.
     */
    override val amazonCredential: AmazonCredential get() {

        val localCredential = localDataSource.get()
        val currentCredential = if (localCredential != null) {
            localCredential
        } else {
            val credential = remoteDataSource.get()

            if (credential != null) {
                localDataSource.update(ExpiryBoundedAmazonCredential(credential))
                Logger.Log.tag(firehoseTag).info("Amazon Credentials updated in local datasource")
            }

            credential
        }

        // Callers never get null; with both sources empty they receive a new
        // EmptyAmazonCredential.
        return currentCredential ?: EmptyAmazonCredential()
    }

    override fun invalidateCredentials() {
        localDataSource.update(EmptyAmazonCredential())
    }

    /**
     * Returns true only when the remote source gives a non-null credential. Otherwise the local
     * copy is left unchanged and false is returned.
     */
    override fun refresh(): Boolean {

        Logger.Log.tag(firehoseTag).info("Refreshing Amazon Credentials")
        return remoteDataSource.get()?.let { updatedCredentials ->
            localDataSource.update(updatedCredentials)
            Logger.Log.tag(firehoseTag).info("Amazon Credentials updated in local datasource")
            return@let true
        } ?: false
    }

    /**
     * For example, a remote credential expiring in 3 minutes is stored with an expiry of now plus
     * 10 minutes, while one expiring in 2 hours keeps its 2-hour expiry.
     */
    private class ExpiryBoundedAmazonCredential(private val credential: AmazonCredential):
        AmazonCredential {
        // Fixed at creation: at least ten minutes from now
        private val boundedExpireDate =
            WeplanDate(max(WeplanDateUtils.now().plusMinutes(10).millis, credential.expireDate.millis))

        override val expireDate: WeplanDate get() = boundedExpireDate

        override val accessKeyId: String get() = credential.accessKeyId
        override val keySecret: String get() = credential.keySecret
        override fun getStreamName(firehoseStream: FirehoseStream): String =
            credential.getStreamName(firehoseStream)
    }

    /**
     * Fallback whose expiry is epoch zero and whose key fields and stream names are all empty
     * strings.
     */
    private class EmptyAmazonCredential: AmazonCredential {
        override val expireDate: WeplanDate
            get() = WeplanDate(0L)

        override val accessKeyId: String
            get() = ""

        override val keySecret: String
            get() = ""

        override fun getStreamName(firehoseStream: FirehoseStream): String {
            return ""
        }

        /**
         * Logs each time it is constructed, so every empty fallback read and every invalidation
         * leaves a log line.
         */
        init {
            Logger.Log.tag(firehoseTag).info("Returning empty credentials")
        }
    }
}
