/*
 * Sends a local file's contents in chunks of up to 30720 bytes on a background thread. load reads
 * the file size, splits it into at most ten chunks and queues their one-based indexes. run takes
 * indexes from the queue front, reads each chunk from the file and wraps it in one of three packet
 * kinds chosen by the constructor. It then schedules the packet's result with IncomingRouter and
 * submits it to Cache. A full queue or network failure puts the index back at the front and pauses
 * every loader through a shared static lock until resumeWorkers; abort and abortWithMessage end
 * the transfer and report to the listener.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileChunkLoader implements Runnable, ChunkCallback {
    private String url;
    private String label;
    private int slot;
    private short chunkCount;
    private long fileSize;
    private long extra;
    private long recordId;
    private short sizeX;
    private short sizeY;
    private short flagA;
    private short flagB;
    private short flagC;
    private byte kind;
    /**
     * One RequestCallback per chunk, built by load; run finds chunks here by their index.
     */
    private Vector chunks;
    /**
     * One-based chunk indexes still to send. Failed chunks are reinserted at position 0, so they
     * go next.
     */
    private IntVector queue;
    private boolean stopped;
    private boolean cancelled;
    private Thread thread;
    /**
     * Ids of requests in flight, used as a set with null values; flushPending cancels each one
     * with IncomingRouter.
     */
    private LongHashMap pending;
    private boolean complete;
    /**
     * Picks the packet builder in run: 30 from the label constructor, 10 from the kind/extra
     * constructor, 20 from the size/flag constructor.
     */
    private byte requestType;
    private int attempts;
    private MenuCallback listener;
    /**
     * Static, so a pause affects the worker thread of every loader.
     */
    private static Object waitLock;
    private static boolean paused;
    /**
     * Scheduled time passed with each chunk's result. It advances by one delay per send and is
     * pulled back by throttle after a failure.
     */
    private long nextTime;

    static {
        FileChunkLoader.waitLock = new Object();
        FileChunkLoader.paused = false;
    }
    public FileChunkLoader(final String url, final String label, final MenuCallback listener) {
        super();
        this.requestType = 30;
        this.chunks = new Vector();
        this.queue = new IntVector();
        this.stopped = false;
        this.cancelled = false;
        this.nextTime = 0L;
        this.thread = null;
        this.pending = new LongHashMap();
        this.label = label;
        this.url = url;
        this.listener = listener;
        this.chunkCount = 0;
        this.fileSize = 0L;
        this.attempts = 0;
        this.complete = false;
        // No record id in this form; load passes -1 to Cache.getOrCreateId.
        this.recordId = -1L;
        Cache.getInstance().start();
    }

    public FileChunkLoader(final byte kind, final String url, final long extra, final long recordId, final MenuCallback listener) {
        super();
        this.requestType = 10;
        this.chunks = new Vector();
        this.queue = new IntVector();
        this.stopped = false;
        this.cancelled = false;
        this.nextTime = 0L;
        this.thread = null;
        this.pending = new LongHashMap();
        this.label = "";
        this.kind = kind;
        this.url = url;
        this.extra = extra;
        this.listener = listener;
        this.chunkCount = 0;
        this.fileSize = 0L;
        this.attempts = 0;
        this.complete = false;
        this.recordId = recordId;
        Cache.getInstance().start();
    }

    public FileChunkLoader(final short sizeX, final short sizeY, final short flagA, final short flagB, final short flagC, final String url, final MenuCallback listener) {
        super();
        this.requestType = 20;
        this.chunks = new Vector();
        this.queue = new IntVector();
        this.stopped = false;
        this.cancelled = false;
        this.nextTime = 0L;
        this.thread = null;
        this.pending = new LongHashMap();
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.url = url;
        this.label = "";
        this.listener = listener;
        this.chunkCount = 0;
        this.fileSize = 0L;
        this.attempts = 0;
        this.complete = false;
        this.recordId = -1L;
        Cache.getInstance().start();
    }

    public final void load() {
        this.attempts = 0;
        this.complete = false;
        this.chunks.removeAllElements();
        this.queue.removeAllElements();
        // The slot is fetched again on every load, from recordId.
        this.slot = Cache.getInstance().getOrCreateId(this.recordId);
        FileConnection fileConnection = null;
        System.gc();
        // Leaving this block early skips the chunk split. abort has already set cancelled, so the
        // check below starts no worker.
        read: {
            try {
                fileConnection = (FileConnection)Connector.open(this.url, 1);
                if (!fileConnection.exists()) {
                    this.abort(-106);
                    break read;
                }
                this.fileSize = fileConnection.fileSize();
            }
            catch (Exception ex) {
                this.abort(-101);
                break read;
            }
            finally {
                // The connection closes here; only fileSize is needed after this.
                ByteCodec.close(fileConnection);
            }
            // split the file into chunks of at most 30720 bytes
            if (this.fileSize <= 307200L && this.fileSize > 0L) {
                // Example: 65000 bytes is 2 full chunks with 3560 left over, so 3 chunks of 30720,
                // 30720 and 3560.
                if (this.fileSize % 30720L != 0L) {
                    this.chunkCount = (short)(this.fileSize / 30720L + 1L);
                }
                else {
                    this.chunkCount = (short)(this.fileSize / 30720L);
                }
                long size = this.fileSize;
                int n = 0;
                while (n < this.chunkCount) {
                    final int n2 = n + 1;
                    // Math.min makes the last chunk carry only what is left. size turns negative
                    // after it, but the loop ends there.
                    final RequestCallback chunk = new RequestCallback(this, n2, Math.min(size, 30720L));
                    this.chunks.addElement(chunk);
                    this.queue.addElement(chunk.getIndex());
                    size -= 30720L;
                    ++n;
                }
            }
            else if (this.listener != null) {
                this.abort(-102);
            }
        }
        if (!this.cancelled) {
            this.startWorker();
        }
    }

    /**
     * Wakes any paused loaders, then starts a thread only if this loader has none. run clears
     * thread when it ends.
     */
    private void startWorker() {
        resumeWorkers();
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /**
     * Cancels in-flight requests and starts or wakes the worker so that it sees stopped, waits a
     * second and aborts with -107.
     */
    public final void stopLoading() {
        this.stopped = true;
        this.flushPending();
        this.startWorker();
    }

    private void flushPending() {
        synchronized (this.pending) {
            final HashEntryIterator keys = this.pending.keys();
            while (keys.hasMoreElements()) {
                final long key = keys.nextKey();
                IncomingRouter.getInstance().cancelRequest((int)key);
            }
            this.pending.clear();
        }
    }

    /**
     * Undoes one delay step after a failed send. Example with delay 200 and now 1000: nextTime
     * 1500 becomes 1300, while nextTime 1100 becomes 1000.
     */
    private void throttle() {
        final long currentTimeMillis = System.currentTimeMillis();
        final long n = NetworkTimeouts.getDelay(30720L);
        if (this.nextTime - currentTimeMillis > n) {
            this.nextTime -= n;
        }
        else {
            this.nextTime = currentTimeMillis;
        }
    }

    /**
     * Sets the shared flag; each worker checks it at the top of its loop.
     */
    private static void pauseWorkers() {
        synchronized (FileChunkLoader.waitLock) {
            FileChunkLoader.paused = true;
        }
    }

    /**
     * Clears the flag and wakes every loader waiting on the shared lock.
     */
    public static void resumeWorkers() {
        synchronized (FileChunkLoader.waitLock) {
            FileChunkLoader.paused = false;
            FileChunkLoader.waitLock.notifyAll();
        }
    }

    public final void run() {
        while (!this.stopped && !this.cancelled) {
            synchronized (FileChunkLoader.waitLock) {
                // The first worker to see the flag clears it and then waits, so workers that check
                // after it keep running. notifyAll in resumeWorkers wakes the waiter.
                if (FileChunkLoader.paused) {
                    FileChunkLoader.paused = false;
                    try {
                        FileChunkLoader.waitLock.wait();
                    }
                    catch (InterruptedException ex) {}
                }
            }
            // stopLoading may have set this while the thread was waiting.
            if (this.stopped) {
                break;
            }
            RequestCallback chunk;
            synchronized (this.queue) {
                // An empty queue ends this worker. load refills the queue and starts a fresh
                // thread.
                if (this.queue.size() <= 0) {
                    break;
                }
                final int index = this.queue.elementAt(0);
                this.queue.removeElementAt(0);
                chunk = null;
                for (int i = 0; i < this.chunks.size(); ++i) {
                    final RequestCallback candidate = (RequestCallback)this.chunks.elementAt(i);
                    if (candidate != null && candidate.getIndex() == index) {
                        chunk = candidate;
                        break;
                    }
                }
                // An index with no matching chunk is dropped, and the loop takes the next one.
                if (chunk == null) {
                    continue;
                }
            }
            // file extension without the dot, or empty
            final String path = this.url;
            // Example: "photo.jpg" gives "jpg". No dot, or a trailing dot, gives an empty
            // extension.
            final int dot = path.lastIndexOf('.');
            String extension;
            if (dot >= 0 && dot < path.length() - 1) {
                extension = path.substring(dot + 1);
            }
            else {
                extension = "";
            }
            // Used as this chunk's byte count, which sizes the read buffer below.
            final long size = chunk.getStartTime();
            // Chunk 3 starts at byte 61440.
            final int offset = (chunk.getIndex() - 1) * 30720;
            FileConnection fileConnection = null;
            InputStream inputStream = null;
            Packet request = null;
            try {
                // The file is reopened and skipped to the offset for each chunk, so no stream
                // stays open between chunks.
                fileConnection = (FileConnection)Connector.open(this.url, 1);
                inputStream = fileConnection.openInputStream();
                ByteCodec.skipFully(inputStream, offset);
                final byte[] bytes = new byte[(int)size];
                new DataInputStream(inputStream).readFully(bytes);
                if (this.requestType == 20) {
                    request = Packet.createBlobB((short)75, this.sizeX, this.sizeY, this.flagA, this.flagB, this.flagC, this.slot, this.chunkCount, (short)chunk.getIndex(), (int)this.fileSize, extension, bytes, chunk);
                }
                else if (this.requestType == 10) {
                    request = Packet.createBlobA(this.kind, (int)this.extra, this.slot, this.chunkCount, (short)chunk.getIndex(), (int)this.fileSize, extension, bytes, chunk);
                }
                else {
                    request = Packet.createBlobC(this.slot, this.chunkCount, (short)chunk.getIndex(), (int)this.fileSize, extension, this.label, bytes, chunk);
                }
                try {
                    final IncomingRouter scheduler = IncomingRouter.getInstance();
                    final int id = request.getId();
                    final Header result = request.getResponse();
                    final long currentTimeMillis = System.currentTimeMillis();
                    final long delay = NetworkTimeouts.getDelay(30720L);
                    // Spaces results one delay apart. With delay 200 and sends at 1000, 1050 and
                    // 1100, nextTime starts at 0 and then becomes 1000, 1200 and 1400.
                    if (currentTimeMillis - this.nextTime > delay) {
                        this.nextTime = currentTimeMillis;
                    }
                    else {
                        this.nextTime += delay;
                    }
                    // The result is scheduled and the id recorded before submit; the catch blocks
                    // below undo both if the send throws.
                    scheduler.scheduleResult(id, result, this.nextTime, chunk);
                    this.pending.put(request.getId(), null);
                    Cache.getInstance().submit(request);
                    try {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                catch (QueueFullException ex) {
                    pauseWorkers();
                    Cache.getInstance().addListener(this);
                    IncomingRouter.getInstance().cancelRequest(request.getId());
                    this.throttle();
                    this.pending.remove(request.getId());
                    this.queue.insertElementAt(chunk.getIndex(), 0);
                    Cache.getInstance().start();
                }
                catch (NetworkException ex) {
                    IncomingRouter.getInstance().cancelRequest(request.getId());
                    this.throttle();
                    this.pending.remove(request.getId());
                    this.queue.insertElementAt(chunk.getIndex(), 0);
                    ByteCodec.close(inputStream);
                    ByteCodec.close(fileConnection);
                    pauseWorkers();
                    // The socket that submit started resumes the upload once it is connected.
                    Cache.getInstance().addListener(this);
                    // If Cache is already connected, the worker restarts right away instead of
                    // waiting for onConnected.
                    if (Cache.getInstance().isConnected()) {
                        this.resume();
                    }
                }
            }
            catch (Exception ex) {
                if (request != null) {
                    IncomingRouter.getInstance().cancelRequest(request.getId());
                    this.throttle();
                    this.pending.remove(request.getId());
                }
                if (chunk.getAttempts() < 2) {
                    chunk.incrementAttempts();
                    this.queue.insertElementAt(chunk.getIndex(), 0);
                }
                else {
                    this.abort(-110);
                }
            }
            finally {
                ByteCodec.close(inputStream);
                ByteCodec.close(fileConnection);
            }
            System.gc();
        }
        // After a stop, waits one second and then reports -107.
        if (this.stopped) {
            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException ex) {}
            this.abort(-107);
        }
        // Clearing thread lets startWorker create a new worker later.
        this.thread = null;
    }

    public final void resume() {
        this.startWorker();
    }

    public final void cancel() {
        this.abort(-108);
    }

    /**
     * Connection callbacks registered through Cache.addListener: a reconnect resumes sending, and
     * a disconnect cancels with -108.
     */
    public final void onConnected() {
        this.resume();
    }

    public final void onDisconnected() {
        this.cancel();
    }

    /**
     * The listener hears only the first abort, because cancelled is set after the check. Clearing
     * the queue and waking paused workers lets this loader's thread see cancelled and exit.
     */
    public final void abort(final int n) {
        this.flushPending();
        if (this.listener != null && !this.cancelled) {
            this.listener.onDownloadFailed(n);
        }
        this.cancelled = true;
        this.queue.removeAllElements();
        this.chunks.removeAllElements();
        resumeWorkers();
    }

    /**
     * Ends the transfer through onDownloadSuccess instead of onDownloadFailed. It leaves the chunk
     * lists as they are but still sets cancelled, so the worker exits.
     */
    public final void abortWithMessage(final String pushPopupMessage, final String s) {
        this.flushPending();
        this.cancelled = true;
        if (this.listener != null) {
            this.listener.onDownloadSuccess(pushPopupMessage, s);
        }
        resumeWorkers();
    }

    /**
     * Static accessors let other classes in the package reach the pending map, flags, attempt
     * count, chunk lists and queue.
     */
    static LongHashMap getPending(final FileChunkLoader fileChunkLoader) {
        return fileChunkLoader.pending;
    }

    static boolean isStopped(final FileChunkLoader fileChunkLoader) {
        return fileChunkLoader.stopped;
    }

    static boolean isCancelled(final FileChunkLoader fileChunkLoader) {
        return fileChunkLoader.cancelled;
    }

    static boolean isComplete(final FileChunkLoader fileChunkLoader) {
        return fileChunkLoader.complete;
    }

    /**
     * Returns the count from before the increment.
     */
    static int nextAttempt(final FileChunkLoader fileChunkLoader) {
        return fileChunkLoader.attempts++;
    }

    static int getAttempts(final FileChunkLoader fileChunkLoader) {
        return fileChunkLoader.attempts;
    }

    static Vector getChunks(final FileChunkLoader fileChunkLoader) {
        return fileChunkLoader.chunks;
    }

    /**
     * Sets complete and returns the value assigned.
     */
    static boolean markComplete(final FileChunkLoader fileChunkLoader, final boolean complete) {
        return fileChunkLoader.complete = complete;
    }

    static long getRecordId(final FileChunkLoader fileChunkLoader) {
        return fileChunkLoader.recordId;
    }

    static IntVector getQueue(final FileChunkLoader fileChunkLoader) {
        return fileChunkLoader.queue;
    }

    static void startWorkerFor(final FileChunkLoader fileChunkLoader) {
        fileChunkLoader.startWorker();
    }
}
