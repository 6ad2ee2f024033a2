/*
 * Shows another user's profile: a header with avatar, name and last-seen text, a status field, a
 * bottom bar of action buttons and a detail panel. The constructor reads FRIEND, USER_DATA,
 * isWaitingToMakeFriend and the level from a ConfigStore, and promotes the friend to its Form when
 * Flags knows one. On the first onEnter it either renders a cached profile or sends a request and
 * waits; onSuccess accepts only the reply whose id matches pendingRequestId, fills the profile and
 * refreshes the views and menu. Before leaving for another screen, it pushes a mode-6 config
 * carrying the same keys onto PendingQueue so the screen can be rebuilt, and resetListeners
 * detaches the push listeners.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class UserProfileScreen extends EditorHost implements Callback, ActionListener2, ItemCallback2, RequestListener {

  /**
   * Null when the config is null; with a non-null config that lacks FRIEND, the constructor
   * returns before building any components.
   */
  private FriendBase friend = null;
  /**
   * Id of the outstanding request; replies with any other id are ignored, and -1 is stored once
   * the screen detaches.
   */
  private int pendingRequestId = 0;

  /**
   * The numeric ids are the command ids that actionPerformed switches on; ids 104 to 107 are also
   * reused as alert codes in the watch and receive prompts.
   */
  private MenuEntry receiveMessagesCmd = new MenuEntry(StringResources.get(376), 106);
  private MenuEntry stopReceivingCmd = new MenuEntry(StringResources.get(377), 107);
  private MenuEntry unwatchCmd = new MenuEntry(StringResources.get(375), 105);
  private MenuEntry watchCmd = new MenuEntry(StringResources.get(374), 104);
  private MenuEntry blockCmd = new MenuEntry(StringResources.get(117), 100);
  private MenuEntry unblockCmd = new MenuEntry(StringResources.get(220), 101);
  private MenuEntry friendRequestCmd = new MenuEntry(StringResources.get(154), 102);
  private MenuEntry historyCmd = new MenuEntry(StringResources.get(309), -113);
  private MenuEntry backCmd = new MenuEntry(StringResources.get(26), -104);
  private MenuEntry viewPhotosCmd = new MenuEntry("Xem ảnh", 108);
  private MenuEntry viewCommentCmd = new MenuEntry("Xem cảm nghĩ", 109);
  private MenuEntry helpCmd;
  private ListItemView2 headerPanel;
  private ProfileDetailPanel detailPanel;
  /**
   * Makes the loading in onEnter run on the first entry only.
   */
  private boolean pendingInit = true;
  private ActionButton messageButton;
  ActionButton friendButton;
  ActionButton removeButton;
  private CropBase topBar;
  CropBase bottomBar;
  UserInfo profile;
  InputField statusField;
  boolean isFriend = false;
  boolean isPendingRequest = false;
  /**
   * Level of the incoming config; 171 and 172 change how handleAction opens the chat, and it is
   * copied into every saved config so a rebuilt screen keeps it.
   */
  private int requestCode = -1;
  private ActionListener2 actionListener = new ProfileButtonListener(this);

  InputScreen dialog;
  private TextResultCallback menuListener = new GreetingInputListener(this);
  private ItemSelectionListener pushListener = new ResultListener5(this);
  private StepListener requestListener = new SoftKeyListener(this);

  public UserProfileScreen(ConfigStore config) {
    if (config != null) {
      this.requestCode = config.getLevel();
      Object friendObj;
      if ((friendObj = config.get("FRIEND")) != null) {
        friend = (FriendBase) friendObj;
        Form form;
        // A known Form replaces the plain record, and isFriend is set with it; rebuildMenu's cast
        // to Form depends on this pairing.
        if ((form = Flags.getInstance().findFriend(friend)) != null) {
          this.isFriend = true;
          this.friend = form;
        }
      }
      if (friend == null) return;
      Object userObj;
      if ((userObj = config.get("USER_DATA")) != null) {
        this.profile = (UserInfo) userObj;
      } else {
        // May still be null, in which case onEnter requests the profile.
        this.profile = SessionCache.getInstance().getPending(this.friend.getId());
      }
      this.isPendingRequest = config.get("isWaitingToMakeFriend") != null
          ? ((Boolean) config.get("isWaitingToMakeFriend")).booleanValue() : false;
    }
    AppData.setPendingChat(friend);
    setLayout(new BoxLayout(2));
    setScrollable(true);
    setFocus(false);
    setFocusCycle(false);
    headerPanel = new ListItemView2(this);
    headerPanel.getStyle().setPadding(0, 2, 5, 5);
    topBar = new CropBase(new BoxLayout(2));
    detailPanel = new ProfileDetailPanel(this);
    detailPanel.getStyle().setPadding(0, 2, 5, 5);
    // The message button reports to this screen's actionPerformed, while the friend and remove
    // buttons share ProfileButtonListener.
    messageButton = new Dismisser(this, "Nhắn tin");
    messageButton.setActionListener((ActionListener2) this);
    String label;
    if (isFriend) {
      label = StringResources.get(374);
      setFriendButtonLabel(true);
    } else {
      if (isPendingRequest) {
        label = "X.nhận lời mời";
      } else {
        label = "Kết bạn";
      }
      setFriendButtonLabel(false);
    }
    friendButton = new FriendButton(this, label);
    friendButton.setActionListener(this.actionListener);
    String label1;
    if (isFriend) {
      label1 = StringResources.get(375);
    } else {
      label1 = "Xóa bạn";
    }
    removeButton = new ActionButton(label1);
    removeButton.setActionListener(this.actionListener);
    messageButton.getStyle().setPadding(2, 2, 10, 2);
    messageButton.getFocusedStyle().setPadding(2, 2, 10, 2);
    messageButton.getPressedStyle().setPadding(2, 2, 10, 2);
    messageButton.getDisabledStyle().setPadding(2, 2, 10, 2);
    friendButton.getStyle().setPadding(2, 2, 2, 10);
    friendButton.getFocusedStyle().setPadding(2, 2, 2, 10);
    friendButton.getPressedStyle().setPadding(2, 2, 2, 10);
    friendButton.getDisabledStyle().setPadding(2, 2, 2, 10);
    UiLayout.applyFont(friendButton, Resources.defaultFont);
    UiLayout.styleButtonIfPresent(friendButton);
    removeButton.getStyle().setPadding(2, 2, 2, 10);
    removeButton.getFocusedStyle().setPadding(2, 2, 2, 10);
    removeButton.getPressedStyle().setPadding(2, 2, 2, 10);
    removeButton.getDisabledStyle().setPadding(2, 2, 2, 10);
    UiLayout.applyFont(removeButton, Resources.defaultFont);
    UiLayout.styleButtonIfPresent(removeButton);
    UiLayout.applyFont(messageButton, Resources.defaultFont);
    UiLayout.styleButton(messageButton);
    // All three buttons are fixed to half the display width, so two of them fill one row of the
    // 1x2 grid; e.g. a 240-pixel display gives 120 each.
    int buttonWidth = AppData.displayWidth / 2;
    messageButton.setMinWidth(buttonWidth);
    messageButton.setMaxWidth(buttonWidth);
    friendButton.setMinWidth(buttonWidth);
    friendButton.setMaxWidth(buttonWidth);
    removeButton.setMinWidth(buttonWidth);
    removeButton.setMaxWidth(buttonWidth);
    this.topBar.add(headerPanel);
    add(topBar);
    statusField = new ItemSelectListener(this, "", AppData.displayWidth - 20, 2);
    statusField.setTextColor(3355443);
    statusField.setBorderColor(13027014);
    statusField.getStyle().setPadding(0, 5, 5, 5);
    statusField.setBorderVisible(false);
    statusField.setScrollable(true);
    InputField status = statusField;
    // One text line plus 13 pixels of padding; with a 16-pixel font the field is fixed at 29
    // pixels.
    int y = Resources.defaultFont.getHeight() + 10 + 5 - 2;
    status.setMinHeight(y);
    status.setMaxHeight(y);
    statusField.autoHeight = true;
    statusField.setListener(new StatusFieldListener(this));
    add(statusField);
    // Friends get only the message button; others also get the friend button when there is no
    // record or isAvailableForChat is true, otherwise the remove button. The null check comes
    // first so isAvailableForChat never sees a null friend here.
    if (isFriend) {
      bottomBar = new CropBase(new GridLayout(1, 1));
      bottomBar.add(messageButton);
    } else {
      bottomBar = new CropBase(new GridLayout(1, 2));
      bottomBar.add(messageButton);
      if (friend == null || isAvailableForChat()) {
        bottomBar.add(friendButton);
      } else {
        bottomBar.add(removeButton);
      }
    }
    if (friend == null) {
      messageButton.setEnabled(false);
      friendButton.setEnabled(false);
      removeButton.setEnabled(false);
    }
    add(bottomBar);
    add(detailPanel);
    getStyle().setBackgroundColor(15000804);
    this.pendingInit = true;
    if (!AppData.loggingEnabled) {
      this.helpCmd = new MenuEntry(StringResources.get(231));
    } else {
      this.helpCmd = new MenuEntry("");
    }
    setActionListener((ActionListener2) this);
    rebuildMenu();
    // These push listeners stay registered until resetListeners clears them.
    GroupManager.getInstance().setListener(pushListener);
    Flags.getInstance().setListener(pushListener);
  }

  /**
   * Changes only the screen title: string 379 when the flag is true, 267 otherwise.
   */
  private void setFriendButtonLabel(boolean friend) {
    if (friend) {
      setTitle(StringResources.get(379));
    } else {
      setTitle(StringResources.get(267));
    }
  }

  /**
   * True for a friend who is not watched, or for a non-friend who is neither in contacts nor has
   * an accepted phone number; callers use it to choose between the friend and remove buttons, and
   * it needs a non-null friend.
   */
  private boolean isAvailableForChat() {
    long friendId = friend.getId();
    if (isFriend) {
      if (!Flags.getInstance().isWatched(friendId)) {
        return true;
      }
    } else {
      boolean inContacts;
      PhoneNumber number;
      // The phone-number lookup runs only when the id is not in contacts, and its accepted flag
      // then decides.
      if (!(inContacts = GroupManager.getInstance().isInContacts(friendId))
          && (number = GroupManager.getInstance().findPhoneNumber(friendId)) != null) {
        inContacts = number.isAccepted();
      }
      if (!inContacts) {
        return true;
      }
    }
    return false;
  }

  /**
   * Code -1 scrolls both the screen and its viewport to the top; -2, while any bottom-bar button
   * has focus, moves focus to the detail panel's focus item; every other code goes to the
   * superclass.
   */
  public final void handleCommand(int code) {
    if (code == -1) {
      setScrollOffset(0);
      getViewport().setScrollOffset(0);
    } else if (code == -2 && messageButton != null
        && (friendButton.isFocused() || messageButton.isFocused() || removeButton.isFocused())) {
      ProfileDetailPanel detail;
      setFocused((detail = this.detailPanel).focusItem);
    } else {
      super.handleCommand(code);
    }
  }

  /**
   * On the first entry only: render a profile already at hand, otherwise show a progress alert and
   * request it by friend id; focus then goes to the message button.
   */
  protected final void onEnter() {
    super.onEnter();
    if (pendingInit) {
      pendingInit = false;
      UserProfileScreen self = this;
      if (self.profile != null) {
        self.refreshProfile();
      } else if (self.friend != null) {
        // Progress alert code -12 reports to requestListener; the 100 ms pause runs before the
        // packet is built, and an interruption is ignored.
        AppController.getAlertHandler().showProgress(StringResources.get(203), StringResources.get(201), -12, self.requestListener);
        try {
          Thread.sleep(100L);
        } catch (InterruptedException ex) {
          // ignore
        }
        Packet packet = Packet.createNumber(self.friend.getId(), self);
        // Storing the packet id is what lets onSuccess and onError match the reply.
        self.pendingRequestId = packet.getId();
        TaskQueue.getInstance().enqueue(packet);
      }
      if (messageButton != null) {
        messageButton.requestFocus();
      }
    }
  }

  /**
   * Opens a page only when the profile has a non-empty status.
   */
  final void showComment() {
    String s;
    if (profile != null && (s = profile.getStatus()) != null && s.length() > 0) {
      Page panel;
      (panel = new Page("Cảm nghĩ", s)).show();
    }
  }

  /**
   * Swaps the friend and remove buttons in the bottom bar to match isAvailableForChat and focuses
   * the one added; in a friend's 1x1 bar neither button is present, so nothing is swapped.
   */
  final void refreshButtons() {
    if (!isPendingRequest && !isFriend) {
      this.friendButton.setText("Kết bạn");
    }
    if (this.bottomBar != null) {
      boolean available = isAvailableForChat();
      if (this.bottomBar.contains((Component) friendButton) && !available) {
        this.bottomBar.remove(friendButton);
        this.bottomBar.add(removeButton);
        this.removeButton.setVisible(true);
        this.removeButton.requestFocus();
      } else if (this.bottomBar.contains((Component) removeButton) && available) {
        this.bottomBar.remove(removeButton);
        this.bottomBar.add(friendButton);
        this.friendButton.setVisible(true);
        this.friendButton.requestFocus();
      }
    }
  }

  /**
   * Avatar, name, last-seen lines, status and details are all taken from profile; nothing happens
   * while it is null.
   */
  private void refreshProfile() {
    if (this.profile != null) {
      Image2 photo;
      // This screen is passed as the loader callback; when the image arrives later, onItemSelected
      // reloads it from the cache.
      if ((photo = ImageLoader.getInstance().loadUrl(this.profile.getAvatarUrl(), 65, 100, AppData.cacheFileDir, this)) != null) {
        this.headerPanel.setIcon(photo.scaled(65, 65));
      } else {
        this.headerPanel.setIcon(Resources.getImage("114").scaled(65, 65));
      }
      String name;
      // A non-empty local nickname takes precedence over the profile's display name.
      if (!(name = GroupManager.getInstance().getNickname(this.profile.getUserId())).equals("")) {
        this.headerPanel.setLabel(name);
      } else {
        this.headerPanel.setLabel(this.profile.getDisplayName());
      }
      this.headerPanel.setExpandable(this.profile.isSubscribeInfoSet());
      this.headerPanel.setVisible(true);
      ListItemView2 header = this.headerPanel;
      long lastActionTime = this.profile.getLastActionTime();
      ListItemView2 view = header;
      // A time of zero or less, such as the -1 set by refreshAllFor, clears the last-seen lines.
      if (lastActionTime > 0L) {
        String lastSeen = TimeUtils.formatTimeAgo(lastActionTime);
        view.icon = null;
        // Wrap width is display width minus 95; e.g. 240 pixels leaves 145.
        view.lines = Channel.wrapText(lastSeen, AppData.displayWidth - 35 - 60, -1, Resources.defaultFont, false);
      } else {
        view.lines = null;
      }
      this.headerPanel.setStatus(this.profile.getStatus());
      detailPanel.setDetails(this.profile.getUserName(),
          this.profile.getPhone().trim(), this.profile.getBirthday(),
          String.valueOf(this.profile.getGender()));
      AppController.repaint();
    }
  }

  /**
   * Clears session items and detaches listeners, then opens the chat. With level 172 it returns to
   * an already open chat with this friend, otherwise it saves and clears the chat cache and
   * inspects the queue; other levels go straight to openChatScreen, with 171 first saving and
   * clearing the chat cache.
   */
  private void handleAction() {
    SessionCache.getInstance().clearItems();
    if (friend != null) {
      resetListeners();
      if (this.requestCode == 172) {
        FriendBase current;
        if ((current = AppData.getCurrentChat()) != null && current.getId() == this.friend.getId()) {
          AppController.getInstance().dispatchPending();
        } else {
          ChatCache.getInstance().saveAll(AppData.currentUserId);
          ChatCache.getInstance().clearAll();
          SessionCache.getInstance().clearPending();
          // The first pop discards the top entry; the second is inspected, reopened through
          // openChatScreen if it is a mode-6 profile entry, or pushed back before a private chat
          // is opened.
          PendingQueue.pop();
          ConfigStore saved;
          if ((saved = PendingQueue.pop()).getMode() == 6) {
            openChatScreen();
          } else {
            PendingQueue.push(saved);
            ConfigStore next;
            (next = new ConfigStore()).put("FRIEND", this.friend);
            AppController.getInstance().openPrivateChat(next);
          }
        }
      } else {
        if (this.requestCode == 171) {
          ChatCache.getInstance().saveAll(AppData.currentUserId);
          ChatCache.getInstance().clearAll();
        }
        SessionCache.getInstance().clearPending();
        openChatScreen();
      }
    }
  }

  // Saves this profile screen on the pending queue, then opens the chat.
  private void openChatScreen() {
    // The pushed keys match what the constructor reads, so returning from the mode-3 chat (level
    // 1481) rebuilds this screen in the same state.
    ConfigStore config;
    (config = new ConfigStore()).setMode(6);
    config.setLevel(this.requestCode);
    config.put("FRIEND", this.friend);
    config.put("USER_DATA", this.profile);
    config.put("isWaitingToMakeFriend", this.isPendingRequest ? Boolean.TRUE : Boolean.FALSE);
    PendingQueue.push(config);
    ConfigStore next;
    (next = new ConfigStore()).setMode(3);
    next.put("FRIEND", this.friend);
    next.setLevel(1481);
    AppController.getInstance().openPrivateChat(next);
  }

  public final void actionPerformed(UiEvent event) {
    if (event.getSource() instanceof ActionButton) {
      // With a previous chat open, a confirmation alert handled by ShutdownListener comes first; a
      // friend who is not watched gets an information dialog instead of the chat.
      if (event.getView() == this.messageButton) {
        UserProfileScreen self = this;
        if (AppData.getLastChat() != null) {
          String s = StringResources.get(362);
          ShutdownListener listener = new ShutdownListener(self);
          AppController.getAlertHandler().showAlert(StringResources.get(96), s, -1, listener);
        } else if (self.isFriend && !Flags.getInstance().isWatched(self.friend.getId())) {
          showInfoDialog(StringResources.get(176), StringResources.get(423));
        } else {
          self.handleAction();
        }
      }
    } else if (event != null && event.getCommand() != null) {
      int id;
      // Back: after detaching, if this is an unwatched friend and more than one entry is queued,
      // the top entry is popped; a mode-3 entry whose level is not 149 for this friend's active
      // chat tears the chat state down and goes home, anything else is pushed back.
      // dispatchPending runs in every case.
      if ((id = event.getCommand().getId()) == -104) {
        UserProfileScreen self = this;
        SessionCache.getInstance().clearItems();
        self.resetListeners();
        SessionCache.getInstance().clearPending();
        if (self.isFriend && !Flags.getInstance().isWatched(self.friend.getId()) && PendingQueue.size() > 1) {
          ConfigStore current;
          if ((current = PendingQueue.pop()).getMode() == 3 && current.getLevel() != 149
              && AppData.getActiveChatId() == self.friend.getId()) {
            AppData.setCurrentChat((FriendBase) null);
            ChatCache.getInstance().saveAll(AppData.currentUserId);
            ChatCache.getInstance().clearAll();
            DiskCache2.getInstance().sync();
            GroupManager.getInstance().clearUserData(AppData.currentUserId);
            AppController.getInstance().showHome();
            System.gc();
          } else {
            PendingQueue.push(current);
          }
        }
        System.gc();
        AppController.getInstance().dispatchPending();
      } else if (id == 108) {
        UserProfileScreen self = this;
        if (friend != null && self.profile != null) {
          ConfigStore current;
          (current = new ConfigStore()).setMode(6);
          current.setLevel(self.requestCode);
          current.put("FRIEND", self.friend);
          current.put("USER_DATA", self.profile);
          current.put("isWaitingToMakeFriend", self.isPendingRequest ? Boolean.TRUE : Boolean.FALSE);
          PendingQueue.push(current);
          ConfigStore next;
          (next = new ConfigStore()).put("FRIEND", self.friend);
          next.setLevel(138);
          self.resetListeners();
          AppController.getInstance().openAlbum(next);
        }
      } else if (id == 109) {
        showComment();
      } else if (this.isFriend) {
        switch (id) {
          case 104:
            showWatchPrompt(true);
            break;
          case 105:
            showWatchPrompt(false);
            break;
          case 106:
            showReceivePrompt(true);
            break;
          case 107:
            showReceivePrompt(false);
            break;
          default:
            break;
        }
      } else if (id == 102) {
        onFriendRequestClick();
      } else if (id == 103) {
        // Each of these confirmations passes its command id as the alert code, which
        // ProfileConfirmListener receives.
        showConfirm(StringResources.get(176), StringResources.get(223), 103);
      } else if (id == 100) {
        showConfirm(StringResources.get(176), StringResources.get(340), 100);
      } else if (id == 101) {
        showConfirm(StringResources.get(176), StringResources.get(341), 101);
      } else if (id == -113) {
        AppController.getAlertHandler().showAlert(StringResources.get(309), StringResources.get(317), -14, this.requestListener);
      }
    }
  }

  /**
   * With a pending request the user picks between entries 1001 and 1002, handled by
   * RequestChoiceListener; otherwise a greeting input is shown, and its text goes to
   * GreetingInputListener.
   */
  private void onFriendRequestClick() {
    if (this.isPendingRequest) {
      ChatOptionsScreen list = new ChatOptionsScreen(StringResources.get(437));
      ImageEntry entry1 = new ImageEntry(StringResources.get(397), 1001);
      ImageEntry entry2 = new ImageEntry(StringResources.get(398), 1002);
      list.addFriend(entry1);
      list.addFriend(entry2);
      list.setListener(new RequestChoiceListener(this, list));
      list.show();
    } else {
      this.dialog = new InputScreen("Lời chào làm quen", "");
      this.dialog.setCallback(this.menuListener);
      getMenu().hide();
      this.dialog.show();
    }
  }

  /**
   * The argument only gates the call; the screen's own friend record is what gets added, with the
   * confirm flag passed through, behind a progress alert with code -11.
   */
  final void applyFriendState(FriendBase friendBase, boolean confirm) {
    if (friendBase != null) {
      AppController.getAlertHandler().showProgress(StringResources.get(146), StringResources.get(56), -11, this.requestListener);
      GroupManager.getInstance().addFriend(this.friend, confirm);
    }
  }

  /**
   * Friends get photos, comment and watch or unwatch, plus a receive toggle when watched;
   * non-friends get photos, comment, then unblock if isBlocked is true, or else a friend request
   * (only when not in contacts) and block, then history. Back and help always come last, even with
   * no friend.
   */
  private void rebuildMenu() {
    Vector items = new Vector();
    if (this.friend != null) {
      long friendId = this.friend.getId();
      if (this.isFriend) {
        items.addElement(this.viewPhotosCmd);
        items.addElement(this.viewCommentCmd);
        if (Flags.getInstance().isWatched(friendId)) {
          items.addElement(unwatchCmd);
          if (((Form) this.friend).isReceiving()) {
            items.addElement(stopReceivingCmd);
          } else {
            items.addElement(receiveMessagesCmd);
          }
        } else {
          items.addElement(watchCmd);
        }
      } else {
        boolean subscribed = GroupManager.getInstance().isBlocked(friendId);
        boolean inContacts = GroupManager.getInstance().isInContacts(friendId);
        items.addElement(this.viewPhotosCmd);
        items.addElement(this.viewCommentCmd);
        if (subscribed) {
          items.addElement(this.unblockCmd);
        } else {
          if (!inContacts) {
            if (this.isPendingRequest) {
              this.friendRequestCmd.setLabel("Xác nhận lời mời");
            } else {
              this.friendRequestCmd.setLabel(StringResources.get(154));
            }
            items.addElement(this.friendRequestCmd);
          }
          items.addElement(this.blockCmd);
        }
        items.addElement(historyCmd);
      }
    }
    items.addElement(this.backCmd);
    items.addElement(this.helpCmd);
    KeyUtil.setSoftKeysVisible(true);
    getMenu().setItems(items);
  }

  /**
   * Reports no focused component while the message button holds focus.
   */
  public final Component getFocusedComponent() {
    Component current;
    if ((current = super.getFocusedComponent()) == this.messageButton) {
      return null;
    }
    return current;
  }

  /**
   * Only a UserActionRequest carrying the current pending id closes the alert and shows
   * information string 432.
   */
  public final void onLoaded(ApiRequest request) {
    if (request instanceof UserActionRequest && request.getRequestId() == this.pendingRequestId) {
      this.closeAlertAndRebuildMenu();
      this.showInfoDialog(StringResources.get(176), StringResources.get(432));
    }
  }

  public final void onError(ApiRequest request) {
    // Unlike onLoaded and onCancel, this closes the alert for any request, without checking its
    // id.
    this.closeAlertAndRebuildMenu();
  }

  public final void onCancel(ApiRequest request) {
    if (request instanceof UserActionRequest && request.getRequestId() == this.pendingRequestId) {
      this.closeAlertAndRebuildMenu();
      int code;
      // When AppController already showed an alert for this error code, no second alert is built.
      if (AppController.showErrorAlert(code = request.getErrorCode())) {
        return;
      }
      String prefix = StringResources.get(94);
      String message = new StringBuffer()
          .append(prefix)
          .append(ByteCodec.describeError(request.getErrorCode()))
          .toString();
      AppController.getAlertHandler().showAlert(StringResources.get(84), message, AlertType.ERROR, null);
    }
  }

  /** The screen's loading is its progress alert. */
  final void stopLoading() {
    AppController.getAlertHandler().dismiss();
  }

  private void closeAlertAndRebuildMenu() {
    AppController.getAlertHandler().dismiss();
    rebuildMenu();
  }

  /**
   * The loaded image itself is not used; the avatar is re-read from the cache with the same 65 and
   * 100 arguments as refreshProfile and scaled to 65x65.
   */
  public final void onItemSelected(String s, Image2 loaded, int code) {
    Image2 image;
    if (loaded != null && headerPanel != null) {
      if (this.profile != null) {
        if ((image = ImageLoader.getInstance().getCachedImageByUrl(this.profile.getAvatarUrl(), 65, 100)) != null) {
          headerPanel.setIcon(image.scaled(65, 65));
        }
      }
    }
  }

  public final void onItemChanged(String url, int status) {
  }

  /**
   * Unwatching a pinned friend appends string 403 to the question; the alert code equals the
   * matching command id.
   */
  private void showWatchPrompt(boolean watch) {
    String s = "";
    String text;
    int code;
    if (watch) {
      text = "Bạn có muốn quan tâm \"";
      code = 104;
    } else {
      text = "Bạn có muốn ngừng quan tâm \"";
      code = 105;
      if (GroupManager.getInstance().isPinned(this.friend.getId())) {
        s = StringResources.get(403);
      }
    }
    this.showConfirm(StringResources.get(176),
        text + this.friend.getName() + "\"?" + s, code);
  }

  private void showReceivePrompt(boolean receive) {
    String s;
    int code;
    if (receive) {
      s = "Bạn có muốn nhận tin nhắn từ \"";
      code = 106;
    } else {
      s = "Bạn có muốn ngừng nhận tin nhắn từ \"";
      code = 107;
    }
    this.showConfirm(StringResources.get(176),
        s + this.friend.getName() + "\"?", code);
  }

  /**
   * The same code is both the alert id and the value ProfileConfirmListener acts on.
   */
  public final void showConfirm(String title, String message, int code) {
    ProfileConfirmListener listener = new ProfileConfirmListener(this, code);
    AppController.getAlertHandler().showAlert(title, message, code, listener);
  }

  /**
   * Setting -1 makes any late reply fail the id checks in the response handlers.
   */
  private void resetListeners() {
    this.pendingRequestId = -1;
    GroupManager.getInstance().setListener((ItemSelectionListener) null);
    Flags.getInstance().setListener((ItemSelectionListener) null);
    AppData.setPendingChat(null);
  }

  public final void refreshAll() {
    this.refreshProfile();
    this.refreshButtons();
    this.rebuildMenu();
  }

  private static void showInfoDialog(String title, String message) {
    if (message != null && !message.equals(""))
      AppController.getAlertHandler().showAlert(title, message, AlertType.INFO, null);
  }

  /**
   * Looks in contacts first and then in phone numbers; true when neither holds a record or the
   * record's friend id is 0.
   */
  private static boolean isNotFriendLocally(long l) {
    PhoneNumber contact;
    if ((contact = GroupManager.getInstance().findContact(l)) == null) {
      contact = GroupManager.getInstance().findPhoneNumber(l);
    }
    if (contact == null || contact.getFriendId() == 0L) {
      return true;
    }
    return false;
  }

  /**
   * Only command 151 with the current request id is handled; every other reply is ignored.
   */
  public final void onSuccess(PacketReader event) {
    short code = event.getCommand();
    if (this.pendingRequestId != event.getRequestId()) {
      return;
    }
    switch (code) {
      case 151: {
        closeAlertAndRebuildMenu();
        UserInfo info;
        if ((info = ((TypedParser) event.getPayload()).getUserInfo()) != null) {
          long userId;
          AppData.setAvatarUrl(userId = info.getUserId(), info.getAvatarUrl());
          SessionCache.getInstance().putPending(userId, info);
          PhoneNumber contact;
          if ((contact = GroupManager.getInstance().findContact(userId)) == null) {
            contact = GroupManager.getInstance().findPhoneNumber(userId);
          }
          // An empty server display name is filled from the local record, or from the friend
          // record when there is none.
          if (info.getDisplayName().equals("")) {
            if (contact != null) {
              info.setDisplayName(contact.getName());
            } else {
              info.setDisplayName(friend.getName());
            }
          }
          // A false result means one of the same two lookups found a record, so contact is
          // non-null here; its phone takes the server value while the local name overrides the
          // display name.
          if (!isNotFriendLocally(userId)) {
            if (contact != null) {
              contact.setPhone(info.getPhone());
            }
            info.setDisplayName(contact.getName());
          } else {
            // For strangers the server name flows the other way, into the local record and any
            // contact entry.
            if (contact != null) {
              contact.setName(info.getDisplayName());
            }
            ContactEntry entry;
            if ((entry = GroupManager.getInstance().findContactEntry(userId)) != null) {
              entry.setName(info.getDisplayName());
            }
          }
          // Subscription info marks the user as a friend; if Flags has no Form, a new one is built
          // with its receiving flag taken from isSubscribed, and friend is replaced so
          // rebuildMenu's Form cast holds.
          if (info.isSubscribeInfoSet()) {
            this.isFriend = true;
            Form form;
            if ((form = Flags.getInstance().findFriend(friend)) == null) {
              // isFriend was set just above, so this always applies.
              if (this.isFriend) {
                friendButton.setText(StringResources.get(374));
                setFriendButtonLabel(true);
              }
              form = new Form(friend);
              boolean subscribed;
              if (subscribed = info.isSubscribed()) {
                form.setReceiving(true);
              } else {
                form.setReceiving(false);
              }
              refreshButtons();
              rebuildMenu();
            } else {
              boolean subscribed;
              if ((subscribed = info.isSubscribed()) != form.isReceiving()) {
                form.setReceiving(subscribed);
                refreshButtons();
                rebuildMenu();
              }
            }
            friend = form;
          }
          // The server profile replaces the cached one and is rendered at once.
          this.profile = info;
          refreshProfile();
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * A matching 151 failure shows an error alert with code -13 reporting to requestListener, built
   * from string 94 plus the error's description.
   */
  public final void onError(PacketReader event) {
    int errorCode = event.getErrorCode();
    short code = event.getCommand();
    if (this.pendingRequestId != event.getRequestId()) {
      return;
    }
    switch (code) {
      case 151: {
        closeAlertAndRebuildMenu();
        String prefix = StringResources.get(94);
        String message = new StringBuffer()
            .append(prefix)
            .append(ByteCodec.describeError(errorCode))
            .toString();
        AppController.getAlertHandler().showError(StringResources.get(84),
            message, -13, this.requestListener);
        break;
      }
      default:
        break;
    }
  }

  /**
   * These static bridges each forward to a private member of the screen they are given.
   */
  static void triggerFriendRequest(UserProfileScreen self) {
    self.onFriendRequestClick();
  }

  static FriendBase getFriendRecord(UserProfileScreen self) {
    return self.friend;
  }

  static void refreshMenu(UserProfileScreen self) {
    self.rebuildMenu();
  }

  static void handleActionFor(UserProfileScreen self) {
    self.handleAction();
  }

  /**
   * True only for "+0", "0" or the empty string; the screen argument is not used.
   */
  static boolean isEmptyOrZero(UserProfileScreen self, String s) {
    String value = s;
    if (!s.equals("+0") && !value.equals("0") && !value.equals("")) {
      return false;
    }
    return true;
  }

  static boolean isStrangerLocally(UserProfileScreen self, long l) {
    return isNotFriendLocally(l);
  }

  static void refreshProfileFor(UserProfileScreen self) {
    self.refreshProfile();
  }

  static void showInfoFor(UserProfileScreen self, String title, String message) {
    showInfoDialog(title, message);
  }


  /**
   * Shows a progress alert with code -11 and queues a UserActionRequest for the friend's id; the
   * fresh id is stored before setId so onLoaded and onCancel accept its reply.
   */
  static void sendReportFor(UserProfileScreen self) {
    UserProfileScreen self2 = self;
    AppController.getAlertHandler().showProgress(StringResources.get(203),
        StringResources.get(201), -11, self2.requestListener);
    UserActionRequest report = new UserActionRequest(self2.friend.getId(), 2, 0L, self2);
    self2.pendingRequestId = AppData.nextId();
    report.setId(self2.pendingRequestId);
    RequestQueue.getInstance().enqueue(report);
  }

  /**
   * Ignores the code and returns -1 after invalidating the pending id.
   */
  static int clearRequestId(UserProfileScreen self, int code) {
    self.pendingRequestId = -1;
    return -1;
  }

  /**
   * Builds a placeholder profile from local data only: the raw avatar URL, the friend's name and
   * id, the contact phone when in contacts or else empty, blank text fields, gender 1 and last
   * action -1, then refreshes views, buttons and menu.
   */
  static void refreshAllFor(UserProfileScreen self) {
    UserProfileScreen self2 = self;
    UserProfileScreen self3 = self;
    if (self.friend != null) {
      if (self3.profile == null) {
        self3.profile = new UserInfo();
      }
      long friendId = self3.friend.getId();
      self3.profile.setAvatar(AppData.getAvatarUrlRaw(friendId));
      self3.profile.setDisplayName(self3.friend.getName());
      self3.profile.setUserId(friendId);
      if (GroupManager.getInstance().isInContacts(friendId)) {
        self3.profile.setPhone(GroupManager.getInstance().findContact(friendId).getPhone());
      } else {
        self3.profile.setPhone("");
      }
      self3.profile.setUserName("");
      self3.profile.setBirthday("");
      self3.profile.setGender(1);
      self3.profile.setLastActionTime(-1L);
      self3.profile.setStatus("");
    }
    self2.refreshProfile();
    self2.refreshButtons();
    self2.rebuildMenu();
  }

}
