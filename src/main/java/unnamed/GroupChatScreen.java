package unnamed;

import java.util.Vector;

/**
 * Screen type 30, opened from a chat: the sticker packs on the phone (StickerCache). Level 160
 * lists the installed image packs (variants 2 and 4); firing one shows its stickers (level 161,
 * targetId = the pack's id); firing a sticker sends it to the chat that is open (ChatMenuAction)
 * and goes back to the chat. Without any pack a button opens the sticker store (SyncRequestHandler keeps this
 * screen's place to come back to). ResolveTask loads the list of the current level; its replies
 * count only for the request id in pendingId.
 */
public final class GroupChatScreen extends EditorHost implements ActionListener2 {
    private final MenuEntry backItem = new MenuEntry(StringResources.get(26), -104);
    private final ListView list = new ListView();
    private final ActionButton storeButton = new ActionButton(new MenuEntry(StringResources.get(365), -127));
    private int mode = 160;
    private long targetId = -1L;
    // selection to restore once the packs are listed again (coming back from the store)
    private int restoreIndex;
    // StoredRecord packs at level 160, CacheHeader stickers at level 161
    private Vector records = new Vector();
    int pendingId = -1;

    public GroupChatScreen(ConfigStore bundle) {
        super(StringResources.get(365));
        this.restoreIndex = bundle != null ? bundle.getIndex() : -1;
        setLayout(new BorderLayout());
        this.list.setActionListener(this);
        add("Center", this.list);
        this.storeButton.setActionListener(new SyncRequestHandler(this));
        this.storeButton.setVisible(false);
        add("South", this.storeButton);
        setCommandListener(this);
        Vector commands = new Vector();
        commands.addElement(this.backItem);
        getMenuBar().setCommands(commands);
    }

    protected final void onShown() {
        load();
    }

    private void load() {
        this.records = new Vector();
        this.list.setItems(new Vector());
        AppContext.getInstance().post(new ResolveTask(this));
    }

    /** Level 160: the installed packs (SelectedItemsCallback marks them pending). */
    final void setSelectedItems(Vector packs) {
        Vector rows = new Vector();
        for (int i = 0; i < packs.size(); i++) {
            rows.addElement(new MenuEntry(((StoredRecord) packs.elementAt(i)).getName()));
        }
        showRows(packs, rows);
        if (this.restoreIndex >= 0 && this.restoreIndex < rows.size()) {
            this.list.setSelectedIndex(this.restoreIndex);
        }
        this.restoreIndex = -1;
    }

    /** Level 161: the stickers of the pack targetId. */
    final void reloadItems(Vector stickers) {
        Vector rows = new Vector();
        for (int i = 0; i < stickers.size(); i++) {
            rows.addElement(new MenuEntry(((CacheHeader) stickers.elementAt(i)).getPath()));
        }
        showRows(stickers, rows);
    }

    private void showRows(Vector items, Vector rows) {
        this.records = items;
        this.list.setItems(rows);
        if (rows.isEmpty()) {
            populateCommands();
        } else {
            this.list.showMessage("");
            this.list.repaint();
        }
    }

    /**
     * Nothing to list: at level 160 the button to the sticker store is shown.
     */
    final void populateCommands() {
        this.records = new Vector();
        this.list.setItems(new Vector());
        this.list.showMessage("");
        if (this.mode == 160) {
            AppContext.getInstance().post(new ShowTask(this, this.storeButton));
        }
        repaint();
    }

    public final void actionPerformed(UiEvent event) {
        MenuEntry command = event.getItem();
        if (command != null && command.getId() == -104) {
            goBack();
            return;
        }
        int index = this.list.getSelectedIndex();
        if (event.getData() != this.list || index < 0 || index >= this.records.size()) {
            return;
        }
        Object item = this.records.elementAt(index);
        if (this.mode == 160) {
            StoredRecord pack = (StoredRecord) item;
            this.mode = 161;
            this.targetId = pack.getId();
            setTitle(pack.getName());
            load();
        } else {
            new ChatMenuAction(this, (CacheHeader) item).onProgress(0);
            this.pendingId = -1;
            AppController.getInstance().dispatchPending();
        }
    }

    /** From a pack's stickers back to the packs; from the packs back to the chat. */
    private void goBack() {
        this.pendingId = -1;
        if (this.mode == 161) {
            this.mode = 160;
            this.targetId = -1L;
            setTitle(StringResources.get(365));
            load();
        } else {
            AppController.getInstance().dispatchPending();
        }
    }

    static ListView getDialog(GroupChatScreen screen) {
        return screen.list;
    }

    static int getMode(GroupChatScreen screen) {
        return screen.mode;
    }

    static long getTargetId(GroupChatScreen screen) {
        return screen.targetId;
    }
}
