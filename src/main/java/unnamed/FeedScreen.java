/*
 * Shows a paged list of feed items (mode 174) or a selectable contact list with a send command
 * (other modes), and handles the network requests behind both. Page loads, sends and name lookups
 * go through RequestQueue, and a response is used only when its request id matches the one this
 * screen stored in loadRequestId or sendRequestId. The loaded items are kept in ContactFilter, so
 * a rebuilt screen can show them again without a new request. The command list, the decorator and
 * the header all depend on mode and, for the feed, on page and hasMore.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FeedScreen extends BaseScreen implements LifecycleListener, FeedListener, ResponseHandler3 {
    private CommandItem refreshItem = new CommandItem(StringResources.getString(260), -114);
    private CommandItem sendItem = new CommandItem(StringResources.getString(232), -1117);
    private CommandItem closeItem = new CommandItem(StringResources.getString(26), -104);
    private CommandItem prevItem = new CommandItem(StringResources.getString(399), -1115);
    private CommandItem nextItem = new CommandItem(StringResources.getString(400), -1116);
    private CommandItem extraItem = new CommandItem("", -109);
    /**
     * The current 1-based page number; it can be restored from the "mPage" argument, which
     * openFriendProfile saves.
     */
    private int page = 1;
    /**
     * The id of the latest send or name-list request; -1 after closing or leaving the screen, so
     * answers to older requests fail the id match.
     */
    private int sendRequestId = -1;
    private int loadRequestId = -1;
    private FeedListModel listModel;
    private FeedListView listView;
    private FriendListDecorator friendDecorator;
    private SummaryDecorator summaryDecorator;
    private FeedHeader headerView;
    private int listOffset = 0;
    private int selectedIndex = 0;
    /**
     * Chooses the layout and the actions: 174 is the paged feed, and any other value builds the
     * contact-send variant.
     */
    private int mode = 174;
    private String messageText = null;
    private boolean firstVisit = true;
    private Vector contacts = new Vector();
    /**
     * True from the moment a page request is queued until any page response, error or timeout
     * arrives; the page commands are ignored while it is set.
     */
    boolean loading = false;
    private boolean hasMore = false;
    /**
     * Stays below zero until a later page comes back empty; from then on it caps paging, and
     * hasMore is worked out from it.
     */
    private int maxPage = -1;
    int pendingPage = -1;
    private Vector selectedItems = new Vector();
    private Object lock = new Object();
    private ResultSink resultSink;
    MenuListener confirmListener;
    
    /**
     * Rebuilds its state from arguments, and these are the same keys openFriendProfile stores, so
     * coming back from a profile brings back the page, the hasMore flag, the scroll offset and the
     * selection.
     */
    public FeedScreen(ScreenArguments arguments) {
        this.resultSink = new TransferDoneListener(this);
        this.confirmListener = new ConfirmListener(this);
        // Clears the shared history before updateCommands fills it with this screen's commands.
        NavigationHistory.getInstance().clear();
        if (arguments != null) {
            this.page = (arguments.get("mPage") != null) ? ((Integer)arguments.get("mPage")).intValue() : 1;
            this.hasMore = (arguments.get("isHasMore") != null) ? ((Boolean)arguments.get("isHasMore")).booleanValue() : false;
            this.listOffset = arguments.getListOffset();
            this.selectedIndex = arguments.getSelectedIndex();
            this.mode = arguments.getMode();
        }
        this.messageText = "";
        String title;
        if (this.mode == 174) {
            this.setTitle(StringResources.getString(390));
            Engine.getInstance().setTitle(StringResources.getString(390));
            this.friendDecorator = new FriendListDecorator();
        }
        else {
            if (this.mode == 177) {
                title = StringResources.getString(435);
                // In mode 177 the text comes from the "sendingContent" argument, and the fixed
                // literal is used only when no arguments were passed.
                this.messageText = ((arguments != null) ? ((String)arguments.get("sendingContent")) : "T\u1ebft vui v\u1ebb v\u1edbi Zalo");
            }
            else {
                title = StringResources.getString(135);
            }
            this.setTitle(title);
            Engine.getInstance().setTitle(title);
            this.summaryDecorator = new SummaryDecorator();
        }
        // The view is created and given the model before it is placed, and the header wraps the
        // view, so the order of these steps matters.
        this.setContentPanel(new ContentPanel());
        this.setBackVisible(false);
        this.listModel = new FeedListModel();
        (this.listView = new FeedListViewImpl(this)).setModel(this.listModel);
        this.listView.setSelectable(true);
        this.listView.setFeedListener(this);
        this.listView.setWrapping(false);
        this.listView.setFooterVisible(true);
        this.listView.setScrollable(false);
        this.listView.setFocusCycle(false);
        this.addComponent("Center", this.listView);
        this.headerView = new FeedHeader(this.listView, this);
        // Only the non-feed modes show the header above the list.
        if (this.mode != 174) {
            this.addComponent("North", this.headerView);
        }
        if (this.mode == 176) {
            this.closeItem.setLabel(StringResources.getString(186));
        }
        this.updateCommands();
        this.addListener(this);
        this.getStyle().setBackground(3094848);
    }
    
    /**
     * Puts this screen's commands into NavigationHistory, and must be called again whenever page
     * or hasMore changes. For example, in the feed on page 1 with hasMore true, the list is
     * refresh, next, close, extra; on page 3 with no more pages, it is refresh, prev, close,
     * extra.
     */
    private void updateCommands() {
        if (this.mode == 174) {
            final Vector vector = new Vector();
            vector.addElement(this.refreshItem);
            if (this.hasMore) {
                vector.addElement(this.nextItem);
            }
            if (this.page > 1) {
                vector.addElement(this.prevItem);
            }
            vector.addElement(this.closeItem);
            vector.addElement(this.extraItem);
            NavigationHistory.getInstance().setEntries(vector);
        }
        else {
            final Vector vector = new Vector();
            vector.addElement(this.closeItem);
            // In the send modes, the extra command appears only in mode 176, between close and
            // send.
            if (this.mode == 176) {
                vector.addElement(this.extraItem);
            }
            vector.addElement(this.sendItem);
            NavigationHistory.getInstance().setEntries(vector);
        }
    }
    
    public final Navigable getHistory() {
        return NavigationHistory.getInstance();
    }
    
    protected final void onStart() {
        super.onStart();
        Engine.getInstance().addListener(new ResumeListener(this));
    }
    
    /**
     * Runs its setup once, guarded by firstVisit, and registers resultSink with ContactManager
     * before any loading starts.
     */
    protected final void onShow() {
        if (this.firstVisit) {
            this.firstVisit = false;
            ContactManager.getInstance().setResultSink(this.resultSink);
            if (this.mode == 174) {
                // If ContactFilter already holds an item list, it is shown again without a new
                // request.
                if (ContactFilter.getInstance().getSelected() != null) {
                    this.showContacts(ContactFilter.getInstance().getSelected());
                }
                else {
                    this.loadPage(this.page);
                }
            }
            else {
                this.listView.setEmptyText(StringResources.getString(146));
                ContactManager.getInstance().loadContacts();
            }
        }
    }
    
    /**
     * Rebuilds the list from the contacts vector, which the model, the view and the header all
     * share. It uses summaryDecorator, so it relies on a non-174 mode; onResume only calls it in
     * those modes. An empty vector shows the no-contacts message once the loader is ready and
     * idle, and otherwise shows the loading text.
     */
    public final void refresh() {
        this.listModel = new FeedListModel();
        this.listView.setLoading(true);
        this.listView.reset();
        this.summaryDecorator.attach(this.listView);
        this.listView.setDecorator(this.summaryDecorator);
        this.listView.setModel(this.listModel);
        this.listModel.setItems(this.contacts);
        this.listView.setItems(this.contacts);
        this.headerView.setItems(this.contacts);
        if (this.contacts.isEmpty()) {
            if (ContactLoader.isReady() && !ContactLoader.isLoading()) {
                this.listView.showEmptyMessage(StringResources.getString(167), Icons.getIcon("11"));
            }
            else {
                this.listView.setEmptyText(StringResources.getString(146));
            }
        }
        // finishUpdate comes last, after the model, the items and the empty state are all set.
        this.listView.finishUpdate();
    }
    
    /**
     * Clears the list and shows the loading text, then queues one page request. It sets loading
     * first and stores the new request id before queuing, so a quick response is not dropped by
     * onResponse.
     */
    private void loadPage(final int n) {
        this.loading = true;
        final Vector items = new Vector();
        this.listModel.setItems(items);
        this.listView.setRefreshing(true);
        this.listView.setItems(items);
        this.listView.setEmptyText(StringResources.getString(146));
        final LoadFeedRequest loadFeedRequest = new LoadFeedRequest(this, 50, n);
        this.loadRequestId = AppConfig2.getNextRequestId();
        loadFeedRequest.setRequestId(this.loadRequestId);
        RequestQueue.getInstance().add(loadFeedRequest);
    }
    
    /**
     * Shows a list of FeedItem entries with the friend decorator. A null or empty list shows the
     * empty message instead. In both cases the commands are rebuilt, so the next and prev items
     * follow the current page and hasMore.
     */
    final void showContacts(final Vector obj) {
        if (obj == null || obj.isEmpty()) {
            this.listView.showEmptyMessage(StringResources.getString(406), Icons.getIcon("11"));
            this.updateCommands();
            return;
        }
        this.friendDecorator.attach(this.listView);
        this.listView.setModel(this.listModel);
        this.listView.setDecorator(this.friendDecorator);
        // Each element is cast to FeedItem as it is copied, so an element of any other type throws
        // ClassCastException here.
        final Vector<FeedItem> list = new Vector<FeedItem>();
        for (int size = obj.size(), i = 0; i < size; ++i) {
            list.addElement((FeedItem)obj.elementAt(i));
        }
        if (!list.isEmpty()) {
            this.listModel.setItems(list);
            this.listView.setItems(list);
            this.updateCommands();
            // The LoadedListener is added to the engine only after the items are in place.
            Engine.getInstance().addListener(new LoadedListener(this));
            return;
        }
        this.listView.showEmptyMessage(StringResources.getString(391), Icons.getIcon("11"));
        this.updateCommands();
    }
    
    /**
     * Sends each response type to its own branch. For page responses, loading is cleared for any
     * id, but only the current id's items are used. Send responses update the remaining
     * free-message count and show it. Name-list responses fill in messageText and then call
     * sendMessage again.
     */
    public final void onResponse(final Response response) {
        if (response instanceof LoadFeedRequest) {
            if (response.getRequestId() == this.loadRequestId) {
                DialogManager2.getInstance().dismiss();
                ContactManager.getInstance().setLoading(true);
                final Vector items = ((LoadFeedRequest)response).getItems();
                // If no page has come back empty, hasMore is the server's flag. After that it
                // becomes page < maxPage; for example, with maxPage 2, loading page 1 sets hasMore
                // true.
                this.hasMore = ((this.maxPage < 0) ? ((LoadFeedRequest)response).hasMore() : (this.page < this.maxPage));
                if (this.page == 1) {
                    ContactFilter.getInstance().setSelected(items);
                    this.showContacts(items);
                }
                else if (items == null || items.isEmpty()) {
                    showAlert(StringResources.getString(84), StringResources.getString(392));
                    --this.page;
                    this.maxPage = this.page;
                    this.hasMore = false;
                    this.showContacts(ContactFilter.getInstance().getSelected());
                }
                else {
                    ContactFilter.getInstance().setSelected(items);
                    this.showContacts(items);
                }
                // The status is set for every page response whose id matches, whichever branch ran
                // above.
                ContactManager.getInstance().setStatus(((LoadFeedRequest)response).isFinal());
            }
            this.loading = false;
        }
        else if (response instanceof SendMessageRequest) {
            if (response.getRequestId() == this.sendRequestId) {
                DialogManager2.getInstance().dismiss();
                AppConfig2.remaining = ((SendMessageRequest)response).getRemaining();
                String s;
                if (this.mode == 177) {
                    s = StringResources.getString(235);
                }
                else {
                    s = StringResources.getString(234);
                }
                DialogManager2.getInstance().showAlert(StringResources.getString(176), String.valueOf(s) + " B\u1ea1n c\u00f2n " + AppConfig2.remaining + " tin nh\u1eafn mi\u1ec5n ph\u00ed.", AlertType.INFO, new FreeMessageListener(this));
            }
        }
        else if (response instanceof NameListRequest && response != null && response.getRequestId() == this.sendRequestId) {
            this.messageText = ((NameListRequest)response).getText();
            // If the response text is empty, the application's pending message is used; if that is
            // empty too, the wait dialog is closed and nothing is sent.
            if (this.messageText == null || this.messageText.length() == 0) {
                DialogManager2.getApp();
                this.messageText = DialogManager2.getPendingMessage();
            }
            if (this.messageText == null || this.messageText.length() == 0) {
                DialogManager2.getInstance().dismiss();
                return;
            }
            this.sendMessage();
        }
    }
    
    /**
     * A timeout of any request clears loading, so the page commands work again.
     */
    public final void onTimeout(final Response response) {
        this.loading = false;
    }
    
    /**
     * Shows an error alert for page-load failures and an error prompt for send failures. Codes
     * -606 and -607 share one message, -647 has its own, and every other code gets a generic one.
     * For send failures, the -647 message does not have ErrorCodes.describe appended to it.
     */
    public final void onError(final Response response) {
        if (response instanceof LoadFeedRequest) {
            this.loading = false;
            if (response.getRequestId() == this.loadRequestId) {
                int code;
                String s;
                if ((code = response.getCode()) != -606 && code != -607) {
                    if (code == -647) {
                        s = StringResources.getString(650);
                    }
                    else {
                        s = StringResources.getString(94);
                    }
                }
                else {
                    s = StringResources.getString(36);
                }
                final String string = String.valueOf(s) + ErrorCodes.describe(response.getCode());
                DialogManager2.getInstance().showAlert(StringResources.getString(84), string, AlertType.ERROR, new ErrorListener(this));
            }
        }
        else if (response instanceof SendMessageRequest) {
            if (response.getRequestId() == this.sendRequestId) {
                final SendMessageRequest sendMessageRequest = (SendMessageRequest)response;
                String s2 = null;
                switch (sendMessageRequest.getCode()) {
                    // Code 2013 carries an updated free-message count. For example, a count of 3
                    // builds resource 418 + "3" + resource 419, while 0 or less gives the
                    // out-of-messages text.
                    case 2013: {
                        AppConfig2.remaining = sendMessageRequest.getRemaining();
                        if (AppConfig2.remaining <= 0) {
                            s2 = StringResources.getString(415);
                            break;
                        }
                        s2 = String.valueOf(StringResources.getString(418)) + AppConfig2.remaining + StringResources.getString(419);
                        break;
                    }
                    case -606:
                    case -607: {
                        s2 = (String.valueOf(StringResources.getString(417)) + ErrorCodes.describe(response.getCode()));
                        break;
                    }
                    case -647: {
                        s2 = StringResources.getString(650);
                        break;
                    }
                    default: {
                        s2 = (String.valueOf(StringResources.getString(416)) + ErrorCodes.describe(response.getCode()));
                        break;
                    }
                }
                DialogManager2.getInstance().showPrompt(StringResources.getString(176), s2, 1, this.confirmListener);
            }
        }
        else if (response instanceof NameListRequest && response != null && response.getRequestId() == this.sendRequestId) {
            DialogManager2.getApp();
            this.messageText = DialogManager2.getPendingMessage();
            if (this.messageText == null || this.messageText.length() == 0) {
                DialogManager2.getInstance().dismiss();
                return;
            }
            this.sendMessage();
        }
    }
    
    /**
     * An informational alert with no listener.
     */
    public static void showAlert(final String s, final String s2) {
        DialogManager2.getInstance().showAlert(s, s2, AlertType.INFO, null);
    }
    
    /**
     * Ignores a null item. The wait dialog is shown before the invite starts, and its
     * ResetCounterListener receives this screen.
     */
    final void inviteFeed(final FeedItem feedItem, final boolean b) {
        if (feedItem != null) {
            DialogManager2.getInstance().showWait(StringResources.getString(146), StringResources.getString(56), 0, new ResetCounterListener(this));
            ContactManager.getInstance().inviteContact(feedItem, b);
        }
    }
    
    /**
     * Checks, in order, that there is text and a selection, then that the selection is not empty,
     * then that free messages remain; any failed check stops here. The confirm dialog is shown
     * before the request is queued, so the later response or error can close or replace it.
     */
    final void sendInvites() {
        if (this.messageText == null || !this.listView.hasSelection()) {
            return;
        }
        this.selectedItems = this.listView.getSelectedItems();
        if (this.selectedItems == null || this.selectedItems.isEmpty()) {
            showAlert(StringResources.getString(84), StringResources.getString(436));
            return;
        }
        if (AppConfig2.remaining <= 0) {
            DialogManager2.getInstance().showPrompt(StringResources.getString(176), StringResources.getString(415), 1, this.confirmListener);
            return;
        }
        String s;
        if (this.mode == 177) {
            s = StringResources.getString(553);
        }
        else {
            s = StringResources.getString(554);
        }
        DialogManager2.getInstance().showConfirm(StringResources.getString(146), s, 3, this.confirmListener);
        final SendMessageRequest sendMessageRequest = new SendMessageRequest(this.selectedItems, this.messageText, 1, this);
        this.sendRequestId = AppConfig2.getNextRequestId();
        sendMessageRequest.setRequestId(this.sendRequestId);
        RequestQueue.getInstance().add(sendMessageRequest);
    }
    
    /**
     * Handles the command ids first and then, separately, a selection in the list, so one event
     * can go through both parts.
     */
    public final void onEvent(final Event event) {
        if (event.getCommand() != null) {
            final int id = event.getCommand().getId();
            // Closing clears the stored items and both request ids, and detaches resultSink from
            // ContactManager, so no further results reach this screen.
            if (id == -104) {
                ContactFilter.getInstance().clear();
                this.sendRequestId = -1;
                this.loadRequestId = -1;
                ContactManager.getInstance().setResultSink(null);
                if (this.mode == 176) {
                    DialogManager2.getApp().openFeed(null);
                }
                else {
                    DialogManager2.getApp().goHome();
                }
            }
            else if (id == -1115 && !this.loading) {
                if (this.page > 1) {
                    --this.page;
                    this.loadPage(this.page);
                }
            }
            else if (id == -1116 && !this.loading) {
                ++this.page;
                this.loadPage(this.page);
            }
            else if (id == -114 && !this.loading) {
                this.loadPage(this.page);
            }
            else if (id == -1117 && this.messageText != null && this.listView.hasSelection()) {
                this.selectedItems = this.listView.getSelectedItems();
                if (this.selectedItems == null || this.selectedItems.isEmpty()) {
                    showAlert(StringResources.getString(84), StringResources.getString(436));
                }
                else {
                    final String joinNames = this.joinNames(true);
                    String s;
                    if (this.mode == 177) {
                        s = String.valueOf(StringResources.getString(499)) + joinNames + "?";
                    }
                    else {
                        s = String.valueOf(StringResources.getString(500)) + joinNames + "?";
                    }
                    DialogManager2.getInstance().showChoice(StringResources.getString(52), s, StringResources.getString(232), StringResources.getString(50), id, new DismissListener(this));
                }
            }
        }
        // The item with id -113 works as a load-more entry: choosing it moves to the next page. A
        // null focus does nothing, and any other item opens a popup with three actions.
        if (event.getSource() instanceof FeedListView) {
            final FeedItem feedItem;
            if ((feedItem = (FeedItem)this.listView.getFocusedItem()) == null || feedItem.getId() == -113L) {
                if (feedItem != null && feedItem.getId() == -113L) {
                    ++this.page;
                    this.loadPage(this.page);
                }
                return;
            }
            final PopupList list = new PopupList(StringResources.getString(437), 1);
            final PopupListItem item = new PopupListItem(StringResources.getString(397));
            final PopupListItem item1 = new PopupListItem(StringResources.getString(398));
            final PopupListItem item2 = new PopupListItem(StringResources.getString(267));
            list.appendItem(item);
            list.appendItem(item1);
            list.appendItem(item2);
            // ItemActionListener receives the popup, the item and all three entries, so it can
            // tell which entry was picked.
            list.setListener(new ItemActionListener(this, list, feedItem, item, item1, item2));
            list.setVisible(true);
        }
    }
    
    /**
     * Always updates the layout; in the send modes it also rebuilds the list from the shared
     * contacts vector.
     */
    public final void onResume() {
        this.listView.refreshLayout();
        if (this.mode == 175 || this.mode == 176 || this.mode == 177) {
            this.refresh();
        }
    }
    
    public final void onHide() {
    }
    
    /**
     * Joins the selected items into one string: with b false it uses names separated by ",", and
     * with b true it uses phone numbers separated by ", ". Null and empty values are skipped.
     * Whether a separator is added depends on the item's position, not on whether later values are
     * empty. A null selectedItems gives "".
     */
    private String joinNames(final boolean b) {
        if (this.selectedItems != null) {
            final StringBuffer sb = new StringBuffer();
            String s;
            if (!b) {
                for (int i = 0; i < this.selectedItems.size(); ++i) {
                    if ((s = ((ContactInfo)this.selectedItems.elementAt(i)).getName()) != null) {
                        if (!"".equals(s)) {
                            sb.append(s);
                            if (i != this.selectedItems.size() - 1) {
                                sb.append(",");
                            }
                        }
                    }
                }
            }
            else {
                String phone;
                for (int j = 0; j < this.selectedItems.size(); ++j) {
                    if ((phone = ((ContactInfo)this.selectedItems.elementAt(j)).getPhone()) != null) {
                        if (!"".equals(phone)) {
                            sb.append(phone);
                            if (j != this.selectedItems.size() - 1) {
                                sb.append(", ");
                            }
                        }
                    }
                }
            }
            return sb.toString();
        }
        return "";
    }
    
    /**
     * Works in two stages. With no text, it shows a wait dialog and sends a name-list request
     * built from joinNames(false); the response then fills messageText and calls this method
     * again. With text, it collects the non-empty names, clears the selection and starts the
     * composer with a ComposeCallback.
     */
    private void sendMessage() {
        if (this.messageText == null || "".equals(this.messageText)) {
            DialogManager2.getInstance().showWait(StringResources.getString(203), StringResources.getString(201), this.confirmListener);
            final NameListRequest nameListRequest = new NameListRequest(this.joinNames(false), this);
            this.sendRequestId = AppConfig2.getNextRequestId();
            nameListRequest.setRequestId(this.sendRequestId);
            RequestQueue.getInstance().add(nameListRequest);
            return;
        }
        final Vector<String> vector = new Vector<String>();
        String s;
        for (int i = 0; i < this.selectedItems.size(); ++i) {
            if ((s = ((ContactInfo)this.selectedItems.elementAt(i)).getName()) != null) {
                if (!"".equals(s)) {
                    vector.addElement(s);
                }
            }
        }
        DialogManager2.getInstance().dismiss();
        this.listView.clearSelection();
        (new ComposerStartRequest(vector, this.messageText, new ComposeCallback(this))).start();
    }
    
    /**
     * Fills the contacts vector only once: it returns false without changes if the vector already
     * has entries, and true after filling it.
     */
    private boolean fillContacts() {
        if (!this.contacts.isEmpty()) {
            return false;
        }
        final PhoneNumberSet contacts = ContactManager.getInstance().getContacts();
        final SynchronizedIndexMap phoneNumbers = ContactManager.getInstance().getPhoneNumbers();
        final PhoneNumberSet set = new PhoneNumberSet();
        // Mode 177 takes every contact. The other modes take only the contacts whose key is not a
        // number held in ContactManager's phone-number list.
        if (this.mode == 177) {
            final KeyIterator keys = contacts.keys();
            while (keys.hasNext()) {
                final long nextKey = keys.nextKey();
                final PhoneNumber phoneNumber = new PhoneNumber();
                phoneNumber.setName(contacts.get(nextKey).toString());
                phoneNumber.setId(nextKey);
                this.insertSorted(this.contacts, phoneNumber);
            }
        }
        else {
            // set is only used to test membership, and lock fills the value slot. An exception
            // stops the scan early, and only the matches found so far are excluded.
            try {
                for (int i = 0; i < phoneNumbers.size(); ++i) {
                    final long number;
                    if (contacts.containsKey(number = ((PhoneNumber)phoneNumbers.getAt(i)).getNumber())) {
                        set.putValue(number, this.lock);
                    }
                }
            }
            catch (Exception ex) {}
            final KeyIterator keys2 = contacts.keys();
            while (keys2.hasNext()) {
                final long nextKey2 = keys2.nextKey();
                if (!set.containsKey(nextKey2)) {
                    final PhoneNumber phoneNumber2 = new PhoneNumber();
                    phoneNumber2.setName(contacts.get(nextKey2).toString());
                    phoneNumber2.setId(nextKey2);
                    this.insertSorted(this.contacts, phoneNumber2);
                }
            }
        }
        return true;
    }
    
    /**
     * Inserts contactInfo so that the vector stays sorted by ErrorCodes.sortKey of the phone
     * value. Existing elements are cast to PhoneNumber for the comparison.
     */
    private void insertSorted(final Vector vector, final ContactInfo contactInfo) {
        final String sortKey = ErrorCodes.sortKey(contactInfo.getPhone());
        if (vector.isEmpty()) {
            vector.addElement(contactInfo);
            return;
        }
        // Binary search for the insertion point that keeps the vector ordered by sort key
        int high = vector.size() - 1;
        int low = 0;
        int index;
        while (true) {
            if (low > high) {
                index = -1;
                break;
            }
            // Once the search range is one or two elements wide, the position is chosen by direct
            // comparison. For example, with keys [b,d,f,h], inserting e moves low to 2, then
            // compares e with f and inserts at 2.
            if (high == low) {
                index = sortKey.compareTo(ErrorCodes.sortKey(((PhoneNumber)vector.elementAt(low)).getPhone())) <= 0 ? low : low + 1;
                break;
            }
            if (high - low <= 1) {
                index = sortKey.compareTo(ErrorCodes.sortKey(((PhoneNumber)vector.elementAt(low)).getPhone())) <= 0 ? low
                        : sortKey.compareTo(ErrorCodes.sortKey(((PhoneNumber)vector.elementAt(high)).getPhone())) <= 0 ? high : high + 1;
                break;
            }
            final int mid = (low + high) / 2;
            final int compare = sortKey.compareTo(ErrorCodes.sortKey(((PhoneNumber)vector.elementAt(mid)).getPhone()));
            if (compare < 0) {
                high = mid;
                continue;
            }
            // An equal key is placed just after the middle element.
            if (compare <= 0) {
                index = mid + 1;
                break;
            }
            low = mid + 1;
        }
        vector.insertElementAt(contactInfo, index);
    }
    
    /**
     * Static accessors and setters that let other classes in the package read or reset this
     * screen's private state.
     */
    static int getSelectedIndex(final FeedScreen feedScreen) {
        return feedScreen.selectedIndex;
    }
    
    static FeedListView getListView(final FeedScreen feedScreen) {
        return feedScreen.listView;
    }
    
    static int getListOffset(final FeedScreen feedScreen) {
        return feedScreen.listOffset;
    }
    
    /**
     * Sets selectedIndex to zero, whatever the value of n.
     */
    static int resetSelectedIndex(final FeedScreen feedScreen, final int n) {
        return feedScreen.selectedIndex = 0;
    }
    
    /**
     * Sets listOffset to zero, whatever the value of n.
     */
    static int resetListOffset(final FeedScreen feedScreen, final int n) {
        return feedScreen.listOffset = 0;
    }
    
    static void clearSelected(final FeedScreen feedScreen) {
        if (feedScreen.selectedItems != null) {
            feedScreen.selectedItems.removeAllElements();
        }
    }
    
    static int getMode(final FeedScreen feedScreen) {
        return feedScreen.mode;
    }
    
    static int getPage(final FeedScreen feedScreen) {
        return feedScreen.page;
    }
    
    /**
     * Sets sendRequestId to -1, whatever the value of n, so any pending send or name-list answer
     * no longer matches.
     */
    static int resetSendId(final FeedScreen feedScreen, final int n) {
        return feedScreen.sendRequestId = -1;
    }
    
    /**
     * Does nothing when no item has focus or the focused item's id is 0. Otherwise it first saves
     * a return entry for screen 33 with the page, hasMore, scroll position and selection, which
     * the constructor reads back. It then clears both request ids and opens the item in mode 173.
     */
    static void openFriendProfile(final FeedScreen obj) {
        final ContactInfo focusedItem;
        if ((focusedItem = (ContactInfo)obj.listView.getFocusedItem()) == null || focusedItem.getId() == 0L) {
            return;
        }
        final ScreenArguments navigate;
        (navigate = new ScreenArguments()).setScreenId(33);
        navigate.setMode(obj.mode);
        navigate.put("FRIEND", focusedItem);
        navigate.put("mPage", new Integer(obj.page));
        navigate.put("isHasMore", (obj.hasMore ? Boolean.TRUE : Boolean.FALSE));
        navigate.setListOffset(obj.listView.getScrollPosition());
        navigate.put("isWaitingToMakeFriend", Boolean.TRUE);
        navigate.setSelectedIndex(obj.listView.selectedIndex);
        SessionCleaner.navigate(navigate);
        obj.sendRequestId = -1;
        obj.loadRequestId = -1;
        final ScreenArguments screenArguments = new ScreenArguments();
        screenArguments.setMode(173);
        screenArguments.put("FRIEND", focusedItem);
        screenArguments.put("isWaitingToMakeFriend", Boolean.TRUE);
        DialogManager2.getApp().openScreen(screenArguments);
    }
    
    static boolean fillContacts(final FeedScreen feedScreen) {
        return feedScreen.fillContacts();
    }
    
    /**
     * Replaces messageText and returns the new value.
     */
    static String setMessage(final FeedScreen feedScreen, final String listener) {
        return feedScreen.messageText = listener;
    }
    
    static void composeMessage(final FeedScreen feedScreen) {
        feedScreen.sendMessage();
    }
}
