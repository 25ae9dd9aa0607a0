package org.torvodor.speedtest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * Body for ChunkedUploadTask. It writes the payload repeatCount times and starts follow-up uploads
 * from inside writeTo.
 */
class ChunkedUploadEntity extends AbstractHttpEntity {

    final ChunkedUploadTask task;

    ChunkedUploadEntity(ChunkedUploadTask chunkedUploadTask) {
        this.task = chunkedUploadTask;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public long getContentLength() {
        return task.contentLength;
    }

    @Override
    public InputStream getContent() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        int repeatCount = task.repeatCount;
        long contentLength = task.contentLength / repeatCount;
        for (int i = 0; i < task.repeatCount; i++) {

            // Checked before each write, so a stop ends the body within one payload.
            if(task.upload.stopRequested) break; //quit upload if requested to do so

            outputStream.write(task.payload);

            // The first write past 80% starts one follow-up. With repeatCount 10, write 9 starts
            // it. With repeatCount 0 the loop never runs, so this division is never reached.
            if ((i + 1)*100/task.repeatCount > 80 && i*100/task.repeatCount <= 80 && task.remaining>0)
            {
                //start a follow-up upload for the remaining bytes
                try {
                    // Runs on the HTTP client's writing thread. A failure to start the follow-up
                    // must not abort the current body, so it is swallowed.
                    task.upload.uploadThreads.add(
                            task.upload.startChunkedUpload(task.remaining - task.contentLength, task.contentLength, task.url, task.index +1, task.payload, task.repeatCount));
                } catch ( Exception e ) {
                    // thread could not be started, ignored
                }
            }
        }
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
