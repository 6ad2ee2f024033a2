package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The chat window's send job: a typed text becomes an outgoing message in the chat's loader and
 * its 101 packet goes through TaskQueue and the chat socket; the server's answer marks it sent
 * (-17). Blank text sends nothing, and closing the window leaves no chat current. A received
 * photo shown in the window is downloaded into the image folder; a received voice clip is
 * downloaded and played from the downloaded file. The sticker picker opened from the window keeps
 * its chat current, and going back returns to it. A chat opened from the conversation list sends
 * what is written in its input bar and a sticker from the picker. Fire on a received message
 * lists its links, and choosing one dials the number or, once confirmed, opens the web address;
 * fire on a played voice clip plays it again. A voice clip recorded from the options is uploaded
 * and sent, unless it is too short (a notice) or cancelled; a photo picked from the files is sent
 * as the camera's is. After a send the right soft key is back again.
 */
public class ChatScreenTest {
    private LocalPacketServer packets;
    private final Hashtable replies = new Hashtable();
    private LocalWebService web;
    private LocalPacketServer uploads;
    private File root;

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        root = TempFileSystem.install();
        AppData.displayName = "Me";
        // The server marks each sent message delivered (101 answered with return code 0).
        replies.put(new Short((short) 101), new byte[0]);
        packets = new LocalPacketServer(replies);
    }

    @After
    public void tearDown() throws Exception {
        packets.stop();
        if (web != null) {
            web.stop();
        }
        if (uploads != null) {
            uploads.stop();
            Cache.getInstance().stop();
        }
        RequestManager.getInstance().clear();
        TaskQueue.getInstance().clearQueue();
        RequestQueue3.getInstance().clear();
        UploadQueue.getInstance().clearQueue();
        EntryQueue.getInstance().clear();
        PendingQueue.clear();
        AppData.midlet = null;
        InMemoryRecordStores.platformRequests.removeAllElements();
        // The sticker pack and the conversation row of the list test leave the shared cache and
        // registry.
        BlockScreenTest.forget(42);
        FriendRegistry.getInstance().reloadAll();
        if (ChatScreen.isOpen()) {
            ((ChatScreen) AppContext.getCurrentEditor()).release();
        }
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                MIDletBridge.setThreadMIDletContext(null);
            }
        });
        MIDletBridge.setThreadMIDletContext(null);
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
        web = new LocalWebService(new String[0]);
        web.put("media/photos.example/p/a.jpg", photo);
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
        assertEquals("[GET http://photos.example/p/a.jpg?session_key=session]", web.asked().toString());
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
        web = new LocalWebService(new String[0]);
        web.put("media/voice.example/v/a.amr", clip);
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
        AppController.setAlertHandler(new RecordingDialogs());
        AppController.getInstance().openPrivateChat(bundle);
        ChatScreen screen = (ChatScreen) shown();

        long end = System.currentTimeMillis() + 10000;
        while (message.getDownloadProgress() != -100 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(-100, message.getDownloadProgress()); // playing
        while (message.getDownloadProgress() == -100 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(-101, message.getDownloadProgress()); // over after its second
        // fire on the played clip plays it again
        HeadlessLcdui.keys(screen, new int[] {AppContext.FIRE_KEY});
        while (message.getDownloadProgress() != -100 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(-100, message.getDownloadProgress());
    }

    /** Opens the chat with a friend from the conversation list: fire on its row, the first. */
    private static ChatScreen openChat(long id, String name) throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                HeadlessLcdui.midlet();
            }
        });
        ContactEntry row = new ContactEntry();
        row.setId(id);
        row.setName(name);
        row.setTimestamp(500L);
        FriendRegistry.getInstance().addEntry(row);
        AppController.getInstance().openRoomPicker(new ConfigStore());
        shown();
        HeadlessLcdui.keys(shown(), new int[] {AppContext.FIRE_KEY});
        return (ChatScreen) shown();
    }

    /**
     * The options' record command (the fifth), a recording of about ms milliseconds, then the
     * recorder's key (fire: send, right soft key: cancel); gives the clip's file.
     */
    private File record(ChatScreen chat, long ms, int key) throws InterruptedException {
        HeadlessLcdui.keys(chat, new int[] {AppContext.SOFT_LEFT, -2, -2, -2, -2, AppContext.FIRE_KEY});
        EditorHost recorder = shown();
        assertTrue(String.valueOf(recorder), recorder instanceof RecorderScreen);
        File clip = new File(root, ((RecorderScreen) recorder).getFilePath().substring("file:///".length()));
        Thread.sleep(ms);
        HeadlessLcdui.keys(recorder, new int[] {key});
        assertTrue(shown() == chat);
        return clip;
    }

    /**
     * A server for the upload socket that takes a file (161) and gives it the address url; the
     * chat socket stays on the chat's server.
     */
    private void serveUploads(String url) throws Exception {
        Hashtable answers = new Hashtable();
        answers.put(new Short((short) 161), LocalPacketServer.gzip(
                "{\"error_code\":0,\"data\":{\"isFinish\":true,\"data\":{\"org\":\"" + url + "\"}}}"));
        uploads = new LocalPacketServer(answers);
        uploads.serveUploads();
        packets.serveChat();
    }

    @Test
    public void aRecordingOfTwoSecondsIsUploadedAndSentAsAVoiceMessage() throws Exception {
        AppController.setAlertHandler(new RecordingDialogs());
        AppData.initStorageDirs();
        serveUploads("http://voice.example/v/r.amr");
        ChatScreen chat = openChat(88L, "Nga");
        File clip = record(chat, 2200, AppContext.FIRE_KEY);
        assertTrue(clip.length() > 100);
        byte[] upload = uploads.await(161);
        assertTrue(upload != null && contains(upload, "#!AMR\n".getBytes("US-ASCII")));
        assertTrue(contains(packets.await(101), "http://voice.example/v/r.amr".getBytes("UTF-8")));
        assertEquals(-205, ((Message) ChatCache.getInstance().getEntry(88L).getEntries().lastElement()).getStatus());
    }

    @Test
    public void aRecordingUnderTheLimitShowsTheNoticeAndACancelledOneIsNotKept() throws Exception {
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        AppData.initStorageDirs();
        ChatScreen chat = openChat(89L, "Oanh");
        File clip = record(chat, 700, AppContext.FIRE_KEY);
        shown();
        assertTrue(dialogs.kinds.toString(), dialogs.saw("alert"));
        assertFalse(clip.exists());
        clip = record(chat, 1700, AppContext.SOFT_RIGHT);
        assertFalse(clip.exists());
        assertTrue(ChatCache.getInstance().getEntry(89L).getEntries().isEmpty());
        assertEquals(1, dialogs.kinds.size());
    }

    @Test
    public void aPhotoPickedFromTheMemoryCardGoesOutAsAPhotoMessage() throws Exception {
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpeg", new File(root, "E:/beach.jpg"));
        serveUploads("http://photos.example/p/b.jpg");
        ChatScreen chat = openChat(90L, "Phuong");
        // the options' fourth command, then E:/ and the picture in the picker
        HeadlessLcdui.keys(chat, new int[] {AppContext.SOFT_LEFT, -2, -2, -2, AppContext.FIRE_KEY});
        final FilePickerScreen picker = (FilePickerScreen) shown();
        final FileBrowser browser = FilePickerScreen.getBrowser(picker);
        for (int i = 0; i < 2; i++) {
            final String name = i == 0 ? "E:/" : "beach.jpg";
            for (int t = 0; t < 100 && indexOf(browser, name) < 0; t++) {
                Thread.sleep(50);
            }
            HeadlessLcdui.onUiThread(new Runnable() {
                public void run() {
                    browser.setSelectedIndex(indexOf(browser, name));
                }
            });
            HeadlessLcdui.keys(picker, new int[] {AppContext.FIRE_KEY});
        }
        assertTrue(contains(uploads.await(161), new byte[] {(byte) 0xFF, (byte) 0xD8}));
        assertTrue(contains(packets.await(101), "http://photos.example/p/b.jpg".getBytes("UTF-8")));
        EditorHost back = shown();
        assertTrue(String.valueOf(back), back instanceof ChatScreen);
        assertEquals(-204, ((Message) ChatCache.getInstance().getEntry(90L).getEntries().lastElement()).getStatus());
        sentState(90L);
    }

    private static int indexOf(FileBrowser browser, String name) {
        for (int i = 0; i < browser.getModel().size(); i++) {
            if (name.equals(((CachedFileInfo) browser.getModel().get(i)).getName())) {
                return i;
            }
        }
        return -1;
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

    @Test
    public void aChatOpenedFromTheListSendsTheWrittenTextAndASticker() throws Exception {
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                HeadlessLcdui.midlet();
            }
        });
        new File(root, AppData.storageDir.substring("file:///".length())).mkdirs();
        StickerCache.getInstance().touch();
        StickerCache.getInstance().restore();
        Vector stickers = new Vector();
        stickers.addElement(new CacheHeader(4200, (byte) 2, "vui", "", (byte) 0, (short) 42));
        StickerCache.getInstance().addCategory(new StoredRecord(42, (byte) 2, "Tho"), stickers, (byte) 20);
        GroupManager registry = FriendRegistry.getInstance();
        registry.reloadAll();
        ContactEntry row = new ContactEntry();
        row.setId(83L);
        row.setName("Giang");
        row.setTimestamp(500L);
        registry.addEntry(row);

        AppController.getInstance().openRoomPicker(new ConfigStore());
        shown();
        ChatScreen2 conversations = (ChatScreen2) shown();
        TimedTextField rows = ChatScreen2.getChatList(conversations);
        String ids = "";
        for (int i = 0; i < rows.getList().size(); i++) {
            ids += ((ChatThread) rows.getList().get(i)).getId() + " ";
        }
        assertEquals("83 -3 ", ids);
        rows.setSelectedIndex(0);
        conversations.actionPerformed(new UiEvent(rows));
        ChatScreen chat = (ChatScreen) shown();
        assertEquals(83L, ChatScreen.getCurrentRoomId());
        ItemLoader loader = ChatCache.getInstance().getEntry(83L);

        // The phone's editor hands the written text to the input bar; the send command sends it.
        Connection.getInputField(ChatScreen.getDialog(chat)).setText("chao Giang");
        chat.actionPerformed(new UiEvent(new MenuEntry("", -100)));
        assertTrue(contains(packets.await(101), "chao Giang".getBytes("UTF-8")));
        assertEquals("", Connection.getInputField(ChatScreen.getDialog(chat)).getText());

        chat.actionPerformed(new UiEvent(new MenuEntry("", -102)));
        GroupChatScreen picker = (GroupChatScreen) shown();
        ListView list = GroupChatScreen.getDialog(picker);
        for (int i = 0; i < 200 && list.size() != 1; i++) {
            Thread.sleep(50);
        }
        picker.actionPerformed(new UiEvent(list));
        for (int i = 0; i < 200 && !(list.size() == 1 && "vui".equals(((MenuEntry) list.getSelectedItem()).getLabel())); i++) {
            Thread.sleep(50);
        }
        picker.actionPerformed(new UiEvent(list));
        // The 101 body of the sticker: sticker id 4200 (0x1068), pack id 42, kind 2.
        byte[] sticker = {0x68, 0x10, 0, 0, 42, 0, 0, 0, 2};
        for (int i = 0; i < 200 && !Arrays.equals(sticker, packets.await(101)); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(sticker, packets.await(101));
        assertEquals(-214, ((Message) loader.getEntries().lastElement()).getStatus());
        EditorHost back = shown();
        assertTrue(String.valueOf(back), back instanceof ChatScreen);
        assertEquals(83L, ChatScreen.getCurrentRoomId());
    }

    @Test
    public void aLinkOfAReceivedMessageDialsTheNumberOrOpensTheWebAddress() throws Exception {
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        AppData.midlet = HeadlessLcdui.midlet();
        RecordData friend = new RecordData();
        friend.setId(84L);
        friend.setName("Hoa");
        ConfigStore bundle = new ConfigStore();
        bundle.put("FRIEND", friend);
        AppController.getInstance().openPrivateChat(bundle);
        ChatScreen chat = (ChatScreen) shown();
        ItemLoader loader = ChatCache.getInstance().getEntry(84L);

        String item = "{\"text\":{\"type\":\"webchat\",\"data\":{\"id\":31,\"cliMsgId\":9301,\"fromU\":84,"
                + "\"fromD\":\"Hoa\",\"to\":1234,\"time\":1000,\"msg\":\"xem http://news.example/a, goi 0901234567.\"}}}";
        // The server pushes the message (101, subtype 1): a gzipped "msg" array.
        packets.push(101, 1, LocalPacketServer.gzip("{\"e\":0,\"msg\":[" + item + "]}"));
        for (int i = 0; i < 200 && loader.getEntries().isEmpty(); i++) {
            Thread.sleep(50);
        }
        ListView messages = ChatScreen.getChatContext(chat);
        shown();
        assertEquals(2, messages.size());

        // Fire on the message (the latest, selected) lists its two links; down and fire dials.
        HeadlessLcdui.keys(chat, new int[] {AppContext.FIRE_KEY});
        EditorHost popup = shown();
        assertTrue(String.valueOf(popup), popup instanceof ChatOptionsScreen);
        HeadlessLcdui.keys(popup, new int[] {-2, AppContext.FIRE_KEY});
        shown();
        assertEquals("[tel:0901234567]", InMemoryRecordStores.platformRequests.toString());
        assertTrue(shown() == chat);

        // The web address opens once its confirmation is answered.
        HeadlessLcdui.keys(chat, new int[] {AppContext.FIRE_KEY});
        HeadlessLcdui.keys(shown(), new int[] {AppContext.FIRE_KEY});
        shown();
        assertTrue(dialogs.saw("confirm"));
        dialogs.lastListener.onProgress(0);
        assertEquals("[tel:0901234567, http://news.example/a]", InMemoryRecordStores.platformRequests.toString());
    }

    @Test
    public void aGroupChatShowsTheGroupAsTheServerAnswersIt() throws Exception {
        AppController.setAlertHandler(new RecordingDialogs());
        replies.put(new Short((short) 225), LocalPacketServer.gzip("{\"error_code\":0,\"data\":{\"groupId\":500,\"name\":\"Nhom moi\",\"type\":1}}"));
        GroupInfo group = new GroupInfo(500L, "Nhom cu", 1, null, 1234L);
        ConfigStore bundle = new ConfigStore();
        bundle.put("FRIEND", group);
        AppController.getInstance().openPrivateChat(bundle);
        ChatScreen chat = (ChatScreen) shown();
        assertEquals(500, ByteCodec.readInt(packets.await(225)));
        for (int i = 0; i < 200 && !"Nhom moi".equals(chat.getTitle()); i++) {
            Thread.sleep(50);
        }
        assertEquals("Nhom moi", chat.getTitle());
        assertEquals("Nhom moi", group.getName());
    }

    @Test
    public void aStickerPackCardOpensThePacksPageInTheStore() throws Exception {
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        new File(root, AppData.storageDir.substring("file:///".length())).mkdirs();
        StickerCache.getInstance().touch();
        StickerCache.getInstance().restore();
        RecordData friend = new RecordData();
        friend.setId(85L);
        friend.setName("Khoa");
        ConfigStore bundle = new ConfigStore();
        bundle.put("FRIEND", friend);
        AppController.getInstance().openPrivateChat(bundle);
        ChatScreen chat = (ChatScreen) shown();
        ItemLoader loader = ChatCache.getInstance().getEntry(85L);
        String item = "{\"text\":{\"type\":\"chat.recommended\",\"data\":{\"id\":32,\"cliMsgId\":9302,\"fromU\":85,"
                + "\"fromD\":\"Khoa\",\"to\":1234,\"time\":1000,\"attach\":{\"title\":\"Tho trang\","
                + "\"action\":\"recommened.stickerset\",\"params\":\"{\\\"id\\\":52,\\\"type\\\":2,\\\"name\\\":\\\"Tho trang\\\"}\"}}}}";
        packets.push(101, 1, LocalPacketServer.gzip("{\"e\":0,\"msg\":[" + item + "]}"));
        for (int i = 0; i < 200 && loader.getEntries().isEmpty(); i++) {
            Thread.sleep(50);
        }
        shown();
        assertEquals(-216, ((Message) loader.getEntries().lastElement()).getStatus());

        HeadlessLcdui.keys(chat, new int[] {AppContext.FIRE_KEY});
        EditorHost page = shown();
        for (int i = 0; i < 200 && page == chat; i++) {
            Thread.sleep(50);
            page = shown();
        }
        assertTrue(String.valueOf(page), page instanceof BlockScreen);
        assertEquals("Tho trang", page.getTitle());
        ((BlockScreen) page).actionPerformed(new UiEvent(new MenuEntry("", -104)));
        assertEquals(85L, ChatScreen.getCurrentRoomId());
    }

    @Test
    public void aReceivedDrawingIsDrawnInItsPictureCellFromItsAddress() throws Exception {
        web = new LocalWebService(new String[0]);
        web.put("media/draw.example/d/a.png", Files.readAllBytes(new File("src/main/resources/Audio.png").toPath()));
        AppData.initStorageDirs();
        AppController.setAlertHandler(new RecordingDialogs());
        RecordData friend = new RecordData();
        friend.setId(86L);
        friend.setName("Lan");
        ConfigStore bundle = new ConfigStore();
        bundle.put("FRIEND", friend);
        AppController.getInstance().openPrivateChat(bundle);
        ChatScreen chat = (ChatScreen) shown();
        ItemLoader loader = ChatCache.getInstance().getEntry(86L);
        String item = "{\"text\":{\"type\":\"chat.doodle\",\"data\":{\"id\":33,\"cliMsgId\":9303,\"fromU\":86,"
                + "\"fromD\":\"Lan\",\"to\":1234,\"time\":1000,\"attach\":{\"href\":\"http://draw.example/d/a.png\"}}}}";
        packets.push(101, 1, LocalPacketServer.gzip("{\"e\":0,\"msg\":[" + item + "]}"));
        for (int i = 0; i < 200 && loader.getEntries().isEmpty(); i++) {
            Thread.sleep(50);
        }
        shown();
        ListView rows = ChatScreen.getChatContext(chat);
        Component cell = rows.getRenderer().getItemView(rows, rows.getModel().get(1), 1, false, false);
        assertEquals(190, cell.getPreferredHeight());
        for (int i = 0; i < 200 && ImageLoader.getInstance().getCachedImageByUrl("http://draw.example/d/a.png", 120, 0x78) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("GET http://draw.example/d/a.png?session_key=session", web.asked().elementAt(0));
        assertTrue(ImageLoader.getInstance().getCachedImageByUrl("http://draw.example/d/a.png", 120, 0x78) != null);
    }

    /**
     * Also: the chat's row, which had two unread messages and an older time than another chat,
     * has none once the chat is open, and comes back to the list's top with the text sent and,
     * once the server answers, the sent state.
     */
    @Test
    public void starInTheInputFieldOpensTheSymbolsFireSendsTheTextAndBackLeaves() throws Exception {
        AppController.setAlertHandler(new RecordingDialogs());
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                HeadlessLcdui.midlet();
            }
        });
        FriendRegistry.getInstance().reloadAll();
        long[][] rows = {{87L, 100L, 2L}, {88L, 300L, 0L}}; // id, time, unread
        for (int i = 0; i < rows.length; i++) {
            ContactEntry row = new ContactEntry();
            row.setId(rows[i][0]);
            row.setTimestamp(rows[i][1]);
            row.setUnread((int) rows[i][2]);
            FriendRegistry.getInstance().addEntry(row);
        }
        FriendRegistry.getInstance().refreshList();
        ConfigStore list = new ConfigStore();
        list.setType(10); // opened from the conversation list
        PendingQueue.push(list);
        RecordData friend = new RecordData();
        friend.setId(87L);
        friend.setName("Mai");
        ConfigStore bundle = new ConfigStore();
        bundle.put("FRIEND", friend);
        AppController.getInstance().openPrivateChat(bundle);
        final ChatScreen chat = (ChatScreen) shown();
        assertEquals(0, FriendRegistry.getInstance().getEntry(87L).getUnread());
        assertEquals(0, AppData.selectedIndex); // the counters
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                chat.getInputArea().requestFocus();
            }
        });
        HeadlessLcdui.keys(chat, new int[] {'*'});
        EditorHost popup = shown();
        assertTrue(String.valueOf(popup), SuggestionPopup.isShowing() && popup != chat);
        // the symbols' tab, its second symbol
        HeadlessLcdui.keys(popup, new int[] {-4, -2, AppContext.FIRE_KEY});
        assertTrue(shown() == chat);
        assertEquals(",", chat.getInputArea().getText());
        HeadlessLcdui.keys(chat, new int[] {AppContext.FIRE_KEY});
        assertTrue(contains(packets.await(101), ",".getBytes("UTF-8")));
        assertEquals("", chat.getInputArea().getText());
        // the soft keys of an empty field: back on the right
        HeadlessLcdui.keys(chat, new int[] {AppContext.SOFT_RIGHT});
        assertTrue(String.valueOf(shown()), shown() instanceof ChatScreen2);
        ContactEntry top = (ContactEntry) ChatScreen2.getChatList((ChatScreen2) shown()).getList().get(0);
        assertEquals(87L, top.getId());
        assertEquals(",", top.getText());
        // the row knows its message: the server's answer moves its icon from sending (2) to sent (3)
        sentState(87L);
    }

    /** Waits for the chat's row to show the sent state, as the answer to the 101 packet sets it. */
    private static void sentState(long chatId) throws InterruptedException {
        for (int t = 0; t < 200 && FriendRegistry.getInstance().getEntry(chatId).getType() != 3; t++) {
            Thread.sleep(50);
        }
        assertEquals(3, FriendRegistry.getInstance().getEntry(chatId).getType());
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
