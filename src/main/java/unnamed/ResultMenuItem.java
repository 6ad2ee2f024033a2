package unnamed;

import java.util.Vector;

final class ResultMenuItem extends ArrowListItem2 {

    private final ChatScreen2 screen;

    ResultMenuItem(ChatScreen2 scr, String text) {
        super(text);
        this.screen = scr;
    }

    /**
     * When focused, the header bar is replaced by the room item, the exit item and a label. The
     * label is empty while logging is enabled.
     */
    protected final void onFocusGained() {
        super.onFocusGained();
        MenuEntry roomLabel;

        if (!AppData.loggingEnabled) {
            roomLabel = new MenuEntry(StringResources.get(231), -109);
        } else {
            roomLabel = new MenuEntry("", -109);
        }

        Vector headerItems = new Vector();
        headerItems.addElement(ChatScreen2.getRoomItem(screen));
        headerItems.addElement(ChatScreen2.getExitItem(screen));
        headerItems.addElement(roomLabel);
        KeyUtil.setSoftKeysVisible(true);

        screen.getMenu().setItems(headerItems);
    }

    /**
     * Losing the focus rebuilds the screen's menu.
     */
    protected final void onFocusLost() {
        super.onFocusLost();
        ChatScreen2.refreshMenuFor(screen);
    }
}
