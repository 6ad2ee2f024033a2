/*
 * Keeps a size-capped in-memory list of ListEntry objects, backed by ids written through
 * DataCache, and pages older records back in from that cache on demand. New entries enter through
 * enqueue, which, unless isStorageReady holds, also writes them to DataCache and records their ids
 * in idHistory. loadLatest and loadPrevious read stored ids back with this object as callback, and
 * onData turns each result into an entry inserted at the front of the list. onEvent forwards
 * events to a single QueueListener with per-id throttling, while flush drains the list and sets
 * active false so that late read results are discarded. The id history can be saved and restored
 * with toBytes and fromBytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class RequestQueue2 implements Lifecycle, ReadCallback, QueueListener {
    /**
     * Entries in display order: enqueue appends at the tail, while onData inserts loaded records
     * at index 0.
     */
    private Vector pending;
    /**
     * Ids written to DataCache, in the order they were recorded; the load methods treat the last
     * pending.size() ids as the ones already in pending.
     */
    private AckTracker idHistory;
    private ContactInfo storage;
    /**
     * Id of the last record asked for by a load, or -1 when none is outstanding; onData reports
     * progress when this id answers, and loadLatest waits while it is set.
     */
    private long lastRequestId = -1L;
    private QueueListener listener;
    private ProgressListener progressListener = null;
    /**
     * Cleared by flush and set again by both load methods; onData inserts entries only while this
     * is true.
     */
    private boolean active = true;
    private ItemObserver currentTask;
    /**
     * Raised by event 4 and lowered by event 5; purgeCompleted is the only method that resets it
     * to 0.
     */
    private int busyCount = 0;
    /**
     * Id and time of the last event forwarded by onEvent, used to throttle repeats for the same
     * id.
     */
    private long lastId = -1L;
    private long lastTime = 0L;

    public RequestQueue2(ContactInfo storage) {
        this.pending = new Vector();
        this.idHistory = new AckTracker();

        this.storage = storage;
    }

    public final void setStorage(ContactInfo storage) {
        this.storage = storage;
    }

    /**
     * When true, entries stay in memory only: enqueue skips the DataCache write, and suspendAll,
     * resumeAll and toBytes do nothing.
     */
    private boolean isStorageReady() {
        return this.storage.getSize() >= 2147483647L && this.storage.getSize() <= 10737418235L;
    }

    public final Vector getQueue() {
        return this.pending;
    }

    /**
     * Always drops the head (oldest) element, whatever index is passed.
     */
    private void removeFirst(int index) {
        this.pending.removeElementAt(0);
    }

    /**
     * Adds a type -215 notice at the head, only when isStorageReady holds and the head is not
     * already such a notice, so repeated calls keep just one at the front.
     */
    public final void addNotice(String text) {
        if (isStorageReady()) {
            if (!this.pending.isEmpty()) {
                ListEntry first = (ListEntry) this.pending.elementAt(0);
                if (first.getType() == -215) {
                    return;
                }
            }

            ListEntry notice = new ListEntry();
            notice.setType(-215);
            notice.setText(text);
            notice.init();
            this.pending.insertElementAt(notice, 0);
        }

    }

    public final void enqueue(ListEntry entry) {
        if (entry == null) {
            return;
        }

        if (isStorageReady()) {
            // Memory-only mode holds at most 50 entries, dropping the oldest before appending. An
            // entry that already has an owner is kept but neither claimed nor announced.
            if (this.pending.size() >= 50) {
                this.removeFirst(0);
            }

            this.pending.addElement(entry);
            if (entry.getOwner() == null) {
                entry.setOwner(this);
                this.onEvent(1, entry.getId(), 0);
            }
        } else {
            // Persisted mode holds at most 30 entries; when one is dropped, the listener is told
            // directly with event 0 and the new entry's id, bypassing the throttle in onEvent.
            if (this.pending.size() >= 30) {
                this.removeFirst(0);
                if (this.listener != null) {
                    this.listener.onEvent(0, entry.getId(), 0);
                }
            }

            this.pending.addElement(entry);
            entry.setOwner(this);
            this.onEvent(1, entry.getId(), 0);
            if (entry != null) {
                // The id is recorded when the write returns anything but -1, and also when it
                // throws.
                try {
                    int result = DataCache.getInstance().write(entry.getId(), entry.getData(), this);
                    GroupCleaner.getInstance().cleanup(entry);
                    if (result != -1) {
                        this.recordId(entry.getId());
                    }
                } catch (Exception e) {
                    this.recordId(entry.getId());
                }

            }
        }
    }

    /**
     * Drains pending from the head, settling each entry by status before removing it: -29 and -33
     * cancel it, -14 resets it, and otherwise a type -205 entry with code -100 is marked done.
     * Flags -152 also release it. Setting active false first makes onData skip results that arrive
     * afterwards.
     */
    public final void flush() {
        this.active = false;

        while (this.pending.size() > 0) {
            ListEntry item = (ListEntry) this.pending.elementAt(0);
            if (item != null) {
                if (item.getStatus() != -29 && item.getStatus() != -33) {
                    if (item.getStatus() == -14) {
                        item.reset();
                    } else if (item.getType() == -205 && item.getCode() == -100) {
                        item.markDone();
                    }
                } else {
                    item.setCancelled(true);
                }

                if (item.getFlags() == -152) {
                    item.release();
                }
            }

            this.pending.removeElementAt(0);
        }

    }

    /**
     * True when history holds more ids than pending has entries, meaning older records remain that
     * the load methods can still read.
     */
    public final boolean hasMissing() {
        return this.idHistory.size() > this.pending.size();
    }

    public final void setListener(QueueListener listener) {
        this.listener = listener;
    }

    public final void clearListener() {
        this.listener = null;
    }

    public final void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public final void clearProgressListener() {
        this.progressListener = null;
    }

    public final void clearCurrentTask() {
        this.currentTask = null;
    }

    /**
     * Checks the 300 limit right after each add, so truncate(0) runs as soon as the tracker
     * reaches 300 ids.
     */
    private void recordId(long id) {
        this.idHistory.add(id);
        if (this.idHistory.size() >= 300) {
            this.idHistory.truncate(0);
        }
    }

    public final void onEvent(int eventCode, long id, int arg) {
        // Events 4 and 5 only adjust busyCount and are never forwarded.
        if (eventCode == 4) {
            ++this.busyCount;

        } else if (eventCode == 5) {
            --this.busyCount;

        } else {
            if (this.listener != null) {
                boolean notify;
                // Events for the same id are forwarded at most once per 500 ms, whatever the event
                // code. Example: id 7 at 0 ms is sent, at 300 ms dropped, and at 600 ms sent,
                // moving the clock to 600. A new id is always sent.
                if (this.lastId == id) {
                    long now;
                    if ((now = System.currentTimeMillis()) - this.lastTime >= 500L) {
                        notify = true;
                        this.lastTime = now;
                    } else {
                        notify = false;
                    }
                } else {
                    notify = true;
                    this.lastId = id;
                    this.lastTime = System.currentTimeMillis();
                }

                if (this.pending != null && notify) {
                    this.listener.onEvent(eventCode, id, 0);

                }

            }
        }
    }

    public final void onEnd() {
        if (this.listener != null) {
            this.listener.onEnd();

        }
    }

    public final void onData(long id, byte[] data, int status) {
        // Status -105 marks the id in history and stops here, so nothing is inserted and
        // lastRequestId is left as is.
        if (status == -105) {
            this.idHistory.mark(id);
            return;
        }

        if (data != null) {
            // An empty record (a read error) shows nothing but still ends the pending load below.
            if (data.length > 0 && this.active) {
                ListEntry cached;
                // Existing entry objects are reused, looked up in MemoryEntries, then
                // StorageEntries, then PendingEntries; the raw data is decoded only when none of
                // them has the id. Each entry goes to index 0, so if reads finish in request order
                // (newest to oldest), the front of the list ends up oldest first.
                if ((cached = MemoryEntries.getInstance().get(id)) != null) {
                    cached.setOwner(this);
                    this.pending.insertElementAt(cached, 0);
                } else {
                    ListEntry stored;
                    if ((stored = StorageEntries.getInstance().get(id)) != null) {
                        stored.setOwner(this);
                        this.pending.insertElementAt(stored, 0);
                    } else {
                        ListEntry waiting;
                        if ((waiting = PendingEntries.getInstance().get(id)) != null) {
                            waiting.setOwner(this);
                            this.pending.insertElementAt(waiting, 0);
                        } else {
                            try {
                                ListEntry decoded;
                                if ((decoded = ListEntry.decode(data)) != null) {
                                    // With AppConfig2.enableFix set, a valid type -204 entry with
                                    // empty text takes its alternate text instead.
                                    if (AppConfig2.enableFix && decoded.getType() == -204 && decoded.isValid() && decoded.getText().length() == 0) {
                                        decoded.setText(decoded.getAlternate());
                                    }

                                    decoded.setOwner(this);
                                    this.pending.insertElementAt(decoded, 0);
                                }
                            } catch (ChatContentNotSupportedException e) {
                                // Data that cannot be decoded is marked in history, and its cached
                                // record is deleted.
                                this.idHistory.mark(id);
                                DataCache.getInstance().delete(id);
                            }
                        }
                    }
                }
            }
        } else {
            // Null data likewise marks the id and deletes its cached record.
            this.idHistory.mark(id);
            DataCache.getInstance().delete(id);
        }

        // Runs for null, empty and decoded results alike, so a load ends when its last requested
        // id answers, even if that answer showed nothing.
        if (this.lastRequestId == id) {
            this.lastRequestId = -1L;
            if (this.progressListener != null) {
                this.progressListener.onUpdate(this.storage.getSize());
            }
        }

    }

    /**
     * Writes the entry to DataCache again and records its id by the same rules as enqueue, without
     * touching pending.
     */
    public final void resend(ListEntry entry) {
        if (entry != null) {
            try {
                int result = DataCache.getInstance().write(entry.getId(), entry.getData(), this);
                GroupCleaner.getInstance().cleanup(entry);
                if (result != -1) {
                    this.recordId(entry.getId());
                }
            } catch (Exception e) {
                this.recordId(entry.getId());
            }

        }
    }

    /**
     * Queues a write for each pending entry; an entry that throws is skipped so the rest are still
     * queued.
     */
    public final void suspendAll() {
        if (isStorageReady()) {
            return;
        }

        for (int i = 0; i < this.pending.size(); ++i) {
            ListEntry entry;
            if ((entry = (ListEntry) this.pending.elementAt(i)) != null) {
                try {
                    DataCache.getInstance().enqueueWrite(entry.getId(), entry.getData());
                    GroupCleaner.getInstance().cleanup(entry);
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Updates the cached data of each pending entry, skipping any entry that throws.
     */
    public final void resumeAll() {
        if (isStorageReady()) {
            return;
        }

        for (int i = 0; i < this.pending.size(); ++i) {
            ListEntry entry;
            if ((entry = (ListEntry) this.pending.elementAt(i)) != null) {
                try {
                    DataCache.getInstance().update(entry.getId(), entry.getData());
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Deletes every recorded id from DataCache, then empties the history; pending is left
     * unchanged.
     */
    public final void clearHistory() {
        for (int i = 0; i < this.idHistory.size(); ++i) {
            long id = this.idHistory.get(i);
            DataCache.getInstance().delete(id);
        }

        this.idHistory.clear();
    }

    public final void loadPrevious(int index) {
        this.active = true;
        int start;
        // start is the newest history index not yet in pending, and index acts as the wanted
        // total, so index minus pending.size() older ids are read. Example: 40 ids, 10 pending,
        // index 15: start 29, end max(0, 29-15+10+1) = 25, so ids 29 down to 25 are read. If index
        // <= pending.size(), end exceeds start, nothing is read, and progress is reported at once.
        int end = Math.max(0, (start = this.idHistory.size() - this.pending.size() - 1) - index + this.pending.size() + 1);
        AckTracker records = new AckTracker();

        int i;
        long id;
        // Ids are gathered before any read so that lastRequestId already holds the last (oldest)
        // id, even if a read calls back immediately.
        for (i = start; i >= end; --i) {
            id = this.idHistory.get(i);
            this.lastRequestId = id;
            records.add(id);
        }

        for (i = 0; i < records.size(); ++i) {
            id = records.get(i);
            DataCache.getInstance().read(id, 0, -103, this);
        }

        if (start < end && this.progressListener != null) {
            this.progressListener.onUpdate(this.storage.getSize());
        }

    }

    public final void loadLatest() {
        this.active = true;
        // Does nothing while an earlier load is still waiting for its last id.
        if (this.lastRequestId != -1L) {
            return;
        }

        int index;
        // Reads up to 10 ids just below those already shown. Example: 25 ids, 0 pending: index 24,
        // end 15, so ten reads. When nothing is unshown, index is negative, no read happens, and
        // lastRequestId stays -1.
        int end = Math.max(0, (index = this.idHistory.size() - this.pending.size() - 1) - 10 + 1);
        AckTracker records = new AckTracker();

        int i;
        long entry;
        for (i = index; i >= end; --i) {
            entry = this.idHistory.get(i);
            this.lastRequestId = entry;
            records.add(entry);
        }

        for (i = 0; i < records.size(); ++i) {
            entry = records.get(i);
            DataCache.getInstance().read(entry, 0, -103, this);
        }
    }

    /**
     * Returns null in memory-only mode; otherwise each history id is written as an 8-byte
     * big-endian long, in history order.
     */
    public final byte[] toBytes() {
        if (this.isStorageReady()) {
            return null;
        }

        ByteArrayOutputStream bytes;
        DataOutputStream output = new DataOutputStream(bytes = new ByteArrayOutputStream());

        for (int i = 0; i < this.idHistory.size(); ++i) {
            try {
                output.writeLong(this.idHistory.get(i));
            } catch (IOException e) {
            }
        }

        return bytes.toByteArray();
    }

    /**
     * Replaces the history with the longs in data, going through recordId so the 300 limit
     * applies. A trailing part shorter than 8 bytes ends the loop with EOFException and is
     * dropped; any other error also stops the loop, and ids already read are kept.
     */
    public final void fromBytes(byte[] data) {
        if (data == null) {
            return;
        }

        this.idHistory.clear();
        ByteArrayInputStream bytes;
        DataInputStream input = new DataInputStream(bytes = new ByteArrayInputStream(data));

        try {
            // Reads ids until the end of the data
            while (true) {
                this.recordId(input.readLong());
            }
        } catch (EOFException e) {
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * With a count of zero or less, it only normalizes the count to 0. Otherwise each done pending
     * entry is removed from MemoryEntries but stays in pending; if none was done, the count is
     * reset to 0.
     */
    public final void purgeCompleted() {
        if (this.busyCount <= 0) {
            this.busyCount = 0;
            return;
        }

        int purged = 0;

        ListEntry entry;
        for (int i = 0; i < this.pending.size(); ++i) {
            if ((entry = (ListEntry) this.pending.elementAt(i)).isDone()) {
                MemoryEntries.getInstance().remove(entry);
                ++purged;
            }
        }

        if (purged == 0) {
            this.busyCount = 0;
        }

    }
}
