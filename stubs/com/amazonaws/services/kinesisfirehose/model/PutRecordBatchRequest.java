// Stand-in for the AWS SDK for Android (its Kinesis Firehose client is not served by Maven
// Central): records to put in one delivery stream.
package com.amazonaws.services.kinesisfirehose.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class PutRecordBatchRequest {

    private String deliveryStreamName;
    private final List<Record> records = new ArrayList<>();

    public String getDeliveryStreamName() { return deliveryStreamName; }

    public List<Record> getRecords() { return records; }

    public PutRecordBatchRequest withDeliveryStreamName(String deliveryStreamName) {
        this.deliveryStreamName = deliveryStreamName;
        return this;
    }

    public PutRecordBatchRequest withRecords(Record... records) {
        return withRecords(Arrays.asList(records));
    }

    public PutRecordBatchRequest withRecords(Collection<Record> records) {
        this.records.addAll(records);
        return this;
    }
}
