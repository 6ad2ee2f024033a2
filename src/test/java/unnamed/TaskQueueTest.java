package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A packet queued while the chat socket is down makes PollingConnection connect and log in; the
 * server's reply comes back to the packet's callback, a JSON error_code to onError.
 */
public class TaskQueueTest {
    private ServerSocket server;

    final class Reply implements Callback {
        PacketReader success;
        PacketReader error;

        public synchronized void onSuccess(PacketReader reader) {
            success = reader;
            notifyAll();
        }

        public synchronized void onError(PacketReader reader) {
            error = reader;
            notifyAll();
        }

        synchronized void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (success == null && error == null && System.currentTimeMillis() < end) {
                wait(200);
            }
        }
    }

    /** A server frame: short header with msgType 3 and a return code, then the masked body. */
    private static byte[] frame(short command, int sequence, int returnCode, byte[] body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteCodec.intToBytes(27 + body.length));
        out.write(2);
        out.write(ByteCodec.intToBytes((int) (3 + sequence + 7 + 3 + command + returnCode) ^ 0x6ce7daa0));
        out.write(0);
        out.write(3);
        out.write(ByteCodec.intToBytes(sequence));
        out.write(ByteCodec.intToBytes(7));
        out.write(3);
        out.write(ByteCodec.shortToBytes(command));
        out.write(0);
        out.write(ByteCodec.intToBytes(returnCode));
        Header header = new Header();
        header.readFrom(new ByteArrayInputStream(out.toByteArray()));
        out.write(new PacketReader().decode(header, body));
        return out.toByteArray();
    }

    @Before
    public void serve() throws Exception {
        Settings.setSenary("frame-key");
        // The hello packet carries the login's session, encrypted with the quinary key.
        Settings.setQuinary("0123456789abcdef");
        RetryManager.getInstance().setMessage("session");
        AppData.currentUserId = 1234L;
        server = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        // An earlier test's stop (or the controller's shutdown) leaves the socket cancelled.
        PollingConnection.getInstance().resume();
        PollingConnection.clearHosts();
        PollingConnection.host = "localhost";
        PollingConnection.port = String.valueOf(server.getLocalPort());
        Thread thread = new Thread() {
            public void run() {
                try {
                    Socket socket = server.accept();
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    int state = 0;
                    while (state < 4) {
                        int b = in.read();
                        state = (b == '\r' || b == '\n') ? state + 1 : 0;
                    }
                    out.write("HTTP/1.1 200 OK\r\n\r\n".getBytes("UTF-8"));
                    while (true) {
                        // a client frame: size, version, checksum, needAck, msgType, sequence,
                        // sender, sender type, command, ...
                        byte[] packet = new byte[ByteCodec.readInt(in) - 4];
                        new DataInputStream(in).readFully(packet);
                        InputStream fields = new ByteArrayInputStream(packet, 7, 11);
                        int sequence = ByteCodec.readInt(fields);
                        fields.skip(5);
                        short command = ByteCodec.readShort(fields);
                        if (command == 1) {
                            out.write(frame((short) 1, sequence, 0, new byte[0]));
                        } else if (command == 142) {
                            out.write(frame(command, sequence, 0, new byte[0]));
                        } else if (command == 228) {
                            out.write(frame(command, sequence, 0, LocalPacketServer.gzip("{\"error_code\":17}")));
                        }
                        out.flush();
                    }
                } catch (Exception closed) {
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stop() throws Exception {
        PollingConnection.getInstance().stop();
        RetryManager.reset();
        server.close();
    }

    @Test
    public void theReplyReachesThePacketsCallbackOnceTheSocketIsUp() throws Exception {
        Reply logout = new Reply();
        Packet packet = Packet.createLogout(logout);
        TaskQueue.getInstance().enqueue(packet);
        logout.await();
        assertNotNull(logout.success);
        assertEquals(142, logout.success.getCommand());
        assertEquals(packet.getId(), logout.success.getRequestId());

        Reply pair = new Reply();
        TaskQueue.getInstance().enqueue(Packet.createPair(5L, 6L, pair));
        pair.await();
        assertNotNull(pair.error);
        assertEquals(17, pair.error.getErrorCode());
    }
}
