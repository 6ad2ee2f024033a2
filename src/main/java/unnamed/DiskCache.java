package unnamed;

import java.util.Hashtable;

/**
 * Uploads the local files of queued chat messages (status -204, -205 or -209) one at a time, in
 * queue order, through Message.startDownload (the chunked upload). A message starts in state -29;
 * -27 (new) and -28 (failed) are set back to -29 when it is queued. It stays queued while its
 * upload runs and leaves on the result unless it is in -29 again.
 */
public final class DiskCache implements ResultListener3 {
    private OrderedTable queue = new OrderedTable();
    private Hashtable pending = new Hashtable();
    private static DiskCache instance = null;

    private DiskCache() {
    }

    public static synchronized DiskCache getInstance() {
        if (instance == null) {
            instance = new DiskCache();
        }
        return instance;
    }

    /**
     * A duplicate id is not queued again, but the queue still moves on.
     */
    public final void add(Message message) {
        if (message == null) {
            return;
        }
        Long key = new Long(message.getId());
        if (!this.queue.containsKey(key)) {
            int state = message.getAction();
            if (state == -28 || state == -27) {
                message.setAction(-29);
            }
            this.queue.put(key, message);
            message.setCallback(this);
        }
        this.processQueue();
    }

    private void processQueue() {
        while (this.pending.size() <= 0 && this.queue.size() > 0) {
            Message message = (Message) this.queue.valueAt(0);
            int status = message.getStatus();
            if ((status == -204 || status == -205 || status == -209) && message.getAction() == -29) {
                this.pending.put(new Long(message.getId()), "");
                message.startDownload();
            } else {
                this.queue.removeAt(0);
            }
        }
    }

    public final void onResult(Message message) {
        Long key = new Long(message.getId());
        this.pending.remove(key);
        if (message.getAction() != -29) {
            this.queue.remove(key);
        }
        this.processQueue();
    }

    public final Message get(long id) {
        Long key = new Long(id);
        return this.queue.containsKey(key) ? (Message) this.queue.get(key) : null;
    }
}
