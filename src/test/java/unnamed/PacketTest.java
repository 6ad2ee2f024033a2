package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/** The socket frame: what Packet writes, PacketReader reads back and checks. */
public class PacketTest {
    @Before
    public void key() {
        Settings.setSenary("frame-key");
        AppData.currentUserId = 1234L;
    }

    private static byte[] tail(byte[] bytes, int from) {
        byte[] rest = new byte[bytes.length - from];
        System.arraycopy(bytes, from, rest, 0, rest.length);
        return rest;
    }

    @Test
    public void readsBackTheHeaderAndTheUnmaskedBody() throws Exception {
        Packet packet = Packet.createTextMessage("xin chào", 42L, 7L, null);
        byte[] bytes = packet.serialize();

        PacketReader reader = new PacketReader();
        reader.read(new ByteArrayInputStream(bytes));
        assertEquals(101, reader.getCommand());
        assertEquals(packet.getId(), reader.getRequestId());
        assertEquals(2, reader.getVersion());

        // the extended header is 36 bytes; the body after it is masked on the wire
        byte[] wire = tail(bytes, 36);
        byte[] text = "xin chào".getBytes("UTF-8");
        assertEquals(text.length, wire.length);
        assertArrayEquals(text, reader.decode(packet.getResponse(), wire));
    }

    @Test
    public void refusesAFrameWhoseHeaderDoesNotMatchItsChecksum() {
        byte[] bytes = Packet.createTextMessage("hi", 42L, 7L, null).serialize();
        bytes[14] ^= 1; // a byte of the sequence id
        try {
            new PacketReader().read(new ByteArrayInputStream(bytes));
            fail("read a corrupt header");
        } catch (Exception e) {
            assertTrue(e instanceof IOException);
            assertEquals("Invalid Checksum", e.getMessage());
        }
    }

    @Test
    public void padsTheFormatFieldToFourBytes() throws Exception {
        for (int n = 0; n <= 4; n++) {
            String format = "jpeg".substring(0, n);
            Packet packet = Packet.createBlobC(9, (short) 1, (short) 2, 3, format, "ab", new byte[] {5}, null);
            // short header: 23 bytes; body: id 4, left 2, top 2, width 4, format 4, short 75,
            // the name's length and the name, then the data
            byte[] body = new PacketReader().decode(packet.getResponse(), tail(packet.serialize(), 23));
            assertEquals(23, body.length);
            assertEquals((format + "    ").substring(0, 4), new String(body, 12, 4, "UTF-8"));
            assertEquals("ab", new String(body, 20, 2, "UTF-8"));
            assertEquals(5, body[22]);
        }
    }
}
