/*
 * Shows one photo or notice item with a paged list of entries under it. From this screen the user
 * can page forward and back, toggle the item's mark, delete, open the owner's profile and download
 * files. The constructor restores fields from a ConfigStore that buildState fills under the same
 * keys, so the screen can be rebuilt when another screen returns to it. onEnter sends the first
 * request, and onSuccess matches each reply against requestId, moves the cursor and paging
 * counters, and calls showPhotoInfo, which refills the list and then calls buildMenu. Menu
 * commands and list selections arrive in actionPerformed and start new requests through TaskQueue;
 * each request sets requestId, so only the reply to the newest one is displayed.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.Launcher;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * The screen is its own command listener, set in the constructor. It is also the callback passed
 * to the paging requests, so their replies reach onSuccess and onError.
 */
public final class ChatView extends EditorHost implements Callback, ActionListener2 {
    private MenuEntry viewItem;
    private MenuEntry refreshItem;
    private MenuEntry deleteItem;
    private MenuEntry downloadItem;
    private MenuEntry shareItem;
    private MenuEntry backItem;
    private MenuEntry closeItem;
    private MenuEntry prevItem;
    private MenuEntry nextItem;
    /**
     * The item whose entries are listed. Its getTime value is compared with AppData.currentUserId
     * and FriendRegistry as the owner. Its getSize value, which is the feed id for items built in
     * onSuccess, is the first argument of each range request.
     */
    private ContentItem currentPhoto;
    /**
     * Stack of Long cursors used for going back. The first page pushes 0, the next command pushes
     * the cursor it loads from, and the back command pops to find the cursor to reload.
     */
    protected Stack history;
    private ContentItem sourcePhoto;
    private Vector photoList;
    /**
     * Sent with the first request. It is also stored as the date of the item built in onSuccess,
     * which loadImage sends instead of the size for a kind-28 item with one child.
     */
    private long albumId;
    /**
     * Cursor for the following page. It is set from each page's getLastCid and used by the next
     * command, by reload and by empty-page retries.
     */
    private long startPhotoId;
    /**
     * Cursor the shown page was loaded from. loadPhoto sets it, and 0 means the first page, which
     * hides the back entry.
     */
    protected long currentPhotoId;
    /**
     * Range requests sent so far, counting loadMore calls and retries. Empty-page retries stop
     * once this passes 2.
     */
    private int loadCount;
    private TimedTextField photoView;
    private SelectionList infoList;
    private ItemViewFactory hintItem;
    /**
     * Whatever the name says, this is the running sum of item counts of the pages stepped through
     * from the first one. buildMenu compares it with loadedCount to decide whether a next page
     * exists.
     */
    private int firstPageSize;
    /**
     * Running sum of the removed counts reported by the pages stepped through, moved in step with
     * firstPageSize.
     */
    private int totalCount;
    /**
     * Total reported by the latest page. The same value is written into the counts of the source
     * and current items.
     */
    private int loadedCount;
    /**
     * Set only from the restore bundle; the empty-page retry test in onSuccess subtracts it from
     * loadedCount.
     */
    private int pageSize;
    /**
     * Removed count of the page currently shown, subtracted from totalCount again when stepping
     * back off that page.
     */
    private int pageRemoved;
    /**
     * Id of the single request whose reply is acted on. It becomes -1 when the screen hands off to
     * another screen.
     */
    private long requestId;
    /**
     * Mode 2 makes the first request a notice request instead of the complex one.
     */
    private int mode;
    private ChatThread friend;
    /**
     * List count and position restored from the bundle. restorePosition applies canvasHeight once
     * and then clears both fields.
     */
    private int canvasWidth;
    private int canvasHeight;
    private boolean isFriendMode;
    /**
     * Steps forward minus steps back, changed by the next and back commands.
     */
    int depth;
    /**
     * Lets onEnter start loading only on the first entry.
     */
    private boolean firstShow;
    private Runnable refreshTask;
    private Runnable pauseTask;
    ContentItem lastPhoto;
    private ItemCallback menuListener;
    /**
     * Direction of the pending page request: -12 for the first page, -10 for next, -11 for back.
     * onSuccess chooses how to update the counters from it.
     */
    private int navState;
    ImageDownloader downloader;

    public ChatView(ConfigStore bundle) {
        super(StringResources.get(449));
        this.viewItem = new MenuEntry(StringResources.get(267), 111);
        this.refreshItem = new MenuEntry(StringResources.get(260), 118);
        this.deleteItem = new MenuEntry(StringResources.get(449), 112);
        this.downloadItem = new MenuEntry(StringResources.get(463), 115);
        // The back and close entries end every menu built by buildMenu. Their ids, like the others
        // here, are matched in actionPerformed.
        this.backItem = new MenuEntry(StringResources.get(26), -104);
        this.closeItem = new MenuEntry("", -109);
        this.prevItem = new MenuEntry(StringResources.get(399), 116);
        this.nextItem = new MenuEntry(StringResources.get(400), 117);
        this.currentPhoto = null;
        this.history = null;
        this.sourcePhoto = null;
        this.photoList = null;
        this.albumId = 0L;
        this.startPhotoId = 0L;
        this.currentPhotoId = 0L;
        this.loadCount = 0;
        this.photoView = null;
        this.infoList = null;
        this.hintItem = null;
        this.firstPageSize = 0;
        this.totalCount = 0;
        this.loadedCount = 0;
        this.pageSize = 0;
        this.requestId = -1;
        this.mode = -1;
        this.friend = null;
        this.canvasWidth = 0;
        this.canvasHeight = 0;
        this.isFriendMode = false;
        this.depth = 0;
        this.firstShow = true;
        this.refreshTask = new DelayedStopTask(this);
        this.pauseTask = new ViewRefreshTask(this);
        this.menuListener = new PhotoOptionsListener(this);
        // Starting at -12 lets the first page reply seed firstPageSize and totalCount.
        this.navState = -12;
        this.downloader = null;
        AppContext.getDispatcher().track(StringResources.get(449));
        this.setCommandListener(this);
        this.getStyle().setBackgroundColor(15000804);
        // Each key is read only when present, so a bundle from a fresh open leaves the defaults
        // above in place. The casts expect the boxed values that buildState stores under the same
        // keys.
        if (bundle != null) {
            // Level 999 selects friend mode. In that mode openPhotoOwner and openProfile don't
            // push this screen's state and pass STATE 999 on.
            this.isFriendMode = (bundle.getLevel() == 999);
            if (bundle.get(StringResources.get(734)) != null) {
                this.mode = (int) bundle.get(StringResources.get(734));
            }
            if (bundle.get(StringResources.get(735)) != null) {
                this.friend = (ChatThread) bundle.get(StringResources.get(735));
            }
            if (bundle.get(StringResources.get(736)) != null) {
                this.sourcePhoto = (ContentItem) bundle.get(StringResources.get(736));
            }
            if (bundle.get(StringResources.get(737)) != null) {
                this.albumId = (long) bundle.get(StringResources.get(737));
            }
            if (bundle.get(StringResources.get(738)) != null) {
                this.startPhotoId = (long) bundle.get(StringResources.get(738));
            }
            if (bundle.get(StringResources.get(739)) != null) {
                this.loadedCount = (int) bundle.get(StringResources.get(739));
            }
            if (bundle.get(StringResources.get(740)) != null) {
                this.pageSize = (int) bundle.get(StringResources.get(740));
            }
            if (bundle.get(StringResources.get(741)) != null) {
                this.currentPhoto = (ContentItem) bundle.get(StringResources.get(741));
            }
            if (bundle.get(StringResources.get(742)) != null) {
                this.history = (Stack) bundle.get(StringResources.get(742));
            }
            if (bundle.get(StringResources.get(743)) != null) {
                this.currentPhotoId = (long) bundle.get(StringResources.get(743));
            }
            // buildState saves photoView's count and position with setCount and setIndex, and they
            // come back here. restorePosition reapplies the position after the first page shows.
            this.canvasWidth = bundle.getCount();
            this.canvasHeight = bundle.getIndex();
        }
        this.setTitleVisible(false);
        this.setSoftKeysVisible(false);
        this.setLayout(new BorderLayout());
        this.infoList = new SelectionList();
        this.photoView = new TimedTextField();
        this.photoView.initialize();
        this.photoView.createItem(this.infoList);
        this.photoView.setLoggingEnabled(AppData.loggingEnabled);
        this.photoView.setListener(this);
        this.photoView.setScrollable(true);
        this.photoView.setEditable(false);
        this.photoView.setVisible(false);
        // A restored stack is reused, so back steps continue past a visit to another screen;
        // otherwise the screen starts with an empty stack.
        if (this.history == null) {
            this.history = new Stack();
        }
        this.addComponent("Center", this.photoView);
        // Until content arrives, the menu holds only back and close.
        this.buildMenu(true);
    }

    /**
     * With full true, or while no current item exists, only back and close are offered. Otherwise
     * the entries depend on the paging counters and on the current item's owner, active flag and
     * checked flag.
     */
    final void buildMenu(boolean full) {
        Vector items = new Vector();
        if (!full && this.currentPhoto != null) {
            // Next is offered while the server total exceeds the entries stepped through plus the
            // removed ones. Example: total 25 and two pages of 10 with none removed gives 25 > 20,
            // so next shows; after a final page of 5, 25 > 25 fails and next is hidden.
            if (this.loadedCount > this.totalCount + this.firstPageSize) {
                items.addElement(this.nextItem);
            }
            // Back needs a nonzero cursor, that is, a page past the first, and a saved cursor to
            // return to.
            if (this.currentPhotoId != 0L && !this.history.isEmpty()) {
                items.addElement(this.prevItem);
            }
            // The share entry is rebuilt on every call so that its label and id follow the checked
            // flag: 114 when checked, 113 otherwise. Both ids run loadImage.
            if (this.currentPhoto.isChecked()) {
                this.shareItem = new MenuEntry(StringResources.get(451), 114);
            } else {
                this.shareItem = new MenuEntry(StringResources.get(450), 113);
            }
            items.addElement(this.refreshItem);
            // The photo's owner gets the download entry instead of the view entry. viewItem
            // takes the 379 label for an active photo and the 267 label otherwise.
            if (this.currentPhoto.getTime() == AppData.currentUserId) {
                items.addElement(this.downloadItem);
            } else {
                if (this.currentPhoto.isActive()) {
                    this.viewItem = new MenuEntry(StringResources.get(379), 111);
                } else {
                    this.viewItem = new MenuEntry(StringResources.get(267), 111);
                }
                items.addElement(this.viewItem);
            }
            items.addElement(this.shareItem);
            items.addElement(this.deleteItem);
        }
        items.addElement(this.backItem);
        items.addElement(this.closeItem);
        this.getMenu().setItems(items);
        // Label 231 is bound to the close entry.
        this.getMenu().setLabel(StringResources.get(231), this.closeItem);
    }

    /**
     * The first load runs only once, on the first entry. Later entries leave the content that is
     * already shown alone.
     */
    protected final void onEnter() {
        if (this.firstShow) {
            this.firstShow = false;
            this.photoView.setLoadingText(StringResources.get(146));
            // Content already held is shown directly; otherwise the opening request goes out.
            if (this.currentPhoto != null && this.photoList != null) {
                this.showPhotoInfo(this.currentPhoto, this.photoList, this.loadedCount);
            } else {
                this.loadPhotoPage();
            }
        }
    }

    /**
     * While the page list exists but is empty, keys -2 and -1 move the view position by 15 per
     * press and are not passed on. Every other key, and these two keys with a non-empty or absent
     * list, goes to super.keyPressed.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == -2 && this.photoList != null && this.photoList.isEmpty()) {
            int height;
            // Moving forward needs the screen to be taller than AppData.displayHeight; otherwise
            // the key is swallowed with no effect.
            if ((height = this.getBounds().getHeight()) > AppData.displayHeight) {
                int target = this.photoView.getPosition() + 15;
                this.photoView.setPosition(target);
                return;
            }
            return;
        } else if (keyCode == -1 && this.photoList != null && this.photoList.isEmpty()) {
            // Moving back happens only from a positive position, for example 30 to 15 to 0, after
            // which the key does nothing.
            if (this.photoView.getPosition() > 0) {
                int target = this.photoView.getPosition() - 15;
                this.photoView.setPosition(target);
                return;
            }
            return;
        } else {
            super.keyPressed(keyCode);
            return;
        }
    }

    /**
     * reload passes the current startPhotoId to loadPhotoPage. After paging, that is the last
     * page's getLastCid rather than the value the screen opened with.
     */
    final void reload() {
        this.showStatus(StringResources.get(603));
        this.loadPhotoPage();
    }

    /**
     * Sends the opening request for albumId and startPhotoId; in mode 2 a notice request for
     * albumId is sent instead. Its id replaces requestId, so replies to any earlier request are no
     * longer displayed.
     */
    private void loadPhotoPage() {
        Packet request = Packet.createComplex(this.albumId, 240, 120, 75, this.startPhotoId, 1, this);
        if (this.mode == 2) {
            request = Packet.createNotice(this.albumId, this);
        }
        this.requestId = request.getRequestId();
        TaskQueue.getInstance().enqueue(request);
    }

    /**
     * Asks for 10 entries from currentPhotoId and counts the request in loadCount, which limits
     * the empty-page retries in onSuccess.
     */
    final void loadMore(long ownerId) {
        ++this.loadCount;
        Packet request = Packet.createRange(ownerId, this.currentPhotoId, 10, this);
        this.requestId = request.getRequestId();
        TaskQueue.getInstance().enqueue(request);
    }

    /**
     * The cursor is recorded before sending, so buildMenu and the back command see it even before
     * the reply arrives. Unlike loadMore, this does not add to loadCount.
     */
    private void loadPhoto(long ownerId, long photoId) {
        this.currentPhotoId = photoId;
        Packet request = Packet.createRange(ownerId, photoId, 10, this);
        this.requestId = request.getRequestId();
        TaskQueue.getInstance().enqueue(request);
    }

    /**
     * The hint style is created once and shared with showPhotoInfo, which creates it under the
     * same null test.
     */
    final void showHint() {
        if (this.hintItem == null) {
            this.hintItem = new ItemViewFactory();
            this.photoView.applyStyle(this.hintItem);
        }
        this.photoView.showMessage(StringResources.get(167), Resources.getImage("11"));
    }

    /**
     * Rebuilds the list from scratch on every call. It adds the item, an optional row from its
     * level and checked flag, an optional count row, and then the page entries or a placeholder
     * row.
     */
    final void showPhotoInfo(ContentItem photo, Vector list, int total) {
        if (this.hintItem == null) {
            this.hintItem = new ItemViewFactory();
            this.photoView.applyStyle(this.hintItem);
        }
        // The list is cleared and given a new empty Vector before rows are added, so no row from
        // the previous page survives.
        this.infoList.clear();
        Vector infoItems = new Vector();
        this.infoList.setItems(infoItems);
        this.infoList.add(photo);
        StringBuffer countText = new StringBuffer();
        Row row;
        // Level is set from the like count for items built in onSuccess. Example: level 3 and
        // checked gives text 452, 453, "2", 454; level 1 and checked gives 452 then 455; level 3
        // and unchecked gives "3" then 456. Level 0 adds no row.
        if (photo.getLevel() != 0) {
            if (photo.isChecked()) {
                countText.append(StringResources.get(452));
            }
            if (countText.length() > 0) {
                if (photo.getLevel() > 1) {
                    countText.append(StringResources.get(453)).append(String.valueOf(photo.getLevel() - 1)).append(StringResources.get(454));
                } else if (photo.getLevel() == 1) {
                    countText.append(StringResources.get(455));
                }
            } else {
                countText.append(String.valueOf(photo.getLevel())).append(StringResources.get(456));
            }
        }
        if (countText.length() > 0) {
            row = new Row(countText.toString());
            row.setHeader(StringResources.get(450));
            this.infoList.add(row);
        }
        StringBuffer statusText = new StringBuffer();
        // A non-owner gets the count row only when the owner is not in FriendRegistry. The owner
        // gets a fixed text instead. A total of 0 adds no row in either case.
        if (photo.getTime() != AppData.currentUserId && total > 0 && !FriendRegistry.getInstance().isFriend(photo.getTime())) {
            statusText.append(StringResources.get(457)).append(total).append(StringResources.get(458));
            row = new Row(statusText.toString());
            row.setHeader(StringResources.get(449));
            this.infoList.add(row);
        } else if (photo.getTime() == AppData.currentUserId && total > 0) {
            statusText.append(StringResources.get(449));
            row = new Row(statusText.toString());
            row.setHeader(StringResources.get(449));
            this.infoList.add(row);
        }
        if (list != null && !list.isEmpty()) {
            for (int count = list.size(), index = 0; index < count; ++index) {
                this.infoList.add(list.elementAt(index));
            }
        } else if (this.totalCount == 0) {
            statusText.setLength(0);
            statusText.append(StringResources.get(459));
            row = new Row(statusText.toString());
            row.setHeader(StringResources.get(449));
            this.infoList.add(row);
        }
        // The list, hidden since the screen was built, shows with its first page.
        this.photoView.setVisible(true);
        this.refresh();
        // refreshTask is posted after every refill. buildMenu(false) then brings the menu in line
        // with the new counters and the current item.
        AppContext.getDispatcher().post(this.refreshTask);
        this.buildMenu(false);
    }

    /**
     * pauseTask is posted on every showing, not only the first.
     */
    protected final void onShown() {
        super.onShown();
        AppContext.getDispatcher().post(this.pauseTask);
    }

    /**
     * Selections in the list are handled first and never fall through to the menu commands. They
     * are acted on only once a current item exists.
     */
    public final void actionPerformed(UiEvent event) {
        if (event.getView() instanceof TimedTextField && this.currentPhoto != null) {
            Object selected;
            // A selected ContentItem gets an options screen only for kinds 1, 28, 3 and 2. Any
            // other kind gets nothing.
            if ((selected = this.photoView.getSelectedItem()) instanceof ContentItem) {
                ContentItem photo = (ContentItem) selected;
                ChatView self = this;
                if (photo != null) {
                    ChatOptionsScreen menu = new ChatOptionsScreen(StringResources.get(437));
                    // lastPhoto records the selection for use after the options screen closes,
                    // because menuListener is a single listener created in the constructor.
                    self.lastPhoto = photo;
                    int kind;
                    if ((kind = photo.getKind()) == 1 || kind == 28 || kind == 3 || kind == 2) {
                        ImageEntry firstEntry;
                        if (photo.isActive()) {
                            firstEntry = new ImageEntry(StringResources.get(379), 1);
                        } else {
                            firstEntry = new ImageEntry(StringResources.get(267), 1);
                        }
                        ImageEntry secondEntry = new ImageEntry(StringResources.get(449), 2);
                        ImageEntry thirdEntry = new ImageEntry(StringResources.get(195), 3);
                        ImageEntry fourthEntry = new ImageEntry(StringResources.get(268), 4);
                        ImageEntry fifthEntry = new ImageEntry(StringResources.get(460), 5);
                        ImageEntry sixthEntry = new ImageEntry(StringResources.get(461), 6);
                        ImageEntry toggleEntry;
                        if (photo.isChecked()) {
                            toggleEntry = new ImageEntry(StringResources.get(451), 8);
                        } else {
                            toggleEntry = new ImageEntry(StringResources.get(450), 8);
                        }
                        // The entry with id 1 is left out for the user's own item. Ids 8 and 2 are
                        // always added, then at most one more by kind: kind 28 gets 5 with more
                        // than one child or 4 otherwise, kind 3 gets 6 only in category 11, and
                        // kind 2 gets 3.
                        if (photo.getTime() != AppData.currentUserId) {
                            menu.addOption(firstEntry);
                        }
                        menu.addOption(toggleEntry);
                        menu.addOption(secondEntry);
                        if (kind == 28) {
                            if (photo.getChildren() != null && photo.getChildren().size() > 1) {
                                menu.addOption(fifthEntry);
                            } else {
                                menu.addOption(fourthEntry);
                            }
                        } else if (kind == 3) {
                            if (photo.getCategory() == 11) {
                                menu.addOption(sixthEntry);
                            }
                        } else if (kind == 2) {
                            menu.addOption(thirdEntry);
                        }
                        menu.setListener(self.menuListener);
                        menu.show();
                    }
                }
                return;
            } else if (selected instanceof MenuItem) {
                MenuItem item = (MenuItem) selected;
                ChatOptionsScreen menu = new ChatOptionsScreen(StringResources.get(437));
                ImageEntry firstEntry;
                // Label 379 is used when the item's getSize matches a registered friend, the owner
                // of an active source or current item, or the current item's owner while the
                // friend thread is a registered friend. Otherwise label 267 is used.
                if (FriendRegistry.getInstance().isFriend(item.getSize()) || (this.sourcePhoto != null && this.sourcePhoto.isActive() && item.getSize() == this.sourcePhoto.getTime()) || (this.currentPhoto != null && this.currentPhoto.isActive() && item.getSize() == this.currentPhoto.getTime()) || (this.friend != null && FriendRegistry.getInstance().isFriend(this.friend.getId()) && item.getSize() == this.currentPhoto.getTime())) {
                    firstEntry = new ImageEntry(StringResources.get(379), 1);
                } else {
                    firstEntry = new ImageEntry(StringResources.get(267), 1);
                }
                ImageEntry downloadEntry = new ImageEntry(StringResources.get(462), 115);
                if (item.getSize() != AppData.currentUserId) {
                    menu.addOption(firstEntry);
                }
                // The entry with id 115 is added only when the current user owns the source item,
                // the current item or the selected item, or is the friend thread itself.
                if ((this.sourcePhoto != null && this.sourcePhoto.getTime() == AppData.currentUserId) || (this.friend != null && this.friend.getId() == AppData.currentUserId) || (this.currentPhoto != null && this.currentPhoto.getTime() == AppData.currentUserId) || (item != null && item.getSize() == AppData.currentUserId)) {
                    menu.addOption(downloadEntry);
                }
                // ResultListener2 receives this screen, the options screen and the selected item,
                // because the chosen entry id alone does not say which item was picked.
                menu.setListener(new ResultListener2(this, menu, item));
                menu.show();
            }
            return;
        }
        // Menu ids: -104 goes back, 112 runs confirmDelete, 113 and 114 run loadImage, 115 asks
        // for confirmation, 118 reloads, 111 opens the owner, 117 pages forward and 116 pages
        // back.
        if (event.getItem() != null) {
            int commandId;
            if ((commandId = event.getItem().getId()) == -104) {
                AppController.getInstance().goBack();
                return;
            } else if (commandId == 112) {
                this.confirmDelete(this.currentPhoto);
                return;
            } else if (commandId == 113 || commandId == 114) {
                this.loadImage(this.currentPhoto);
                return;
            } else if (commandId == 115) {
                if (this.currentPhoto != null) {
                    // Owner and size are copied into locals before the alert, so
                    // FeedDeleteCallback keeps these values even if currentPhoto is replaced
                    // before the user answers.
                    long owner = this.currentPhoto.getTime();
                    long size = this.currentPhoto.getSize();
                    AppController.getAlertHandler().showAlert(StringResources.get(52), StringResources.get(470), -1, new FeedDeleteCallback(this, owner, size));
                    return;
                }
            } else if (commandId == 118) {
                this.reload();
                return;
            } else if (commandId == 111) {
                this.openPhotoOwner(this.currentPhoto);
                return;
            } else if (commandId == 117) {
                // Paging forward pushes startPhotoId and loads from it, so after this step the
                // stack top equals currentPhotoId. navState -10 tells onSuccess to add the new
                // page to the counters.
                if (this.currentPhoto != null) {
                    int state = -10;
                    ChatView self = this;
                    self.navState = state;
                    this.history.push(new Long(this.startPhotoId));
                    ++self.depth;
                    this.showStatus(StringResources.get(464));
                    this.loadPhoto(this.currentPhoto.getSize(), this.startPhotoId);
                    return;
                }
            } else if (commandId == 116 && this.currentPhoto != null) {
                int state = -11;
                ChatView self = this;
                self.navState = state;
                // Example: the first page leaves [0] with cursor 0, and next from A and then from
                // B gives [0,A,B] with cursor B. Back pops B, which equals the cursor, so it pops
                // A and pushes it back to give [0,A] and loads A. Back again leaves [0] and loads
                // 0, which hides the back entry.
                long previousId = 0L;
                if (!this.history.empty()) {
                    previousId = (long) this.history.pop();
                    if (previousId == this.currentPhotoId && !this.history.empty()) {
                        previousId = (long) this.history.pop();
                    }
                    this.history.push(new Long(previousId));
                }
                // depth drops even when the stack was empty, in which case cursor 0 is loaded.
                --self.depth;
                this.showStatus(StringResources.get(464));
                this.loadPhoto(this.currentPhoto.getSize(), previousId);
            }
        }
    }

    /**
     * Shows a prompt with title 203 and a ClearListener. A matching reply in onSuccess, or any
     * reply in onError, dismisses it.
     */
    private void showStatus(String text) {
        AppController.getAlertHandler().showPrompt(StringResources.get(203), text, 0, new ClearListener(this));
    }

    /**
     * Lets listeners and tasks read and change the direction flag that onSuccess tests.
     */
    public final int getState() {
        return this.navState;
    }

    public final void setState(int state) {
        this.navState = state;
    }

    /**
     * Only a reply whose id equals requestId is displayed, and only such a reply dismisses the
     * status prompt here.
     */
    public final void onSuccess(PacketReader reader) {
        short type = reader.getType();
        if (this.requestId == reader.getRequestId()) {
            AppController.getAlertHandler().dismiss();
            switch (type) {
                case 152:
                case 192:
                    // A PhotoItem payload becomes the current photo with kind 28 and starts
                    // paging. Any other payload is handed to ShowPhotoTask.
                    if (reader.getPayload() instanceof PhotoItem) {
                        PhotoItem photoItem = (PhotoItem) reader.getPayload();
                        ContentItem photo = new ContentItem();
                        if (this.friend != null) {
                            photo.setTime(this.friend.getId());
                            photo.setAuthor(this.friend.getName());
                        }
                        photo.setDate(this.albumId);
                        photo.setSize(photoItem.getFeedId());
                        photo.setDescription(photoItem.getDescription());
                        photo.setImageUrl(photoItem.getImageUrl());
                        photo.setThumbUrl(photoItem.getThumbnailUrl());
                        photo.setTitle(photoItem.getTitle());
                        photo.setLevel(photoItem.getLikes());
                        photo.setCount(photoItem.getTotalComments());
                        photo.setKind(28);
                        photo.setChecked(photoItem.isLiked());
                        this.currentPhoto = photo;
                        this.history.push(new Long(0L));
                        this.loadMore(photo.getSize());
                    } else {
                        MenuItem item = (MenuItem) reader.getPayload();
                        AppContext.getDispatcher().post(new ShowPhotoTask(this, item));
                    }
                    return;
                default:
                    return;
                case 156:
                case 188:
                    MenuItem item;
                    // An item with a parent adds that parent to the shown page and raises both
                    // loadedCount and firstPageSize by one. Both sides of buildMenu's next test
                    // grow by one, so the test gives the same answer as before. This expects a
                    // page to have been received already.
                    MenuItem parent;
                    if ((parent = (item = (MenuItem) reader.getPayload()).getParent()) != null) {
                        ++this.loadedCount;
                        ++this.firstPageSize;
                        if (this.sourcePhoto != null) {
                            this.sourcePhoto.setCount(this.loadedCount);
                        }
                        if (this.currentPhoto != null) {
                            this.currentPhoto.setCount(this.loadedCount);
                        }
                        this.photoList.addElement(parent);
                        this.showPhotoInfo(this.currentPhoto, this.photoList, this.loadedCount);
                        this.buildMenu(false);
                        // ScrollTask is posted after the list and menu are rebuilt.
                        AppContext.getDispatcher().post(new ScrollTask(this));
                    }
                    return;
                case 159:
                case 191:
                    // The cursor and total are taken from the page first, then the counters move
                    // according to navState. A null item list counts as an empty page.
                    ItemPage page = (ItemPage) reader.getPayload();
                    this.startPhotoId = page.getLastCid();
                    this.loadedCount = page.getTotal();
                    boolean flag = false;
                    Vector items;
                    if ((items = page.getItems()) == null) {
                        items = new Vector();
                    }
                    // Example: a first page of 10 sets firstPageSize to 10, and next with 10 items
                    // makes it 20. Going back subtracts the size of photoList, which still holds
                    // the page being left until the assignment below, giving 10. A first-page
                    // reply after firstPageSize is set changes nothing.
                    if (this.navState == -12 && this.firstPageSize == 0) {
                        this.firstPageSize = items.size();
                    } else if (this.navState == -11) {
                        if (this.photoList != null) {
                            this.firstPageSize -= this.photoList.size();
                        }
                    } else if (this.navState == -10) {
                        this.firstPageSize += items.size();
                    }
                    this.photoList = items;
                    if (this.photoList != null && (this.photoList == null || !this.photoList.isEmpty())) {
                        flag = true;
                    }
                    int removed = page.getRemovedCount();
                    // totalCount follows the removed counts the same way; a back step subtracts the
                    // removed count of the page being left.
                    if (this.navState == -12 && this.totalCount == 0) {
                        this.totalCount = removed;
                    } else if (this.navState == -11) {
                        this.totalCount -= this.pageRemoved;
                    } else if (this.navState == -10) {
                        this.totalCount += removed;
                    }
                    this.pageRemoved = removed;
                    if (this.sourcePhoto != null) {
                        this.sourcePhoto.setCount(this.loadedCount);
                    }
                    if (this.currentPhoto != null) {
                        this.currentPhoto.setCount(this.loadedCount);
                    }
                    if (flag) {
                        this.showPhotoInfo(this.currentPhoto, this.photoList, this.loadedCount);
                    } else if (this.loadCount <= 2 && this.photoList.size() < 5 && this.photoList.size() < this.loadedCount - this.pageSize) {
                        if (this.startPhotoId != 0L) {
                            ++this.loadCount;
                            // The retry uses the current item's size as its first argument, as
                            // loadMore does, and takes over requestId.
                            Packet more = Packet.createRange(this.currentPhoto.getSize(), this.startPhotoId, 10, this);
                            this.requestId = more.getRequestId();
                            TaskQueue.getInstance().enqueue(more);
                        }
                    } else {
                        this.showPhotoInfo(this.currentPhoto, this.photoList, this.loadedCount);
                    }
            }
        } else if (this.navState == -11) {
            // A stale reply while going back: put the current position back on the history stack.
            this.history.push(new Long(this.currentPhotoId));
        }
    }

    /**
     * The alert is dismissed for every error, even a stale one, but only the current request's
     * error is reported. Codes 1001 and 500 get their own texts, and the code's description is
     * appended. Errors on types 152 and 192 attach PhotoErrorListener.
     */
    public final void onError(PacketReader reader) {
        AppController.getAlertHandler().dismiss();
        short type = reader.getType();
        int code = reader.getErrorCode();
        if (this.requestId == reader.getRequestId()) {
            String message = StringResources.get(94);
            if (code == 1001) {
                message = StringResources.get(465);
            } else if (code == 500) {
                message = StringResources.get(466);
            }
            String fullMessage = message + ByteCodec.describeError(code);
            switch (type) {
                case 152:
                case 192:
                    AppController.getAlertHandler().showAlert(StringResources.get(84), fullMessage, AlertType.INFO, new PhotoErrorListener(this));
                    break;
                default:
                    AppController.getAlertHandler().showAlert(StringResources.get(84), fullMessage, AlertType.INFO, null);
            }
        }
    }

    /**
     * Shows a confirm prompt and sends a choice request asking for the opposite of the item's
     * checked flag. The reply goes to LikeToggleListener, which is given the item.
     */
    final void loadImage(ContentItem photo) {
        AppController.getAlertHandler().showConfirm(StringResources.get(203), StringResources.get(201), -1, new ClearListener(this));
        long id = photo.getSize();
        boolean single = false;
        // A kind-28 item with exactly one child sends its date, which is albumId for items built
        // in onSuccess, with single set to true. Every other item sends its size with single set
        // to false.
        if (photo.getKind() == 28 && photo.getChildren() != null && photo.getChildren().size() == 1) {
            id = photo.getDate();
            single = true;
        }
        Packet request = Packet.createChoice(id, single, !photo.isChecked(), new LikeToggleListener(this, photo));
        // requestId still switches to this request, so a page reply still in flight afterwards is
        // not displayed.
        this.requestId = request.getRequestId();
        TaskQueue.getInstance().enqueue(request);
    }

    /**
     * A null or empty URL does nothing.
     */
    final void downloadPhoto(ContentItem photo, String url) {
        if (url != null && !url.equals("")) {
            // The file name is the text after the last character 47, '/'. For example
            // ".../b/pic.jpg" gives "pic.jpg", and a URL without one keeps the whole string
            // because lastIndexOf returns -1.
            String fileName = url.substring(url.lastIndexOf(47) + 1, url.length());
            String filePath;
            // Category 2 files go under AppData.audioDir; all others go under AppData.albumDir.
            if (photo.getCategory() == 2) {
                filePath = AppData.audioDir + fileName;
            } else {
                filePath = AppData.albumDir + fileName;
            }
            boolean exists;
            // A local copy that already exists is opened instead of being downloaded again.
            if (exists = ByteCodec.exists(filePath)) {
                this.openFile(filePath);
            } else if (!ByteCodec.isStorageReady()) {
                // When storage isn't ready, storageLocked chooses between two error texts.
                if (ByteCodec.storageLocked) {
                    AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(327), AlertType.ERROR, null);
                } else {
                    AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(157), AlertType.ERROR, null);
                }
            } else {
                String session;
                try {
                    // If no session key can be had, the method ends with an error alert and no
                    // download.
                    session = RetryManager.getInstance().getMessage();
                } catch (InvalidSessionKeyException ex) {
                    AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(94), AlertType.ERROR, null);
                    return;
                }
                // The session key is URL-encoded and handed to the downloader as a query separate
                // from the URL.
                String query = "?session_key=" + ByteCodec.encodeUrl(session, false);
                this.showStatus(StringResources.get(124));
                // The downloader is kept in a field so it stays reachable from the screen.
                // TransferListenerImpl receives its callbacks together with this screen.
                this.downloader = new ImageDownloader();
                this.downloader.download(url, query, 101, 100, filePath, new TransferListenerImpl(this));
            }
        }
    }

    private void openFile(String path) {
        if (!ByteCodec.exists(path) || !path.startsWith("file:///")) {
            String message = StringResources.get(99);
            Object error = null;
            AppController.getAlertHandler().showAlert(StringResources.get(84), message, AlertType.ERROR, null);
        } else {
            int colon = path.indexOf(":/", "file:///".length());
            String target = path.substring("file:///".length());
            if (colon > "file:///".length() && colon <= path.length()) {
                String drive = path.substring("file:///".length(), colon);
                target = drive.toUpperCase() + path.substring(colon);
            }
            // A launch failure shows the same error as a missing file.
            try {
                Launcher.handleContent(target);
            } catch (Exception ex) {
                AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(99), AlertType.ERROR, null);
            }
        }
    }

    /**
     * Builds a snapshot with mode 39 under the keys the constructor reads back. currentPhoto,
     * albumId, the cursors, the counters, mode and the history stack are always written; the
     * source item and friend only when set.
     */
    private ConfigStore buildState() {
        ConfigStore state = new ConfigStore();
        state.setMode(39);
        if (this.sourcePhoto != null) {
            state.put(StringResources.get(736), this.sourcePhoto);
        }
        state.put(StringResources.get(737), new Long(this.albumId));
        state.put(StringResources.get(738), new Long(this.startPhotoId));
        state.put(StringResources.get(739), new Integer(this.loadedCount));
        state.put(StringResources.get(740), new Integer(this.pageSize));
        state.put(StringResources.get(741), this.currentPhoto);
        state.put(StringResources.get(734), new Integer(this.mode));
        if (this.friend != null) {
            state.put(StringResources.get(735), this.friend);
        }
        // The list's count and position are read back by the constructor as canvasWidth and
        // canvasHeight.
        state.setCount(this.photoView.getCount());
        state.setIndex(this.photoView.getPosition());
        state.put(StringResources.get(742), this.history);
        state.put(StringResources.get(743), new Long(this.currentPhotoId));
        return state;
    }

    /**
     * Pushes this screen's state so the screen can be rebuilt when the user returns. The next
     * screen receives the item's children under "imageList".
     */
    final void openImageList(ContentItem photo) {
        if (photo != null) {
            PendingQueue.push(this.buildState());
            // requestId is reset to -1, its starting value, so onSuccess and onError act only on a
            // reply whose id equals -1.
            this.requestId = -1L;
            ConfigStore state;
            (state = new ConfigStore()).put("imageList", photo.getChildren());
            AppController.getInstance().openScreen(state);
        }
    }

    /**
     * Looks up the item's owner with GroupManager. Nothing happens when the owner is not found or
     * is the current user.
     */
    final void openPhotoOwner(ContentItem photo) {
        if (photo != null) {
            long owner = photo.getTime();
            ConfigStore top;
            ChatThread topFriend;
            // If the state below is a mode-6 screen for the same owner, going back reuses it
            // instead of stacking another copy.
            if ((top = PendingQueue.peek()) != null && top.getMode() == 6 && (topFriend = (ChatThread) top.get("FRIEND")).getId() == owner) {
                AppController.getInstance().goBack();
                return;
            }
            ChatThread found;
            if ((found = GroupManager.getInstance().findFriend(owner)) != null && found.getId() != AppData.currentUserId) {
                if (!this.isFriendMode) {
                    PendingQueue.push(this.buildState());
                }
                // The new state carries level 173 and the found thread under FRIEND; in friend
                // mode it also carries STATE 999.
                this.requestId = -1L;
                ConfigStore state;
                (state = new ConfigStore()).setLevel(173);
                if (this.isFriendMode) {
                    state.put("STATE", new Integer(999));
                }
                state.put("FRIEND", found);
                AppController.getInstance().navigate(state);
            }
        }
    }

    /**
     * Works like openPhotoOwner but takes the thread directly, so no lookup is made. A null target
     * or the current user does nothing.
     */
    final void openProfile(ChatThread target) {
        if (target != null && target.getId() != AppData.currentUserId) {
            ConfigStore top;
            ChatThread topFriend;
            if ((top = PendingQueue.peek()) != null && top.getMode() == 6 && (topFriend = (ChatThread) top.get("FRIEND")).getId() == target.getId()) {
                AppController.getInstance().goBack();
                return;
            }
            // In friend mode this screen's state is not pushed.
            if (!this.isFriendMode) {
                PendingQueue.push(this.buildState());
            }
            this.requestId = -1L;
            ConfigStore state = new ConfigStore();
            if (this.isFriendMode) {
                state.put("STATE", new Integer(999));
            }
            state.setLevel(173);
            state.put("FRIEND", target);
            AppController.getInstance().navigate(state);
        }
    }

    /**
     * Puts back the list position of a restored screen (kept in canvasHeight by the constructor)
     * once, after the first page is shown.
     */
    final void restorePosition() {
        if (this.canvasHeight > 0) {
            this.photoView.setPosition(this.canvasHeight);
        }
        this.canvasWidth = 0;
        this.canvasHeight = 0;
    }

    /**
     * Static accessors give the screen's listeners and tasks access to its private state.
     */
    static TimedTextField getPhotoView(ChatView screen) {
        return screen.photoView;
    }

    static long getRequestId(ChatView screen) {
        return screen.requestId;
    }

    static void setRequestId(ChatView screen, long requestId) {
        screen.requestId = requestId;
    }

    static ContentItem getSourcePhoto(ChatView screen) {
        return screen.sourcePhoto;
    }

    static ContentItem getCurrentPhoto(ChatView screen) {
        return screen.currentPhoto;
    }

    static void setCurrentPhoto(ChatView screen, ContentItem photo) {
        screen.currentPhoto = photo;
    }

    static void showStatusOf(ChatView screen, String text) {
        screen.showStatus(text);
    }

    static void openFileOf(ChatView screen, String path) {
        screen.openFile(path);
    }

    static void hideLoading(ChatView screen) {
        AppController.getAlertHandler().dismiss();
    }

    static Vector getItems(ChatView screen) {
        return screen.photoList;
    }

    static TimedTextField getList(ChatView screen) {
        return screen.photoView;
    }

    /**
     * Redraws from the screen's current fields, the same way as after a page reply.
     */
    static void showPhotoInfoOf(ChatView screen) {
        screen.showPhotoInfo(screen.currentPhoto, screen.photoList, screen.loadedCount);
    }

    /**
     * A null item does nothing. An enabled item gets an input screen whose PhoneInputListener
     * holds the item and the screen, and a disabled item gets error text 466.
     */
    final void confirmDelete(ContentItem photo) {
        if (photo != null) {
            if (photo.isEnabled()) {
                InputScreen input;
                (input = new InputScreen(StringResources.get(449), "")).setCallback(new PhoneInputListener(this, photo, input));
                // refresh runs after the callback is attached to the input screen.
                input.refresh();
            } else {
                AppController.getAlertHandler().showAlert(StringResources.get(176), StringResources.get(466), AlertType.ERROR, null);
            }
        }
    }
}
