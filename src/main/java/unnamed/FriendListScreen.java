/*
 * Lists nearby users for one of three modes (0, 1, 2) across up to four pages. switchMode empties
 * the list, stores the mode in AppData.nearbyMode and enqueues a request built from location data.
 * onSuccess and onError accept only the reply whose id matches requestId; then applyFilter shows
 * the users of the current mode, minus the current user. Opening a user saves page, selection and
 * scroll in a ConfigStore and caches the list in SessionCache, and a ConfigStore passed to the
 * constructor restores them. The loading flag blocks overlapping requests and filtering while one
 * is in flight.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendListScreen extends EditorHost implements Callback, ActionListener2 {

	/**
	 * actionPerformed matches on these numeric ids, for example -1116 for the next page and -1115
	 * for the previous one.
	 */
	private MenuEntry prevItem = new MenuEntry(StringResources.getString(399), -1115);
	private MenuEntry nextItem = new MenuEntry(StringResources.getString(400), -1116);
    private MenuEntry backItem = new MenuEntry(StringResources.getString(26), -105);
    private MenuEntry refreshItem = new MenuEntry(StringResources.getString(47), -108);
    private MenuEntry modeAItem = new MenuEntry(StringResources.getString(181), -109);
    private MenuEntry modeBItem = new MenuEntry(StringResources.getString(182), -110);
    private MenuEntry modeCItem = new MenuEntry(StringResources.getString(245), -111);
	private MenuEntry homeItem = new MenuEntry(StringResources.getString(260), -112);
    /**
     * Entry with an empty label and no id, appended last to every command list.
     */
    private MenuEntry blankItem = new MenuEntry("");

	private ListView pageView;
	private SelectionList friendsModel;
	private DefaultItemRenderer layout;

    /**
     * Id of the only request whose reply is handled; -1 after a reset, so replies to abandoned
     * requests are ignored.
     */
    private int requestId = -1;

	private Vector friends;
	/**
	 * Set by switchMode until a matching reply arrives; while it is set, switchMode and
	 * applyFilter return at once.
	 */
	private boolean loading;
	/**
	 * Page number starting at 1 and kept between 1 and 4; it is sent with each request and saved
	 * when a user is opened.
	 */
	private int page = 1;
	private boolean initialized;

	private StatusBar statusBar;

	/**
	 * Maps each mode 0, 1 and 2 to its display title; a stored mode missing from this map is
	 * replaced below.
	 */
	private LongHashMap settings = new LongHashMap();

	/**
	 * Set at the end of construction so that only the first onShow decides whether to load.
	 */
	private boolean pendingInit = false;

    protected final void onHide() {
        super.onHide();
        AppContext.getInstance().post(new ScreenHiddenTask(this));
    }

	/**
	 * Creates new instance.
	 */
	public FriendListScreen(ConfigStore args) {
		super(StringResources.getString(102));

        // notify engine

		setLayout(new BorderLayout());
		setFocusable(true);

		// create template
        CropBase centerPanel = new CropBase(new BorderLayout());

        centerPanel.setScrollable(false);

        add("Center", centerPanel);

		// create list
		friendsModel = new SelectionList();
        pageView = new ListView();

        layout = new DefaultItemRenderer();
        layout.setContent(pageView);

        pageView.setRenderer(layout);

		// configure view
        pageView.setModel(friendsModel);
        setFocusable(true);
        pageView.setFocusable(true);
		pageView.setListener(this);

        // configure user input
        pageView.setListener(this);

        // create pageView settings
        settings.put(0L, StringResources.getString(518));
        settings.put(1L, StringResources.getString(519));
        settings.put(2L, StringResources.getString(245));

        // fall back to the default mode
        if (!settings.containsKey(AppData.nearbyMode)) {
            // An unknown stored mode is derived from defaultMode: 0 becomes 1, 1 becomes 0, and
            // any other or unparsable value becomes 2. For example, "0" gives mode 1.
            try {
                int def = Integer.parseInt(AppData.defaultMode);

				if (def == 0 || def == 1) {
					AppData.nearbyMode = (byte)(1 - def);
				} else {
					AppData.nearbyMode = 2;
				}
            } catch (Exception e) {
				AppData.nearbyMode = 2;
			}
        }

        // create header panel
        CropBase topPanel = new CropBase(new BoxLayout(2));

		// create refresh button
		ActionButton refreshButton = new ActionButton(refreshItem);
        UiLayout.applyFont(refreshButton, Resources.smallFont);
        UiLayout.styleButton(refreshButton);

		topPanel.append(refreshButton);

		// The status bar starts with the title of the current mode.
		statusBar = new StatusBar(this, (String)settings.get(AppData.nearbyMode));
		topPanel.append(statusBar);

		centerPanel.add("North", topPanel);
		centerPanel.add("Center", pageView);

        // update commands
        updateCommands();

		setCommandListener(this);

		// clear flags
		loading = false;

        // load friends
		SessionCache profile = SessionCache.getInstance();

		// Reuses a list cached in SessionCache instead of fetching it. Filtering first matters
		// because applyFilter resets selection and scroll when the row count changes, so the
		// restored values are applied after it.
		if (profile.getFriends() != null) {
			friends = profile.getFriends();
			applyFilter();

			if (args != null) {
				pageView.setSelectedIndex(args.getSelection());
				pageView.setScrollOffset(args.getScroll());

				Integer pageNo = (Integer)args.get("PAGE");

				// Prev and next entries depend on the page, so the commands are rebuilt after
				// restoring it.
				if (pageNo != null) {
					page = pageNo.intValue();
					updateCommands();
				}
			}
		} else {
			friends = new Vector();
		}

		// set initialized flag
		initialized = true;

		getStyle().setBackgroundColor(3094848);

		// The first onShow consumes this flag.
		pendingInit = true;
	}

	/**
	 * Updates commands.
	 */
	private void updateCommands() {
		// Rebuilds the menu: home, prev only above page 1, next only below page 4, the two modes
		// other than the current one, then back and blank. Example: mode 1 on page 1 gives home,
		// next, modeA, modeC, back, blank.
		Vector commands = new Vector();

		commands.addElement(homeItem);

        if (page > 1) {
            commands.addElement(prevItem);
        }

        if (page < 4) {
            commands.addElement(nextItem);
        }

		// add mode commands
		switch (AppData.nearbyMode) {
            case 0:
				commands.addElement(modeBItem);
                commands.addElement(modeCItem);
				break;

            case 1:
                commands.addElement(modeAItem);
                commands.addElement(modeCItem);
                break;

            case 2:
                commands.addElement(modeBItem);
				commands.addElement(modeAItem);
                break;

            default:
                break;
		}

        commands.addElement(backItem);
        commands.addElement(blankItem);

		getMenu().setCommands(commands);
	}

	/**
	 * Shows error message in the list.
	 */
	private void showError(String message) {
		pageView.showMessage(message, Resources.getIcon("11"));
		pageView.refresh();
	}

    protected final void onShow() {
        super.onShow();

		// Runs once; with no cached list it loads at once when autoLoad is on, otherwise it asks
		// with tag -113.
		if (pendingInit) {
			pendingInit = false;

			SessionCache profile = SessionCache.getInstance();

			// start refresh if friend list is empty
			if (profile.getFriends() == null) {
				if (AppData.autoLoad) {
					switchMode(AppData.nearbyMode);
					return;
				}

				askQuestion(StringResources.getString(176), StringResources.getString(284), -113);
			}
		}
    }

	/**
	 * Switches pageView mode.
	 */
	private void switchMode(int mode) {

		// check flag
		if (loading) {
			// Keeps one request in flight. The flag is cleared by an 800 reply carrying a parser,
			// by an 800 or 802 error, or by the no-location branch below.
			return;
		}
		loading = true;

        // start progress indicator

		// clear contact list
        friends.removeAllElements();
        // Empties the model and the view before the request so rows of the old mode or page are
        // not shown.
        friendsModel.setItems(friends);

		pageView.setDirty(true);
		pageView.setItems(friends);
		pageView.reset();

        // set new pageView mode
		AppData.nearbyMode = (byte)mode;

		statusBar.setActive(true);

		// The status text is updated only for a mode that has a title.
		String text = (String)settings.get(AppData.nearbyMode);

		if (text != null) {
			statusBar.setText("  " + text);
		}

		statusBar.refresh();

		updateCommands();

		byte[] locationData = LocationInfo.getLocationData(page == 1 ? true : false, false);

        if (locationData != null) {
            Packet request;

			this.pageView.setLoadingText(StringResources.getString(289));

			// send request
			request = Packet.createRaw(locationData, page, 50, AppData.nearbyMode, this);

			// save request id
			requestId = request.getId();

			// The reply reaches onSuccess or onError, which compare it with the id saved just
			// above.
			TaskQueue.getInstance().enqueue(request);
		} else {
            // With no location data no reply will come, so the flag is cleared here and an error
            // is shown in the list.
            loading = false;
            showError(StringResources.getString(300));
        }
    }

	/**
	 * Applies filter and displays friends.
	 */
	public final void applyFilter() {
		// Skipped while a request is in flight; the reply handlers clear loading before calling
		// it.
		if (loading) {
			return;
		}

		if (friends == null) {
			friends = new Vector();
		}

		layout.setContent(pageView);
		pageView.setRenderer(layout);

		// Row count before filtering; a different count afterwards resets scroll and selection to
		// the top.
		int selection = friendsModel.getCount();

		Vector result = new Vector();
		UserInfo profile = null;

		for (int i = 0; i < friends.size(); i++) {
			profile = (UserInfo)friends.elementAt(i);

            // check user id param for nullity
            if (profile == null) {
                continue;
            }

            // exclude self user ID from list
            if (profile.getId() == AppData.currentUserId) {
                continue;
            }

			// Mode 2 keeps every user; modes 0 and 1 keep users whose category equals the mode.
			if (AppData.nearbyMode == 2 || AppData.nearbyMode == profile.getCategory()) {
				result.addElement(profile);
			}
		}

		friendsModel.setItems(result);

		if (result.isEmpty()) {
			// initialized is still false during the constructor's call, so that call shows the
			// other message.
			if (initialized) {
				showError(StringResources.getString(230));
			} else {
				showError(StringResources.getString(300));
			}
		}

		pageView.setDirty(true);

		if (selection != friendsModel.getCount()) {
			pageView.setScrollOffset(0);
			pageView.setSelectedIndex(0);
		}
	}

	/**
	 * Resets session.
	 */
	private void resetSession() {
		// clear caches

        // reset request id
        requestId = -1;

        // Clears requestId first, so a reply that arrives after leaving is ignored.
        AppController.getInstance().goBack();
	}

    public final void actionPerformed(UiEvent event) {
        if (event.getSource() instanceof ListView) {
            // Reacts only when an item is selected; a user whose id is 0 gets an error alert
            // instead.
            UserInfo profile = (UserInfo)pageView.getSelectedItem();
            ConfigStore args;

			if (profile == null) { // swallow event
				return;
			}

            if (profile.getId() != 0L) {
                args = new ConfigStore();

                // Saves this screen's state on PendingQueue and caches the friends, which a later
                // constructor reuses without sending a request.
                args.setScreenId(18);
                args.put("FRIEND", profile);
				args.put("PAGE", new Integer(page));
                args.setSelection(pageView.getSelectedIndex());
                args.setScroll(pageView.getScrollOffset());
				PendingQueue.push(args);

                // store friends
                SessionCache.getInstance().setFriends(friends);

                // reset request id
                requestId = -1;

                ConfigStore loadingArgs = new ConfigStore();

                loadingArgs.setActionId(173);
                Friend friend = new Friend();
                // The chat target is built from getUserId, not from the getId value checked above.
                friend.setId(profile.getUserId());
                friend.setName(profile.getDisplayName());
                loadingArgs.put("FRIEND", friend);

                AppController.getInstance().openGroupChatScreen(loadingArgs);
            } else { // show alert if user id is missing
				AppController.getAlertHandler().showAlert(StringResources.getString(84), StringResources.getString(174), AlertType.ERROR, null);
            }
        } else if (event.getSource() instanceof MenuEntry) {
			int id = event.getCommand().getId();

			// back
			if (id == -105 || event.getCommand().equals(backItem)) {
				// clear profile
				SessionCache.getInstance().clearFriends();

				// reset session
				pageView.release();
				resetSession();
			} else if (id == -108) { // refresh
				// Refresh only asks; the confirm listener receives tag -108.
				askQuestion(StringResources.getString(47), StringResources.getString(178), -108);
			} else if (id == -109) { // mode 0
				// Choosing a mode resets to page 1. The same mode only refilters the current list,
				// while another mode fetches again.
				page = 1;

                if (AppData.nearbyMode != 0) {
					switchMode(0);
				} else {
					applyFilter();
				}
			} else if (id == -110) { // mode 1
				page = 1;

                if (AppData.nearbyMode != 1) {
					switchMode(1);
				} else {
					applyFilter();
				}
			} else if (id == -111) { // mode 2
				page = 1;

                if (AppData.nearbyMode != 2) {
					switchMode(2);
				} else {
					applyFilter();
				}
			} else if (id == -112) { // reload this mode
				// Home reloads the current mode from page 1.
				page = 1;

				switchMode(AppData.nearbyMode);
            } else if (id == -1116) {
                changePage(true);
            } else if (id == -1115) {
                changePage(false);
            }
        }
    }

    private void changePage(boolean forward) {
        if (forward) {
            // The page stays within 1 to 4; at either end it is unchanged, but the mode is still
            // reloaded.
            if (page < 4) {
                page++;
            }
        } else {
            if (page > 1) {
                page--;
            }
        }

        switchMode(AppData.nearbyMode);
    }

    private void askQuestion(String title, String message, int tag) {
        // RefreshConfirmListener receives this screen and the tag given here.
        AppController.getAlertHandler().showConfirm(title, message, tag, new RefreshConfirmListener(this));
	}

    public final void startSync() {
        Packet request;

        // Shows a progress dialog, then enqueues an empty packet built with 112 and saves its id.
        // Exceptions raised here are ignored.
        try {
            // show progress bar
            AppController.getAlertHandler().showProgress(StringResources.getString(201), StringResources.getString(204), 0, new SyncProgressListener(this));

            // send request
			request = Packet.createEmpty(null, 112, this);

            // save request reference
            requestId = request.getId();

            TaskQueue.getInstance().enqueue(request);
        } catch (Exception e) {}
    }

    /**
     * Returns cmd list.
     */
    public final MenuBar getCommandList() {
		return getMenu();
    }

    public final void onSuccess(PacketReader v) {
        int code = v.getType();

		// check request id
        if (requestId != v.getRequestId()) {
            return;
        }

        switch (code) {
        case 800: {
               // An 800 reply replaces the friends with the parsed users, clears loading and
               // refilters; without a payload nothing changes.
               UserListParser parser = (UserListParser)v.getPayload();

                // parse contact list
                if (parser != null) {
					friends = parser.getUsers();

					// clear flag
					loading = false;

                    applyFilter();
                }

                break;
            }

			case 802:
            {
                // An 802 reply closes the progress dialog, clears the cached friends and leaves
                // the screen.
                AppController.getAlertHandler().dismiss();
                // clear profile
                SessionCache.getInstance().clearFriends();

                // reset session
                resetSession();
            }

            break;

            default:
                break;
        }
    }

    public final void onError(PacketReader v) {
        int code = v.getErrorCode();
        int request = v.getType();

		// check request id
        if (requestId != v.getRequestId()) {
            return;
        }

        switch (request) {
			// An 802 error also closes the progress dialog, then shares the 800 handling: clear
			// loading, show the error text and refilter the current list.
			case 802:
				AppController.getAlertHandler().dismiss();
			// falls through
            case 800:
            {
                // clear flag
                loading = false;

                // show alert
                AppController.getAlertHandler().showAlert(StringResources.getString(84), StringResources.getString(94) + ByteCodec.describeError(code), AlertType.INFO, null);

				applyFilter();
            }

            break;

            default:
                break;
        }
    }

    static void dismissDialog(FriendListScreen screen) {
        AppController.getAlertHandler().dismiss();
    }

    /**
     * Sets requestId to -1 whatever value is passed and returns -1, so any outstanding reply is
     * dropped.
     */
    static int resetRequestId(FriendListScreen screen, int value) {
        screen.requestId = -1;
        return -1;
    }

    static void reload(FriendListScreen screen, int mode) {
        screen.switchMode(mode);
    }

    static void endSession(FriendListScreen screen) {
        screen.resetSession();
    }
}
