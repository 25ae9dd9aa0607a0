// Stand-in for the AWS SDK for Android (its Kinesis Firehose client is not served by Maven
// Central): the access key pair a client signs its requests with.
package com.amazonaws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
