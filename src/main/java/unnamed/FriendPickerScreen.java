/*
 * Shows and edits one of two contact lists, chosen by listType: 1111 works through HideFeedRequest
 * and any other value through BlacklistRequest. On first display the screen does one of three
 * things: it shows a list passed in as $OLD_FILTER_LIST$, asks the user to confirm contacts passed
 * in as $PROCESS_FRIEND$, or requests the list from the server. Tapping a row asks the user to
 * confirm removing it. The accept command saves this screen's state on PendingQueue and opens the
 * friend picker. Replies reach onLoaded and onCancel, where action 11 fills the list, 12 drops the
 * tapped row and 13 reloads.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendPickerScreen extends EditorHost implements PositionListener, ActionListener2, RequestListener
{
    /**
     * Accept (-111) leads to the friend picker and cancel (-104) goes back; the third entry has an
     * empty label and id -109, which actionPerformed does not handle.
     */
    private MenuEntry mAcceptCommand;
    private MenuEntry mCancelCommand;
    private MenuEntry mSpacerCommand;
    
    // Nhận giá trị từ các màn hình khác
    int listType;
    
    private ListView listView;
    private ListDecorator listDecorator;
    private SelectionList listModel;
    
    // $PROCESS_FRIEND$: Chứa Vector các ContactInfo đã được người dùng lựa chọn trước đó
    private Vector pendingFriends;
    
    private int offset;
    /**
     * Row to select once the list is filled; showList clamps it to the last row and then resets it
     * to 0.
     */
    private int selectedIndex;
    
    // $OLD_FILTER_LIST$: Chứa Vector các ContactInfo hiện có trong danh sách chặn/ẩn
    private Vector filterList;
    
    /**
     * Id of the latest list request; onCancel ignores replies that carry any other id, and each
     * reload takes a fresh one.
     */
    int requestId;
    /**
     * Makes onReady do its work only once, even though onShow calls it on every display.
     */
    private boolean firstShow;
    /**
     * Row the user tapped for removal, kept until the server answers with action 12; -1 means no
     * row has been tapped yet.
     */
    private int removedIndex;

    public FriendPickerScreen(ConfigStore args) {
        super("");
        this.mAcceptCommand = new MenuEntry(StringResources.getString(4), -111);
        this.mCancelCommand = new MenuEntry(StringResources.getString(26), -104);
        this.mSpacerCommand = new MenuEntry("", -109);
        this.pendingFriends = null;
        this.offset = 0;
        this.selectedIndex = 0;
        this.filterList = new Vector<>();
        this.requestId = -1;
        this.firstShow = true;
        this.removedIndex = -1;
        
        this.listType = args.getState();
        
        this.pendingFriends = args.get("$PROCESS_FRIEND$") != null ? (Vector) args.get("$PROCESS_FRIEND$") : null;
        // Without $OLD_FILTER_LIST$, the empty Vector assigned above is replaced by null, and a
        // null filterList is what makes onReady ask the server for the list.
        this.filterList = args.get("$OLD_FILTER_LIST$") != null ? (Vector) args.get("$OLD_FILTER_LIST$") : null;
        
        
        Vector commands;
        (commands = new Vector<>()).addElement(this.mAcceptCommand);
        commands.addElement(this.mCancelCommand);
        commands.addElement(this.mSpacerCommand);
        this.getMenu().setCommands(commands);
        
        this.setCommandListener((ActionListener2) this);
        this.getStyle().setBackgroundColor(3094848);
        this.setScrollable(false);
        this.setLayout(new BorderLayout());
        
        Item header;
        // The header text follows the same 1111 test that picks the request type.
        if (this.listType == 1111) {
            header = new Item(StringResources.getString(609));
        } else {
            header = new Item(StringResources.getString(608));
        }
        
        header.setTextColor(2236962);
        header.setBorderColor(9803157);
        header.getStyle().setAlignment(4);
        UiLayout.styleHeader(header);
        
        this.add((Object) "North", (Component) header);
        
        this.listModel = new SelectionList();
        this.listDecorator = new ListDecorator();
        
        this.listView = new ListView();
        this.listDecorator.attach(this.listView);
        this.listView.setListEventListener((PositionListener) this);
        this.listView.setModel(this.listModel);
        this.listView.setSelectable(true);
        this.listView.setCommandListener((ActionListener2) this);
        
        this.add((Object) "Center", (Component) this.listView);
    }

    private void showList(Vector items) {
        // Null or empty input shows the empty-state message and image instead of rows and leaves
        // the model untouched.
        if (items != null && !items.isEmpty()) {
            this.listDecorator.attach(this.listView);
            this.listView.setDecorator((Clickable) this.listDecorator);
            this.listModel.setData(items);
            this.listView.setItems(items);
            
            // Clamps the saved row: with 3 rows and selectedIndex 5, row 2 is selected; zero or a
            // negative value selects row 0.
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
            this.listView.showEmpty(StringResources.getString(167), Resources.getImage("11"));
        }
    }

    protected final void onReady() {
        if (this.firstShow) {
            this.firstShow = false;
            this.listView.showLoading(StringResources.getString(146));
            boolean loadList = true;
            
            // A list handed back from an earlier visit is shown as it is, and loadList turns off
            // the server request.
            if (this.filterList != null) {
                loadList = false;
                this.showList(this.filterList);
            }
            
            // pendingFriends chứa $PROCESS_FRIEND$ - nếu người dùng đã bấm nút bộ lọc trước đó
            if (this.pendingFriends != null) {
                // Builds a bracketed id list and a readable name list in one pass: ids 5 and 9
                // give [5,9], and names A and B give A, B.
                StringBuffer ids = new StringBuffer("[");
                StringBuffer names = new StringBuffer();
                int size = this.pendingFriends.size();
                
                for (int i = 0; i < size; ++i) {
                    ChatThread contact = (ChatThread) this.pendingFriends.elementAt(i);
                    ids.append(contact.getId());
                    names.append(contact.getDisplayName());
                    if (i != size - 1) {
                        ids.append(",");
                        names.append(", ");
                    }
                }
                
                ids.append("]");
                // The confirmation callback gets the id list. The return that follows skips the
                // list request, so unless filterList was shown above, nothing in this method
                // replaces the loading text.
                AppController.getAlertHandler().showDetailedAlert(StringResources.getString(52), StringResources.getString(610) + names.toString() + StringResources.getString(611), 
                    StringResources.getString(275), StringResources.getString(163), -1, new SendTextCallback(this, ids));
                return;
            }
            
            // Reached only when no list was passed in and no contacts are waiting for
            // confirmation.
            if (loadList) {
                // Tạo yêu cầu lấy danh sách chặn/ẩn
                ApiRequest request = this.listType == 1111 ? 
                    HideFeedRequest.create(1, 50, this) : BlacklistRequest.create(1, 50, this);
                // The fresh id is stored before submitting so that onCancel can recognise this
                // request's reply.
                this.requestId = AppData.nextId();
                request.setRequestId(this.requestId);
                RequestQueue.getInstance().submit(request);
            }
        }
    }

    private void reloadList() {
        // Builds the same request as onReady; onLoaded calls it after an action 13 reply so that
        // the list is fetched again.
        ApiRequest request = this.listType == 1111 ? HideFeedRequest.create(1, 50, this) : BlacklistRequest.create(1, 50, this);
        this.requestId = AppData.nextId();
        request.setRequestId(this.requestId);
        RequestQueue.getInstance().submit(request);
    }

    protected final void onShow() {
        super.onShow();
        this.onReady();
    }

    public final void actionPerformed(UiEvent event) {
        // A tap on a row. The index is saved before the confirmation because the row is removed
        // later, in removeSelectedItem, once the server answers.
        if (event.getSource() instanceof ListView) {
            ChatThread contact = (ChatThread) this.listView.getSelectedItem();
            this.removedIndex = this.listView.getSelectedIndex();
            AppController.getAlertHandler().showConfirm(StringResources.getString(52), StringResources.getString(612) + contact.getDisplayName() + StringResources.getString(613), -1, new SendMessageCallback(this, contact));
        } else if (event.getCommand() != null) {
            int commandId;
            // -104 leaves the screen, -111 saves the state and opens the picker, and any other
            // command does nothing.
            if ((commandId = event.getCommand().getId()) == -104) {
                AppController.getInstance().goBack();
            } else if (commandId == -111) {
                // Lưu trạng thái màn hình hiện tại
                ConfigStore state = new ConfigStore();
                // Saves this screen's state, including screen id 31 and the selected row, before
                // opening picker screen 31 with state 1653.
                state.setState(this.listType);
                // The saved store carries the list type, screen id 31, the scroll offset, the
                // current list and the selected row; the constructor reads the list type and
                // $OLD_FILTER_LIST$ back from such a store.
                state.setScreenId(31);
                state.setViewState(this.listView.getScrollOffset());
                
                if (this.filterList != null) {
                    state.put("$OLD_FILTER_LIST$", this.filterList);
                }
                state.setSelectedIndex(this.listView.getSelectedIndex());
                PendingQueue.push(state);
                
                // Mở giao diện chọn bạn bè
                ConfigStore pickerArgs = new ConfigStore();
                pickerArgs.setScreenId(31);
                pickerArgs.setState(1653);
                // The ids already in the list become keys, each mapped to an empty string; the map
                // stays empty when filterList is null or empty.
                LongHashMap chosen = new LongHashMap();
                if (this.filterList != null && !this.filterList.isEmpty()) {
                    int size = this.filterList.size();
                    for (int i = 0; i < size; ++i) {
                        chosen.put(((ChatThread) this.filterList.elementAt(i)).getId(), "");
                    }
                }
                pickerArgs.put("filterListFriendChoose", chosen);
                AppController.getInstance().openFriendPicker(pickerArgs);
            }
        }
    }

    public final MenuBar getController() {
        return this.getMenu();
    }

    public final void onSizeChanged(int first, int second) {
    }

    /**
     * Does nothing when no row was tapped. Otherwise it removes that row from the model, refreshes
     * the view and shows the empty state once the last row is gone.
     */
    private void removeSelectedItem() {
        if (this.removedIndex != -1) {
            this.listModel.remove(this.removedIndex);
            this.listView.refresh();
            if (this.listView.getModel().size() == 0) {
                this.listView.showEmpty(StringResources.getString(167), Resources.getImage("11"));
            }
        }
    }

    /**
     * Dismisses the dialog for every reply, and unlike onCancel it does not compare the reply's id
     * with requestId, so any reply of these two types is applied.
     */
    public final void onLoaded(ApiRequest response) {
        AppController.getAlertHandler().dismiss();
        if (response instanceof HideFeedRequest) {
            HideFeedRequest hideRequest;
            if ((hideRequest = (HideFeedRequest) response).getAction() == 11) {
                // Copies the reply's items into a new Vector sized to their count, replacing the
                // old list before showing it.
                this.filterList = new Vector<>(hideRequest.getItems().size());
                for (int i = 0; i < hideRequest.getItems().size(); ++i) {
                    this.filterList.addElement(hideRequest.getItems().elementAt(i));
                }
                this.showList(this.filterList);
            } else if (hideRequest.getAction() == 13) {
                // Kích hoạt tải lại danh sách sau khi Thêm/Xóa mới
                this.reloadList();
            } else if (hideRequest.getAction() == 12) {
                // Action 12 depends on removedIndex having been set by the earlier row tap.
                this.removeSelectedItem();
            }
        } else if (response instanceof BlacklistRequest) {
            BlacklistRequest blacklistRequest;
            if ((blacklistRequest = (BlacklistRequest) response).getAction() == 11) {
                // Handled the same way as the HideFeedRequest branch above.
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

    public final void onError(ApiRequest response) {
    }

    public final void onCancel(ApiRequest response) {
        // The dialog is dismissed before the id test, so even a stale reply closes it.
        AppController.getAlertHandler().dismiss();
        String message;
        if (response instanceof HideFeedRequest) {
            if (response.getRequestId() != this.requestId) return;
            HideFeedRequest hideRequest;
            // A failed list load switches to the empty state before any retry, which replaces the
            // loading text.
            if ((hideRequest = (HideFeedRequest) response).getAction() == 11) {
                this.showList(new Vector());
            }
            // While retries remain, the same request object is submitted again with its id
            // unchanged, so its reply still matches, and no alert is shown.
            if (hideRequest.getRetriesLeft() > 0) {
                RequestQueue.getInstance().submit(response);
                return;
            }
            int errorCode;
            // -606 and -607 share message 36, -647 gets 650 and every other code gets 94;
            // describeError of the code is then appended, so -647 gives text 650 followed by
            // describeError(-647).
            if ((errorCode = response.getErrorCode()) == -606 || errorCode == -607) {
                message = StringResources.getString(36);
            } else if (errorCode == -647) {
                message = StringResources.getString(650);
            } else {
                message = StringResources.getString(94);
            }
            message = message + ByteCodec.describeError(response.getErrorCode());
            AppController.getAlertHandler().showAlert(StringResources.getString(84), message, AlertType.ERROR, new EmptyCallbackSecond(this));
        } else if (response instanceof BlacklistRequest) {
            // Same id check, retry and messages as the HideFeedRequest branch.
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
            message = message + ByteCodec.describeError(response.getErrorCode());
            AppController.getAlertHandler().showAlert(StringResources.getString(84), message, AlertType.ERROR, new EmptyCallbackSecond(this));
        }
    }
}
