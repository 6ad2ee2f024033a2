package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final public class Cache extends SocketClient implements NetworkConnection, Runnable{ 
	public static String host = ""; 
	public static String port = ""; 
	private static Vector hosts = new Vector();
	private static Vector ports = new Vector();
	private Thread worker = null;
	private boolean cancelled = false; 
	private volatile boolean connected = false;
	private Vector listeners = new Vector();
	private static Cache instance = null;
	private int score = 0;
	private Cache()
	{
		this.requests = new LongHashMap(); 
		this.idMap = new TaskPool();
		this.lastSweepTime = 0; 
		this.hostIndex = 0; 
		this.retryCount = 0;
		this.sleepRequested = false;
		this.callback = null; 
	} 
	public static synchronized void addHost(String host, String port)
	{
		if (host.equals("") || port.equals(""))
		{
			return;
		}
		Cache.hosts.addElement(host);
		Cache.ports.addElement(port);
	}
	public static synchronized void clearHosts()
	{
		Cache.hosts.removeAllElements();
		Cache.ports.removeAllElements();
	}
	public static byte[] serializeHosts()
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteArrayOutputStream);
		try
		{
			for (int i = 0; i < Cache.hosts.size(); i++)
			{
				dataStream.writeUTF((String) Cache.hosts.elementAt(i));
				dataStream.writeUTF((String) Cache.ports.elementAt(i));
			}
		}
		catch (Exception e)
		{
		}
		return byteArrayOutputStream.toByteArray();
	}
	public static void loadHosts(byte[] data)
	{
		String host;
		String port;
		if (data == null || data.length <= 0)
		{
			return;
		}
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
		DataInputStream dataStream = new DataInputStream(byteArrayInputStream);
		try
		{
			while (true)
			{
				host = dataStream.readUTF();
				port = dataStream.readUTF();
				hosts.addElement(host);
				ports.addElement(port);
			}
		}
		catch (Exception ex)
		{
		}
	}
	public static synchronized Cache getInstance()
	{
		if (instance == null)
		{
			instance = new Cache();
		} 
		return instance;
	}
	private StateListener callback; 
	final public void setCallback(StateListener callback)
	{
		this.callback = callback;
	}
	final boolean isConnected()
	{
		return this.connected;
	}
	final public void addListener(ChunkCallback listener)
	{
		this.listeners.addElement(listener);
	}
	final public void resume()
	{
		this.cancelled = false;
	}
	final public void start()
	{
		this.cancelled = false;
		if (this.worker == null)
		{
			this.connected = false;
			this.worker = new Thread(this);
			this.worker.start();
		}
	}
	final public void stop()
	{
		this.cancelled = true;
		this.resetConnection();
		this.close();
		this.wakeUp();
		this.hostIndex = 0;
		this.retryCount = 0;
	}
	private void resetConnection()
	{
		this.connected = false;
		this.score = 0;
		this.requests.clear();
		this.readTimeout = Long.MAX_VALUE;
	}
	final public boolean isIdle()
	{
		if (this.connected || this.cancelled)
		{
			return false;
		}
		return true;
	}
	final public void wakeUp()
	{
		synchronized (this)
		{
			this.sleepRequested = false;
			this.notifyAll();
		}
	}
	synchronized final public void sendPacket(Packet packet) throws IOException
	{
		if (!this.connected)
		{
			if (!this.cancelled)
			{
				throw new AuthException();
			}
			else
			{
				throw new IOException("Connection Stop By Cancel");
			}
		}
		byte[] packetBytes = packet.serialize();
		writeAll(this.output, packetBytes);
   }
	/**
	 * Sends one upload chunk inside the send window: the bytes of requests not yet answered may
	 * total less than 133120, and a larger single chunk goes only into an empty window. A full
	 * window throws QueueFullException. A sent request keeps its size in the request table until
	 * its reply or the 10 s expiry in the sweep gives the bytes back. Without a connection
	 * NetworkException is thrown, after starting the worker unless the socket was stopped.
	 */
	synchronized final public void submit(Packet packet) throws IOException, QueueFullException
	{
		if (!this.connected)
		{
			if (!this.cancelled)
			{
				this.start();
			}
			throw new NetworkException();
		}
		byte[] packetBytes = packet.serialize();
		synchronized (this.requests)
		{
		if (this.score + packetBytes.length < 133120 || (this.score == 0 && packetBytes.length >= 133120))
		{
			this.score += packetBytes.length;
		}
		else
		{
			throw new QueueFullException();
		}
		}
		try
		{
			writeAll(this.output, packetBytes);
		}
		catch (IOException ex)
		{
			synchronized (this.requests)
			{
			this.score -= packetBytes.length;
			if (this.score < 0)
			{
				this.score = 0;
			}
			}
			throw ex;
		}
		synchronized (this.requests)
		{
		this.requests.put(packet.getId(), new PendingRequest(System.currentTimeMillis(), packetBytes.length));
		}
	}
    private long lastSweepTime;
    private LongHashMap requests;
    private TaskPool idMap;
    private byte hostIndex;
    private byte retryCount;
    private boolean sleepRequested;
	public void run()
	{
		long connectionStartTime = Long.MAX_VALUE;
		boolean shouldReconnect = true;
		int maxRetryCount = 2;
		int currentRetry = 0; 
		while (shouldReconnect && (currentRetry <= maxRetryCount))
		{
			currentRetry++;
			shouldReconnect = false;
			try
			{
				synchronized (this)
				{
					if (this.sleepRequested)
					{
						this.sleepRequested = false;
						try
						{
							this.wait();
						}
						catch (InterruptedException ex)
						{
						}
					}
				}
				if (this.cancelled)
				{
					throw new IOException("Manual Cancel");
				}
				this.retryCount++;
				String currentHost = Cache.host;
				String currentPort = Cache.port;
				if (Cache.hosts.size()> 0)
				{
					if (this.retryCount > 2)
					{
						hostIndex++;
						retryCount = 0;
					}
					if (hostIndex >= hosts.size())
					{
						hostIndex = 0;
					} 
					currentHost = (String) Cache.hosts.elementAt(hostIndex);
					currentPort = (String) Cache.ports.elementAt(hostIndex);
				}
				this.resetConnection(); 
				this.readTimeout = NetworkTimeouts.getTimeout((byte) 1);
				connectionStartTime = System.currentTimeMillis();
				this.socket = (SocketConnection) Connector.open("socket://" + currentHost + ":" + currentPort);
				this.socket.setSocketOption(SocketConnection.DELAY, 0);
				this.socket.setSocketOption(SocketConnection.SNDBUF, 1024 * 128);
				this.output = this.socket.openOutputStream();
				try
				{
					this.input = this.socket.openInputStream();
				}
				catch (IOException ex2)
				{
					NetworkTimeouts.getInstance().setTimeout(201);
					throw new ConnectException();
				}
				connectionStartTime = Long.MAX_VALUE;
				NetworkTimeouts.getInstance().setTimeout(200);
				NetworkTimeouts.detectNetworkType();
				StringBuffer httpPacket = new StringBuffer();
				httpPacket.append("GET / HTTP/1.1\r\n");
				httpPacket.append("Host: " + currentHost + "\r\n");
				httpPacket.append("User-Agent: Mozilla/5.0\r\n");
				httpPacket.append("\r\n");
				this.readTimeout = NetworkTimeouts.getTimeout((byte) 3);
				this.output.write(httpPacket.toString().getBytes("UTF-8")); 
				this.output.flush(); 
				try
				{
					// read the response header up to the blank line, at most 1000 bytes
					StringBuffer httpResponse = new StringBuffer();
					int state = 0;
					int b;
					int bytesRead = 0;
					while ((b = this.input.read()) != -1)
					{
						if ((state == 0 || state == 2) && b == '\r') 
						{
							state++;
						}
						else if ((state == 1 || state == 3) && b == '\n') 
						{
							state++;
						}
						else
						{
							state = 0;
						} 
						httpResponse.append((char) b);
						if (state == 4)
						{
							break;
						}
						bytesRead++;
						if (bytesRead >= 1000)
						{
							break;
						}
					}
				}
				catch (Exception ex3)
				{
					throw ex3;
				}
				this.readTimeout = NetworkTimeouts.getTimeout((byte) 5);
				Packet handshakePacket = Packet.createHello(null);
				this.output.write(handshakePacket.serialize()); 
				PacketReader handshakeReader = new PacketReader(); 
				handshakeReader.read(input);
				readTimeout = Long.MAX_VALUE; 
				if (!Header.isValidVersion(handshakeReader.getVersion()))throw new InvalidVersionException(); 
				if (handshakeReader.getCommand() != 1) 
				{
					throw new IOException("Invalid Authen Command"); 
				}
				if (handshakeReader.getResult() != 0) 
				{
					connected = false; 
					if (handshakeReader.getResult() == -1)
					{ 
						RetryManager.getInstance().setState(1); 
						throw new InvalidSessionKeyException();
					}
					else
					{
						throw new IOException("Authen Fail");
					}
				}
				else
				{
					connected = true; 
					notifyConnected(); 
					NetworkTimeouts.getInstance().reset();
					retryCount = 0; 
					while (!cancelled)
					{ 
						PacketReader packetReader = new PacketReader();
						packetReader.read(this.input); 
						short packetCommand = packetReader.getCommand();
						retryCount = 0;
						readTimeout = Long.MAX_VALUE; 
						if (packetCommand == 3)
						{ 
							int messageError = packetReader.getResult();
							if (messageError != -19)
							{
								retryCount = 0;
							}
							if (messageError == -16)
							{
								cancelled = true;
								if (callback != null)
								{
									callback.resetState();
								}
							}
							break;
						}
						else if (packetCommand != 2)
						{
							if (this.requests.containsKey(packetReader.getId()))
							{
								synchronized (this.requests)
								{
								PendingRequest currentRequest = (PendingRequest) this.requests.remove(packetReader.getId());
								if (currentRequest != null)
								{
									score -= currentRequest.getSize();
									if (score < 0)
									{
										score = 0;
									}
								}
								}
								FileChunkLoader.resumeWorkers();
							}
							IncomingRouter.getInstance().accept(packetReader);
						}
					}
				}
			}
			catch (InvalidSessionKeyException ex6)
			{
				synchronized (this)
				{
					this.sleepRequested = true;
					shouldReconnect = true;
				}
			}
			catch (Exception ex5)
			{
				long currentTime = System.currentTimeMillis();
				if (currentTime - connectionStartTime > NetworkTimeouts.getTimeout((byte) 1))
				{
					retryCount = 2;
				}
			}
			finally
			{
				this.close();
				IncomingRouter.getInstance().clear();
				this.resetConnection();
			}
		}
		this.notifyDisconnected();
		this.worker = null;
		NetworkTimeouts.getInstance().stop();
		NetworkTimeouts.getInstance().reset();
	}
	private void notifyDisconnected()
	{
		synchronized (this.listeners)
		{
			for (int i = 0; i < this.listeners.size(); i++)
			{
				ChunkCallback listener = (ChunkCallback) this.listeners.elementAt(i);
				if (listener != null)
				{
					try
					{
						listener.onDisconnected();
					}
					catch (Exception e)
					{
					}
				}
			}
			this.listeners.removeAllElements();
		}
	}
	private void notifyConnected()
	{
		synchronized (this.listeners)
		{
			for (int i = 0; i < this.listeners.size(); i++)
			{
				ChunkCallback listener = (ChunkCallback) this.listeners.elementAt(i);
				if (listener != null)
				{
					try
					{
						listener.onConnected();
					}
					catch (Exception e)
					{
					}
				}
			}
			this.listeners.removeAllElements();
		}
	}
	final public void onTick(int i)
	{
		if (this.readTimeout <= 0)
		{
			this.readTimeout = Long.MAX_VALUE;
			this.close();
			this.wakeUp();
		}
		else
		{
			this.readTimeout -= 3000;
		}
		long currentTime = System.currentTimeMillis();
		if (((currentTime - this.lastSweepTime) < 10000))
		{
			return;
		}
		this.lastSweepTime = currentTime;
		synchronized (this.requests)
		{
			if (this.requests.size() > 0)
			{
				LongList expiredKeys = new LongList();
				HashEntryIterator iterator = this.requests.keys();
				while (iterator.hasMoreElements())
				{
					long key = iterator.nextKey();
					PendingRequest request = (PendingRequest) this.requests.get(key);
					if (request == null)
					{
						continue;
					}
					if (currentTime - request.getTime() >= 10000)
					{
						score -= request.getSize();
						if (score < 0)
						{
							score = 0;
						}
						expiredKeys.add(key);
					}
				}
				for (int i2 = 0; i2 < expiredKeys.size(); i2++)
				{
					this.requests.remove(expiredKeys.get(i2));
				}
				if (expiredKeys.size() > 0)
				{
					FileChunkLoader.resumeWorkers();
				}
			}
			else
			{
				this.score = 0;
			}
		}
	}
	// true when no host or no port is stored
	public static boolean hasHosts()
	{
		if (!Cache.hosts.isEmpty() && !Cache.ports.isEmpty())
		{
			return false;
		}
		return true;
	}
	final public int getOrCreateId(long id)
	{
		int existingId;
		if (id != -1)
		{
			existingId = this.idMap.get(id);
			if (existingId != Integer.MIN_VALUE)
			{
				return existingId;
			}
		}
		Random random = new Random();
		int newId = random.nextInt(0x7FFFFFFF); 
		this.idMap.put(id, newId);
		return newId;
	}
	final public void releaseId(long id)
	{
		this.idMap.remove(id);
	}
}
