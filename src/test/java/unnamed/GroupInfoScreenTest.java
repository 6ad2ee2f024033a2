package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The group screen (36) as the router opens it: its header names the group and offers the chat and
 * add-member buttons (the add button only to the creator of a closed group, type 2); fire on the
 * add button opens the member picker (34) with the group screen kept to come back to.
 */
public class GroupInfoScreenTest {
    private LocalPacketServer packets;

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        MIDletBridge.setCurrentMIDlet(HeadlessLcdui.midlet());
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        packets = new LocalPacketServer(new Hashtable());
    }

    @After
    public void tearDown() throws Exception {
        packets.stop();
        PendingQueue.clear();
        MIDletBridge.setCurrentMIDlet(null);
    }

    private static GroupInfoScreen open(GroupInfo group) throws Exception {
        ConfigStore bundle = new ConfigStore();
        bundle.setType(36);
        bundle.put("currentGroupChatInfo", group);
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return (GroupInfoScreen) AppContext.getCurrentEditor();
    }

    @Test
    public void theHeaderShowsTheGroupAndItsButtonsOpenTheirScreens() throws Exception {
        GroupInfoScreen other = open(new GroupInfo(4321L, "Nhom B", 2, null, 99L));
        assertEquals("Nhom B", SelectionPanel.getTitle(other.header));
        assertNull(other.header.rightButton.getParent());

        final GroupInfoScreen mine = open(new GroupInfo(4322L, "Nhom A", 2, null, AppData.currentUserId));
        assertEquals("Nhom A", SelectionPanel.getTitle(mine.header));
        assertTrue(mine.header.getHeight() > 0 && mine.header.rightButton.getParent() != null);
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                mine.setFocused(mine.header.rightButton);
                mine.keyPressed(AppContext.FIRE_KEY);
                mine.keyReleased(AppContext.FIRE_KEY);
            }
        });
        assertTrue(AppContext.getCurrentEditor() instanceof GroupCreateScreen);
        assertEquals(36, PendingQueue.peek().getType());
        assertSame(GroupInfo.class, PendingQueue.peek().get("currentGroupChatInfo").getClass());
    }
}
