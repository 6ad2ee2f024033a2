package unnamed;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Browser of the phone's files (JSR-75) for the file picker: first the roots, then a folder's
 * entries below a ".." entry (files, then folders, 50 a page, then a "more" entry), each listing
 * loaded by a FileListLoader on its own thread. Fire (or refreshCurrent) on a folder opens it, on "more"
 * shows the next page, on ".." goes back to the parent's page, on a file marks the browser busy
 * and hands the file's path and size to the value listener. The source listener is told of every
 * change of the selected entry. Only the newest load's result is shown.
 */
public final class FileBrowser extends ListView {
    private static final int FILE = 1;
    private static final int FOLDER = 2;
    private static final int PARENT = 3;
    private static final int MORE = 4;

    private final Vector history = new Vector();
    private final CachedFileInfo rootEntry = new CachedFileInfo("", "..", 0, PARENT);
    private final Stack states = new Stack();
    private FileConnection connection;
    private int navDepth = 1;
    private int pendingLoads = 0;
    private boolean busy;
    private String currentUrl = "";
    private PositionListener source;
    private ValueListener listener;

    public FileBrowser() {
        setFocusable(true);
        setRenderer(new NameRenderer());
        setActionListener(new ActionListener2() {
            public void actionPerformed(UiEvent event) {
                refreshCurrent();
            }
        });
    }

    public final void setSource(PositionListener source) {
        this.source = source;
        getModel().addObserver(source);
    }

    public final void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the roots of the file system.
     */
    public final void showRoots() {
        Vector roots = new Vector();
        Enumeration e = FileSystemRegistry.listRoots();
        while (e.hasMoreElements()) {
            String root = (String) e.nextElement();
            roots.addElement(new CachedFileInfo("file:///" + root, root, 0, FOLDER));
        }
        this.states.removeAllElements();
        this.currentUrl = "";
        this.navDepth = 1;
        show(roots);
    }

    /**
     * Opens the selected entry: a folder, the next page, the parent, or (as the choice) a file.
     */
    public final void refreshCurrent() {
        Object selected = getSelectedItem();
        if (this.busy || !(selected instanceof CachedFileInfo)) {
            return;
        }
        CachedFileInfo entry = (CachedFileInfo) selected;
        switch (entry.getType()) {
        case FOLDER:
            this.states.push(new FileState(this.currentUrl, this.navDepth));
            this.navDepth = 1;
            load(entry.getPath(), 1);
            break;
        case MORE:
            this.navDepth++;
            load(this.currentUrl, 1);
            break;
        case PARENT:
            if (this.states.isEmpty() || ((FileState) this.states.peek()).getUrl().length() == 0) {
                showRoots();
            } else {
                load(((FileState) this.states.peek()).getUrl(), 2);
            }
            break;
        default:
            this.busy = true;
            if (this.listener != null) {
                this.listener.onValue(entry.getPath(), entry.getSize());
            }
        }
    }

    private void load(String url, int mode) {
        this.busy = true;
        this.pendingLoads++;
        FileListLoader loader = new FileListLoader(this, url, mode);
        loader.setPageIndex(this.pendingLoads);
        new Thread(loader).start();
    }

    /**
     * The state of the folder to go back to, or null at the top.
     */
    public final FileState popState() {
        return this.states.isEmpty() ? null : (FileState) this.states.pop();
    }

    /**
     * Shows a finished listing of url (null when it could not be read) on the UI thread.
     */
    public final void showEntries(final Vector entries, FileState state, int mode, final String url) {
        final Vector shown = entries == null ? null : copy(entries);
        AppContext.getInstance().post(new Runnable() {
            public void run() {
                if (shown == null) {
                    showMessage(StringResources.get(99), null);
                    return;
                }
                currentUrl = url;
                show(shown);
            }
        });
    }

    private void show(Vector entries) {
        setItems(entries);
        setSelectedIndex(0);
        if (this.source != null) {
            this.source.onSizeChanged(getWidth(), getHeight());
        }
        invalidate();
        repaint();
    }

    private static Vector copy(Vector v) {
        Vector result = new Vector();
        for (int i = 0; i < v.size(); i++) {
            result.addElement(v.elementAt(i));
        }
        return result;
    }

    /**
     * Drops any load in progress and the way back; the next start shows the roots again.
     */
    public final void restart() {
        this.pendingLoads++;
        this.states.removeAllElements();
        this.history.removeAllElements();
        this.busy = false;
    }

    public final boolean isBusy() {
        return this.busy;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * True while there is nothing to open (a load is running or no entry is selected).
     */
    public final boolean hasTyping() {
        return this.busy || !(getSelectedItem() instanceof CachedFileInfo);
    }

    /**
     * True when the selected entry is a file, to be chosen rather than opened.
     */
    public final boolean isBackground() {
        Object selected = getSelectedItem();
        return selected instanceof CachedFileInfo && ((CachedFileInfo) selected).getType() == FILE;
    }

    static Vector getHistory(FileBrowser browser) {
        return browser.history;
    }

    static CachedFileInfo getRootEntry(FileBrowser browser) {
        return browser.rootEntry;
    }

    static FileConnection getConnection(FileBrowser browser) {
        return browser.connection;
    }

    static void setConnection(FileBrowser browser, FileConnection connection) {
        browser.connection = connection;
    }

    static int getNavDepth(FileBrowser browser) {
        return browser.navDepth;
    }

    static void setNavDepth(FileBrowser browser, int depth) {
        browser.navDepth = depth;
    }

    static int getPendingLoads(FileBrowser browser) {
        return browser.pendingLoads;
    }

    static void setBusy(FileBrowser browser, boolean busy) {
        browser.busy = busy;
    }

    /**
     * Shows an entry by its name.
     */
    private static final class NameRenderer implements Clickable {
        private final Item cell = new Item("");

        public Component getItemView(ListView list, Object value, int index, boolean selected, boolean focused) {
            this.cell.setText(value instanceof CachedFileInfo ? ((CachedFileInfo) value).getName() : String.valueOf(value));
            return this.cell;
        }

        public Component getFocusedItem() {
            return null;
        }
    }
}
