package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The notices list (MessageListScreen, opened by the controller for type 27): with no cached list
 * it waits and asks the chat socket for notices (182); the reply fills the list with its rows;
 * firing a chat notice's row pushes the list's back state (type 27) and opens the sender's chat.
 */
public class MessageListScreenTest {
    private static final String NOTICES = "{\"error_code\":0,\"data\":[{\"uidFrom\":555,\"opType\":6,"
            + "\"body\":\"<a href=\\\"zm://Profile/555/a/b\\\">Lan</a> wrote\"},{\"uidFrom\":9,\"opType\":7,\"obj\":77}]}";
    private final Vector commands = new Vector();
    private final RecordingDialogs dialogs = new RecordingDialogs();
    private ServerSocket server;

    /** A server frame (see TaskQueueTest): short header with msgType 3, then the masked body. */
    private static byte[] frame(short command, int sequence, byte[] body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteCodec.intToBytes(27 + body.length));
        out.write(2);
        out.write(ByteCodec.intToBytes((int) (3 + sequence + 7 + 3 + command) ^ 0x6ce7daa0));
        out.write(new byte[] {0, 3});
        out.write(ByteCodec.intToBytes(sequence));
        out.write(ByteCodec.intToBytes(7));
        out.write(3);
        out.write(ByteCodec.shortToBytes(command));
        out.write(new byte[5]);
        Header header = new Header();
        header.readFrom(new ByteArrayInputStream(out.toByteArray()));
        out.write(new PacketReader().decode(header, body));
        return out.toByteArray();
    }

    private void serve() throws Exception {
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
            InputStream fields = new ByteArrayInputStream(packet, 7, 11);
            int sequence = ByteCodec.readInt(fields);
            fields.skip(5);
            short command = ByteCodec.readShort(fields);
            commands.addElement(new Short(command));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (command == 182) {
                GZIPOutputStream zip = new GZIPOutputStream(body);
                zip.write(NOTICES.getBytes("UTF-8"));
                zip.close();
            }
            out.write(frame(command, sequence, body.toByteArray()));
            out.flush();
        }
    }

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install();
        HeadlessLcdui.install();
        AppController.setAlertHandler(dialogs);
        Settings.setSenary("frame-key");
        Settings.setQuinary("0123456789abcdef");
        RetryManager.getInstance().setMessage("session");
        AppData.currentUserId = 1234L;
        PendingQueue.clear();
        SessionCache.getInstance().clearListB();
        server = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        PollingConnection.getInstance().resume();
        PollingConnection.clearHosts();
        PollingConnection.host = "localhost";
        PollingConnection.port = String.valueOf(server.getLocalPort());
        Thread thread = new Thread() {
            public void run() {
                try {
                    serve();
                } catch (Exception closed) {
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void tearDown() throws Exception {
        PollingConnection.getInstance().stop();
        server.close();
        PendingQueue.clear();
        SessionCache.getInstance().clearListB();
        if (ChatScreen.isOpen()) {
            ((ChatScreen) AppContext.getCurrentEditor()).release();
        }
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
            }
        });
        return AppContext.getCurrentEditor();
    }

    @Test
    public void noticesAreFetchedListedAndAChatNoticeOpensTheChat() throws Exception {
        AppController.getInstance().openNotifyScreen(new ConfigStore());
        MessageListScreen screen = (MessageListScreen) shown();
        assertTrue(dialogs.saw("progress"));
        ListView list = (ListView) screen.focusableComponents().elementAt(0);
        long end = System.currentTimeMillis() + 10000;
        while (list.getModel().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(commands.toString(), commands.contains(new Short((short) 182)));
        assertEquals(2, list.getModel().size());
        assertEquals(555L, ((Notification) list.getModel().get(0)).getFromUid());
        assertEquals(7, ((Notification) list.getModel().get(1)).getOpType());

        list.setSelectedIndex(0);
        screen.actionPerformed(new UiEvent(list));
        EditorHost chat = shown();
        assertTrue(String.valueOf(chat), chat instanceof ChatScreen);
        assertEquals(555L, ChatScreen.getCurrentRoomId());
        assertEquals(27, PendingQueue.peek().getType());
    }
}
