package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

/** The little-endian number codec that records and packets are written with. */
public class DataCodecTest {
    @Test
    public void numbersRoundTripLowByteFirst() throws IOException {
        assertEquals(0x78, DataCodec.intToBytes(0x12345678)[0]);
        assertEquals(-2, DataCodec.bytesToInt(DataCodec.intToBytes(-2)));
        assertEquals(-5000000000L, DataCodec.bytesToLong(DataCodec.longToBytes(-5000000000L)));
        assertEquals(-5000000000L, DataCodec.readLong(new ByteArrayInputStream(DataCodec.longToBytes(-5000000000L))));
        assertEquals((short) -300, DataCodec.readShort(new ByteArrayInputStream(DataCodec.shortToBytes((short) -300))));
    }

    @Test(expected = EOFException.class)
    public void shortStreamEndsTheRead() throws IOException {
        DataCodec.readInt(new ByteArrayInputStream(new byte[3]));
    }

    @Test(expected = IOException.class)
    public void shortArrayIsRejected() throws IOException {
        DataCodec.bytesToLong(new byte[7]);
    }
}
