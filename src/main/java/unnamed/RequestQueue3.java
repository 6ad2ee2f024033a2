package unnamed;

import java.util.Hashtable;

/**
 * Singleton that sends Messages one at a time in insertion order. enqueue stores each message id
 * once and registers this queue as the message's callback. processQueue sends the head only while
 * no message is in flight and drops heads whose status does not qualify. onResult clears the
 * in-flight mark, removes a finished message, saves and marks it read, then resumes the queue.
 */
public final class RequestQueue3 implements ResultListener3 {

    private OrderedTable queue = new OrderedTable();
    /**
     * Holds the ids of messages sent and awaiting onResult; while it is non-empty, nothing else is
     * sent.
     */
    private Hashtable completed = new Hashtable();
    private static RequestQueue3 instance = null;

    private RequestQueue3() {
    }

    public static synchronized RequestQueue3 getInstance() {
        if (instance == null) {
            instance = new RequestQueue3();
        }

        return instance;
    }

    public final void enqueue(Message message) {
        if (message == null) {
            return;
        }

        Long id = new Long(message.getId());
        if (!this.queue.containsKey(id)) {
            int result = message.getAction();
            // Actions -15 and -11 are turned into -13 when first queued.
            if (result == -15 || result == -11) {
                message.setAction(-13);
            }

            this.queue.put(id, message);
            message.setCallback(this);
        }

        // Runs even for a duplicate id, which restarts an idle queue.
        this.processQueue();
    }

    private void processQueue() {
        while (this.completed.size() <= 0 && this.queue.size() > 0) {
            Message message;
            int status = (message = (Message) this.queue.valueAt(0)).getStatus();
            int result = message.getAction();
            // Statuses -203, -206, -214 and -216 are always sent. Statuses -205, -204 and -209 are
            // sent only when the action is -13. Any other head is removed. A sent head stays
            // queued, and the loop exits because completed is now non-empty.
            if (status == -203 || status == -206 || status == -214 || status == -216) {
                this.completed.put(new Long(message.getId()), "");
                message.send();
            } else if (status == -205 || status == -204 || status == -209) {
                if (result == -13) {
                    this.completed.put(new Long(message.getId()), "");
                    message.send();
                } else {
                    this.queue.removeAt(0);
                }
            } else {
                this.queue.removeAt(0);
            }
        }

    }

    public final void onResult(Message message) {
        Long id = new Long(message.getId());
        if (this.completed.containsKey(id)) {
            this.completed.remove(id);
        }

        // A -13 message that is not parsed stays at the head, so the next processQueue sends it
        // again if its status still qualifies.
        if (message.getAction() != -13 || message.isParsed()) {
            this.queue.remove(id);
            DiskCache2.getInstance().updateRecord(message.getId(), message.serialize());
            ChatCache.getInstance().markRead(message);
        }

        this.processQueue();
    }

    public final void clear() {
        this.queue.clear();
        this.completed.clear();
    }

    public final Message get(long id) {
        Long id1 = new Long(id);
        // Returns null for an unknown id or for a message already removed by onResult.
        return this.queue.containsKey(id1) ? (Message) this.queue.get(id1) : null;
    }
}
