/*
 * Lists one directory through a FileConnection and fills the owner browser's history vector with
 * one page of at most 50 entries. The root entry comes first, then plain files in listing order,
 * then folders, plus a trailing "more" entry when the page does not reach the end. The result
 * reaches owner.showEntries only if this loader's page index still equals the owner's pending-load
 * count, so an outdated loader drops its result. The connection is closed and cleared in finally,
 * and the owner is then marked not busy.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class FileListLoader implements Runnable {

    private String url;
    private int mode;
    /**
     * Set through setPageIndex and compared with the owner's pending-load count before any result
     * is shown.
     */
    private int pageIndex;
    private final FileBrowser owner;

    public FileListLoader(FileBrowser owner, String url, int mode) {
        this.owner = owner;
        this.url = url;
        this.mode = mode;
    }

    public final void run() {
        if (FileBrowser.getHistory(owner) != null && !FileBrowser.getHistory(owner).isEmpty()) {
            FileBrowser.getHistory(owner).removeAllElements();
        }
        FileBrowser.getHistory(owner).addElement(FileBrowser.getRootEntry(owner));
        FileState state = null;
        // Mode 2 restores a saved browser state whose depth picks the page; without a saved state
        // page 1 is used.
        if (mode == 2) {
            state = owner.popState();
            FileBrowser.setNavDepth(owner, state != null ? state.getDepth() : 1);
        }
        try {
            Object conn = null;
            Vector entries = new Vector();
            Vector dirs = new Vector();
            // Access mode 3 is Connector.READ_WRITE.
            FileBrowser.setConnection(owner, (FileConnection) Connector.open(this.url, 3));
            Enumeration enumeration = FileBrowser.getConnection(owner).list("*", false);
            while (enumeration.hasMoreElements()) {
                try {
                    String name = (String) enumeration.nextElement();
                    String path;
                    // Despite its name, dirs collects plain files (kind 1), while folders (kind 2)
                    // go to entries; an entry that throws while being read is skipped.
                    boolean isDir = ByteCodec.isDirectory(path = new StringBuffer().append(this.url).append(name).toString());
                    long size = 0;
                    if (!isDir) {
                        size = ByteCodec.fileSize(path);
                    }
                    CachedFileInfo info = new CachedFileInfo(path, name, size, isDir ? 2 : 1);
                    if (isDir && entries.isEmpty()) {
                        entries.addElement(info);
                        continue;
                    }
                    if (!isDir) {
                        dirs.addElement(info);
                        continue;
                    }
                    entries.addElement(info);
                } catch (Exception e) {
                }
            }
            if (!dirs.isEmpty()) {
                int count;
                // Walking the files backwards and inserting each at the front keeps their listing
                // order: files a, b, c ahead of folder D give [a, b, c, D].
                for (int i = (count = dirs.size()) - 1; i >= 0; i--) {
                    Object item = dirs.elementAt(i);
                    if (entries.isEmpty()) {
                        entries.addElement(item);
                    } else {
                        entries.insertElementAt(item, 0);
                    }
                }
            }
            // Page n covers entries 50*(n-1) up to 50*n; e.g. page 2 of 120 entries adds items 50
            // to 99, and since 100 < 120 a "more" entry of kind 4 follows.
            int start = 50 * (FileBrowser.getNavDepth(owner) - 1);
            int end = Math.min(FileBrowser.getNavDepth(owner) * 50, entries.size());
            for (int k = start; k < Math.min(end, entries.size()); k++) {
                FileBrowser.getHistory(owner).addElement(entries.elementAt(k));
            }
            boolean more;
            if (more = end < entries.size()) {
                CachedFileInfo moreInfo = new CachedFileInfo("", StringResources.get(145), 0, 4);
                FileBrowser.getHistory(owner).addElement(moreInfo);
            }
            FileListLoader self = this;
            if (pageIndex == FileBrowser.getPendingLoads(owner)) {
                owner.showEntries(FileBrowser.getHistory(owner), state, mode, this.url);
            }
        } catch (SecurityException se) {
            FileListLoader self = this;
            if (pageIndex == FileBrowser.getPendingLoads(owner)) {
                owner.showEntries(FileBrowser.getHistory(owner), state, mode, this.url);
            }
        } catch (IOException ie) {
            FileListLoader self = this;
            if (pageIndex == FileBrowser.getPendingLoads(owner)) {
                owner.showEntries(null, state, mode, this.url);
            }
        } finally {
            ByteCodec.close(FileBrowser.getConnection(owner));
            FileBrowser.setConnection(owner, (FileConnection) null);
        }
        FileBrowser.setBusy(owner, false);
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
