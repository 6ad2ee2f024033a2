package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Uploads a file of up to 500KB in 32KB parts, one part after another on a
 * worker thread, retrying a failed part up to twice.
 */
public final class ChunkUploader implements Runnable, UploadListener {
    /**
     * With the 500KB cap this gives at most 16 parts, so partCount fits in a short.
     */
    private static final int CHUNK_SIZE = 32 * 1024;  // 32KB per chunk
    private static final int MAX_RETRIES = 2;

    private String path;
    private String albumName;
    private short userId;
    private short groupId;
    private short imageWidth;
    private short imageHeight;
    private short imageQuality;
    private byte chatType;
    private long chatTarget;

    private ChunkCallback callback;
    private int uploadId;
    private short partCount;
    private Vector chunks = new Vector();
    private long fileSize;
    private IntList pendingQueue = new IntList();
    // 10 = chat, 20 = avatar, 30 = album
    private byte uploadKind;
    private int retryCount;
    private boolean paused;
    private boolean cancelled = false;
    private boolean stopped = false;
    private Thread worker = null;
    private boolean restartWorker = false;
    private LongHashtable listeners = new LongHashtable();

    // Worker thread signaling
    private static Object lock = new Object();

    public ChunkUploader(byte chatType, String path, long chatTarget, ChunkCallback callback) {
        super();

        this.uploadKind = 10;
        this.albumName = "";
        this.chatType = chatType;
        this.path = path;
        this.chatTarget = chatTarget;
        this.callback = callback;
        this.partCount = 0;
        this.fileSize = 0;

        this.retryCount = 0;
        this.paused = false;
        UploadClient.getInstance().start();
    }

    public ChunkUploader(short userId, short groupId, short width, short height,
                          short quality, String path, ChunkCallback callback) {
        super();

        this.uploadKind = 20;
        this.userId = userId;
        this.groupId = groupId;
        this.imageWidth = width;
        this.imageHeight = height;
        this.imageQuality = quality;
        this.path = path;
        this.albumName = "";
        this.callback = callback;
        this.partCount = 0;
        this.fileSize = 0;

        this.retryCount = 0;
        this.paused = false;
        UploadClient.getInstance().start();
    }

    public ChunkUploader(String path, String albumName, ChunkCallback callback) {
        super();

        this.uploadKind = 30;

        this.albumName = albumName;
        this.path = path;
        this.callback = callback;

        this.partCount = 0;
        this.fileSize = 0;

        this.retryCount = 0;
        this.paused = false;

        UploadClient.getInstance().start();
    }

    // Reads the file size, splits the file into parts, queues them and starts the worker.
    public final void prepareChunks() {
        // Resets the state so prepareChunks can run again on the same instance. A fresh random
        // uploadId tags every part of this attempt.
        retryCount = 0;
        paused = false;

        chunks.removeAllElements();
        pendingQueue.clear();
        uploadId = new Random().nextInt(Integer.MAX_VALUE);

        FileConnection conn = null;
        try {
            conn = (FileConnection) Connector.open(path, Connector.READ);

            if (!conn.exists()) {
                fail(-106);  // File not found
                return;
            }

            fileSize = conn.fileSize();
        }
        catch (Exception e) {
            fail(-101);  // IO error
            return;
        }
        finally {
            // Runs on every path, including the two early returns.
            FileUtils.closeFileConnection(conn);
        }

        // Empty files and files over 500KB report -102, but only when a callback is set.
        if (fileSize <= 500 * 1024 && fileSize > 0L) {
            // Calculate chunk count
            if (fileSize % (long) CHUNK_SIZE != 0L) {
                partCount = (short) ((fileSize / (long) CHUNK_SIZE) + 1L);
            } else {
                partCount = (short) (fileSize / (long) CHUNK_SIZE);
            }

            // Create chunks
            long remaining = fileSize;
            for (int i = 0; i < partCount; i++) {
                int partNo = i + 1;
                // The last part takes the remainder (4464 bytes in the example above). After the
                // last part, remaining can go negative, but it is no longer read.
                long chunkSize = Math.min(remaining, (long) CHUNK_SIZE);

                PartUploadListener listener = new PartUploadListener(this, partNo, chunkSize);
                chunks.addElement(listener);
                pendingQueue.add(listener.getPartNo());
                remaining -= (long) CHUNK_SIZE;
            }
        } else if (callback != null) {
            fail(-102);  // File too large or empty
        }

        // fail sets stopped, so no worker starts after a failure. If the queue is empty, the
        // worker exits at once.
        if (!stopped) {
            ensureRunning();
        }
    }

    private synchronized void ensureRunning() {
        wakeUploaders();
        // Only one worker runs per uploader. The wake comes first so that a worker blocked on the
        // lock picks up new work.
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        } else {
            restartWorker = true;
        }
    }

    /**
     * Cancels the outstanding requests, then makes sure a worker runs so that -107 gets reported.
     */
    public final void cancel() {
        this.cancelled = true;
        removeAllListeners();
        ensureRunning();
    }

    private void removeAllListeners() {
        synchronized (listeners) {
            HashtableEnumerator keys = listeners.keys();
            while (keys.hasMoreElements()) {
                long key = keys.nextHash();
                new StringBuffer().append("==== Remove Listener on Cancel: ").append(key).toString();
                new StringBuffer().append("> Remove Id: ").append(key).toString();
                ConnectionManager.getInstance().cancelRequest((int) key);
            }
            listeners.clear();
        }
    }

    public static void wakeUploaders() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Takes parts from the front of the queue one at a time. A requeued part goes back to the
     * front, so it is tried next. The loop ends when the queue is empty or the upload is cancelled
     * or stopped.
     */
    public final void run() {
        while (!cancelled && !stopped) {
            PartUploadListener listener = null;
            synchronized (pendingQueue) {
                if (pendingQueue.size() > 0) {
                    int nextIndex = pendingQueue.get(0);
                    pendingQueue.removeAt(0);

                    for (int i = 0; i < chunks.size(); i++) {
                        PartUploadListener part = (PartUploadListener) chunks.elementAt(i);
                        if (part != null && part.getPartNo() == nextIndex) {
                            listener = part;

                            break;
                        }
                    }

                    // A part number with no matching entry in chunks is dropped.
                    if (listener == null) {
                        continue;
                    }
                } else {
                    break;
                }
            }

            NetRequest request = null;
            long start = System.currentTimeMillis();
            String ext = FileUtils.getExtensionName(path, "");
            // The value from getStartTime is used as the part's byte length.
            long size = listener.getStartTime();
            // Byte offset of this part. Part 3 starts at 65536.
            int offset = (listener.getPartNo() - 1) * CHUNK_SIZE;

            FileConnection conn = null;
            InputStream fis = null;
            try {
                conn = (FileConnection) Connector.open(path, Connector.READ);
                fis = conn.openInputStream();
                ByteCodec.skipFully(fis, offset);
                byte[] payload = new byte[(int) size];
                new DataInputStream(fis).readFully(payload);

                new StringBuffer().append("========= Update Chunk: ")
                    .append(listener.getPartNo())
                    .append(" - chunk size: ")
                    .append(listener.getStartTime())
                    .append(" - total Size: ")
                    .append(fileSize)
                    .toString();

                // Build request based on upload type
                if (uploadKind == 20) {
                    request = NetRequest.createAvatar(
                        (short) 75, userId, groupId,
                        imageWidth, imageHeight, imageQuality,
                        uploadId, partCount,
                        (short) listener.getPartNo(), (int) fileSize,
                        ext, payload, listener);

                    new StringBuffer().append("> Upload Avatar: ")
                        .append(request.getPayload().toString())
                        .toString();
                } else if (uploadKind == 10) {
                    request = NetRequest.createChat(chatType, (int) chatTarget, uploadId, partCount,
                        (short) listener.getPartNo(), (int) fileSize, ext, payload, listener);

                    new StringBuffer().append("> Upload Chat: ")
                        .append(request.getPayload().toString())
                        .toString();
                } else {
                    // Album
                    request = NetRequest.createAlbum(uploadId, partCount,
                        (short) listener.getPartNo(), (int) fileSize, ext, albumName, payload, listener);

                    new StringBuffer().append("> Upload Album: ")
                        .append(request.getPayload().toString())
                        .toString();
                }

                try {
                    ConnectionManager.getInstance().registerRequest(request.getId(), request.getPayload(), listener);
                    new StringBuffer().append("================== Put Listener: ")
                        .append(request.getId())
                        .toString();
                    // The request id is recorded so that removeAllListeners can cancel it on
                    // cancel, fail or complete.
                    listeners.put(request.getId(), null);

                    String timeStr = TimeUtils.format(System.currentTimeMillis(), "HH:mm:ss:zzz");
                    new StringBuffer().append("> part ")
                        .append(listener.getPartNo())
                        .append("/")
                        .append(partCount)
                        .append(" start: ")
                        .append(timeStr)
                        .append(" id: ")
                        .append(uploadId)
                        .toString();

                    UploadClient.getInstance().send(request);
                    long elapsed = System.currentTimeMillis() - start;

                    timeStr = TimeUtils.format(System.currentTimeMillis(), "HH:mm:ss:zzz");
                    new StringBuffer().append("> part ")
                        .append(listener.getPartNo())
                        .append("/")
                        .append(partCount)
                        .append(" seq: ")
                        .append(request.getId())
                        .append(" Upload time: ")
                        .append(elapsed)
                        .append(" - ")
                        .append(timeStr)
                        .append(" id: ")
                        .append(uploadId)
                        .toString();

                    try {
                        Thread.currentThread();
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (NetworkException e) {
                    // Drop the request and requeue the part
                    ConnectionManager.getInstance().cancelRequest(request.getId());
                    listeners.remove(request.getId());
                    // The part goes back to the front and the worker exits. This uploader is
                    // handed to UploadClient, and resume restarts the worker.
                    pendingQueue.insertAt(listener.getPartNo(), 0);

                    // Let UploadClient resume this uploader later
                    UploadClient.getInstance().addListener(this);

                    // Stop the worker
                    break;
                } catch (RetryLaterException e) {
                    // Requeue the part and wait until woken
                    ConnectionManager.getInstance().cancelRequest(request.getId());
                    listeners.remove(request.getId());
                    pendingQueue.insertAt(listener.getPartNo(), 0);

                    // Closed before blocking so the file is not held open while waiting. The
                    // finally block closes it again.
                    FileUtils.closeInputStream(fis);
                    FileUtils.closeFileConnection(conn);

                    new StringBuffer().append("> Part ")
                        .append(listener.getPartNo())
                        .append(" WAIT")
                        .toString();
                    // Blocks with no timeout until some wakeUploaders call.
                    synchronized (lock) {
                        try {
                            lock.wait();
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }

                    // Woken up: loop again
                    continue;
                }
            }
            catch (Exception e) {
                if (request != null) {
                    ConnectionManager.getInstance().cancelRequest(request.getId());
                    listeners.remove(request.getId());
                }

                // Retry logic (max 2 times)
                if (listener.getRetryCount() < MAX_RETRIES) {
                    new StringBuffer().append("============= Try again Exist1: ")
                        .append(listener.getRetryCount())
                        .toString();

                    listener.incrementRetry();
                    pendingQueue.insertAt(listener.getPartNo(), 0);
                } else {
                    fail(-110);
                }
            }
            finally {
                FileUtils.closeInputStream(fis);
                FileUtils.closeFileConnection(conn);
            }
        }

        // Short delay before reporting the cancellation
        if (cancelled) {
            try {
                Thread.currentThread();
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // Ignore
            }
            fail(-107);  // Operation canceled
        }

        // Cleared so that ensureRunning can start a new worker later.
        synchronized (this) {
            if (restartWorker) {
                restartWorker = false;
                worker = new Thread(this);
                worker.start();
            } else {
                worker = null;
            }
        }
    }

    public final void resume() {
        ensureRunning();
    }

    public final void abortUpload() {
        fail(-108);
    }

    /**
     * onFail fires at most once, because stopped suppresses later calls. Clearing the queue and
     * waking waiters lets a blocked worker exit.
     */
    public final void fail(int errorCode) {
        removeAllListeners();

        if (callback != null) {
            if (!stopped) {
                callback.onFail(errorCode);
            }
        }

        stopped = true;
        pendingQueue.clear();
        chunks.removeAllElements();
        wakeUploaders();
    }

    /**
     * Unlike fail, this does not check stopped before calling the callback.
     */
    public final void complete(String filename, String url) {
        removeAllListeners();
        stopped = true;

        if (callback != null) {
            callback.onComplete(filename, url);
        }
        wakeUploaders();
    }

    // Static accessors for the upload state
    static LongHashtable getListeners(ChunkUploader uploader) {
        return uploader.listeners;
    }

    static boolean isCancelled(ChunkUploader uploader) {
        return uploader.cancelled;
    }

    static boolean isStopped(ChunkUploader uploader) {
        return uploader.stopped;
    }

    static boolean isPaused(ChunkUploader uploader) {
        return uploader.paused;
    }

    static int getUploadId(ChunkUploader uploader) {
        return uploader.uploadId;
    }

    /**
     * Returns the count from before the increment.
     */
    static int nextRetry(ChunkUploader uploader) {
        return uploader.retryCount++;
    }

    static int getRetryCount(ChunkUploader uploader) {
        return uploader.retryCount;
    }

    static Vector getChunks(ChunkUploader uploader) {
        return uploader.chunks;
    }

    static boolean markPaused(ChunkUploader uploader, boolean paused) {
        uploader.paused = true;
        return true;
    }

    static IntList getPendingQueue(ChunkUploader uploader) {
        return uploader.pendingQueue;
    }

    static void startWorker(ChunkUploader uploader) {
        uploader.ensureRunning();
    }
}
