/*
 * A scrolling grid of ListCell thumbnails in 3 or 4 columns that loads images lazily, one cell
 * after another. loadImageAt walks forward from an index: it requests an image for a visible empty
 * cell and clears cells that are out of view. onImageLoaded or applyImage crops the result,
 * records the index and moves on to the next index, so loading runs as a chain driven by results.
 * The cancelled flag stops the chain. Mode -1 loads PhotoInfo thumbnail URLs, and mode -3
 * (CacheHeader albums) loads by sequence, flags and kind and reports selections. Deferred UI work
 * is posted as Runnables through AppContext.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ThumbnailGrid extends CropBase implements ActionListener2 {
    Image2 placeholderImage = null;
    private int thumbSize = 75;
    ListCell focusedCell;
    int focusIndex;
    private final int columns;
    Vector pendingItems;
    Hashtable loadedIndices;
    private Object lock;
    public boolean cancelled;
    private ActionListener2 listener;
    private long lastEventTime;
    final Size cellSize;
    private int mode;
    private SelectionListener4 selectionListener;
    private long lastScrollTime;
    int scrollTarget;
    StepListener loadCallback;
    private Runnable finishTask;
    private Runnable updateTask;
    private Runnable pendingTask;
    private Runnable refreshTask;
    private Runnable layoutTask;
    private Runnable scrollTask;
    /**
     * Only a repeat report matters here. Once the table holds as many indices as there are cells,
     * a duplicate sets cancelled and ends the chain. With 9 cells all recorded, a further report
     * for index 3 stops loading.
     */
    private void recordLoaded(int index) {
        Integer k = new Integer(index);
        if (this.loadedIndices.get(k) == null) {
            this.loadedIndices.put(k, k);
        } else if (this.loadedIndices.size() >= this.size()) {
            this.cancelled = true;
        }
    }

    /**
     * The offset is stored before the scroll task is posted so the task can read it; the index
     * argument is what is applied as the scroll Y.
     */
    public final void setScrollOffset(int index, int offset) {
        this.scrollTarget = offset;
        AppContext.getInstance().post(this.scrollTask);
        this.setScrollY(index);
        AppContext.getInstance().post(this.refreshTask);
    }

    /**
     * Row count is a ceiling division. With 7 items and 3 columns, removing one takes it from 3
     * rows to 2, and the height becomes 2 * (thumbSize + 4). The cell now at the same index, or
     * the last one, is cleared and loading restarts there with cancelled cleared. An emptied grid
     * is marked not ready and the layout task is posted.
     */
    public final void removeItem(int index) {
        synchronized (this.lock) {
            int s = this.size();
            if (index >= 0 && index < s) {
                int prevRows = (s + this.columns - 1) / this.columns;
                this.remove(this.get(index));
                --s;
                if (s > 0) {
                    int newRows = (s + this.columns - 1) / this.columns;
                    if (prevRows != newRows) {
                        this.setPreferredHeight(newRows * (this.thumbSize + 4));
                    }
                    if (index >= s) {
                        index = s - 1;
                    } else if (index < 0) {
                        index = 0;
                    }
                    ListCell c = (ListCell) this.get(index);
                    c.clear();
                    this.loadImageAt(index);
                    this.cancelled = false;
                    this.scheduleUpdate();
                } else {
                    this.setReady(false);
                    this.scheduleUpdate();
                    AppContext.getInstance().post(this.layoutTask);
                }
            }
        }
    }

    public final void setListener(ActionListener2 list) {
        this.listener = list;
    }

    /**
     * The 75 from the field initializer is replaced here: with a 240-pixel display and 3 columns,
     * thumbSize becomes 240 / 3 - 10 = 70.
     */
    public ThumbnailGrid() {
        this.loadedIndices = new Hashtable();
        this.lock = new Object();
        this.cancelled = false;
        this.lastEventTime = 0L;
        this.cellSize = new Size(50, 50);
        this.focusIndex = -1;
        this.mode = -1;
        this.selectionListener = null;
        this.scrollTarget = -1;
        this.lastScrollTime = 0L;
        this.loadCallback = new BackCommandListener(this);
        this.layoutTask = new EmptyAlbumTask(this);
        this.refreshTask = new ResetViewTask(this);
        this.scrollTask = new ClearSelectionTask(this);
        this.pendingTask = new ReinitTask(this);
        this.finishTask = new LoadFirstPageTask(this);
        this.updateTask = new ViewRefreshTask2(this);
        if (AppData.offlineMode) {
            this.columns = 4;
        } else {
            this.columns = 3;
        }
        this.thumbSize = AppData.displayWidth / this.columns - 10;
    }

    /**
     * A null vector is ignored. The last two margins centre the grid: with a 240 display, 3
     * columns and thumbSize 70, the cells span 222 pixels, giving 9 on each side.
     */
    public final void setItems(Vector items) {
        if (items != null) {
            this.setLayout(new FlowLayout(1));
            int sizeOfCell = (this.thumbSize + 4) * this.columns;
            int similarMargin = (AppData.displayWidth - sizeOfCell) / 2;
            this.getStyle().setMargin(5, 10, similarMargin, similarMargin);
            int len = items.size();
            int i = 0;
            while (i < len) {
                Object obj = null;
                // Every element gets a cell, including elements that are neither PhotoInfo nor
                // CacheHeader, which stay empty.
                ListCell ph = new ListCell(this);
                if ((obj = items.elementAt(i)) instanceof PhotoInfo) {
                    ph = new ListCell(this);
                    PhotoInfo pd = (PhotoInfo)obj;
                    ph.setPrimaryIcon(pd);
                    ph.setSecondaryIcon(pd);
                } else if (obj instanceof CacheHeader) {
                    // A single CacheHeader element switches the whole grid to mode -3, which
                    // governs how loadImageAt and actionPerformed treat every cell.
                    this.mode = -3;
                    CacheHeader album = (CacheHeader)obj;
                    ph = new ListCell(this, album);
                    ph.setIndex(-1);
                }
                ph.setListener(this);
                this.add(ph);
                ++i;
            }
            // len / columns is integer division already. One row is added unless len is a multiple
            // of columns: 7 items in 3 columns gives 2, and 8 % 3 = 2, so 3 rows; 6 items gives 2,
            // and 7 % 3 = 1, so 2 rows.
            int rows = (int)Math.floor(len / this.columns);
            if ((len + 1) % this.columns != 1) {
                ++rows;
            }
            this.setPreferredHeight(rows * (this.thumbSize + 4));
            this.refresh();
            if (this.getScrollBar() != null) {
                this.getScrollBar().setCallback(this);
            }
        }
    }

    /**
     * An empty grid is filled at once, scrolled to the top and given the empty-state handling.
     * Otherwise the running chain is cancelled and the items wait in pendingItems for the posted
     * task.
     */
    public final void replaceItems(Vector items, int currentIndex, int newSize) {
        int lastIdx = this.size();
        if (lastIdx <= 0) {
            this.setItems(items);
            this.setScrollOffset(0, 0);
            this.showEmptyState();
        } else {
            this.cancelled = true;
            this.pendingItems = items;
            AppContext.getInstance().post(this.pendingTask);
        }
    }

    /**
     * Runs at most once per 500 ms and always returns false. It steps through the first cell of
     * each row to find the row whose span holds the scroll top. It then checks rows * columns +
     * (columns - 1) cells from there, so 11 cells for 9 items in 3 columns. Any empty cell
     * restarts loading.
     */
    public final boolean update() {
        long now = System.currentTimeMillis();
        if (now - this.lastScrollTime > 500L) {
            int top = this.getScrollY();
            int index = 0;
            int step = this.columns;
            int len = this.size();
            int rows = (int)Math.floor(len / this.columns);
            if ((len + 1) % this.columns != 1) {
                ++rows;
            }
            int i = 0;
            while (i < this.size()) {
                if (i >= 0 && i < this.size()) {
                    Component c = this.get(i);
                    if (c != null) {
                        // The cell's Y is relative to the grid, so the grid's own Y is added
                        // before comparing with the scroll top.
                        int ctop = this.getY() + c.getY();
                        int cbot = ctop + this.thumbSize;
                        if (top >= ctop && top <= cbot) {
                            index = i;
                            break;
                        }
                    }
                }
                i += step;
            }
            int beginIndex = index;
            int viewCount = step * rows + (step - 1);
            int endIndex = beginIndex + viewCount;
            boolean doLoad = false;
            int i2 = beginIndex;
            while (i2 <= endIndex) {
                if (i2 >= 0 && i2 < this.size()) {
                    Component c = this.get(i2);
                    ListCell cell = (ListCell)c;
                    if (!cell.hasContent()) {
                        doLoad = true;
                        break;
                    }
                }
                ++i2;
            }
            if (doLoad) {
                // Loading restarts from index 0 rather than the found row; the chain skips and
                // clears cells that are out of view on its own.
                this.loadImageAt(0);
            }
            this.lastScrollTime = now;
        }
        return false;
    }

    /**
     * Cancelling first stops any running load chain before the listener and placeholder are
     * dropped.
     */
    public final void reset() {
        this.cancelled = true;
        this.listener = null;
        this.placeholderImage = null;
    }

    /**
     * An index of -1 is ignored, and nothing runs once cancelled. The image is applied only while
     * the cell still matches the key, so a cell showing other content keeps it. A null image with
     * a matching key clears the cell. The chain continues with the next index even when the key
     * did not match.
     */
    final void onImageLoaded(ListCell cell, String key, int idx, Image2 img) {
        if (idx != -1) {
            if (!this.cancelled) {
                boolean sameKey = cell != null && cell.matches(key);
                if (img != null && sameKey) {
                    Image2 resized = Image2.crop(img, 0, 0, this.thumbSize, this.thumbSize);
                    System.gc();
                    cell.setIndex(-2);
                    cell.setImage(resized);
                    cell.refresh();
                    this.recordLoaded(idx);
                } else if (sameKey) {
                    cell.setIndex(-2);
                    cell.setImage((Image2)null);
                    cell.refresh();
                    this.recordLoaded(idx);
                }
                this.refresh();
                idx = idx + 1;
                if (idx < this.size()) {
                    this.loadImageAt(idx);
                }
            }
        }
    }

    /**
     * An album cell's image has come (ImageLoadListener), under the cell's own key.
     */
    final void applyImage(ListCell cell, int idx, Image2 img) {
        CacheHeader album = cell.getSource();
        this.onImageLoaded(cell, ByteCodec.buildKey(album.getSequence(), album.getFlags(), album.getKind()), idx, img);
    }

    /**
     * The scroll bar, if any, is hidden before the finish task is posted.
     */
    public final void showEmptyState() {
        if (this.getScrollBar() != null) {
            this.getScrollBar().setVisible(false);
        }
        AppContext.getInstance().post(this.finishTask);
    }

    /**
     * Every event goes to the listener. Album selection is forwarded only in mode -3 and at most
     * once per 400 ms: a tap 300 ms after the last forwarded one reaches only the listener, and
     * the timestamp is not moved by it.
     */
    public final void actionPerformed(UiEvent e) {
        if (this.listener != null) {
            this.listener.actionPerformed(e);
        }
        long now = System.currentTimeMillis();
        if (now - this.lastEventTime > 400L) {
            this.lastEventTime = now;
            if (this.selectionListener != null && this.mode != -1 && this.mode == -3) {
                ListCell cell = (ListCell)e.getView();
                this.selectionListener.onSelected(cell.getSource(), -3);
            }
        }
    }

    public final void setSelectionListener(SelectionListener4 listener) {
        this.selectionListener = listener;
    }

    private void scheduleUpdate() {
        AppContext.getInstance().post(this.updateTask);
    }

    /**
     * True when the point (x, y) of this grid lies within the screen's height, this grid's scroll
     * and position on the screen taken into account.
     */
    private boolean isInView(int x, int y, int width, int height, Component area) {
        // Only y is used. With a grid top of 40, a scroll of 300 and y of 320, this gives 60,
        // which counts as in view on any screen at least 60 pixels tall.
        int top = area.getTop() - area.getScrollY() + y;
        return top >= 0 && top <= AppData.displayHeight;
    }

    static int getThumbSize(ThumbnailGrid grid) {
        return grid.thumbSize;
    }

    static int getMode(ThumbnailGrid grid) {
        return grid.mode;
    }

    static int getColumns(ThumbnailGrid grid) {
        return grid.columns;
    }

    /**
     * cancelled is checked again inside the lock because it can change while waiting. Each skipped
     * cell calls the next index recursively while still holding the lock, which Java's reentrant
     * monitors allow, so a run of skipped cells nests calls until the end of the list.
     */
    final void loadImageAt(int index) {
        if (!this.cancelled) {
            synchronized (this.lock) {
                if (index >= 0 && index < this.size() && !this.cancelled) {
                    Object obj = null;
                    ListCell cell = null;
                    obj = this.get(index);
                    if (obj != null && obj instanceof ListCell) {
                        cell = (ListCell)obj;
                        cell.setOrder(index);
                        // visible when either the top edge or the bottom edge of the cell is in view
                        boolean visible = cell != null
                                && (this.isInView(cell.getX(), cell.getY(), cell.getWidth(), 0, this)
                                || this.isInView(cell.getX(), cell.getY() + cell.getHeight(), cell.getWidth(), cell.getHeight(), this));
                        if (visible && !cell.hasContent()) {
                            Image2 img = null;
                            // Mode -1 uses the primary icon's thumbnail and falls back to the
                            // secondary icon.
                            if (this.mode == -1) {
                                String url = "";
                                PhotoInfo pd = cell.getPrimaryIcon();
                                if (pd == null) {
                                    pd = cell.getSecondaryIcon();
                                    if (pd != null) {
                                        url = pd.thumbUrl;
                                    }
                                } else {
                                    url = pd.thumbUrl;
                                }
                                // A cell with no usable URL is skipped and the chain moves to the
                                // next index.
                                if (url != null && url.length() > 0) {
                                    // An image returned at once is shown cropped and handed to
                                    // onImageLoaded, which crops it again and continues the chain;
                                    // a null return ends the chain at this cell.
                                    img = ImageLoader.getInstance().requestUrl(url, "", -1, 100, AppData.cacheFileDir, true, cell);
                                    if (img != null) {
                                        Image2 thumb = Image2.crop(img, 0, 0, this.thumbSize, this.thumbSize);
                                        if (cell != null) {
                                            cell.setImage(thumb);
                                        }
                                        this.refresh();
                                        this.onImageLoaded(cell, url, index, img);
                                    }
                                } else {
                                    this.loadImageAt(index + 1);
                                }
                            } else if (this.mode == -3) {
                                CacheHeader album = cell.getSource();
                                if (album != null) {
                                    // The album cell being loaded is remembered here. The
                                    // ImageLoadListener receives the cell and index so a later
                                    // image can come back through applyImage.
                                    this.focusedCell = cell;
                                    this.focusIndex = index;
                                    img = ImageLoader.getInstance().loadImage(album.getSequence(), album.getFlags(), album.getKind(), album.getMode(), -1, new ImageLoadListener(this, cell, index));
                                    if (img != null) {
                                        if (img != null) {
                                            // An image that is available at once is scaled to the
                                            // fixed 50 x 50 cell size before it is shown.
                                            img = img.scale(this.cellSize.getWidth(), this.cellSize.getHeight());
                                        }
                                        if (cell != null) {
                                            cell.setImage(img);
                                        }
                                        this.refresh();
                                        this.onImageLoaded(cell, "", index, img);
                                    }
                                }
                            }
                        } else {
                            // A cell out of view loses its image and its loaded record. Dropping a
                            // record also clears cancelled, so the cell can load again when it
                            // comes back into view. A visible cell that already has content is
                            // just skipped.
                            if (!visible) {
                                Integer k = new Integer(index);
                                if (this.loadedIndices.get(k) != null) {
                                    this.loadedIndices.remove(k);
                                    this.cancelled = false;
                                }
                                if (index >= 0 && index < this.size()) {
                                    Component c = this.get(index);
                                    ListCell cellObj = (ListCell)c;
                                    cellObj.clear();
                                }
                            }
                            if (index < this.size()) {
                                this.loadImageAt(index + 1);
                            }
                        }
                    } else if (index < this.size()) {
                        this.loadImageAt(index + 1);
                    }
                }
            }
        }
    }

}
