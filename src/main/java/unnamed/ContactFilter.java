/*
 * Process-wide cache of Vectors and of one map of PostData entries, reached through the lazily
 * created getInstance. Each list slot is a plain reference with get, set and clear methods. The
 * records and buffered lists are also tagged with a key, and reading them with a different key
 * drops the cached list and returns null. The listeners list holds ContactInfo objects and is
 * searched by id. Only getInstance is synchronized.
 */
package unnamed;

import java.util.Vector;

/**
 * Singleton holding cached lists and entries.
 */
public final class ContactFilter {
    private Vector records;
    private Vector pending;
    private Vector queued;
    private Vector active;
    private Vector finished;
    private Vector failed;
    private Vector cancelled;
    private Vector paused;
    private Vector buffered;
    private Vector listeners;
    private Vector[] bucketLists;

    private SlotSet entryMap;
    private static ContactFilter instance = null;
    /**
     * Key of the cached records list, where -3 marks none.
     */
    private long recordsId = -3L;
    /**
     * Key of the buffered list, where -13 marks none.
     */
    private int bufferedKey = -13;

    private ContactFilter() {
        records = null;
        entryMap = new SlotSet();
    }

    /**
     * Being synchronized stops two first callers on different threads from creating two instances.
     */
    public static synchronized ContactFilter getInstance() {
        if (instance == null) {
            instance = new ContactFilter();
        }
        return instance;
    }

    public final Vector getListeners() {
        return listeners;
    }

    public final void setListeners(Vector listeners) {
        this.listeners = listeners;
    }

    public final void clearListeners() {
        if (listeners != null) {
            listeners = null;
        }
    }

    /**
     * Only the first ContactInfo with a matching id is removed, and a null list is ignored.
     */
    public final void removeById(long id) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                ContactInfo info;
                if ((info = (ContactInfo) listeners.elementAt(i)).getId() == id) {
                    listeners.removeElementAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Linear scan; a null list counts as not found.
     */
    public final boolean containsId(long id) {
        boolean found = false;
        int i = 0;

        while (true) {
            if (listeners == null || i >= listeners.size()) {
                return found;
            }

            if (((ContactInfo) listeners.elementAt(i)).getId() == id) {
                found = true;
                break;
            }

            ++i;
        }

        return found;
    }

    public final Vector[] getBucketLists() {
        return bucketLists;
    }

    public final void setBucketLists(Vector[] bucketLists) {
        this.bucketLists = bucketLists;
    }

    public final void clearBucketLists() {
        if (bucketLists != null) {
            bucketLists = null;
        }
    }

    public final Vector getPaused() {
        return paused;
    }

    public final void setPaused(Vector paused) {
        this.paused = paused;
    }

    public final void clearPaused() {
        if (paused != null) {
            paused = null;
        }
    }

    /**
     * A key mismatch clears the cache, so the caller gets null and must reload and call
     * setBuffered with the new key.
     */
    public final Vector getBuffered(int key) {
        if (bufferedKey != key) {
            clearBuffered();
        }

        return buffered;
    }

    public final void setBuffered(Vector buffered, int key) {
        bufferedKey = key;
        this.buffered = buffered;
    }

    public final void clearBuffered() {
        if (buffered != null) {
            buffered = null;
        }

        bufferedKey = -13;
    }

    public final Vector getCancelled() {
        return cancelled;
    }

    public final void setCancelled(Vector cancelled) {
        this.cancelled = cancelled;
    }

    public final void clearCancelled() {
        if (cancelled != null) {
            cancelled = null;
        }
    }

    public final Vector getQueued() {
        return queued;
    }

    public final void setQueued(Vector queued) {
        this.queued = queued;
    }

    public final void clearQueued() {
        if (queued != null) {
            queued = null;
        }
    }

    public final Vector getFinished() {
        return finished;
    }

    public final void setFinished(Vector finished) {
        this.finished = finished;
    }

    public final void clearFinished() {
        if (finished != null) {
            finished = null;
        }
    }

    public final Vector getActive() {
        return active;
    }

    public final void setActive(Vector active) {
        this.active = active;
    }

    public final void clearActive() {
        if (active != null) {
            active = null;
        }
    }

    public final Vector getFailed() {
        return failed;
    }

    public final void setFailed(Vector failed) {
        this.failed = failed;
    }

    /**
     * The id tags the list for later getRecords calls, which clear it on any other id.
     */
    public final void setRecords(Vector records, long id) {
        this.records = records;
        recordsId = id;
    }

    public final Vector getRecords(long id) {
        if (recordsId != id) {
            clearRecords();
        }

        return records;
    }

    public final void clearRecords() {
        if (records != null) {
            records = null;
        }

        recordsId = -3L;
    }

    public final void setPending(Vector pending) {
        this.pending = pending;
    }

    public final Vector getPending() {
        return pending;
    }

    public final void clearPending() {
        if (pending != null) {
            pending = null;
        }
    }

    /**
     * A null entry is ignored, leaving the map unchanged.
     */
    public final void putEntry(long id, PostData entry) {
        if (entry != null) {
            entryMap.put(id, entry);
        }
    }

    public final PostData getEntry(long id) {
        return (PostData) entryMap.get(id);
    }

    public final void clearEntries() {
        entryMap.clear();
    }
}
