/*
 * Screen listing suggested friends, requested 50 per page, with a back or clear command and an
 * action command. The constructor builds the layout from an optional ConfigStore (mode, page,
 * saved selection and scroll, SHOW_REMOVE_ALL) and shows GroupManager's cached suggestions if
 * there are any. onShown runs once; with no cached list it sends a FriendSuggestRequest, whose
 * answer arrives in onLoaded or onCancel. buildFriendList filters entries into friendAdapter, and
 * updateCommands then relabels and refocuses. Tapping a friend or the phone-search button stores
 * this screen's state on PendingQueue and the suggestions in GroupManager before the next screen
 * opens.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendListScreen3 extends EditorHost implements ActionListener2,
        RequestListener {

    /**
     * The page sent with each request. The -113 row steps it through 1 to 4 and back to 1, and it
     * is saved as PAGE.
     */
    private int page = 1;
    /**
     * actionPerformed treats id -103 as going back. It clears the suggestions, the image cache and
     * pending session data, then opens the main menu.
     */
    private Command4 backCommand = new Command4(StringResources.a(162), -103);
    /**
     * Id -105 clears the same data as back, also releases the list, and then calls
     * dispatchPending.
     */
    private Command4 clearCommand = new Command4(StringResources.a(26), -105);
    private Command4 actionCommand;
    private TimedTextField friendList;
    private SelectionList friendAdapter;
    /**
     * A single MessageItem renders every row and is also wired as a listener of friendList.
     */
    private MessageItem pageBar;
    /**
     * Read from the bundle level. Mode 117 uses the back command and no header; any other value
     * uses the clear command and the phone-search header. The mode is passed on as the level of
     * saved bundles.
     */
    private int mode = 117;
    /**
     * The last suggestion vector. It stays null until cached data or a response arrives, and
     * onShown checks it to decide whether to request.
     */
    Vector friends;
    /**
     * Without a bundle this stays true. With a bundle it is true only when SHOW_REMOVE_ALL holds
     * TRUE.
     */
    private boolean showRemoveAll = true;
    /**
     * The saved scroll offset, taken from the bundle count and reapplied by updateCommands.
     */
    private int totalCount = 0;
    /**
     * The saved selected row, taken from the bundle index. -1 means there is nothing to restore.
     */
    private int pageIndex = 0;
    ActionButton addButton;
    Image2 headerImage;
    /**
     * Gates onShown() so the first-show work runs once; onShown() clears it.
     */
    private boolean initialized = true;

    public FriendListScreen3(ConfigStore bundle) {
        super(StringResources.a(4));
        setScrollable(false);
        setLayout(new BorderLayout());
        setTactileTouch(true);
        setBordered(false);

        // Holds friendList in the centre. Outside mode 117 the same variable is reused for the
        // North header pane.
        CropBase detailsPane = new CropBase(new BorderLayout());
        detailsPane.setBordered(false);
        detailsPane.setScrollableY(false);
        detailsPane.setScrollableX(false);
        add((Object) "Center", (Component) detailsPane);

        friendAdapter = new SelectionList();

        // The subclass needs this screen so it can move focus up to addButton.
        friendList = new FriendListView(this);
        pageBar = new MessageItem((byte) 0);
        pageBar.setListener(friendList);
        pageBar.setUseTextId(true);
        friendList.setRenderer((Clickable) pageBar);

        friendList.setModel(friendAdapter);
        friendList.setTouchMode(AppContext.getInstance().isLoggingEnabled());
        friendList.setScrollable(true);
        friendList.setHighlight(false);
        friendList.setBordered(false);
        friendList.setActionListener((ActionListener2) this);

        friendList.setWrap(false);
        if (bundle != null) {
            mode = bundle.getLevel();
        }
        Vector cmds = new Vector();
        if (bundle != null) {
            totalCount = bundle.getCount();
            pageIndex = bundle.getIndex();

            Integer intPage;
            // A missing PAGE leaves page at 1.
            if ((intPage = (Integer) bundle.get("PAGE")) != null) {
                page = intPage.intValue();
            }

            Boolean showAll;
            if ((showAll = (Boolean) bundle.get("SHOW_REMOVE_ALL")) != null) {
                showRemoveAll = showAll.booleanValue();
            } else {
                showRemoveAll = false;
            }
        }
        setActionListener((ActionListener2) this);

        // When AppData.loggingEnabled is set the action command has an empty label, and updateCommands never
        // relabels it.
        if (!AppData.loggingEnabled) {
            actionCommand = new Command4(StringResources.a(231));
        } else {
            actionCommand = new Command4("");
        }

        if (mode == 117) {
            cmds.addElement(backCommand);
            cmds.addElement(actionCommand);

        } else {
            cmds.addElement(clearCommand);
            cmds.addElement(actionCommand);
        }
        getMenu().setCommands(cmds);
        detailsPane.add((Object) "Center", (Component) friendList);
        if (mode != 117) {
            detailsPane = new CropBase(new BorderLayout());
            headerImage = Resources.loadImage("133");
            addButton = new GaugeDialogItem(this, " Thêm bằng SĐT");
            addButton.setIcon(Resources.loadImage("120"));
            addButton.setPreferredHeight(50);
            addButton.setMinHeight(50);
            addButton.getStyle().setPadding(0, 0, 0, 0);
            addButton.getStyle().setTextColor(3355443);
            addButton.getStyle().setBackground((Background) null);
            // Unfocused, the button has no background and opacity 0. Focus gives it a solid
            // background colour at full opacity, and the pressed state shares that style.
            addButton.getStyle().setOpacity(0);
            addButton.getStyle().setFont(Resources.font);
            addButton.getFocusedStyle().setPadding(0, 0, 0, 0);
            addButton.getFocusedStyle().setTextColor(3355443);
            addButton.getFocusedStyle().setBackground((Background) null);
            addButton.getFocusedStyle().setBackgroundColor(13358824);
            addButton.getFocusedStyle().setOpacity(255);
            addButton.getFocusedStyle().setFont(Resources.font);
            addButton.setPressedStyle(addButton.getFocusedStyle());
            PhoneSearchListener clickHandler = new PhoneSearchListener(this);
            addButton.setActionListener(clickHandler);
            detailsPane.add((Object) "Center", (Component) addButton);
            Item addFriend = new Item("  Bạn có thể quen");
            addFriend.getStyle().setFont(Resources.boldFont);
            addFriend.getStyle().setBackgroundType((byte) 6);
            addFriend.getStyle().setGradientStart(15395562);
            addFriend.getStyle().setGradientEnd(14277081);
            addFriend.getStyle().setTextColor(8421504);
            addFriend.getStyle().setOpacity(100);
            addFriend.getStyle().setPadding(0, 0, 0, 0);
            detailsPane.getStyle().setPadding(0, 0, 0, 0);
            detailsPane.add((Object) "South", (Component) addFriend);
            add((Object) "North", (Component) detailsPane);
        }
        // A cached list is shown at once. Otherwise friends stays null and onShown() fetches from the
        // server.
        if ((GroupManager.getInstance().getSuggestions()) != null) {
            friends = (GroupManager.getInstance().getSuggestions());
            buildFriendList(friends);
        } else {
            friends = null;
        }
        getStyle().setBackgroundColor(15000804);
        initialized = true;
    }

    /**
     * Shows a loading text in the list and queues a request for the current page of 50 for the
     * current user. The answer reaches this screen as the RequestListener.
     */
    private void requestSuggestions() {
        friendList.showLoading(StringResources.a(201));
        FriendSuggestRequest req = new FriendSuggestRequest(AppData.currentUserId, false, page, 50, this);
        RequestQueue.getInstance().enqueue(req);
    }

    /**
     * First-show work. With no cached list it requests a page; when showRemoveAll is set it also
     * sets AppData.firstContactSync and calls GroupManager refresh() and reload(true).
     */
    protected final void onShown() {
        if (initialized) {
            initialized = false;
            if (friends == null) {
                if (showRemoveAll) {
                    AppData.firstContactSync = true;
                    requestSuggestions();
                    GroupManager.getInstance().refresh();
                    GroupManager.getInstance().reload(true);
                } else {
                    requestSuggestions();
                }
            } else {
                // The cached list is rebuilt again here, after the constructor already built it.
                buildFriendList(friends);
            }
            // This also runs right after a request is queued. With the adapter still empty,
            // pageIndex becomes -1, so the saved selection is not restored later.
            updateCommands();
        }
    }

    /**
     * Keeps non-null entries whose id is not the current user's (AppData.currentUserId) and not matched by
     * GroupManager.isInContacts. An empty result shows a placeholder and leaves the adapter contents as
     * they were.
     */
    private void buildFriendList(Vector friends) {
        pageBar.setListener(friendList);
        pageBar.setUseTextId(true);
        friendList.setRenderer((Clickable) pageBar);
        Vector ftmp = new Vector();
        // Example: entries [null, current user, a contact, X] leave only X.
        for (int i = 0; i < friends.size(); i++) {
            ChatThread fr;
            if ((fr = (ChatThread) friends.elementAt(i)) != null) {
                if (!GroupManager.getInstance().isInContacts(fr.getId()) && fr.getId() != AppData.currentUserId) {
                    ftmp.addElement(fr);
                }
            }
        }
        if (ftmp.isEmpty()) {
            friendList.showEmpty(StringResources.a(167), Resources.getImage("11"));
        } else {
            friendAdapter.setItems(ftmp);
        }
        updateCommands();
    }

    /**
     * Aligns the command labels and the focus with the adapter contents. An empty adapter sets
     * pageIndex to -1, which skips the restore below and, outside mode 117, focuses addButton. In
     * mode 117 with logging off, the action label is blank for an empty list and restored
     * otherwise.
     */
    private void updateCommands() {
        if (friendAdapter.size() == 0) {
            pageIndex = -1;
        }

        if (mode == 117) {
            if (!AppData.loggingEnabled) {
                if (friendAdapter.size() == 0) {
                    getMenu().setLabel("", actionCommand);
                } else {
                    getMenu().setLabel(StringResources.a(231), actionCommand);
                }
            }
        } else {
            if (pageIndex == -1) {
                if (addButton != null) {
                    addButton.setFocusable(true);
                    addButton.requestFocus();
                }
            }
        }
        // Only the constructor and the empty case above set pageIndex, so each non-empty rebuild
        // reselects the same saved row and offset.
        if (pageIndex != -1) {
            friendList.setSelectedIndex(pageIndex);
            friendList.setScrollOffset(totalCount);
        }
    }

    public final void actionPerformed(UiEvent e) {
        // A list row arrives with a TimedTextField as its data, and a menu command with a
        // MenuEntry.
        if (e.getData() instanceof TimedTextField) {
            ChatThread friend;
            if ((friend = (ChatThread) friendList.getSelectedItem()) != null) {
                // A row with id -113 empties the list and the image cache, marks the list busy,
                // and requests another page.
                if (friend.getId() == -113L) {
                    ImageLoader.getInstance().clearCache();
                    friendList.hideHint();
                    friendAdapter.setItems(new Vector());
                    friendList.setBusy(true);
                    friendList.resetElapsed();
                    // pages cycle back to the first one after the fourth
                    if (page < 4) {
                        page++;
                    } else {
                        page = 1;
                    }
                    requestSuggestions();
                } else {
                    // A row with id 0 only raises an error alert.
                    if (friend.getId() != 0L) {
                        ConfigStore bundle;
                        (bundle = new ConfigStore()).setType(13);
                        bundle.setLevel(mode);
                        bundle.put("PAGE", new Integer(page));
                        bundle.put("FRIEND", friend);
                        // first visible index
                        bundle.setIndex(friendList.getSelectedIndex());
                        bundle.setCount(friendList.getScrollOffset());
                        PendingQueue.push(bundle);
                        // Stored so the next constructor shows these suggestions without a new
                        // request.
                        GroupManager.getInstance().setSuggestions(friends);
                        ConfigStore b;
                        (b = new ConfigStore()).setLevel(173);
                        b.put("FRIEND", friend);
                        AppController.getInstance().openFriendScreen(b);
                    } else {

                        AppController.getAlertHandler().show(StringResources.a(84), StringResources.a(174), AlertType.ERROR, null);
                    }
                }

            }
        } else {
            if (e.getData() instanceof MenuEntry) {
                int cmdType;
                if ((cmdType = e.getItem().getId()) == -103) {

                    // Clearing the suggestions before leaving makes the next instance fetch again
                    // instead of showing a cached list.
                    GroupManager.getInstance().clearSuggestions();
                    ImageLoader.getInstance().clearCache();
                    SessionCache.getInstance().clearPending();
                    AppController.getInstance().openMainMenu(null);
                } else if (cmdType == -105) {
                    GroupManager.getInstance().clearSuggestions();
                    ImageLoader.getInstance().clearCache();
                    friendList.release();
                    SessionCache.getInstance().clearPending();
                    AppController.getInstance().dispatchPending();
                } else if (e.getItem().equals(clearCommand)) {
                    GroupManager.getInstance().clearSuggestions();
                    ImageLoader.getInstance().clearCache();
                    friendList.release();
                    SessionCache.getInstance().clearPending();
                    AppController.getInstance().dispatchPending();
                }
            }
        }
    }

    /**
     * Replaces friends with the request's result and rebuilds the list. Other request types are
     * ignored.
     */
    public final void onLoaded(ApiRequest i) {
        if (i instanceof FriendSuggestRequest) {
            friends = ((FriendSuggestRequest) i).getFriends();
            buildFriendList(friends);
        }
    }

    public final void onError(ApiRequest i) {
    }

    /**
     * Error codes that AppController.showErrorAlert accepts are handled there. Any other code shows an alert
     * with the code and an empty list.
     */
    public final void onCancel(ApiRequest i) {
        if (i instanceof FriendSuggestRequest) {
            int code = i.getErrorCode();
            if (AppController.showErrorAlert(code)) {
                return;
            }

            String message = StringResources.a(94);
            message = new StringBuffer().append(message).append(ByteCodec.describeError(i.getErrorCode())).toString();

            AppController.getAlertHandler().show(StringResources.a(84), message, AlertType.INFO, null);

            // An empty vector, not null, so the list shows the empty placeholder.
            friends = new Vector();
            buildFriendList(friends);
        }
    }

    /**
     * Opens the search for a friend by phone number (screen 20). This screen, its page and the
     * shown suggestions are kept, as for a tapped row, so going back returns here.
     */
    final void openPhoneSearch() {
        ConfigStore bundle = new ConfigStore();
        bundle.setType(13);
        bundle.setLevel(mode);
        bundle.put("PAGE", new Integer(page));
        bundle.setIndex(friendList.getSelectedIndex());
        bundle.setCount(friendList.getScrollOffset());
        PendingQueue.push(bundle);
        GroupManager.getInstance().setSuggestions(friends);
        // The phone-search screen gets a fresh ConfigStore. Unlike a tapped row, no FRIEND entry
        // is stored.
        AppController.getInstance().openFileScreen(new ConfigStore());
    }

    /**
     * These static accessors give package classes the private list and mode.
     */
    static TimedTextField getFriendList(FriendListScreen3 screen) {
        return screen.friendList;
    }

    static int getMode(FriendListScreen3 screen) {
        return screen.mode;
    }
}
