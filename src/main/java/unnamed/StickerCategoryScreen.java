package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Shows one sticker category with a preview image and a main button that downloads or deletes it.
 * When hasUpdatesAction is set, a second button sits beside it for updates.
 */
public final class StickerCategoryScreen extends BaseScreen implements ItemListener, CommandListener2, DownloadListener {

    private int downloadCommandId;
    private int deleteCommandId;
    private int updateCommandId;

    private ActionButton backCommand;
    private ActionButton closeCommand;
    private ActionButton mainCommand;
    private ActionButton removeCommand;

    private Category category;
    private Vector stickerList;
    private TextLabel westLabel;
    private ActionButton2 actionPanel;
    private ActionButton2 secondaryPanel;
    private StickerDownloader previewList;
    private TextLabel imageView;

    boolean hasUpdatesAction;

    private BorderPanel contentPanel;
    private TextLabel titleLabel;

    private boolean firstShow;
    /**
     * Holds the id of the outstanding network request, or -1. Responses whose id differs are
     * ignored, so resetting it to -1 makes late replies drop out.
     */
    int pendingRequestId;

    public StickerCategoryScreen(Bundle data) {
        super(StringTable.getString(76));
        this.downloadCommandId = 110;
        this.deleteCommandId = 1101;
        this.updateCommandId = 1102;
        this.backCommand = new ActionButton(StringTable.getString(28), -104);
        this.closeCommand = new ActionButton(StringTable.getString(235), -109);
        this.mainCommand = new ActionButton(StringTable.getString(76), this.downloadCommandId);
        this.removeCommand = new ActionButton(StringTable.getString(264), this.updateCommandId);
        this.stickerList = new Vector();
        this.westLabel = null;
        this.actionPanel = null;
        this.secondaryPanel = null;
        this.previewList = null;
        this.imageView = new StickerPreviewLabel(this);
        this.hasUpdatesAction = false;
        this.contentPanel = null;
        this.firstShow = true;
        this.pendingRequestId = -1;


        String navTitle = StringTable.getString(76);
        Session.getInstance().setScreenName(navTitle);

        // Defaults to true when the bundle has no "isDownloadable" entry, which gives the download
        // button.
        boolean downloadable = true;

        if (data != null) {
            Object j;

            j = data.get("StickerCategory");
            if (j != null) {
                this.category = (Category) j;
            }
            j = data.get("isDownloadable");
            if (j != null) {
                downloadable = ((Boolean) j).booleanValue();
            }
            j = data.get("isHasUpdatesAction");
            if (j != null) {
                this.hasUpdatesAction = ((Boolean) j).booleanValue();
            }
        }

        // Replaces the close command built above, so its label depends on whether boot has
        // finished.
        if (AppSessionStore.bootDone) {
            this.closeCommand = new ActionButton("", -109);
        } else {
            this.closeCommand = new ActionButton(StringTable.getString(235), -109);
        }

        Vector cmds = new Vector();
        cmds.addElement(this.backCommand);
        cmds.addElement(this.closeCommand);
        this.getCommandBar().setCommands(cmds);

        setCommandListener((CommandListener2) this);
        setScrollable(true);
        setSmoothScrolling(true);
        setWrapFocus(false);
        setLayout(new StackLayout(2));

        ScreenSize previewSize = new ScreenSize(240, 240);
        this.imageView.setPreferredSize(previewSize);
        this.imageView.setPreferredHeight(previewSize.getHeight());
        this.imageView.setMinimumHeight(previewSize.getHeight());

        this.contentPanel = new BorderPanel(new BorderLayout());

        this.westLabel = new TextLabel(IconRegistry.getIcon("8"));
        String catTitle = "";
        if (this.category != null) {
            catTitle = this.category.getName();
        }
        this.titleLabel = new TextLabel(catTitle);
        this.titleLabel.getStyle().setFgColor(0x00333333);

        this.secondaryPanel = new ActionButton2(this.removeCommand);
        UiStyles.styleButtonWithFont(this.secondaryPanel, IconRegistry.chatBubbleSmall);
        UiStyles.styleButton(this.secondaryPanel);

        // A category that is not downloadable is treated as installed, so it gets the delete
        // command and the matching button style.
        if (!downloadable) {
            this.mainCommand = new ActionButton(StringTable.getString(69), this.deleteCommandId);
        } else {
            this.mainCommand = new ActionButton(StringTable.getString(76), this.downloadCommandId);
        }

        this.actionPanel = new ActionButton2(this.mainCommand);
        UiStyles.styleButtonWithFont(this.actionPanel, IconRegistry.chatBubbleSmall);

        if (!downloadable) {
            UiStyles.styleButtonIfPresent(this.actionPanel);
        } else {
            UiStyles.styleButton(this.actionPanel);
        }

        this.actionPanel.getStyle().setPadding(5, 5, 5, 5);
        this.actionPanel.getSelectedStyle().setPadding(5, 5, 5, 5);
        this.actionPanel.getPressedStyle().setPadding(5, 5, 5, 5);

        this.secondaryPanel.getStyle().setPadding(5, 5, 5, 5);
        this.secondaryPanel.getSelectedStyle().setPadding(5, 5, 5, 5);
        this.secondaryPanel.getPressedStyle().setPadding(5, 5, 5, 5);

        // Must run after actionPanel, secondaryPanel and contentPanel exist, because it attaches
        // them to the south slot.
        this.updateSouthPanel();

        this.contentPanel.addConstrained((Object) "West", (Component) this.westLabel);
        this.contentPanel.addConstrained((Object) "Center", (Component) this.titleLabel);
        this.addComponent(this.contentPanel);
        this.contentPanel.getStyle().setPadding(5, 5, 5, 5);
        UiStyles.styleForm(this.contentPanel);

        this.addComponent(this.imageView);
        this.getStyle().setBgColor(0x00E4E4E4);
    }

    private static void incrementPollIntervalKind() {
        AppSessionStore.pollIndex = AppSessionStore.pollIndex + 1;
    }

    public final void onKeyPressed(int key2) {
        // -2 scrolls to the bottom, -1 back to the top
        if (key2 == -2) {
            if (this.getContentPane() != null) {
                // Scrolls so the bottom of the content meets the bottom of the screen. For
                // example, content 600 high on a 320 high screen gives 280.
                int inset = this.getContentPane().getContentHeight() - this.getHeight();
                this.getScrollView().setScrollY(inset);
            }
            return;
        }
        if (key2 == -1) {
            this.getScrollView().setScrollY(0);
            return;
        }
        super.onKeyPressed(key2);
    }

    /**
     * Puts either the single action button or a two-column grid of action plus update button in
     * the south slot. The grid branch adds a new panel each time and does not detach the action
     * button from any earlier parent first.
     */
    final void updateSouthPanel() {
        BorderPanel panel;

        if (!this.hasUpdatesAction) {
            if (this.actionPanel.getParent() != null) {
                this.actionPanel.getParent().removeComponent(this.actionPanel);
            }
            this.contentPanel.addConstrained((Object) "South", (Component) this.actionPanel);
            this.actionPanel.refresh();
        } else {
            panel = new BorderPanel(new GridLayout(1, 2));
            panel.addComponent(this.actionPanel);
            panel.addComponent(this.secondaryPanel);
            this.contentPanel.addConstrained((Object) "South", (Component) panel);
            this.actionPanel.refresh();
        }
    }

    final void openSticker(Bitmap image2) {
        Session.getInstance().post(new OpenStickerTask(this, image2));
    }

    protected final void onVisible() {
        super.onVisible();

        // The sticker list is requested only on the first show, not on every return to this
        // screen.
        if (this.firstShow) {
            this.firstShow = false;
            this.requestStickerList();
        }
    }

    private void requestStickerList() {
        Session.getInstance().post(new LoadStickersTask(this));
    }

    final void downloadSticker() {
        Bitmap cached;

        if (this.category != null) {
            cached = ImageLoader.getInstance().fetchImage(this.category.getIconUrl(), -1, 100,
                    AppSessionStore.cacheDirUrl, new PreviewImageCallback(this));
            if (cached != null) {
                this.imageView.setIcon(cached);
            }
        }
    }

    protected final void onEnter() {
        super.onEnter();
        Session.getInstance().post(new EnterScreenTask(this));
    }

    public final void onCommand(CommandEvent command2) {
        String info;
        NetRequest request;
        int id;

        if (command2.getCommand() != null) {
            int action = command2.getCommand().getId();

            if (action == -104) {
                this.pendingRequestId = -1;
                AlertDisplay.getInstance().dispatchBack();
            } else if (action == this.downloadCommandId) {
                // Downloads are capped at 10 by the pollIndex counter. A successful download
                // raises it and a delete that leaves no update lowers it.
                if (AppSessionStore.pollIndex >= 10) {
                    info = StringTable.getString(371) + " " + 10 + " " + StringTable.getString(372);
                    AlertDisplay.getDialogHandler().showAlert(StringTable.getString(86), info, AlertType.ERROR, null);
                } else {
                    // Reads category.getName() before the null check below, so a null category
                    // fails here.
                    info = StringTable.getString(366) + " " + this.category.getName() + "...";
                    AlertDisplay.getDialogHandler().showProgress(StringTable.getString(205), info,
                            new DownloadProgressListener(this));

                    if (this.category != null) {
                        id = this.category.getId();
                        request = NetRequest.forCategory(id, this);
                        // The id is stored before sending so that the response handlers can match
                        // this request.
                        this.pendingRequestId = request.getRequestId();
                        NetworkSender.getInstance().send(request);
                    }
                }
            } else if (action == this.deleteCommandId) {
                if (this.category != null) {
                    String confirmText = "B\u1ea1n mu\u1ed1n x\u00f3a b\u1ed9 " +
                        (this.category.getKind() == 3 ? "k\u00ed t\u1ef1 \"" : "h\u00ecnh \u0111\u1ed9ng \"") +
                        this.category.getName() + "\"?";
                    AlertDisplay.getDialogHandler().showConfirm(StringTable.getString(69), confirmText,
                            StringTable.getString(279), StringTable.getString(167), 1,
                            new DeleteConfirmListener(this));
                }
            } else if (action == this.updateCommandId) {
                // Also reads the name before the null check. It then re-downloads the category;
                // the cached copy is replaced only once the new one has arrived.
                info = StringTable.getString(407) + " " + this.category.getName() + "...";
                AlertDisplay.getDialogHandler().showProgress(StringTable.getString(205), info,
                        new UpdateProgressListener(this));

                if (this.category != null) {
                    id = this.category.getId();
                    request = NetRequest.forCategory(id, this);
                    this.pendingRequestId = request.getRequestId();
                    NetworkSender.getInstance().send(request);
                }
            }
        }
    }

    /**
     * Finds the topmost stacked screen of type 29 and subtype 157 and resets its scroll and
     * selection to the start so the list it shows rebuilds from the top.
     */
    private static void resetSelection() {
        Bundle navItem;
        int i;

        for (i = ScreenStack.size() - 1; i >= 0; i--) {
            navItem = ScreenStack.get(i);
            if (navItem != null && navItem.getType() == 29 && navItem.getSubType() == 157) {
                navItem.setScrollOffset(0);
                navItem.setSelectedIndex(0);
                return;
            }
        }
    }

    /**
     * With hasUpdates false this is a real delete: the button goes back to download and the
     * download counter drops, never below 0. With true it only clears the cache before a
     * re-download.
     */
    final void applyDeleteResult(boolean hasUpdates) {
        StickerCache.getInstance().deleteCategory(this.category.getId());
        if (!hasUpdates) {
            this.mainCommand = new ActionButton(StringTable.getString(76), this.downloadCommandId);
            if (this.actionPanel != null) {
                this.actionPanel.setCommand(this.mainCommand);
                UiStyles.styleButton(this.actionPanel);
                this.actionPanel.refresh();
            }
            this.revalidate();

            if (AppSessionStore.pollIndex > 0) {
                AppSessionStore.pollIndex = AppSessionStore.pollIndex - 1;
            }
        }
        resetSelection();
        this.requestStickerList();
    }

    public final void onItemAdded(Response resp) {
        ItemListModel model;
        Vector stickerItems;
        Vector imageItems;
        int i;
        StickerValidator item;
        byte type2;

        // Only the reply to the pending request with type 172 is handled; any other reply is
        // dropped.
        if (resp.getRequestId() == this.pendingRequestId && resp.getType() == 172) {
            model = (ItemListModel) resp.getData();
            if (model != null) {
                stickerItems = model.getItems();
                // Category kind 3 is stored at once with marker 30. Other kinds first fetch their
                // images and finish in applyUpdate.
                if (this.category.getKind() == 3) {
                    // category has already been dereferenced just above, so the null test here
                    // cannot catch a null category.
                    if (this.category == null || stickerItems == null || stickerItems.isEmpty()) {
                        AlertDisplay.getDialogHandler().dismiss();
                        AlertDisplay.getDialogHandler().showAlert(StringTable.getString(86), StringTable.getString(96), AlertType.ERROR, null);
                        return;
                    }

                    this.previewList = null;
                    this.resetCommands();
                    this.showInfoAlert();
                    if (this.hasUpdatesAction) {
                        this.applyDeleteResult(true);
                        this.hasUpdatesAction = false;
                        this.updateSouthPanel();
                    } else {
                        incrementPollIntervalKind();
                    }

                    StringBuffer sb = new StringBuffer();
                    sb.append("> Add Category Name ");
                    sb.append(this.category.getName());
                    String msg = sb.toString();

                    sb = new StringBuffer();
                    sb.append("> Add Category Size ");
                    sb.append(stickerItems.size());
                    msg = sb.toString();

                    StickerCache.getInstance().addCategory(this.category, stickerItems, (byte) 30);
                    resetSelection();
                    return;
                }
                this.stickerList = stickerItems;
                imageItems = new Vector();

                // Item kinds 1 to 3 are queued with tag 10 and kinds 4 to 6 with tag 11. Null
                // items and other kinds are skipped.
                for (i = 0; i < stickerItems.size(); i++) {
                    item = (StickerValidator) stickerItems.elementAt(i);
                    if (item != null) {
                        type2 = item.getKind();
                        if (type2 == 2 || type2 == 1 || type2 == 3) {
                            imageItems.addElement(new int[]{10, item.getId()});
                        } else if (type2 == 5 || type2 == 4 || type2 == 6) {
                            imageItems.addElement(new int[]{11, item.getId()});
                        }
                    }
                }

                this.previewList = new StickerDownloader(this);
                this.previewList.start(imageItems);
            }
        }
    }

    public final void onItemRemoved(Response resp) {
        int errorCode;
        errorCode = resp.getErrorCode();
        // Errors are reported only for the pending request of type 172.
        if (resp.getType() == 172 && this.pendingRequestId == resp.getRequestId()) {
            this.showErrorAlert(errorCode);
        }
    }

    private void showInfoAlert() {
        AlertDisplay.getDialogHandler().dismiss();
        AlertDisplay.getDialogHandler().showAlert(StringTable.getString(180), StringTable.getString(367), AlertType.INFO, null);
    }

    private void showErrorAlert(int errorCode) {
        AlertDisplay.getDialogHandler().dismiss();
        AlertDisplay.getDialogHandler().showAlert(StringTable.getString(86),
                StringTable.getString(57) + ErrorText.describe(errorCode),
                AlertType.INFO, null);
    }

    private void resetCommands() {
        this.mainCommand = new ActionButton(StringTable.getString(69), this.deleteCommandId);
        if (this.actionPanel != null) {
            this.actionPanel.setCommand(this.mainCommand);
            UiStyles.styleButtonIfPresent(this.actionPanel);
            this.actionPanel.refresh();
        }
        this.revalidate();
    }

    /**
     * Runs once all preview images are fetched. It switches to the delete button, raises the
     * stored version to the latest one and caches the list with marker 20.
     */
    public final void applyUpdate() {
        StringBuffer sb;
        this.previewList = null;
        this.resetCommands();
        this.showInfoAlert();
        this.requestStickerList();

        // Nothing is cached when the list is empty or null, and the counter is not changed.
        if (this.category != null && this.stickerList != null && !this.stickerList.isEmpty()) {
            if (this.category.getLatestVersion() > this.category.getVersion()) {
                sb = new StringBuffer();
                sb.append("> Updates sticker ==========old version = ");
                sb.append(this.category.getVersion());
                String msg = sb.toString();

                sb = new StringBuffer();
                sb.append("> Updates sticker ==========new version = ");
                sb.append(this.category.getLatestVersion());
                msg = sb.toString();

                this.category.setVersion(this.category.getLatestVersion());
            }

            if (this.hasUpdatesAction) {
                StickerCache.getInstance().deleteCategory(this.category.getId());
            }
            StickerCache.getInstance().addCategory(this.category, this.stickerList, (byte) 20);
            resetSelection();

            // An update does not count toward the download limit. Only a fresh download raises
            // pollIndex, and the update button is removed afterwards.
            if (this.hasUpdatesAction) {
                this.resetCommands();
                this.hasUpdatesAction = false;
                this.updateSouthPanel();
            } else {
                incrementPollIntervalKind();
            }
        }
    }

    public final void onDownloadError(int code) {
        StringBuffer sb = new StringBuffer();
        sb.append("> =================== On Download Error : ");
        sb.append(code);
        String msg = sb.toString();

        this.previewList = null;
        // Error -107 gets no alert, although previewList is still cleared.
        if (code != -107) {
            this.showErrorAlert(code);
        }
    }

    public final void onProgressUpdate(int current, int total) {
        AlertDisplay.getDialogHandler();
    }

    static TextLabel getWestLabel(StickerCategoryScreen screen) {
        return screen.westLabel;
    }

    static Category getCategory(StickerCategoryScreen screen) {
        return screen.category;
    }

    static TextLabel getImageView(StickerCategoryScreen screen) {
        return screen.imageView;
    }

    static StickerDownloader getPreviewList(StickerCategoryScreen screen) {
        return screen.previewList;
    }
}
