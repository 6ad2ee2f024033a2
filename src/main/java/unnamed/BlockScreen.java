package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Screen type 29, the sticker store. Level 157 is the page of one pack, given by GROUP_ID (its
 * id) and GROUP_NAME; the chat opens the funny characters this way (pack 3, kept as variant 3,
 * the variant the chat's character bar lists; other packs are kept as image packs, variant 2).
 * The page shows the pack's entries: those StickerCache keeps, else none until "get" fetches the
 * list from the server (packet 172) and keeps it (StickerCache keeps at most 10 packs); an image
 * pack is kept once MediaLoader has fetched its sticker files (kinds 1 to 3 one file, 4 to 6 the
 * file and its thumbnail), the funny characters at once. Back stops a running download. A kept
 * pack can be removed. Level 156 lists the packs StickerCache keeps, then those of the server's
 * list (packet 171, ProfileParser) that are not kept; firing one opens its page, and back comes to
 * the list again.
 */
public final class BlockScreen extends EditorHost implements ActionListener2, Callback, ItemsListener, ResourceListener {
    private static final int FUNNY_CHARS = 3;
    private final MenuEntry backItem = new MenuEntry(StringResources.get(26), -104);
    private final MenuEntry getItem = new MenuEntry(StringResources.get(365), 110);
    private final MenuEntry deleteItem = new MenuEntry(StringResources.get(219), 1101);
    final ListView list = new ListView();
    private final int level;
    private final int packId;
    private final String packName;
    // StoredRecord packs at level 156, CacheHeader entries at level 157
    private Vector records = new Vector();
    private boolean kept;
    // at level 157: the next StickerCache reply is the pack's entries, not the kept packs
    private boolean loadingEntries;
    private int restoreIndex;
    // the load or server request whose reply is taken; -1 drops late replies
    int pendingId = -1;
    // level 156: the kept packs, the server's packs (reply 171) and the id of that request
    private Vector keptPacks = new Vector();
    private Vector serverPacks = new Vector();
    private int listId = -1;
    // level 157: the download of the pack's sticker files, and the entries kept once it is done
    private MediaLoader loader;
    private Vector fetched;

    public BlockScreen(ConfigStore bundle) {
        super(StringResources.get(365));
        Object id = bundle != null ? bundle.get("GROUP_ID") : null;
        this.level = bundle != null && bundle.getLevel() == 157 && id != null ? 157 : 156;
        this.packId = id != null ? ((Integer) id).intValue() : -1;
        this.packName = bundle != null && bundle.get("GROUP_NAME") != null ? (String) bundle.get("GROUP_NAME") : "";
        this.restoreIndex = bundle != null ? bundle.getIndex() : -1;
        if (this.level == 157) {
            setTitle(this.packName);
        }
        setLayout(new BorderLayout());
        this.list.setActionListener(this);
        add("Center", this.list);
        setCommandListener(this);
        setCommands();
    }

    private void setCommands() {
        Vector commands = new Vector();
        if (this.level == 157) {
            commands.addElement(this.kept ? this.deleteItem : this.getItem);
        }
        commands.addElement(this.backItem);
        getMenuBar().setCommands(commands);
    }

    protected final void onShown() {
        this.list.showLoading(StringResources.get(146));
        this.loadingEntries = false;
        this.pendingId = AppData.nextId();
        // Both levels first read the packs StickerCache keeps (onItemsLoaded).
        StickerCache.getInstance().queueCategoryLoad(this.pendingId, -1, this);
        if (this.level == 156 && this.listId == -1 && this.serverPacks.isEmpty()) {
            Packet request = Packet.createSettings(0, 50, this);
            this.listId = request.getRequestId();
            TaskQueue.getInstance().enqueue(request);
        }
    }

    /**
     * StickerCache's replies: the kept packs, then at level 157 the kept entries of this pack.
     */
    public final void onItemsLoaded(Vector items, int requestId) {
        if (requestId != this.pendingId) {
            return;
        }
        if (items == null) {
            items = new Vector();
        }
        if (this.level == 156) {
            this.keptPacks = items;
            showPacks();
            return;
        }
        if (!this.loadingEntries) {
            this.kept = false;
            for (int i = 0; i < items.size(); i++) {
                if (((StoredRecord) items.elementAt(i)).getId() == this.packId) {
                    this.kept = true;
                }
            }
            setCommands();
            if (this.kept) {
                this.loadingEntries = true;
                StickerCache.getInstance().queueDetailLoad(this.packId, this.pendingId, marker(), this);
            } else {
                showEntries(new Vector());
            }
            return;
        }
        this.loadingEntries = false;
        showEntries(items);
    }

    /** Level 156: the kept packs, then the server's packs that are not kept. */
    private synchronized void showPacks() {
        Vector packs = new Vector();
        Vector rows = new Vector();
        for (int i = 0; i < this.keptPacks.size() + this.serverPacks.size(); i++) {
            StoredRecord pack = (StoredRecord) (i < this.keptPacks.size() ? this.keptPacks.elementAt(i)
                    : this.serverPacks.elementAt(i - this.keptPacks.size()));
            boolean listed = false;
            for (int j = 0; j < packs.size(); j++) {
                listed |= ((StoredRecord) packs.elementAt(j)).getId() == pack.getId();
            }
            if (!listed) {
                packs.addElement(pack);
                rows.addElement(new MenuEntry(pack.getName()));
            }
        }
        showRows(packs, rows);
        if (this.restoreIndex >= 0 && this.restoreIndex < rows.size()) {
            this.list.setSelectedIndex(this.restoreIndex);
        }
        if (this.listId == -1) {
            this.restoreIndex = -1;
        }
    }

    private void showEntries(Vector entries) {
        Vector rows = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            rows.addElement(new MenuEntry(((CacheHeader) entries.elementAt(i)).getPath()));
        }
        showRows(entries, rows);
    }

    private void showRows(Vector items, Vector rows) {
        this.records = items;
        this.list.setItems(rows);
        this.list.showMessage("");
        repaint();
    }

    /** The StickerCache region of this pack: 30 for the funny characters, 20 for image packs. */
    private byte marker() {
        return (byte) (this.packId == FUNNY_CHARS ? 30 : 20);
    }

    public final void actionPerformed(UiEvent event) {
        MenuEntry command = event.getItem();
        if (command != null) {
            if (command.getId() == -104) {
                this.pendingId = -1;
                if (this.loader != null) {
                    this.loader.stop();
                }
                AppController.getInstance().dispatchPending();
            } else if (command.getId() == 110) {
                this.list.showLoading(StringResources.get(146));
                Packet request = Packet.createCount(this.packId, this);
                this.pendingId = request.getRequestId();
                TaskQueue.getInstance().enqueue(request);
            } else if (command.getId() == 1101) {
                StickerCache.getInstance().deleteCategory(this.packId);
                onShown();
            }
            return;
        }
        int index = this.list.getSelectedIndex();
        if (this.level != 156 || event.getData() != this.list || index < 0 || index >= this.records.size()) {
            return;
        }
        StoredRecord pack = (StoredRecord) this.records.elementAt(index);
        ConfigStore back = new ConfigStore();
        back.setMode(29);
        back.setLevel(156);
        back.setIndex(index);
        PendingQueue.push(back);
        ConfigStore page = new ConfigStore();
        page.setMode(29);
        page.setLevel(157);
        page.put("GROUP_ID", new Integer(pack.getId()));
        page.put("GROUP_NAME", pack.getName());
        this.pendingId = -1;
        AppController.getInstance().openBlockScreen(page);
    }

    /**
     * The server's list of packs (reply 171), shown with the kept ones; the server's list of the
     * pack (reply 172): kept, then read back from StickerCache.
     */
    public final void onSuccess(PacketReader reader) {
        if (reader.getRequestId() == this.listId && reader.getType() == 171) {
            this.listId = -1;
            this.serverPacks = ((ProfileParser) reader.getPayload()).getItems();
            showPacks();
            return;
        }
        if (reader.getRequestId() != this.pendingId || reader.getType() != 172) {
            return;
        }
        ItemListParser parser = (ItemListParser) reader.getPayload();
        Vector entries = parser != null ? parser.getItems() : new Vector();
        if (entries.isEmpty()) {
            onError(reader);
            return;
        }
        if (this.packId == FUNNY_CHARS) {
            StickerCache.getInstance().addCategory(new StoredRecord(this.packId, (byte) FUNNY_CHARS, this.packName), entries, marker());
            onShown();
            return;
        }
        Vector files = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            CacheHeader entry = (CacheHeader) entries.elementAt(i);
            byte kind = entry.getKind();
            if (kind >= 1 && kind <= 3) {
                files.addElement(new int[] {10, entry.getSequence()});
            } else if (kind >= 4 && kind <= 6) {
                files.addElement(new int[] {11, entry.getSequence()});
            }
        }
        this.fetched = entries;
        this.loader = new MediaLoader(this);
        this.loader.load(files);
    }

    /** The pack's sticker files have all come: the pack is kept and its page read again. */
    public final void onComplete() {
        this.loader = null;
        StickerCache.getInstance().addCategory(new StoredRecord(this.packId, (byte) 2, this.packName), this.fetched, marker());
        onShown();
    }

    /** The download ended without all files: an alert, unless it was stopped (-107). */
    public final void onStateChanged(int code) {
        this.loader = null;
        this.pendingId = -1;
        this.list.showMessage("");
        if (code != -107) {
            AppController.getAlertHandler().showAlert(Resources.get(84), Resources.get(36), AlertType.ERROR, null);
        }
    }

    public final void onProgress(int current, int total) {
    }

    public final void onError(PacketReader reader) {
        if (reader.getRequestId() == this.listId) {
            this.listId = -1;
        }
        if (reader.getRequestId() != this.pendingId) {
            return;
        }
        this.pendingId = -1;
        this.list.showMessage("");
        AppController.getAlertHandler().showAlert(Resources.get(84), Resources.get(36), AlertType.ERROR, null);
    }
}
