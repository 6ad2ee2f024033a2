package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The text cipher of ItemLoader (AES block cipher, CBC with a zero IV, PKCS#7 padding, Base64):
 * the block cipher matches the FIPS-197 vector, texts of every length come back unchanged, and
 * bad input fails the way the callers expect.
 */
public class ChatCipherTest {
    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static byte[] run(CipherEngine cipher, boolean encrypt, TransformerParams key, byte[] in) throws AppException {
        cipher.init(encrypt, key);
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        byte[] exact = new byte[n];
        System.arraycopy(out, 0, exact, 0, n);
        return exact;
    }

    @Test
    public void blockCipherMatchesTheStandardVectors() throws Exception {
        byte[] plain = hex("00112233445566778899aabbccddeeff");
        String[][] vectors = {
            {"000102030405060708090a0b0c0d0e0f", "69c4e0d86a7b0430d8cdb78070b4c55a"},
            {"000102030405060708090a0b0c0d0e0f1011121314151617", "dda97ca4864cdfe06eaf70a0ec0d7191"},
            {"000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f", "8ea2b7ca516745bfeafc49904b496089"},
        };
        for (int i = 0; i < vectors.length; i++) {
            CipherAlgorithm aes = new CipherAlgorithm();
            aes.configure(true, new ByteArrayData(hex(vectors[i][0])));
            byte[] out = new byte[16];
            assertEquals(16, aes.process(plain, 0, out, 0));
            assertArrayEquals(hex(vectors[i][1]), out);
            aes.configure(false, new ByteArrayData(hex(vectors[i][0])));
            aes.process(out, 0, out, 0);
            assertArrayEquals(plain, out);
        }
    }

    @Test
    public void textsOfEveryLengthComeBackThroughCbcAndBase64() throws Exception {
        ByteArrayData key = new ByteArrayData("0123456789abcdef".getBytes());
        byte[] zeroIv = new byte[16];
        StringBuffer text = new StringBuffer();
        for (int length = 0; length <= 40; length++) {
            byte[] plain = text.toString().getBytes("UTF-8");
            byte[] sealed = run(new BufferedCipher(new CbcWrapper(new CipherAlgorithm())), true, new IvParameter(key, zeroIv), plain);
            // Padding always adds 1 to 16 bytes: 0 gives 16, 16 gives 32.
            assertEquals((plain.length / 16 + 1) * 16, sealed.length);
            String wire = new String(Base64Codec.encode(sealed));
            byte[] opened = run(new BufferedCipher(new CbcWrapper(new CipherAlgorithm())), false, new IvParameter(key, zeroIv), Base64Codec.decode(wire));
            assertEquals(text.toString(), new String(opened, "UTF-8"));
            text.append((char) ('a' + length % 26));
        }
        // With a zero IV the first CBC block equals the plain block cipher's.
        byte[] block = hex("00112233445566778899aabbccddeeff");
        byte[] cbc = run(new BufferedCipher(new CbcWrapper(new CipherAlgorithm())), true, new IvParameter(key, zeroIv), block);
        byte[] ecb = run(new BufferedCipher(new CipherAlgorithm()), true, key, block);
        for (int i = 0; i < 16; i++) {
            assertEquals(ecb[i], cbc[i]);
        }
    }

    @Test
    public void badInputFails() throws Exception {
        ByteArrayData key = new ByteArrayData("0123456789abcdef".getBytes());
        try {
            run(new BufferedCipher(new CipherAlgorithm()), false, key, new byte[20]);
            fail("a cipher text that is not whole blocks must not decrypt");
        } catch (AppException expected) {
        }
        byte[] sealed = run(new BufferedCipher(new CipherAlgorithm()), true, key, "x".getBytes());
        sealed[15] ^= 0x55;
        try {
            run(new BufferedCipher(new CipherAlgorithm()), false, key, sealed);
            fail("a damaged last block must fail its padding check");
        } catch (PaddingException expected) {
        }
        try {
            new CipherAlgorithm().configure(true, new ByteArrayData(new byte[10]));
            fail("AES takes 16, 24 or 32 key bytes only");
        } catch (IllegalArgumentException expected) {
        }
        try {
            Base64Codec.decode("ab$d");
            fail("a character outside the alphabet is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
