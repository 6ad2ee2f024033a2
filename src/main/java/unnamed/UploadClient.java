package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class UploadClient extends BaseService implements
	SelectListener,
	Runnable {

    public static String host = "";

    public static String port = "";

    private static Vector hosts = new Vector();

    private static Vector ports = new Vector();

    private Thread thread = null;

    private boolean stopRequested = false;

    private boolean connected = false;

    private long authTimer = -1;

    private byte hostIndex = 0;

    private byte retryCount = 0;

    private Vector listeners = new Vector();

    private static UploadClient instance = null;

    private int sendBufferBytes = 0;

    private LongHashtable pendingUploads = new LongHashtable();

    private long lastExpiryCheck = 0;

    private long expireTime = 0;

    private UploadClient() {
    }

    public static synchronized void addEndpoint(String host, String port) {
        if (!host.equals("") && !port.equals("")) {
            hosts.addElement(host);
            ports.addElement(port);
        }
    }

    public static synchronized void clearEndpoints() {
        hosts.removeAllElements();
        ports.removeAllElements();
    }

    public static byte[] serializeEndpoints() {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(byteOut);
        try {
            for (int i = 0; i < hosts.size(); i++) {
                dataOut.writeUTF((String) hosts.elementAt(i));
                dataOut.writeUTF((String) ports.elementAt(i));
            }
        } catch (Exception e) {
        }
        return byteOut.toByteArray();
    }

    public static void loadEndpoints(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        DataInputStream dataIn = new DataInputStream(byteIn);
        try {
            while (true) {
                String host = dataIn.readUTF();
                String port = dataIn.readUTF();
                hosts.addElement(host);
                ports.addElement(port);
            }
        } catch (Exception e) {
        }
    }

    public static synchronized UploadClient getInstance() {
        if (instance == null) {
            instance = new UploadClient();
            SessionManager.getInstance().registerListener(instance);
        }
        return instance;
    }

    public final void addListener(ConnectionListener listener) {
        listeners.addElement(listener);
    }

    public final void start() {
        stopRequested = false;
        if (thread == null) {
            connected = false;
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void disconnect() {
        stopRequested = true;
        resetState();
        closeConnection();
        hostIndex = 0;
        retryCount = 0;
        expireTime = 0;
    }

    public final void closeConnection() {
        FileUtils.closeInputStream(inputStream);
        inputStream = null;
        FileUtils.closeOutputStream(outputStream);
        outputStream = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;
        }
    }

    private void resetState() {
        connected = false;
        authTimer = -1;
        sendBufferBytes = 0;
        pendingUploads.clear();
    }

    public final synchronized void send(NetRequest request) throws
	    IOException,
	    NetworkException,
	    BufferFullException {
        if (!connected) {
            if (thread == null && !stopRequested) {
                thread = new Thread(this);
                thread.start();
            }
            throw new NetworkException();
        }

        new StringBuffer().append("> Request: ").append(request.getParams().toString()).toString();

        final byte[] data = request.toBytes();
        // A request is admitted while the running total stays under 133120 bytes; a single request
        // of 133120 bytes or more is admitted only into an empty buffer, so an oversized request
        // can still go out alone.
        synchronized (pendingUploads) {
            if (sendBufferBytes + data.length < 133120 || (sendBufferBytes == 0 && data.length >= 133120)) {
                sendBufferBytes += data.length;
            } else {
                new StringBuffer().append("> SNDBUF full: ").append(sendBufferBytes).toString();
                throw new BufferFullException();
            }
        }

        try {
            writeBytes(outputStream, data);
        } catch (IOException e) {
            // The bytes were counted before the write, so a failed write takes them back off,
            // clamped at zero.
            synchronized (pendingUploads) {
                sendBufferBytes -= data.length;
                new StringBuffer().append("> reset SNDBUF: ").append(sendBufferBytes).toString();
                if (sendBufferBytes < 0) {
                    sendBufferBytes = 0;
                }
            }
            throw e;
        }

        new StringBuffer().append("> SNDBUF inc: ").append(sendBufferBytes).toString();

        final long now;
        // Expiry times are spaced at least 10 s apart: if the last one is more than 10 s old it
        // restarts at now, otherwise it moves 10 s further, e.g. three quick sends get now, now+10
        // s, now+20 s.
        if ((now = System.currentTimeMillis()) - expireTime > 10000) {
            expireTime = now;
        } else {
            expireTime += 10000;
        }
        new StringBuffer().append("> Expired: ").append(TimeUtils.format(expireTime, "dd-HH:mm:ss")).append(" - distance: ").append(TimeUtils.formatDuration((expireTime - now) / 1000, true)).toString();
        // The entry records the byte count so a reply or expiry can release exactly what this send
        // added.
        synchronized (pendingUploads) {
            pendingUploads.put(request.getId(), new PhotoRef(this, expireTime, data.length, request.getId()));
        }
    }

    public final void run() {
        long startTime = System.currentTimeMillis();
        try {
            Response response;
            // Each connection attempt counts here; a successful authentication or any later
            // response resets it to zero.
            retryCount++;
            String host = UploadClient.host;
            String port = UploadClient.port;
            if (hosts.size() > 0) {
                // After more than two attempts on one endpoint the next endpoint is tried,
                // wrapping to the first past the end.
                if (retryCount > 2) {
                    hostIndex++;
                    retryCount = 0;
                }
                if (hostIndex >= hosts.size()) {
                    hostIndex = 0;
                }
                host = (String) hosts.elementAt(hostIndex);
                port = (String) ports.elementAt(hostIndex);
            }
            // Clears counters and pending entries left from the previous connection before opening
            // a new one.
            resetState();
            long openStart = System.currentTimeMillis();
            new StringBuffer().append("> Open Upload: ").append(TimeUtils.format(openStart, "dd-HH:mm:ss")).toString();
            socket = (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(host).append(":").append(port).toString());
            // Once the socket is open, the error handler's 30 s timeout check can no longer
            // trigger, because startTime is now the largest long.
            startTime = Long.MAX_VALUE;
            socket.setSocketOption(SocketConnection.DELAY, 0);
            socket.setSocketOption(SocketConnection.SNDBUF, 133120);
            new StringBuffer().append("> Socket SNDBUF: ").append(socket.getSocketOption(SocketConnection.SNDBUF)).toString();
            new StringBuffer().append("> Socket RCVBUF: ").append(socket.getSocketOption(SocketConnection.RCVBUF)).toString();
            long openEnd = System.currentTimeMillis();
            new StringBuffer().append("> Open Upload Time: ").append(openEnd - openStart).toString();
            outputStream = socket.openOutputStream();

            try {
                inputStream = socket.openInputStream();
            } catch (IOException e) {
                Prefs.getInstance().setLimit(201);
                throw new ConnectException();
            }

            Prefs.getInstance().setLimit(200);
            // From here on onSelected counts time toward the 20 s authentication timeout.
            authTimer = 0;
            StringBuffer requestBuffer;
            (requestBuffer = new StringBuffer()).append("GET / HTTP/1.1\r\n");
            requestBuffer.append(new StringBuffer().append("Host: ").append(host).append("\r\n").toString());
            requestBuffer.append("User-Agent: Mozilla/5.0\r\n");
            requestBuffer.append("\r\n");
            outputStream.write(requestBuffer.toString().getBytes("UTF-8"));
            outputStream.flush();
            StringBuffer responseBuffer = new StringBuffer();
            int state = 0;
            int count = 0;
            int read;
            // read the HTTP header up to the blank line, at most 1000 bytes
            while ((read = inputStream.read()) != -1) {
                // Tracks the sequence CR LF CR LF: state reaches 4 only on the blank line ending
                // the header; any other byte resets it.
                if ((state == 0 || state == 2) && read == 13) {
                    state++;
                } else if ((state == 1 || state == 3) && read == 10) {
                    state++;
                } else {
                    state = 0;
                }
                responseBuffer.append((char) read);
                if (state == 4 || ++count >= 1000) {
                    break;
                }
            }
            authTimer = 0;
            new StringBuffer().append("HTTP Response:").append(responseBuffer.toString()).toString();
            NetRequest authRequest = NetRequest.buildAuthRequest(null);
            new StringBuffer().append(" Authen: ").append(authRequest.getParams().toString()).toString();
            outputStream.write(authRequest.toBytes());
            outputStream.flush();

            //	Authen
            (response = new Response()).readFrom(inputStream);
            short type = response.getType();
            authTimer = 0;
            // Type 1 is treated as the authentication reply; status 0 means connected, any other
            // status closes the socket, and -1 also sets the session state.
            if (type == 1) {
                if (response.getStatus() != 0) {
                    connected = false;
                    closeConnection();
                    if (response.getStatus() == -1) {
                        Session2.getInstance().setState(1);
                    }
                } else {
                    connected = true;
                    retryCount = 0;
                    notifyStarted();
                    RequestQueue.getInstance().resume();
                }
            }

            while (!stopRequested) {
                (response = new Response()).readFrom(inputStream);
                type = response.getType();
                authTimer = 0;
                retryCount = 0;
                // Responses of type 2 are skipped; any other response releases its pending upload,
                // if one exists, and is dispatched.
                if (type != 2) {
                    synchronized (pendingUploads) {
                        if (pendingUploads.containsKey(response.getId())) {
                            PhotoRef ref;
                            if ((ref = (PhotoRef) pendingUploads.remove(response.getId())) != null) {
                                // getIndex holds the byte count stored at send time, so the buffer
                                // total shrinks by that request's size.
                                sendBufferBytes -= ref.getIndex();
                                new StringBuffer().append("> release: ").append(sendBufferBytes).toString();
                                if (sendBufferBytes < 0) {
                                    sendBufferBytes = 0;
                                }
                            }
                            new StringBuffer().append("> Upload WAKE id: ").append(response.getId()).append(" - ").append(TimeUtils.format(System.currentTimeMillis(), "HH:mm:ss:zzz")).toString();
                            ChunkUploader.wakeUploaders();
                        }
                    }
                    ConnectionManager.getInstance().dispatch(response);
                }
            }
        } catch (Exception e) {
            long errorTime = System.currentTimeMillis();
            new StringBuffer().append("Upload Error: ").append(e.toString()).append(" time: ").append(TimeUtils.format(System.currentTimeMillis(), "dd-HH:mm:ss")).toString();
            // A failure more than 30 s after the start, which can only happen before the socket
            // opened, sets retryCount to 2 so the next run moves to the next endpoint.
            if (errorTime - startTime > 30000) {
                retryCount = 2;
                new StringBuffer().append("> Upload Time out Detect - ").append(TimeUtils.format(errorTime, "dd-HH:mm:ss")).toString();
            }
        } finally {
            closeConnection();
        }
        // Cleanup runs after every exit, normal or failed; thread is cleared so send or start can
        // create a new one.
        ConnectionManager.getInstance().clear();
        resetState();
        notifyStopped();
        thread = null;
        RequestQueue.getInstance().clearQueue();
        RequestQueue.getInstance().resume();
        new StringBuffer().append("> Upload Stop ").append(TimeUtils.format(System.currentTimeMillis(), "dd-HH:mm:ss")).toString();
    }

    private void notifyStopped() {
        synchronized (listeners) {
            ConnectionListener listener;
            for (int i = 0; i < listeners.size(); i++) {
                if ((listener = (ConnectionListener) listeners.elementAt(i)) != null) {
                    listener.onStopped();
                }
            }
            // Listeners are notified once and then dropped; they must register again for the next
            // event.
            listeners.removeAllElements();
        }
    }

    private void notifyStarted() {
        synchronized (listeners) {
            ConnectionListener listener;
            for (int i = 0; i < listeners.size(); i++) {
                if ((listener = (ConnectionListener) listeners.elementAt(i)) != null) {
                    listener.onStarted();
                }
            }
            listeners.removeAllElements();
        }
    }

    private void checkExpiredUploads() {
        long now;
        // Runs at most once every 10 s however often onSelected is called.
        if ((now = System.currentTimeMillis()) - lastExpiryCheck < 10000) {
            return;
        }
        new StringBuffer().append("> Check Exprire Upload: ").append(pendingUploads.size()).append(" - ").append(TimeUtils.format(now, "HH:mm:ss")).append(" - ").append(sendBufferBytes).toString();
        lastExpiryCheck = now;
        LongVector expired = new LongVector();
        synchronized (pendingUploads) {
            if (pendingUploads.size() > 0) {
                PhotoRef ref;
                long key;
                HashtableEnumerator keys = pendingUploads.keys();
                while (keys.hasMoreElements()) {
                    // An entry counts as expired once its scheduled time is 10 s or more in the
                    // past; its bytes are released as if answered.
                    if ((ref = (PhotoRef) pendingUploads.get(key = keys.nextHash())) != null && now - ref.getTime() >= 10000) {
                        new StringBuffer().append("> SNDBUF Expired: ").append(key).append(" - ").append(sendBufferBytes).append(" desc: ").append(ref.getIndex()).toString();
                        sendBufferBytes -= ref.getIndex();
                        if (sendBufferBytes < 0) {
                            sendBufferBytes = 0;
                        }
                        expired.add(key);
                    }
                }
                // Keys are removed after the walk so the enumeration is not changed while in use.
                for (int i = 0; i < expired.size(); i++) {
                    long id = expired.get(i);
                    pendingUploads.remove(id);
                }
                if (expired.size() > 0) {
                    ChunkUploader.wakeUploaders();
                }
            } else {
                // With nothing pending, no bytes can be outstanding, so the total is reset.
                sendBufferBytes = 0;
            }
        }
    }

    /**
     * Each call is treated as 3000 ms of elapsed time: unauthenticated connections close at 20000
     * ms; authenticated ones send a keep-alive at 240000 ms.
     */
    public final void onSelected(int currentSelect) {
        // A negative authTimer means no socket has been opened since the last reset.
        if (authTimer >= 0) {
            if (!connected) {
                if (authTimer >= 20000) {
                    new StringBuffer().append("> Upload Authen Time Out - Close ").append(TimeUtils.format(System.currentTimeMillis(), "dd-HH:mm:ss")).toString();
                    resetState();
                    closeConnection();
                } else {
                    authTimer += 3000;
                }
            } else if (authTimer >= 240000) {
                NetRequest keepAlive = NetRequest.buildKeepAliveRequest(null);
                if (outputStream != null) {
                    try {
                        outputStream.write(keepAlive.toBytes());
                        outputStream.flush();
                    } catch (IOException e) {
                    }
                }
                authTimer = 0;
            } else {
                authTimer += 3000;
            }
        }
        checkExpiredUploads();
    }

    public static boolean isEndpointListEmpty() {
        if (hosts.isEmpty() || ports.isEmpty()) {
            return true;
        }
        return false;
    }
}
