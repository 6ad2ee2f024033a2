/*
 * Drives a tabbed screen with three views chosen by the mode values 103, 104 and 105. Mode 103 is
 * a profile view with an avatar, a name, editable status text and buttons. Mode 104 holds toggle
 * items and presence radios that write straight into AppSettings, and mode 105 is a list of
 * attachment entries. The constructor reads the mode, image path and chat flag from an incoming
 * Bundle, builds the frame and calls switchMode, which tears down the shown panel and rebuilds the
 * chosen one. Requests go through RequestQueue with their id kept in pendingRequestId, and
 * onResult and onError drop any event whose id differs. Image files picked through the options
 * popup are either scaled by ImageScaler or handed to FileChunkLoader, whose callbacks delete
 * temporary files and show alerts.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Listens to its own tab bar, popup list, command events and progress callbacks; most callbacks
 * act on whichever panel the current mode built.
 */
public final class MainScreen
        extends BaseScreen
        implements NavigationListener, PopupListListener, ModeListener, ProgressCallback, MenuCallback, CommandListener2
{
    /**
     * Profile view widgets, set when switchMode builds mode 103; they keep the last built
     * instances even after that panel is discarded.
     */
    private TitleBar   avatarItem = null;
    private TitleBar   nameItem = null;
    private InputField       inputField = null;
    /**
     * Toggle items of mode 104; onEvent copies each item's selected state into the matching
     * AppSettings flag.
     */
    private BorderedLabelItem       optionsItem = null;
    private BorderedLabelItem       notifyItem = null;
    private BorderedLabelItem       soundItem = null;
    private BorderedLabelItem       vibrateItem = null;
    /**
     * Presence radios of mode 104; onEvent keeps one selected and stores 1, 0, 3, 4 or 2 in
     * AppSettings.presence for visible, hidden, away, busy and offline.
     */
    private RadioItem       visibleRadio = null;
    private RadioItem       hiddenRadio = null;
    private RadioItem       awayRadio = null;
    private RadioItem       busyRadio = null;
    private RadioItem       offlineRadio = null;
    private TabBar   tabBar;
    /**
     * Layout object created once in the constructor and handed to the mode 104 panel on every
     * rebuild.
     */
    private Gap    pageLayout = null;
    /**
     * Container placed in the center of the screen; switchMode swaps the current mode panel into
     * its own center.
     */
    private Widget mainPanel = null;
    /**
     * Mode panels; switchMode nulls all three on every switch, so only the panel for the current
     * mode exists at a time.
     */
    private Widget   contactsPanel;
    private Widget   statusPanel;
    private Widget   profilePanel;
    private InfoPanel locationView;
    private ItemListView        favoritesList;
    /**
     * Current tab key, 103 until the constructor or onModeChanged changes it; also written as the
     * target of the Bundles pushed to Navigator2.
     */
    private int                    mode = 103;
    /**
     * Icon cache filled in the constructor; getIcon falls back to a palette icon for keys not in
     * it.
     */
    private Hashtable              icons = new Hashtable();
    private CommandBar        commandBar;
    private PopupListItem            startItem;
    private PopupListItem            helpItem;
    private PopupList          optionsPopup;
    /**
     * Loader in flight from startRequest; both download callbacks set it back to null.
     */
    private FileChunkLoader pendingRequest;
    private ImageScaler             downloadTask;
    /**
     * Image path from the incoming Bundle; in mode 103 the first onResume loads it.
     */
    private String                 imagePath = "";
    /**
     * Guards onResume so the image load runs only on the first resume.
     */
    private boolean initialized = false;
    /**
     * Temporary file to delete once the loader finishes; the empty string means there is nothing
     * to delete.
     */
    private String                 pendingPath = "";
    /**
     * Passed as the second argument of InputField.setText in refreshProfile.
     */
    int inputLimit = 2;
    /**
     * True when the Bundle marks entry from chat in mode 103; the tab bar and command bar are then
     * left off the screen and the status field moves into the header's south area.
     */
    boolean fromChat = false;
    boolean scaling = false;
    CardHost sessionTimer;
    /**
     * onResult and onError ignore events whose request id differs from this value; it is set to -1
     * before handing off to another screen.
     */
    int                        pendingRequestId;
    IconImage headerIcon;
    IconImage footerIcon = Palette.loadIcon("46");
    /**
     * Handler for list commands; onEvent also forwards -110 commands to it in mode 105.
     */
    private CommandListener2        listListener = new ListCommandHandler(this);

    protected final void onShow()
    {
        super.onShow();
        // Posts a redraw task to the Navigator after the base class has shown the screen.
        Navigator.getInstance().post(new RedrawTask2(this));
    }

    /**
     * Drops the icon cache and all panel references and asks for garbage collection; onResult
     * calls it right after pushing state and before opening the item list screen.
     */
    public final void releaseResources()
    {
        icons.clear();
        icons = null;
        favoritesList = null;
        mainPanel = null;
        profilePanel = null;
        contactsPanel = null;
        statusPanel = null;
        System.gc();
    }

    /**
     * Looks up a preloaded icon by key. For example, "141" returns the icon loaded in the
     * constructor, while a key that was never put, such as "999", returns Palette.iconFor("11").
     */
    public final IconImage getIcon(final String s)
    {
        final Object value;
        if ((value = icons.get(s)) != null) {
            return (IconImage)value;
        }
        return Palette.iconFor("11");
    }

    /**
     * Shows a progress dialog titled with string 203 and the given message, with PromptListener
     * attached; showInfo differs only in its listener.
     */
    private void showPrompt(final String s)
    {
        App.getDialogs().showProgress(StringTable.get(203), s, 0, new PromptListener(this));
    }

    protected final void onPause()
    {
        super.onPause();
    }

    final void startLoading()
    {
        // The dialog is requested before DeferredTask is posted, so the posted work runs after the
        // dialog is up.
        this.showInfo(StringTable.get(292));
        Navigator.getInstance().post(new DeferredTask(this));
    }

    protected final void onResume()
    {
        super.onResume();
        // Only the first resume gets past this check; later resumes skip it even if imagePath has
        // changed.
        if (!this.initialized) {
            this.initialized = true;
            // The image path is loaded only in mode 103; ProgressListener is given both the screen
            // and the loader it reports on.
            if (this.mode == 103 && !this.imagePath.equals("")) {
                final ImageLoader loader;
                (loader = new ImageLoader(this.imagePath)).setListener(new ProgressListener(this, loader));
                loader.start();
            }
        }
    }

    /**
     * Handles the two popup entries: startItem opens a capture screen after the state checks, and
     * helpItem opens a file browser. The popup is hidden first in either case.
     */
    public final void itemSelected(final PopupList list, final PopupListItem item)
    {
        list.setVisible(false);
        // Items are matched by equals against the two stored entries; any other item only hides
        // the list.
        if (((Object)item).equals(this.startItem)) {
            // Nothing happens while AppSettings reports busy or restricted; the branch just
            // returns.
            if (!AppSettings.isBusy() && !AppSettings.isRestricted()) {
                // Without local file support, the alert text depends on permissionDenied: string
                // 327 when permission was denied, string 157 otherwise.
                if (!LocalFile.isSupported()) {
                    if (LocalFile.permissionDenied) {
                        App.getDialogs().showAlert(StringTable.get(84), StringTable.get(327), AlertType.ERROR, null);
                        return;
                    }
                    App.getDialogs().showAlert(StringTable.get(84), StringTable.get(157), AlertType.ERROR, null);
                    return;
                }
                // The Bundle records action 7, the current mode and, if set, FROM_CHAT, which are
                // the same target and flag the constructor reads back.
                final Bundle bundle;
                (bundle = new Bundle()).setAction(7);
                bundle.setTarget(this.mode);
                if (this.fromChat) {
                    bundle.put("FROM_CHAT", Boolean.TRUE);
                }
                Navigator2.push(bundle);
                // Cleared before opening the capture screen so that onResult and onError stop
                // matching the earlier request.
                this.pendingRequestId = -1;
                final Bundle bundle2;
                (bundle2 = new Bundle()).setAction(23);
                bundle2.setTarget(137);
                App.getInstance().openCapture(bundle2);
                // The guard is released after the new screen is opened; the helpItem branch ends
                // with the same call.
                RequestGuard.getInstance().release();
            }
            return;
        }
        if (((Object)item).equals(this.helpItem)) {
            // The browser opens without the busy, restricted or file-support checks used for
            // startItem.
            final FileBrowser browser;
            (browser = new FileBrowser(new FileBrowseListener(this))).open();
            RequestGuard.getInstance().release();
        }
    }

    public final void listDismissed(final PopupList list)
    {
        list.setVisible(false);
    }

    /**
     * Shows a wait dialog and starts a FileChunkLoader for the path. When b is true, the path is
     * remembered as a temporary file for onDownloadSuccess or onDownloadFailed to delete. When b is
     * false, the file is kept.
     */
    private void startRequest(final String pendingPath, final boolean b)
    {
        App.getDialogs().showWait(StringTable.get(292));
        // When b is false, an earlier pendingPath is left as it was.
        if (b) {
            this.pendingPath = pendingPath;
        }
        // This screen is passed as the callback, so onDownloadSuccess or onDownloadFailed closes
        // the wait dialog shown above.
        this.pendingRequest = new FileChunkLoader(pendingPath, "", this);
        this.pendingRequest.load();
    }

    /**
     * Dismisses the wait dialog, drops the loader, deletes a recorded temporary file, then
     * confirms with an info alert; neither argument is read.
     */
    public final void onDownloadSuccess(final String s, final String s2)
    {
        App.getDialogs().dismiss();
        this.pendingRequest = null;
        // Reset right after deleting so a later callback does not delete the same path again.
        if (this.pendingPath.length() > 0) {
            FileUtil.deleteFile(pendingPath);
            this.pendingPath = "";
        }
        App.getDialogs().showAlert(StringTable.get(176), StringTable.get(293), AlertType.INFO, null);
    }

    /**
     * Does the same cleanup as onDownloadSuccess, then picks an alert by code.
     */
    public final void onDownloadFailed(final int n)
    {
        App.getDialogs().dismiss();
        this.pendingRequest = null;
        if (this.pendingPath.length() > 0) {
            FileUtil.deleteFile(pendingPath);
            this.pendingPath = "";
        }
        // A code of -107 shows nothing, -102 uses string 100, and any other code uses string 294.
        // For example, -103 gives the string 294 text followed by " (code: -103)".
        if (n != -107) {
            String s;
            if (n == -102) {
                s = StringTable.get(100);
            }
            else {
                s = StringTable.get(294);
            }
            App.getDialogs().showAlert(StringTable.get(176), s + " (code: " + n + ")", AlertType.INFO, null);
        }
    }

    /**
     * Progress dialog like showPrompt but with an OnCancel listener; startLoading and the scaling
     * path of loadImage use it.
     */
    private void showInfo(final String s)
    {
        App.getDialogs().showProgress(StringTable.get(203), s, 0, new OnCancel(this));
    }

    /**
     * The Bundle may be null, which gives mode 103 with no image path and no chat flag.
     */
    public MainScreen(final Bundle bundle)
    {
        final MainScreen mainScreen = this;
        // Every icon that getIcon serves from the cache is loaded once here; keys not listed fall
        // back to the default icon.
        this.icons.put("50", Palette.loadIcon("50"));
        mainScreen.icons.put("52", Palette.loadIcon("52"));
        mainScreen.icons.put("53", Palette.loadIcon("53"));
        mainScreen.icons.put("32", Palette.loadIcon("32"));
        mainScreen.icons.put("113", Palette.loadIcon("113"));
        mainScreen.icons.put("43", Palette.loadIcon("43"));
        mainScreen.icons.put("40", Palette.loadIcon("40"));
        mainScreen.icons.put("42", Palette.loadIcon("42"));
        mainScreen.icons.put("61", Palette.loadIcon("61"));
        mainScreen.icons.put("85", Palette.loadIcon("85"));
        mainScreen.icons.put("87", Palette.loadIcon("87"));
        mainScreen.icons.put("114", Palette.loadIcon("114"));
        mainScreen.icons.put("139", Palette.loadIcon("139"));
        mainScreen.icons.put("141", Palette.loadIcon("141"));
        mainScreen.icons.put("151", Palette.loadIcon("151"));
        // The screen itself neither scrolls nor takes focus; the panels placed in mainPanel set
        // their own scrolling and focus.
        this.setLayout(new BorderLayout());
        this.setScrollable(false);
        this.setFocusable(false);
        this.setCycling(false);
        this.setCommandListener((CommandListener2)this);
        this.mainPanel = new Widget(new BorderLayout());
        this.mainPanel.setScrollable(false);
        this.add((Object)"Center", (BaseItem)this.mainPanel);
        // The mode comes from the Bundle target; FROM_CHAT counts only in mode 103, and a target
        // of 0 is mapped back to 103 below.
        if (bundle != null) {
            this.mode = bundle.getTarget();
            if (bundle.get("$IMAGEPATH$") != null) {
                this.imagePath = (String)bundle.get("$IMAGEPATH$");
            }
            if (this.mode == 103) {
                this.fromChat = (bundle.get("FROM_CHAT") != null);
            }
        }
        else {
            this.mode = 103;
        }
        if (this.mode == 0) {
            this.mode = 103;
        }
        // The title uses string 1, the label of the 103 tab, when entered from chat, and string
        // 243, the 104 tab label, otherwise.
        if (!this.fromChat) {
            Navigator.getInstance().setTitle(StringTable.get(243));
            this.setTitle(StringTable.get(243));
        }
        else {
            Navigator.getInstance().setTitle(StringTable.get(1));
            this.setTitle(StringTable.get(1));
        }
        this.pageLayout = new Gap(2);
        (this.tabBar = new TabBar()).setBorderVisible(false);
        // Tab keys are Integer objects; toKey builds the same kind of key, so setBadge and select
        // match by value.
        this.tabBar.addTab(new Integer(103), StringTable.get(1));
        this.tabBar.addTab(new Integer(104), StringTable.get(243));
        this.tabBar.addTab(new Integer(105), StringTable.get(159));
        this.tabBar.setModeListener((ModeListener)this);
        // From chat, the tab bar is built but never added to the screen.
        if (!this.fromChat) {
            this.add((Object)"North", (BaseItem)this.tabBar);
        }
        // A positive pending count shows as a badge on the 105 tab; onFinished refreshes it later.
        if (AppSettings.pendingCount > 0) {
            this.tabBar.setBadge(toKey(105), AppSettings.pendingCount);
        }
        // switchMode builds and adds the panel before the tab bar marks the matching tab.
        this.switchMode(this.mode);
        this.tabBar.select(toKey(this.mode));
        // Only reachable with a non-null bundle, because a null bundle forces mode 103. It
        // restores the list selection carried in the Bundle, the kind that onResult saves.
        if (this.mode == 105 && this.favoritesList != null) {
            this.favoritesList.setSelection(bundle.getSelection());
        }
        // The profile is requested each time this screen is built until a matching 151 result sets
        // profileLoaded; keeping the id lets onResult accept the reply.
        if (!AppSettings.profileLoaded) {
            final FeedLoadRequest request = FeedLoadRequest.forProfile(AppSettings.userId, this);
            this.pendingRequestId = request.getId();
            RequestQueue.getInstance().enqueue(request);
        }
        this.getStyle().setBackground(3094848);
        // Bar id -4 is the same id onUpdate passes to CommandBar.saveState.
        this.commandBar = CommandBar.create(this, -4);
        if (!this.fromChat) {
            this.add((Object)"South", (BaseItem)this.commandBar);
        }
        this.startItem = new PopupListItem(StringTable.get(120));
        this.helpItem = new PopupListItem(StringTable.get(121));
        (this.optionsPopup = new PopupList(StringTable.get(291), 1)).appendItem(this.startItem);
        this.optionsPopup.appendItem(this.helpItem);
        this.optionsPopup.setListener(this);
        // From chat, AppContext gets a back entry with id -128 (the id onEvent answers with
        // goBack) and an empty entry with id -1; otherwise its entries are cleared.
        if (this.fromChat) {
            final CommandItem commandItem = new CommandItem("back", -128);
            final CommandItem commandItem2 = new CommandItem("", -1);
            final Vector<CommandItem> vector = new Vector<CommandItem>();
            vector.addElement(commandItem);
            vector.addElement(commandItem2);
            AppContext.getInstance().setEntries(vector);
        }
        else {
            AppContext.getInstance().clear();
        }
    }

    /**
     * Boxes a mode into the Integer key type used by the tab bar.
     */
    private static Object toKey(final int n)
    {
        return new Integer(n);
    }

    /**
     * Gives a toggle item the same font in all three states and no fill except when pressed
     * (opacity 0, 0 and 255). It also sets a pressed-only background colour, white-free text
     * colour values from the palette call order aside, and a fixed height of 40.
     */
    private static void styleItem(final BorderedLabelItem borderedLabelItem)
    {
        borderedLabelItem.getStyle().setFont(Palette.labelFont);
        borderedLabelItem.getFocusedStyle().setFont(Palette.labelFont);
        borderedLabelItem.getPressedStyle().setFont(Palette.labelFont);
        borderedLabelItem.getStyle().setOpacity(0);
        borderedLabelItem.getFocusedStyle().setOpacity(0);
        borderedLabelItem.getPressedStyle().setOpacity(255);
        borderedLabelItem.getStyle().setTextColor(16777215);
        borderedLabelItem.getFocusedStyle().setTextColor(16777215);
        borderedLabelItem.getPressedStyle().setTextColor(16777215);
        borderedLabelItem.getPressedStyle().setBackground(7372177);
        borderedLabelItem.setHeight(40);
    }

    /**
     * Saves the current mode and chat flag as itemSelected does and clears the request id. It then
     * opens the friend screen with target 138 and a NewContactInfo for the user's own id under
     * "FRIEND".
     */
    final void openChat()
    {
        final Bundle bundle;
        (bundle = new Bundle()).setAction(7);
        bundle.setTarget(this.mode);
        if (this.fromChat) {
            bundle.put("FROM_CHAT", Boolean.TRUE);
        }
        Navigator2.push(bundle);
        this.pendingRequestId = -1;
        final Bundle bundle2 = new Bundle();
        final NewContactInfo contact;
        (contact = new NewContactInfo()).setUserId(AppSettings.userId);
        bundle2.put("FRIEND", contact);
        bundle2.setTarget(138);
        App.getInstance().openFriend(bundle2);
    }

    /**
     * Shows a prompt dialog and queues an item list request, keeping its id; a matching 182 result
     * dismisses the dialog and may open the item list screen.
     */
    final void refreshStatus()
    {
        this.showPrompt(StringTable.get(201));
        final FeedLoadRequest request = FeedLoadRequest.forItems(this);
        this.pendingRequestId = request.getId();
        RequestQueue.getInstance().enqueue(request);
    }

    /**
     * Builds the mode 105 panel on first use and reuses it while statusPanel is set; in both cases
     * focus moves to the list.
     */
    private Widget buildStatusPanel()
    {
        if (this.statusPanel == null) {
            this.headerIcon = Palette.loadIcon("133");
            (this.favoritesList = new ItemListView()).setCycling(true);
            this.favoritesList.setScrollable(true);
            this.favoritesList.setBorderVisible(false);
            // ItemDecorator and listListener both receive events for this list; the renderer is
            // filled below.
            this.favoritesList.setDecorator((ViewDecorator)new ItemDecorator(this));
            this.favoritesList.setListener(this.listListener);
            final ItemRenderer itemRenderer = new ItemRenderer();
            this.favoritesList.setRenderer(itemRenderer);
            // Each Attachment pairs a label and an icon with a command id; they are added to the
            // renderer in this order.
            final Vector<Attachment> vector = new Vector<Attachment>();
            vector.addElement(new Attachment(StringTable.get(652), Palette.loadIcon("175"), -135));
            vector.addElement(new Attachment(StringTable.get(298), this.getIcon("141"), -126));
            vector.addElement(new Attachment(StringTable.get(365), this.getIcon("151"), -127));
            vector.addElement(new Attachment(StringTable.get(330), this.getIcon("139"), -125));
            vector.addElement(new Attachment(StringTable.get(46), this.getIcon("85"), -113));
            vector.addElement(new Attachment(StringTable.get(258), this.getIcon("43"), -116));
            vector.addElement(new Attachment(StringTable.get(0), this.getIcon("40"), -118));
            for (int i = 0; i < vector.size(); ++i) {
                itemRenderer.addItem(vector.elementAt(i));
            }
            this.statusPanel = new Widget(new Gap(2));
            this.statusPanel.append(this.favoritesList);
        }
        this.setFocus(this.favoritesList);
        return this.statusPanel;
    }

    public final void onEvent(final CommandEvent commandEvent)
    {
        final int id;
        // A missing command, or id -150, skips straight to the source checks. Id -128 goes back
        // and still falls through to those checks, id -149 ends handling, and any other id also
        // falls through.
        if (commandEvent.getCommand() != null && (id = commandEvent.getCommand().getId()) != -150) {
            if (id == -128) {
                App.getInstance().goBack();
            }
            else if (id == -149) {
                return;
            }
        }
        if (commandEvent.getSource() == this.soundItem) {
            // The assignment inside the condition stores the new state; only switching sound on
            // resets lastAlertTime and plays a track.
            if (AppSettings.soundEnabled = this.soundItem.isSelected()) {
                AppSettings.lastAlertTime = 0L;
                MidiPlayer.getInstance().playTrackOne(true);
            }
        }
        else if (commandEvent.getSource() == this.vibrateItem) {
            AppSettings.vibrateEnabled = this.vibrateItem.isSelected();
        }
        else if (commandEvent.getSource() == this.notifyItem) {
            // Switching notifications on resets lastAlertTime and vibrates with 300; switching
            // them off only stores the flag.
            if (AppSettings.notifyEnabled = this.notifyItem.isSelected()) {
                AppSettings.lastAlertTime = 0L;
                Navigator.getInstance().vibrate(300);
            }
        }
        else if (commandEvent.getSource() == this.optionsItem) {
            AppSettings.optionEnabled = this.optionsItem.isSelected();
        }
        else if (commandEvent.getSource() == this.visibleRadio) {
            AppSettings.presence = 1;
            this.visibleRadio.setSelected(true);
            this.hiddenRadio.setSelected(false);
            this.awayRadio.setSelected(false);
            this.busyRadio.setSelected(false);
            this.offlineRadio.setSelected(false);
        }
        else if (commandEvent.getSource() == this.offlineRadio) {
            AppSettings.presence = 2;
            this.visibleRadio.setSelected(false);
            this.hiddenRadio.setSelected(false);
            this.awayRadio.setSelected(false);
            this.busyRadio.setSelected(false);
            this.offlineRadio.setSelected(true);
        }
        else if (commandEvent.getSource() == this.hiddenRadio) {
            AppSettings.presence = 0;
            this.visibleRadio.setSelected(false);
            this.hiddenRadio.setSelected(true);
            this.awayRadio.setSelected(false);
            this.busyRadio.setSelected(false);
            this.offlineRadio.setSelected(false);
        }
        else if (commandEvent.getSource() == this.awayRadio) {
            AppSettings.presence = 3;
            this.visibleRadio.setSelected(false);
            this.hiddenRadio.setSelected(false);
            this.awayRadio.setSelected(true);
            this.busyRadio.setSelected(false);
            this.offlineRadio.setSelected(false);
        }
        else if (commandEvent.getSource() == this.busyRadio) {
            AppSettings.presence = 4;
            this.visibleRadio.setSelected(false);
            this.hiddenRadio.setSelected(false);
            this.awayRadio.setSelected(false);
            this.busyRadio.setSelected(true);
            this.offlineRadio.setSelected(false);
        }
        // Command -110 is passed on to the list handler only in mode 105 and only while the
        // Navigator state is 10.
        if (Navigator.getInstance().getState() == 10 && commandEvent.getCommand() != null && commandEvent.getCommand().getId() == -110 && this.mode == 105) {
            this.listListener.onEvent(commandEvent);
        }
    }

    public final void onReset() {}

    /**
     * The first argument is ignored. The tab key at index becomes the mode, with 103 when the key
     * is null; for example, a key of 104 makes switchMode build the toggle panel.
     */
    public final void onModeChanged(final int n, final int index)
    {
        final Object key = this.tabBar.keyAt(index);
        final Integer integer;
        this.mode = (integer = (Integer)key) != null ? integer.intValue() : 103;
        this.switchMode(this.mode);
    }

    /**
     * Removes any shown mode panel and forgets all three so they can be collected, then builds and
     * adds the panel for n. A value other than 103, 104 or 105 leaves mainPanel empty, and a
     * NavRefresher is posted at the end in every case.
     */
    private void switchMode(final int n)
    {
        if (this.profilePanel != null && this.mainPanel.contains((BaseItem)this.profilePanel)) {
            this.mainPanel.remove(this.profilePanel);
        }
        if (this.contactsPanel != null && this.mainPanel.contains((BaseItem)this.contactsPanel)) {
            this.mainPanel.remove(this.contactsPanel);
        }
        if (this.statusPanel != null && this.mainPanel.contains((BaseItem)this.statusPanel)) {
            this.mainPanel.remove(this.statusPanel);
        }
        this.mainPanel.relayout();
        this.profilePanel = null;
        this.contactsPanel = null;
        this.statusPanel = null;
        System.gc();
        // Because all three panels were nulled above, each switch into a mode rebuilds its panel
        // from the current AppSettings.
        if (n == 103) {
            if (this.profilePanel == null) {
                this.profilePanel = new Widget(new BorderLayout());
                this.avatarItem = new TitleBar();
                this.avatarItem.getStyle().setPadding(4, 2, 5, 2);
                final Widget namePanel = new Widget(new Gap(2));
                String status;
                // A blank status shows string 445, the same text used as the field's hint.
                if ((status = AppSettings.statusText.trim()).equals("")) {
                    status = StringTable.get(445);
                }
                // The width leaves room for the 65-wide avatar and 40 more; for example, a screen
                // width of 240 gives 240 - 65 - 40 = 135.
                this.inputField = new InputField(status, AppSettings.screenWidth - 65 - 40, 2);
                this.inputField.getStyle().setPadding(0, 2, 5, 6);
                this.inputField.setTextColor(16777215);
                this.inputField.setHintColor(4672852);
                this.inputField.setHint(StringTable.get(445));
                this.inputField.setEditable(true);
                this.inputField.setListener(new StatusEditListener(this));
                this.nameItem = new TitleBar(AppSettings.displayName.trim());
                this.nameItem.getStyle().setPadding(2, 3, 1, 0);
                this.nameItem.getStyle().setTextColor(16777215);
                this.nameItem.getStyle().setFont(Palette.labelFont);
                namePanel.append(this.nameItem);
                if (!this.fromChat) {
                    namePanel.append(this.inputField);
                }
                this.profilePanel.setFocusable(true);
                this.profilePanel.setSelected(true);
                this.profilePanel.setBackgroundVisible(false);
                final Widget header;
                (header = new Widget(new BorderLayout())).getStyle().setPadding(0, 0, 0, 0);
                final IconImage avatar;
                // ImageCache may return the avatar at once; otherwise icon "114" is shown, and
                // AvatarLoadCallback is passed to the cache. Either image is scaled to 65 by 65.
                if ((avatar = ImageCache.getInstance().load(AppSettings.avatarUrl, 65, 100, AppSettings.avatarKey, new AvatarLoadCallback(this))) != null) {
                    this.avatarItem.setIcon(avatar.scaled(65, 65));
                }
                else {
                    this.avatarItem.setIcon(this.getIcon("114").scaled(65, 65));
                }
                this.avatarItem.setAnchor(2);
                final Widget buttonPanel = new Widget(new BorderLayout());
                // these three buttons are placed on the panel
                final TextButton editButton;
                ButtonStyler.applyStyle(editButton = new TextButton(StringTable.get(268)), Palette.buttonStyle);
                ButtonStyler.applyShape(editButton);
                editButton.getStyle().setPadding(5, 5, 6, 5);
                editButton.getFocusedStyle().setPadding(5, 5, 6, 5);
                editButton.getPressedStyle().setPadding(5, 5, 6, 5);
                editButton.setListener(new EditButtonHandler(this));
                final TextButton optionsButton;
                ButtonStyler.applyStyle(optionsButton = new TextButton(StringTable.get(291)), Palette.buttonStyle);
                ButtonStyler.applyShape(optionsButton);
                optionsButton.getStyle().setPadding(5, 5, 5, 6);
                optionsButton.getFocusedStyle().setPadding(5, 5, 5, 6);
                optionsButton.getPressedStyle().setPadding(5, 5, 5, 6);
                optionsButton.setListener(new OptionsButtonHandler(this));
                final TextButton viewButton;
                ButtonStyler.applyStyle(viewButton = new TextButton(StringTable.get(267)), Palette.buttonStyle);
                ButtonStyler.applyShape(viewButton);
                viewButton.getStyle().setPadding(5, 5, 6, 5);
                viewButton.getFocusedStyle().setPadding(5, 5, 6, 5);
                viewButton.getPressedStyle().setPadding(5, 5, 6, 5);
                viewButton.setListener(new ViewButtonHandler(this));
                buttonPanel.add((Object)"West", (BaseItem)editButton);
                buttonPanel.add((Object)"Center", (BaseItem)viewButton);
                buttonPanel.add((Object)"East", (BaseItem)optionsButton);
                // From chat, the status field is grouped with the buttons in the header's south
                // area instead of in the name column.
                if (this.fromChat) {
                    final Widget bottomPanel;
                    (bottomPanel = new Widget(new Gap(2))).append(this.inputField);
                    bottomPanel.append(buttonPanel);
                    header.add((Object)"South", (BaseItem)bottomPanel);
                }
                else {
                    header.add((Object)"South", (BaseItem)buttonPanel);
                }
                header.add((Object)"West", (BaseItem)this.avatarItem);
                header.add((Object)"Center", (BaseItem)namePanel);
                this.profilePanel.add((Object)"North", (BaseItem)header);
                // locationView shows country, region, city and birthday; refreshProfile updates it
                // in place.
                this.locationView = new InfoPanel(this);
                this.locationView.setInfo(AppSettings.country, AppSettings.region, AppSettings.city, AppSettings.birthday);
                this.profilePanel.add((Object)"Center", (BaseItem)this.locationView);
            }
            this.mainPanel.add((Object)"Center", (BaseItem)this.profilePanel);
        }
        else if (n == 104) {
            // Builds the mode 104 panel: four toggle items and a titled group of five presence
            // radios, all reporting to onEvent.
            if (this.contactsPanel == null) {
                this.notifyItem = new BorderedLabelItem(StringTable.get(269));
                this.notifyItem.setIcon(this.getIcon("50"));
                this.notifyItem.getFocusedStyle().setPadding(0, 0, 0, 0);
                this.notifyItem.getPressedStyle().setPadding(0, 0, 0, 0);
                this.notifyItem.getStyle().setPadding(0, 0, 0, 0);
                this.soundItem = new BorderedLabelItem(StringTable.get(246));
                this.soundItem.setIcon(this.getIcon("52"));
                this.soundItem.getFocusedStyle().setPadding(0, 0, 0, 0);
                this.soundItem.getPressedStyle().setPadding(0, 0, 0, 0);
                this.soundItem.getStyle().setPadding(0, 0, 0, 0);
                this.vibrateItem = new BorderedLabelItem(StringTable.get(24));
                this.vibrateItem.setIcon(this.getIcon("113"));
                this.vibrateItem.getFocusedStyle().setPadding(0, 0, 0, 0);
                this.vibrateItem.getPressedStyle().setPadding(0, 0, 0, 0);
                this.vibrateItem.getStyle().setPadding(0, 0, 0, 0);
                final String a = StringTable.get(557);
                // The labels of three radios are a digit followed by string 158.
                final String string = "1" + StringTable.get(158);
                final String string2 = "3" + StringTable.get(158);
                final String string3 = "6" + StringTable.get(158);
                this.optionsItem = new BorderedLabelItem(StringTable.get(80));
                this.optionsItem.setIcon(this.getIcon("61"));
                this.optionsItem.getFocusedStyle().setPadding(0, 0, 0, 0);
                this.optionsItem.getPressedStyle().setPadding(0, 0, 0, 0);
                this.optionsItem.getStyle().setPadding(0, 0, 0, 0);
                this.visibleRadio = new RadioItem(this, a);
                this.hiddenRadio = new RadioItem(this, string);
                this.awayRadio = new RadioItem(this, string2);
                this.busyRadio = new RadioItem(this, string3);
                this.offlineRadio = new RadioItem(this, StringTable.get(274));
                // Selects the radio that matches the stored presence value, using the same
                // value-to-radio mapping as onEvent.
                if (AppSettings.presence == 1) {
                    this.visibleRadio.setSelected(true);
                    this.hiddenRadio.setSelected(false);
                    this.awayRadio.setSelected(false);
                    this.busyRadio.setSelected(false);
                    this.offlineRadio.setSelected(false);
                }
                else if (AppSettings.presence == 0) {
                    this.hiddenRadio.setSelected(true);
                    this.visibleRadio.setSelected(false);
                    this.awayRadio.setSelected(false);
                    this.busyRadio.setSelected(false);
                    this.offlineRadio.setSelected(false);
                }
                else if (AppSettings.presence == 3) {
                    this.awayRadio.setSelected(true);
                    this.hiddenRadio.setSelected(false);
                    this.visibleRadio.setSelected(false);
                    this.busyRadio.setSelected(false);
                    this.offlineRadio.setSelected(false);
                }
                else if (AppSettings.presence == 4) {
                    this.busyRadio.setSelected(true);
                    this.hiddenRadio.setSelected(false);
                    this.awayRadio.setSelected(false);
                    this.visibleRadio.setSelected(false);
                    this.offlineRadio.setSelected(false);
                }
                else if (AppSettings.presence == 2) {
                    this.offlineRadio.setSelected(true);
                    this.hiddenRadio.setSelected(false);
                    this.visibleRadio.setSelected(false);
                }
                styleItem(this.notifyItem);
                styleItem(this.soundItem);
                styleItem(this.vibrateItem);
                styleItem(this.optionsItem);
                // Toggle states are loaded from AppSettings after styling; onEvent writes them
                // back when clicked.
                this.notifyItem.setSelected(AppSettings.notifyEnabled);
                this.soundItem.setSelected(AppSettings.soundEnabled);
                this.optionsItem.setSelected(AppSettings.optionEnabled);
                this.vibrateItem.setSelected(AppSettings.vibrateEnabled);
                // The panel stacks its items vertically and scrolls; the four toggles come first,
                // then the presence title and radio group.
                this.contactsPanel = new Widget(this.pageLayout);
                this.contactsPanel.stackVertically();
                this.contactsPanel.setFocusable(true);
                this.contactsPanel.setBackgroundVisible(false);
                this.contactsPanel.setScrollable(true);
                this.soundItem.setListener((CommandListener2)this);
                this.vibrateItem.setListener((CommandListener2)this);
                this.notifyItem.setListener((CommandListener2)this);
                this.optionsItem.setListener((CommandListener2)this);
                this.visibleRadio.setListener((CommandListener2)this);
                this.hiddenRadio.setListener((CommandListener2)this);
                this.awayRadio.setListener((CommandListener2)this);
                this.busyRadio.setListener((CommandListener2)this);
                this.offlineRadio.setListener((CommandListener2)this);
                this.contactsPanel.append(this.soundItem);
                this.contactsPanel.append(this.notifyItem);
                this.contactsPanel.append(this.optionsItem);
                this.contactsPanel.append(this.vibrateItem);
                // presence title and radio group are built and added to the panel
                final TitleBar titleBar;
                (titleBar = new TitleBar(StringTable.get(68))).getStyle().setTextColor(16777215);
                titleBar.setIcon(this.getIcon("53"));
                titleBar.getStyle().setFont(Palette.labelFont);
                titleBar.getStyle().setAlignment(1);
                titleBar.getStyle().setPadding(5, 2, 5, 0);
                final Widget widget;
                (widget = new Widget(new Gap(2))).append(this.visibleRadio);
                widget.append(this.offlineRadio);
                widget.append(this.hiddenRadio);
                widget.append(this.awayRadio);
                widget.append(this.busyRadio);
                this.contactsPanel.append(titleBar);
                this.contactsPanel.append(widget);
            }
            // Focus starts on the sound toggle, the first item appended to the panel.
            this.setFocus(this.soundItem);
            this.mainPanel.add((Object)"Center", (BaseItem)this.contactsPanel);
        }
        else if (n == 105) {
            this.mainPanel.add((Object)"Center", (BaseItem)this.buildStatusPanel());
        }
        Navigator.getInstance().post(new NavRefresher(this));
    }

    /**
     * Refreshes the profile widgets from AppSettings when mode 103 is current, then relays out the
     * screen in any mode. Each widget is checked for null because it exists only after switchMode
     * has built the profile view.
     */
    public final void refreshProfile()
    {
        if (this.mode == 103) {
            if (this.nameItem != null) {
                if (AppSettings.displayName != null) {
                    this.nameItem.setText(AppSettings.displayName.trim());
                }
                else {
                    this.nameItem.setText("");
                }
            }
            if (this.inputField != null) {
                this.inputField.setText(AppSettings.statusText, this.inputLimit);
            }
            // The cache lookup runs even when no avatar widget exists; a miss falls back to icon
            // "114", as in switchMode.
            final IconImage avatar = ImageCache.getInstance().load(AppSettings.avatarUrl, 65, 100, AppSettings.avatarKey, new ImageCallback(this));
            if (this.locationView != null) {
                this.locationView.setInfo(AppSettings.country, AppSettings.region, AppSettings.city, AppSettings.birthday);
                this.profilePanel.relayout();
            }
            if (avatar != null) {
                if (this.avatarItem != null) {
                    this.avatarItem.setIcon(avatar.scaled(65, 65));
                }
            }
            else if (this.avatarItem != null) {
                this.avatarItem.setIcon(this.getIcon("114").scaled(65, 65));
            }
        }
        this.relayout();
    }

    /**
     * Returns the shared AppContext, whose entries the constructor set or cleared.
     */
    public final Navigable getSession()
    {
        return AppContext.getInstance();
    }

    public final int getMode()
    {
        return this.mode;
    }

    /**
     * Handles command bar choices after saving a Bundle for target 103 under bar id -4 and
     * cancelling any list load. Choices -3, -2 and -1 save settings, clear the request id and open
     * search, messages or friends; 0 asks to confirm exit and resets the bar; other values do
     * nothing more.
     */
    public final void onUpdate(final int n)
    {
        this.commandBar.clearSelection();
        final Bundle b;
        (b = new Bundle()).setAction(7);
        b.setTarget(103);
        CommandBar.saveState(-4, b);
        if (this.favoritesList != null) {
            // The list load is cancelled whichever command was chosen, before any screen change.
            this.favoritesList.cancelLoad();
        }
        switch (n) {
            case -3: {
                AppSettings.saveState();
                this.pendingRequestId = -1;
                final Bundle bundle = new Bundle();
                App.getInstance().openSearch(bundle);
                return;
            }
            case -2: {
                AppSettings.saveState();
                this.pendingRequestId = -1;
                App.getInstance().openMessages(CommandBar.bundleFor(-2));
                return;
            }
            case -1: {
                AppSettings.saveState();
                this.pendingRequestId = -1;
                App.getInstance().openFriends(CommandBar.bundleFor(-1));
                return;
            }
            case 0: {
                App.getInstance();
                App.confirmExit(new ExitListener(this));
                this.commandBar.reset();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Repaints only the command bar area, then refreshes the 105 tab badge and the layout when
     * items are pending.
     */
    public final void onFinished()
    {
        if (this.commandBar != null) {
            this.repaint(this.commandBar.getX(), this.commandBar.getY(), this.commandBar.getWidth(), this.commandBar.getHeight());
        }
        if (AppSettings.pendingCount > 0) {
            if (AppSettings.pendingCount > 0) {
                this.tabBar.setBadge(toKey(105), AppSettings.pendingCount);
            }
            this.relayout();
        }
    }

    /**
     * Events for any request other than pendingRequestId are dropped before the type is examined.
     */
    public final void onResult(final ResultEvent resultEvent)
    {
        final short type = resultEvent.getType();
        if (this.pendingRequestId != resultEvent.getRequestId()) {
            return;
        }
        switch (type) {
            case 151: {
                final PostData profile;
                // A 151 profile is applied only when it belongs to the current user; its fields
                // are copied into AppSettings, saved and shown through refreshProfile.
                if ((profile = ((MessageWrapper)resultEvent.getPayload()).getProfile()) != null && profile.getUserId() == AppSettings.userId) {
                    AppSettings.profileLoaded = true;
                    if (profile != null) {
                        AppSettings.displayName = profile.getName();
                        AppSettings.avatarUrl = profile.getAvatarUrl();
                        AppSettings.statusText = profile.getStatusText();
                        AppSettings.birthday = profile.getBirthday();
                        AppSettings.city = profile.getCity();
                        AppSettings.saveProfile();
                        this.refreshProfile();
                    }
                }
                break;
            }
            // A 182 result closes the dialog. When it holds items, the current mode and list
            // selection are pushed, this screen's resources are released, and the item list screen
            // opens with the Vector under "$data$".
            case 182: {
                App.getDialogs().dismiss();
                final Vector vector;
                if ((vector = ((ItemListResponse)resultEvent.getPayload()).getItems()) != null) {
                    final Bundle o;
                    (o = new Bundle()).setAction(7);
                    o.setTarget(this.mode);
                    o.setSelection(this.favoritesList.getSelection());
                    Navigator2.push(o);
                    this.releaseResources();
                    this.pendingRequestId = -1;
                    final Bundle bundle;
                    (bundle = new Bundle()).put("$data$", vector);
                    App.getInstance().openItemList(bundle);
                    return;
                }
                // A null item list leaves the screen as it was, apart from the closed dialog.
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the tracked request is reported. A failed 151 clears profileLoaded so a later build of
     * this screen requests the profile again, and a failed 182 closes its dialog. Every matched
     * error ends with an alert of string 94 followed by the described code.
     */
    public final void onError(final ResultEvent resultEvent)
    {
        final int errorCode = resultEvent.getErrorCode();
        final short type = resultEvent.getType();
        if (this.pendingRequestId != resultEvent.getRequestId()) {
            return;
        }
        switch (type) {
            case 151: {
                AppSettings.profileLoaded = false;
                break;
            }
            case 182: {
                App.getDialogs().dismiss();
                break;
            }
            default:
                break;
        }
        final String s = StringTable.get(94);
        App.getDialogs().showAlert(StringTable.get(84), s + ErrorCodes.describe(errorCode), AlertType.INFO, null);
    }

    /**
     * These package-level static helpers let other classes in the package reach this screen's
     * private members through a MainScreen argument; this one does not read its argument.
     */
    static void dismissDialog(final MainScreen mainScreen)
    {
        App.getDialogs().dismiss();
    }

    static String getImagePath(final MainScreen mainScreen)
    {
        return mainScreen.imagePath;
    }

    static void startRequestFor(final MainScreen mainScreen, final String s, final boolean b)
    {
        mainScreen.startRequest(s, b);
    }

    static int readMode(final MainScreen mainScreen)
    {
        return mainScreen.mode;
    }

    /**
     * Stores the new path and returns the same value.
     */
    static String setImagePath(final MainScreen mainScreen, final String imagePath)
    {
        return mainScreen.imagePath = imagePath;
    }

    static void loadImage(final MainScreen mainScreen, final String s)
    {
        if (AppSettings.scaleImages) {
            String path;
            if (s.startsWith("file:///")) {
                path = s.substring(8);
            }
            else {
                path = s;
            }
            final String stripExtension = FileUtil.stripExtension(path, true);
            String target;
            if (LocalFile.canWrite()) {
                target = AppSettings.storagePath + "scale_" + stripExtension;
            }
            else {
                target = "";
            }
            mainScreen.downloadTask = new ImageScaler(path, target, 4, 640, 80, new DownloadResultListener(mainScreen));
            mainScreen.scaling = true;
            mainScreen.showInfo(StringTable.get(363));
            mainScreen.downloadTask.start();
            return;
        }
        mainScreen.startRequest(s, false);
    }

    /**
     * Sets downloadTask to null and returns null; the second argument is not read.
     */
    static ImageScaler clearDownload(final MainScreen mainScreen, final ImageScaler imageScaler)
    {
        return mainScreen.downloadTask = null;
    }

    static ImageScaler getDownload(final MainScreen mainScreen)
    {
        return mainScreen.downloadTask;
    }

    static FileChunkLoader getPendingRequest(final MainScreen mainScreen)
    {
        return mainScreen.pendingRequest;
    }

    static InputField getInputField(final MainScreen mainScreen)
    {
        return mainScreen.inputField;
    }

    static void showAlert(final MainScreen mainScreen, final String s, final String s2, final AlertType alertType, final AlertListener alertListener)
    {
        App.getDialogs().showAlert(s, s2, alertType, alertListener);
    }

    static TitleBar getAvatar(final MainScreen mainScreen)
    {
        return mainScreen.avatarItem;
    }

    /**
     * Shows the popup built in the constructor, if one exists; itemSelected and listDismissed hide
     * it again.
     */
    static void showOptions(final MainScreen mainScreen)
    {
        if (mainScreen.optionsPopup != null) {
            mainScreen.optionsPopup.setVisible(true);
        }
    }

    static ItemListView getFavoritesList(final MainScreen mainScreen)
    {
        return mainScreen.favoritesList;
    }

    static void showPromptFor(final MainScreen mainScreen, final String s)
    {
        mainScreen.showPrompt(s);
    }
}
