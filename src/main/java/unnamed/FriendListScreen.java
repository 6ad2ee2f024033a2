package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Shows the friend list filtered by the current mode, in pages 1 to 4. Only the reply whose id
 * matches requestId is handled.
 */
public final class FriendListScreen extends BaseScreen implements NavigationListener, FeedListener {

	private CommandItem prevItem = new CommandItem(StringResources.getString(399), -1115);
	private CommandItem nextItem = new CommandItem(StringResources.getString(400), -1116);
    private CommandItem backItem = new CommandItem(StringResources.getString(26), -105);
    private CommandItem refreshItem = new CommandItem(StringResources.getString(47), -108);
    private CommandItem modeAItem = new CommandItem(StringResources.getString(181), -109);
    private CommandItem modeBItem = new CommandItem(StringResources.getString(182), -110);
    private CommandItem modeCItem = new CommandItem(StringResources.getString(245), -111);
	private CommandItem homeItem = new CommandItem(StringResources.getString(260), -112);
    private CommandItem blankItem = new CommandItem("");

	private FeedListView pageView;
	private FeedListModel friendsModel;
	private DefaultItemRenderer layout;

    /**
     * -1 means no reply is awaited. Any reply whose id differs is ignored.
     */
    private int requestId = -1;

	private Vector friends;
	private boolean loading;
	/**
	 * Kept within 1..4 by changePage. updateCommands offers prev and next only inside that range.
	 */
	private int page = 1;
	private boolean initialized;

	private StatusBar statusBar;

	private SlotSet settings = new SlotSet();

	/**
	 * Defers the first auto-load or question to showNotify, so it runs once, after the screen is
	 * shown.
	 */
	private boolean pendingInit = false;

    protected final void hideNotify() {
        super.hideNotify();
        Engine.getInstance().schedule(new ScreenHiddenTask(this));
    }

	/**
	 * Creates new instance.
	 */
	public FriendListScreen(ScreenArguments args) {
		super(StringResources.getString(102));

        // notify engine
        Engine.getInstance().setStatusText(StringResources.getString(102));

		setScrollbarVisible(false);
		setLayout(new BorderLayout());
		setFocusable(true);
		setBorderVisible(false);

		// create template
        Widget centerPanel = new Widget(new BorderLayout());

        centerPanel.setBorderVisible(false);
        centerPanel.setHorizontalScroll(false);
        centerPanel.setVerticalScroll(false);

        add("Center", centerPanel);

		// create list
		friendsModel = new FeedListModel();
        pageView = new FeedListView();

        layout = new DefaultItemRenderer();
        layout.setContent(pageView);

        pageView.setRenderer(layout);

		// configure view
        pageView.setModel(friendsModel);
        setFocusable(true);
        setBorderVisible(false);
        pageView.setFocusable(true);
		pageView.setListener(this);

        // configure user input
        pageView.setScrollbarVisible(true);
        pageView.setWrapAround(false);
        pageView.setBorderVisible(false);
        pageView.setListener(this);

        // create pageView settings
        settings.put(0L, StringResources.getString(518));
        settings.put(1L, StringResources.getString(519));
        settings.put(2L, StringResources.getString(245));

        // fall back to the default mode
        if (!settings.contains(AppConfig2.mode)) {
            try {
                int def = Integer.parseInt(AppConfig2.defaultMode);

				if (def == 0 || def == 1) {
					AppConfig2.mode = (byte)(1 - def);
				} else {
					AppConfig2.mode = 2;
				}
            } catch (Exception e) {
				AppConfig2.mode = 2;
			}
        }

        // create header panel
        Widget topPanel = new Widget(new Gap(2));

		// create refresh button
		CommandButton refreshButton = new CommandButton(refreshItem);
        Application.applyFont(refreshButton, Icons.smallFont);
        Application.applyStyle(refreshButton);

		topPanel.append(refreshButton);

		statusBar = new StatusBar(this, (String)settings.get(AppConfig2.mode));
		topPanel.append(statusBar);

		centerPanel.add("North", topPanel);
		centerPanel.add("Center", pageView);

        // update commands
        updateCommands();

		setCommandListener(this);

		// clear flags
		loading = false;

        // load friends
		ContactManager profile = ContactManager.getInstance();

		// Cached friends are shown without a request. Selection, scroll and page are restored only
		// in this branch.
		if (profile.getFriends() != null) {
			friends = profile.getFriends();
			// Runs before initialized is set, so an empty cached list shows message 300 rather
			// than 230.
			applyFilter();

			if (args != null) {
				pageView.setSelectedIndex(args.getSelection());
				pageView.setScrollOffset(args.getScroll());

				Integer pageNo = (Integer)args.get("PAGE");

				if (pageNo != null) {
					page = pageNo.intValue();
				}
			}
		} else {
			friends = new Vector();
		}

		// set initialized flag
		initialized = true;

		getStyle().setBackgroundColor(3094848);

		pendingInit = true;
	}

	/**
	 * Updates commands.
	 */
	private void updateCommands() {
		// Home comes first and back and blank come last. Each mode offers commands for the two
		// other modes.
		Vector commands = new Vector();

		commands.addElement(homeItem);

        if (page > 1) {
            commands.addElement(prevItem);
        }

        if (page < 4) {
            commands.addElement(nextItem);
        }

		// add mode commands
		switch (AppConfig2.mode) {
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

		NavigationHistory.getInstance().setCommands(commands);
	}

	/**
	 * Shows error message in the list.
	 */
	private void showError(String message) {
		pageView.showMessage(message, Icons.getIcon("11"));
		pageView.refresh();
	}

    public final void showNotify() {
        super.showNotify();

		// Cleared first, so later showNotify calls never repeat the load or the question.
		if (pendingInit) {
			pendingInit = false;

			ContactManager profile = ContactManager.getInstance();

			// start refresh if friend list is empty
			if (profile.getFriends() == null) {
				// With autoLoad the current mode loads at once. Otherwise the user is asked, with
				// tag -113.
				if (AppConfig2.autoLoad) {
					switchMode(AppConfig2.mode);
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
		AppConfig2.reset();

		// check flag
		if (loading) {
			return;
		}
		loading = true;

        // start progress indicator
		this.pageView.startProgress();

		// clear contact list
        friends.removeAllElements();
        friendsModel.setItems(friends);

		pageView.setDirty(true);
		pageView.setItems(friends);
		pageView.reset();

        // set new pageView mode
		AppConfig2.mode = (byte)mode;

		statusBar.setActive(true);

		String text = (String)settings.get(AppConfig2.mode);

		if (text != null) {
			statusBar.setText("  " + text);
		}

		statusBar.refresh();

		updateCommands();

		// The first flag is true only for page 1.
		byte[] locationData = LocationInfo.getLocationData(page == 1 ? true : false, false);

        if (locationData != null) {
            FeedLoadRequest request;

			this.pageView.setLoadingText(StringResources.getString(289));

			// send request
			request = FeedLoadRequest.createPageRequest(locationData, page, 50, AppConfig2.mode, this);

			// save request id
			requestId = request.getId();

			RequestQueue.getInstance().enqueue(request);
		} else {
            // Without location data no request is sent.
            showError(StringResources.getString(300));
        }
    }

	/**
	 * Applies filter and displays friends.
	 */
	public final void applyFilter() {
		// Does nothing while loading, so a half-cleared list is not redrawn.
		if (loading) {
			return;
		}

		if (friends == null) {
			friends = new Vector();
		}

		layout.setContent(pageView);
		pageView.setRenderer(layout);

		// Count before filtering. If it changes, selection and scroll go back to the top so the
		// index cannot point past the end.
		int selection = friendsModel.getCount();

		Vector result = new Vector();
		ContactInfo profile = null;

		for (int i = 0; i < friends.size(); i++) {
			profile = (ContactInfo)friends.elementAt(i);

            // check user id param for nullity
            if (profile == null) {
                continue;
            }

            // exclude self user ID from list
            if (profile.getId() == AppConfig2.selfId) {
                continue;
            }

			// Mode 2 shows every category. Modes 0 and 1 show only friends whose category equals
			// the mode.
			if (AppConfig2.mode == 2 || AppConfig2.mode == profile.getCategory()) {
				result.addElement(profile);
			}
		}

		friendsModel.setItems(result);

		if (result.isEmpty()) {
			// Message 230 after construction, 300 during it.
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
		TagFilter.getInstance().clear();
		AppConfig2.reset();

        // reset request id
        requestId = -1;

        DialogManager2.getNavigator().back();
	}

    public final void handleEvent(Event event) {
        if (event.getSource() instanceof FeedListView) {
            ContactInfo profile = (ContactInfo)pageView.getSelectedItem();
            ScreenArguments args;

			if (profile == null) { // swallow event
				return;
			}

            // An id of 0 means the friend cannot be opened. An alert is shown instead.
            if (profile.getId() != 0L) {
                args = new ScreenArguments();

                args.setScreenId(18);
                args.put("FRIEND", profile);
				args.put("PAGE", new Integer(page));
                args.setSelection(pageView.getSelectedIndex());
                args.setScroll(pageView.scrollOffset);
				// Saves page, selection and scroll, which the constructor restores when the screen
				// is rebuilt.
				SessionCleaner.saveState(args);

                // store friends
                ContactManager.getInstance().setFriends(friends);

                // reset request id
                requestId = -1;

                ScreenArguments loadingArgs = new ScreenArguments();

                loadingArgs.setActionId(173);
                loadingArgs.put("FRIEND", profile);

                DialogManager2.getNavigator().show(loadingArgs);
            } else { // show alert if user id is missing
				DialogManager2.getDialogs().showAlert(StringResources.getString(84), StringResources.getString(174), AlertType.ERROR, null);
            }
        } else if (event.getSource() instanceof SoftKeyBar) {
			int id = event.getCommand().getId();

			// back
			if (id == -105 || event.getCommand().equals(backItem)) {
				// clear profile
				ContactManager.getInstance().clear();

				// reset session
				pageView.release();
				resetSession();
			} else if (id == -108) { // refresh
				askQuestion(StringResources.getString(47), StringResources.getString(178), -108);
			} else if (id == -109) { // mode 0
				// Choosing a mode always restarts at page 1. Choosing the current mode only
				// refilters locally, without a request.
				page = 1;

                if (AppConfig2.mode != 0) {
					switchMode(0);
				} else {
					applyFilter();
				}
			} else if (id == -110) { // mode 1
				page = 1;

                if (AppConfig2.mode != 1) {
					switchMode(1);
				} else {
					applyFilter();
				}
			} else if (id == -111) { // mode 2
				page = 1;

                if (AppConfig2.mode != 2) {
					switchMode(2);
				} else {
					applyFilter();
				}
			} else if (id == -112) { // reload this mode
				// Home reloads the current mode from page 1.
				page = 1;

				switchMode(AppConfig2.mode);
            } else if (id == -1116) {
                changePage(true);
            } else if (id == -1115) {
                changePage(false);
            }
        }
    }

    /**
     * Clamps page to 1..4. It reloads even when the page did not change.
     */
    private void changePage(boolean forward) {
        if (forward) {
            if (page < 4) {
                page++;
            }
        } else {
            if (page > 1) {
                page--;
            }
        }

        switchMode(AppConfig2.mode);
    }

    private void askQuestion(String title, String message, int tag) {
        DialogManager2.getDialogs().showQuestion(title, message, tag, new RefreshConfirmListener(this));
	}

    /**
     * Shows a progress dialog. A reply of type 802 dismisses it and leaves the screen.
     */
    public final void startSync() {
        FeedLoadRequest request;

        try {
            // show progress bar
            DialogManager2.getDialogs().showProgress(StringResources.getString(201), StringResources.getString(204), 0, new SyncProgressListener(this));

            // send request
			request = FeedLoadRequest.createRequest(null, 112, this);

            // save request reference
            requestId = request.getId();

            RequestQueue.getInstance().enqueue(request);
        } catch (Exception e) {}
    }

    /**
     * Returns cmd list.
     */
    public final Navigable getCommandList() {
		return NavigationHistory.getInstance();
    }

    public final void requestCompleted(PacketReader v) {
        int code = v.getType();

		// check request id
        if (requestId != v.getRequestId()) {
            return;
        }

        // 800 carries the friend list. 802 ends the sync.
        switch (code) {
        case 800: {
               UserListParser parser = (UserListParser)v.getResult();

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
                DialogManager2.getDialogs().dismiss();
                // clear profile
                ContactManager.getInstance().clear();

                // reset session
                resetSession();
            }

            break;

            default:
                break;
        }
    }

    public final void requestFailed(PacketReader v) {
        int code = v.getErrorCode();
        int request = v.getType();

		// check request id
        if (requestId != v.getRequestId()) {
            return;
        }

        // A failed sync closes its progress dialog, then is handled like a failed list load.
        switch (request) {
			case 802:
				DialogManager2.getDialogs().dismiss();
			// falls through
            case 800:
            {
                // clear flag
                loading = false;

                // show alert
                DialogManager2.getDialogs().showAlert(StringResources.getString(84), StringResources.getString(94) + ErrorCodes.describe(code), AlertType.INFO, null);

				// Redisplays whatever friends are still held.
				applyFilter();
            }

            break;

            default:
                break;
        }
    }

    /**
     * Static helpers let the listener classes reach private members.
     */
    static void dismissDialog(FriendListScreen screen) {
        DialogManager2.getDialogs().dismiss();
    }

    /**
     * Always sets -1 and returns -1, whatever value is passed.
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
