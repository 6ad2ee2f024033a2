package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * The chat socket. A worker thread connects to host:port (or to the next of the servers the
 * login gave, after repeated failures there), sends a plain HTTP GET and skips the reply header,
 * logs in with the hello packet, then hands every packet it reads to ChunkStore until the server
 * closes the session or the stream fails. TaskQueue sends through sendMessage. onTick, every 3
 * seconds from AppController's poll timer, counts down the read timeouts (closing the socket to
 * unblock the worker), restarts the worker after a growing back-off, sends a keep-alive after
 * 240 seconds without a packet, and asks for the next page of offline messages 5 seconds after a
 * full page came (PacketReader stamps the times in MaxValues).
 */
public final class PollingConnection extends SocketClient implements NetworkConnection, Runnable {
	public static String host = "";
	public static String port = "";
	private static Vector hosts = new Vector();
	private static Vector ports = new Vector();
	private static PollingConnection instance = null;
	private static final int[] retryDelays = new int[]{2000, 5000, 10000, 20000, 30000, 60000, 60000};
	private Thread worker = null;
	private boolean cancelled = false;
	private boolean connected = false;
	private boolean pending = false;
	private boolean waiting = false;
	private long idleTime = -1L;
	private int pingTimer = -1;
	private byte failCount = 0;
	private byte retryCount = 0;
	private byte hostIndex = 0;
	private long retryDelay = 5000L;
	private long elapsed = 0L;
	private StateListener handler = null;

	private PollingConnection() {
	}

	public static synchronized PollingConnection getInstance() {
		if (instance == null) {
			instance = new PollingConnection();
		}
		return instance;
	}

	public static synchronized void addHost(String host, String port) {
		// An incomplete pair is dropped so the two lists stay the same length.
		if (host.equals("") || port.equals("")) {
			return;
		}
		hosts.addElement(host);
		ports.addElement(port);
	}

	public static synchronized void clearHosts() {
		hosts.removeAllElements();
		ports.removeAllElements();
	}

	// true when no host or no port is stored
	public static boolean hostsEmpty() {
		return hosts.isEmpty() || ports.isEmpty();
	}

	public final void setHandler(StateListener handler) {
		this.handler = handler;
	}

	// Also releases a worker that waits for the session to be renewed (RetryManager calls it then).
	public final void resume() {
		this.cancelled = false;
		this.wakeUp();
	}

	public final void start() {
		this.cancelled = false;
		if (this.worker == null) {
			this.pending = true;
			this.connected = false;
			this.worker = new Thread(this);
			this.worker.start();
		}
	}

	public final void stop() {
		this.cancelled = true;
		this.resetState();
		this.close();
		this.wakeUp();
		this.pending = false;
		this.elapsed = 0L;
		this.failCount = 0;
		this.retryCount = 0;
		this.hostIndex = 0;
	}

	// True while connecting or waiting to reconnect.
	public final boolean isIdle() {
		return !this.connected && !this.cancelled;
	}

	private void wakeUp() {
		synchronized (this) {
			this.waiting = false;
			this.notifyAll();
		}
	}

	/**
	 * Not connected but not stopped means a reconnect is coming: AuthException, on which TaskQueue
	 * waits and restarts the connection. After stop it is a plain IOException.
	 */
	public final synchronized void sendMessage(Packet packet) throws IOException {
		if (!this.connected) {
			if (!this.cancelled) {
				throw new AuthException();
			}
			throw new IOException("Connection Stop By Cancel");
		}
		writeAll(this.output, packet.serialize());
	}

	private void resetState() {
		this.connected = false;
		this.idleTime = -1L;
		this.pingTimer = -1;
		this.readTimeout = Long.MAX_VALUE;
		MaxValues.flagOne = 0;
		MaxValues.timeOne = Long.MAX_VALUE;
		MaxValues.flagTwo = 0;
		MaxValues.timeTwo = Long.MAX_VALUE;
	}

	/**
	 * At most three attempts; only an expired session (which waits for wakeUp) retries at once,
	 * any other failure ends the run and onTick starts the next after the back-off.
	 */
	public final void run() {
		long connectStart = Long.MAX_VALUE;
		int attempts = 0;
		boolean retry = true;
		while (retry && attempts <= 2) {
			++attempts;
			retry = false;
			try {
				synchronized (this) {
					if (this.waiting) {
						this.waiting = false;
						try {
							this.wait();
						} catch (InterruptedException ignored) {
						}
					}
				}
				if (this.cancelled) {
					throw new IOException("Manual Cancel");
				}
				++this.failCount;
				++this.retryCount;
				String currentHost = host;
				String currentPort = port;
				if (hosts.size() > 0) {
					if (this.retryCount > 2) {
						++this.hostIndex;
						this.retryCount = 0;
					}
					if (this.hostIndex >= hosts.size()) {
						this.hostIndex = 0;
					}
					currentHost = (String) hosts.elementAt(this.hostIndex);
					currentPort = (String) ports.elementAt(this.hostIndex);
				}
				this.resetState();
				this.readTimeout = NetworkTimeouts.getTimeout((byte) 0);
				connectStart = System.currentTimeMillis();
				this.socket = (SocketConnection) Connector.open("socket://" + currentHost + ":" + currentPort);
				this.socket.setSocketOption(SocketConnection.DELAY, 0);
				this.output = this.socket.openOutputStream();
				try {
					this.input = this.socket.openInputStream();
				} catch (IOException e) {
					NetworkTimeouts.getInstance().setTimeout(201);
					throw new ConnectException();
				}
				connectStart = Long.MAX_VALUE;
				NetworkTimeouts.getInstance().setTimeout(200);
				NetworkTimeouts.detectNetworkType();
				this.idleTime = 0L;
				StringBuffer request = new StringBuffer();
				request.append("GET / HTTP/1.1\r\n");
				request.append("Host: " + currentHost + "\r\n");
				request.append("User-Agent: Mozilla/5.0\r\n");
				request.append("\r\n");
				this.readTimeout = NetworkTimeouts.getTimeout((byte) 2);
				this.output.write(request.toString().getBytes("UTF-8"));
				this.output.flush();
				// skip the reply header up to the blank line, at most 1000 bytes
				int state = 0;
				int count = 0;
				int b;
				while ((b = this.input.read()) != -1) {
					if ((state == 0 || state == 2) && b == '\r') {
						state++;
					} else if ((state == 1 || state == 3) && b == '\n') {
						state++;
					} else {
						state = 0;
					}
					if (state == 4 || ++count >= 1000) {
						break;
					}
				}
				this.readTimeout = NetworkTimeouts.getTimeout((byte) 4);
				this.output.write(Packet.createHello(null).serialize());
				this.output.flush();
				PacketReader reader = new PacketReader();
				reader.read(this.input);
				this.readTimeout = Long.MAX_VALUE;
				if (!Header.isValidVersion(reader.getVersion())) {
					throw new InvalidVersionException();
				}
				if (reader.getCommand() != 1) {
					throw new IOException("Invalid Authen Command");
				}
				if (reader.getResult() != 0) {
					// -1 is an expired session: the next attempt waits until the session is renewed.
					if (reader.getResult() == -1) {
						RetryManager.getInstance().setState(1);
						throw new InvalidSessionKeyException();
					}
					throw new IOException("Authen Fail");
				}
				this.connected = true;
				this.failCount = 0;
				this.retryCount = 0;
				TaskQueue.getInstance().resume();
				// the first page of offline messages
				TaskQueue.getInstance().enqueue(Packet.createKeepAlive(0L, 30, null));
				while (!this.cancelled) {
					reader = new PacketReader();
					reader.read(this.input);
					short command = reader.getCommand();
					this.idleTime = 0L;
					this.pingTimer = -1;
					this.failCount = 0;
					this.retryCount = 0;
					// 3 closes the session: -16 (logged in elsewhere) also stops reconnecting.
					if (command == 3) {
						if (reader.getResult() == -16) {
							this.cancelled = true;
							if (this.handler != null) {
								this.handler.resetState();
							}
						}
						break;
					}
					// 2 is the keep-alive answer
					if (command != 2) {
						ChunkStore.getInstance().dispatch(reader);
					}
				}
			} catch (InvalidSessionKeyException e) {
				synchronized (this) {
					this.waiting = true;
				}
				retry = true;
				this.failCount = 0;
			} catch (Exception e) {
				// A failure long after the connect began moves the next attempt to the next server.
				if (System.currentTimeMillis() - connectStart > NetworkTimeouts.getTimeout((byte) 0)) {
					this.retryCount = 2;
					this.failCount = 0;
				}
			} finally {
				this.close();
				ChunkStore.getInstance().clear();
				this.resetState();
			}
		}
		if (this.failCount > retryDelays.length) {
			this.failCount = 1;
		}
		this.retryDelay = retryDelays[Math.max(this.failCount - 1, 0)];
		this.pending = false;
		this.elapsed = 0L;
		this.worker = null;
		TaskQueue.getInstance().clearQueue();
	}

	private void sendKeepAlive() {
		if (this.output != null) {
			try {
				this.output.write(Packet.createDisconnect(null).serialize());
				this.output.flush();
				this.pingTimer = 0;
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Every call counts as 3000 ms.
	 */
	public final void onTick(int delta) {
		long now = System.currentTimeMillis();
		if (this.readTimeout <= 0L) {
			this.readTimeout = Long.MAX_VALUE;
			this.close();
			this.wakeUp();
		} else {
			this.readTimeout -= 3000L;
		}
		if (!this.cancelled && !this.pending) {
			if (this.elapsed >= this.retryDelay) {
				this.elapsed = 0L;
				this.start();
			} else {
				this.elapsed += 3000L;
			}
		}
		// No answer to the keep-alive in time: the socket is closed and the worker's read fails.
		if (this.pingTimer >= 0) {
			if (this.pingTimer >= NetworkTimeouts.getTimeout((byte) 9)) {
				this.pingTimer = -1;
				this.close();
				this.wakeUp();
			} else {
				this.pingTimer += 3000;
			}
		}
		if (this.idleTime >= 0L && this.connected) {
			if (this.idleTime >= 240000L) {
				this.sendKeepAlive();
				this.idleTime = 0L;
			} else {
				this.idleTime += 3000L;
			}
		}
		// the next pages of offline messages: group (224), channel (602), one-to-one (121)
		if (now - MaxValues.timeOne >= 5000L) {
			TaskQueue.getInstance().enqueue(Packet.createZero(0L, 30, null));
			MaxValues.timeOne = Long.MAX_VALUE;
		}
		if (now - MaxValues.timeTwo >= 5000L) {
			TaskQueue.getInstance().enqueue(Packet.createReset(30, null));
			MaxValues.timeTwo = Long.MAX_VALUE;
		}
		if (now - MaxValues.timeThree >= 5000L) {
			TaskQueue.getInstance().enqueue(Packet.createKeepAlive(0L, 30, null));
			MaxValues.timeThree = Long.MAX_VALUE;
		}
	}
}
