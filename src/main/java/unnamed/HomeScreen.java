/*
 * Builds a tabbed home screen with tab ids 103, 104 and 105, and showTab rebuilds a panel for
 * each: an avatar, name, status field and post-photo button; four setting toggles; or a list of
 * menu entries. The constructor reads an optional ConfigStore for the starting tab and flags, and
 * asks for user info when it is not loaded yet. It then calls initDefaults and showTab, and picks
 * on the tab bar repeat that same pair. Network replies reach onSuccess and onError and are
 * checked against requestId, while photo uploads pass through uploadPhoto, sendFile and the
 * download callbacks. Before opening another screen, the code pushes the current tab onto
 * PendingQueue and clears requestId.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class HomeScreen extends EditorHost implements Callback, PointerListener, MenuCallback, ActionListener2 {

	/**
	 * Image cache keyed by resource name; initDefaults fills it and getImage reads it. Entries
	 * stay across tab switches until release clears it and sets it to null, so neither method may
	 * run on this instance after release.
	 */
	private Hashtable images = new Hashtable();
	private TabBar tabList;
	private CropBase settingsPanel;
	private CropBase albumPanel;
	private CropBase profilePanel;
	private Item avatarItem = null;
	private Item nameItem = null;
	private InputField statusField = null;
	private ArrowListItem2 notificationItem = null;
	private ArrowListItem2 connectItem = null;
	private ArrowListItem2 soundItem = null;
	private ArrowListItem2 vibrationItem = null;
	private StatusPanel statusPanel;
	private TimedTextField searchField;

	/**
	 * Selection index and scroll offset taken from the config in the constructor (tab 105 only)
	 * and applied to searchField on the first onShow.
	 */
	private int savedIndex = 0;
	private int savedOffset = 0;
	/**
	 * Current tab id; 103 unless the config or pending albums choose another. It decides which
	 * images initDefaults loads and which panel showTab builds.
	 */
	private int hm_current_tabchild = 103;

	/**
	 * Loads, only once per key, the images the current tab needs. For example, on tab 105 it loads
	 * keys such as 151, 139 and 142, which showTab then fetches through getImage; any key not
	 * loaded here falls back to image 11.
	 */
	private void initDefaults(){
		System.currentTimeMillis();

		if (hm_current_tabchild == 103 && images.get("114") == null){
			images.put("114", Resources.loadImage("114"));
		}

		if (hm_current_tabchild == 104){
			if (images.get("50") == null)
				images.put("50", Resources.loadImage("50"));

			if (images.get("52") == null)
				images.put("52", Resources.loadImage("52"));

			if (images.get("53") == null)
				images.put("53", Resources.loadImage("53"));

			if (images.get("113") == null)
				images.put("113", Resources.loadImage("113"));

			if (images.get("61") == null)
				images.put("61", Resources.loadImage("61"));

			if (images.get("53") == null)
				images.put("53", Resources.loadImage("53"));
		}

		if (hm_current_tabchild == 105){
			if (images.get("87") == null)
				images.put("87", Resources.loadImage("87"));

			if (images.get("32") == null)
				images.put("32", Resources.loadImage("32"));

			if (images.get("43") == null)
				images.put("43", Resources.loadImage("43"));

			if (images.get("40") == null)
				images.put("40", Resources.loadImage("40"));

			if (images.get("42") == null)
				images.put("42", Resources.loadImage("42"));

			if (images.get("139") == null)
				images.put("139", Resources.loadImage("139"));

			if (images.get("142") == null)
				images.put("142", Resources.loadImage("142"));

			if (images.get("151") == null)
				images.put("151", Resources.loadImage("151"));
		}
	}

	/*
	 * ------------------------------------------------------------------
	 *						CONSTRUCTOR
	 * ------------------------------------------------------------------
	 */
	public HomeScreen(ConfigStore config){
		// Account-only mode is read from the "showAccountTabOnly" key that the screen's own save
		// paths write before leaving.
		boolean accountOnly = false;
		if (AppData.smallScreen){
			// Field initializers such as statusLines = 2 run before this body, so this value of 1
			// stays in place when showTab builds the status field.
			statusLines = 1;
		}

		if (config != null){
			// The starting tab comes from the config target; openCapture, openPhotoPost and the
			// menu commands store hm_current_tabchild there.
			hm_current_tabchild = config.getTarget();
			if (config.get("$IMAGEPATH$") != null){
				imagePath = (String)config.get("$IMAGEPATH$");
			}
			if (config.get("$BROWSER$") != null){
				useBrowser = true;
			}
			Boolean temp;
			if ((temp = (Boolean)config.get("showAccountTabOnly")) != null){
				accountOnly = temp.booleanValue();
			}
		} else {
			hm_current_tabchild = 103;
		}

		if (!AppData.userInfoLoaded){
			// The packet's id is kept in requestId so that onSuccess and onError act only on this
			// reply. onError resets userInfoLoaded, so the next construction asks again.
			Packet packet = Packet.createNumber(AppData.userId, this);
			requestId = packet.getId();
			TaskQueue.getInstance().enqueue(packet);
		}

		setLayout(new BorderLayout());
		setFocusable(false);
		setScrollable(false);
		setMenuVisible(false);

		settingsLayout = new BoxLayout(2);
		tabList = new TabBar();
		tabList.setEditable(false);

		// This is true only when the tab is 103 and accountOnly is set. In that case no tab bar is
		// added and the title is used instead.
		if (hm_current_tabchild == 103 && (hm_current_tabchild != 103 || accountOnly)){
			accountTabOnly = true;
			setTitle(StringResources.get(1));
		} else {
			tabList.addTab(new Integer(103), StringResources.get(1));
			tabList.addTab(new Integer(104), StringResources.get(243));
			tabList.addTab(new Integer(105), StringResources.get(159));
			tabList.setSelectionListener((PointerListener)this);

			add((Object)"North", (Component)tabList);

			// Pending albums override the configured tab. For example, a config target of 104 with
			// pendingAlbums of 2 opens tab 105.
			if (AppData.pendingAlbums > 0){
				hm_current_tabchild = 105;
			}
		}

		// This runs after the final tab is chosen, so the icons of the tab about to be built are
		// already cached.
		initDefaults();

		getStyle().setBackground(15000804);

		setActionListener((ActionListener2)this);
		if (!AppData.loggingEnabled){
			// The second menu command has label 231 when logging is off, and an empty label
			// otherwise.
			extraCommand = new Command4(StringResources.get(231));
		} else {
			extraCommand = new Command4("");
		}

		// The panel is built before the tab bar selection is set, and before the saved list
		// position is read. That position is applied only later, in onShow.
		showTab(hm_current_tabchild);

		tabList.select(new Integer(hm_current_tabchild));

		if (hm_current_tabchild == 105 && config != null){
			savedIndex = config.getSelectedIndex();
			savedOffset = config.getScrollOffset();
		}
	}

	/*
	 * ------------------------------------------------------------------
	 *		        						MENU
	 * ------------------------------------------------------------------
	 */
	private void showDefaultMenu(){
		// Tabs 104 and 105 show only logout and the extra command.
		getMenuBar().clear();
		Vector vector = new Vector();
		vector.addElement(logoutCommand);
		vector.addElement(extraCommand);
		getMenuBar().setCommands(vector);
	}

	/**
	 * Profile commands carry ids -133, -135, -134 and -132, which actionPerformed dispatches on.
	 * Logout carries -1.
	 */
	final void showProfileMenu(){
		Vector vector = new Vector();
		vector.addElement(new Command4("Cập nhật cảm nghĩ", -133));
		vector.addElement(new Command4("Đăng ảnh", -135));
		vector.addElement(new Command4("Quản lý album", -134));
		vector.addElement(new Command4("Sửa thông tin", -132));
		vector.addElement(logoutCommand);
		vector.addElement(extraCommand);
		getMenuBar().setCommands(vector);
	}

	/**
	 * Drops the image cache, the panels and the search field, and closes any open upload-options
	 * screen, before asking for garbage collection.
	 */
	public final void release(){
		// giải phóng component
		images.clear();
		images = null;

		searchField = null;

		profilePanel = null;
		settingsPanel = null;
		albumPanel = null;

		if (optionsScreen != null){
			optionsScreen.close();
			optionsScreen = null;
		}

		System.gc();
	}

	/*
	 * ------------------------------------------------------------------
	 *		        						PUBLIC
	 * ------------------------------------------------------------------
	 */
	public final Image2 getImage(String key){
		// A missing key returns the shared image 11 instead of null, so callers can scale or show
		// the result directly.
		Object obj = images.get(key);
		if (obj != null) {
			return (Image2) obj;
		} else {
			return Resources.getImage("11");
		}
	}

	public final int getCurrentTab(){
		return hm_current_tabchild;
	}

	/**
	 * The work below runs only on the first show. On tab 103 with a pending image path, a preview
	 * dialog opens and the method returns early.
	 */
	protected final void onShow(){
		super.onShow();
		if (!shown){
			shown = true;
			if (hm_current_tabchild == 103 && !imagePath.equals("")){
				SaveDialog preview = new SaveDialog(imagePath);
				preview.setListener(new PreviewListener(this));
				preview.show();
				return;
			}
			if (hm_current_tabchild == 105 && searchField != null){
				searchField.setSelectedIndex(savedIndex);
				searchField.setScrollOffset(savedOffset);
			}
		}
	}

	/**
	 * The progress dialog opens before either upload route starts. In browser mode the image goes
	 * through uploadPhoto, which may scale it first; otherwise the file is sent unchanged.
	 */
	final void uploadSelectedImage(){
		showProgress(StringResources.get(292));
		if (useBrowser){
			uploadPhoto(imagePath);
			return;
		}
		sendFile(imagePath, false);
	}

	/**
	 * Guests do nothing here, and locked storage shows error 327. Otherwise the current tab and
	 * account-only flag are pushed, the camera screen opens with type 23 and target 180, and this
	 * screen and the image cache are cleared.
	 */
	final void openCapture(){
		if (AppData.isGuest()){
			return;
		}
		if (ByteCodec.storageLocked){
			AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(327), AlertType.ERROR, null);
			return;
		}
		ConfigStore config = new ConfigStore();
		config.setType(7);
		config.setTarget(hm_current_tabchild);
		config.put("showAccountTabOnly", new Boolean(accountTabOnly));
		PendingQueue.push(config);
		requestId = -1;
		ConfigStore capture = new ConfigStore();
		capture.setType(23);
		capture.setTarget(180);
		AppController.getInstance().openCameraScreen(capture);
		release();
		ImageCache.getInstance().clear();
	}

	/**
	 * An event that carries an item is a menu command and always returns after dispatch; id -150
	 * is ignored. Events without an item come from the setting toggles below.
	 */
	public final void actionPerformed(UiEvent event){
		if (event.getItem() != null){
			if (event.getItem().getId() != -150){
				if (event.getItem().getId() == -1){
					// Clearing requestId stops a pending user-info reply from matching after
					// logout.
					requestId = -1;
					AppController.getInstance().logout();
					return;
				}
				if (event.getItem().getId() == -132){
					ConfigStore config = new ConfigStore();
					config.setType(7);
					config.setTarget(hm_current_tabchild);
					config.put("showAccountTabOnly", new Boolean(accountTabOnly));

					// save data trc khi đóng
					PendingQueue.push(config);

					requestId = -1;

					release();

					config = new ConfigStore();
					config.setType(14);
					config.setTarget(130);

					AppController.getInstance().openSearchScreen(config);
					return;
				}
				if (event.getItem().getId() == -133){
					// The status text typed here goes to statusInputListener.
					statusInput = new InputScreen("Cảm nghĩ", "Đổi", "");
					statusInput.setCallback(statusInputListener);
					statusInput.show();
					return;
				}
				if (event.getItem().getId() == -135){
					showUploadOptions();
					return;
				}
				if (event.getItem().getId() == -134){
					ConfigStore config = new ConfigStore();
					config.setType(7);
					config.setTarget(hm_current_tabchild);
					config.put("showAccountTabOnly", new Boolean(accountTabOnly));

					// save data trc khi đóng
					PendingQueue.push(config);

					requestId = -1;

					// The profile screen opens for the logged-in user, through a Friend that
					// carries AppData.userId.
					ConfigStore albums = new ConfigStore();
					Friend friend = new Friend();
					friend.setId(AppData.userId);
					albums.put("FRIEND", friend);
					AppController.getInstance().openProfileScreen(albums);
				}
			}
			return;
		}

		if (event.getView() == soundItem){
			// Each toggle writes its checked state straight into AppData. Turning sound on also
			// resets lastPingTime to 0 and starts the music loop.
			AppData.soundOn = soundItem.isChecked();
			if (AppData.soundOn){
				AppData.lastPingTime = 0L;
				MusicPlayer.getInstance().loopFirst(true);
			}
		} else if (event.getView() == vibrationItem){
			AppData.vibrationOn = vibrationItem.isChecked();
		} else if (event.getView() == connectItem){
			// Turning auto-connect on resets lastPingTime to 0 and calls vibrate(300) as feedback.
			AppData.autoConnect = connectItem.isChecked();
			if (AppData.autoConnect){
				AppData.lastPingTime = 0L;
				AppContext.getInstance().vibrate(300);
			}
		} else if (event.getView() == notificationItem){
			AppData.notificationsOn = notificationItem.isChecked();
		}

		if (event.getItem() != null && event.getItem().getId() == -110
				&& hm_current_tabchild == 105){
			albumActionListener.actionPerformed(event);
		}
	}

	/**
	 * Id of the request whose reply this screen expects. Setting it to -1 before leaving makes a
	 * pending reply stop matching, so onSuccess and onError ignore it.
	 */
	int requestId;
	/*
	 * ------------------------------------------------------------------------------------------------
	 * TẢI DỮ LIỆU
	 * ------------------------------------------------------------------------------------------------
	 */
	public final void onSuccess(PacketReader event){
		short rc = event.getCommand();

		// A reply to any other request is dropped before its command is checked.
		if (requestId != event.getRequestId()) {
			return;
		}

		switch (rc) {
		// Command 151 carries user info. It is applied only when the user id matches the logged-in
		// user; it then updates AppData, saves the profile and redraws tab 103 through
		// updateProfile.
		case 151:
			UserInfo user_info = ((TypedParser) event.getPayload()).getUserInfo();

			// kiem tra neu tin người dùng mới request
			if (user_info != null && user_info.getUserId() == AppData.userId) {
				AppData.userInfoLoaded = true;
				if (user_info != null) {
					AppData.userName = user_info.getName();
					AppData.avatarUrl = user_info.getAvatarUrl();
					AppData.userStatus = user_info.getStatus();
					AppData.statusCount = String.valueOf(user_info.getStatusCount());
					AppData.statusDetail = user_info.getStatusDetail();
					AppData.saveProfile();
					updateProfile();// hiển thị dữ liệu user
				}
			}
			break;

		case 182:
			// Command 182 always closes the waiting dialog. A list of items leads to the notify
			// screen, with the list passed under "$data$".
			AppController.getAlertHandler().dismiss();

			RecordList recordList = (RecordList) event.getPayload();
			// A null record list only dismisses the waiting dialog and keeps this screen.
			Vector messageList = (recordList != null) ? recordList.getItems() : null;
			if (messageList != null){
				// The current tab is saved before release so that it can be restored later. This
				// push leaves out the account-only flag.
				ConfigStore arg = new ConfigStore();
				arg.setType(7);
				arg.setTarget(hm_current_tabchild);
				PendingQueue.push(arg);

				release();

				requestId = -1;

				arg = new ConfigStore();
				arg.put("$data$", messageList);

				AppController.getInstance().openNotifyScreen(arg);
				return;
			}

			break;
		default:
			break;
		}
	}

	public final void onError(PacketReader ev) {
		// The error code is read before the request-id check, but it is used only for replies that
		// match.
		int rs_error = ev.getErrorCode();

		short rc = ev.getCommand();

		if (requestId != ev.getRequestId()) {
			return;
		}

		switch (rc) {
		case 151:
			// Marks user info as not loaded, so the next HomeScreen constructor sends the request
			// again.
			AppData.userInfoLoaded = false;
			break;

		case 182:
			AppController.getAlertHandler().dismiss();
			break;
		default:
			break;
		}

		// Every matched error ends in an alert: the base text followed by the text for the error
		// code.
		String message_error = StringResources.get(94);
		message_error += ByteCodec.describeError(rs_error);
		AppController.getAlertHandler().showAlert(StringResources.get(84), message_error, AlertType.INFO, null);
	}
	/*
	 * ------------------------------------------------------------------
	 *		        						PRIVATE
	 * ------------------------------------------------------------------
	 */

	ChatOptionsScreen optionsScreen;
	/**
	 * Offers two choices, ids 1 and 2, with labels 120 and 121. The picked option goes to
	 * OptionsListener.
	 */
	private void showUploadOptions(){
		galleryOption = new ImageEntry(StringResources.get(120), 1);
		cameraOption = new ImageEntry(StringResources.get(121), 2);
		optionsScreen = new ChatOptionsScreen(StringResources.get(291));
		optionsScreen.addOption(galleryOption);
		optionsScreen.addOption(cameraOption);
		optionsScreen.setListener(new OptionsListener(this));
		optionsScreen.show();
	}

	/**
	 * Every call removes and nulls all three panels first, so the chosen panel is always rebuilt
	 * from current AppData values. The method always ends with a screen refresh.
	 */
	private void showTab(int menu_id){
		/*
		 * CLEAN MEMORY
		 */
		if (profilePanel != null)
			remove(profilePanel);
		profilePanel = null;
		if (settingsPanel != null)
			remove(settingsPanel);
		settingsPanel = null;
		if (albumPanel != null)
			remove(albumPanel);
		albumPanel = null;
		getMenuBar().clear();

		/*
		 * CONSTRUCT COMPONENT
		 */
		if (menu_id == 103){
			System.currentTimeMillis();

			if (profilePanel == null){
				// TẠO CÁC ĐỐI TƯỢNG
				profilePanel = new CropBase(new BorderLayout());
				profilePanel.setScrollable(true);
				profilePanel.setLoop(true);
				profilePanel.setHorizontal(false);
				profilePanel.setFocusable(false);

				avatarItem = new Item();
				avatarItem.getStyle().setPadding(4, 2, 5, 2);

				statusPanel = new StatusPanel(this);

				CropBase craCropBase = new CropBase(new BoxLayout(2));

				// The name is trimmed. An empty status shows a placeholder prompt instead.
				nameItem = new Item(AppData.userName.trim());
				String str;
				if ((str = AppData.userStatus.trim()).equals(""))
					str = "Bạn đang nghĩ gì?";
				// The width leaves room for the 65-pixel avatar and 40 more pixels; for example, a
				// 240-pixel display gives 240 - 65 - 40 = 135.
				statusField = new InputField(str, AppData.displayWidth - 65 - 40, statusLines);
				statusField.setBorderVisible(false);
				statusField.setMultiline(true);
				statusField.autoHeight = true;
				statusField.setActionListener(new StatusTextListener(this));
				craCropBase.add(nameItem);
				craCropBase.add(statusField);
				statusField.getStyle().setPadding(0, 2, 5, 6);
				statusField.setTextColor(3355443);
				statusField.setHint("Bạn đang nghĩ gì?");
				statusField.setHintColor(13027014);
				statusField.setBorderVisible(false);

				// BACKGROUND
				nameItem.getStyle().setPadding(2, 3, 1, 0);
				nameItem.getStyle().setForeground(3355443);
				nameItem.getStyle().setBackground(Resources.itemBackground);

				CropBase craCropBase2 = new CropBase(new BorderLayout());
				craCropBase2.getStyle().setPadding(0, 0, 0, 0);

				Image2 temp;

				// When loadUrl returns no image, the cached image 114 is used. Either result is
				// scaled to 65x65.
				if ((temp = ImageLoader.getInstance().loadUrl(AppData.avatarUrl, 65, 100, AppData.cacheFileDir, avatarListener)) != null){
					avatarItem.setImage(temp.scale(65, 65));
				} else {
					avatarItem.setImage(getImage("114").scale(65, 65));
				}
				avatarItem.setAlign(2);
				craCropBase2.add((Object)"West", (Component)avatarItem);

				craCropBase2.add((Object)"Center", (Component)craCropBase);

				CropBase craCropBase1 = new CropBase(new BoxLayout(2));
				postPhotoButton = new ActionButton("Đăng ảnh");
				postPhotoButton.setListener(new RefreshCommandListener(this));
				UiLayout.applyFont(postPhotoButton, Resources.font);
				UiLayout.setSquareSize(postPhotoButton);
				postPhotoButton.getStyle().setPadding(2, 2, 10, 10);
				postPhotoButton.getFocusStyle().setPadding(2, 2, 10, 10);
				postPhotoButton.getPressedStyle().setPadding(2, 2, 10, 10);

				craCropBase1.add(postPhotoButton);
				craCropBase1.add(statusPanel);

				// The status panel gets its profile title, info, detail and count from AppData.
				// updateProfile feeds it the same values again later.
				statusPanel.setInfo(AppData.profileTitle, AppData.profileInfo, AppData.statusDetail, AppData.statusCount);

				profilePanel.add((Object)"North", (Component)craCropBase2);
				profilePanel.add((Object)"Center", (Component)craCropBase1);
			}

			// The post-photo button is enabled and given focus each time this tab is shown.
			if (postPhotoButton != null) {
				postPhotoButton.setEnabled(true);
				postPhotoButton.requestFocus();
			}

			this.add((Object)"Center", (Component)profilePanel);

			showProfileMenu();

		} else if (menu_id == 104){
			showDefaultMenu();
			// The checked states come from AppData, so the toggles match any changes made
			// elsewhere since the last build.
			if (settingsPanel == null){// lần đầu
				connectItem = new ArrowListItem2(StringResources.get(269));
				connectItem.setIcon(getImage("50"));
				soundItem = new ArrowListItem2(StringResources.get(246));
				soundItem.setIcon(getImage("52"));
				vibrationItem = new ArrowListItem2(StringResources.get(24));
				vibrationItem.setIcon(getImage("113"));
				notificationItem = new ArrowListItem2(StringResources.get(80));
				notificationItem.setIcon(getImage("61"));
				styleMenuItem(connectItem);
				styleMenuItem(soundItem);
				styleMenuItem(vibrationItem);
				styleMenuItem(notificationItem);
				connectItem.setChecked(AppData.autoConnect);
				soundItem.setChecked(AppData.soundOn);
				notificationItem.setChecked(AppData.notificationsOn);
				vibrationItem.setChecked(AppData.vibrationOn);

				settingsPanel = new CropBase(settingsLayout);
				settingsPanel.expand();

				// With logging on, the panel can take focus; otherwise it loops and cannot take
				// focus.
				if (AppData.loggingEnabled){
					settingsPanel.setScrollable(true);
					settingsPanel.setHorizontal(false);
					settingsPanel.setFocusable(true);
				} else {
					settingsPanel.setScrollable(true);
					settingsPanel.setFocusable(false);
					settingsPanel.setScrollable(true);
					settingsPanel.setLoop(true);
					settingsPanel.setHorizontal(false);
				}

				soundItem.setActionListener((ActionListener2)this);
				vibrationItem.setActionListener((ActionListener2)this);
				connectItem.setActionListener((ActionListener2)this);
				notificationItem.setActionListener((ActionListener2)this);

				settingsPanel.add(soundItem);
				settingsPanel.add(connectItem);
				settingsPanel.add(notificationItem);
				settingsPanel.add(vibrationItem);
			}
			setFocused(soundItem);
			add((Object)"Center", (Component)settingsPanel);
		} else if (menu_id == 105){
			showDefaultMenu();
			if (albumPanel == null){
				if (albumPanel == null){
					// The list gets seven entries, each with an id that albumActionListener
					// handles. Two of the icons are loaded directly and never enter the images
					// cache.
					searchField = new TimedTextField();
					searchField.setIconsVisible(true);
					searchField.setTouchMode(AppData.loggingEnabled);
					searchField.setEditable(false);
					searchField.setRenderer((Clickable)new ListScreen2());
					searchField.setActionListener(albumActionListener);

					ItemList menu = new ItemList();
					searchField.setItemList(menu);

					Vector vector = new Vector();
					vector.addElement(new ImageEntry(StringResources.get(652), Resources.loadImage("1750"), -135));
					vector.addElement(new ImageEntry(StringResources.get(365), getImage("151"), -127));
					vector.addElement(new ImageEntry(StringResources.get(330), getImage("139"), -125));
					vector.addElement(new ImageEntry("Thông báo mới", getImage("142"), -126));
					vector.addElement(new ImageEntry(StringResources.get(46), Resources.loadImage("85"), -113));
					vector.addElement(new ImageEntry(StringResources.get(258), getImage("43"), -116));
					vector.addElement(new ImageEntry(StringResources.get(0), getImage("40"), -118));

					for (int i = 0; i < vector.size(); i++)
						menu.add(vector.elementAt(i));

					albumPanel = new CropBase(new BoxLayout(2));

					albumPanel.add(searchField);
				}
				setFocused(searchField);
			}
			setFocused(searchField);
			add((Object)"Center", (Component)albumPanel);
		}
		AppController.refreshScreen();
	}

	/**
	 * Refreshes only the tab-103 widgets, and only when they exist; a null user name shows as
	 * empty text. refresh runs on every tab.
	 */
	public final void updateProfile(){
		if (hm_current_tabchild == 103){
			if (nameItem != null){
				if (AppData.userName != null)
					nameItem.setText(AppData.userName.trim());
				else nameItem.setText("");
			}

			if (statusField != null){
				statusField.setText(AppData.userStatus);
			}

			// A null image means the avatar falls back to image 114, as it does when the tab is
			// built.
			Image2 temp = ImageLoader.getInstance().loadUrl(AppData.avatarUrl, 65, 100, AppData.cacheFileDir, avatarListener);
			if (statusPanel != null){
				statusPanel.setInfo(AppData.profileTitle, AppData.profileInfo, AppData.statusDetail, AppData.statusCount);

				profilePanel.refresh();
			}

			if (temp != null){
				if (avatarItem != null){
					avatarItem.setImage(temp.scale(65, 65));
				}
			} else {
				if (avatarItem != null)
					avatarItem.setImage(getImage("114").scale(65, 65));
			}
		}

		refresh();
	}

	/**
	 * Line count for the status field; the constructor lowers it to 1 on small screens.
	 */
	int statusLines = 2;

	/**
	 * The logout command uses id -1, which actionPerformed handles by logging out.
	 */
	private Command4 logoutCommand = new Command4(StringResources.get(26), -1);
	private Command4 extraCommand;

	/**
	 * Image path from the config; on tab 103, a non-empty value opens the preview on the first
	 * show.
	 */
	private String imagePath = "";

	/*
	 * ------------------------------------------------------------------
	 *		        						TASK NOTIFY
	 * ------------------------------------------------------------------
	 */
	private boolean shown = false;
	/**
	 * Set when only the account tab is shown. It turns off tab switching in keyPressed and is
	 * saved with every tab push.
	 */
	private boolean accountTabOnly = false;
	/**
	 * Set when the config has a "$BROWSER$" key. It sends uploads through uploadPhoto.
	 */
	private boolean useBrowser = false;

	/**
	 * Upload failure: the loader is dropped and any temporary file is deleted. Code -107 shows no
	 * alert; -102 uses text 100, and other codes use text 294 plus the code, for example "...
	 * (code: -5)".
	 */
	public final void onDownloadFailed(int code){
		AppController.getAlertHandler().dismiss();
		fileLoader = null;

		if (tempFilePath.length() > 0){
			ByteCodec.remove(tempFilePath);
			tempFilePath = "";
		}

		if (code != -107) {
			String error = StringResources.get(294);
			if (code == -102) {
				error = StringResources.get(100);
			}
			AppController.getAlertHandler().showAlert(StringResources.get(176), error + " (code: " + code + ")",
					AlertType.INFO, new EmptyPageListener(this));
		}
	}

	private ImageScaleMessage scaleMessage;

	/**
	 * Keys -3 and -4 move through the tabs unless only the account tab is shown. On tab 103, -2
	 * opens the status panel and -1 clicks the post-photo button; all other keys go to the
	 * superclass.
	 */
	public final void keyPressed(int command_id){
		if (command_id == -3 && !accountTabOnly) {
			tabList.selectPrevious();
			return;
		}
		if (command_id == -4 && !accountTabOnly){
			tabList.selectNext();
			return;
		}
		if (hm_current_tabchild == 103){
			if (command_id == -2 && statusPanel != null) {
				statusPanel.setEnabled(true);
				statusPanel.open();
				return;
			}
			if (command_id == -1){
				postPhotoButton.click(command_id, 0);
				return;
			}
		}
		super.keyPressed(command_id);
	}
	/**
	 * -------------------------------------------------------------------------------------
	 * Update status
	 * -------------------------------------------------------------------------------------
	 */
	InputScreen statusInput;

	/**
	 * Receives the result of the status input screen opened by command -133.
	 */
	private TextResultCallback statusInputListener = new UpdateStatusListener(this);

	FileChunkLoader fileLoader;
	/**
	 * Path of a temporary upload file. Set only when sendFile gets temp = true, and deleted after
	 * either download callback.
	 */
	private String tempFilePath = "";
	boolean scaling = false;
	/**
	 * Passed to each avatar loadUrl call, in showTab and in updateProfile.
	 */
	private ItemCallback2 avatarListener = new ThumbnailListener2(this);

	private void uploadPhoto(String path){
		if (AppData.soundEnabled){
			String check_change_image_path;
			if (path.startsWith("file:///")) {
				check_change_image_path = path.substring(8);
			} else {
				check_change_image_path = path;
			}

			String cache_image_path = ByteCodec.stripExtension(check_change_image_path, true);
			String scaled_image_path;
			if (ByteCodec.isStorageReady()) {
				scaled_image_path = AppData.cacheDir + "scale_" + cache_image_path;
			} else {
				scaled_image_path = "";
			}

			scaleMessage = new ImageScaleMessage(check_change_image_path, scaled_image_path,
					4, 640, 80, new FileTransferListener2(this));
			scaling = true;
			showProgress(StringResources.get(292));
			scaleMessage.start();
			return;
		}
		sendFile(path, false);
	}

	/**
	 * A new FileChunkLoader replaces fileLoader, and both download callbacks set it back to null.
	 */
	private void sendFile(String path, boolean temp) {
		if (temp)
			tempFilePath = path;
		fileLoader = new FileChunkLoader(path, "", this);
		fileLoader.load();
	}

	/**
	 * On success the temporary file is deleted and a success message with text 293 is shown.
	 */
	public final void onDownloadSuccess(String fileName, String postId) {
		AppController.getAlertHandler().dismiss();
		fileLoader = null;
		if (tempFilePath.length() > 0){
			ByteCodec.remove(tempFilePath);
			tempFilePath = "";
		}

		AppController.getAlertHandler().showAlert(StringResources.get(176), StringResources.get(293),
				AlertType.INFO, null);
	}

	/**
	 * The given text is the dialog's message, under title 203, with UploadProgressListener
	 * attached.
	 */
	private void showProgress(String fileName) {
		AppController.getAlertHandler().showProgress(StringResources.get(203), fileName, 0, new UploadProgressListener(this));
	}

	private BoxLayout settingsLayout = null;

	public final void refreshSearchField(){
		if (searchField != null)
			searchField.refresh();
	}

	/**
	 * Called by the tab bar. A null value returns to tab 103. The images are loaded before showTab
	 * so its getImage calls find icons instead of the fallback.
	 */
	public final void onPointerMoved(int status, int id){
		Object obj = tabList.getValue(id);
		Integer value = (Integer)obj;
		hm_current_tabchild = (value != null) ? value.intValue() : 103;

		initDefaults();

		showTab(hm_current_tabchild);
	}

	private ActionButton postPhotoButton;

	/**
	 * Applies the shared look of the settings entries.
	 */
	private static void styleMenuItem(ArrowListItem2 menu_item){
		menu_item.getStyle().setBackground(Resources.itemBackground);
		menu_item.getFocusStyle().setBackground(Resources.itemBackground);
		menu_item.getPressedStyle().setBackground(Resources.itemBackground);

		menu_item.getStyle().setBorder(0);
		menu_item.getFocusStyle().setBorder(0);
		menu_item.getPressedStyle().setBorder(0);

		menu_item.getStyle().setForeground(3355443);
		menu_item.getFocusStyle().setForeground(3355443);
		menu_item.getPressedStyle().setForeground(3355443);

		menu_item.getFocusStyle().setBackground(13358824);
		menu_item.getPressedStyle().setBackground(13358824);
		menu_item.setHeight(40);

		menu_item.getFocusStyle().setPadding(0, 0, 0, 0);
		menu_item.getPressedStyle().setPadding(0, 0, 0, 0);
		menu_item.getStyle().setPadding(0, 0, 0, 0);
	}

	/**
	 * Handles the album list entries and the menu-list search field on tab 105.
	 */
	private ActionListener2 albumActionListener = new GameCommandListener(this);

	ImageEntry galleryOption;
	ImageEntry cameraOption;

	/*
	 * ------------------------------------------------------------------
	 *		        						ACCESSORS
	 * ------------------------------------------------------------------
	 */
	static void dismissDialog(HomeScreen screen) {
		AppController.getAlertHandler().dismiss();
	}

	static int getTab(HomeScreen screen) {
		return screen.hm_current_tabchild;
	}

	/**
	 * Stores the path in the screen and returns the same path.
	 */
	static String setImagePath(HomeScreen screen, String path) {
		screen.imagePath = path;
		return path;
	}

	static void startPhotoUpload(HomeScreen screen, String path) {
		screen.uploadPhoto(path);
	}

	/**
	 * Always clears the screen's scale message and returns null, whatever message is passed in.
	 */
	static ImageScaleMessage clearScaleMessage(HomeScreen screen, ImageScaleMessage message) {
		screen.scaleMessage = null;
		return null;
	}

	/**
	 * Always marks the file as temporary, so it is deleted after the upload succeeds or fails.
	 */
	static void sendTempFile(HomeScreen screen, String path, boolean temp) {
		screen.sendFile(path, true);
	}

	static ImageScaleMessage getScaleMessage(HomeScreen screen) {
		return screen.scaleMessage;
	}

	static InputField getStatusField(HomeScreen screen) {
		return screen.statusField;
	}

	static void showAlert(HomeScreen screen, String title, String message, AlertType type, StepListener listener) {
		AppController.getAlertHandler().showAlert(title, message, type, listener);
	}

	static Item getAvatarItem(HomeScreen screen) {
		return screen.avatarItem;
	}

	static void openUploadOptions(HomeScreen screen) {
		screen.showUploadOptions();
	}

	/**
	 * Runs only when online and not a guest. Storage that is not ready shows error 327 when locked
	 * and 157 otherwise. Then the tab is pushed, requestId is cleared, the camera opens with type
	 * 23 and target 137, and the screen and image cache are released.
	 */
	static void openPhotoPost(HomeScreen screen) {
		if (!AppData.isOffline() && !AppData.isGuest()) {
			if (!ByteCodec.isStorageReady()) {
				if (ByteCodec.storageLocked) {
					AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(327), AlertType.ERROR, null);
					return;
				}
				AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(157), AlertType.ERROR, null);
				return;
			}
			ConfigStore config = new ConfigStore();
			config.setType(7);
			config.setTarget(screen.hm_current_tabchild);
			config.put("showAccountTabOnly", new Boolean(screen.accountTabOnly));

			// save data trc khi đóng
			PendingQueue.push(config);

			screen.requestId = -1;

			ConfigStore post = new ConfigStore();
			post.setType(23);
			post.setTarget(137);

			AppController.getInstance().openCameraScreen(post);
			screen.release();

			ImageCache.getInstance().clear();
		}
	}

	static void pickPhoto(HomeScreen screen) {
		// Starts the file picker, with the choice sent to PhotoPickListener, and clears the shared
		// image cache.
		new FileSelectHandler(new PhotoPickListener(screen)).start();
		ImageCache.getInstance().clear();
	}

	static TimedTextField getSearchField(HomeScreen screen) {
		return screen.searchField;
	}

	static void showUploadProgress(HomeScreen screen, String fileName) {
		AppController.getAlertHandler().showProgress(StringResources.get(203), fileName, 0, new UploadProgressListener(screen));
	}

	static CropBase getProfilePanel(HomeScreen screen) {
		return screen.profilePanel;
	}
}
