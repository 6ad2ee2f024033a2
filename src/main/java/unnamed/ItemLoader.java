/*
 * Keeps a bounded window of chat messages in memory and pages older ones to and from a disk cache
 * by id. New messages enter through addItem, which appends them, trims the front of the window,
 * writes them to the cache and records their ids in a capped position list. requestMore and
 * prefetch read older ids back asynchronously, and receive inserts each result at the top of the
 * window. The position list can be saved and restored as raw longs, and progress events from
 * messages are throttled before reaching the listener. Static helpers encrypt and decrypt strings
 * to and from Base64 with a block cipher.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class ItemLoader implements DataReceiver, ProgressListener3, Closeable {
    /**
     * Messages in the window, oldest at index 0; break markers (-1221) and text notes (-215) are
     * inserted at the front.
     */
    private Vector entries;
    /**
     * Ids written to the disk cache, in write order and capped at 299 by recordId; requestMore and
     * prefetch treat the last entries.size() ids as already in the window.
     */
    private LongList positions;
    private FriendBase source;
    /**
     * Id of the last cache read issued, or -1 when none is pending; receive clears it and fires
     * the callback when that id arrives.
     */
    private long pendingId;
    private ProgressListener3 listener;
    private Callback4 callback;
    /**
     * Set false by drain so cache reads that arrive later are not added; requestMore and prefetch
     * set it true again.
     */
    private boolean accepting;
    private ResizeListener observer;
    /**
     * Raised by event 4 and lowered by event 5 in onProgress; releaseUnused only acts while it is
     * positive.
     */
    private int loadDepth;
    /**
     * lastId and lastTime hold the id of the previous progress event and the time of the last
     * forwarded one, for throttling in onProgress.
     */
    private long lastId;
    private long lastTime;

    public ItemLoader(FriendBase source) {
        this.pendingId = -1;
        this.callback = null;
        this.accepting = true;
        this.loadDepth = 0;
        this.lastId = -1;
        this.lastTime = 0L;
        this.entries = new Vector();
        this.positions = new LongList();
        this.source = source;
    }

    public final void setSource(FriendBase source) {
        this.source = source;
    }

    // Sources with an id in this range keep their entries in memory only.
    private boolean isBig() {
        if (this.source.getId() >= 2147483647L &&
            this.source.getId() <= 10737418235L) {
            return true;
        }
        return false;
    }

    public final Vector getEntries() {
        return this.entries;
    }

    /**
     * Keeps at most 30 entries: each non-null message added to a full window first drops the
     * oldest and reports event 0. For example, with 30 entries and three new messages, three are
     * dropped, n is 3 and a break marker is then put on top. Event 1 at the end reports the new
     * size.
     */
    public final void addEntries(Vector vector) {
        int n = 0;
        if (vector.size() > 0) {
            for (int i = 0; i < vector.size(); ++i) {
                Message message;
                if ((message = (Message) vector.elementAt(i)) != null) {
                    if (this.entries.size() >= 30) {
                        this.removeAt(0);
                        if (this.listener != null) this.listener.onProgress(0, message.getId(), 0);
                        ++n;
                    }
                    this.entries.addElement(message);
                    message.setListener(this);
                }
            }
            if (n > 0) {
                this.addBreak(true);
            }
            if (this.listener != null) this.listener.onProgress(1, 0L, this.entries.size());
        }
    }

    /**
     * The observer is told of the removal at index n before the element is gone.
     */
    private void removeAt(int n) {
        if (this.observer != null) {
            this.observer.onResize(0, n);
        }
        this.entries.removeElementAt(n);
    }

    // Puts a break marker (code -1221) at the top of the list.
    public final boolean addBreak(boolean b) {
        // This test is just isEmpty(); an empty window gets no marker.
        if (!(this.entries.isEmpty() ^ true)) {
            return false;
        }
        Message message;
        // Two markers are never stacked at the top.
        if ((message = (Message) this.entries.elementAt(0))
            .getStatus() == -1221) {
            return false;
        }
        // Unless forced, a marker is only added when positions holds more ids than the window, so
        // older messages remain in the cache; for example 40 ids against 30 entries gives true.
        final boolean b2 = this.positions.size() > this.entries.size();
        if (!b2 && !b) {
            return false;
        }
        (message = new Message()).setStatus(-1221);
        this.entries.insertElementAt(message, 0);
        return true;
    }

    /**
     * Only acts for sources in the isBig range; if a -215 note is already on top, nothing is
     * added, so repeated calls leave a single note.
     */
    public final void addTextNote(final String s) {
        if (!this.isBig()) {
            return;
        }
        if (!this.entries.isEmpty()) {
            final Message first;
            if ((first = (Message) this.entries.elementAt(0))
                .getStatus() == -215) {
                return;
            }
        }
        final Message note;
        (note = new Message()).setStatus(-215);
        note.setText(s);
        note.refreshLayout();
        this.entries.insertElementAt(note, 0);
    }

    /**
     * For isBig sources the window holds 50 and nothing is written to the cache; a message with
     * extra info is appended without a listener or progress event. Other sources keep 30 entries
     * and write each message to the cache.
     */
    public final void addItem(final Message message) {
        if (message == null) {
            return;
        }
        if (this.isBig()) {
            if (this.entries.size() >= 50) {
                this.removeAt(0);
            }
            this.entries.addElement(message);
            if (message.getExtraInfo() == null) {
                message.setListener(this);
                this.onProgress(1, message.getId(), 0);
                return;
            }
        } else {
            if (this.entries.size() >= 30) {
                // With force true and a non-empty window, index 0 is a marker after this call, so
                // removeAt(1) drops the oldest real message and keeps the marker.
                this.addBreak(true);
                this.removeAt(1);
                if (this.listener != null) this.listener.onProgress(0, message.getId(), 0);
            }
            this.entries.addElement(message);
            message.setListener(this);
            this.onProgress(1, message.getId(), 0);
            if (message != null) {
                final long id;
                try {
                    // The id is recorded unless write returns -1; if serializing or writing
                    // throws, the id is recorded anyway.
                    final int result = DiskCache2.getInstance()
                        .write(id = message.getId(),
                               message.serialize(), this);
                    ChatCache.getInstance().markRead(message);
                    if (result != -1) {
                        this.recordId(id);
                    }
                } catch (Exception ex) {
                    final long id2;
                    this.recordId(id2 = message.getId());
                }
            }
        }
    }

    public final void addMessage(final Message message) {
        this.addItem(message);
    }

    /**
     * Empties the window from the front, first stopping each message's activity: actions -29 and
     * -33 are cancelled, -14 stops its upload, a -205 message at download progress -100 is
     * released, and action code -152 stops its player.
     */
    public final void drain() {
        this.accepting = false;
        while (this.entries.size() > 0) {
            Message message;
            if ((message =
                     (Message) this.entries.elementAt(0)) != null) {
                if (message.getAction() == -29 ||
                    message.getAction() == -33) {
                    message.setCancelled(true);
                } else if (message.getAction() == -14) {
                    message.stopUpload();
                } else if (message.getStatus() == -205 &&
                           message.getDownloadProgress() == -100) {
                    message.release();
                }
                if (message.getActionCode() == -152) {
                    message.stopPlayer();
                }
            }
            this.entries.removeElementAt(0);
        }
    }

    public final void setListener(final ProgressListener3 listener) {
        this.listener = listener;
    }

    public final void clearListener() {
        this.listener = null;
    }

    public final void setCallback(final Callback4 callback) {
        this.callback = callback;
    }

    public final void clearCallback() {
        this.callback = null;
    }

    public final void setObserver(final ResizeListener observer) {
        this.observer = observer;
    }

    public final void clearObserver() {
        this.observer = null;
    }

    /**
     * Appending then trimming at 300 keeps the list at 299 ids, dropping the oldest: at 299, an
     * add makes 300 and index 0 is removed.
     */
    private void recordId(final long e) {
        this.positions.add(e);
        if (this.positions.size() >= 300) {
            this.positions.removeAt(0);
        }
    }

    /**
     * Events 4 and 5 only move loadDepth and are never forwarded. Any other event reaches the
     * listener when its id differs from the previous event's id, or when 500 ms have passed since
     * the last forwarded one. For example, id 7 at time t passes, id 7 at t+200 is dropped, id 7
     * at t+600 passes and id 9 at t+650 passes. The third argument is always forwarded as 0.
     */
    public final void onProgress(final int n, final long n2, final int n3) {
        if (n == 4) {
            ++this.loadDepth;
        } else if (n == 5) {
            --this.loadDepth;
        } else if (this.listener != null) {
            boolean b = false;
            if (this.lastId != -1L &&
                this.lastId != n2) {
                b = true;
                this.lastTime = System.currentTimeMillis();
            } else {
                final long currentTimeMillis;
                if ((currentTimeMillis = System.currentTimeMillis()) -
                    this.lastTime >= 500L) {
                    this.lastTime = currentTimeMillis;
                    b = true;
                }
            }
            // Updated even for dropped events, so the id comparison is always against the most
            // recent event.
            this.lastId = n2;
            if (this.entries != null && b) {
                this.listener.onProgress(n, n2, 0);
            }
        }
    }

    public final void onFinish() {
        if (this.listener != null) {
            this.listener.onFinish();
        }
    }

    /**
     * Result of a cache operation for id n. Code -105 only drops the id from positions and leaves
     * the cache record.
     */
    public final void receive(final long n, final byte[] array,
                              final int n2) {
        if (n2 == -105) {
            this.positions.removeElement(n);
            return;
        }
        if (array != null) {
            // An empty record (a read error) shows nothing but still ends the pending load below.
            if (array.length > 0 && this.accepting) {
                Message message;
                // A live message already held by RequestQueue3, RequestManager or UploadQueue
                // under this id is used instead of a fresh deserialized copy. Reads are issued
                // newest first, so if they complete in issue order, inserting each at index 0
                // leaves the window oldest first.
                if ((message =
                         RequestQueue3.getInstance().get(n)) !=
                    null) {
                    message.setListener(this);
                    this.entries.insertElementAt(message, 0);
                } else if ((message =
                                RequestManager.getInstance()
                                    .get(n)) != null) {
                    message.setListener(this);
                    this.entries.insertElementAt(message, 0);
                } else if ((message =
                                UploadQueue.getInstance().findTask(n)) !=
                           null) {
                    message.setListener(this);
                    this.entries.insertElementAt(message, 0);
                } else {
                    try {
                        if ((message = Message.deserialize(array)) !=
                            null) {
                            // When sound is enabled, an outgoing -204 message with an empty local
                            // path takes its URL as the local path.
                            if (AppData.soundEnabled &&
                                message.getStatus() == -204 &&
                                message.isOutgoing() &&
                                message.getLocalPath().length() ==
                                    0) {
                                message.setLocalPath(message.getUrl());
                            }
                            message.setListener(this);
                            this.entries.insertElementAt(message, 0);
                        }
                    } catch (ChatContentNotSupportedException ex) {
                        // Content that cannot be shown is dropped from both the position list and
                        // the cache.
                        this.positions.removeElement(n);
                        DiskCache2.getInstance().remove(n);
                    }
                }
            }
        } else {
            this.positions.removeElement(n);
            DiskCache2.getInstance().remove(n);
        }
        // The load ends only when the last issued id, the oldest requested, comes back, whatever
        // its content.
        if (this.pendingId == n) {
            this.pendingId = -1L;
            if (this.callback != null) {
                this.callback.onComplete();
            }
        }
    }

    /**
     * Writes and records a message as addItem does, without adding it to the window.
     */
    public final void submit(final Message message) {
        if (message != null) {
            final long id;
            try {
                final int result = DiskCache2.getInstance()
                    .write(id = message.getId(),
                           message.serialize(), this);
                ChatCache.getInstance().markRead(message);
                if (result != -1) {
                    this.recordId(id);
                }
            } catch (Exception ex) {
                final long id2;
                this.recordId(id2 = message.getId());
            }
        }
    }

    /**
     * Rewrites every window entry except break markers with updateRecord and marks it read; a
     * failure skips only that entry. Does nothing for isBig sources.
     */
    public final void cancelPending() {
        if (this.isBig()) {
            return;
        }
        for (int i = 0; i < this.entries.size(); ++i) {
            final Message message;
            if ((message = (Message) this.entries.elementAt(
                                    i)) != null &&
                message.getStatus() != -1221) {
                try {
                    DiskCache2.getInstance().updateRecord(
                        message.getId(), message.serialize());
                    ChatCache.getInstance().markRead(message);
                } catch (Exception ex) {}
            }
        }
    }

    /**
     * Like cancelPending but rewrites with replaceRecord and does not mark messages read.
     */
    public final void pauseAll() {
        if (this.isBig()) {
            return;
        }
        for (int i = 0; i < this.entries.size(); ++i) {
            final Message message;
            if ((message = (Message) this.entries.elementAt(
                                    i)) != null &&
                message.getStatus() != -1221) {
                try {
                    DiskCache2.getInstance().replaceRecord(
                        message.getId(), message.serialize());
                } catch (Exception ex) {}
            }
        }
    }

    /**
     * Deletes each recorded id from the cache and empties the list; the window itself is
     * untouched.
     */
    public final void releaseAll() {
        for (int i = 0; i < this.positions.size(); ++i) {
            final long element = this.positions.get(i);
            DiskCache2.getInstance().remove(element);
        }
        this.positions.clear();
    }

    /**
     * n is the target window size: n2 is the index of the newest id not in the window, and ids
     * from n2 down to max are read. With 100 ids, 30 entries and n = 50, n2 is 69 and max is 50,
     * so 20 ids are read. With 35 ids, max clamps to 0 and 5 ids are read. pendingId ends as the
     * last id issued.
     */
    public final void requestMore(final int n) {
        this.accepting = true;
        final int n2 = this.positions.size() -
                       this.entries.size() - 1;
        final int max = Math.max(0, n2 -
                                        n + this.entries.size() +
                                        1);
        final LongList list = new LongList();
        for (int i = n2; i >= max; --i) {
            final long element = this.positions.get(i);
            this.pendingId = element;
            list.add(element);
        }
        for (int j = 0; j < list.size(); ++j) {
            final long element2 = list.get(j);
            DiskCache2.getInstance().readAsync(
                element2, 0, -103, this);
        }
        // No read was issued, either because the window already holds n or because no older ids
        // remain, so the callback fires at once.
        if (n2 < max && this.callback != null) {
            this.callback.onComplete();
        }
    }

    /**
     * Reads up to 10 ids just below the window, unless a read is still pending; when no older ids
     * remain it issues nothing and fires no callback. With 35 ids and 30 entries, indices 4 down
     * to 0 are read.
     */
    public final void prefetch() {
        this.accepting = true;
        if (this.pendingId != -1L) {
            return;
        }
        final int n = this.positions.size() -
                      this.entries.size() - 1;
        final int max = Math.max(0, n - 10 + 1);
        final LongList list = new LongList();
        for (int i = n; i >= max; --i) {
            final long element = this.positions.get(i);
            this.pendingId = element;
            list.add(element);
        }
        for (int j = 0; j < list.size(); ++j) {
            final long element2 = list.get(j);
            DiskCache2.getInstance().readAsync(
                element2, 0, -103, this);
        }
    }

    /**
     * Serializes the ids as 8-byte big-endian longs in list order; returns null for isBig sources.
     */
    public final byte[] toBytes() {
        if (this.isBig()) {
            return null;
        }
        final ByteArrayOutputStream byteArrayOutputStream =
            new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream =
            new DataOutputStream(byteArrayOutputStream);
        for (int i = 0; i < this.positions.size(); ++i) {
            try {
                dataOutputStream.writeLong(
                    this.positions.get(i));
            } catch (IOException ex) {}
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Replaces the position list; a null array leaves it unchanged. Ids go through recordId, so at
     * most the last 299 are kept, and a trailing group of fewer than 8 bytes is ignored.
     */
    public final void fromBytes(final byte[] array) {
        if (array == null) {
            return;
        }
        this.positions.clear();
        final ByteArrayInputStream byteArrayInputStream =
            new ByteArrayInputStream(array);
        final DataInputStream dataInputStream =
            new DataInputStream(byteArrayInputStream);
        // Reads ids until the stream runs out.
        try {
            while (true) {
                this.recordId(dataInputStream.readLong());
            }
        } catch (EOFException ex) {
        } catch (Exception ex2) {
        }
    }

    /**
     * A count at or below zero is clamped to 0. Otherwise every parsed entry is handed to
     * RequestQueue3, and the count is reset when none were parsed.
     */
    public final void releaseUnused() {
        if (this.loadDepth <= 0) {
            this.loadDepth = 0;
            return;
        }
        int n = 0;
        for (int i = 0; i < this.entries.size(); ++i) {
            final Message message;
            if ((message = (Message) this.entries.elementAt(
                                    i)).isParsed()) {
                RequestQueue3.getInstance().enqueue(message);
                ++n;
            }
        }
        if (n == 0) {
            this.loadDepth = 0;
        }
    }

    /**
     * source stays null here; setSource must be called before any method that calls isBig.
     */
    public ItemLoader() {
        this.pendingId = -1;
        this.accepting = true;
        this.lastId = -1;
        this.entries = new Vector();
        this.positions = new LongList();
    }

    /**
     * The first argument is the cipher key (default charset bytes) and the second the plaintext,
     * encoded as UTF-8; the result is the Base64 ciphertext, or "" when the plaintext is null or
     * empty.
     */
    public static String encryptWithKey(final String s,
                                        final String s2) {
        if (s2 == null || s2.equals("")) {
            return "";
        }
        byte[] array = null;
        try {
            array = encryptBytes(s.getBytes(),
                                 s2.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
        }
        if (array != null) {
            return new String(Base64Codec.encode(array));
        }
        return "";
    }

    private static byte[] encryptBytes(final byte[] array,
                                       final byte[] array2) {
        final CipherEngine cipher =
            new BufferedCipher(new CipherAlgorithm());
        cipher.init(true, new ByteArrayData(array));
        // Sized by getOutputSize so that doFinal can write the final block after the bytes
        // processBytes has already written.
        final byte[] array3 = new byte[cipher.getOutputSize(
                                    array2.length)];
        final int processBytes = cipher.processBytes(array2, 0, array2.length, array3, 0);
        try {
            cipher.doFinal(array3, processBytes);
        } catch (AppException e) {
        }
        return array3;
    }

    // An empty IV string means an all-zero IV.
    public static String encryptWithIv(final String s,
                                       final String s2,
                                       final String s3) {
        if (s3 == null || s3.equals("")) {
            return "";
        }
        byte[] array = null;
        try {
            array = encryptBytesWithIv(
                s.getBytes(),
                (s2.length() > 0) ? s2.getBytes()
                                  : new byte[16],
                s3.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
        }
        if (array != null) {
            return new String(Base64Codec.encode(array));
        }
        return "";
    }

    /**
     * Reverses encryptWithIv: the third argument is Base64 ciphertext, and the decrypted bytes are
     * turned back into text by ByteCodec.
     */
    public static String decryptWithIv(final String s,
                                       final String s2,
                                       final String s3) {
        if (s3 == null || s3.equals("")) {
            return "";
        }
        return ByteCodec.decodeToString(
            decryptBytesWithIv(s.getBytes(),
              (s2.length() > 0) ? s2.getBytes()
                                : new byte[16],
              Base64Codec.decode(s3)));
    }

    private static byte[] encryptBytesWithIv(final byte[] array,
                                             final byte[] array2,
                                             final byte[] array3) {
        final CipherEngine cipher = new BufferedCipher(
            new CbcWrapper(new CipherAlgorithm()));
        cipher.init(true, new IvParameter(
                          new ByteArrayData(array), array2));
        final byte[] array4 = new byte[cipher.getOutputSize(
                                    array3.length)];
        final int processBytes = cipher.processBytes(array3, 0, array3.length, array4, 0);
        try {
            cipher.doFinal(array4, processBytes);
        } catch (AppException e) {
        }
        return array4;
    }

    private static byte[] decryptBytesWithIv(final byte[] array,
                                             final byte[] array2,
                                             final byte[] array3) {
        final CipherEngine cipher = new BufferedCipher(
            new CbcWrapper(new CipherAlgorithm()));
        cipher.init(false, new IvParameter(
                           new ByteArrayData(array), array2));
        // getOutputSize can exceed the real plaintext length, so the result is trimmed to what
        // processBytes and doFinal actually wrote; a failed doFinal gives an empty array.
        final byte[] array4 = new byte[cipher.getOutputSize(
                                    array3.length)];
        final int processBytes = cipher.processBytes(array3, 0, array3.length, array4, 0);
        final int length;
        try {
            length = processBytes + cipher.doFinal(array4, processBytes);
        } catch (AppException e) {
            return new byte[0];
        }
        final byte[] result = new byte[length];
        System.arraycopy(array4, 0, result, 0, length);
        return result;
    }
}
