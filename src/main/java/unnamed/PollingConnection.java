/*
 * Singleton that keeps a socket to one of a list of servers, with a worker thread running connect,
 * login and packet reading, and onTick driving timers. start spawns the worker once. run opens the
 * socket, sends a plain HTTP GET and skips the reply header, logs in, then dispatches packets
 * until the stream fails or it is cancelled. onTick, called from outside, counts down read and
 * keep-alive timeouts, closing the socket to unblock the worker, and restarts it after a back-off.
 * connected, cancelled, readTimeout, idleTime and pingTimer are shared between the worker and the
 * tick caller.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class PollingConnection extends SocketClient implements NetworkConnection, Runnable {
	/**
	 * Non-null while run is active; start checks it to avoid a second thread, and run clears it on
	 * exit.
	 */
	private Thread worker = null;
	private boolean cancelled = false;
	private boolean connected = false;
	/**
	 * Milliseconds since the last received packet, or -1 to disable the idle keep-alive.
	 */
	private long idleTime;
	/**
	 * Consecutive failed attempts; after run ends it picks the entry in retryDelays.
	 */
	private byte failCount;
	private byte serverIndex;
	/**
	 * Attempts on the current server; above 2, run moves to the next server.
	 */
	private byte retryCount;
	/**
	 * -1 when no keep-alive is outstanding, otherwise milliseconds since one was sent.
	 */
	private int pingTimer;
	private int pingCounter;
	private long retryDelay;
	private long elapsed;
	/**
	 * True from start until run ends, which stops onTick from scheduling another start.
	 */
	private boolean pending;
	/**
	 * Set after an InvalidSessionKeyException so the next attempt blocks in wait until wake is called.
	 */
	private boolean waiting;
	private StateListener listener = null;
	/**
	 * Guards readTimeout between the worker and the tick caller.
	 */
	private final Object timeoutLock = new Object();
	private ChunkCallback callback;
	private static PollingConnection instance = null;
	public static String host = "";
	public static String port = "";
	/**
	 * hosts and ports are parallel: the same index gives one server's host and port.
	 */
	private static Vector hosts = new Vector();
	private static Vector ports = new Vector();
	/**
	 * Example: a run ending with failCount 3 gives index 2, so 10000 ms; failCount 0 also gives
	 * 2000 ms through Math.max.
	 */
	private static final int[] retryDelays = new int[]{2000, 5000, 10000, 20000, 30000, 60000, 60000};

	private PollingConnection() {
		idleTime = -1L;
		failCount = 0;
		retryCount = 0;
		retryDelay = 5000L;
		elapsed = 0L;
		pending = false;
		waiting = false;
		serverIndex = 0;
		pingTimer = -1;
		pingCounter = 0;
	}

	public static synchronized PollingConnection getInstance() {
		if (instance == null) {
			instance = new PollingConnection();
		}
		return instance;
	}

	public static synchronized void addHost(String h, String port) {
		// Incomplete pairs are dropped so the two vectors stay the same length.
		if (h.equals("") || port.equals("")) {
			return;
		}
		hosts.addElement(h);
		ports.addElement(port);
	}

	public static synchronized void clearHosts() {
		hosts.removeAllElements();
		ports.removeAllElements();
	}

	/**
	 * Writes host/port UTF pairs with no count, in the form loadServers reads; a write error
	 * returns the bytes written so far.
	 */
	public static byte[] serializeServers() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		try {
			for (int i = 0; i < hosts.size(); ++i) {
				d.writeUTF((String) hosts.elementAt(i));
				d.writeUTF((String) ports.elementAt(i));
			}
		} catch (Exception ignored) {
		}
		return out.toByteArray();
	}

	/**
	 * Appends to the current lists without clearing them; a final pair whose port cannot be read
	 * is not added.
	 */
	public static void loadServers(byte[] data) {
		if (data == null || data.length <= 0) {
			return;
		}
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		DataInputStream d = new DataInputStream(in);
		try {
			// reads host/port pairs until the stream runs out
			while (true) {
				String h = d.readUTF();
				String p = d.readUTF();
				hosts.addElement(h);
				ports.addElement(p);
			}
		} catch (Exception ignored) {
		}
	}

	public final void setHandler(StateListener l) {
		listener = l;
	}

	public final void start() {
		// Clears the cancel flag even when a worker is already running, so that loop continues.
		cancelled = false;
		if (worker == null) {
			pending = true;
			connected = false;
			worker = new Thread(this);
			worker.start();
		}
	}

	public final void stop() {
		cancelled = true;
		connected = false;
		idleTime = -1L;
		// close makes a blocked read fail and wake releases a waiting worker; the counters below
		// reset so the next start begins at the first server.
		close();
		wake();
		pending = false;
		elapsed = 0L;
		failCount = 0;
		retryCount = 0;
		serverIndex = 0;
		pingTimer = -1;
		pingCounter = 0;
	}

	public final boolean isIdle() {
		// True while connecting or waiting to reconnect.
		if (!connected && !cancelled) {
			return true;
		}
		return false;
	}

	public final synchronized void sendMessage(Packet request) throws IOException {
		// Not connected but not cancelled means a reconnect is expected, signalled by
		// AuthException, on which TaskQueue waits and restarts the connection; after stop it is a plain IOException.
		if (!connected) {
			if (!cancelled) {
				throw new AuthException();
			} else {
				throw new IOException("Connection not open");
			}
		} else {
			writeAll(output, request.serialize());
		}
	}

	// Also releases a worker that waits for the session to be renewed (RetryManager calls it then).
	public final void resume() {
		cancelled = false;
		wake();
	}

	public final void wake() {
		synchronized (this) {
			waiting = false;
			notifyAll();
		}
	}

	private void resetState() {
		idleTime = -1L;
		pingTimer = -1;
		pingCounter = 0;
		connected = false;
		readTimeout = Long.MAX_VALUE;
		// A time of Long.MAX_VALUE makes now minus it negative, so onTick skips that timed
		// refresh.
		MaxValues.flagOne = 0;
		MaxValues.timeOne = Long.MAX_VALUE;
		MaxValues.flagTwo = 0;
		MaxValues.timeTwo = Long.MAX_VALUE;
	}

	/**
	 * Makes at most three attempts; only an InvalidSessionKeyException sets shouldRetry, so any other failure
	 * ends the run after one attempt and onTick schedules the next.
	 */
	public final void run() {
		long connectStart = Long.MAX_VALUE;
		int attempts = 0;
		boolean shouldRetry = true;
		while (shouldRetry && attempts <= 2) {
			++attempts;
			shouldRetry = false;
			try {
				synchronized (this) {
					if (waiting) {
						waiting = false;
						try {
							this.wait();
						} catch (InterruptedException ignored) {
						}
					}
				}
				if (cancelled) {
					throw new IOException("Manual Cancel");
				} else {
					// Counted before the outcome is known; a successful login or any received
					// packet resets both counters.
					++failCount;
					++retryCount;
					String host = PollingConnection.host;
					String port = PollingConnection.port;
					if (hosts.size() > 0) {
						// switch to the next server after repeated failures
						if (retryCount > 2) {
							++serverIndex;
							retryCount = 0;
						}
						if (serverIndex >= hosts.size()) {
							serverIndex = 0;
						}
						host = (String) hosts.elementAt(serverIndex);
						port = (String) ports.elementAt(serverIndex);
					}
					resetState();
					// Each phase sets its own budget from NetworkTimeouts.getTimeout; onTick
					// subtracts 3000 per tick and calls close and wake at zero.
					readTimeout = NetworkTimeouts.getTimeout((byte) 0);
					// Kept only while connecting, so the catch block can tell a connect-phase
					// failure; once the streams open it goes back to Long.MAX_VALUE.
					connectStart = System.currentTimeMillis();
					socket = (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(host)
							.append(":").append(port).toString());
					socket.setSocketOption(SocketConnection.DELAY, 0);
					output = socket.openOutputStream();
					try {
						input = socket.openInputStream();
					} catch (IOException ex) {
						NetworkTimeouts.getInstance().setTimeout(201);
						throw new NoNetworkException();
					}
					connectStart = Long.MAX_VALUE;
					NetworkTimeouts.getInstance().setTimeout(200);
					NetworkTimeouts.detectNetworkType();
					idleTime = 0L;
					// Sends an HTTP GET over the raw socket before the binary protocol; the reply
					// is skipped, not checked.
					StringBuffer httpRequest;
					(httpRequest = new StringBuffer()).append("GET / HTTP/1.1\r\n");
					httpRequest
							.append(new StringBuffer().append("Host: ").append(host).append("\r\n").toString());
					httpRequest.append("User-Agent: Mozilla/5.0\r\n");
					httpRequest.append("\r\n");
					readTimeout = NetworkTimeouts.getTimeout((byte) 2);
					output.write(httpRequest.toString().getBytes("UTF-8"));
					output.flush();
					try {
						// skip the response header up to the blank line, reading at most 1000 bytes
						StringBuffer buf = new StringBuffer();
						// state counts a CR LF CR LF run: 1 after CR, 2 after CR LF, 3 after CR LF
						// CR, 4 at the blank line; any other byte resets it to 0.
						int state = 0;
						int readLen = 0;
						int max = 1000;
						int ch;
						while ((ch = input.read()) != -1) {
							if (state != 0 && state != 2 || ch != 13) {
								if (state != 1 && state != 3 || ch != 10) {
									state = 0;
								} else {
									++state;
								}
							} else {
								++state;
							}
							buf.append((char) ch);
							// Also stops after 1000 bytes or at end of stream; login follows in
							// every case.
							if (state == 4 || ++readLen >= max) {
								break;
							}
						}
					} catch (Exception ex) {
						Exception ie = ex;
						throw ie;
					}
					idleTime = 0L;
					readTimeout = NetworkTimeouts.getTimeout((byte) 4);
					Packet login = Packet.createHello(null);
					output.write(login.serialize());
					PacketReader reader;
					(reader = new PacketReader()).read(input);
					synchronized (timeoutLock) {
						readTimeout = Long.MAX_VALUE;
					}
					// An invalid version raises InvalidVersionException; otherwise the code must
					// be 1 and the result 0.
					if (Header.isValidVersion(reader.getVersion())) {
						if (reader.getCode() != 1) {
							throw new IOException("Invalid Authen Command");
						}
						if (reader.getResult() != 0) {
							connected = false;
							idleTime = -1L;
							// Result -1 sets session state 1 and raises InvalidSessionKeyException, so this
							// run waits and tries again.
							if (reader.getResult() == -1) {
								RetryManager.getInstance().setState(1);
								throw new InvalidSessionKeyException();
							} else {
								throw new IOException("Authen Fail");
							}
						}
						connected = true;
						// The packet queue resumes before the callback, then the first page of 30
						// offline messages is queued.
						TaskQueue.getInstance().resume();
						if (callback != null) {
							callback.onConnected();
						}
						TaskQueue.getInstance().enqueue(Packet.createKeepAlive(0L, 30, null));
						failCount = 0;
						retryCount = 0;
						while (!cancelled) {
							(reader = new PacketReader()).read(input);
							short code = reader.getCode();
							// Every received packet resets the idle and keep-alive timers.
							idleTime = 0L;
							pingTimer = -1;
							pingCounter = 0;
							synchronized (timeoutLock) {
								readTimeout = Long.MAX_VALUE;
							}
							// Code 3 ends the session; result -19 keeps the failure counters, and
							// -16 also cancels further reconnects and calls listener.resetState.
							if (code == 3) {
								if (reader.getResult() != -19) {
									failCount = 0;
									retryCount = 0;
								}
								if (reader.getResult() == -16) {
									cancelled = true;
									if (listener != null) {
										listener.resetState();
									}
								}
								break;
							}
							// Code 2 only resets the timers; every other code goes to
							// ChunkStore.
							if (code == 2) {
								failCount = 0;
								retryCount = 0;
								readTimeout = Long.MAX_VALUE;
								pingTimer = -1;
							} else {
								failCount = 0;
								retryCount = 0;
								ChunkStore.getInstance().dispatch(reader);
							}
						}
					} else {
						throw new InvalidVersionException();
					}
				}
			} catch (InvalidSessionKeyException e) {
				// The next attempt blocks in wait until wake; attempts still caps the retries at
				// three.
				synchronized (this) {
					this.waiting = true;
				}
				shouldRetry = true;
				failCount = 0;
			} catch (Exception ex) {
				long connectElapsed;
				// A failure more than timeout 0 after connectStart sets retryCount to 2, so the
				// next attempt raises it to 3 and switches server.
				if ((connectElapsed = System.currentTimeMillis()) - connectStart > NetworkTimeouts
						.getTimeout((byte) 0)) {
					retryCount = 2;
					failCount = 0;
				}
			} finally {
				// Runs after every attempt, so the socket, dispatcher and timers never outlive it.
				close();
				ChunkStore.getInstance().clear();
				resetState();
			}
		}
		// Counts past the table wrap back to its first entry.
		if (failCount > retryDelays.length) {
			failCount = 1;
		}
		retryDelay = retryDelays[Math.max(failCount - 1, 0)];
		pending = false;
		elapsed = 0L;
		// Clearing worker lets the next start create a new thread.
		worker = null;
		TaskQueue.getInstance().clearQueue();
	}

	private synchronized void sendKeepAlive() {
		Packet heartbeat = Packet.createDisconnect(null);
		if (output != null) {
			try {
				output.write(heartbeat.serialize());
				// The reply countdown starts only if the write succeeded.
				pingTimer = 0;
			} catch (IOException e) {
			}
		}
	}

	public final void checkKeepAlive() {
		// Only when connected with no keep-alive outstanding; a ping goes out on every second
		// call.
		if (pingTimer < 0 && connected) {
			++pingCounter;
			if (pingCounter >= 2) {
				pingCounter = 0;
				sendKeepAlive();
			}
		}
	}

	/**
	 * delta is ignored; every call counts as 3000 ms.
	 */
	public final void onTick(int delta) {
		long now = System.currentTimeMillis();
		// Long.MAX_VALUE means no limit; at zero or below the socket is closed to break the worker
		// out of its read.
		synchronized (timeoutLock) {
			if (readTimeout <= 0L) {
				readTimeout = Long.MAX_VALUE;
				close();
				wake();
			} else {
				readTimeout -= 3000L;
			}
		}
		if (!cancelled && !pending) {
			// Example: with retryDelay 5000, elapsed goes 0, 3000, 6000, and start fires on the
			// third tick.
			if (elapsed >= retryDelay) {
				elapsed = 0L;
				start();
			} else {
				elapsed += 3000L;
			}
		}
		if (pingTimer >= 0) {
			// With no packet received within timeout 9, the socket is closed and the worker's read
			// fails.
			if (pingTimer >= NetworkTimeouts.getTimeout((byte) 9)) {
				pingTimer = -1;
				close();
				wake();
			} else {
				pingTimer += 3000;
			}
		}
		if (idleTime >= 0L && connected) {
			// After 240000 ms without a packet, a keep-alive is sent and the idle count restarts.
			if (idleTime >= 240000L) {
				sendKeepAlive();
				idleTime = 0L;
			} else {
				idleTime += 3000L;
			}
		}
		// Each MaxValues time marks a pending refresh; 5000 ms later one request is queued and the
		// time goes back to Long.MAX_VALUE so it fires once.
		if (now - MaxValues.timeOne >= 5000L) {
			TaskQueue.getInstance().enqueue(Packet.createZero(0L, 30, null));
			MaxValues.timeOne = Long.MAX_VALUE;
		}
		if (now - MaxValues.timeThree >= 5000L) {
			TaskQueue.getInstance().enqueue(Packet.createKeepAlive(0L, 30, null));
			MaxValues.timeThree = Long.MAX_VALUE;
		}
		if (now - MaxValues.timeTwo >= 5000L) {
			TaskQueue.getInstance().enqueue(Packet.createReset(30, null));
			MaxValues.timeTwo = Long.MAX_VALUE;
		}
	}

	public final void setCallback(ChunkCallback c) {
		callback = c;
	}

	public static boolean hostsEmpty() {
		// True when either list is empty.
		if (!hosts.isEmpty() && !ports.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
}
