package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * MessageParser turns the "msg" array of a server reply into messages: text items, client-id
 * duplicates dropped (except for rooms), texts over 300 characters split, attachments and
 * stickers typed, broken items skipped, and a non-zero "e" kept as the error code.
 */
public class MessageParserTest {
    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        AppData.currentUserId = 1L;
    }

    private static String item(String type, String data) {
        return "{\"text\":{\"type\":\"" + type + "\",\"data\":{" + data + "}}}";
    }

    private static String text(long id, long cliMsgId, String body) {
        return item("webchat", "\"id\":" + id + ",\"cliMsgId\":" + cliMsgId + ",\"fromU\":5,\"fromD\":\"An\",\"to\":7,\"time\":1000,\"msg\":\"" + body + "\"");
    }

    private static MessageParser parse(byte serverType, String items) throws Exception {
        MessageParser parser = new MessageParser(serverType);
        parser.parse(("{\"e\":0,\"msg\":[" + items + "]}").getBytes("UTF-8"), false);
        return parser;
    }

    @Test
    public void textsAreDedupedByClientIdAndLongOnesSplit() throws Exception {
        StringBuffer longText = new StringBuffer();
        for (int i = 0; i < 650; i++) {
            longText.append((char) ('a' + i % 26));
        }
        MessageParser parser = parse((byte) 1, text(10, 9001, "hello") + "," + text(11, 9001, "hello again") + "," + text(12, 9002, longText.toString()));
        assertEquals(0, parser.getErrorCode());
        // Every item's id is tracked for the acknowledgement, the dropped duplicate too.
        assertEquals(3, parser.getMessageIdTracker().size());
        assertEquals(11, parser.getMessageIdTracker().get(1));
        Vector messages = parser.getMessages();
        assertEquals(4, messages.size());
        Message first = (Message) messages.elementAt(0);
        assertEquals("hello", first.getText());
        assertEquals(5, first.getServerId());
        assertEquals(7, first.getGroupId());
        assertEquals("An", first.getOwnerName());
        assertEquals(-203, first.getStatus());
        StringBuffer joined = new StringBuffer();
        for (int i = 1; i < 4; i++) {
            String part = ((Message) messages.elementAt(i)).getText();
            assertTrue(part.length() <= 300);
            joined.append(part);
        }
        assertEquals(longText.toString(), joined.toString());
    }

    @Test
    public void roomRepliesKeepDuplicatesAndMapTheRoomId() throws Exception {
        MessageParser parser = parse((byte) 2, text(20, 9100, "one") + "," + text(21, 9100, "two"));
        Vector messages = parser.getMessages();
        assertEquals(2, messages.size());
        assertEquals(MediaEntry.offsetId(7), ((Message) messages.elementAt(1)).getGroupId());
    }

    @Test
    public void attachmentsAndStickersAreTypedAndBrokenItemsSkipped() throws Exception {
        String voice = item("chat.voice", "\"fromU\":5,\"to\":7,\"time\":1,\"attach\":{\"href\":\"http://v/a.amr\",\"thumb\":\"http://v/t\"}");
        String sticker = item("chat.sticker", "\"fromU\":5,\"to\":7,\"time\":1,\"attach\":{\"id\":42,\"catId\":3,\"type\":9}");
        String broken = item("chat.sticker", "\"fromU\":5,\"to\":7");
        MessageParser parser = parse((byte) 1, voice + "," + broken + "," + sticker);
        Vector messages = parser.getMessages();
        assertEquals(2, messages.size());
        Message audio = (Message) messages.elementAt(0);
        assertEquals(-205, audio.getStatus());
        assertEquals(-12, audio.getAction());
        assertEquals("http://v/a.amr", audio.getUrl());
        assertEquals("http://v/t", audio.getLocalPath());
        Message stick = (Message) messages.elementAt(1);
        assertEquals(-214, stick.getStatus());
        assertEquals(42, stick.getMediaType());
        assertEquals(3, stick.getMediaSubtype());
        // Kind 9 has no sticker player, so the sticker is marked -150.
        assertEquals(-150, stick.getActionCode());

        MessageParser failed = new MessageParser((byte) 1);
        failed.parse("{\"e\":5,\"msg\":[]}".getBytes("UTF-8"), false);
        assertEquals(5, failed.getErrorCode());
        assertEquals(0, failed.getMessages().size());
    }
}
