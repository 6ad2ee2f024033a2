/*
 * Shared queue that runs messages one at a time. add stores a message by id in insertion order and
 * makes this manager its callback; flushPending starts the head message once nothing is pending,
 * and onResult frees that slot and starts the next.
 */
package unnamed;

import java.util.Hashtable;

public final class RequestManager implements ResultListener3 {

    private OrderedTable queue;
    
    private Hashtable pending;
    
    private static RequestManager instance;
    
    static {
        instance = null;
    }
    
    private RequestManager() {
		this.queue = new OrderedTable();
		this.pending = new Hashtable();
	}
    
    public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

    public final void add(final Message message) {
		if (message == null) {
			return;
		}
		// A repeated id is not queued again, but flushPending still runs.
		final Long key = new Long(message.getId());
		if (!this.queue.containsKey(key)) {
			final int kind = message.getAction();
			// Actions -16 and -12 become -14, the only action flushPending will start.
			if (kind == -16 || kind == -12) {
				message.setAction(-14);
			}
			this.queue.put(key, message);
			message.setCallback(this);
		}
		this.flushPending();
	}

    /**
     * Starts the next eligible queued message while nothing is pending,
     * dropping queued messages that are not eligible.
     */
    private void flushPending() {
		while (this.pending.size() <= 0 && this.queue.size() > 0) {
			final Message message = (Message) this.queue.valueAt(0);
			final int status = message.getStatus();
			final int kind = message.getAction();
			// Only status -205 or -204 with action -14 is started; any other head message is
			// removed unstarted, and a started one stays queued until onResult.
			if (!(status == -205 || status == -204) || kind != -14) {
				this.queue.removeAt(0);
			} else {
				// Registered before startUpload(), so pending is non-empty and the loop ends after
				// this start.
				this.pending.put(new Long(message.getId()), "");
				message.startUpload();
			}
		}
	}

    public final void onResult(final Message message) {
		final Long key = new Long(message.getId());
		if (this.pending.containsKey(key)) {
			this.pending.remove(key);
		}
		// With previews on, a finished message whose action is -17 is passed on to EntryQueue.
		if (AppData.showPreview && message.getAction() == -17) {
			EntryQueue.getInstance().enqueue(message);
		}
		this.queue.remove(key);
		this.flushPending();
	}

    public final void clear() {
		this.queue.clear();
		this.pending.clear();
	}

    /**
     * Returns null once the message has finished or was dropped from the queue.
     */
    public final Message get(final long id) {
		final Long key = new Long(id);
		if (this.queue.containsKey(key)) {
			return (Message) this.queue.get(key);
		}
		return null;
	}
}
