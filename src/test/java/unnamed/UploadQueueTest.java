package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A photo sent to a chat (from the camera or the file picker) goes to the upload queue, which
 * uploads one message at a time: a photo whose file is gone ends failed (-28) and leaves the
 * queue, so the next one is tried.
 */
public class UploadQueueTest {

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        TempFileSystem.install();
    }

    @After
    public void tearDown() {
        // sendChat puts the chat's row in the conversation list.
        GroupManager.getInstance().removeEntry(AppData.getActiveChatId());
    }

    @Test
    public void aPhotoWhoseFileIsGoneFailsAndTheNextIsTried() {
        Message first = ChatCache.sendChat("me", 1L, 5L, 100L, -204, "file:///C:/gone1.jpg");
        Message second = ChatCache.sendChat("me", 1L, 5L, 101L, -204, "file:///C:/gone2.jpg");

        assertEquals(-28, first.getAction());
        assertEquals(-28, second.getAction());
        assertNull(UploadQueue.getInstance().findTask(first.getId()));
        assertNull(UploadQueue.getInstance().findTask(second.getId()));
    }
}
