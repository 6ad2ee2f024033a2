package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The message link and sticker text rules of FileUtil that Message's send, store and restore use. */
public class MessageLinkTest {

    @Test
    public void linkTextGivesMediaUrlThumbnailAndType() {
        String text = "http://img.example/a/Photo.JPG?url_thumb=http://img.example/t/p.jpg";
        assertEquals("http://img.example/a/Photo.JPG", FileUtil.fixUrl(text));
        assertEquals("http://img.example/t/p.jpg", FileUtil.encodeName(text));
        assertEquals("http://", FileUtil.fixUrl("http://news.example/page.html"));
        assertEquals("", FileUtil.fixUrl("hello"));
        assertEquals("", FileUtil.encodeName("http://img.example/a.jpg"));
        assertEquals(-205, FileUtil.urlType("http://v.example/x.amr"));
        assertEquals(-204, FileUtil.urlType("x.png"));
        assertEquals(-1, FileUtil.urlType("x.doc"));
    }

    @Test
    public void stickerTextRoundTripsAsPackIdType() {
        String text = FileUtil.encodeMedia(1201, (short) 7, (byte) 2);
        assertArrayEquals(new int[] {7, 1201, 2}, FileUtil.parseMediaInfo(text));
        assertNull(FileUtil.parseMediaInfo("not a sticker"));
    }
}
