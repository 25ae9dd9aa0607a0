/*
 * Streams an upload body of a fixed declared length through OkHttp, writing chunks until
 * totalLength bytes have gone out or stopUpload is called, and reporting the running total to an
 * optional listener after each flushed chunk. In fixed mode the given byte array is written again
 * and again, the last write cut short. In adaptive mode writeTo swaps it for zero-filled arrays
 * whose size adjustChunkSize retunes after every write, from the time since the previous one.
 */
package org.torvodor.speedtest;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class CountingFileRequestBody extends RequestBody {

    private static final int MAX_CHUNK_SIZE = 131072;
    private static final int MIN_CHUNK_SIZE = 1024;

    private final ProgressListener progressListener;
    private byte[] buffer;
    private final int totalLength;
    private final String mediaType;
    private boolean uploadStopped = false;
    long transferredBytes = 0;
    int chunkSize = 0;
    boolean adaptiveBuffer;
    long lastWriteNanos;

    public CountingFileRequestBody(byte[] file, String mediaType, ProgressListener listener, int length, int chunkSize, boolean adaptive) {
        this.buffer = file;
        this.mediaType = mediaType;
        this.progressListener = listener;
        this.totalLength = length;
        this.adaptiveBuffer = adaptive;
    }

    // Scales the chunk so that one write takes about 50 ms, growing at most twofold per step.
    private void adjustChunkSize() {
        // The measured span covers the previous write, flush and listener call; a zero reading is
        // forced to 1 so the division below cannot fail.
        long writeDuration = System.nanoTime() - lastWriteNanos;
        if (writeDuration == 0) {
            writeDuration = 1;
        }
        double threshold = 50000000.0;
        double chunkSize = this.chunkSize;
        double chunkDurationDiff = threshold / writeDuration;
        if (chunkDurationDiff > 2) {
            chunkDurationDiff = 2;
        }
        // Example: a 512-byte chunk that took 10 ms gives ratio 5, capped at 2, so 1024; one that
        // took 100 ms gives 256, which is raised to MIN_CHUNK_SIZE.
        long newChunkSize = (long) (chunkSize * chunkDurationDiff);

        if (newChunkSize > MAX_CHUNK_SIZE) {
            newChunkSize = MAX_CHUNK_SIZE;
        } else if (newChunkSize < MIN_CHUNK_SIZE) {
            newChunkSize = MIN_CHUNK_SIZE;
        }

        // A new array is made only when the size changes, so a steady rate keeps reusing the same
        // buffer.
        if (newChunkSize != this.chunkSize) {
            this.chunkSize = (int) newChunkSize;
            this.buffer = new byte[this.chunkSize];
        }
        // Reset after any reallocation, so the next measurement leaves out the allocation time.
        lastWriteNanos = System.nanoTime();
    }

    @Override
    public long contentLength() {
        return this.totalLength;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(this.mediaType);
    }

    public interface ProgressListener {
        void transferred(long num);
    }

    public long getTotalTransferredData() {
        return transferredBytes;
    }

    public void stopUpload() {
        this.uploadStopped = true;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        try {
            lastWriteNanos = System.nanoTime();

            if (adaptiveBuffer) {
                // Adaptive mode always starts from 512 bytes, below MIN_CHUNK_SIZE, so the first
                // adjustment lifts it to at least 1024.
                chunkSize = 512;
                this.buffer = new byte[chunkSize];
            }

            // transferredBytes is not reset here, so once the total has been reached a later call
            // on the same body writes nothing.
            while (transferredBytes < totalLength && !uploadStopped) {
                // The last write is cut to the bytes still due, so no more than totalLength is sent.
                int count = (int) Math.min(buffer.length, totalLength - transferredBytes);
                sink.write(buffer, 0, count);
                transferredBytes += count;
                sink.flush();
                if (progressListener != null) {
                    // The listener receives the cumulative byte count, not the size of this chunk.
                    progressListener.transferred(transferredBytes);
                }

                if (adaptiveBuffer) {
                    adjustChunkSize();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }
}
