package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Reply 252: the rooms of a category become MediaEntry rows that RoomPanel lists and opens. */
public class RoomParserTest {

    @Test
    public void roomsBecomeRowsInTheRoomIdRange() throws Exception {
        RoomParser parser = new RoomParser();
        parser.parse("{\"error_code\":0,\"data\":[{\"id\":5,\"name\":\"Ha Noi\",\"description\":\"d\",\"total\":12,\"avatar\":\"http://x/a.png\"}]}".getBytes("UTF-8"), false);
        assertEquals(0, parser.getErrorCode());
        MediaEntry room = (MediaEntry) parser.getItems().elementAt(0);
        assertEquals(Integer.MAX_VALUE + 5L, room.getId());
        assertEquals("Ha Noi", room.getName());
        assertEquals(12, room.getCount());
        assertEquals("http://x/a.png", AppData.getAvatarUrlRaw(room.getId()));
        RoomParser failed = new RoomParser();
        failed.parse("{\"error_code\":-5}".getBytes("UTF-8"), false);
        assertEquals(-5, failed.getErrorCode());
    }
}
