package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

/**
 * The followed official accounts: the poll timer asks the server for the list (501, page 1 of 50)
 * until it has come, and the accounts on it count as followed.
 */
public class FlagsTest {
    private LocalPacketServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        TaskQueue.getInstance().clearQueue();
        Flags.getInstance().reset();
    }

    @Test
    public void thePollTimerLoadsTheFollowedAccounts() throws Exception {
        InMemoryRecordStores.install();
        HeadlessLcdui.install();
        AppController.setAlertHandler(new RecordingDialogs());
        Hashtable replies = new Hashtable();
        replies.put(new Short((short) 501), LocalPacketServer.gzip("{\"error_code\":0,\"data\":[{\"uid\":880088,\"dpn\":\"OA\"}]}"));
        server = new LocalPacketServer(replies);
        Flags.getInstance().reset(); // as a new session starts
        assertFalse(Flags.getInstance().isWatched(880088L));
        PollTimerTask timer = new PollTimerTask(AppController.getInstance());
        for (int tick = 0; tick < 3; tick++) { // 6000 ms
            timer.run();
        }
        byte[] asked = server.await(501);
        assertNotNull(asked);
        ByteArrayInputStream body = new ByteArrayInputStream(asked);
        assertEquals(1, ByteCodec.readInt(body)); // page 1
        assertEquals(50, ByteCodec.readInt(body));
        for (long end = System.currentTimeMillis() + 10000; !Flags.getInstance().isLoaded() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertTrue(Flags.getInstance().isWatched(880088L));
    }
}
