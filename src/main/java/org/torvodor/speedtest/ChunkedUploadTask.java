/*
 * Runs one upload request through the Apache HTTP client, streaming a ChunkedUploadEntity that
 * writes the payload repeatedly and can start the next request in the chain. The task only holds
 * parameters; the entity reads them back through its task field and reaches the shared stop flag
 * and thread list through upload. Failures are logged and recorded in the upload's error fields
 * when none is set yet.
 */
package org.torvodor.speedtest;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.torvodor.customlogs.CustomLogs;

class ChunkedUploadTask implements Runnable {

    final BackgroundDataTransferUploadOLD upload;
    final int contentLength;
    final int repeatCount;
    final byte[] payload;
    final URL url;
    /**
     * The entity starts a follow-up only while this is positive, and passes remaining minus
     * contentLength on to it.
     */
    final int remaining;
    final int index;

    ChunkedUploadTask(
            BackgroundDataTransferUploadOLD upload,
            int contentLength,
            int repeatCount,
            byte[] payload,
            int remaining,
            URL url,
            int index) {
        this.upload = upload;
        this.contentLength = contentLength;
        this.repeatCount = repeatCount;
        this.payload = payload;
        this.url = url;
        this.index = index;
        this.remaining = remaining;
    }

    @Override
    public void run() {
        ChunkedUploadEntity ent = new ChunkedUploadEntity(this);
        HttpPost post = null;
        try {
            post = new HttpPost(url.toURI());
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            CustomLogs logs = new CustomLogs();
            logs.addLogEntry(upload.context,"Upload-Error "+ e1 );
        }
        if(post!=null) {
            post.setEntity(ent);
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // Sets NO_HOST as the default proxy so that no proxy is used for the route.
            HttpHost proxy = new HttpHost(ConnRouteParams.NO_HOST);
            httpclient.getParams().setParameter
                    (ConnRouteParams.DEFAULT_PROXY, proxy);
            try {
                // Blocks this thread until the entity has been written and the response has
                // arrived; the response is not read.
                httpclient.execute(post);
            } catch (ClientProtocolException e )
            {
                CustomLogs logs = new CustomLogs();
                logs.addLogEntry(upload.context, "Upload-Error " + e);
                if (upload.reportErrors && upload.errorMessage.equalsIgnoreCase("")) {
                    upload.errorMessagePrivate = "Exception4 " + e.toString();
                    upload.errorMessage = "Connection was interupted";
                }
            } catch (IOException e) {
                e.printStackTrace();
                CustomLogs logs = new CustomLogs();
                logs.addLogEntry(upload.context, "Upload-Error " + e);
                if (upload.reportErrors && upload.errorMessage.equalsIgnoreCase("")) {
                    upload.errorMessagePrivate = "Exception5 " + e.toString();
                    upload.errorMessage = "Connection was interupted";
                }
            }
            // Shutting down the connection manager releases the connection, since the response is
            // never consumed.
            httpclient.getConnectionManager().shutdown();
        }else if (upload.reportErrors && upload.errorMessage.equalsIgnoreCase("")){
            upload.errorMessagePrivate = "Can't establish a connection";
            upload.errorMessage = "Can't establish a connection";
        }
    }


}
