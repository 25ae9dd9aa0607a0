/*
 * Provides a request body that writes the task's payload repeatCount times, ending early once the
 * upload's stop flag is set, while declaring task.contentLength as its length.
 */
package org.torvodor.speedtest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

class RepeatingEntity extends AbstractHttpEntity {

    final RepeatingUploadTask task;

    RepeatingEntity(RepeatingUploadTask repeatingUploadTask) {
        this.task = repeatingUploadTask;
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

    /**
     * repeatCount must not be 0: the division runs before the loop and would throw
     * ArithmeticException.
     */
    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        int repeatCount = task.repeatCount;
        long contentLength = task.contentLength / repeatCount;
        for (int i = 0; i < task.repeatCount; i++) {

            if(task.upload.stopRequested) break;

            outputStream.write(task.payload);
        }
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

}
