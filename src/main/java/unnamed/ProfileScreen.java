package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Profile screen with three tab states: 103 is the profile header with avatar and upload button,
 * 104 is the toggle list and 105 is the menu list. In account-only mode no tab bar is added, so
 * left and right keys do not switch tabs.
 */
public final class ProfileScreen extends BaseScreen implements ItemListener, SizeChangedListener, TaskListener, MenuListener, TransferCallback {
  private final ActionButton headerItem;
  private final ActionButton footerItem;
  private final MenuListener commandListener;

  private BorderPanel mainPanel;
  private BoxLayout gridLayout;
  private TextLabel avatar;
  private ProfileInfoView photoSlider;
  private CommandBar tabBar;
  private BorderPanel tabContent;
  private BorderPanel tabMenuPanel;
  private HintList listView;
  private MultiLineText statusField;
  private TextLabel nameField;
  private SelectableListItem settingsItem;
  private SelectableListItem albumItem;
  private SelectableListItem notifyItem;
  private SelectableListItem accountItem;

  private int tabState;
  private String imagePath;
  private Hashtable iconCache;
  private boolean initialized;
  private int scrollY;
  private int scrollX;
  Image2 footerIcon;
  private boolean accountOnly;
  BackgroundTask confirmDialog;

  int requestId;
  ChunkUploader imageLoader;

  PopupMenu moreMenu;
  private ActionButton2 uploadButton;
  ResultCode menuPhoto;
  ResultCode menuAlbum;

  Image2 tabIcon;
  int textLines;

  /**
   * Loads only the icons the current tab state needs into iconCache, skipping keys already
   * present. It runs again on every tab change, so each icon is loaded at most once per screen
   * while the cache lives.
   */
  private void initIconCache() {
    System.currentTimeMillis();
    if (tabState == 103 && iconCache.get("114") == null) {
      iconCache.put("114", IconRegistry.loadIcon("114"));
    }
    if (tabState == 104) {
      if (iconCache.get("50") == null) {
        iconCache.put("50", IconRegistry.loadIcon("50"));
      }
      if (iconCache.get("52") == null) {
        iconCache.put("52", IconRegistry.loadIcon("52"));
      }
      // Runs only when loading "52" above returned null, and then stores the icon loaded under
      // "53" as "52". The next block still loads "53" under its own key.
      if (iconCache.get("52") == null) {
        iconCache.put("52", IconRegistry.loadIcon("53"));
      }
      if (iconCache.get("113") == null) {
        iconCache.put("113", IconRegistry.loadIcon("113"));
      }
      if (iconCache.get("61") == null) {
        iconCache.put("61", IconRegistry.loadIcon("61"));
      }
      if (iconCache.get("53") == null) {
        iconCache.put("53", IconRegistry.loadIcon("53"));
      }
    }
    if (tabState == 105) {
      if (iconCache.get("87") == null) {
        iconCache.put("87", IconRegistry.loadIcon("87"));
      }
      if (iconCache.get("32") == null) {
        iconCache.put("32", IconRegistry.loadIcon("32"));
      }
      if (iconCache.get("43") == null) {
        iconCache.put("43", IconRegistry.loadIcon("43"));
      }
      if (iconCache.get("40") == null) {
        iconCache.put("40", IconRegistry.loadIcon("40"));
      }
      if (iconCache.get("42") == null) {
        iconCache.put("42", IconRegistry.loadIcon("42"));
      }
      if (iconCache.get("139") == null) {
        iconCache.put("139", IconRegistry.loadIcon("139"));
      }
      if (iconCache.get("142") == null) {
        iconCache.put("142", IconRegistry.loadIcon("142"));
      }
      if (iconCache.get("151") == null) {
        iconCache.put("151", IconRegistry.loadIcon("151"));
      }
    }
  }

  /**
   * Reads the tab state, image path and the "showAccountTabOnly" flag from the bundle, then builds
   * the tab bar and shows the first tab. A null bundle leaves state 103 with no image path.
   */
  public ProfileScreen(Bundle bundle) {
    boolean showAccountOnly = false;
    mainPanel = null;
    tabBar = null;
    tabState = 103;
    imagePath = "";
    iconCache = new Hashtable();
    initialized = false;
    accountOnly = false;
    textLines = 2;
    scrollY = 0;
    scrollX = 0;
    settingsItem = null;
    albumItem = null;
    notifyItem = null;
    accountItem = null;
    headerItem = new ActionButton(StringTable.getString(28), -1);
    footerIcon = IconRegistry.loadIcon("46");
    commandListener = new MenuCommandListener(this);

    // With chatLoaded set, the status text is limited to one line instead of two.
    if (AppSessionStore.chatLoaded) {
      textLines = 1;
    }

    if (bundle != null) {
      tabState = bundle.getMode();
      if (bundle.get("$IMAGEPATH$") != null) {
        imagePath = (String) bundle.get("$IMAGEPATH$");
      }
      Boolean flag;
      if ((flag = (Boolean) bundle.get("showAccountTabOnly")) != null) {
        showAccountOnly = flag.booleanValue();
      }
    } else {
      tabState = 103;
    }

    // Asks for the user's own profile only while isNotifyOn is false. onSuccess and onFailure
    // reset the flag, and onItemAdded sets it again once a matching record arrives.
    if (!AppSessionStore.isNotifyOn) {
      NetRequest request = NetRequest.forUser(AppSessionStore.myUserId, this);
      // Only responses whose request id equals requestId are handled in onItemAdded and
      // onItemRemoved. Setting it to -1 before leaving the screen drops late replies.
      requestId = request.getId();
      NetworkSender.getInstance().send(request);
    }

    setLayout(new BorderLayout());
    setScrollbarVisible(false);
    setScrollable(false);
    setTitleBarVisible(false);
    gridLayout = new BoxLayout(2);

    tabBar = new CommandBar();
    tabBar.setTransparent(false);

    // Same as tabState == 103 && showAccountOnly
    if (tabState == 103 && (tabState != 103 || showAccountOnly)) {
      accountOnly = true;
      setTitle(StringTable.getString(1));
    } else {
      CommandBar tb = tabBar;
      Integer id = new Integer(104);
      tb.addTab(id, StringTable.getString(247));
      CommandBar tb2 = tabBar;
      Integer id2 = new Integer(105);
      tb2.addTab(id2, StringTable.getString(163));
      tabBar.setListener((SizeChangedListener) this);
      addComponent((Object) "North", (Component) tabBar);

      // A positive retryDelay sends the user straight to tab 105, overriding the mode from the
      // bundle.
      if (AppSessionStore.retryDelay > 0) {
        tabState = 105;
      }
    }

    // Must run after the final tabState is known, so that showTab finds the right icons in the
    // cache.
    initIconCache();

    getStyle().setBgColor(15000804);
    setMenuListener((MenuListener) this);

    // The second right-hand command has a label only before bootDone, otherwise an empty one.
    if (!AppSessionStore.bootDone) {
      footerItem = new ActionButton(StringTable.getString(235));
    } else {
      footerItem = new ActionButton("");
    }

    // The tab content is built before the tab bar selection is set. The scroll offsets below are
    // only stored here and applied later in onActivate.
    showTab(tabState);
    tabBar.setSelectedKey(new Integer(tabState));

    // Scroll position is restored only for tab 105, the only tab with a scrollable list.
    if (tabState == 105 && bundle != null) {
      scrollX = bundle.getScrollX();
      scrollY = bundle.getScrollY();
    }
  }

  private void showBasicMenu() {
    getMenuBar().removeAll();
    Vector items = new Vector();
    items.addElement(headerItem);
    items.addElement(footerItem);
    getMenuBar().setCommands(items);
  }

  /**
   * Drops the cached icons and views before the screen is pushed away. Calling getIcon after this
   * would fail, because iconCache is left null.
   */
  public final void releaseResources() {
    iconCache.clear();
    iconCache = null;
    listView = null;
    mainPanel = null;
    tabContent = null;
    tabMenuPanel = null;
  }

  /**
   * Falls back to registry icon "11" when the key was never loaded for the current tab state, so
   * callers never get null from this method.
   */
  public final Image2 getIcon(String key) {
    Object cached;
    if ((cached = iconCache.get(key)) != null) {
      return (Image2) cached;
    }
    return IconRegistry.getIcon("11");
  }

  private void showNotice(String text) {
    SessionManager.getDialogHandler().showProgress(
        StringTable.getString(207), text, 0, new NoticeDialogListener(this));
  }

  /**
   * Shows a progress dialog, then splits the file at imagePath into chunks. Results arrive through
   * onError and onNetworkError, which dismiss the dialog.
   */
  final void startImageLoad() {
    String s;
    s = StringTable.getString(295);
    SessionManager.getDialogHandler().showProgress(
        StringTable.getString(207), s, 0, new ResetListener(this));

    String path = imagePath;
    ProfileScreen self = this;
    imageLoader = new ChunkUploader(path, "", self);
    self.imageLoader.prepareChunks();
  }

  protected final void onActivate() {
    super.onActivate();

    // Runs once per instance. A pending image path on tab 103 opens the photo post dialog straight
    // away. Otherwise, on tab 105, the saved scroll position is applied after the list exists.
    if (!initialized) {
      initialized = true;
      if (tabState == 103 && !imagePath.equals("")) {
        PhotoPostDialog dialog = new PhotoPostDialog(imagePath);
        dialog.setCallback(new PhotoPostListener(this, dialog));
        dialog.onSubmit();
      } else if (tabState == 105 && listView != null) {
        listView.setScrollX(scrollX);
        listView.setScrollY(scrollY);
      }
    }
  }

  public final void onError(String text, String detail) {
    SessionManager.getDialogHandler().dismiss();
    imageLoader = null;
    SessionManager.getDialogHandler()
        .showAlert(StringTable.getString(180),
            StringTable.getString(296),
            AlertType.INFO,
            new UploadDoneListener(this));
  }

  /**
   * Code -107 closes the dialog without any alert. Code -102 gets its own message, and every other
   * code gets the general one. The code itself is appended in parentheses, so -5 shows as "(code:
   * -5)".
   */
  public final void onNetworkError(int code) {
    SessionManager.getDialogHandler().dismiss();
    imageLoader = null;

    if (code != -107) {
      String message = StringTable.getString(297);
      if (code == -102) {
        message = StringTable.getString(102);
      }

      SessionManager.getDialogHandler().showAlert(
          StringTable.getString(180),
          (new StringBuffer())
              .append(message).append(" (code: ").append(code).append(")")
              .toString(),
          AlertType.INFO,
          new UploadErrorListener(this));
    }
  }

  /**
   * Keys -3 and -4 switch tabs unless the screen is account-only. On tab 103, key -2 focuses the
   * info view and key -1 acts like pressing the upload button. Everything else goes to the base
   * class.
   */
  public final void onKeyPressed(int key) {
    if (key == -3 && !accountOnly) {
      tabBar.selectPrevious();
      return;
    } else if (key == -4 && !accountOnly) {
      tabBar.selectNext();
      return;
    } else if (tabState == 103) {
      if (key == -2 && photoSlider != null) {
        photoSlider.setFocus(true);
        photoSlider.show();
        return;
      }

      if (key == -1) {
        performClick(uploadButton);
        return;
      }
    }

    super.onKeyPressed(key);
  }

  /**
   * Gives all three styles of a toggle item the same font, colours and transparency, and a fixed
   * height of 40, so selection only changes the background colour.
   */
  private static void applyItemStyle(SelectableListItem item) {
    item.getStyle().setFont(IconRegistry.chatBubbleSmall);
    item.getSelectedStyle().setFont(IconRegistry.chatBubbleSmall);
    item.getPressedStyle().setFont(IconRegistry.chatBubbleSmall);
    item.getStyle().setBgTransparency(0);
    item.getSelectedStyle().setBgTransparency(0);
    item.getPressedStyle().setBgTransparency(0);
    item.getStyle().setFgColor(3355443);
    item.getSelectedStyle().setFgColor(3355443);
    item.getPressedStyle().setFgColor(3355443);
    item.getSelectedStyle().setBgColor(11453671);
    item.getPressedStyle().setBgColor(11453671);
    item.setPreferredHeight(40);
  }

  /**
   * The popup items use result codes 1 and 2, which the popup listener receives.
   */
  private void showMoreMenu() {
    menuAlbum = new ResultCode(StringTable.getString(123), 1);
    menuPhoto = new ResultCode(StringTable.getString(124), 2);
    moreMenu = new PopupMenu(StringTable.getString(294));
    moreMenu.addItem(menuAlbum);
    moreMenu.addItem(menuPhoto);
    moreMenu.setListener(new MoreMenuListener(this));
    moreMenu.show();
  }

  /**
   * Asks for the group list and shows a notice while it loads. The type-182 reply in onItemAdded
   * opens the groups screen.
   */
  final void openWithArgs(Bundle args) {
    NetRequest request = NetRequest.forGroupList(new ResponseListener(this, args));
    requestId = request.getId();
    showNotice(StringTable.getString(205));
    NetworkSender.getInstance().send(request);
  }

  public final void refreshView() {
    if (listView != null) {
      listView.revalidate();
    }
  }

  /**
   * Builds the tab-105 list only once, while tabMenuPanel is null. showTab clears that field on
   * every switch, so the list is rebuilt each time the tab is entered. The negative tag on each
   * row is its command id.
   */
  private BorderPanel buildTabBar() {
    if (tabMenuPanel == null) {
      ProfileScreen self = this;
      if (tabMenuPanel == null) {
        self.tabIcon = IconRegistry.loadIcon("133");
        self.listView = new HintList();
        self.listView.setTransparent(true);

        // The scrollbar shows only after bootDone.
        if (AppSessionStore.bootDone) {
          self.listView.setScrollbarVisible(true);
        } else {
          self.listView.setScrollbarVisible(false);
        }

        self.listView.setScrollable(false);
        self.listView.setUpdater((ListUpdater) new ProfileListUpdater(self));
        self.listView.setMenuListener(self.commandListener);

        ItemListModel2 model = new ItemListModel2();
        self.listView.setModel(model);

        Vector items = new Vector();
        items.addElement(
            new TaggedValue(
                StringTable.getString(472),
                IconRegistry.loadIcon("1750"),
                -199));
        items.addElement(
            new TaggedValue(
                StringTable.getString(365),
                self.getIcon("151"),
                -127));
        items.addElement(
            new TaggedValue(
                StringTable.getString(330),
                self.getIcon("139"),
                -125));
        items.addElement(
            new TaggedValue("Th\u00f4ng b\u00e1o m\u1edbi",
                self.getIcon("142"), -126));
        items.addElement(
            new TaggedValue(
                StringTable.getString(121),
                self.getIcon("32"), -117));
        items.addElement(
            new TaggedValue(
                StringTable.getString(262),
                self.getIcon("43"), -116));
        items.addElement(
            new TaggedValue(
                StringTable.getString(0),
                self.getIcon("40"), -118));

        // Items are added in this order, which is the order shown on screen.
        for (int i = 0; i < items.size(); i++) {
          model.addItem(items.elementAt(i));
        }

        self.tabMenuPanel = new BorderPanel(new BoxLayout(2));
        self.tabMenuPanel.addComponent(self.listView);
      }

      self.setFocusedComponent(self.listView);
    }

    setFocusedComponent(listView);
    return tabMenuPanel;
  }

  /**
   * Events with a command are handled by command id: -1 goes back, -132 opens notifications, -133
   * edits the status, -135 opens the more menu and -134 opens the user's own profile. Events
   * without a command are toggle items changing state.
   */
  public final void onCommand(CommandEvent event) {
    Bundle b1;
    Bundle b2;

    // Command -150 is ignored.
    if (event.getCommand() != null) {
      if (event.getCommand().getId() != -150) {
        if (event.getCommand().getId() == -1) {
          requestId = -1;
          SessionManager.getInstance().dispatchBack();
          return;
        }
        if (event.getCommand().getId() == -132) {
          b1 = new Bundle();
          b1.setType(7);
          b1.setMode(tabState);
          // The pushed bundle saves the tab state and account-only flag, so this screen comes back
          // on the same tab.
          b1.put("showAccountTabOnly", new Boolean(accountOnly));
          ScreenStack.push(b1);
          requestId = -1;
          releaseResources();
          b2 = new Bundle();
          b2.setType(14);
          b2.setMode(130);
          SessionManager.getInstance().openNotifications(b2);
          return;
        }
        if (event.getCommand().getId() == -133) {
          ProfileScreen self = this;
          self.confirmDialog = new BackgroundTask("C\u1ea3m ngh\u0129", "\u0110\u1ed5i", "");

          self.confirmDialog.setListener(new StatusEditListener(self));
          self.confirmDialog.show();
          return;
        }
        if (event.getCommand().getId() == -135) {
          showMoreMenu();
          return;
        }
        if (event.getCommand().getId() == -134) {
          ProfileScreen self = this;
          b1 = new Bundle();
          b1.setType(7);
          b1.setMode(self.tabState);
          b1.put("showAccountTabOnly", new Boolean(self.accountOnly));
          ScreenStack.push(b1);
          b2 = new Bundle();

          FriendContact contact;
          contact = new FriendContact();
          contact.setUserId(AppSessionStore.myUserId);
          b2.put("FRIEND", contact);
          SessionManager.getInstance().openProfile(b2);
        }
      }
      return;
    }

    if (event.getSource() == notifyItem) {
      // This is an assignment inside the if: the stored vibrate flag takes the item's state, and
      // the vibration preview plays only when it is turned on. Resetting lastPlayTime allows the
      // preview to play right away.
      if (AppSessionStore.vibrateOn = notifyItem.isSelected()) {
        AppSessionStore.lastPlayTime = 0L;
        Vibrator.getInstance().vibrate(true);
      }
    } else if (event.getSource() == accountItem) {
      AppSessionStore.autoSave = accountItem.isSelected();
    } else if (event.getSource() == albumItem) {
      // Also an assignment: the sound flag is stored, and the preview tone plays only when sound
      // is turned on.
      if (AppSessionStore.soundOn = albumItem.isSelected()) {
        AppSessionStore.lastPlayTime = 0L;
        Session.getInstance().playTone(300);
      }
    } else if (event.getSource() == settingsItem) {
      AppSessionStore.previewOn = settingsItem.isSelected();
    }

    // The command condition here is only reached when the command is null, so this forwarding
    // never happens on the same event as the branch above.
    if (Session.getInstance().getState() == 10
        && event.getCommand() != null
        && event.getCommand().getId() == -110
        && tabState == 105) {
      commandListener.onCommand(event);
    }
  }

  /**
   * Maps the height argument to a tab key through the tab bar. An unknown key falls back to tab
   * 103. Icons are then loaded before the tab is shown.
   */
  public final void onSizeChanged(int width, int height) {
    Object item;
    Object copy;
    Integer index;
    item = tabBar.getKeyAt(height);
    copy = item;

    tabState = (index = (Integer) item) != null ? index.intValue() : 103;

    initIconCache();
    showTab(tabState);
  }

  final void showMainMenu() {
    Vector items;
    items = new Vector();
    items.addElement(new ActionButton("C\u1eadp nh\u1eadt c\u1ea3m ngh\u0129", -133));
    items.addElement(new ActionButton("\u0110\u0103ng \u1ea3nh", -135));
    items.addElement(new ActionButton("Qu\u1ea3n l\u00fd album", -134));
    items.addElement(new ActionButton("S\u1eeda th\u00f4ng tin", -132));
    items.addElement(headerItem);
    items.addElement(footerItem);
    getMenuBar().setCommands(items);
  }

  /**
   * Removes whatever panels are attached and nulls them, so each tab is built again from scratch.
   * That means cached fields such as tabContent never survive a switch.
   */
  private void showTab(int tab) {
    ProfileScreen self = this;
    if (mainPanel != null) {
      self.removeComponent(self.mainPanel);
    }
    self.mainPanel = null;

    if (self.tabContent != null) {
      self.removeComponent(self.tabContent);
    }
    self.tabContent = null;

    if (self.tabMenuPanel != null) {
      self.removeComponent(self.tabMenuPanel);
    }
    self.tabMenuPanel = null;

    getMenuBar().removeAll();

    if (tab == 103) {
      ProfileScreen screen = this;
      System.currentTimeMillis();

      if (screen.mainPanel == null) {
        screen.mainPanel = new BorderPanel(new BorderLayout());
        screen.mainPanel.setScrollable(true);
        screen.mainPanel.setScrollableY(true);
        screen.mainPanel.setScrollableX(false);
        screen.mainPanel.setScrollbarVisible(false);

        screen.avatar = new TextLabel();
        screen.avatar.getStyle().setPadding(4, 2, 5, 2);
        screen.photoSlider = new ProfileInfoView(screen);

        BorderPanel statusRow = new BorderPanel(new BoxLayout(2));
        screen.nameField = new TextLabel(AppSessionStore.userCountry.trim());

        // An empty status shows the placeholder text instead.
        String status = AppSessionStore.userGender.trim();
        if (status.equals("")) {
          status = "B\u1ea1n \u0111ang ngh\u0129 g\u00ec?";
        }

        // The width left for the status is the screen width minus 65 for the avatar and 40 for
        // padding. On a 240-pixel screen that is 135.
        screen.statusField =
            new MultiLineText(status, AppSessionStore.screenWidth - 65 - 40,
                screen.textLines);

        statusRow.addComponent(screen.nameField);
        statusRow.addComponent(screen.statusField);

        screen.statusField.getStyle().setPadding(0, 2, 5, 6);
        screen.statusField.setTextColor(3355443);
        screen.statusField.setHint("B\u1ea1n \u0111ang ngh\u0129 g\u00ec?");
        screen.statusField.setHintColor(13027014);
        screen.statusField.setEditable(false);

        screen.nameField.getStyle().setPadding(2, 3, 1, 0);
        screen.nameField.getStyle().setFgColor(3355443);
        screen.nameField.getStyle().setFont(IconRegistry.chatBubbleSmall);

        BorderPanel avatarBox = new BorderPanel(new BorderLayout());
        avatarBox.getStyle().setPadding(0, 0, 0, 0);

        // When no image comes back, registry icon "114" is shown at the same 65 by 65 size. The
        // listener passed in may update the avatar later.
        Image2 avatarImage = ImageLoader.getInstance().fetchImage(
            AppSessionStore.userBirthday,
            65,
            100,
            AppSessionStore.cacheDirUrl,
            new AvatarLoadListener(screen));

        if (avatarImage != null) {
          screen.avatar.setIcon(avatarImage.scale(65, 65));
        } else {
          screen.avatar.setIcon(screen.getIcon("114").scale(65, 65));
        }

        screen.avatar.setAlignment(2);

        avatarBox.addComponent((Object) "West", (Component) screen.avatar);
        avatarBox.addComponent((Object) "Center", (Component) statusRow);

        BorderPanel row = new BorderPanel(new BoxLayout(2));
        screen.uploadButton = new ActionButton2("\u0110\u0103ng \u1ea3nh");
        screen.uploadButton.setActionListener(new UploadButtonListener(screen));

        UiStyles.styleButtonWithFont(
            screen.uploadButton, IconRegistry.chatBubbleLeft);
        UiStyles.styleButton(screen.uploadButton);
        screen.uploadButton.getStyle().setPadding(2, 2, 10, 10);
        screen.uploadButton.getSelectedStyle().setPadding(2, 2, 10, 10);
        screen.uploadButton.getPressedStyle().setPadding(2, 2, 10, 10);

        row.addComponent(screen.uploadButton);
        row.addComponent(screen.photoSlider);

        screen.photoSlider.setInfo(
            AppSessionStore.userName,
            AppSessionStore.phoneNumber,
            AppSessionStore.userStatusText,
            AppSessionStore.userNickname);

        screen.mainPanel.addComponent((Object) "North", (Component) avatarBox);
        screen.mainPanel.addComponent((Object) "Center", (Component) row);
      }

      if (screen.uploadButton != null) {
        screen.uploadButton.setFocus(true);
        screen.uploadButton.activate();
      }

      addComponent((Object) "Center", (Component) screen.mainPanel);
      showMainMenu();
    } else if (tab == 104) {
      showBasicMenu();
      ProfileScreen screen = this;

      if (tabContent == null) {
        ProfileScreen inner = screen;
        screen.albumItem = new SelectableListItem(StringTable.getString(273));

        SelectableListItem albumRef = inner.albumItem;
        Image2 albumIcon = inner.getIcon("50");
        SelectableListItem albumRef1 = albumRef;
        albumRef.setIcon(albumIcon);
        inner.albumItem.getSelectedStyle().setPadding(0, 0, 0, 0);
        inner.albumItem.getPressedStyle().setPadding(0, 0, 0, 0);
        inner.albumItem.getStyle().setPadding(0, 0, 0, 0);
        inner.notifyItem = new SelectableListItem(StringTable.getString(250));

        SelectableListItem notifyRef = inner.notifyItem;
        Image2 notifyIcon = inner.getIcon("52");
        SelectableListItem notifyRef1 = notifyRef;
        notifyRef.setIcon(notifyIcon);
        inner.notifyItem.getSelectedStyle().setPadding(0, 0, 0, 0);
        inner.notifyItem.getPressedStyle().setPadding(0, 0, 0, 0);
        inner.notifyItem.getStyle().setPadding(0, 0, 0, 0);

        String s;
        s = StringTable.getString(25);

        if (AppSessionStore.chatLoaded) {
          s = StringTable.getString(26);
        }

        inner.accountItem = new SelectableListItem(s);

        SelectableListItem accountRef = inner.accountItem;
        Image2 accountIcon = inner.getIcon("113");
        SelectableListItem accountRef1 = accountRef;
        accountRef.setIcon(accountIcon);
        inner.accountItem.getSelectedStyle().setPadding(0, 0, 0, 0);
        inner.accountItem.getPressedStyle().setPadding(0, 0, 0, 0);
        inner.accountItem.getStyle().setPadding(0, 0, 0, 0);

        String s1 =
            (new StringBuffer()).append("10").append(StringTable.getString(68))
                .toString();
        String s2 =
            (new StringBuffer()).append("1").append(StringTable.getString(162))
                .toString();
        String s3 =
            (new StringBuffer()).append("3").append(StringTable.getString(162))
                .toString();
        String s4 =
            (new StringBuffer()).append("6").append(StringTable.getString(162))
                .toString();

        inner.settingsItem =
            new SelectableListItem(StringTable.getString(82));

        SelectableListItem settingsRef = inner.settingsItem;
        Image2 settingsIcon = inner.getIcon("61");
        SelectableListItem settingsRef1 = settingsRef;
        settingsRef.setIcon(settingsIcon);
        inner.settingsItem.getSelectedStyle().setPadding(0, 0, 0, 0);
        inner.settingsItem.getPressedStyle().setPadding(0, 0, 0, 0);
        inner.settingsItem.getStyle().setPadding(0, 0, 0, 0);
        applyItemStyle(inner.albumItem);
        applyItemStyle(inner.notifyItem);
        applyItemStyle(inner.accountItem);
        applyItemStyle(inner.settingsItem);
        inner.albumItem.setSelected(AppSessionStore.soundOn);
        inner.notifyItem.setSelected(AppSessionStore.vibrateOn);
        inner.settingsItem.setSelected(AppSessionStore.previewOn);
        inner.accountItem.setSelected(AppSessionStore.autoSave);
        // tabContent reuses the one gridLayout instance created in the constructor, so its layout
        // is reset first.
        screen.tabContent = new BorderPanel(screen.gridLayout);
        screen.tabContent.resetLayout();

        if (AppSessionStore.bootDone) {
          screen.tabContent.setScrollable(true);
          screen.tabContent.setScrollableX(false);
          screen.tabContent.setScrollbarVisible(true);
        } else {
          screen.tabContent.setScrollable(true);
          screen.tabContent.setScrollbarVisible(false);

          BorderPanel darkPanel = screen.tabContent;
          boolean dark = true;
          darkPanel.setScrollable(dark);
          screen.tabContent.setScrollableY(true);
          screen.tabContent.setScrollableX(false);
        }

        screen.notifyItem.setMenuListener((MenuListener) screen);
        screen.accountItem.setMenuListener((MenuListener) screen);
        screen.albumItem.setMenuListener((MenuListener) screen);
        screen.settingsItem.setMenuListener((MenuListener) screen);
        screen.tabContent.addComponent(screen.notifyItem);
        screen.tabContent.addComponent(screen.albumItem);
        screen.tabContent.addComponent(screen.settingsItem);
        screen.tabContent.addComponent(screen.accountItem);
      }

      // Focus starts on the notify item, the first one added.
      screen.setFocusedComponent(screen.notifyItem);
      addComponent((Object) "Center", (Component) screen.tabContent);
    } else if (tab == 105) {
      showBasicMenu();
      addComponent((Object) "Center", (Component) buildTabBar());
    }

    // A view update is posted after every tab change.
    Session.getInstance().post(new ViewUpdateTask(this));
  }

  public final void onStart(Controllable task) {
  }

  public final void onSuccess(Controllable task) {
    AppSessionStore.isNotifyOn = false;
  }

  public final void onFailure(Controllable task) {
    AppSessionStore.isNotifyOn = false;

    int code;
    String prefix;
    String message;

    // Only codes -606 and -647 raise an alert. Any other failure only clears isNotifyOn.
    if ((code = task.getErrorCode()) == -606) {
      prefix = StringTable.getString(38);
      message =
          (new StringBuffer()).append(prefix)
              .append(ErrorText.describe(task.getErrorCode())).toString();
      SessionManager.getDialogHandler().showAlert(
          StringTable.getString(86), message, AlertType.INFO, null);
      return;
    }

    if (code == -647) {
      prefix = StringTable.getString(470);
      message =
          (new StringBuffer()).append(prefix)
              .append(ErrorText.describe(task.getErrorCode())).toString();
      SessionManager.getDialogHandler().showAlert(
          StringTable.getString(86), message, AlertType.INFO, null);
    }
  }

  /**
   * Copies the stored user fields into the tab-103 views; other tabs only revalidate. A null
   * userCountry shows as an empty name.
   */
  public final void refreshProfile() {
    if (tabState == 103) {
      if (nameField != null) {
        if (AppSessionStore.userCountry != null) {
          nameField.setText(AppSessionStore.userCountry.trim());
        } else {
          nameField.setText("");
        }
      }

      if (statusField != null) {
        statusField.setText(AppSessionStore.userGender, textLines);
      }

      Image2 avatarImage =
          ImageLoader.getInstance().fetchImage(
              AppSessionStore.userBirthday,
              65,
              100,
              AppSessionStore.cacheDirUrl,
              new ServiceCallback(this));

      if (photoSlider != null) {
        photoSlider.setInfo(
            AppSessionStore.userName,
            AppSessionStore.phoneNumber,
            AppSessionStore.userStatusText,
            AppSessionStore.userNickname);
        // mainPanel is expected to exist whenever photoSlider does, because both are created
        // together in showTab.
        mainPanel.revalidate();
      }

      if (avatarImage != null) {
        if (avatar != null) {
          avatar.setIcon(avatarImage.scale(65, 65));
        }
      } else if (avatar != null) {
        avatar.setIcon(getIcon("114").scale(65, 65));
      }
    }

    revalidate();
  }

  public final int getCurrentTab() {
    return tabState;
  }

  /**
   * Type 151 updates the stored profile only when the record belongs to the current user. Type 182
   * leaves this screen for the group list and saves the list's horizontal scroll.
   */
  public final void onItemAdded(Response response) {
    short type = response.getType();

    if (requestId != response.getRequestId()) {
      return;
    } else {
      switch (type) {
        case 151: {
          SyncResponse syncResp = (SyncResponse) response.getPayload();
          UploadRecord record;
          if ((record = syncResp.getRecord()) != null
              && record.getUserId() == AppSessionStore.myUserId) {
            AppSessionStore.isNotifyOn = true;

            if (record != null) {
              AppSessionStore.userCountry = record.getThumbUrl();
              AppSessionStore.userBirthday = record.getUrl();
              AppSessionStore.userGender = record.getLocalPath();
              AppSessionStore.userNickname = String.valueOf(record.getNumber());
              AppSessionStore.userStatusText = record.getMessage();
              AppSessionStore.saveUserInfo();
              refreshProfile();
            }
          }
          break;
        }
        case 182: {
          SessionManager.getDialogHandler().dismiss();
          MessageListResponse list;
          Vector items;

          if ((items = (list = (MessageListResponse) response.getPayload()).getItems()) != null) {
            Bundle b1;
            b1 = new Bundle();
            b1.setType(7);
            b1.setMode(tabState);
            // listView comes from tab 105. If a type-182 reply arrives on another tab, this line
            // fails.
            b1.setScrollX(listView.getScrollX());
            ScreenStack.push(b1);
            releaseResources();
            requestId = -1;
            Bundle b2;
            b2 = new Bundle();
            b2.put("$data$", items);
            SessionManager.getInstance().openGroups(b2);
            return;
          }
          break;
        }
      }
    }
  }

  /**
   * On an error reply, clears the state the request had set, then always shows the described error
   * code.
   */
  public final void onItemRemoved(Response response) {
    int code = response.getErrorCode();
    short type = response.getType();

    if (requestId != response.getRequestId()) {
      return;
    }

    switch (type) {
      case 151: {
        AppSessionStore.isNotifyOn = false;
        break;
      }
      case 182: {
        SessionManager.getDialogHandler().dismiss();
        break;
      }
    }

    String prefix = StringTable.getString(96);
    String message =
        (new StringBuffer()).append(prefix)
            .append(ErrorText.describe(code)).toString();
    SessionManager.getDialogHandler().showAlert(
        StringTable.getString(86), message, AlertType.INFO, null);
  }

  static void dismissProgress(ProfileScreen screen) {
    SessionManager.getDialogHandler().dismiss();
  }

  static MultiLineText getStatusField(ProfileScreen screen) {
    return screen.statusField;
  }

  static TextLabel getAvatar(ProfileScreen screen) {
    return screen.avatar;
  }

  static void showMoreMenuStatic(ProfileScreen screen) {
    screen.showMoreMenu();
  }

  /**
   * Nothing happens while the battery is low. Missing permission shows one of two alerts,
   * depending on whether permission is blocked. Otherwise the current state is saved and the
   * upload client starts. b2 is passed to the call screen.
   */
  static void onAccountClick(ProfileScreen screen) {
    ProfileScreen owner = screen;
    Bundle b1, b2;
    if (!AppSessionStore.isBatteryLow()) {
      if (!Permissions.isGranted()) {
        if (Permissions.blocked) {
          SessionManager.getDialogHandler().showAlert(
              StringTable.getString(86),
              StringTable.getString(327),
              AlertType.ERROR,
              null);
          return;
        }
        SessionManager.getDialogHandler().showAlert(
            StringTable.getString(86),
            StringTable.getString(161),
            AlertType.ERROR,
            null);
        return;
      }

      b1 = new Bundle();
      b1.setType(7);
      b1.setMode(owner.tabState);
      b1.put("showAccountTabOnly", new Boolean(owner.accountOnly));
      ScreenStack.push(b1);
      owner.requestId = -1;
      b2 = new Bundle();
      b2.setType(23);
      b2.setMode(137);
      SessionManager.getInstance().openCall(b2);
      UploadClient.getInstance().start();
    }
  }

  /**
   * Proceeds unless permission is blocked, in which case the error alert is shown instead.
   */
  static void onAlbumClick(ProfileScreen screen) {
    ProfileScreen owner = screen;
    ProfileScreen owner2 = screen;
    Bundle b1, b2;
    if (!Permissions.blocked) {
      b1 = new Bundle();
      b1.setType(7);
      b1.setMode(owner2.tabState);
      b1.put("showAccountTabOnly", new Boolean(owner2.accountOnly));
      ScreenStack.push(b1);
      owner2.requestId = -1;
      b2 = new Bundle();
      b2.setType(23);
      b2.setMode(180);
      SessionManager.getInstance().openProfileEdit(b2);
      UploadClient.getInstance().start();
    } else {
      SessionManager.getDialogHandler().showAlert(
          StringTable.getString(86),
          StringTable.getString(327),
          AlertType.ERROR,
          null);
    }
  }

  static int getCurrentTabState(ProfileScreen screen) {
    return screen.tabState;
  }

  static HintList getListView(ProfileScreen screen) {
    return screen.listView;
  }

  static void showNoticeStatic(ProfileScreen screen, String text) {
    screen.showNotice(text);
  }

  static BorderPanel getMainPanel(ProfileScreen screen) {
    return screen.mainPanel;
  }
}
