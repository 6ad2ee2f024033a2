/*
 * Search bar that filters a vector of chat threads by display name as the user types. Field
 * changes reach onResize, which calls search. A new non-blank query resets the result list and
 * starts a background thread running run, which clears the results and adds each match as it is
 * found. The cancelled flag and the searchGeneration counter let a newer query or a reset stop an
 * older scan early. matchIndexes maps each shown result back to its position in entries;
 * getMatchIndex and removeMatch read and adjust it.
 */
package unnamed;

import java.util.Vector;

public final class SearchPanel extends CropBase implements ResizeListener, Runnable {
    private VietnameseTextField searchField;
    private TimedTextField resultList;
    private SearchClearListener selectionListener;
    /**
     * Set by reset, cancel or a blank query. A running scan stops at its next entry check and
     * skips the final no-match message.
     */
    private boolean cancelled = false;
    private Vector entries;
    /**
     * For result position i, holds the Integer index of that thread in entries; each scan replaces
     * the whole vector.
     */
    private Vector matchIndexes = new Vector();
    private String query = "";
    /**
     * Bumped at the start of each scan, wrapping from 100 back to 1. A scan whose number no longer
     * matches has been superseded and stops.
     */
    private volatile int searchGeneration = 1;
    private boolean autoSearch = true;
    private boolean hidden = false;
    private ActionButton dialog = null;
    /**
     * When false, threads the group manager marks as hidden are left out of the results.
     */
    private boolean showAll;

    /**
     * A null vector leaves the field as it was; an empty one turns off editing and focus.
     */
    public final void setEntries(Vector entries) {
        this.entries = entries;
        if (this.entries != null) {
            if (this.entries.size() <= 0) {
                this.searchField.setEditable(false);
                this.searchField.setFocusable(false);
                return;
            }
            this.searchField.setEditable(true);
            this.searchField.setFocusable(true);
        }

    }

    public final Vector getEntries() {
        return this.entries;
    }

    /**
     * Clears the text and query and cancels any scan, so the next non-blank text always counts as
     * a new query.
     */
    public final void reset() {
        this.searchField.onSetText("");
        this.resultList.setSelectedIndex(0);
        this.query = "";
        this.cancelled = true;
    }

    public final boolean isAutoSearch() {
        return this.autoSearch;
    }

    public final boolean canSubmit() {
        this.searchField.getCursor();
        this.searchField.getText().length();
        return false;
    }

    /**
     * False for null or empty entries.
     */
    public final boolean hasEntries() {
        return (this.entries == null || this.entries.size() <= 0) ? false : true;
    }

    /**
     * Ignores surrounding whitespace, unlike isEmptyText, so "  " is blank but not empty.
     */
    public final boolean isBlank() {
        return (this.searchField.getText().trim().length() == 0) ? true : false;
    }

    public final boolean isEmptyText() {
        return (this.searchField.getText().length() == 0) ? true : false;
    }

    public final void enableSearch() {
        this.searchField.setFocusable(true);
        this.searchField.onCommit();
    }

    public final boolean isFocusable() {
        return this.searchField.isFocusable() ? true : false;
    }

    /**
     * Key events go to the field first, then to the base handling.
     */
    public final void keyPressed(int width) {
        this.searchField.onKeyTyped(width);
        super.keyPressed(width);
    }

    public final void keyReleased(int height) {
        this.searchField.onKeyReleased(height);
        super.keyReleased(height);
    }

    /**
     * The field is single-line, limited to 32 characters, white with dark grey text and a 5-pixel
     * padding; this panel listens to its changes to drive searching.
     */
    public SearchPanel(TimedTextField resultList, SearchClearListener selectionListener) {
        new NoOpListener(this);
        this.showAll = false;
        this.resultList = resultList;
        this.selectionListener = selectionListener;
        this.setLayout(new BorderLayout());
        this.searchField = new VietnameseTextField();
        this.searchField.setSingleLine(true);
        this.searchField.addResizeListener(this);
        this.searchField.setMaxLength(32);
        this.searchField.setLabelText(StringResources.get(720));
        this.searchField.getPadding().set(5, 5, 5, 5);
        this.searchField.getStyle().setBackground(16777215);
        this.searchField.getStyle().setTextColor(3355443);
        this.searchField.setStyle(this.searchField.getStyle());
        this.searchField.setCustomTokens(new Vector());
        UiLayout.styleContainer(this.searchField);
        this.add("Center", this.searchField);
        this.setSize(new Size(35, 35));
    }

    public final void updateResults(Vector tokens, Vector tokenArray) {
        this.searchField.setCustomTokens(tokens);
        this.searchField.setCustomTokenArray(tokenArray);
    }

    private void search(String text) {
        if (text != null && !text.trim().equals("")) {
            // Non-blank text equal to the current query does nothing, so repeated change events do
            // not restart the scan.
            if (!text.equals(this.query)) {
                this.cancelled = false;
                this.query = text;
                if (!AppData.loggingEnabled) {
                    this.resultList.setSelectedIndex(0, false);
                } else {
                    this.resultList.setSelectedIndex(0, true);
                }

                this.resultList.setFocusIndex(0);
                this.enableSearch();
                // Each new query gets its own thread; older threads stop once the new one bumps
                // the generation.
                new Thread(this).start();
                return;
            }
        } else {
            this.resultList.setSelectedIndex(0);
            // The clear listener is told only when a query was active before.
            if (this.query.length() > 0) {
                if (this.selectionListener != null) {
                    this.selectionListener.onCleared();
                }

                if (AppData.loggingEnabled) {
                    this.resultList.setFocusIndex(0);
                }
            }

            this.query = "";
            this.cancelled = true;
            this.resultList.repaint();
        }

    }

    public final void run() {
        String text;
        int generation;
        // The generation bump and the query read happen together under this object's lock, so a
        // scan works on the query that was current when it started.
        synchronized (this) {
            this.searchGeneration = this.searchGeneration < 100 ? this.searchGeneration + 1 : 1;
            text = this.query;
            generation = this.searchGeneration;
        }
        if (!text.equals("")) {
            String normalized = ByteCodec.stripAccents(text);
            Vector matches = new Vector();
            Vector indexes = new Vector();
            Vector all;
            if ((all = this.entries) != null) {
                // Results are emptied before scanning and refilled one match at a time.
                this.matchIndexes = indexes;
                this.resultList.setItems((Vector) null);
                if (this.resultList.getModel() instanceof SelectionList) {
                    ((SelectionList) this.resultList.getModel()).setItems(matches);
                }

                int space = normalized.indexOf(" ");
                // A space that is not the first or last character picks substring matching of the
                // whole query; otherwise the trimmed query must start some word. Example: "an ng"
                // matches "Lan Nguyen" as a substring, and "ng" matches it through the word
                // "Nguyen".
                if (space > 0 && space < normalized.length() - 1) {
                    // multi-word query: match anywhere in the name
                    String needle = normalized.toLowerCase();

                    for (int i = 0; i < all.size(); ++i) {
                        // Checked before each entry, so a cancelled or superseded scan returns at
                        // once and keeps the matches it already added.
                        if (this.cancelled || generation != this.searchGeneration) {
                            return;
                        }

                        ChatThread entry = (ChatThread) all.elementAt(i);
                        String name = entry.getDisplayName();
                        if (ByteCodec.stripAccents(name).toLowerCase().indexOf(needle) >= 0) {
                            this.addMatch(matches, indexes, i, entry);
                        }
                    }
                } else {
                    // single word: match the start of any word in the name
                    String needle = normalized.trim().toLowerCase();

                    for (int i = 0; i < all.size(); ++i) {
                        if (this.cancelled || generation != this.searchGeneration) {
                            return;
                        }

                        ChatThread entry = (ChatThread) all.elementAt(i);
                        String[] words;
                        // The name is split on . , space - : ; and *; the first word that matches
                        // adds the entry once, then the inner loop stops.
                        if ((words = ByteCodec.split(entry.getDisplayName(), new char[]{'.', ',', ' ', '-', ':', ';', '*'})) != null && words.length > 0) {
                            for (int w = 0; w < words.length; ++w) {
                                String word = words[w].trim();
                                if (ByteCodec.stripAccents(word).toLowerCase().startsWith(needle)) {
                                    this.addMatch(matches, indexes, i, entry);
                                    break;
                                }
                            }
                        }
                    }
                }

                // This runs for any scan that reaches it; only the no-match message depends on the
                // scan still being current.
                this.resultList.setSelectedIndex(-5);
                this.resultList.getModel().refresh();
                if (!this.cancelled && generation == this.searchGeneration) {
                    // With no matches, the list shows message 230 with image 11 and the field is
                    // enabled again.
                    if (matches.isEmpty()) {
                        this.resultList.showMessage(StringResources.get(230), Resources.getImage("11"));
                        this.resultList.repaint();
                        this.enableSearch();
                    } else {
                        this.resultList.repaint();
                    }

                }
            }
        }
    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /**
     * Drops result position index and decrements every later stored entries index. Example: [2, 5,
     * 7] with index 1 becomes [2, 6]. An index past the end is ignored.
     */
    public final void removeMatch(int index) {
        if (this.matchIndexes != null && this.matchIndexes.size() > index) {
            this.matchIndexes.removeElementAt(index);
            for (int i = index; i < this.matchIndexes.size(); ++i) {
                Integer value;
                int shifted = (value = (Integer) this.matchIndexes.elementAt(i)).intValue() - 1;
                this.matchIndexes.setElementAt(new Integer(shifted), i);
            }
        }

    }

    /**
     * The thread and its entries index are added as a pair, so both vectors keep the same length.
     * The growing list is pushed to the view at once, so matches appear while the scan runs.
     */
    private void addMatch(Vector matches, Vector indexes, int index, ChatThread entry) {
        if (!this.showAll && GroupManager.getInstance().isHidden(entry.getId())) {
            return;
        }
        matches.addElement(entry);
        indexes.addElement(new Integer(index));
        if (this.resultList != null) {
            this.resultList.setItems(matches);
            this.resultList.repaint();
        }
    }

    /**
     * Positions outside the map give 0.
     */
    public final int getMatchIndex(int index) {
        return index >= 0 && index < this.matchIndexes.size() ? (Integer) this.matchIndexes.elementAt(index) : 0;
    }

    /** Puts text in the search field (a search the screen restores). */
    public final void setQuery(String text) {
        this.searchField.setText(text);
    }

    public final String getQuery() {
        return this.searchField.getText();
    }

    public final void showEmpty() {
        this.resultList.showMessage(StringResources.get(230), Resources.getImage("11"));
    }

    public final boolean isSearchActive() {
        return this.searchField.isQwerty();
    }

    public final void onResize(int action, int value) {
        // In qwerty mode, actions 4, 0 and 1 start a search; otherwise action 1 does so only while
        // the field displays "123".
        if (this.searchField.isQwerty()) {
            if (action == 4 || action == 0 || action == 1) {
                this.search(this.searchField.getText());
                return;
            }
        } else if (action == 4 || action == 0 || "123".equals(this.searchField.getDisplayText()) && action == 1) {
            this.search(this.searchField.getText());
        }
    }

    /**
     * Static route that lets other classes run the private search.
     */
    static void search(SearchPanel panel, String text) {
        panel.search(text);
    }

    // ---- names the room list (RoomPanel) uses ----

    public final void setItems(Vector entries) {
        setEntries(entries);
    }

    public final boolean isPopulated() {
        return hasEntries();
    }

    public final boolean isLoaded() {
        return hasEntries();
    }

    /**
     * No search text: list positions are the entries' own indexes.
     */
    public final boolean isPagingDisabled() {
        return isBlank();
    }

    public final int getIndexFor(int index) {
        return getMatchIndex(index);
    }

    public final boolean isTextMode() {
        // Text mode whenever the field is not limited to numbers.
        return !this.searchField.isNumericOnly();
    }

    public final void clear() {
        reset();
    }

    public final void onShow() {
        enableSearch();
    }

    public final void setShown(boolean shown) {
        setVisible(shown);
    }

    /**
     * The bar shows neither the last key's name nor commands of its own (the form's soft keys
     * carry them): these two settings change nothing.
     */
    public final void setKeyLabel(String keyName) {
    }

    public final void setCommands(Vector shown, Vector all) {
    }
}
