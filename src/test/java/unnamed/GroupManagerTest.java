package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

import org.junit.Before;
import org.junit.Test;

/**
 * The friend and chat registry (GroupManager, also FriendRegistry): the friend list from the
 * server named from the phone book and kept per user, the chat rows split into known chats and
 * strangers' chats, the phone-book upload; and the group model's local and server ids.
 */
public class GroupManagerTest {

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install();
        AppData.currentUserId = 5L;
    }

    @Test
    public void groupIdsMoveBetweenServerAndLocalRanges() {
        GroupInfo group = new GroupInfo(42L, "Nh\u00f3m", -1, null, 7L);
        long local = group.getId();
        assertTrue(GroupInfo.isRemoteId(local));
        assertEquals(42L, group.getServerId());
        assertEquals(local, GroupInfo.toLocalId(42L));
        // Ids already in the target range are kept, so a mapping can be applied twice.
        assertEquals(local, GroupInfo.toLocalId(local));
        assertEquals(42L, GroupInfo.toServerId(GroupInfo.toServerId(local)));
        assertEquals(local, GroupInfo.keyOf(42L));
        // Users and rooms (up to 10737418235) are not groups.
        assertFalse(GroupInfo.isRemoteId(42L));
        assertFalse(GroupInfo.isRemoteId(10737418235L));
    }

    @Test
    public void friendListFromTheServerTakesPhoneBookNamesAndIsStoredForItsOwner() throws Exception {
        GroupManager registry = new GroupManager();
        LongHashMap book = new LongHashMap();
        book.put(84912345678L, "Ch\u1ecb Lan");
        registry.setContacts(book);
        registry.saveContacts();
        FriendListTask task = new FriendListTask(registry, 201);
        task.onSuccess(new JsonObject("{\"data\":["
                + "{\"userId\":11,\"displayName\":\"Lan\",\"phoneNumber\":\"0912345678\"},"
                + "{\"userId\":12,\"displayName\":\"B\u00ecnh\",\"phoneNumber\":\"0987654321\"},"
                + "{\"userId\":0,\"displayName\":\"X\"}]}"));
        registry.onLoaded(task);

        assertTrue(registry.isLoaded());
        assertEquals("Ch\u1ecb Lan", registry.getContactName(11L));
        assertEquals(84912345678L, registry.getFriend(11L).getContactId());
        // A number the phone book does not have keeps the server name and is cleared.
        assertEquals("B\u00ecnh", registry.getContactName(12L));
        assertEquals(0L, registry.getFriend(12L).getContactId());
        assertNull(registry.getFriend(0L));
        // Sorted by the name without accents: "Binh" before "Chi Lan".
        assertEquals(12L, registry.getFriends().keyAt(0));

        GroupManager restarted = new GroupManager();
        restarted.loadFriend(5L);
        assertEquals("Ch\u1ecb Lan", restarted.getContactName(11L));
        GroupManager otherUser = new GroupManager();
        otherUser.loadFriend(6L);
        assertFalse(otherUser.isLoaded());
    }

    private static ContactEntry row(long id, long time) {
        ContactEntry row = new ContactEntry();
        row.setId(id);
        row.setLastMessage("tin " + id, id * 10);
        row.setTime(time);
        row.setUnread(1);
        return row;
    }

    @Test
    public void chatRowsCountKnownChatsApartKeepThirtyStrangersAndSurviveARestart() {
        GroupManager registry = new GroupManager();
        registry.updateEntry(row(500L, 1000L));
        for (int i = 0; i < 31; i++) {
            registry.putEntry(row(600L + i, 2000L + i));
        }
        registry.refreshList();
        assertEquals(1, AppData.pendingRequestCount);
        assertEquals(31, AppData.unreadCount);
        assertEquals(32, AppData.selectedIndex);

        assertTrue(registry.save());
        assertNull(registry.getEntry(600L));
        assertNotNull(registry.getEntry(601L));
        assertEquals(30, AppData.unreadCount);

        registry.persist(5L);
        GroupManager restarted = new GroupManager();
        restarted.sync(5L);
        assertEquals(31, restarted.getEntries().size());
        assertTrue(restarted.isLocal(500L));
        assertFalse(restarted.isLocal(601L));
        assertEquals("tin 601", restarted.getEntry(601L).getText());
        assertEquals(6010L, restarted.getEntry(601L).getChatId());
    }

    private static String inflate(byte[] data) throws Exception {
        for (int wrap = 0; wrap < 2; wrap++) {
            Inflater inflater = new Inflater(wrap == 1);
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), "UTF-8");
            } catch (java.util.zip.DataFormatException e) {
                // the other wrapping
            }
        }
        return null;
    }

    @Test
    public void phoneBookUploadListsNumbersSortedAsTextAndSkipsAnUnchangedList() throws Exception {
        HeadlessLcdui.install();
        GroupManager registry = FriendRegistry.getInstance();
        registry.markUploaded();
        LongHashMap book = new LongHashMap();
        book.put(84987654321L, "B");
        book.put(8412345L, "A");
        book.put(9L, "Bo \"Bi\"");
        registry.setContacts(book);
        registry.saveContacts();
        AppData.isInCall = false;
        AppData.phoneModel = "";

        AppController.getInstance().syncContacts();
        // Before the login the list waits in the registry; "+8412345" < "+84987654321" < "+9".
        byte[] upload = registry.getSelection();
        assertEquals("[{\"phone\":\"+8412345\",\"name\":\"A\"},{\"phone\":\"+84987654321\",\"name\":\"B\"},"
                + "{\"phone\":\"+9\",\"name\":\"Bo \\\"Bi\\\"\"}]", inflate(upload));

        // The server took it: its hash is kept, and the same list is not queued again. The friend
        // list that it then asks for waits for a login (none here) and is dropped.
        synchronized (RequestQueue.getInstance()) {
            AppController.getInstance().onLoaded(new ContactPhonesRequest(upload, null));
            RequestQueue.getInstance().clearAll();
        }
        assertFalse(registry.hasSelection());
        AppController.getInstance().syncContacts();
        assertFalse(registry.hasSelection());
    }
}
