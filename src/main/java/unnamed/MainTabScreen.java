package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MainTabScreen extends BaseScreen implements CommandListener2 {

    private ActionButton titleItem = new ActionButton(StringTable.getString(99), -1);
    private ActionButton actionItem;
    /**
     * Actions waiting for a tab, keyed by the tab number as a string; each is handed out once.
     */
    private static Hashtable pendingActions = new Hashtable();
    Image2 labelTab1 = IconRegistry.loadIcon("133");
    private HintList tabList;
    private int selectedIndex;
    private boolean pendingRestore = false;
    Image2 labelTab2 = IconRegistry.loadIcon("46");
    Image2 labelTab3 = IconRegistry.loadIcon("145");

    public static void registerAction(int tabIndex, Bundle action) {
        pendingActions.put(String.valueOf(tabIndex), action);
    }

    /**
     * The finally removes the entry after the return value is chosen, so a second call yields
     * null.
     */
    private static Bundle takeAction(int tabIndex) {
        Object found;
        if ((found = pendingActions.get(String.valueOf(tabIndex))) != null) {
            try {
                return (Bundle) found;
            } finally {
                pendingActions.remove(String.valueOf(tabIndex));
            }
        }
        return null;
    }

    public MainTabScreen(Bundle bundle) {
        setTitle("Zalo");
        setLayout(new BorderLayout());
        if (bundle != null) {
            selectedIndex = bundle.getIndex();
        }
        setTitleVisible(false);
        Vector tabs;
        (tabs = new Vector()).addElement(new TaggedValue(StringTable.getString(63), IconRegistry.loadIcon("117"), 2));
        tabs.addElement(new TaggedValue(StringTable.getString(106), IconRegistry.loadIcon("116"), 1));
        tabs.addElement(new TaggedValue(StringTable.getString(60), IconRegistry.loadIcon("118"), 3));
        tabs.addElement(new TaggedValue(StringTable.getString(1), IconRegistry.loadIcon("138"), 6));
        tabs.addElement(new TaggedValue(StringTable.getString(247), IconRegistry.loadIcon("119"), 4));
        tabList = new HintList(tabs);
        tabList.setFocusable(true);
        tabList.setHeight(Session.getInstance().getSetting());
        tabList.setCyclic(false);
        tabList.setListener((CommandListener2) this);
        tabList.setItemListener(new ListItemListener(this));
        if (!AppSessionStore.bootDone) {
            actionItem = new ActionButton(StringTable.getString(235));
        } else {
            actionItem = new ActionButton("");
        }
        add((Object) "Center", (Component) tabList);
        getTheme().setBackground(15000804);
        Vector items;
        (items = new Vector()).addElement(titleItem);
        items.addElement(actionItem);
        setCommandListener((CommandListener2) this);
        getMenu().setItems(items);
        // The saved selection is applied on the first onShow instead of here.
        pendingRestore = true;
    }

    public final void refresh() {
        tabList.reload();
    }

    protected final void onShow() {
        if (pendingRestore) {
            pendingRestore = false;
            tabList.setSelectedIndex(selectedIndex);
        }
    }

    public final void handleCommand(CommandEvent event) {
        // Command id -1 is the title item, which asks to leave.
        if (event.getCommand() != null && event.getCommand().getId() == -1) {
            SessionManager.getInstance().confirmLeave();
            return;
        }
        if (event.getItem() != null && event.getSource() instanceof ItemHolder) {
            TaggedValue selected = (TaggedValue) tabList.getSelectedItem();
            Bundle tab1;
            (tab1 = new Bundle()).setType(9);
            tab1.setIndex(tabList.getSelectedIndex());
            ScreenStack.push(tab1);
            Bundle tab2 = new Bundle();
            int weight;
            switch (weight = selected.getWeight()) {
                case 1: {
                    SessionManager.getInstance().openFriendList(takeAction(1));
                    return;
                }
                case 2:
                    SessionManager.getInstance().openHomeMenu(takeAction(2));
                    return;
                case 3:
                    SessionManager.getInstance().openStream(takeAction(3));
                    return;
                case 4:
                    tab2.setAction(104);
                    SessionManager.getInstance().openSearch(tab2);
                    return;
                // Ends with break where other cases return; nothing follows the switch, so both
                // just leave.
                case 6:
                    tab2.setAction(103);
                    tab2.put("showAccountTabOnly", new Boolean(true));
                    SessionManager.getInstance().openSearch(tab2);
                    break;
                default:
                    break;
            }
        }
    }

    public final void addListener() {
        Session.getInstance().addListener(new SessionListener(this));
    }
}
