package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

/**
 * Test helper: a local chat-socket server that PollingConnection reaches (host/port set by start,
 * after a login session is set). It answers the login (1) and each command given a reply body
 * with a frame of return code 0, and keeps the unmasked body of every command it receives;
 * push() sends a frame of its own, as the server pushes a message; stop() closes it and stops the
 * connection.
 */
final class LocalPacketServer {
    private final ServerSocket server;
    private final Hashtable received = new Hashtable();
    private OutputStream client;

    LocalPacketServer(final Hashtable replies) throws Exception {
        Settings.setSenary("frame-key");
        Settings.setQuinary("0123456789abcdef");
        RetryManager.getInstance().setMessage("session");
        AppData.currentUserId = 1234L;
        server = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        PollingConnection.getInstance().resume();
        serveChat();
        replies.put(new Short((short) 1), new byte[0]);
        Thread thread = new Thread() {
            public void run() {
                try {
                    Socket socket = server.accept();
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    for (int state = 0; state < 4; ) {
                        int b = in.read();
                        state = (b == '\r' || b == '\n') ? state + 1 : 0;
                    }
                    out.write("HTTP/1.1 200 OK\r\n\r\n".getBytes("UTF-8"));
                    while (true) {
                        byte[] packet = new byte[ByteCodec.readInt(in) - 4];
                        new DataInputStream(in).readFully(packet);
                        ByteArrayOutputStream whole = new ByteArrayOutputStream();
                        whole.write(ByteCodec.intToBytes(packet.length + 4));
                        whole.write(packet);
                        byte[] bytes = whole.toByteArray();
                        Header header = new Header();
                        // The reader takes a return code that a client header lacks: padded, a
                        // body under 4 bytes (the group list, 229, has none) is read as well.
                        header.readFrom(new ByteArrayInputStream(ByteCodec.concatBytes(bytes, new byte[4])));
                        // A client header has no return code: 23 bytes, 36 with the extra fields.
                        int start = packet[6] == 2 ? 36 : 23;
                        byte[] body = new byte[bytes.length - start];
                        System.arraycopy(bytes, start, body, 0, body.length);
                        Short command = new Short(header.getCommand());
                        synchronized (received) {
                            received.put(command, new PacketReader().decode(header, body));
                            received.notifyAll();
                        }
                        byte[] reply = (byte[]) replies.get(command);
                        if (reply != null) {
                            synchronized (out) {
                                out.write(frame(header.getCommand(), header.getSequenceId(), (byte) 0, reply));
                                out.flush();
                            }
                        }
                        if (header.getCommand() == 1) {
                            // logged in: pushed frames may follow
                            synchronized (received) {
                                client = out;
                                received.notifyAll();
                            }
                        }
                    }
                } catch (Exception closed) {
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /** A JSON reply body as the server sends it, gzipped. */
    static byte[] gzip(String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(bytes);
        zip.write(json.getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    /** A server frame: short header with msgType 3 and return code 0, then the masked body. */
    private static byte[] frame(short command, int sequence, byte subCmd, byte[] body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteCodec.intToBytes(27 + body.length));
        out.write(2);
        out.write(ByteCodec.intToBytes((int) (3 + sequence + 7 + 3 + command + subCmd) ^ 0x6ce7daa0));
        out.write(0);
        out.write(3);
        out.write(ByteCodec.intToBytes(sequence));
        out.write(ByteCodec.intToBytes(7));
        out.write(3);
        out.write(ByteCodec.shortToBytes(command));
        out.write(subCmd);
        out.write(ByteCodec.intToBytes(0));
        Header header = new Header();
        header.readFrom(new ByteArrayInputStream(out.toByteArray()));
        out.write(new PacketReader().decode(header, body));
        return out.toByteArray();
    }

    /**
     * Sends a frame that answers no request (sequence 0), once the client is logged in (it is
     * started if need be; waits up to 10 s): the server pushing a packet, such as a message (101,
     * subtype 1, a "msg" array).
     */
    void push(int command, int subCmd, byte[] body) throws Exception {
        PollingConnection.getInstance().start();
        OutputStream out;
        long end = System.currentTimeMillis() + 10000;
        synchronized (received) {
            while (client == null && System.currentTimeMillis() < end) {
                received.wait(200);
            }
            out = client;
        }
        synchronized (out) {
            out.write(frame((short) command, 0, (byte) subCmd, body));
            out.flush();
        }
    }

    /** The unmasked body of the first packet of this command received, waiting up to 10 s; null if none. */
    byte[] await(int command) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        synchronized (received) {
            while (!received.containsKey(new Short((short) command)) && System.currentTimeMillis() < end) {
                received.wait(200);
            }
            return (byte[]) received.get(new Short((short) command));
        }
    }

    /** Points the chat socket (PollingConnection) at this server, as the constructor does. */
    void serveChat() {
        PollingConnection.clearHosts();
        PollingConnection.host = "localhost";
        PollingConnection.port = String.valueOf(server.getLocalPort());
    }

    /** Points the upload socket (Cache) at this server instead of the chat socket. */
    void serveUploads() {
        Cache.clearHosts();
        Cache.host = "localhost";
        Cache.port = String.valueOf(server.getLocalPort());
    }

    void stop() throws Exception {
        PollingConnection.getInstance().stop();
        // The connection's worker ends on its own thread and, ending, clears the send queue: it
        // must end here, not in the next test.
        Field worker = PollingConnection.class.getDeclaredField("worker");
        worker.setAccessible(true);
        Thread thread = (Thread) worker.get(PollingConnection.getInstance());
        if (thread != null) {
            thread.join(10000);
        }
        RetryManager.reset();
        RequestQueue.getInstance().clearAll();
        server.close();
    }
}
