package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * MD5 as the API signature and the password hash use it: the RFC 1321 test vectors in hex, input
 * given in pieces, and the salted hash (MD5 of the salt followed by the secret).
 */
public class HashBuilderTest {

    private static String md5(String text) throws Exception {
        HashBuilder md5 = new HashBuilder();
        byte[] data = text.getBytes("UTF-8");
        md5.append(data, 0, data.length);
        return ByteCodec.digest(md5);
    }

    @Test
    public void knownVectorsInHex() throws Exception {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5("abc"));
        assertEquals("f96b697d7cb7938d525a2f31aaf161d0", md5("message digest"));
        assertEquals("57edf4a22be3c955ac49da2e2107b67a",
                md5("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
    }

    @Test
    public void piecesAndSaltGiveTheSameDigest() throws Exception {
        HashBuilder md5 = new HashBuilder();
        byte[] data = "message digest".getBytes("UTF-8");
        md5.append(data, 0, 3);
        md5.append(data, 3, 8);
        md5.append(data, 11, 3);
        assertEquals("f96b697d7cb7938d525a2f31aaf161d0", ByteCodec.digest(md5));
        assertEquals(md5("0912345678secret"), ResourceConfig.hashWithSalt("0912345678", "secret"));
    }
}
