package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.Inflater;

import org.junit.Test;

/**
 * The phone-book upload's compression (AppController.buildContactJson): what DeflatingStream
 * writes, with sync flushes between the pieces, is a zlib stream (4 KB window) that inflates back
 * to the input, for text (Huffman blocks) and for random bytes (stored blocks).
 */
public class DeflatingStreamTest {

    private static byte[] deflate(byte[] data, int piece) throws Exception {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        DeflatingStream deflater = new DeflatingStream(compressed);
        for (int offset = 0; offset < data.length; offset += piece) {
            deflater.write(data, offset, Math.min(piece, data.length - offset));
            deflater.flush();
        }
        deflater.finish();
        return compressed.toByteArray();
    }

    @Test
    public void outputInflatesBackToTheInput() throws Exception {
        StringBuffer json = new StringBuffer("[");
        for (int i = 0; i < 3000; i++) {
            json.append("{\"phone\":\"+8490").append(1000000 + i * 37).append("\",\"name\":\"Contact ").append(i).append("\"},");
        }
        byte[] random = new byte[20000];
        new Random(7).nextBytes(random);
        byte[][] inputs = { json.append("]").toString().getBytes("UTF-8"), random };
        for (int n = 0; n < inputs.length; n++) {
            byte[] zlib = deflate(inputs[n], 5120);
            assertEquals(0x48, zlib[0] & 0xff);
            Inflater inflater = new Inflater();
            inflater.setInput(zlib);
            byte[] back = new byte[inputs[n].length];
            assertEquals(back.length, inflater.inflate(back));
            assertTrue(inflater.finished());
            assertArrayEquals(inputs[n], back);
        }
    }
}
