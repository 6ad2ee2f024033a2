package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The chat window's send job: a typed text becomes an outgoing message in the chat's loader and
 * its 101 packet goes through TaskQueue and the chat socket; the server's answer marks it sent
 * (-17). Blank text sends nothing, and closing the window leaves no chat current. A received
 * photo shown in the window is downloaded into the image folder; a received voice clip is
 * downloaded and played from the downloaded file. The sticker picker opened from
 * the window keeps its chat current, and going back returns to it.
 */
public class ChatScreenTest {
    private LocalPacketServer packets;
    private ServerSocket proxy;
    private File root;

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        root = TempFileSystem.install();
        AppData.displayName = "Me";
        // The server marks each sent message delivered (101 answered with return code 0).
        Hashtable replies = new Hashtable();
        replies.put(new Short((short) 101), new byte[0]);
        packets = new LocalPacketServer(replies);
    }

    @After
    public void tearDown() throws Exception {
        packets.stop();
        LocalHttpProxy.stop(proxy);
        RequestManager.getInstance().clear();
    }

    private static boolean contains(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTypedTextIsSentThroughTheQueueAndMarkedSent() throws Exception {
        RecordData friend = new RecordData();
        friend.setId(77L);
        friend.setName("An");
        ConfigStore bundle = new ConfigStore();
        bundle.put("FRIEND", friend);
        ChatScreen screen = new ChatScreen(bundle);
        assertTrue(ChatScreen.isOpen());
        assertEquals(77L, ChatScreen.getCurrentRoomId());
        ItemLoader loader = ChatCache.getInstance().getEntry(77L);

        screen.sendText("   ");
        assertEquals(0, loader.getEntries().size());

        screen.sendText(" xin chao ");
        assertEquals(1, loader.getEntries().size());
        Message message = (Message) loader.getEntries().elementAt(0);
        assertEquals("xin chao", message.getText());
        assertTrue(message.isOutgoing());
        assertEquals(77L, message.getGroupId());

        byte[] sent = packets.await(101);
        assertTrue(sent != null && contains(sent, "xin chao".getBytes("UTF-8")));
        long end = System.currentTimeMillis() + 10000;
        while (message.getAction() != -17 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(-17, message.getAction());

        screen.release();
        assertFalse(ChatScreen.isOpen());
        assertEquals(0L, AppData.getActiveChatId());
    }

    @Test
    public void aShownPhotoIsDownloadedIntoTheImageFolder() throws Exception {
        byte[] photo = { (byte) 0xFF, (byte) 0xD8, 9, 8, 7, (byte) 0xFF, (byte) 0xD9 };
        Vector asked = new Vector();
        proxy = LocalHttpProxy.serve(photo, asked);
        AppData.initStorageDirs();
        RecordData friend = new RecordData();
        friend.setId(78L);
        friend.setName("Binh");
        Message message = new Message();
        message.setServerId(78L);
        message.setStatus(-204);
        message.setUrl("http://photos.example/p/a.jpg");
        message.setAction(-12);
        ChatCache.getInstance().getOrCreate(friend).addMessage(message);
        ConfigStore bundle = new ConfigStore();
        bundle.put("FRIEND", friend);
        ChatScreen screen = new ChatScreen(bundle);

        long end = System.currentTimeMillis() + 10000;
        while (message.getAction() != -17 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(-17, message.getAction());
        assertEquals("[GET http://photos.example/p/a.jpg?session_key=session HTTP/1.1]", asked.toString());
        String path = message.getLocalPath();
        assertTrue(path, path.startsWith(AppData.imageDir) && path.endsWith(".jpg"));
        assertArrayEquals(photo, Files.readAllBytes(new File(root, path.substring("file:///".length())).toPath()));
        screen.release();
    }

    @Test
    public void aReceivedVoiceClipIsDownloadedAndPlayedFromTheFile() throws Exception {
        // One second of AMR (50 no-data frames of 20 ms).
        byte[] clip = new byte[56];
        System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, clip, 0, 6);
        Arrays.fill(clip, 6, 56, (byte) 0x7C);
        proxy = LocalHttpProxy.serve(clip, new Vector());
        AppData.initStorageDirs();
        RecordData friend = new RecordData();
        friend.setId(79L);
        friend.setName("Chi");
        Message message = new Message();
        message.setServerId(79L);
        message.setStatus(-205);
        message.setUrl("http://voice.example/v/a.amr");
        message.setAction(-12);
        ChatCache.getInstance().getOrCreate(friend).addMessage(message);
        ConfigStore bundle = new ConfigStore();
        bundle.put("FRIEND", friend);
        ChatScreen screen = new ChatScreen(bundle);

        long end = System.currentTimeMillis() + 10000;
        while (message.getDownloadProgress() != -100 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(-100, message.getDownloadProgress()); // playing
        while (message.getDownloadProgress() == -100 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(-101, message.getDownloadProgress()); // over after its second
        screen.release();
    }

    @Test
    public void theStickerPickerKeepsTheChatCurrentAndBackReturnsToIt() throws Exception {
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        RecordData friend = new RecordData();
        friend.setId(79L);
        friend.setName("Chi");
        ConfigStore bundle = new ConfigStore();
        bundle.put("FRIEND", friend);
        AppController.getInstance().openPrivateChat(bundle);
        EditorHost chat = shown();
        ((ActionListener2) chat).actionPerformed(new UiEvent(new MenuEntry("", -102)));
        EditorHost picker = shown();
        assertTrue(String.valueOf(picker), picker instanceof GroupChatScreen);
        assertEquals(79L, AppData.getActiveChatId());

        ((ActionListener2) picker).actionPerformed(new UiEvent(new MenuEntry("", -104)));
        EditorHost back = shown();
        assertTrue(String.valueOf(back), back instanceof ChatScreen && back != chat);
        assertEquals(79L, ChatScreen.getCurrentRoomId());
        ((ChatScreen) back).release();
    }

    /** Screens are shown on the UI thread; this waits until what was posted so far has run. */
    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
            }
        });
        return AppContext.getCurrentEditor();
    }
}
