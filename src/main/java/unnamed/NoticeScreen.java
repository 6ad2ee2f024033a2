package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Lists notices; type 1 and 2 items open an inbox chat, fetching an unknown peer from the network
 * first.
 */
public final class NoticeScreen extends BaseScreen implements ResponseListener, CommandListener2 {

    private ActionButton headerItem = new ActionButton(StringTable.getString(28), -104);
    private ActionButton emptyItem = new ActionButton("", -109);
    private Vector notices;
    private int scrollPosition = 0;
    private int focusIndex = 0;
    private CardWidget listAdapter;
    private FriendListModel noticeModel;
    private HintList listView;
    private long selectedId;
    private String selectedTime;
    private int selectedType;
    private boolean firstShow = true;
    private ActionButton emptyLabel = new ActionButton("");
    int requestId = -1;

    public NoticeScreen(Bundle bundle) {
        super(StringTable.getString(301));
        new NoticeInitializer(this);
        Vector items;
        (items = new Vector()).addElement(headerItem);
        items.addElement(emptyItem);
        getMenu().setItems(items);
        setCommandListener((CommandListener2) this);
        getTheme().setBackground(15000804);
        setLayout(new BorderLayout());
        listAdapter = new CardWidget();
        noticeModel = new FriendListModel();
        listView = new HintList();
        listView.setModel(noticeModel);
        listView.reset();
        listView.setHeight(Session.getInstance().getSetting());
        listView.setListener((CommandListener2) this);
        listView.setWrapping(false);
        listView.setFocusable(true);
        listView.setCyclic(false);
        listView.setSelectable(false);
        setTitleVisible(false);
        add((Object) "Center", (Component) listView);
        if (bundle != null) {
            Object data;
            // Notices passed in the bundle become the stored set, otherwise the stored set is
            // shown.
            if ((data = bundle.get("$data$")) != null) {
                notices = (Vector) data;
                NoticeStore.getInstance().setNotices(notices);
            } else {
                notices = NoticeStore.getInstance().getNotices();
            }
            scrollPosition = bundle.getIndex();
            focusIndex = bundle.getFocusIndex();
        }
    }

    protected final void onShow() {
        super.onShow();
        // Runs once: resets the retry delay, saves user info and fills the list.
        if (firstShow) {
            AppSessionStore.retryDelay = 0;
            AppSessionStore.saveUserInfo();
            firstShow = false;
            showNotices();
        }
    }

    private void showNotices() {
        listView.setUpdater((ListUpdater) listAdapter);
        listAdapter.setListener(listView);
        if (notices == null || notices.isEmpty()) {
            Vector emptyItems = new Vector();
            noticeModel.setItems(emptyItems);
            listView.setItems(emptyItems);
            listView.setEmptyMessage("Không có thông báo mới.", IconRegistry.getIcon("11"));
        } else {
            int size = notices.size();
            Vector items = new Vector();
            for (int i = 0; i < size; i++) {
                items.addElement((NoticeItem) notices.elementAt(i));
            }
            noticeModel.setItems(items);
            listView.setItems(items);
            // A negative focus index turns on wrapping instead of setting focus.
            if (focusIndex >= 0) {
                listView.setFocusIndex(focusIndex);
            } else {
                listView.setWrapping(true);
            }
            // Falls back to row 0 when the saved position is past the end.
            if (listView.getItems().size() > scrollPosition) {
                listView.setSelectedIndex(scrollPosition);
            } else {
                listView.setSelectedIndex(0);
            }
            // Position and focus are zeroed so later refreshes start at the top.
            focusIndex = 0;
            scrollPosition = 0;
        }
        // Before boot is done the soft label is empty when there is nothing to show.
        if (!AppSessionStore.bootDone) {
            if (noticeModel.size() <= 0) {
                getMenu().setLabel("", emptyLabel);
                return;
            }
            getMenu().setLabel(StringTable.getString(235), emptyLabel);
        }
    }

    protected final void registerReloadTask() {
        super.registerReloadTask();
        Session.getInstance().addListener(new NoticeReloadTask(this));
    }

    public final void handleCommand(CommandEvent event) {
        int code;
        // Clearing requestId makes any late response for this screen be ignored.
        if (event.getCommand() != null && (code = event.getCommand().getId()) == -104) {
            requestId = -1;
            NoticeStore.getInstance().markAllRead();
            SessionManager.getInstance().dispatchBack();
        }
        // Runs even after the back command; a list event with no selected item would fail on the
        // cast result.
        if (event.getItem() instanceof HintList) {
            NoticeItem item = (NoticeItem) listView.getSelectedItem();
            selectedType = item.getType();
            if (selectedType == 1 || selectedType == 2) {
                selectedId = item.getId();
                selectedTime = item.getTime();
                long peerId = item.getPeerId();
                NoticeScreen screen = this;
                ChatTarget chat;
                if (peerId == AppSessionStore.myUserId) {
                    (chat = new FriendContact()).setId(AppSessionStore.myUserId);
                    chat.setName(AppSessionStore.userName);
                } else if ((chat = FriendCacheManager.getInstance().getFriendById(peerId)) == null) {
                    chat = FriendCacheManager.getInstance().getFriend(peerId);
                }
                // Unknown peer: shows a wait dialog and keeps requestId so only this request's
                // reply opens the chat.
                if (chat == null) {
                    String title = StringTable.getString(205);
                    SessionManager.getDialogHandler().showConfirm(StringTable.getString(207), title, 0, new NoticeCallback(screen));
                    NetRequest request = NetRequest.create(peerId, screen);
                    screen.requestId = request.getId();
                    NetworkSender.getInstance().send(request);
                    return;
                }
                screen.openChat(chat, screen.selectedId, screen.selectedTime, screen.selectedType);
            }
        }
    }

    /**
     * Pushes a type 27 bundle with list position so this screen can be restored, then opens the
     * inbox.
     */
    private void openChat(ChatTarget chat, long id, String time, int action) {
        Bundle tab1;
        (tab1 = new Bundle()).put("FRIEND", chat);
        tab1.setIndex(listView.getSelectedIndex());
        tab1.setFocusIndex(listView.getScrollOffset());
        tab1.setType(27);
        ScreenStack.push(tab1);
        requestId = -1;
        Bundle tab2;
        (tab2 = new Bundle()).put("FRIEND", chat);
        tab2.put("IMAGEID", new Long(id));
        tab2.put("TIME", time);
        tab2.put("ACTION", new Integer(action));
        SessionManager.getInstance().openInbox(tab2);
    }

    public final void onItemAdded(Response response) {
        short type = response.getType();
        // Replies for any request other than the latest one are dropped.
        if (requestId != response.getRequestId()) {
            return;
        }
        switch (type) {
            case 151: {
                SessionManager.getDialogHandler().hide();
                UploadRecord record;
                // The peer is rebuilt from the record with the thumb URL as its name, and its
                // avatar URL is cached by id.
                if ((record = ((SyncResponse) response.getBody()).getRecord()) != null) {
                    long id = record.getId();
                    AppSessionStore.avatarCache.put(id, record.getUrl());
                    FriendContact contact;
                    (contact = new FriendContact()).setId(record.getId());
                    contact.setName(record.getThumbUrl());
                    openChat(contact, selectedId, selectedTime, selectedType);
                    return;
                }
                break;
            }
            case 182:
                SessionManager.getDialogHandler().hide();
                // Replaces the shown notices with the received list.
                notices = ((MessageListResponse) response.getBody()).getItems();
                showNotices();
                break;
            default:
                break;
        }
    }

    public final void onItemRemoved(Response response) {
        int errorCode = response.getErrorCode();
        short type = response.getType();
        if (requestId != response.getRequestId()) {
            return;
        }
        switch (type) {
            case 151: {
                SessionManager.getDialogHandler().hide();
                String prefix = StringTable.getString(96);
                // The error text is the fixed prefix followed by the code's message.
                String message = new StringBuffer().append(prefix).append(ErrorText.getText(errorCode)).toString();
                SessionManager.getDialogHandler().show(StringTable.getString(86), message, AlertType.ERROR, null);
                break;
            }
            default:
                break;
        }
    }
}
