package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** ByteCodec's text rules that parsing and search rest on, and its file helpers on the emulator. */
public class ByteCodecTest {

    @Test
    public void splitKeepsEmptyPartsAndTheTail() {
        assertArrayEquals(new String[]{"12", "", "34", ""}, ByteCodec.split("12//34/", "/"));
        assertArrayEquals(new String[]{"only"}, ByteCodec.split("only", ";"));
        assertNull(ByteCodec.split(null, ";"));
        assertArrayEquals(new String[]{"Le", "Van", "", "An"}, ByteCodec.split("Le.Van, An", new char[]{'.', ',', ' '}));
    }

    @Test
    public void splitChunksCutsAtWordsOnlyWhenAsked() {
        Vector words = ByteCodec.splitChunks("aaa bbb ccccccc", 5, true);
        assertEquals(4, words.size());
        assertEquals("aaa", words.elementAt(0));
        assertEquals("bbb", words.elementAt(1));
        // A word longer than the limit is still cut.
        assertEquals("ccccc", words.elementAt(2));
        assertEquals("cc", words.elementAt(3));
        Vector hard = ByteCodec.splitChunks("aaa bbb", 5, false);
        assertEquals("aaa b", hard.elementAt(0));
        assertEquals("bb", hard.elementAt(1));
        assertEquals(1, ByteCodec.splitChunks("", 300, false).size());
    }

    @Test
    public void stripAccentsFoldsVietnameseLetters() {
        assertEquals("Nguyen Duc Thang, Hoa Ky", ByteCodec.stripAccents("Nguyễn Đức Thắng, Hoà Kỳ"));
        assertEquals("tuong o", ByteCodec.stripAccents("tưởng ơ"));
        // A separate combining mark is dropped with the letter kept.
        assertEquals("a", ByteCodec.stripAccents("a\u0301"));
    }

    @Test
    public void encodeUrlKeepsSlashOnlyForPaths() {
        assertEquals("a+b%2Fc%C3%A9%3D", ByteCodec.encodeUrl("a b/cé=", true));
        assertEquals("E%3A/Images/x.jpg", ByteCodec.encodeUrl("E:/Images/x.jpg", false));
    }

    @Test
    public void xorWithARepeatingKeyIsItsOwnInverse() {
        byte[] data = {1, 2, 3, 4, 5};
        byte[] key = {(byte) 0xF0, 0x0F};
        byte[] masked = ByteCodec.xor(data, key);
        assertEquals((byte) 0xF1, masked[0]);
        assertEquals((byte) 0xF5, masked[4]);
        assertArrayEquals(data, ByteCodec.xor(masked, key));
    }

    @Test
    public void filesRoundTripOnTheEmulator() throws Exception {
        TempFileSystem.install();
        String dir = "file:///E:/Messenger/";
        ByteCodec.ensureDir(dir, false);
        assertTrue(ByteCodec.isDirectory(dir));
        String path = dir + "a.jpg";
        assertFalse(ByteCodec.saveFile(new byte[0], path, false));
        assertTrue(ByteCodec.saveFile(new byte[]{1, 2, 3}, path, false));
        // Saving again replaces the content rather than appending.
        assertTrue(ByteCodec.saveFile(new byte[]{9, 8}, path, false));
        assertEquals(2L, ByteCodec.fileSize(path));
        assertArrayEquals(new byte[]{9, 8}, ByteCodec.load(path));
        String copy = "file:///C:/Images/b.jpg";
        assertTrue(ByteCodec.copy(path, copy, true));
        assertArrayEquals(new byte[]{9, 8}, ByteCodec.load(copy));
        ByteCodec.remove(path);
        assertFalse(ByteCodec.exists(path));
        assertNull(ByteCodec.load(path));
        assertFalse(ByteCodec.copy(path, copy, false));
        assertTrue(ByteCodec.exists(copy));
    }
}
