package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Symbol and emoticon popup of the text fields ('*' on a keypad): a dialog with a tab strip over
 * one page. Tab 162 is the emoticon grid (ThumbnailGrid2, 40x40 cells of ThumbnailPainter's
 * table); then one tab per pack of funny characters in the list the caller gives (StoredRecord;
 * an empty list gives the one tab 163, null none): the lines StickerCache keeps of the pack
 * (FileListCallback), or, when it keeps none, a note and the "download now" field (ImagePathField)
 * that hands "$SIGNAL_NOT_FUNNY_CHAR$" to the key handler; tab 164 is a grid of symbols. Left and
 * right switch the tabs. A choice hands its text to the key handler and closes the popup; every
 * command hands null, and back also closes it (DialogResultHandler). Only one popup is open at a
 * time. The flag and the number create takes are not used, as in the other versions' popup. The
 * dialog on the screen is the popup's Dialog (a Task).
 */
public final class SuggestionPopup implements ActionListener2, PointerListener {
    private static final String SYMBOLS = ".,?!'\"-()@/:_;+&%*=<>$[]{}\\~^#|";
    private static SuggestionPopup current;

    private KeyHandler keyHandler;
    private final Dialog dialog = new Dialog(this);
    private final MenuEntry backCommand = new MenuEntry(StringResources.get(26), -104);
    private final MenuEntry selectCommand = new MenuEntry(AppData.loggingEnabled ? "" : StringResources.get(231));
    private final TabBar tabs = new TabBar();
    private final CropBase page = new CropBase(new BorderLayout());
    private final Vector packs;
    // the text each choice button hands on
    private final Hashtable texts = new Hashtable();
    private ImagePathField downloadField;
    // whether the tab on show waits for a pack's lines
    private boolean awaitingLines;

    // the emoticon grid's cells by index, its columns and its selected cell (ThumbnailGrid2)
    final Hashtable regions = new Hashtable();
    int columnCount;
    int selectedIndex = -1;
    // the lines of the pack on show and their one-line labels (FileListCallback), in this font
    String[] fileNames;
    String[] fileLabels;
    final TextHandle baseDir = Resources.defaultFont;

    private SuggestionPopup(Vector packs) {
        this.packs = packs;
        this.dialog.setLayout(new BorderLayout());
        this.tabs.addTab(new Integer(162), "Bi\u1ec3u c\u1ea3m");
        if (packs != null && packs.isEmpty()) {
            this.tabs.addTab(new Integer(163), "C\u1ea3m x\u00fac");
        }
        for (int i = 0; packs != null && i < packs.size(); i++) {
            StoredRecord pack = (StoredRecord) packs.elementAt(i);
            this.tabs.addTab(new Integer(pack.getId()), pack.getName());
        }
        this.tabs.addTab(new Integer(164), "K.t\u1ef1 \u0111.bi\u1ec7t");
        this.tabs.setSelectionListener(this);
        this.dialog.add("North", this.tabs);
        this.dialog.add("Center", this.page);
        setMode(162);
        Vector commands = new Vector();
        commands.addElement(this.backCommand);
        commands.addElement(this.selectCommand);
        getMenu().setCommands(commands);
        this.dialog.setCommandListener(new DialogResultHandler(this));
    }

    public static SuggestionPopup create(boolean symbolsOnly, int page, Vector packs) {
        return new SuggestionPopup(packs);
    }

    public static boolean isShowing() {
        return current != null;
    }

    /**
     * Closes the open popup, if any, without telling its handler.
     */
    public static void dismissAll() {
        SuggestionPopup popup = current;
        current = null;
        if (popup != null) {
            popup.dialog.close();
        }
    }

    public final void setKeyHandler(KeyHandler handler) {
        this.keyHandler = handler;
    }

    public final void show() {
        current = this;
        this.dialog.show();
        AppContext.getInstance().post(new ScreenRefresher(this));
    }

    public final MenuBar getMenu() {
        return this.dialog.getMenu();
    }

    /**
     * Lays the page out again and repaints it.
     */
    final void refresh() {
        this.dialog.refresh();
    }

    /**
     * Repaints the popup once it is on the screen (ScreenRefresher); the whole popup is repainted.
     */
    final void refresh(int x, int y, int width, int height, boolean now) {
        this.dialog.repaint();
    }

    /**
     * Closes the popup after a choice or back.
     */
    final void refreshPicker() {
        this.dialog.close();
    }

    /**
     * The tab strip chose the tab at index.
     */
    public final void onPointerMoved(int status, int index) {
        Integer key = (Integer) this.tabs.getValue(index);
        setMode(key != null ? key.intValue() : 162);
    }

    private void setMode(int tab) {
        this.page.removeAll();
        this.regions.clear();
        this.texts.clear();
        this.selectedIndex = -1;
        this.downloadField = null;
        this.awaitingLines = false;
        if (tab == 162) {
            int count = ThumbnailPainter.getCount();
            this.columnCount = Math.max(1, AppData.displayWidth / 44);
            int rows = (count + this.columnCount - 1) / this.columnCount;
            ThumbnailGrid2 grid = new ThumbnailGrid2(this, this.columnCount * 40, count);
            grid.setFocusable(true);
            grid.setPreferredSize(new Size(AppData.displayWidth, rows * 40 + 4));
            this.page.add("Center", grid);
        } else if (tab == 164) {
            String[] symbols = new String[SYMBOLS.length()];
            for (int i = 0; i < symbols.length; i++) {
                symbols[i] = SYMBOLS.substring(i, i + 1);
            }
            showChoices(symbols, symbols, 6);
        } else if (tab == 163 || this.packs == null) {
            this.fileNames = null;
            showContent();
        } else {
            this.fileNames = null;
            this.awaitingLines = true;
            StickerCache.getInstance().queueDetailLoad(tab, AppData.nextId(), (byte) 30, new FileListCallback(this));
        }
        refresh();
        focusPage();
    }

    /**
     * The lines of the pack on show as choices; without any, a note and the download field.
     */
    private void showContent() {
        this.page.removeAll();
        this.texts.clear();
        if (this.fileNames != null) {
            showChoices(this.fileNames, this.fileLabels, Math.max(1, AppData.displayWidth / 75));
            return;
        }
        CropBase note = new CropBase(new BoxLayout(BoxLayout.Y_AXIS));
        Item text = new Item(StringResources.get(167), Resources.getImage("11"));
        text.setWrapText(true);
        note.add(text);
        this.downloadField = new ImagePathField(this, "T\u1ea3i v\u1ec1 ngay");
        this.downloadField.setActionListener(this);
        note.add(this.downloadField);
        this.page.add("Center", note);
    }

    private void showChoices(String[] values, String[] labels, int columns) {
        CropBase grid = new CropBase(new GridLayout((values.length + columns - 1) / columns, columns));
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                ActionButton button = new ActionButton(labels[i]);
                button.setActionListener(this);
                this.texts.put(button, values[i]);
                grid.add(button);
            }
        }
        this.page.add("Center", grid);
    }

    private void focusPage() {
        Component first = this.downloadField;
        if (first == null && this.page.size() > 0) {
            first = this.page.get(0);
            if (first instanceof CropBase && ((CropBase) first).size() > 0) {
                first = ((CropBase) first).get(0);
            }
        }
        if (first != null && first.isFocusable()) {
            this.dialog.setFocused(first);
        }
    }

    /**
     * A choice button hands its text on, the download field the signal to fetch the funny
     * characters; the popup closes (the handlers close it first).
     */
    public final void actionPerformed(UiEvent event) {
        Object source = event.getData();
        String text = source == this.downloadField ? "$SIGNAL_NOT_FUNNY_CHAR$" : (String) this.texts.get(source);
        if (text == null) {
            return;
        }
        if (this.keyHandler != null) {
            this.keyHandler.onInput(text);
        }
        refreshPicker();
    }

    /**
     * Static accessors of the popup's parts.
     */
    static KeyHandler getBrowser(SuggestionPopup popup) {
        return popup.keyHandler;
    }

    static int getExtraCommandId(SuggestionPopup popup) {
        return popup.backCommand.getId();
    }

    static MenuEntry getExtraCommand(SuggestionPopup popup) {
        return popup.selectCommand;
    }

    /**
     * Shows the lines FileListCallback loaded (or the download note when there are none).
     */
    static void hideDialog(SuggestionPopup popup) {
        if (!popup.awaitingLines) {
            return;
        }
        popup.showContent();
        popup.focusPage();
    }

    /**
     * The popup's dialog: left and right switch the tabs, the other keys go to the form; closing
     * it (any way) ends the popup.
     */
    private static final class Dialog extends Task {
        private final SuggestionPopup owner;

        Dialog(SuggestionPopup owner) {
            super(null, null);
            this.owner = owner;
        }

        public void keyPressed(int keyCode) {
            int action = AppContext.getGameAction(keyCode);
            if (action == AppContext.LEFT) {
                this.owner.tabs.selectPrevious();
            } else if (action == AppContext.RIGHT) {
                this.owner.tabs.selectNext();
            } else {
                super.keyPressed(keyCode);
            }
        }

        protected void onClose() {
            if (current == this.owner) {
                current = null;
            }
        }
    }
}
