package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Screen showing a contact's profile together with chat and friend actions.
 */
public final class ChatController extends FormScreen implements RequestListener, MenuListener, ImageListener, SyncListener {

    // State
    private ChatTarget chat = null;
    private int requestId = 0;

    // Menu command instances for reuse
    private ActionButton allowMessagesCommand = new ActionButton(LocaleStrings.getString(376), 106);
    private ActionButton blockMessagesCommand = new ActionButton(LocaleStrings.getString(377), 107);
    private ActionButton unfollowCommand = new ActionButton(LocaleStrings.getString(375), 105);
    private ActionButton followCommand = new ActionButton(LocaleStrings.getString(374), 104);
    private ActionButton addFriendCommand = new ActionButton(LocaleStrings.getString(120), 100);
    private ActionButton unfriendCommand = new ActionButton(LocaleStrings.getString(224), 101);
    private ActionButton acceptRequestCommand = new ActionButton(LocaleStrings.getString(157), 102);
    private ActionButton reportCommand;
    private ActionButton closeCommand;
    private ActionButton viewPhotoCommand;
    private ActionButton cancelCommand;

    // UI components
    private ProfileHeader profileHeader;
    private ContactInfoForm infoPanel;
    private boolean initialized;
    private ActionButton2 messageButton;
    ActionButton2 friendButton;
    ActionButton2 removeFriendButton;
    private BorderPanel topBar;
    BorderPanel buttonBar;
    UploadRecord userData;
    TextField statusField;
    boolean isFriend;
    boolean waitingToBeFriend;
    private int sessionType;

    // Listeners
    private FollowUiListener listener;
    private ActionCallback dialogListener;

    public ChatController(Bundle screenParams) {
        new ActionButton(LocaleStrings.getString(226), 103);
        reportCommand = new ActionButton(LocaleStrings.getString(312), -113);
        closeCommand = new ActionButton(LocaleStrings.getString(52), -104);
        viewPhotoCommand = new ActionButton("Xem ảnh", 108);

        initialized = true;
        isFriend = false;
        waitingToBeFriend = false;
        sessionType = -1;
        listener = new ValidationCallback(this);
        dialogListener = new SoftKeyListener(this);

        if (screenParams != null) {
            sessionType = screenParams.getMode();
            Object chatObj = screenParams.get("FRIEND");
            if (chatObj != null) {
                chat = (ChatTarget) chatObj;

                // Check if already following
                MessageRecord follow = FollowManager.getInstance().getFollow(chat);
                // A follow record found for this target replaces it, so later casts to
                // MessageRecord (as in rebuildMenu) rely on isFriend being true only when chat is
                // a MessageRecord.
                if (follow != null) {
                    isFriend = true;
                    chat = follow;
                }
            }

            // Without a target the rest of the bundle is skipped, leaving userData null and
            // waitingToBeFriend false; the buttons are hidden further down.
            if (chat != null) {
            Object ownerObj = screenParams.get("USER_DATA");
            if (ownerObj != null) {
                userData = (UploadRecord) ownerObj;
            } else {
                // Without passed user data, a locally stored record is used; if that is null too,
                // onActivate fetches the profile from the server.
                userData = NoticeStore.getInstance().getUploadRecord(chat.getId());
            }

            // Check if waiting for friend accept
            waitingToBeFriend = (screenParams.get("isWaitingToMakeFriend") != null)
                ? ((Boolean) screenParams.get("isWaitingToMakeFriend")).booleanValue() : false;
            }
        }

        // The previous chat is recorded even when chat is null, so opening this screen without a
        // target clears it.
        Session.setPrevChat(chat);

        // Setup layout
        setLayout(new BoxLayout(2));
        setScrollable(true);
        setCyclic(false);
        setAnimated(false);
        setTitle(LocaleStrings.getString(271));

        // Profile section
        profileHeader = new ProfileHeader(this);
        profileHeader.getStyle().setPadding(0, 2, 5, 5);

        topBar = new BorderPanel(new BoxLayout(2));

        // Contact info section
        infoPanel = new ContactInfoForm(this);
        infoPanel.getStyle().setPadding(0, 2, 5, 5);

        // Message button
        messageButton = new StatusItem2(this, "Nhắn tin");
        // The message button reports to onCommand through the button path, not the menu command
        // path.
        messageButton.setListener((MenuListener) this);

        // Friend/follow button
        String friendLabel;
        // The label is picked once here from isFriend and waitingToBeFriend; refreshButtons later
        // overwrites it with the add-friend text unless a request is waiting.
        if (isFriend) {
            friendLabel = LocaleStrings.getString(374);
        } else {
            if (waitingToBeFriend) {
                friendLabel = "X.nhận lời mời"; // "Xác nhận lời mời"
            } else {
                friendLabel = "Kết bạn";
            }
        }

        friendButton = new VisibleTask(this, friendLabel);
        friendButton.setAction(new FriendAddListener(this));
        String removeLabel;
        if (isFriend) {
            removeLabel = LocaleStrings.getString(375);
        } else {
            removeLabel = "Xóa bạn";
        }

        removeFriendButton = new BlankItem(this, removeLabel);
        removeFriendButton.setAction(new RemoveFriendListener(this));
        messageButton.getStyle().setPadding(2, 2, 10, 2);
        messageButton.getFocusedStyle().setPadding(2, 2, 10, 2);
        messageButton.getPressedStyle().setPadding(2, 2, 10, 2);
        messageButton.getDisabledStyle().setPadding(2, 2, 10, 2);

        friendButton.getStyle().setPadding(2, 2, 2, 10);
        friendButton.getFocusedStyle().setPadding(2, 2, 2, 10);
        friendButton.getPressedStyle().setPadding(2, 2, 2, 10);
        friendButton.getDisabledStyle().setPadding(2, 2, 2, 10);
        UiStyles.styleButtonWithFont(friendButton, IconRegistry.chatBubbleLeft);
        UiStyles.styleButtonIfPresent(friendButton);

        removeFriendButton.getStyle().setPadding(2, 2, 2, 10);
        removeFriendButton.getFocusedStyle().setPadding(2, 2, 2, 10);
        removeFriendButton.getPressedStyle().setPadding(2, 2, 2, 10);
        removeFriendButton.getDisabledStyle().setPadding(2, 2, 2, 10);
        UiStyles.styleButtonWithFont(removeFriendButton, IconRegistry.chatBubbleLeft);
        UiStyles.styleButtonIfPresent(removeFriendButton);
        UiStyles.styleButtonWithFont(messageButton, IconRegistry.chatBubbleLeft);
        UiStyles.styleButton(messageButton);
        // All three buttons are square, half the screen wide; e.g. a 240 pixel screen gives 120 by
        // 120 buttons.
        int halfWidth = Session.screenWidth / 2;
        messageButton.setWidth(halfWidth);
        messageButton.setHeight(halfWidth);
        friendButton.setWidth(halfWidth);
        friendButton.setHeight(halfWidth);
        removeFriendButton.setWidth(halfWidth);
        removeFriendButton.setHeight(halfWidth);

        // Assemble top bar
        topBar.add(profileHeader);
        add(topBar);

        // Status field
        statusField = new StatusTextField(this, "", Session.screenWidth - 20, 2);
        statusField.setForeground(3355443); // 0x333333
        statusField.setBackground(13027014); // 0xC6C6C6
        statusField.getStyle().setPadding(0, 5, 5, 5);
        statusField.setEditable(false);

        // The height is the font height plus 13, e.g. a 14 pixel font gives 27; the same value is
        // used for Y.
        int statusHeight = IconRegistry.chatBubbleLeft.getHeight() + 10 + 5 - 2;
        statusField.setY(statusHeight);
        statusField.setHeight(statusHeight);
        add(statusField);

        // Button bar
        if (isFriend) {
            buttonBar = new BorderPanel(new GridLayout(1, 1));
            buttonBar.add(messageButton);
        } else {
            buttonBar = new BorderPanel(new GridLayout(1, 2));
            buttonBar.add(messageButton);
            // Without a target shouldShowFriendButton picks the friend button; the null check
            // below hides the buttons.
            if (this.shouldShowFriendButton()) {
                buttonBar.add(friendButton);
            } else {
                buttonBar.add(removeFriendButton);
            }
        }

        // Without a target no button can act, so all three are hidden while the bar stays in the
        // layout.
        if (chat == null) {
            messageButton.setVisible(false);
            friendButton.setVisible(false);
            removeFriendButton.setVisible(false);
        }

        add(buttonBar);
        add(infoPanel);

        // Set background
        getStyle().setBackground(15000804); // 0xE4E4E4
        // The flag is already true from the start of the constructor; onActivate uses it to load
        // the profile only on the first activation.
        initialized = true;

        // Cancel command
        if (!Session.bootDone) {
            cancelCommand = new ActionButton(LocaleStrings.getString(235));
        } else {
            cancelCommand = new ActionButton("");
        }

        setMenuListener((MenuListener) this);
        rebuildMenu();

        // The managers hold one listener each; resetState sets them to null when leaving the
        // screen, so the screen no longer gets their callbacks.
        FriendCacheManager.getInstance().setListener(listener);
        FollowManager.getInstance().setListener(listener);
    }

    /**
     * Whether the friend button (rather than the remove button) should be shown.
     */
    private boolean shouldShowFriendButton() {
        if (chat == null) {
            return true;
        }
        long chatId = chat.getId();

        if (isFriend) {
            if (FollowManager.getInstance().containsFollow(chatId)) {
                return false;
            }
            return true;
        }

        boolean isTalking = FriendCacheManager.getInstance().isTalkContact(chatId);
        if (!isTalking) {
            ContactInfo entry = FriendCacheManager.getInstance().getFriend(chatId);
            if (entry != null) {
                isTalking = entry.isStarred();
            }
        }

        if (!isTalking) {
            return true;
        }
        return false;
    }

    public final Component getCurrentComponent() {
        return super.getCurrentComponent();
    }

    // -1 resets focus; -2 opens the contact while one of the buttons is pressed
    public final void handleSoftKey(int code) {
        // Code -1 moves focus to the first item of both the form and the soft key bar and skips
        // the default handling.
        if (code == -1) {
            setFocusIndex(0);
            getSoftKeys().setFocusIndex(0);
            return;
        }

        // messageButton is checked for null, but the other two buttons are assumed to exist
        // whenever it does.
        if (code == -2 && messageButton != null) {
            if (friendButton.isPressed() || messageButton.isPressed() || removeFriendButton.isPressed()) {
                openContact(infoPanel.target);
                return;
            }
        }

        super.handleSoftKey(code);
    }

    /**
     * Called when the screen becomes active.
     */
    protected final void onActivate() {
        super.onActivate();
        if (initialized) {
            // The flag is cleared first so a later reactivation, such as returning from the chat
            // room, neither reloads the profile nor sends a second request.
            initialized = false;

            if (userData != null) {
                loadProfile();
            } else if (chat != null) {
                // Fetch the profile from the server
                AppContext.getAlertDisplay().showWait(
                    LocaleStrings.getString(207),
                    LocaleStrings.getString(205),
                    -12,
                    dialogListener
                );

                try {
                    // The short pause lets the wait dialog appear before the request is sent; an
                    // interrupt only cuts the pause short.
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {}

                // The id from Session.nextId is overwritten at once by the request's own id, which
                // is the one onItemAdded and onItemRemoved compare against.
                requestId = Session.nextId();
                NetRequest request = NetRequest.create(chat.getId(), this);
                requestId = request.getRequestId();
                NetworkSender.getInstance().send(request);
            }

            if (messageButton != null) {
                messageButton.onAttach();
            }
        }
    }

    /**
     * Update friend/follow button label based on current state.
     */
    final void refreshButtons() {
        // While a friend request is waiting, the label set in the constructor is kept.
        if (!waitingToBeFriend) {
            friendButton.setLabel("Kết bạn");
        }

        if (buttonBar != null) {
            boolean showFriend = this.shouldShowFriendButton();

            // Swapping happens only when the shown button does not match shouldShowFriendButton,
            // so calling this repeatedly does not add duplicates; the posted task finishes the
            // swap on the UI queue.
            if (buttonBar.contains((Component) friendButton) && !showFriend) {
                buttonBar.remove(friendButton);
                buttonBar.add(removeFriendButton);
                UiQueue.getInstance().post(new ReplaceWithRemoveTask(this));
            } else if (buttonBar.contains((Component) removeFriendButton) && showFriend) {
                buttonBar.remove(removeFriendButton);
                buttonBar.add(friendButton);
                UiQueue.getInstance().post(new ReplaceWithFriendTask(this));
            }
        }
    }

    /**
     * Load user profile into the UI, with a 65x65 avatar.
     */
    private void loadProfile() {
        Image2 avatar;
        if (userData != null) {
            // The fetch may return null while the image is still loading; onResult fills in the
            // avatar when the download finishes, and meanwhile the stock icon is shown.
            avatar = ImageLoader.getInstance().fetchImage(
                userData.getUrl(), 65, 100,
                Session.cacheDirUrl, this
            );
            if (avatar != null) {
                profileHeader.setAvatar(avatar.scale(65, 65));
            } else {
                profileHeader.setAvatar(IconRegistry.loadIcon("114").scale(65, 65));
            }

            String friendName = FriendCacheManager.getInstance().getDisplayName(userData.getId());
            // A cached display name wins; an empty one falls back to the record's thumbUrl field,
            // which onItemAdded and syncUserData fill with a name.
            if (!friendName.equals("")) {
                profileHeader.setName(friendName);
            } else {
                profileHeader.setName(userData.getThumbUrl());
            }

            profileHeader.setExpanded(userData.isFinished());
            long fileSize = userData.getSize();
            // Zero or negative sizes, such as the -1 set by syncUserData, show no subtitle; the
            // wrap width leaves room for the 65 pixel avatar plus margins.
            if (fileSize > 0L) {
                String sizeText = TimeUtils.formatTime(fileSize);
                profileHeader.cachedSubtitle = null;
                profileHeader.subtitleLines = TextUtil.wrap(sizeText,
                    Session.screenWidth - 35 - 60,
                    -1,
                    IconRegistry.chatBubbleLeft,
                    false);
            } else {
                profileHeader.subtitleLines = null;
            }
            profileHeader.setStatusText(userData.getLocalPath());

            // getMimeType must not return null here, since it is trimmed without a check.
            infoPanel.setInfo(userData.getTitle(), userData.getMimeType().trim(), userData.getMessage(), String.valueOf(userData.getStatus()));
            UiQueue.getInstance().post(new ProfileRefreshTask(this));
        }
    }

    /**
     * Open chat with the contact (type 6, mode 1481).
     */
    private void openChat() {
        NoticeStore.getInstance().clearCache();

        if (chat != null) {
            resetState();

            // Mode 172 means this screen was opened from the chat room, so going back returns
            // there instead of opening a second room.
            if (sessionType == 172) {
                AppContext.getSessionManager().dispatchBack();
            } else {
                // In mode 171 the ChatManager2 data for the current user is saved and then cleared
                // before the new room opens.
                if (sessionType == 171) {
                    ChatManager2.getInstance().saveAsync(Session.myUserId);
                    ChatManager2.getInstance().clear();
                }

                NoticeStore.getInstance().flush();

                // Push current screen to stack
                Bundle currentBundle = new Bundle();
                currentBundle.setType(6);
                currentBundle.setMode(sessionType);
                currentBundle.put("FRIEND", chat);
                currentBundle.put("USER_DATA", userData);
                currentBundle.put("isWaitingToMakeFriend",
                    waitingToBeFriend ? Boolean.TRUE : Boolean.FALSE);
                ScreenStack.push(currentBundle);

                Bundle chatBundle = new Bundle();
                chatBundle.setType(6);
                chatBundle.put("FRIEND", chat);
                chatBundle.put("USER_DATA", userData);
                chatBundle.setMode(1481);
                AppContext.getSessionManager().openChatRoom(chatBundle);
            }
        }
    }

    /**
     * Handle button clicks and menu commands.
     */
    public final void onCommand(CommandEvent event) {
        // Soft menu commands come here as non-button items, while the three buttons take the path
        // at the end; event is read before its null check, so a null event throws.
        if (!(event.getItem() instanceof ActionButton2)) {
            if (event == null || event.getCommand() == null) return;

            int cmdCode = event.getCommand().getCode();

            // Close
            if (cmdCode == -104) {
                NoticeStore.getInstance().clearCache();
                resetState();
                AppContext.getSessionManager().dispatchBack();
                return;
            }

            // View photo
            if (cmdCode == 108) {
                // The photo viewer needs both the target and the loaded profile; without them the
                // command does nothing.
                if (chat == null || userData == null) return;

                // Push current screen
                Bundle currentBundle = new Bundle();
                currentBundle.setType(6);
                currentBundle.setMode(sessionType);
                currentBundle.put("FRIEND", chat);
                currentBundle.put("USER_DATA", userData);
                currentBundle.put("isWaitingToMakeFriend",
                    waitingToBeFriend ? Boolean.TRUE : Boolean.FALSE);
                ScreenStack.push(currentBundle);

                // Open photo viewer
                Bundle photoBundle = new Bundle();
                photoBundle.put("FRIEND", chat);
                photoBundle.setMode(138);
                // Listeners are detached before switching screens so callbacks do not reach this
                // screen while it is pushed on the stack.
                this.resetState();
                AppContext.getSessionManager().openProfile(photoBundle);
                return;
            }

            // A followed contact only has the follow and message-permission commands; the friend
            // commands below are ignored.
            if (isFriend) {
                // Already following
                switch (cmdCode) {
                    case 104: confirmFollow(true); break;
                    case 105: confirmFollow(false); break;
                    case 106: confirmMessagePermission(true); break;
                    case 107: confirmMessagePermission(false); break;
                }
                return;
            }

            // Not following
            if (cmdCode == 102) { acceptRequest(); return; }
            if (cmdCode == 103) {
                showConfirm(LocaleStrings.getString(180), LocaleStrings.getString(227), 103);
                return;
            }
            if (cmdCode == 100) {
                showConfirm(LocaleStrings.getString(180), LocaleStrings.getString(341), 100);
                return;
            }
            if (cmdCode == 101) {
                showConfirm(LocaleStrings.getString(180), LocaleStrings.getString(342), 101);
                return;
            }
            if (cmdCode == -113) {
                AppContext.getAlertDisplay().showDialog(
                    LocaleStrings.getString(312),
                    LocaleStrings.getString(317),
                    -14,
                    dialogListener
                );
                return;
            }
            return;
        }

        // Button path
        if (event.getSource() == messageButton) {
            // While a secondary chat is open, opening another one is refused with a warning.
            if (Session.getSecondaryChat() != null) {
                String warnMsg1 = LocaleStrings.getString(362);
                AppContext.getAlertDisplay().showDialog(
                    LocaleStrings.getString(98),
                    warnMsg1,
                    -1,
                    new OptionListener(this)
                );
                return;
            }

            // Check following
            if (isFriend) {
                // A followed contact whose follow is no longer stored gets an info message instead
                // of a chat.
                long myId = chat.getId();
                if (!FollowManager.getInstance().containsFollow(myId)) {
                    String warnMsg = LocaleStrings.getString(422);
                    showInfo(LocaleStrings.getString(180), warnMsg);
                    return;
                }
            }

            openChat();
        }
    }

    /**
     * Accept a pending request, or send a friend request with a greeting.
     */
    private void acceptRequest() {
        // Pending incoming requests are answered through a two-choice dialog with codes 1001 and
        // 1002; otherwise a greeting dialog collects the text for a new request.
        if (waitingToBeFriend) {
            // Accept incoming request
            OptionsDialog dialog = new OptionsDialog(LocaleStrings.getString(439));
            ResultCode okResult = new ResultCode(LocaleStrings.getString(395), 1001);
            ResultCode cancelResult = new ResultCode(LocaleStrings.getString(396), 1002);
            dialog.addItem(okResult);
            dialog.addItem(cancelResult);
            dialog.setListener(new ConfirmDialogListener(this, dialog));
            dialog.show();
        } else {
            // Send friend request with greeting
            GreetingDialog greetDialog = new GreetingDialog(
                "Lời chào làm quen",
                ""
            );
            greetDialog.setListener(new GreetingSubmitListener(this, greetDialog));
            // The menu list is reset so it is not left open behind the greeting dialog.
            getMenuList().reset();
            greetDialog.show();
        }
    }

    final void setFriendFollow(ChatTarget target, boolean like) {
        if (target != null) {
            AppContext.getAlertDisplay().showWait(
                LocaleStrings.getString(149),
                LocaleStrings.getString(59),
                -11,
                dialogListener
            );
            // The target is only checked for null; the update is applied to the screen's own chat.
            FriendCacheManager.getInstance().setTalkContact(chat, like);
        }
    }

    /**
     * Rebuild the context menu based on current state.
     */
    private void rebuildMenu() {
        Vector items = new Vector();

        // Without a target the menu holds only the close and cancel entries.
        if (chat != null) {
            long chatId = chat.getId();

            if (isFriend) {
                items.addElement(viewPhotoCommand);

                if (FollowManager.getInstance().containsFollow(chatId)) {
                    items.addElement(unfollowCommand);
                    // The cast holds because isFriend is set only together with a MessageRecord
                    // target in the constructor and onItemAdded.
                    if (((MessageRecord) chat).isSaved()) {
                        items.addElement(blockMessagesCommand);
                    } else {
                        items.addElement(allowMessagesCommand);
                    }
                } else {
                    items.addElement(followCommand);
                }
            } else {
                // Not a friend
                boolean hasMessage = FriendCacheManager.getInstance().hasMessage(chatId);
                boolean isTalking = FriendCacheManager.getInstance().isTalkContact(chatId);

                items.addElement(viewPhotoCommand);

                if (hasMessage) {
                    items.addElement(unfriendCommand);
                } else {
                    // acceptRequestCommand is relabeled here but never added; the add-friend
                    // command is what the menu shows.
                    if (!isTalking) {
                        if (waitingToBeFriend) {
                            acceptRequestCommand.setLabel("Xác nhận lời mời");
                        } else {
                            acceptRequestCommand.setLabel(LocaleStrings.getString(157));
                        }
                    }
                    items.addElement(addFriendCommand);
                }

                items.addElement(reportCommand);
            }
        }

        items.addElement(closeCommand);
        items.addElement(cancelCommand);

        // The layout is marked dirty because the menu may change in length between calls.
        Layout.setDirty(true);
        getMenuList().setItems(items);
    }

    /**
     * Get focused item; the message button does not count.
     */
    public final Component getFocusedItem() {
        Component focused = super.getFocusedItem();
        // Focus on the message button is reported as no focus.
        return (focused == messageButton) ? null : focused;
    }

    /**
     * Request started callback -- show status info.
     */
    public final void onStart(Controllable request) {
        // Only the friend request this screen sent counts; reaching onStart means the request was
        // accepted to start, which ends the wait and shows a status message.
        if (request instanceof FriendRequest && request.getRequestId() == requestId) {
            hideWaitAndRefresh();
            String statusMsg = LocaleStrings.getString(434);
            showInfo(LocaleStrings.getString(180), statusMsg);
        }
    }

    /**
     * Request succeeded -- refresh the menu.
     */
    public final void onSuccess(Controllable request) {
        // Every success refreshes the menu, whatever request it belongs to.
        hideWaitAndRefresh();
    }

    /**
     * Request failed -- show error dialog.
     */
    public final void onFailure(Controllable request) {
        if (request instanceof FriendRequest && request.getRequestId() == requestId) {
            hideWaitAndRefresh();

            int errorCode = request.getErrorCode();
            String errPrefix;

            // Only code -647 gets the second prefix; every other code, -606 included, gets the
            // first.
            if (errorCode == -606 || errorCode != -647) {
                errPrefix = LocaleStrings.getString(38);
            } else {
                errPrefix = LocaleStrings.getString(470);
            }

            String errMsg = errPrefix + ErrorText.getErrorText(request.getErrorCode());
            AppContext.getAlertDisplay().showAlert(
                LocaleStrings.getString(86),
                errMsg,
                AlertType.ERROR,
                null
            );
        }
    }

    /**
     * Hide wait dialog and refresh the menu.
     */
    private void hideWaitAndRefresh() {
        AppContext.getAlertDisplay().dismiss();
        rebuildMenu();
    }

    /**
     * Avatar download result -- put the loaded avatar into the profile header.
     */
    public final void onResult(String key, Image2 image) {
        if (image != null && profileHeader != null && userData != null) {
            // The image is read again from the loader cache by URL at the same size, not taken
            // from the callback argument.
            Image2 avatar = ImageLoader.getInstance().getImage(userData.getUrl(), 65, 100);
            if (avatar != null) {
                profileHeader.setAvatar(avatar.scale(65, 65));
            }
        }
    }

    public final void onError(String message) {}

    /**
     * Confirm follow/unfollow.
     */
    private void confirmFollow(boolean follow) {
        String msg = "";
        String action = "";
        int cmdCode;

        if (follow) {
            action = "Bạn có muốn quan tâm \"";
            cmdCode = 104;
        } else {
            action = "Bạn có muốn ngừng quan tâm \"";
            cmdCode = 105;
            // Unfollowing a contact with a saved draft adds a warning to the confirmation text.
            if (FriendCacheManager.getInstance().hasDraft(chat.getId())) {
                msg = LocaleStrings.getString(401);
            }
        }

        String fullMsg = action + chat.getName() + "\"?" + msg;
        showConfirm(LocaleStrings.getString(180), fullMsg, cmdCode);
    }

    /**
     * Confirm allow/block messages.
     */
    private void confirmMessagePermission(boolean allow) {
        String action = "";
        int cmdCode;

        if (allow) {
            action = "Bạn có muốn nhận tin nhắn từ \"";
            cmdCode = 106;
        } else {
            action = "Bạn có muốn ngừng nhận tin nhắn từ \"";
            cmdCode = 107;
        }

        String fullMsg = action + chat.getName() + "\"?";
        showConfirm(LocaleStrings.getString(180), fullMsg, cmdCode);
    }

    /**
     * Check if a user is unknown -- look up in friend cache.
     */
    private static boolean isUnknownUser(long userId) {
        // The lookup by id is tried before the general friend lookup.
        ContactInfo entry = FriendCacheManager.getInstance().getFriendById(userId);
        if (entry == null) {
            entry = FriendCacheManager.getInstance().getFriend(userId);
        }

        // Unknown = no entry or its number is 0
        if (entry == null || entry.getNumber() == 0L) {
            return true;
        }

        return false;
    }

    /**
     * Show a confirm dialog.
     */
    public final void showConfirm(String title, String msg, int code) {
        AppContext.getAlertDisplay().showDialog(title, msg, code,
            new ConfirmDialogHandler(this, code));
    }

    /**
     * Reset state.
     */
    private void resetState() {
        // A reset id of -1 makes responses to earlier requests fail the id check and be ignored.
        requestId = -1;
        FriendCacheManager.getInstance().setListener(null);
        FollowManager.getInstance().setListener(null);
        Session.setPrevChat(null);
    }

    /**
     * Refresh profile, buttons and menu.
     */
    public final void refresh() {
        loadProfile();
        refreshButtons();
        rebuildMenu();
    }

    /**
     * Show an info alert if the message is not empty.
     */
    private static void showInfo(String title, String msg) {
        if (msg != null && !msg.equals("")) {
            AppContext.getAlertDisplay().showAlert(title, msg, AlertType.INFO, null);
        }
    }

    /**
     * Profile response callback.
     */
    public final void onItemAdded(Response s) {
        short msgType = s.getType();

        // Responses carrying another request id are dropped, including all of them after
        // resetState.
        if (requestId != s.getRequestId()) {
            return; // Response not for us
        }

        switch (msgType) {
            case 151:

                // Type 151 is the profile reply that onActivate waits for.
                hideWaitAndRefresh();

                UploadRecord ownerData = ((SyncResponse) s.getPayload()).getRecord();
                if (ownerData != null) {
                    long ownerId = ownerData.getId();

                    Session.avatarCache.put(ownerId, ownerData.getUrl());

                    NoticeStore.getInstance().put(ownerId, ownerData);

                    ContactInfo friendEntry = FriendCacheManager.getInstance().getFriendById(ownerId);
                    if (friendEntry == null) {
                        friendEntry = FriendCacheManager.getInstance().getFriend(ownerId);
                    }

                    // Fall back to the cached name or the chat target's name
                    if (ownerData.getThumbUrl().equals("")) {
                        if (friendEntry != null) {
                            ownerData.setThumbUrl(friendEntry.getName());
                        } else {
                            ownerData.setThumbUrl(chat.getName());
                        }
                    }

                    // For a known user friendEntry can still be null when only the id lookup found
                    // it through isUnknownUser, in which case reading its name throws.
                    if (!isUnknownUser(ownerId)) {
                        if (friendEntry != null) friendEntry.setDisplayName(ownerData.getMimeType());
                        ownerData.setThumbUrl(friendEntry.getName());
                    } else {
                        if (friendEntry != null) friendEntry.setName(ownerData.getThumbUrl());
                        ContactEntry msgEntry = FriendCacheManager.getInstance().getMessage(ownerId);
                        if (msgEntry != null) {
                            msgEntry.setName(ownerData.getThumbUrl());
                        }
                    }

                    // A finished record marks the contact as followed; a follow record is created
                    // or brought up to date with the server's saved flag before replacing chat.
                    if (ownerData.isFinished()) {
                        isFriend = true;

                        MessageRecord follow = FollowManager.getInstance().getFollow(chat);
                        if (follow == null) {
                            if (isFriend) {
                                friendButton.setLabel(LocaleStrings.getString(374));
                            }
                            // The new record is used as the target but is not added to
                            // FollowManager here.
                            follow = new MessageRecord(chat);
                            boolean isSaved = ownerData.isCancelled();
                            if (isSaved) {
                                follow.setSaved(true);
                                follow.setRead(true);
                            } else {
                                follow.setSaved(false);
                            }
                            refreshButtons();
                            rebuildMenu();
                        } else {
                            boolean serverSaved = ownerData.isCancelled();
                            if (serverSaved != follow.isSaved()) {
                                follow.setSaved(serverSaved);
                                refreshButtons();
                                rebuildMenu();
                            }
                        }
                        chat = follow;
                    }

                    // Store the fetched data and refresh UI
                    userData = ownerData;
                    loadProfile();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Profile request failed -- hide wait, show error.
     */
    public final void onItemRemoved(Response s) {
        int errCode = s.getErrorCode();
        short msgType = s.getType();

        // As in onItemAdded, only failures for the pending request id are shown.
        if (requestId != s.getRequestId()) {
            return; // Response not for us
        }

        switch (msgType) {
            case 151:
                hideWaitAndRefresh();

                String errPrefix = LocaleStrings.getString(96);
                String fullError = errPrefix + ErrorText.getErrorText(errCode);

                AppContext.getAlertDisplay().showAlert(
                    LocaleStrings.getString(86),
                    fullError,
                    AlertType.ERROR,
                    -13,
                    dialogListener
                );
                break;

            default:
                break;
        }
    }

    // Accessor for helper classes
    static void invokeAcceptRequest(ChatController ctrl) {
        ctrl.acceptRequest();
    }

    // Accessor for helper classes
    static ChatTarget getFriend(ChatController ctrl) {
        return ctrl.chat;
    }

    static void invokeRebuildMenu(ChatController ctrl) {
        ctrl.rebuildMenu();
    }

    static void invokeOpenChat(ChatController ctrl) {
        ctrl.openChat();
    }

    // Checks for a zero or empty value
    static boolean isZeroValue(ChatController ctrl, String phone) {
        String v = phone;
        if (v.equals("+0") || v.equals("0") || v.equals("")) {
            return true;
        }
        return false;
    }

    static boolean isUnknownUserStatic(ChatController ctrl, long userId) {
        return isUnknownUser(userId);
    }

    static void invokeLoadProfile(ChatController ctrl) {
        ctrl.loadProfile();
    }

    static void invokeShowInfo(ChatController ctrl, String title, String msg) {
        showInfo(title, msg);
    }

    // Shows the wait dialog and queues a friend request
    static void sendFriendRequest(ChatController ctrl) {
        AppContext.getAlertDisplay().showWait(
            LocaleStrings.getString(207),
            LocaleStrings.getString(205),
            -11,
            ctrl.dialogListener
        );

        FriendRequest req = new FriendRequest(
            ctrl.chat.getId(), 2, 0L, ctrl
        );
        // A fresh id is taken so only this request's callbacks pass the id check in onStart and
        // onFailure.
        ctrl.requestId = Session.nextId();
        req.setRequestId(ctrl.requestId);
        RequestQueue.getInstance().enqueue(req);
    }

    static int clearRequestId(ChatController ctrl, int newId) {
        // The argument is ignored; the id is always reset to -1 and -1 is returned.
        ctrl.requestId = -1;
        return -1;
    }

    // Fills the user data from local contact data and refreshes the screen.
    static void syncUserData(ChatController ctrl) {
        // Without a target no record is built, but the screen is still refreshed, and loadProfile
        // then shows nothing if userData is null.
        if (ctrl.chat != null) {
            if (ctrl.userData == null) {
                ctrl.userData = new UploadRecord();
            }
            long userId = ctrl.chat.getId();
            ctrl.userData.setUrl(Session.getAvatarUrl(userId));
            ctrl.userData.setThumbUrl(ctrl.chat.getName());
            ctrl.userData.setId(userId);
            // A talk contact is expected to have a cached entry by id; if that lookup returns null
            // the call throws.
            if (FriendCacheManager.getInstance().isTalkContact(userId)) {
                ctrl.userData.setMimeType(
                    FriendCacheManager.getInstance().getFriendById(userId).getDisplayName()
                );
            } else {
                ctrl.userData.setMimeType("");
            }
            ctrl.userData.setTitle("");
            ctrl.userData.setMessage("");
            ctrl.userData.setStatus(1);
            // A size of -1 hides the subtitle in loadProfile.
            ctrl.userData.setSize(-1L);
            ctrl.userData.setLocalPath("");
        }
        ctrl.loadProfile();
        ctrl.refreshButtons();
        ctrl.rebuildMenu();
    }
}
