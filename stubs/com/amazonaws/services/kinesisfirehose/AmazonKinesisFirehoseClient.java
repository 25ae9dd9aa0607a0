// Stand-in for the AWS SDK for Android (its Kinesis Firehose client is not served by Maven
// Central): puts record batches through the Firehose JSON API of the local server
// (stubs/localserver/WeplanFirehoseRoutes.kt) instead of the AWS endpoint of the region, signing
// each body with the secret key.
package com.amazonaws.services.kinesisfirehose;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.kinesisfirehose.model.PutRecordBatchRequest;
import com.amazonaws.services.kinesisfirehose.model.PutRecordBatchResult;
import com.amazonaws.services.kinesisfirehose.model.Record;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import localserver.LocalServer;

public class AmazonKinesisFirehoseClient {

    private final AWSCredentials credentials;
    /**
     * Starts on eu-west-1, whereas the SDK's client starts on us-east-1 until setRegion is called.
     */
    private Region region = Region.getRegion(Regions.EU_WEST_1);

    public AmazonKinesisFirehoseClient(AWSCredentials credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    /** Each put opens and closes its own connection, so there is no pool to release. */
    public void shutdown() {
    }

    public PutRecordBatchResult putRecordBatch(PutRecordBatchRequest request) {
        try {
            JSONArray records = new JSONArray();
            for (Record record : request.getRecords()) {
                ByteBuffer data = record.getData().duplicate();
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                records.put(new JSONObject().put("Data", Base64.encodeToString(bytes, Base64.NO_WRAP)));
            }
            byte[] body = new JSONObject()
                    .put("DeliveryStreamName", request.getDeliveryStreamName())
                    .put("Records", records)
                    .toString().getBytes(StandardCharsets.UTF_8);

            // Makes a single attempt; the SDK client retries throttled and 5xx requests under its
            // retry policy.
            HttpURLConnection connection = (HttpURLConnection) new URL(LocalServer.INSTANCE.url("/firehose/" + region.getName())).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
            connection.setRequestProperty("X-Amz-Target", "Firehose_20150804.PutRecordBatch");
            connection.setRequestProperty("Authorization", "AWS4-HMAC-SHA256 Credential=" + credentials.getAWSAccessKeyId() + "/" + region.getName()
                    + "/firehose/aws4_request, Signature=" + sign(credentials.getAWSSecretKey(), body));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject answer = new JSONObject(in == null ? "{}" : read(in));
            if (status >= 400) {
                throw new AmazonServiceException(status, answer.optString("__type", "UnknownError"), answer.optString("message"));
            }
            List<String> ids = new ArrayList<>();
            JSONArray responses = answer.optJSONArray("RequestResponses");
            for (int i = 0; responses != null && i < responses.length(); i++) {
                ids.add(responses.getJSONObject(i).optString("RecordId"));
            }
            return new PutRecordBatchResult(answer.optInt("FailedPutCount"), ids);
        } catch (AmazonClientException e) {
            throw e;
        } catch (Exception e) {
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        }
    }

    /** The body's HMAC-SHA256 under the secret key, in hex. */
    private static String sign(String secretKey, byte[] body) throws java.security.GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(body)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
