// Stand-in for the AWS SDK for Android (its Kinesis Firehose client is not served by Maven
// Central): the answer to a put: how many records failed and the ids of those stored.
package com.amazonaws.services.kinesisfirehose.model;

import java.util.List;

public class PutRecordBatchResult {

    private final int failedPutCount;
    private final List<String> recordIds;

    public PutRecordBatchResult(int failedPutCount, List<String> recordIds) {
        this.failedPutCount = failedPutCount;
        this.recordIds = recordIds;
    }

    public Integer getFailedPutCount() { return failedPutCount; }

    public List<String> getRecordIds() { return recordIds; }
}
