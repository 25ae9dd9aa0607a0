// Stand-in for the AWS SDK for Android (its Kinesis Firehose client is not served by Maven
// Central): a request to AWS that could not be made or answered.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public AmazonClientException(String message) {
        super(message);
    }
}
