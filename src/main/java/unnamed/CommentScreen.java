/*
 * Shows a grid of one album's photo thumbnails and lets the user act on each photo. On first show
 * it either reuses the vector cached in SessionCache under the album id or fetches it: as a Packet
 * through TaskQueue when the album id is zero or less, or as a CommentListRequest through
 * RequestQueue otherwise. Replies on both paths are accepted only when their id equals requestId,
 * so that field ties each response to the latest request. Selecting a cell opens an options menu,
 * and the static helpers at the end take the screen as an argument to reach its private state.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.Launcher;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Serves as its own grid listener, menu command listener and request listener. The ApiRequest
 * callbacks and the PacketReader callbacks all write results into the same grid and the same cache
 * entry.
 */
public final class CommentScreen extends EditorHost implements Callback, ActionListener2, RequestListener {
    /**
     * Id of the reload menu entry, which actionPerformed compares against. The back entry uses
     * -104 instead.
     */
    private static int menuCommandId = 111;
    /**
     * Page size sent with every list request. Because the field is static, the raise to 32 in
     * offline mode persists for screens created afterwards.
     */
    private static int pageSize = 30;
    /**
     * Stays -1 when no friend is configured. actionPerformed compares it with
     * AppData.currentUserId to choose between the delete and report options.
     */
    private long friendId;
    private Item titleBar;
    private MenuEntry backCommand;
    protected MenuEntry dummyCommand;
    protected Vector comments;
    protected ImageEntry commentItem;
    protected ImageEntry viewItem;
    protected ImageEntry deleteItem;
    protected ImageEntry reportItem;
    protected ImageEntry downloadItem;
    private ChatThread friend;
    /**
     * Id of the latest outgoing request. cleanup sets it to -1 so that responses still in flight
     * fail every id check.
     */
    protected int requestId;
    /**
     * Grid index removed when a DeletePhotoRequest succeeds; -1 means no selection.
     */
    protected int selectedIndex;
    /**
     * cursorX and cursorY come from the config's index and count. They are only used to restore
     * the scroll offset when the grid is filled from the cache.
     */
    private int cursorX;
    private int cursorY;
    /**
     * While true, the reload command is ignored.
     */
    protected boolean loading;
    protected int themeId;
    /**
     * Set to -2 when the config lacks an album id or holds unparsable text. With a null config it
     * stays 0; both cases send the load through the Packet path.
     */
    protected long albumId;
    private boolean firstShow;
    protected ThumbnailGrid commentList;
    /**
     * Holds the downloader started by downloadImage.
     */
    ImageDownloader downloader;

    /**
     * With a null config the defaults hold: friendId -1, cursor -1/-1, theme 138 and albumId 0.
     */
    public CommentScreen(ConfigStore config) {
        this.friendId = -1L;
        this.titleBar = new Item();
        MenuEntry reloadCommand = new MenuEntry(StringResources.get(260), menuCommandId);
        this.backCommand = new MenuEntry(StringResources.get(50), -104);
        this.dummyCommand = new MenuEntry("");
        this.comments = new Vector();
        this.commentItem = new ImageEntry("Bình luận", 1);
        this.viewItem = new ImageEntry(StringResources.get(268), 2);
        this.deleteItem = new ImageEntry("Xóa ảnh", 3);
        new ImageEntry(StringResources.get(267), 4);
        this.reportItem = new ImageEntry("Báo xấu ảnh", 5);
        this.downloadItem = new ImageEntry("Tải về", 6);
        this.requestId = 0;
        this.selectedIndex = -1;
        this.cursorX = -1;
        this.cursorY = -1;
        this.themeId = 138;
        this.firstShow = true;
        if (config != null) {
            String albumIdText;
            this.friend = (ChatThread) config.get("FRIEND");
            if (this.friend != null) {
                this.friendId = this.friend.getId();
            }

            this.cursorX = config.getIndex();
            this.cursorY = config.getCount();
            // For example, "12" gives 12, while "abc" or a missing key gives -2.
            if ((albumIdText = (String) config.get("albumId")) != null) {
                try {
                    this.albumId = Long.parseLong(albumIdText);
                } catch (Exception e) {
                    this.albumId = -2L;
                }
            } else {
                this.albumId = -2L;
            }

            this.themeId = config.getLevel();
        }

        this.setTitle(StringResources.get(266));
        ImageLoader.getInstance();
        // The image cache is cleared here and again at the end of the constructor, the second time
        // followed by System.gc.
        ImageLoader.clearCache();
        this.setLayout(new BorderLayout());
        this.titleBar.setText(StringResources.get(31));
        this.titleBar.setSpacing(4);
        this.titleBar.getStyle().setBackgroundColor(16777215);
        if (AppData.offlineMode) {
            pageSize = 32;
        }

        this.commentList = new ThumbnailGrid();
        this.commentList.setListener((ActionListener2) this);
        this.add("Center", this.commentList);
        KeyUtil.setSoftKeysVisible(true);
        Vector menuItems;
        (menuItems = new Vector()).addElement(this.backCommand);
        menuItems.addElement(this.dummyCommand);
        // Reload is inserted at index 0 after the other two entries are appended, so the final
        // menu order is reload, back, empty entry.
        menuItems.insertElementAt(reloadCommand, 0);
        this.getMenu().setItems(menuItems);
        this.setCommandListener((ActionListener2) this);
        this.getStyle().setBackground(15000804);
        this.firstShow = true;
        ImageLoader.getInstance();
        ImageLoader.clearCache();
        System.gc();
    }

    /**
     * firstShow limits loading to the first show of this instance, so later shows don't refetch.
     */
    protected final void onShow() {
        super.onShow();
        if (this.firstShow) {
            this.firstShow = false;
            this.loading = false;
            this.loadComments(false);
        }

    }

    protected final void cleanup() {
        ConfigStore pending;
        // The session cache is emptied only when the next pending config has mode 7 or 3;
        // otherwise the cached lists survive for the next screen.
        if ((pending = PendingQueue.peek()).getMode() == 7 || pending.getMode() == 3) {
            SessionCache.getInstance().clearItems();
        }

        this.requestId = -1;
        AppController.getInstance().dispatchPending();
    }

    /**
     * Null messages are dropped. Otherwise the info alert gets a SoftKeyListener3 bound to this
     * screen.
     */
    private void showMessage(String message) {
        if (message != null) {
            showInfo(message, new SoftKeyListener3(this));
        }

    }

    /**
     * A forced reload always fetches. Otherwise the fetch happens only when nothing is cached for
     * albumId, and a cached vector is shown directly without any request.
     */
    private void loadComments(boolean forceReload) {
        if (forceReload || SessionCache.getInstance().getItems(this.albumId) == null) {
            this.loading = true;
            String title = StringResources.get(266);
            String text = StringResources.get(123);
            if (text != null) {
                // The progress dialog appears only when string 123 exists. Its CancelKeyListener
                // is bound to this screen.
                AppController.getAlertHandler().showProgress(title, text, 0, new CancelKeyListener(this));
            }

            if (this.albumId <= 0L) {
                Packet packet;
                // The packet's own id becomes requestId, so onSuccess and onError(PacketReader)
                // can match the reply.
                this.requestId = (packet = Packet.createCheck(this.albumId, this.friendId, 1, pageSize, this)).getId();
                TaskQueue.getInstance().enqueue(packet);
            } else {
                CommentListRequest request = new CommentListRequest(this.friendId, 1, pageSize, this.albumId, this);
                // This path takes a fresh id from AppData.nextId and stamps it on the request,
                // which onLoaded and onCancel then compare.
                this.requestId = AppData.nextId();
                request.setRequestId(this.requestId);
                RequestQueue.getInstance().enqueue(request);
            }
        } else {
            this.comments = SessionCache.getInstance().getItems(this.albumId);
            // An empty cached vector shows message 169 instead of filling the grid.
            if (!this.comments.isEmpty()) {
                this.commentList.setItems(this.comments);
                this.commentList.setScrollOffset(this.cursorX, this.cursorY);
                this.commentList.showEmptyState();
            } else {
                this.showMessage(StringResources.get(169));
            }

            this.scheduleRefresh();
        }
    }

    /**
     * Asks for confirmation first; ReportListener receives the photo and owner ids.
     */
    final void reportPhoto(long photoId, long ownerId) {
        AppController.getAlertHandler().showConfirm("Báo xấu ảnh", StringResources.get(318), this.requestId, new ReportListener(this, photoId, ownerId));
    }

    public final void actionPerformed(UiEvent event) {
        // Cell events open the photo menu. Any other event is treated as a menu command.
        if (event.getData() instanceof ListCell) {
            ListCell cell = (ListCell) event.getData();
            PhotoInfo photo = cell.getPrimaryIcon();
            int position = cell.getPosition();
            if (photo != null) {
                ChatOptionsScreen menu;
                (menu = new ChatOptionsScreen(StringResources.get(437))).addOption(this.commentItem);
                menu.addOption(this.viewItem);
                menu.addOption(this.downloadItem);
                // The owner of the album is offered delete; everyone else is offered report.
                if (this.friendId == AppData.currentUserId) {
                    menu.addOption(this.deleteItem);
                } else {
                    menu.addOption(this.reportItem);
                }

                // The listener receives the menu, the cell position and the photo so it can act on
                // the chosen option.
                menu.setListener(new PhotoMenuListener(this, menu, position, photo));
                menu.show();
            }

        } else {
            int commandId;
            if (event.getItem() != null) {
                // Back resets the grid and drops the reference before cleanup passes control on
                // through AppController.
                if ((commandId = event.getItem().getId()) == -104) {
                    this.commentList.reset();
                    this.commentList = null;
                    this.cleanup();
                    return;
                }

                if (commandId == menuCommandId && !this.loading) {
                    this.loadComments(true);
                }
            }

        }
    }

    private void openLink(String path) {
        String prefix = "file:///";
        if (ByteCodec.exists(path) && path.startsWith(prefix)) {
            int separator = path.indexOf(":/", prefix.length());
            String target = path.substring(prefix.length());
            if (separator > prefix.length() && separator <= path.length()) {
                String drive = path.substring(prefix.length(), separator);
                target = drive.toUpperCase() + path.substring(separator);
            }

            try {
                // If the platform launcher fails, error string 99 is shown, the same message as
                // for a missing file.
                Launcher.handleContent(target);
            } catch (Exception e) {
                showErrorAlert(StringResources.get(99), (StepListener) null);
            }
        } else {
            showErrorAlert(StringResources.get(99), (StepListener) null);
        }

    }

    public final void releaseList() {
        this.commentList.reset();
    }

    public static void cancelRequests() {
        AppController.getAlertHandler().dismiss();
    }

    /**
     * The refresh runs later as a RefreshTask posted to AppContext rather than inline.
     */
    private void scheduleRefresh() {
        AppContext.getInstance().post(new RefreshTask(this));
    }

    public final void onLoaded(ApiRequest request) {
        if (request instanceof CommentListRequest) {
            // Responses for older ids are ignored.
            if (request.getRequestId() == this.requestId) {
                AppController.getAlertHandler().dismiss();
                this.comments = ((CommentListRequest) request).getComments();
                // When the request yields a null vector, neither the grid nor a message changes,
                // but the refresh and the reset of loading still happen.
                if (this.comments != null) {
                    if (!this.comments.isEmpty()) {
                        // The list is cached under the album id before the grid is replaced, so
                        // the next non-forced load skips the request.
                        SessionCache.getInstance().setItems(this.comments, this.albumId);
                        this.commentList.replaceItems(this.comments, 0, 0);
                    } else {
                        this.showMessage(StringResources.get(169));
                    }
                }

                this.scheduleRefresh();
                this.loading = false;
            }
        } else if (request instanceof DeletePhotoRequest) {
            if (request.getRequestId() == this.requestId) {
                AppController.getAlertHandler().dismiss();
                AppController.dismissDialog();
                showInfo(StringResources.get(305), (StepListener) null);
                // The grid entry is removed unconditionally. The cached element is removed only
                // when selectedIndex lies inside the cached vector, which keeps the cache aligned
                // with the grid.
                this.commentList.removeItem(this.selectedIndex);
                if (SessionCache.getInstance().getItems(this.albumId) != null) {
                    int size = SessionCache.getInstance().getItems(this.albumId).size();
                    if (this.selectedIndex >= 0 && this.selectedIndex < size) {
                        SessionCache.getInstance().getItems(this.albumId).removeElementAt(this.selectedIndex);
                    }
                }

                this.selectedIndex = -1;
                this.scheduleRefresh();
            }
        } else if (request instanceof ReportRequest && request.getRequestId() == this.requestId) {
            AppController.getAlertHandler().dismiss();
            showInfo("Đã báo nội dung xấu thành công", (StepListener) null);
        }

    }

    public static void showInfo(String message, StepListener listener) {
        AppController.getAlertHandler().showAlert(StringResources.get(176), message, AlertType.INFO, listener);
    }

    public static void showErrorAlert(String message, StepListener listener) {
        AppController.getAlertHandler().showAlert(StringResources.get(84), message, AlertType.ERROR, null);
    }

    public final void onError(ApiRequest request) {
    }

    public final void onCancel(ApiRequest request) {
        // The progress dialog is dismissed for any matching request before the type-specific
        // handling.
        if (request.getRequestId() == this.requestId) {
            AppController.getAlertHandler().dismiss();
        }

        String message;
        if (request instanceof CommentListRequest) {
            if (request.getRequestId() == this.requestId) {
                // The same request object, with the same id, is queued again while retries remain.
                // loading therefore stays true until the retries run out.
                if (((CommentListRequest) request).getRetriesLeft() > 0) {
                    RequestQueue.getInstance().enqueue(request);
                    return;
                }

                this.loading = false;
                int errorCode;
                // When AppController handles the error code itself, no local message is shown.
                if (AppController.showErrorAlert(errorCode = request.getErrorCode())) {
                    return;
                }

                // Code 1001 maps to string 169, code 500 to string 342, and anything else to
                // string 94. Each message gets ByteCodec.describeError appended.
                if (errorCode == 1001) {
                    message = StringResources.get(169);
                    this.showMessage(message + ByteCodec.describeError(request.getErrorCode()));
                    return;
                }

                if (errorCode == 500) {
                    message = StringResources.get(342);
                } else {
                    message = StringResources.get(94);
                }

                this.showMessage(message + ByteCodec.describeError(request.getErrorCode()));
            }
        } else if (request instanceof ReportRequest) {
            if (request.getRequestId() == this.requestId) {
                // Report failures use an error alert rather than showMessage.
                if (AppController.showErrorAlert(request.getErrorCode())) {
                    return;
                }

                message = StringResources.get(94);
                showErrorAlert(message + ByteCodec.describeError(request.getErrorCode()), (StepListener) null);
            }
        } else if (request instanceof DeletePhotoRequest && request.getRequestId() == this.requestId) {
            AppController.dismissDialog();
            // Delete requests are retried like list requests, but the dialog is closed first.
            if (((DeletePhotoRequest) request).getRetriesLeft() > 0) {
                RequestQueue.getInstance().enqueue(request);
                return;
            }

            int errorCode;
            if (AppController.showErrorAlert(errorCode = request.getErrorCode())) {
                return;
            }

            if (errorCode == 1001) {
                message = StringResources.get(169);
                this.showMessage(message + ByteCodec.describeError(request.getErrorCode()));
                return;
            }

            message = StringResources.get(94);
            this.showMessage(message + ByteCodec.describeError(request.getErrorCode()));
        }

    }

    /**
     * Only command 153 is handled; other commands are ignored. The handling matches the
     * CommentListRequest branch of onLoaded.
     */
    public final void onSuccess(PacketReader reader) {
        short command = reader.getCommand();
        if (this.requestId != reader.getRequestId()) {
            return;
        }

        switch (command) {
            case 153:
                AppController.getAlertHandler().dismiss();
                this.comments = ((PhotoListParser) reader.getPayload()).getItems();
                if (this.comments != null) {
                    if (!this.comments.isEmpty()) {
                        SessionCache.getInstance().setItems(this.comments, this.albumId);
                        this.commentList.replaceItems(this.comments, 0, 0);
                    } else {
                        this.showMessage(StringResources.get(169));
                    }
                }

                this.scheduleRefresh();
                this.loading = false;
        }

    }

    public final void onError(PacketReader reader) {
        int errorCode = reader.getErrorCode();
        short command = reader.getCommand();
        String message;
        if (this.requestId != reader.getRequestId()) {
            return;
        }

        switch (command) {
            case 153:
                AppController.getAlertHandler().dismiss();
                this.loading = false;
                // Unlike onCancel, code 500 here maps to string 343.
                if (errorCode == 1001) {
                    message = StringResources.get(169);
                } else if (errorCode == 500) {
                    message = StringResources.get(343);
                } else {
                    message = StringResources.get(94);
                }

                this.showMessage(message + ByteCodec.describeError(errorCode));
        }

    }


    static ChatThread getFriend(CommentScreen screen) {
        return screen.friend;
    }

    /**
     * Does nothing for a null or empty URL. The file name is the text after the last '/' (char
     * 47); for a URL ending in "/p/a.jpg" it is "a.jpg".
     */
    static void downloadImage(CommentScreen screen, boolean open, String url, int position) {
        if (url != null && !url.equals("")) {
            String fileName = url.substring(url.lastIndexOf(47) + 1, url.length());
            String albumPath = AppData.albumDir + fileName;
            String imagePath = AppData.imageDir + fileName;
            boolean found;
            // Open mode looks in albumDir first, then imageDir, and opens whichever copy exists.
            // If neither exists, albumPath keeps the albumDir location and becomes the download
            // target.
            if (open) {
                if (!(found = ByteCodec.exists(albumPath)) && (found = ByteCodec.exists(imagePath))) {
                    albumPath = imagePath;
                }
            } else {
                // Save mode stops early when the image already exists in imageDir. It copies from
                // albumDir when the file is there; otherwise albumPath is switched to the imageDir
                // location, so the download lands there directly.
                if (ByteCodec.exists(imagePath)) {
                    showInfo(StringResources.get(438) + imagePath.substring(8), (StepListener) null);
                    return;
                }

                if (!(found = ByteCodec.exists(albumPath))) {
                    albumPath = imagePath;
                }
            }

            if (found) {
                if (open) {
                    screen.openLink(albumPath);
                    return;
                }

                // The prompt stays up only for the duration of the copy.
                AppController.getAlertHandler().showPrompt(StringResources.get(146), StringResources.get(123), 1, (StepListener) null);
                ByteCodec.copy(albumPath, imagePath, false);
                AppController.getAlertHandler().dismiss();
                showInfo(StringResources.get(438) + imagePath.substring(8), (StepListener) null);
                return;
            }

            // Before downloading, storage must be ready. storageLocked selects string 327; any
            // other storage problem selects string 157.
            if (!ByteCodec.isStorageReady()) {
                if (ByteCodec.storageLocked) {
                    showErrorAlert(StringResources.get(327), (StepListener) null);
                    return;
                }

                showErrorAlert(StringResources.get(157), (StepListener) null);
                return;
            }

            String sessionKey;
            try {
                // Without a valid session key the download is abandoned with an error.
                sessionKey = RetryManager.getInstance().getMessage();
            } catch (InvalidSessionKeyException e) {
                showErrorAlert(StringResources.get(94), (StepListener) null);
                return;
            }

            // The session key is URL-encoded and passed to the downloader as a query string.
            String query = "?session_key=" + ByteCodec.encodeUrl(sessionKey, true);
            String text = StringResources.get(123);
            AppController.getAlertHandler().showProgress(StringResources.get(201), text, 0, new CancelListener(screen));
            screen.downloader = new ImageDownloader();
            // PhotoDownloadListener gets the open flag and the position so it can finish the job
            // once the file is written.
            screen.downloader.download(url, query, 101, 100, albumPath, new PhotoDownloadListener(screen, open, position));
        }
    }

    /**
     * Static entry to the private openLink; the position argument is not used.
     */
    static void openLinkFrom(CommentScreen screen, String path, int position) {
        screen.openLink(path);
    }
}
