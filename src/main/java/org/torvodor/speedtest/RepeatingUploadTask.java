/*
 * Sends one POST through the Apache HTTP client with a RepeatingEntity as its body; the entity
 * reads contentLength, repeatCount and payload back from this task and checks the upload's stop
 * flag. Unlike the chunked task, it starts no follow-up requests. Protocol and I/O failures are
 * logged and recorded, with the Exception4 and Exception5 prefixes telling them apart, in the
 * upload's error fields when those are still empty.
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

class RepeatingUploadTask implements Runnable {
	
	final BackgroundDataTransferUploadOLD upload;
	final int contentLength;
	final int repeatCount;
	final byte[] payload;
	final URL url;

	RepeatingUploadTask(
        BackgroundDataTransferUploadOLD upload,
        int contentLength,
        int repeatCount,
        byte[] payload,
        URL url) {
		this.upload = upload;
		this.contentLength = contentLength;
		this.repeatCount = repeatCount;
		this.payload = payload;
		this.url = url;
	}
	
	@Override
	public void run() {
        RepeatingEntity ent = new RepeatingEntity(this);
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
                // Blocks until the body has been written and the response has arrived; the
                // response itself is ignored.
                httpclient.execute(post);
            } catch (ClientProtocolException e )
            {
                e.printStackTrace();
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
            // Releases the connection, since the response is never consumed.
            httpclient.getConnectionManager().shutdown();
        }else if (upload.reportErrors && upload.errorMessage.equalsIgnoreCase("")){
            upload.errorMessagePrivate = "Can't establish a connection";
            upload.errorMessage = "Can't establish a connection";
        }
	}


}
