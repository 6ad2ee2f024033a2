package unnamed;

import java.util.Vector;

/**
 * Icon-list menu screen, the base of MainMenu (screen type 9) and ToolsScreen (type 17).
 * resetItems fills items with ImageEntry rows (label, icon, id). Firing a row pushes this screen
 * (its type and the selected row, restored when coming back) and opens the screen of the row's
 * id: the main menu's ids 21, 12, 31, 61 and 41 (conversations, friends, the tools screen, the
 * own profile and the settings tab of the home screen), or the tools screen's actions, which are
 * screen types.
 */
public class RecentListScreen extends EditorHost implements ActionListener2 {
    protected Vector items = new Vector();
    // The tools screen's rows: new group, people you may know, SMS invite, people nearby, rooms.
    protected int actionDelete = 35;
    protected int actionClear = 13;
    protected int actionAdd = 33;
    protected int actionShare = 18;
    protected int actionDetail = 28;
    private final ListView list = new ListView();

    public RecentListScreen(String title, ConfigStore config) {
        super(title);
        setLayout(new BorderLayout());
        resetItems();
        Vector rows = new Vector();
        for (int i = 0; i < this.items.size(); i++) {
            ImageEntry entry = (ImageEntry) this.items.elementAt(i);
            rows.addElement(new MenuEntry(entry.getName(), entry.getImage()));
        }
        this.list.setItems(rows);
        if (config != null && config.getIndex() >= 0 && config.getIndex() < rows.size()) {
            this.list.setSelectedIndex(config.getIndex());
        }
        this.list.setActionListener(this);
        add("Center", this.list);
    }

    /** Empties items; subclasses add their rows after calling it. */
    public void resetItems() {
        this.items.removeAllElements();
    }

    public void refresh() {
        repaint();
    }

    public void actionPerformed(UiEvent event) {
        int index = this.list.getSelectedIndex();
        if (event.getData() != this.list || index < 0 || index >= this.items.size()) {
            return;
        }
        int id = ((ImageEntry) this.items.elementAt(index)).getSize();
        ConfigStore back = new ConfigStore();
        back.setMode(this instanceof MainMenu ? 9 : 17);
        back.setIndex(index);
        PendingQueue.push(back);
        AppController controller = AppController.getInstance();
        ConfigStore next = new ConfigStore();
        if (id == 21) {
            controller.openRoomPicker(MainMenu.take(21));
        } else if (id == 12) {
            controller.openFriendList(MainMenu.take(12));
        } else if (id == 31) {
            controller.openToolsScreen(MainMenu.take(31));
        } else if (id == 61) {
            next.setMode(7);
            next.setTarget(103);
            next.put("showAccountTabOnly", new Boolean(true));
            controller.openGroupScreen(next);
        } else if (id == 41) {
            next.setMode(7);
            next.setTarget(104);
            controller.openGroupScreen(next);
        } else if (id == this.actionDelete) {
            controller.openCreateGroup(next);
        } else if (id == this.actionClear) {
            controller.openListScreen(next);
        } else if (id == this.actionAdd) {
            next.setLevel(175);
            controller.openInviteContacts(next);
        } else if (id == this.actionShare) {
            controller.openFriendListScreen(next);
        } else if (id == this.actionDetail) {
            controller.openLogScreen(next);
        } else {
            // not a row of these menus: nothing opened, so nothing to come back to
            PendingQueue.pop();
        }
    }
}
