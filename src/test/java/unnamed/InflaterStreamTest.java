package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/** Gunzip of response bodies, read the way ResponseParser reads them. */
public class InflaterStreamTest {

    private static byte[] gunzip(byte[] body) throws IOException {
        InflaterStream in = new InflaterStream(new ByteArrayInputStream(body));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[5 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] gzip(byte[] data, final int level) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out) {
            {
                def.setLevel(level);
            }
        };
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    @Test
    public void knownBodyWithFileNameAndFixedBlock() throws IOException {
        // gzip of {"error_code":0} with the name "r.json" in the header: one fixed-Huffman block.
        byte[] body = { 31, -117, 8, 8, 0, 0, 0, 0, 2, -1, 114, 46, 106, 115, 111, 110, 0, -85, 86,
                74, 45, 42, -54, 47, -118, 79, -50, 79, 73, 85, -78, 50, -88, 5, 0, 70, -64, -127, -4,
                16, 0, 0, 0 };
        assertEquals("{\"error_code\":0}", new String(gunzip(body), "UTF-8"));
    }

    @Test
    public void dynamicAndStoredBlocksLongerThanTheWindow() throws IOException {
        StringBuffer json = new StringBuffer("{\"data\":[");
        for (int i = 0; i < 3000; i++) {
            json.append("{\"id\":").append(i * 7919 % 10007).append(",\"text\":\"caf\u00e9\"},");
        }
        byte[] data = json.append("0]}").toString().getBytes("UTF-8");
        assertArrayEquals(data, gunzip(gzip(data, 9)));
        assertArrayEquals(data, gunzip(gzip(data, 0)));
    }

    @Test
    public void truncatedAndForeignBodiesFail() throws IOException {
        byte[] body = gzip("{\"error_code\":0,\"data\":{}}".getBytes("UTF-8"), 9);
        byte[] cut = new byte[body.length - 14];
        System.arraycopy(body, 0, cut, 0, cut.length);
        try {
            gunzip(cut);
            fail("truncated body");
        } catch (EOFException expected) {
        }
        try {
            gunzip("{\"error_code\":0}".getBytes("UTF-8"));
            fail("plain body");
        } catch (IOException expected) {
        }
    }
}
