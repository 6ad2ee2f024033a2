/*
 * Shows either two greeting lists or a checkable friend list, depending on the mode read from the
 * ConfigStore. In modes 166 and 169, a tab bar switches between greetingsList (tab -1111) and
 * altList (tab -1112). Both lists come from SessionCache or from a GreetingsRequest answered in
 * onLoaded or onError. In mode 167, loadItems fills a multi-select list from GroupManager friends
 * under a SearchPanel, and command -112 acts on the checked entries together with
 * selectedGreeting. Replies are accepted only when their id equals pendingRequestId, and -1 there
 * means nothing is awaited.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class GreetingsScreen extends EditorHost implements PointerListener, ActionListener2, RequestListener, Callback, SearchClearListener
{
    /**
     * Command -112, used outside modes 166 and 169; actionPerformed answers it with a send
     * confirmation.
     */
    private MenuEntry deleteCommand;
    private MenuEntry backCommand;
    /**
     * Command -109 with an empty label, used in modes 166 and 169 in place of command -112;
     * actionPerformed has no case for it.
     */
    private MenuEntry placeholderCommand;
    private GreetingsListView itemList;
    private SelectionList itemModel;
    private ContentScreen sortFilter;
    private ListDecorator defaultFilter;
    /**
     * Mode taken from the ConfigStore state; with no arguments it stays 0, which matches none of
     * 166, 167 or 169.
     */
    private int mode;
    /**
     * Saved selected index and scroll offset from the arguments, read and zeroed through the
     * static accessors at the end of the class.
     */
    private int scrollY;
    private int scrollX;
    private TabBar tabBar;
    /**
     * Selected tab value, -1111 or -1112; it becomes 102 when the tab bar gives no value, and then
     * neither list is shown.
     */
    int tabState;
    /**
     * Id of the request or packet whose reply is awaited; -1 when none, so late replies fail every
     * id check.
     */
    int pendingRequestId;
    private SearchPanel listAdapter;
    private boolean firstLoad;
    /**
     * True while a GreetingsRequest is out; onPointerMoved then leaves the list alone and onLoaded
     * shows the result.
     */
    private boolean loadPending;
    /**
     * Set by showErrorAndReset so that a second error alert is not stacked while it stays true.
     */
    boolean errorShown;
    private Vector selectedItems;
    /**
     * Greeting passed in as greetingsItemSelected; command -112 and confirmDelete do nothing while
     * it is null.
     */
    LabelItem selectedGreeting;
    private Vector checkedItems;
    String title;
    /**
     * Lists behind tabs -1111 and -1112, cached in SessionCache as elements 0 and 1.
     */
    private Vector greetingsList;
    private Vector altList;
    
    /**
     * Rebuilds the whole command set on each call: back first, then command -112 outside modes 166
     * and 169, or the empty -109 entry inside them.
     */
    final void updateCommands() {
        final Vector v;
        (v = new Vector()).addElement(this.backCommand);
        if (this.mode != 166 && this.mode != 169) {
            v.addElement(this.deleteCommand);
        }
        else {
            v.addElement(this.placeholderCommand);
        }
        this.getMenu().setCommands(v);
    }
    
    /**
     * Boxes tab values as Integer; onPointerMoved casts the TabBar value back to Integer.
     */
    private static Object toInteger(final int n) {
        return new Integer(n);
    }
    
    /**
     * The loading work runs only on the first show, because firstLoad is cleared straight away.
     */
    protected final void onShow() {
        if (this.firstLoad) {
            this.firstLoad = false;
            if (this.mode == 166 || this.mode == 169) {
                // The cache must hold at least two vectors because elements 0 and 1 are read
                // below; otherwise both lists are fetched.
                if (SessionCache.getInstance().getSavedLists() == null || SessionCache.getInstance().getSavedLists().length <= 1) {
                    // Shows the loading text and holds off tab switches until the reply arrives.
                    this.loadPending = true;
                    this.itemList.setEmptyText(StringResources.getString(146));
                    final GreetingsRequest request = new GreetingsRequest(this);
                    // The new id is kept so onLoaded and onError can tell this request's reply
                    // from stale ones.
                    this.pendingRequestId = AppData.nextId();
                    request.setOp(2);
                    request.setRequestId(this.pendingRequestId);
                    RequestQueue.getInstance().enqueue(request);
                    return;
                }
                this.greetingsList = SessionCache.getInstance().getSavedLists()[0];
                this.altList = SessionCache.getInstance().getSavedLists()[1];
                // Syncs the tab bar with the restored tabState before showing that tab's list.
                this.tabBar.select(toInteger(this.tabState));
                if (this.tabState == -1112) {
                    this.showItems(this.altList);
                }
                else if (this.tabState == -1111) {
                    this.showItems(this.greetingsList);
                }
            }
            else if (this.mode == 167) {
                this.loadItems();
            }
        }
    }
    
    /**
     * Builds the contact list. Favorites come first, then the friends other than the user who are
     * not among them.
     */
    private void loadItems() {
        // Each rebuild gives the view a fresh multi-select model and the default decorator,
        // undoing the single-select setup made by showItems.
        this.itemModel = new SelectionList();
        this.itemList.setMultiSelect(true);
        this.itemList.clearItems();
        this.defaultFilter.attach(this.itemList);
        this.itemList.setDecorator(this.defaultFilter);
        this.itemList.setModel(this.itemModel);
        final Vector vector = new Vector();
        // The program keeps no favourite friends, so none come first.
        final SynchronizedIndexMap favorites = new SynchronizedIndexMap();
        final SynchronizedIndexMap contacts;
        final int count = (contacts = GroupManager.getInstance().getFriends()).size();
        for (int j = 0; j < count; ++j) {
            PhoneNumber contact;
            // Skips null slots, the signed-in user and any id already among the favorites.
            if ((contact = (PhoneNumber)contacts.getAt(j)) != null && contact.getId() != AppData.currentUserId && !favorites.containsKey(contact.getId())) {
                vector.addElement(contact);
            }
        }
        // Walking favorites from the end and inserting each at index 0 keeps their order. For [A,
        // B], B is inserted first and then A goes in front of it, giving [A, B, ...].
        for (int k = favorites.size() - 1; k >= 0; --k) {
            PhoneNumber favorite;
            if ((favorite = (PhoneNumber)favorites.getAt(k)) != null) {
                vector.insertElementAt(favorite, 0);
            }
        }
        this.itemModel.setItems(vector);
        this.itemList.setItems(vector);
        this.listAdapter.setItems(vector);
        if (vector.isEmpty()) {
            // An empty list before GroupManager has loaded shows the loading text rather than the
            // no-contacts message with its image.
            if (!GroupManager.getInstance().isLoaded()) {
                this.itemList.setEmptyText(StringResources.getString(146));
            }
            else {
                this.itemList.showEmptyMessage(StringResources.getString(165), Resources.getImage("11"));
            }
        }
        this.itemList.refresh();
    }
    
    /**
     * A null or empty vector only shows an empty message; the current model and decorator stay as
     * they were.
     */
    final void showItems(final Vector items) {
        if (items == null || items.isEmpty()) {
            this.itemList.showEmptyMessage(StringResources.getString(167), Resources.getImage("11"));
            return;
        }
        this.itemModel = new SelectionList();
        // Greeting lists are single-select, unlike the contact list built by loadItems.
        this.itemList.setMultiSelect(false);
        this.itemList.initialize();
        this.sortFilter.attach(this.itemList);
        this.itemList.setModel(this.itemModel);
        this.itemList.setDecorator(this.sortFilter);
        this.itemModel.setItems(items);
        // The rest of the display work is posted to AppContext as an ItemsReadyListener instead of
        // being done here.
        AppContext.getInstance().post(new ItemsReadyListener(this));
    }
    
    protected final void onShown() {
        super.onShown();
        AppContext.getInstance().post(new ReleaseListener(this));
    }
    
    /**
     * Clearing pendingRequestId first makes any reply still on its way fail the id checks.
     */
    public final void showErrorAndReset() {
        this.pendingRequestId = -1;
        AppController.getAlertHandler().dismiss();
        if (!this.errorShown) {
            this.errorShown = true;
            AppController.getAlertHandler().showAlert(StringResources.getString(84), StringResources.getString(36), AlertType.ERROR, new ErrorResetListener(this));
        }
    }
    
    /**
     * Needs a selected greeting and an active list selection; if either is missing it returns
     * without any message.
     */
    final void confirmDelete() {
        if (this.selectedGreeting != null && this.itemList.isSelectionActive()) {
            this.checkedItems = this.itemList.getCheckedItems();
            if (this.checkedItems != null && !this.checkedItems.isEmpty()) {
                // The prompt is shown and the menu emptied before the packet is queued.
                AppController.getAlertHandler().showPrompt(StringResources.getString(146), StringResources.getString(553), new ConfirmDeleteListener(this));
                this.getMenu().clear();
                if (this.selectedItems != null) {
                    this.selectedItems.removeAllElements();
                }
                // Collects the ids of the checked items, read as ChatThread; null entries are
                // skipped, so ids can be shorter than checkedItems.
                final LongList ids = new LongList();
                for (int i = 0; i < this.checkedItems.size(); ++i) {
                    ChatThread contact;
                    if ((contact = (ChatThread)this.checkedItems.elementAt(i)) != null) {
                        ids.add(contact.getId());
                    }
                }
                // The packet carries the ids, the greeting text and a freshly incremented user
                // timer value; its replies come back through onSuccess and onError with a
                // PacketReader.
                final Packet request = Packet.createListMessage(ids, this.selectedGreeting.getText(), AppData.incrementUserTimer(), this);
                // Recording the packet id lets those two methods ignore replies to other packets.
                this.pendingRequestId = request.getId();
                TaskQueue.getInstance().enqueue(request);
                return;
            }
            // An active selection with nothing checked only shows message 436.
            showMessage(StringResources.getString(84), StringResources.getString(436));
        }
    }
    
    /**
     * Clearing the saved lists makes the next open in mode 166 or 169 fetch both lists again,
     * since onShow only reuses a cache with two entries.
     */
    final void cancelSelection() {
        this.selectedGreeting = null;
        SessionCache.getInstance().clearSavedLists();
        this.pendingRequestId = -1;
        AppController.getInstance().goBack();
    }
    
    /**
     * Command events are handled by command id. Other events count only when they come from a
     * ListView, and then the mode decides the reaction.
     */
    public final void actionPerformed(final UiEvent event) {
        if (event.getCommand() != null) {
            switch (event.getCommand().getId()) {
                case -112: {
                    if (this.selectedGreeting == null) {
                        break;
                    }
                    final Vector checkedItems;
                    if ((checkedItems = this.itemList.getCheckedItems()) != null && !checkedItems.isEmpty()) {
                        // With checked entries the user is asked to confirm, and
                        // GreetingSendCallback receives the answer.
                        AppController.getAlertHandler().showConfirm(StringResources.getString(52), StringResources.getString(498), -1, new GreetingSendCallback(this));
                        break;
                    }
                    showMessage(StringResources.getString(84), StringResources.getString(436));
                    break;
                }
                case -104: {
                    // Dropping the cache here makes the lists load again next time, and pending id
                    // -1 makes replies that arrive after leaving be ignored.
                    if (this.mode == 166 || this.mode == 169) {
                        SessionCache.getInstance().clearSavedLists();
                    }
                    this.pendingRequestId = -1;
                    AppController.getInstance().goBack();
                    break;
                }
            }
        }
        else if (event.getSource() instanceof ListView) {
            // In mode 166 a chosen greeting opens a two-choice popup; PopupChoiceListener receives
            // both items and the greeting.
            if (this.mode == 166) {
                final LabelItem greeting;
                if ((greeting = (LabelItem)this.itemList.getSelectedItem()) != null) {
                    final PopupList popupList = new PopupList(StringResources.getString(435), 1);
                    final PopupListItem popupListItem = new PopupListItem(StringResources.getString(421));
                    final PopupListItem popupListItem2 = new PopupListItem(StringResources.getString(422));
                    popupList.appendItem(popupListItem);
                    popupList.appendItem(popupListItem2);
                    popupList.setListener(new PopupChoiceListener(this, popupList, popupListItem, greeting, popupListItem2));
                    popupList.setVisible(true);
                }
            }
            else if (this.mode == 169) {
                final LabelItem greeting;
                if ((greeting = (LabelItem)this.itemList.getSelectedItem()) != null) {
                    // With no current chat there is no one to confirm for, so the screen is closed
                    // through cancelSelection.
                    if (AppData.getCurrentChat() != null) {
                        final ChatThread contact = (ChatThread) AppData.getCurrentChat();
                        final String savedName;
                        final String name;
                        // The saved contact name is used unless it equals the empty string, in
                        // which case the phone number is shown.
                        if (!(savedName = GroupManager.getInstance().getContactName(contact.getId())).equals("")) {
                            name = savedName;
                        }
                        else {
                            name = contact.getPhone();
                        }
                        AppController.getAlertHandler().showDetailedAlert(StringResources.getString(482), new StringBuffer().append(StringResources.getString(499)).append(name).append("?").toString(), StringResources.getString(232), StringResources.getString(531), -1, new ConfirmRemoveListener(this, greeting));
                    }
                    else {
                        this.cancelSelection();
                    }
                }
            }
        }
    }
    
    public final MenuBar getCommandHost() {
        return this.getMenu();
    }
    
    /**
     * loadPending is cleared for every GreetingsRequest reply, stale or not; only the awaited
     * reply updates the lists.
     */
    public final void onLoaded(final ApiRequest response) {
        if (response instanceof GreetingsRequest) {
            this.loadPending = false;
            if (response.getRequestId() == this.pendingRequestId) {
                AppController.getAlertHandler().dismiss();
                final GreetingsRequest request;
                this.greetingsList = (request = (GreetingsRequest)response).getGreetings();
                this.altList = request.getAltGreetings();
                // Only the current tab's list is shown; the other one waits for a tab switch.
                if (this.tabState == -1112) {
                    this.showItems(this.altList);
                }
                else if (this.tabState == -1111) {
                    this.showItems(this.greetingsList);
                }
                // Both lists are cached in the order onShow reads them, greetings at 0 and
                // alternates at 1, so the next open can skip the request.
                SessionCache.getInstance().setSavedLists(new Vector[] { this.greetingsList, this.altList });
            }
        }
    }
    
    /**
     * Clears the flag for any cancelled request, whatever its type.
     */
    public final void onCancel(final ApiRequest response) {
        this.loadPending = false;
    }
    
    public final void onError(final ApiRequest response) {
        if (response instanceof GreetingsRequest) {
            this.loadPending = false;
            if (response.getRequestId() == this.pendingRequestId) {
                final GreetingsRequest request;
                // While retries remain, the same request object is queued again and keeps its id,
                // so its final reply still matches.
                if ((request = (GreetingsRequest)response).getRetryCount() > 0) {
                    RequestQueue.getInstance().enqueue(response);
                    return;
                }
                final int errorCode = response.getErrorCode();
                String s2;
                // The error code picks the start of the message: -606 or -607 give string 36, -647
                // gives 650, and any other code gives 94. The decoded error is appended after it.
                if (errorCode == -606 || errorCode == -607) {
                    s2 = StringResources.getString(36);
                }
                else if (errorCode == -647) {
                    s2 = StringResources.getString(650);
                }
                else {
                    s2 = StringResources.getString(94);
                }
                final String s3 = new StringBuffer().append(s2).append(ByteCodec.describeError(response.getErrorCode())).toString();
                AppController.getAlertHandler().showAlert(StringResources.getString(84), s3, AlertType.ERROR, new GreetingsRetryListener(this));
            }
        }
    }
    
    public final void refreshList() {
        this.itemList.unselectAll();
        this.itemList.invalidate();
    }
    
    /**
     * Tab selection callback: n2 picks the tab value, and a missing value falls back to 102, which
     * matches neither tab.
     */
    public final void onPointerMoved(final int n, final int n2) {
        final Object tabData = this.tabBar.getValue(n2);
        final Integer tabState;
        this.tabState = (((tabState = (Integer)tabData) != null) ? tabState.intValue() : 102);
        this.itemList.refreshItems();
        // While the lists are still loading nothing is shown here; onLoaded shows whichever tab is
        // selected by then.
        if (!this.loadPending) {
            if (this.tabState == -1112) {
                this.showItems(this.altList);
            }
            else if (this.tabState == -1111) {
                this.showItems(this.greetingsList);
            }
        }
    }
    
    public final void onIdle() {
    }
    
    /**
     * Only mode 167 rebuilds its contact list; in the tab modes the items are only refreshed.
     */
    public final void onRefreshDone() {
        this.itemList.refreshItems();
        if (this.mode == 167) {
            this.loadItems();
        }
    }

    /**
     * The search bar's text was cleared: the list is built again.
     */
    public final void onCleared() {
        this.onRefreshDone();
    }
    
    /**
     * Only a code-111 reply to the awaited packet shows the success alert with its
     * AfterDialogListener.
     */
    public final void onSuccess(final PacketReader reader) {
        if (this.pendingRequestId == reader.getRequestId() && reader.getCode() == 111) {
            AppController.getAlertHandler().showAlert(StringResources.getString(176), StringResources.getString(235), AlertType.INFO, new AfterDialogListener(this));
        }
    }
    
    /**
     * A matching code-111 failure only shows message 407 and leaves pendingRequestId set.
     */
    public final void onError(final PacketReader reader) {
        if (this.pendingRequestId == reader.getRequestId() && reader.getCode() == 111) {
            showMessage(StringResources.getString(84), StringResources.getString(407));
        }
    }
    
    public static void showMessage(final String s, final String s2) {
        AppController.getAlertHandler().showAlert(s, s2, AlertType.INFO, null);
    }
    
    /**
     * Fields get their defaults first, and any ConfigStore values then override them; with null
     * arguments mode stays 0 and tabState stays -1111.
     */
    public GreetingsScreen(final ConfigStore arguments) {
        super(StringResources.getString(504));
        this.deleteCommand = new MenuEntry(StringResources.getString(232), -112);
        this.backCommand = new MenuEntry(StringResources.getString(26), -104);
        this.placeholderCommand = new MenuEntry("", -109);
        this.scrollY = 0;
        this.scrollX = 0;
        this.tabState = -1111;
        this.pendingRequestId = -1;
        this.firstLoad = true;
        this.loadPending = false;
        this.errorShown = false;
        this.selectedItems = new Vector();
        this.selectedGreeting = null;
        this.greetingsList = null;
        this.altList = null;
        AppContext.getInstance().post(StringResources.getString(504));
        if (arguments != null) {
            this.mode = arguments.getState();
            this.scrollX = arguments.getScrollOffset();
            this.scrollY = arguments.getSelectedIndex();
            LabelItem selectedGreeting;
            if (arguments.get("greetingsItemSelected") != null) {
                selectedGreeting = (LabelItem)arguments.get("greetingsItemSelected");
            }
            else {
                selectedGreeting = null;
            }
            this.selectedGreeting = selectedGreeting;
            this.tabState = ((arguments.get("tabState") != null) ? ((Integer)arguments.get("tabState")).intValue() : -1111);
        }
        if (this.mode == 167) {
            this.setTitle(StringResources.getString(435));
            AppContext.getInstance().post(StringResources.getString(435));
        }
        this.updateCommands();
        this.setLayout(new BorderLayout());
        this.setTitleVisible(false);
        this.sortFilter = new ContentScreen();
        this.defaultFilter = new ListDecorator();
        this.itemModel = new SelectionList();
        this.itemList = new GreetingsListView(this);
        this.itemList.initialize();
        this.itemList.setModel(this.itemModel);
        this.itemList.setCheckable(true);
        this.itemList.setListener(this);
        this.itemList.setEnabled(false);
        this.itemList.setFocusable(true);
        this.itemList.setWrap(false);
        this.itemList.setBorderVisible(false);
        (this.tabBar = new TabBar()).setBorderVisible(false);
        this.tabBar.addTab(toInteger(-1111), StringResources.getString(504));
        this.tabBar.addTab(toInteger(-1112), StringResources.getString(505));
        this.tabBar.setSelectionListener(this);
        this.listAdapter = new SearchPanel(this.itemList, this);
        // The search panel goes on top outside the tab modes and the tab bar inside them, matching
        // the split used by updateCommands.
        if (this.mode != 166 && this.mode != 169) {
            this.add("North", this.listAdapter);
        }
        else {
            this.add("North", this.tabBar);
        }
        this.add("Center", this.itemList);
        this.setCommandListener(this);
        this.getStyle().setBackground(3094848);
    }
    
    /**
     * These static accessors give helper classes in the package access to private fields.
     */
    static int getScrollX(final GreetingsScreen screen) {
        return screen.scrollX;
    }
    
    static GreetingsListView getItemList(final GreetingsScreen screen) {
        return screen.itemList;
    }
    
    static int getScrollY(final GreetingsScreen screen) {
        return screen.scrollY;
    }
    
    // The value argument is ignored; the offset is always reset to zero.
    static int resetScrollX(final GreetingsScreen screen, final int n) {
        screen.scrollX = 0;
        return 0;
    }
    
    /**
     * Like resetScrollX, it ignores n and always stores and returns zero.
     */
    static int resetScrollY(final GreetingsScreen screen, final int n) {
        screen.scrollY = 0;
        return 0;
    }
    
    static int getMode(final GreetingsScreen screen) {
        return screen.mode;
    }
}
