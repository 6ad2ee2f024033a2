package unnamed;

import java.util.Vector;

/**
 * The HTTP request queue: one worker thread runs the queued requests one at a time, in order, and
 * ends when the queue is empty; enqueue starts a new one. A request comes back to its listener
 * from its own execute (onLoaded or onCancel). A request queued for the first time gets its
 * retries set, and each run uses one, so a listener can queue it again while getRetriesLeft() is
 * above 0. When the server says the session expired (RetryManager then logs in again), the
 * request goes back to the head and the queue waits until wakeUp. clearAll drops the queued
 * requests and tells each through onStart, which detaches its listener.
 */
public final class RequestQueue implements Runnable {
	private static RequestQueue instance = null;
	private final Vector queue = new Vector();
	private Thread worker = null;
	private boolean paused = false;

	private RequestQueue() {
	}

	public static synchronized RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	public final void enqueue(ApiRequest request) {
		if (request == null) {
			return;
		}
		// progress 0 marks a request never queued before
		if (request.getProgress() == 0) {
			request.resetRetries(2);
			request.setProgress(1);
		}
		synchronized (this.queue) {
			this.queue.addElement(request);
			if (this.worker == null) {
				this.worker = new Thread(this);
				this.worker.start();
			}
		}
	}

	public final void submit(ApiRequest request) {
		enqueue(request);
	}

	public final void wakeUp() {
		synchronized (this) {
			this.paused = false;
			this.notifyAll();
		}
	}

	public final void clearAll() {
		Vector dropped = new Vector();
		synchronized (this.queue) {
			for (int i = 0; i < this.queue.size(); i++) {
				dropped.addElement(this.queue.elementAt(i));
			}
			this.queue.removeAllElements();
		}
		for (int i = 0; i < dropped.size(); i++) {
			((ApiRequest) dropped.elementAt(i)).onStart();
		}
		this.wakeUp();
	}

	public final void run() {
		while (true) {
			synchronized (this) {
				if (this.paused) {
					this.paused = false;
					try {
						this.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			ApiRequest request;
			synchronized (this.queue) {
				if (this.queue.size() <= 0) {
					this.worker = null;
					return;
				}
				request = (ApiRequest) this.queue.elementAt(0);
				this.queue.removeElementAt(0);
			}
			request.decrementRetries();
			try {
				request.execute();
			} catch (Exception e) {
				if (e instanceof InvalidSessionKeyException) {
					synchronized (this) {
						this.paused = true;
					}
					synchronized (this.queue) {
						this.queue.insertElementAt(request, 0);
					}
				}
			}
		}
	}
}
