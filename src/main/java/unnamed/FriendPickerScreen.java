package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Lists hidden-feed entries when listType is 1111 and blacklist entries otherwise. Rows are
 * removed after a confirm dialog, and accept opens a friend picker seeded with the current
 * entries.
 */
public final class FriendPickerScreen extends BaseScreen implements ListEventListener, FeedListener, ResponseHandler3
{
    private CommandItem mAcceptCommand;
    private CommandItem mCancelCommand;
    private CommandItem mSpacerCommand;
    
    // Nhận giá trị từ các màn hình khác
    int listType;
    
    private FeedListView listView;
    private ListDecorator listDecorator;
    private FeedListModel listModel;
    
    // $PROCESS_FRIEND$: Chứa Vector các ContactInfo đã được người dùng lựa chọn trước đó
    private Vector pendingFriends;
    
    private int offset;
    private int selectedIndex;
    
    // $OLD_FILTER_LIST$: Chứa Vector các ContactInfo hiện có trong danh sách chặn/ẩn
    private Vector filterList;
    
    int requestId;
    private boolean firstShow;
    private int removedIndex;

    public FriendPickerScreen(ScreenArguments args) {
        super("");
        this.mAcceptCommand = new CommandItem(StringResources.getString(4), -111);
        this.mCancelCommand = new CommandItem(StringResources.getString(26), -104);
        this.mSpacerCommand = new CommandItem("", -109);
        this.pendingFriends = null;
        this.offset = 0;
        this.selectedIndex = 0;
        this.filterList = new Vector<>();
        this.requestId = -1;
        this.firstShow = true;
        this.removedIndex = -1;
        
        // 1111 selects the hide-feed title, header and requests. Every other value uses the
        // blacklist ones.
        this.listType = args.getState();
        
        this.pendingFriends = args.get("$PROCESS_FRIEND$") != null ? (Vector) args.get("$PROCESS_FRIEND$") : null;
        // Null when the key is absent. In that case onReady fetches the list instead of showing a
        // stored one.
        this.filterList = args.get("$OLD_FILTER_LIST$") != null ? (Vector) args.get("$OLD_FILTER_LIST$") : null;
        
        if (this.listType == 1111) {
            Engine.getInstance().trackScreen(StringResources.getString(607));
        } else {
            Engine.getInstance().trackScreen(StringResources.getString(606));
        }
        
        Vector commands;
        (commands = new Vector<>()).addElement(this.mAcceptCommand);
        commands.addElement(this.mCancelCommand);
        commands.addElement(this.mSpacerCommand);
        NavigationHistory.getInstance().setCommands(commands);
        
        this.setCommandListener((FeedListener) this);
        this.getStyle().setBackgroundColor(3094848);
        this.setScrollable(false);
        this.setLayout(new RegionLayout());
        
        HeaderLabel header;
        if (this.listType == 1111) {
            header = new HeaderLabel(StringResources.getString(609), AppConfig2.screenWidth - 30, -1);
        } else {
            header = new HeaderLabel(StringResources.getString(608), AppConfig2.screenWidth - 30, -1);
        }
        
        header.setTextColor(2236962);
        header.setBorderColor(9803157);
        header.getStyle().setAlignment(4);
        Application.styleHeader(header);
        
        this.add((Object) "North", (BaseItem) header);
        
        this.listModel = new FeedListModel();
        this.listDecorator = new ListDecorator();
        
        this.listView = new FeedListView();
        this.listDecorator.attach(this.listView);
        this.listView.setListEventListener((ListEventListener) this);
        this.listView.setModel(this.listModel);
        this.listView.setSelectable(true);
        this.listView.setCommandListener((FeedListener) this);
        this.listView.setContentVisible(false);
        this.listView.setWrap(true);
        this.listView.setShowScrollbar(false);
        this.listView.setScrollable(false);
        
        this.add((Object) "Center", (BaseItem) this.listView);
    }

    /**
     * A null or empty vector shows the empty state. Otherwise the selection is clamped to the last
     * row, e.g. index 7 with 5 items becomes 4. Offset and selection are then reset to 0, so the
     * next call starts at the top.
     */
    private void showList(Vector items) {
        if (items != null && !items.isEmpty()) {
            this.listDecorator.attach(this.listView);
            this.listView.setDecorator((ViewDecorator) this.listDecorator);
            this.listModel.setData(items);
            this.listView.setItems(items);
            
            this.listView.setContentVisible(true);
            if (this.selectedIndex >= this.listView.getModel().size()) {
                this.selectedIndex = this.listView.getModel().size() - 1;
            }
            if (this.selectedIndex > 0) {
                this.listView.setSelectedIndex(this.selectedIndex);
            } else {
                this.listView.setSelectedIndex(0);
            }
            this.offset = 0;
            this.selectedIndex = 0;
        } else {
            this.listView.showEmpty(StringResources.getString(167), Icons.get("11"));
        }
    }

    protected final void onReady() {
        // firstShow makes the initial load happen only once per screen instance.
        if (this.firstShow) {
            this.firstShow = false;
            this.listView.showLoading(StringResources.getString(146));
            boolean loadList = true;
            
            // A list carried in the arguments is shown without a server request.
            if (this.filterList != null) {
                loadList = false;
                this.showList(this.filterList);
            }
            
            // pendingFriends chứa $PROCESS_FRIEND$ - nếu người dùng đã bấm nút bộ lọc trước đó
            if (this.pendingFriends != null) {
                StringBuffer ids = new StringBuffer("[");
                StringBuffer names = new StringBuffer();
                int size = this.pendingFriends.size();
                
                for (int i = 0; i < size; ++i) {
                    ContactInfo contact = (ContactInfo) this.pendingFriends.elementAt(i);
                    ids.append(contact.getId());
                    names.append(contact.getDisplayName());
                    if (i != size - 1) {
                        ids.append(",");
                        names.append(", ");
                    }
                }
                
                ids.append("]");
                DialogManager2.getDialogs().showConfirm(StringResources.getString(52), StringResources.getString(610) + names.toString() + StringResources.getString(611), 
                    StringResources.getString(275), StringResources.getString(163), -1, new SendTextCallback(this, ids));
                return;
            }
            
            if (loadList) {
                // Tạo yêu cầu lấy danh sách chặn/ẩn
                Request request = this.listType == 1111 ? 
                    HideFeedRequest.create(1, 50, this) : BlacklistRequest.create(1, 50, this);
                // The stored id lets onResponseError drop stale failures.
                this.requestId = AppConfig2.nextRequestId();
                request.setRequestId(this.requestId);
                RequestQueue.getInstance().submit(request);
            }
        }
    }

    /**
     * Same request as in onReady; used after an add or remove reply (action 13).
     */
    private void reloadList() {
        Request request = this.listType == 1111 ? HideFeedRequest.create(1, 50, this) : BlacklistRequest.create(1, 50, this);
        this.requestId = AppConfig2.nextRequestId();
        request.setRequestId(this.requestId);
        RequestQueue.getInstance().submit(request);
    }

    protected final void onShown() {
        super.onShown();
        Engine.getInstance().post(new EmptyCallbackFirst(this));
    }

    public final void onCommand(Event event) {
        if (event.getSource() instanceof FeedListView) {
            ContactInfo contact = (ContactInfo) this.listView.getSelectedItem();
            // The index is kept so the row can be removed once the server confirms (action 12).
            this.removedIndex = this.listView.getSelectedIndex();
            DialogManager2.getDialogs().showConfirm(StringResources.getString(52), StringResources.getString(612) + contact.getDisplayName() + StringResources.getString(613), -1, new SendMessageCallback(this, contact));
        } else if (event.getCommand() != null) {
            int commandId;
            if ((commandId = event.getCommand().getId()) == -104) {
                DialogManager2.getNavigation().goBack();
            } else if (commandId == -111) {
                // Lưu trạng thái màn hình hiện tại
                ScreenArguments state = new ScreenArguments();
                // Saves this screen's state, including screen id 40 and the selected row, before
                // opening picker screen 31 with state 1653.
                state.setState(this.listType);
                state.setScreenId(40);
                state.setViewState(this.listView.viewState);
                
                if (this.filterList != null) {
                    state.put("$OLD_FILTER_LIST$", this.filterList);
                }
                state.setSelectedIndex(this.listView.getSelectedIndex());
                SessionCleaner.saveState(state);
                
                // Mở giao diện chọn bạn bè
                ScreenArguments pickerArgs = new ScreenArguments();
                pickerArgs.setScreenId(31);
                pickerArgs.setState(1653);
                SlotSet chosen = new SlotSet();
                // Current entry ids are passed as the picker's preselected set.
                if (this.filterList != null && !this.filterList.isEmpty()) {
                    int size = this.filterList.size();
                    for (int i = 0; i < size; ++i) {
                        chosen.put(((ContactInfo) this.filterList.elementAt(i)).getId(), "");
                    }
                }
                pickerArgs.put("filterListFriendChoose", chosen);
                DialogManager2.getNavigation().open(pickerArgs);
            }
        }
    }

    public final ContentPanel getController() {
        return NavigationHistory.getInstance();
    }

    public final void onListEvent(int first, int second) {
    }

    private void removeSelectedItem() {
        // -1 means no row was chosen for removal.
        if (this.removedIndex != -1) {
            this.listView.getModel().remove(this.removedIndex);
            this.listView.refresh();
            if (this.listView.getModel().size() == 0) {
                this.listView.showEmpty(StringResources.getString(167), Icons.get("11"));
            }
        }
    }

    /**
     * Unlike onResponseError, this does not compare request ids. Action 11 replaces the list, 13
     * reloads it and 12 removes the remembered row.
     */
    public final void onResponse(Response response) {
        DialogManager2.getDialogs().dismiss();
        if (response instanceof HideFeedRequest) {
            HideFeedRequest hideRequest;
            if ((hideRequest = (HideFeedRequest) response).getAction() == 11) {
                // A fresh copy, so filterList does not share the reply's vector.
                this.filterList = new Vector<>(hideRequest.getItems().size());
                for (int i = 0; i < hideRequest.getItems().size(); ++i) {
                    this.filterList.addElement(hideRequest.getItems().elementAt(i));
                }
                this.showList(this.filterList);
            } else if (hideRequest.getAction() == 13) {
                // Kích hoạt tải lại danh sách sau khi Thêm/Xóa mới
                this.reloadList();
            } else if (hideRequest.getAction() == 12) {
                this.removeSelectedItem();
            }
        } else if (response instanceof BlacklistRequest) {
            BlacklistRequest blacklistRequest;
            if ((blacklistRequest = (BlacklistRequest) response).getAction() == 11) {
                this.filterList = new Vector<>(blacklistRequest.getItems().size());
                for (int i = 0; i < blacklistRequest.getItems().size(); ++i) {
                    this.filterList.addElement(blacklistRequest.getItems().elementAt(i));
                }
                this.showList(this.filterList);
            } else if (blacklistRequest.getAction() == 13) {
                this.reloadList();
            } else if (blacklistRequest.getAction() == 12) {
                this.removeSelectedItem();
            }
        }
    }

    public final void onRequestStarted(Response response) {
    }

    public final void onResponseError(Response response) {
        // Any open dialog is dismissed even when the reply is later ignored as stale.
        DialogManager2.getDialogs().dismiss();
        String message;
        if (response instanceof HideFeedRequest) {
            if (response.getRequestId() != this.requestId) return;
            HideFeedRequest hideRequest;
            if ((hideRequest = (HideFeedRequest) response).getAction() == 11) {
                // A failed list fetch shows the empty state before any retry.
                this.showList(new Vector());
            }
            // The same response object is resubmitted while retries remain. The alert appears only
            // after the last one.
            if (hideRequest.getRetriesLeft() > 0) {
                RequestQueue.getInstance().submit(response);
                return;
            }
            int errorCode;
            if ((errorCode = response.getErrorCode()) == -606 || errorCode == -607) {
                message = StringResources.getString(36);
            } else if (errorCode == -647) {
                message = StringResources.getString(650);
            } else {
                message = StringResources.getString(94);
            }
            message = message + ErrorCodes.format(response.getErrorCode());
            DialogManager2.getDialogs().showAlert(StringResources.getString(84), message, AlertType.ERROR, new EmptyCallbackSecond(this));
        } else if (response instanceof BlacklistRequest) {
            if (response.getRequestId() != this.requestId) return;
            BlacklistRequest blacklistRequest;
            if ((blacklistRequest = (BlacklistRequest) response).getAction() == 11) {
                this.showList(new Vector());
            }
            if (blacklistRequest.getRetriesLeft() > 0) {
                RequestQueue.getInstance().submit(response);
                return;
            }
            int errorCode;
            if ((errorCode = response.getErrorCode()) == -606 || errorCode == -607) {
                message = StringResources.getString(36);
            } else if (errorCode == -647) {
                message = StringResources.getString(650);
            } else {
                message = StringResources.getString(94);
            }
            message = message + ErrorCodes.format(response.getErrorCode());
            DialogManager2.getDialogs().showAlert(StringResources.getString(84), message, AlertType.ERROR, new BlacklistErrorCallback(this));
        }
    }
}
