package com.zalrobex.user.domain.api.caller.amazon.model

import com.amazonaws.services.kinesisfirehose.model.PutRecordBatchRequest
import com.amazonaws.services.kinesisfirehose.model.Record
import java.nio.ByteBuffer

/**
 * Data bound for a Firehose stream; serialize() gives the record's text.
 */
interface FirehoseDataWrapper<DATA> {
    val stream: FirehoseStream
    val rawData: DATA

    fun serialize(): String

    /**
     * One record with the serialized data, put in the delivery stream that the credential names
     * for this stream.
     */
    fun toPutRecordBatchRequest(credential: AmazonCredential): PutRecordBatchRequest =
        PutRecordBatchRequest()
            .withDeliveryStreamName(credential.getStreamName(stream))
            .withRecords(Record().withData(ByteBuffer.wrap(serialize().toByteArray(Charsets.UTF_8))))
}
