/*
 * Runs an upload throughput test: several threads POST generated data to a URL while callers poll
 * how many bytes have left the device. backgroundUpload resets the shared state, then
 * dispatchUpload picks a strategy from getCurrentNetworksDefaultUploadMethod shifted by the number
 * of earlier attempts, starts one thread per requested stream, and writes the chosen method back.
 * Several strategies start follow-up threads once a request is more than 80% written, so
 * uploadThreads keeps growing during a run. Progress comes either from Android's per-UID transmit
 * counter measured from startTxBytes, or from the byte counters of the registered
 * DataOutputStreams. stopUpload sets a volatile flag that the write loops check, and worker
 * failures are reported through the first error message recorded.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.net.TrafficStats;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.torvodor.customlogs.CustomLogs;

public class BackgroundDataTransferUploadOLD {
    /**
     * UID whose transmit counter TrafficStats reads. It is loaded from shared preferences when a
     * traffic-stats run starts and falls back to 0 when no value is stored.
     */
    int uid=0;

    /**
     * Set in backgroundUpload and used by worker threads and getUploadedBytes to write log
     * entries.
     */
    Context context;
    //Variables for Upload
    private int uploadAttempts=0;


    /**
     * Holds every started worker, including follow-ups that workers add from their own threads
     * while running, which is why the list is synchronized.
     */
    List<Thread> uploadThreads = Collections.synchronizedList(new ArrayList<Thread>());
    /**
     * Adds fileBytesize once for each thread started directly by a dispatch; follow-up threads do
     * not add to it.
     */
    private int plannedBytes = 0;

    //TrafficStats
    Boolean useTrafficStats = true;
    /**
     * UID transmit counter snapshot taken before the run's threads start. getUploadedBytes reports
     * the difference from it.
     */
    long startTxBytes = 0;

    //Variables for Upload, stream listening
    private ArrayList<DataOutputStream> openStreams = new ArrayList<DataOutputStream>();
    /**
     * The simple and adaptive workers hand their streams over through this concurrent queue.
     * getUploadedBytes moves them into openStreams on the polling thread.
     */
    private Queue<DataOutputStream> pendingStreams = new ConcurrentLinkedQueue<DataOutputStream>();

    /**
     * Volatile so that a stopUpload call from another thread is seen by the write loops, which
     * test it before each write.
     */
    volatile Boolean stopRequested = false;
    /**
     * User-facing error text. Workers set it only while it is empty, so the first failure of a run
     * is kept until the next backgroundUpload resets it.
     */
    String errorMessage;
    /**
     * Detail text containing the exception, set together with errorMessage.
     */
    String errorMessagePrivate;
    /**
     * When false, worker failures are still logged but leave both error messages unchanged.
     */
    boolean reportErrors = true;

    public BackgroundDataTransferUploadOLD() {
        new TrafficStats();
    }

    /**
     * Returns true only if every recorded thread is running. A null entry, or any exception while
     * reading the list, counts as not alive. An empty list yields true.
     */
    public Boolean allUploadThreadsAlive()
    {

        // The size is read once, so threads appended during the loop are not checked.
        for( int i = 0, l = uploadThreads.size(); i < l; i++ )
        {
            try {
                if (uploadThreads.get(i) == null || !uploadThreads.get(i).isAlive()) {
                    return false;
                }
            } catch ( Exception except) {
                return false;
            }
        }
        return true;
    }
    /**
     * Resets per-run state and starts a new set of threads through dispatchUpload. uploadAttempts
     * is incremented after the dispatch, so the first run uses an offset of 0; the offset rises by
     * one for every three runs.
     */
    public void backgroundUpload(int fileBytesize, final URL url,final int uploadThreadsCount, final byte[] testdata, final int testfileMBytes, final Boolean trafficStats, final Context context){
        /*
                Initiate variables
                */
        try {
            uploadThreads.clear();
        } catch (Exception except){
            uploadThreads.clear();
        }
        plannedBytes = 0;
        stopRequested = false;
        errorMessage ="";
        errorMessagePrivate ="";
        // Drops the previous run's streams so the stream-based byte count covers only this run.
        openStreams.clear();

        useTrafficStats = trafficStats;

        this.context = context;

        dispatchUpload(fileBytesize, url, uploadThreadsCount, testdata, testfileMBytes, trafficStats, context);

        uploadAttempts++;
    }
    /**
     * Starts threads without consulting NetworkInformation. With traffic stats, attempts 1 to 5
     * use recursive uploads and attempt 6 onwards uses chunked uploads; otherwise it uses adaptive
     * uploads. The counter is incremented before the threads start, so the first call already
     * counts as attempt 1.
     */
    public void backgroundUpload2(int fileBytesize, final URL url,final int uploadThreadsCount, final byte[] testdata, final int testfileMBytes, final Boolean trafficStats, final Context context){
    /*
            Initiate variables
            */
        uploadThreads.clear();
        plannedBytes = 0;
        stopRequested = false;
        errorMessage ="";
        errorMessagePrivate ="";
        openStreams.clear();

        useTrafficStats = trafficStats;

        uploadAttempts++;

        if(trafficStats){ //Use Android Traffic Data

            uid = context.getSharedPreferences("TorvoDorApplicationInfos", Context.MODE_PRIVATE).getInt("UID", 0);
            // The snapshot is taken before any thread starts, so the run's bytes all fall after
            // it.
            startTxBytes = TrafficStats.getUidTxBytes(uid);

            for(int i = 0; i < uploadThreadsCount; i++) {

                if(uploadAttempts<6) {
                    // Each thread gets the whole file size as remaining and a tenth of it per
                    // request. testfileMBytes / 10 is integer division, so a value below 10 gives
                    // a repeat count of 0 and the thread writes nothing.
                    uploadThreads.add(startRecursiveUpload(fileBytesize, fileBytesize / 10, url, i, testdata, testfileMBytes / 10));
                    plannedBytes += fileBytesize;
                } else {
                    //too many upload attempts -> chunked
                    uploadThreads.add(startChunkedUpload(fileBytesize, fileBytesize / 10, url, i, testdata, testfileMBytes / 10));
                    plannedBytes += fileBytesize;
                }
            }

        } else { //Use simple Method
            for(int i = 0; i < uploadThreadsCount; i++) {
                //simple REQ
                uploadThreads.add(startAdaptiveUpload(fileBytesize, fileBytesize / 10, url,i));
                plannedBytes += fileBytesize;
            }
        }
    }

    public String getUploadErrorMessage(){
        return errorMessage;
    }

    public String getUploadErrorMessagePrivate(){
        return errorMessagePrivate;
    }

    /**
     * Returns the bytes sent so far in the current run. With traffic stats this is the UID counter
     * delta since dispatch, which includes any other traffic of that UID. Otherwise, queued
     * streams are first moved into openStreams and their written counters are summed.
     */
    public Long getUploadedBytes(){

        if(useTrafficStats){
            //Android provides Upload bytes

            long currentTxBytes = TrafficStats.getUidTxBytes(uid);

            return (currentTxBytes - startTxBytes);

        } else { //use our stream listener

            while (pendingStreams.peek() != null) openStreams.add(pendingStreams.poll());
            long uploadedBytes = 0;

            try {
                // read the private byte counter of each DataOutputStream
                Field writteBytes;
                // DataOutputStream keeps its running count in the protected field written. It
                // counts bytes handed to the connection's stream, not bytes acknowledged by the
                // server.
                writteBytes = DataOutputStream.class.getDeclaredField("written");

                // Needed because written is not public.
                writteBytes.setAccessible(true);

                for (DataOutputStream stream: openStreams) {
                    // Finished streams stay in the list, so completed requests keep contributing
                    // their final count.
                    uploadedBytes += writteBytes.getInt(stream);
                }

            } catch (NoSuchFieldException e) {

                e.printStackTrace();
                CustomLogs logs = new CustomLogs();
                logs.addLogEntry(context,"Upload-Error "+ e );

            } catch (IllegalAccessException e) {

                e.printStackTrace();
                CustomLogs logs = new CustomLogs();
                logs.addLogEntry(context,"Upload-Error "+ e );

            } catch (IllegalArgumentException e) {

                // This case is printed but not written to the custom log.
                e.printStackTrace();

            } catch ( Exception e ) {
                e.printStackTrace();
                CustomLogs logs = new CustomLogs();
                logs.addLogEntry(context,"Upload-Error "+ e );
            }

            return uploadedBytes;
        }
    }

    /**
     * Returns true as soon as any recorded thread is running; an empty list yields false. Unlike
     * allUploadThreadsAlive, exceptions from the list are not caught here.
     */
    public Boolean oneUploadThreadsAlive()
    {

        for( int i = 0, l = uploadThreads.size(); i < l; i++ )
        {
            if ((uploadThreads!=null) && (uploadThreads.get(i)!=null) && (uploadThreads.get(i).isAlive()))
            {
                return true;
            }

        }
        return false;
    }
    /**
     * Only sets the flag and does not wait. Each thread finishes its current write, closes its
     * stream and ends by itself.
     */
    public void stopUpload(){
        stopRequested = true;
    }

    /**
     * Starts a RepeatingUploadTask that posts payload repeatCount times in one request announced
     * as contentLength bytes.
     */
    private Thread startRepeatedUpload(final int contentLength, final URL url,
                                       final int index, final byte[] payload, int repeatCount) {
        final Thread th = new Thread(new RepeatingUploadTask(this, contentLength, repeatCount, payload, url));
        th.start();
        return th;
    }
    /**
     * Chooses one method for all threads of the run: the network default plus uploadAttempts / 3,
     * wrapped into the methods of the active branch. For example, default 2 with 4 attempts gives
     * 3: a chunked upload with traffic stats, or 3 % 2 = 1 (adaptive) without.
     */
    private void dispatchUpload(int fileBytesize, final URL url,final int uploadThreadsCount, final byte[] testdata, final int testfileMBytes, final Boolean trafficStats, final Context context)
    {
        NetworkInformation network = new NetworkInformation(context);
        int uploadMethod = network.getCurrentNetworksDefaultUploadMethod();

        int methodNo = uploadMethod + uploadAttempts/3;

        if(trafficStats){

            // For this URL the choice starts at 3 instead of the network default, and it is not
            // saved back.
            if(url.toString().equalsIgnoreCase("http://upload.cdn.example/upload_cf.php")) methodNo = 3 + uploadAttempts/3;
            // Wraps into the four traffic-stats methods; for example, default 3 at attempt 3 gives
            // 4 % 4 = 0, which is multipart.
            methodNo = methodNo % 4;
            uid = context.getSharedPreferences("TorvoDorApplicationInfos", Context.MODE_PRIVATE).getInt("UID", 0);
            // Taken before the threads start, so all of this run's traffic falls after the
            // snapshot.
            startTxBytes = TrafficStats.getUidTxBytes(uid);

            for(int i = 0; i < uploadThreadsCount; i++) {
                if(methodNo==0){
                    //simple multipart REQ
                    CustomLogs logs = new CustomLogs();
                    logs.addLogEntry(context,"Upload-Method0");
                    // Multipart receives the full testfileMBytes as its repeat count, while the
                    // recursive and chunked methods receive a tenth of it.
                    uploadThreads.add(startMultipartUpload(fileBytesize, url,i,testdata, testfileMBytes));
                    plannedBytes += fileBytesize;
                } else if(methodNo==1){
                    //<par>repeat</par>
                    CustomLogs logs = new CustomLogs();
                    logs.addLogEntry(context,"Upload-Method1");
                    uploadThreads.add(startRepeatedUpload(fileBytesize, url, i, testdata, testfileMBytes));
                    plannedBytes += fileBytesize;
                } else if(methodNo==2){
                    //<par>recursive</par>
                    CustomLogs logs = new CustomLogs();
                    logs.addLogEntry(context,"Upload-Method2");
                    uploadThreads.add(startRecursiveUpload(fileBytesize, fileBytesize / 10, url, i, testdata, testfileMBytes / 10));
                    plannedBytes += fileBytesize;
                } else if(methodNo==3){
                    //chunked
                    CustomLogs logs = new CustomLogs();
                    logs.addLogEntry(context,"Upload-Method3");
                    uploadThreads.add(startChunkedUpload(fileBytesize, fileBytesize / 10, url, i, testdata, testfileMBytes / 10));
                    plannedBytes += fileBytesize;
                } else {
                    //Default fallback:
                    CustomLogs logs = new CustomLogs();
                    logs.addLogEntry(context,"Upload-MethodElse");
                    uploadThreads.add(startRecursiveUpload(fileBytesize, fileBytesize / 10, url, i, testdata, testfileMBytes / 10));
                    plannedBytes += fileBytesize;
                }
            }

            // The method used becomes the new default, so the offsets add up across runs. For
            // example, default 0 at attempt 3 saves 1; the next run at attempt 4 then picks 1 + 1
            // = 2.
            if(!url.toString().equalsIgnoreCase("http://upload.cdn.example/upload_cf.php")) { //do not save new default
                network.setCurrentNetworksDefaultUploadMethod(methodNo);
            }

        } else { // use own written data

            if(url.toString().equalsIgnoreCase("http://upload.cdn.example/upload_cf.php")) methodNo = 1 + uploadAttempts/3;
            // Only two stream-measured methods exist; with the special URL the choice starts at 1
            // + uploadAttempts / 3.
            methodNo = methodNo % 2;

            for(int i = 0; i < uploadThreadsCount; i++) {

                if(methodNo==0){
                    //simple REQ
                    CustomLogs logs = new CustomLogs();
                    logs.addLogEntry(context,"Upload-Method2-0");
                    uploadThreads.add(startSimpleUpload(fileBytesize, url,i));
                    plannedBytes += fileBytesize;
                } else if(methodNo==1) {
                    //simple REQ
                    CustomLogs logs = new CustomLogs();
                    logs.addLogEntry(context,"Upload-Method2-1");
                    uploadThreads.add(startAdaptiveUpload(fileBytesize, fileBytesize / 10, url,i));
                    plannedBytes += fileBytesize;
                } else {
                    //Default fallback:
                    CustomLogs logs = new CustomLogs();
                    logs.addLogEntry(context,"Upload-Method2-else");
                    uploadThreads.add(startAdaptiveUpload(fileBytesize, fileBytesize / 10, url,i));
                    plannedBytes += fileBytesize;
                }
            }

            if(!url.toString().equalsIgnoreCase("http://upload.cdn.example/upload_cf.php")) { //do not save new default
                // The saved value is the modulo-2 result, and a later traffic-stats run reads it
                // back as its starting method.
                network.setCurrentNetworksDefaultUploadMethod(methodNo);
            }

        }
    }
    /**
     * Workers use the concurrent queue instead of appending to openStreams, which getUploadedBytes
     * iterates on another thread.
     */
    private void registerStream(DataOutputStream stream) {
        pendingStreams.add(stream);
    }
    /**
     * Posts zero-filled data of about contentLength bytes in one chunked request, sizing each
     * write from how long the previous write took.
     */
    @SuppressWarnings("deprecation")
    /** Use simple http client */
    private Thread startSimpleUpload(final int contentLength,
                                     final URL url,
                                     final int index
                                     ) {
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run()
            {
                int fileSize = contentLength;
                DataOutputStream dos = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection)
                            url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setRequestProperty(
                            "Content-Type","application/x-www-form-urlencoded");
                    conn.setRequestProperty(
                            "Content-Length", fileSize + "");
                    int minChunkSize = 1024;
                    int maxChunkSize = 1024 * 512;
                    int chunkSize = minChunkSize;

                    // Chunked streaming lets the body go out as it is written instead of being
                    // buffered whole before sending.
                    conn.setChunkedStreamingMode(chunkSize);
                    try {
                        dos = new
                                DataOutputStream
                                (conn.getOutputStream());
                    } catch (OutOfMemoryError ome) {
                        ome.printStackTrace();
                        // retry with smaller stream chunks, the write size stays unchanged
                        conn.setChunkedStreamingMode(256);
                        dos = new
                                DataOutputStream
                                (conn.getOutputStream());
                    }

                    // Registered only after the stream exists, so a failed connection adds nothing
                    // to the byte count.
                    registerStream(dos);
                    long sendBps = 50000000;
                    long chunkSendTime = System.nanoTime();
                    byte[] fileData = new byte[chunkSize];
                    int bytesSent = 0;

                    // bytesSent grows by whole chunks, so the last write can pass fileSize; for
                    // example, fileSize 1500 with 1024-byte chunks sends 2048.
                    while (bytesSent < fileSize && !stopRequested ) {
                        dos.write(fileData);
                        bytesSent+=chunkSize;
                        long now = System.nanoTime();
                        long sendTimeNs = now - chunkSendTime;
                        // Avoids dividing by zero when two nanoTime readings are equal.
                        if (sendTimeNs == 0) sendTimeNs=1;
                        // For example, 1024 bytes written in 1,000,000 ns gives 50,000,000 * 1024
                        // / 1,000,000 = 51,200. The result is clamped to between 1024 and 524,288
                        // bytes.
                        long newChunkSize = sendBps * chunkSize / sendTimeNs;
                        if (newChunkSize > maxChunkSize)
                        {
                            newChunkSize = maxChunkSize;
                        } else if (newChunkSize < minChunkSize)
                        {
                            newChunkSize = minChunkSize;
                        }
                        // A new zero-filled buffer is allocated only when the size actually
                        // changes.
                        if (newChunkSize !=chunkSize)
                        {
                            chunkSize = (int)newChunkSize;
                            fileData = new byte[chunkSize];
                        }

                        // The timer restarts after the resize, so the allocation time is not
                        // counted in the next measurement.
                        chunkSendTime = System.nanoTime();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    Log.e("Upload", ""+e);
                    CustomLogs logs = new CustomLogs();
                    logs.addLogEntry(context,"Upload-Error "+ e );
                    // Only the first error of a run is kept, as later failures find errorMessage
                    // already set.
                    if (reportErrors && errorMessage.equalsIgnoreCase("")) {
                        errorMessagePrivate = "Exception " + e.toString();
                        errorMessage = "Connection was interupted";
                    }
                } finally {
                    // Closing in finally also ends the request after a stop or a failure.
                    if (dos!=null)
                    {
                        try {
                            dos.close();
                        } catch (IOException ignored) {

                        }
                    }
                    if (conn != null) conn.disconnect();
                }

            }
        });
        thread1.start();
        return thread1;
    }

    /**
     * Package-private because ChunkedUploadEntity calls it to start follow-up uploads. The task's
     * constructor takes contentLength and repeatCount before remaining.
     */
    final Thread startChunkedUpload(final int remaining,
                                    final int contentLength,
                                    final URL url,
                                    final int index, final byte[] payload, int repeatCount
    ) {
        Thread thread1 = new Thread(new ChunkedUploadTask(this, contentLength, repeatCount, payload, remaining, url, index));
        thread1.start();
        return thread1;
    }

    /**
     * Posts payload repeatCount times in one chunked request labelled multipart/form-data and
     * announced as contentLength bytes.
     */
    private Thread startMultipartUpload(final int contentLength,
                                        final URL url,
                                        final int index, final byte[] payload, final int repeatCount) {
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run()
            {
                URLConnection urlConnection = null;
                DataOutputStream printout = null;
                try {
                    int writeBytes = 0;
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    ((HttpURLConnection)urlConnection).setRequestMethod("POST");
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestProperty("Content-Type","multipart/form-data");
                    urlConnection.setRequestProperty("Content-Length","" + contentLength);
                    ((HttpURLConnection)urlConnection).setChunkedStreamingMode(1024);
                    printout = new DataOutputStream(urlConnection.getOutputStream ());
                    openStreams.add(printout);

                    // writeBytes counts payload writes, not bytes.
                    while (writeBytes < repeatCount && !stopRequested) {
                        printout.write(payload);
                        writeBytes++;
                    }
                } catch ( Exception e) {
                    e.printStackTrace();
                    CustomLogs logs = new CustomLogs();
                    logs.addLogEntry(context,"Upload-Error "+ e );
                    if (reportErrors && errorMessage.equalsIgnoreCase("")) {
                        errorMessagePrivate = "Exception " + e.toString();
                        errorMessage = "Connection was interupted";
                    }
                } finally {
                    if (printout!=null)
                    {
                        try {
                            printout.close();
                        } catch (IOException ignored)
                        {
                        }
                    }
                    if (urlConnection != null) ((HttpURLConnection) urlConnection).disconnect();
                }

            }
        });
        thread1.start();
        return thread1;
    }

    /**
     * Each follow-up receives remaining minus contentLength. With remaining 10,000,000 and
     * contentLength 1,000,000, the chain runs down through 9,000,000, 8,000,000 and so on to 0,
     * which starts nothing further: 11 requests in all, unless a stop or an error ends a link
     * earlier.
     */
    private Thread startRecursiveUpload(final int remaining,
                                        final int contentLength,
                                        final URL url,
                                        final int index, final byte[] payload, final int repeatCount) {
        /*
        Announces a hundredth of the content length and starts a follow-up upload
        once more than 80% of the payload repetitions have been written.
         */
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run()
            {
                URLConnection urlConnection = null;
                DataOutputStream printout = null;
                try {
                    int writeBytes = 0;
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    ((HttpURLConnection)urlConnection).setRequestMethod("POST");
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Content-Length","" + contentLength/100);
                    ((HttpURLConnection)urlConnection).setChunkedStreamingMode(1024);
                    printout = new DataOutputStream(urlConnection.getOutputStream ());
                    openStreams.add(printout);

                    while (writeBytes < repeatCount && !stopRequested) {
                        printout.write(payload);
                        writeBytes++;
                        // The first write past 80% starts one follow-up. With repeatCount 10,
                        // write 9 starts it. With repeatCount 0 the loop never runs,
                        // so this division is never reached.
                        if (writeBytes * 100 / repeatCount > 80 && (writeBytes - 1) * 100 / repeatCount <= 80 && remaining > 0)
                        {
                            // The follow-up starts while this request is still writing, so
                            // consecutive requests overlap. It is appended from this worker
                            // thread.
                            uploadThreads.add(startRecursiveUpload(remaining - contentLength, contentLength, url, index+1, payload, repeatCount));
                        }
                    }
                } catch ( Exception e) {
                    e.printStackTrace();
                    CustomLogs logs = new CustomLogs();
                    logs.addLogEntry(context,"Upload-Error "+ e );
                    if (reportErrors && errorMessage.equalsIgnoreCase("")) {
                        errorMessagePrivate = "Exception " + e.toString();
                        errorMessage = "Connection was interupted";
                    }
                } finally {
                    if (printout!=null)
                    {
                        try {
                            printout.close();
                        } catch (IOException ignored)
                        {

                        }
                    }
                    if (urlConnection != null) ((HttpURLConnection) urlConnection).disconnect();
                }

            }
        });
        thread1.start();
        return thread1;
    }

    /**
     * Uses the same timed write loop as startSimpleUpload, plus a follow-up chain: each request is
     * contentLength bytes, and a request for remaining minus contentLength starts once more than
     * 80% has been written.
     */
    @SuppressWarnings("deprecation")
    /** Use simple http client */
    private Thread startAdaptiveUpload(final int remaining,
                                       final int contentLength,
                                       final URL url,
                                       final int index) {
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run()
            {
                int fileSize = contentLength;
                DataOutputStream dos = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection)
                            url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setRequestProperty(
                            "Content-Type","application/x-www-form-urlencoded");
                    conn.setRequestProperty(
                            "Content-Length", fileSize + "");
                    int minChunkSize = 1024;
                    int maxChunkSize = 1024 * 512;
                    int chunkSize = minChunkSize;

                    conn.setChunkedStreamingMode(chunkSize);
                    dos = new
                            DataOutputStream
                            (conn.getOutputStream());
                    registerStream(dos);
                    long sendBps = 50000000;
                    long chunkSendTime = System.nanoTime();
                    byte[] fileData = new byte[chunkSize];
                    int bytesSent = 0;

                    while (bytesSent < fileSize && !stopRequested ) {
                        dos.write(fileData);
                        bytesSent+=chunkSize;
                        // The first chunk past 80% starts a follow-up. With fileSize 0 the loop never
                        // runs, so this division is never reached.
                        if (bytesSent*100/fileSize > 80 && (bytesSent - chunkSize)*100/fileSize <= 80 && remaining > 0) {
                            uploadThreads.add(startAdaptiveUpload(remaining - contentLength, contentLength, url, index+1));
                        }
                        long now = System.nanoTime();
                        long sendTimeNs = now - chunkSendTime;
                        if (sendTimeNs == 0) sendTimeNs=1;
                        long newChunkSize = sendBps * chunkSize / sendTimeNs;
                        if (newChunkSize > maxChunkSize)
                        {
                            newChunkSize = maxChunkSize;
                        } else if (newChunkSize < minChunkSize)
                        {
                            newChunkSize = minChunkSize;
                        }
                        if (newChunkSize !=chunkSize)
                        {
                            chunkSize = (int)newChunkSize;
                            fileData = new byte[chunkSize];
                        }

                        chunkSendTime = System.nanoTime();
                    }
                } catch( Exception e) {
                    e.printStackTrace();
                    CustomLogs logs = new CustomLogs();
                    logs.addLogEntry(context,"Upload-Error "+ e );
                    if (reportErrors && errorMessage.equalsIgnoreCase("")) {
                        errorMessagePrivate = "Exception " + e.toString();
                        errorMessage = "Connection was interupted";
                    }
                } finally {
                    if (dos!=null)
                    {
                        try {
                            dos.close();
                        } catch (IOException ignored) {

                        }
                    }
                    if (conn != null) conn.disconnect();
                }

            }
        });
        // If start throws, the unstarted thread is still returned and recorded, and it counts as
        // not alive.
        try {
            thread1.start();
        } catch ( Exception e ) {
            // thread could not be started, ignored
        }
        return thread1;
    }
}
