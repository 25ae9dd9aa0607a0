// Stand-in for the AWS SDK for Android (its Kinesis Firehose client is not served by Maven
// Central): an error answer of an AWS service, with its HTTP status, error code and whose fault it
// was (Client for 4xx, Service for 5xx).
package com.amazonaws;

public class AmazonServiceException extends AmazonClientException {

    public enum ErrorType { Client, Service, Unknown }

    private final int statusCode;
    private final String errorCode;
    private final String errorMessage;
    private final ErrorType errorType;

    public AmazonServiceException(int statusCode, String errorCode, String errorMessage) {
        super(errorCode + ": " + errorMessage);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorType = statusCode >= 500 ? ErrorType.Service : statusCode >= 400 ? ErrorType.Client : ErrorType.Unknown;
    }

    public int getStatusCode() { return statusCode; }

    public String getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }

    public ErrorType getErrorType() { return errorType; }
}
