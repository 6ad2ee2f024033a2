package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Screen of suggested friends. It shows the cached list from GroupManager when one exists, and
 * otherwise requests pages of 50 from the server. It also receives the results of those requests.
 */
public final class FriendListScreen3 extends EditorHost implements ActionListener2,
        RequestListener {

    /**
     * One-based page number, cycling 1 to 4. It is saved under "PAGE" so a rebuilt screen asks for
     * the same page.
     */
    private int page = 1;
    private Command4 backCommand = new Command4(StringResources.a(162), -103);
    private Command4 clearCommand = new Command4(StringResources.a(26), -105);
    private Command4 actionCommand;
    private TimedTextField friendList;
    private SelectionList friendAdapter;
    private MessageItem pageBar;
    /**
     * Mode 117 gets back and action commands and no header. Any other mode gets clear and action
     * commands plus the add-by-phone header.
     */
    private int mode = 117;
    Vector friends;
    private boolean showRemoveAll = true;
    private int totalCount = 0;
    private int pageIndex = 0;
    ActionButton addButton;
    Image2 headerImage;
    /**
     * Gates D() so the first-show work runs once; D() clears it.
     */
    private boolean initialized = true;

    public FriendListScreen3(Bundle bundle) {
        super(StringResources.a(4));
        r(false);
        a(new HelpPanel());
        l(true);
        e(false);

        CropBase detailsPane = new CropBase(new HelpPanel());
        detailsPane.e(false);
        detailsPane.d(false);
        detailsPane.c(false);
        a((Object) "Center", (Component) detailsPane);

        friendAdapter = new SelectionList();

        friendList = new FriendListView(this);
        pageBar = new MessageItem((byte) 0);
        pageBar.g(friendList);
        pageBar.q(true);
        friendList.a((Clickable) pageBar);

        friendList.a(friendAdapter);
        friendList.l(AppContext.a().b_2());
        friendList.r(true);
        friendList.q(false);
        friendList.e(false);
        friendList.a((ActionListener2) this);

        friendList.t(false);
        mode = bundle.b();
        Vector cmds = new Vector();
        // Saved position is restored here. updateCommands applies pageIndex and totalCount to the
        // list unless pageIndex ends up -1.
        if (bundle != null) {
            totalCount = bundle.d();
            pageIndex = bundle.c();

            Integer intPage;
            if ((intPage = (Integer) bundle.a("PAGE")) != null) {
                page = intPage.intValue();
            }

            Boolean showAll;
            if ((showAll = (Boolean) bundle.a("SHOW_REMOVE_ALL")) != null) {
                showRemoveAll = showAll.booleanValue();
            } else {
                showRemoveAll = false;
            }
        }
        a((ActionListener2) this);

        // When AppData.a is set the action command has an empty label, and updateCommands never
        // relabels it.
        if (!AppData.a) {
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
        a_31().a(cmds);
        detailsPane.a((Object) "Center", (Component) friendList);
        // The header exists only outside mode 117. In mode 117 addButton stays null, which
        // updateCommands and FriendListView both check.
        if (mode != 117) {
            detailsPane = new CropBase(new HelpPanel());
            headerImage = Resources.b("133");
            addButton = new GaugeDialogItem(this, " Thêm bằng SĐT");
            addButton.a(Resources.b("120"));
            addButton.f(50);
            addButton.h(50);
            addButton.a_10().b(0, 0, 0, 0);
            addButton.a_10().e(3355443);
            addButton.a_10().a((Background) null);
            addButton.a_10().g(0);
            addButton.a_10().a(Resources.d);
            addButton.d_4().b(0, 0, 0, 0);
            addButton.d_4().e(3355443);
            addButton.d_4().a((Background) null);
            addButton.d_4().a(13358824);
            addButton.d_4().g(255);
            addButton.d_4().a(Resources.d);
            addButton.a(addButton.d_4());
            LogoutHandler clickHandler = new LogoutHandler(this);
            addButton.a(clickHandler);
            detailsPane.a((Object) "Center", (Component) addButton);
            LabelItem addFriend = new LabelItem("  Bạn có thể quen");
            addFriend.a_10().a(Resources.a_2);
            addFriend.a_10().a((byte) 6);
            addFriend.a_10().c(15395562);
            addFriend.a_10().d(14277081);
            addFriend.a_10().e(8421504);
            addFriend.a_10().g(100);
            addFriend.a_10().b(0, 0, 0, 0);
            detailsPane.a_10().b(0, 0, 0, 0);
            detailsPane.a((Object) "South", (Component) addFriend);
            a((Object) "North", (Component) detailsPane);
        }
        // A cached list is shown at once. Otherwise friends stays null and D() fetches from the
        // server.
        if ((GroupManager.a().a_13()) != null) {
            friends = (GroupManager.a().a_13());
            buildFriendList(friends);
        } else {
            friends = null;
        }
        a_10().a(15000804);
        initialized = true;
    }

    private void requestSuggestions() {
        friendList.b(StringResources.a(201));
        FriendSuggestRequest req = new FriendSuggestRequest(AppData.a_5, false, page, 50, this);
        RequestQueue.getInstance().enqueue(req);
    }

    /**
     * First-show work. With no cached list it requests a page; when showRemoveAll is set it also
     * sets AppData.w_2 and calls GroupManager n() and e(true).
     */
    public final void D() {
        if (initialized) {
            initialized = false;
            if (friends == null) {
                if (showRemoveAll) {
                    AppData.w_2 = true;
                    requestSuggestions();
                    GroupManager.a().n();
                    GroupManager.a().e(true);
                } else {
                    requestSuggestions();
                }
            } else {
                buildFriendList(friends);
            }
            updateCommands();
        }
    }

    /**
     * Keeps non-null entries whose id is not the current user's (AppData.a_5) and not matched by
     * GroupManager.c_5. An empty result shows a placeholder and leaves the adapter contents as
     * they were.
     */
    private void buildFriendList(Vector friends) {
        pageBar.g(friendList);
        pageBar.q(true);
        friendList.a((Clickable) pageBar);
        Vector ftmp = new Vector();
        for (int i = 0; i < friends.size(); i++) {
            ChatThread fr;
            if ((fr = (ChatThread) friends.elementAt(i)) != null) {
                if (!GroupManager.a().c_5(fr.a()) && fr.a() != AppData.a_5) {
                    ftmp.addElement(fr);
                }
            }
        }
        if (ftmp.isEmpty()) {
            friendList.c(StringResources.a(167), Resources.a_2("11"));
        } else {
            friendAdapter.a(ftmp);
        }
        updateCommands();
    }

    /**
     * An empty adapter forces pageIndex to -1. That skips restoring the scroll position and,
     * outside mode 117, moves focus to addButton.
     */
    private void updateCommands() {
        if (friendAdapter.a() == 0) {
            pageIndex = -1;
        }

        if (mode == 117) {
            if (!AppData.a) {
                if (friendAdapter.a() == 0) {
                    a_31().a("", actionCommand);
                } else {
                    a_31().a(StringResources.a(231), actionCommand);
                }
            }
        } else {
            if (pageIndex == -1) {
                if (addButton != null) {
                    addButton.k(true);
                    addButton.a__3();
                }
            }
        }
        if (pageIndex != -1) {
            friendList.o(pageIndex);
            friendList.p(totalCount);
        }
    }

    public final void a(UiEvent e) {
        if (e.a() instanceof TimedTextField) {
            ChatThread friend;
            if ((friend = (ChatThread) friendList.a_19()) != null) {
                // Id -113 is the "more" entry: it clears the list and requests the next page, with
                // page 4 wrapping to 1.
                if (friend.a() == -113L) {
                    AppData.b();
                    friendList.H();
                    friendAdapter.a(new Vector());
                    friendList.b(true);
                    friendList.E();
                    // pages cycle back to the first one after the fourth
                    if (page < 4) {
                        page++;
                    } else {
                        page = 1;
                    }
                    requestSuggestions();
                } else {
                    // Entries with id 0 cannot be opened and get an error alert instead.
                    if (friend.a() != 0L) {
                        Bundle bundle;
                        (bundle = new Bundle()).a(13);
                        bundle.b(mode);
                        bundle.a("PAGE", new Integer(page));
                        bundle.a("FRIEND", friend);
                        // first visible index
                        bundle.c(friendList.b_9());
                        bundle.d(friendList.q_2());
                        MessageStore.a(bundle);
                        GroupManager.a().b(friends);
                        Bundle b;
                        (b = new Bundle()).b(173);
                        b.a("FRIEND", friend);
                        AppController.a_2().G(b);
                    } else {

                        AppController.a_3().a(StringResources.a(84), StringResources.a(174), AlertType.ERROR, null);
                    }
                }

            }
        } else {
            if (e.a() instanceof MenuEntry) {
                int cmdType;
                // Both -103 and -105 clear group, AppData and session state before leaving; only
                // the destination differs.
                if ((cmdType = e.a_2().a()) == -103) {

                    GroupManager.a().p();
                    AppData.b();
                    SessionManager.a().h();
                    AppController.a_2().C(null);
                } else if (cmdType == -105) {
                    GroupManager.a().p();
                    AppData.b();
                    friendList.w();
                    SessionManager.a().h();
                    AppController.a_2().o();
                } else if (e.a_2().equals(clearCommand)) {
                    GroupManager.a().p();
                    AppData.b();
                    friendList.w();
                    SessionManager.a().h();
                    AppController.a_2().o();
                }
            }
        }
    }

    public final void onLoaded(ApiRequest i) {
        if (i instanceof FriendSuggestRequest) {
            friends = ((FriendSuggestRequest) i).a_5();
            buildFriendList(friends);
        }
    }

    public final void onError(ApiRequest i) {
    }

    /**
     * Error codes that AppController.a accepts are handled there. Any other code shows an alert
     * with the code and an empty list.
     */
    public final void onCancel(ApiRequest i) {
        if (i instanceof FriendSuggestRequest) {
            int code = i.getErrorCode();
            if (AppController.a(code)) {
                return;
            }

            String message = StringResources.a(94);
            message = new StringBuffer().append(message).append(ByteCodec.describeError(i.getErrorCode())).toString();

            AppController.a_3().a(StringResources.a(84), message, AlertType.INFO, null);

            friends = new Vector();
            buildFriendList(friends);
        }
    }

    /**
     * Package accessors for the helper classes built around this screen.
     */
    static TimedTextField getFriendList(FriendListScreen3 screen) {
        return screen.friendList;
    }

    static int getMode(FriendListScreen3 screen) {
        return screen.mode;
    }
}
