// Stand-in for the AWS SDK for Android (its Kinesis Firehose client is not served by Maven
// Central): one record of a delivery stream.
package com.amazonaws.services.kinesisfirehose.model;

import java.nio.ByteBuffer;

public class Record {

    private ByteBuffer data;

    public ByteBuffer getData() { return data; }

    public Record withData(ByteBuffer data) {
        this.data = data;
        return this;
    }
}
