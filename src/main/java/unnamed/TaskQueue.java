/*
 * Singleton that sends queued packets one at a time through PollingConnection. enqueue starts the
 * worker thread when none is running, and the worker exits once the queue is empty. Each packet's
 * listener is registered in ChunkStore under its request id before sending and removed again if
 * the send fails. An AuthException pauses the worker and puts the packet back at the head; resume,
 * called by clearQueue and by RetryManager.refreshAll, wakes it.
 */
package unnamed;

import java.util.Vector;

public final class TaskQueue implements Runnable {

	private Vector queue = new Vector();

	private Thread worker = null;

	private boolean running = false;

	private boolean paused = false;

	private static TaskQueue instance = null;

	private TaskQueue() {
	}

	public static synchronized TaskQueue getInstance() {
		if(instance == null) {
			instance = new TaskQueue();
		}

		return instance;
	}

	public final void enqueue(Packet packet) {
		// At most 51 packets fit, because the check runs before the add: a queue of 50 still
		// accepts one. Beyond that, the listener gets error -400 and the packet is dropped.
		if(this.queue.size() > 50) {
			if(packet != null && packet.getListener() != null) {
				PacketReader reader;
				(reader = new PacketReader(packet.getResponse(), null, null)).setCode(-400);
				packet.getListener().onError(reader);
			}
		} else {
			this.queue.addElement(packet);
			if(this.worker == null) {
				this.running = false;
				this.paused = false;
				this.worker = new Thread(this);
				this.worker.start();
			}
		}
	}

	public final void resume() {
		synchronized (this) {
			this.paused = false;
			this.notifyAll();
		}
	}

	/**
	 * Fails every queued packet with -360, empties the queue, then resumes so that a paused worker
	 * does not stay waiting.
	 */
	public final void clearQueue() {
		synchronized (this.queue) {
			for(int i = 0; i < this.queue.size(); ++i) {
				Packet packet;
				if((packet = (Packet)this.queue.elementAt(i)) != null && packet.getListener() != null) {
					PacketReader reader;
					(reader = new PacketReader(packet.getResponse(), null, null)).setCode(-360);
					packet.getListener().onError(reader);
				}
			}

			this.queue.removeAllElements();
		}

		this.resume();
	}

	public final void run() {
		while(true) {
			// Waits after an auth failure until the connection resumes the queue.
			synchronized (this) {
				if (this.paused) {
					this.paused = false;
					// The flag is cleared before waiting, so each AuthException costs at most one
					// wait, and only while the connection is idle; otherwise the packet is retried
					// at once.
					if (PollingConnection.getInstance().isIdle()) {
						try {
							this.wait();
						} catch (InterruptedException e) {
						}
					}
				}
			}
			try {
				Packet packet;
				synchronized(this.queue) {
					if(this.queue.size() <= 0) {
						if(this.worker != null) {
							this.worker = null;
						}
						break;
					}

					packet = (Packet)this.queue.elementAt(0);
					this.queue.removeElementAt(0);
					if(packet == null) {
						continue;
					}
				}

				// Only packets with a sender id (a logged-in user) are sent, and an extended packet
				// (msgType 2) also needs a recipient id. Any other packet fails with -360.
				if(packet.getCount() > 0 && (packet.getOffset() != 2 || packet.getIndex() > 0)) {
					try {
						if(packet.getListener() != null) {
							ChunkStore.getInstance().store(packet.getRequestId(), packet.getId(), packet.getListener());
						}

						PollingConnection.getInstance().sendMessage(packet);
					} catch (AuthException e) {
						synchronized (this) {
							this.paused = true;
						}

						if(packet.getListener() != null) {
							ChunkStore.getInstance().remove(packet.getRequestId());
						}

						// Put back at the head so it is the next packet sent after the connection
						// starts.
						this.queue.insertElementAt(packet, 0);
						PollingConnection.getInstance().start();
					} catch (Exception e) {
						Callback listener;
						if((listener = packet.getListener()) != null) {
							ChunkStore.getInstance().remove(packet.getRequestId());
							PacketReader reader;
							(reader = new PacketReader(packet.getResponse(), null, null)).setCode(-360);
							listener.onError(reader);
						}
					}
				} else {
					Callback listener;
					if((listener = packet.getListener()) != null) {
						ChunkStore.getInstance().remove(packet.getRequestId());
						PacketReader reader;
						(reader = new PacketReader(packet.getResponse(), null, null)).setCode(-360);
						listener.onError(reader);
					}
				}
			} catch (Exception e) {
			}
		}

		if(this.worker == Thread.currentThread()) {
			this.worker = null;
		}
	}
}
