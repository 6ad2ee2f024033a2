package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * A chat's ItemLoader keeps at most 30 messages in memory, marking the cut with a break entry
 * (-1221) at the top, and its id history survives toBytes/fromBytes in order.
 */
public class ItemLoaderTest {
    static final class Events implements ProgressListener3 {
        int removed;
        int lastCount;

        public void onProgress(int kind, long id, int value) {
            if (kind == 0) {
                removed++;
            } else if (kind == 1) {
                lastCount = value;
            }
        }

        public void onFinish() {
        }
    }

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
    }

    private static ChatThread chat(long id) {
        RecordData chat = new RecordData();
        chat.setId(id);
        chat.setName("An");
        return chat;
    }

    @Test
    public void keepsThirtyMessagesBelowABreakEntry() {
        ItemLoader loader = new ItemLoader(chat(7));
        Events events = new Events();
        loader.setListener(events);
        Vector batch = new Vector();
        for (int i = 0; i < 35; i++) {
            Message message = new Message();
            message.setText("m" + i);
            batch.addElement(message);
        }
        loader.addEntries(batch);
        Vector entries = loader.getEntries();
        assertEquals(31, entries.size());
        assertEquals(-1221, ((Message) entries.elementAt(0)).getStatus());
        assertEquals("m5", ((Message) entries.elementAt(1)).getText());
        assertSame(batch.elementAt(34), entries.elementAt(30));
        assertEquals(5, events.removed);
        assertEquals(31, events.lastCount);
    }

    @Test
    public void idHistoryRoundTripsThroughBytes() {
        ItemLoader loader = new ItemLoader(chat(7));
        byte[] ids = new byte[24];
        for (int i = 0; i < 3; i++) {
            ids[8 * i + 7] = (byte) (i + 1);
        }
        loader.fromBytes(ids);
        byte[] back = loader.toBytes();
        assertEquals(24, back.length);
        for (int i = 0; i < 24; i++) {
            assertEquals(ids[i], back[i]);
        }
        // Room chats (ids from Integer.MAX_VALUE) keep nothing on disk.
        assertEquals(null, new ItemLoader(chat(Integer.MAX_VALUE + 5L)).toBytes());
    }
}
