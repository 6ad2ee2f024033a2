/*
 * Shows another user's profile: a card with avatar, cover, name and status, one or two action
 * buttons, a back button, and a soft-key menu chosen by friend, pending, blocked or self state.
 * The arguments "FRIEND", "USER_DATA" and "isWaitingToMakeFriend" seed the state. Without profile
 * data, onEnter enqueues a profile request, and its packet type 151 reply in onNetworkEvent stores
 * the data and calls bindProfile. Replies are matched against pendingRequestId, so only the latest
 * request counts. Before leaving, resetState detaches the shared listener and the screen's own
 * arguments are stored with SessionCleaner.setCurrent for rebuilding it.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendProfileScreen extends FeedController implements FeedListener, ResponseHandler3 {

    /**
     * The user shown. When DownloadManager holds a FriendRecord for this contact, the record
     * replaces it; onNetworkEvent also stores a record here when it sets isFriend. Because of
     * this, updateCommands can cast to FriendRecord whenever isFriend is true.
     */
    private ContactInfo friend;
    /**
     * Soft-key menu entries built once in the constructor. updateCommands chooses which of them to
     * publish, and handleUiEvent dispatches on their command ids.
     */
    private CommandItem acceptItem;
    private CommandItem declineItem;
    private CommandItem removeItem;
    private CommandItem blockItem;
    private CommandItem unblockItem;
    private CommandItem reportItem;
    private CommandItem sendRequestItem;
    private CommandItem backItem;
    private CommandItem addFriendItem;
    private CommandItem emptyItem;

    /**
     * Card bound to userData by bindProfile. It is also passed to AppState.getImage as the target
     * of the avatar request.
     */
    private FeedItemView profileCard;

    /**
     * Lets onEnter show the loading state and issue the profile request only on the first entry.
     */
    private boolean firstEnter;
    private ActionButton primaryButton;
    /**
     * Its label depends on isFriend and pendingRequest. It sits in buttonLayout only while
     * canSendRequest is true.
     */
    private ActionButton secondaryButton;
    ActionButton backButton;
    Widget buttonLayout;
    /**
     * Profile data, taken from the arguments, the ContactFilter cache or the 151 reply. It can
     * stay null until that reply arrives.
     */
    PostData userData;
    /**
     * True once a FriendRecord exists for the user, either from the constructor lookup or from a
     * reply whose post is marked as a friend.
     */
    boolean isFriend;
    /**
     * Read from "isWaitingToMakeFriend". It selects the secondary label and the accept/deny popup,
     * and it is written back into every set of saved arguments.
     */
    boolean pendingRequest;
    /**
     * Origin of the incoming arguments, or -1 without arguments. The values 171 and 172 change the
     * route taken by onPrimaryAction.
     */
    private int origin;
    private String statusText;
    Widget rootLayout;

    /**
     * ContactListener registered with both ContactManager and DownloadManager. resetState
     * unregisters it by setting their listeners to null.
     */
    private ResultSink accountListener;
    /**
     * KeyListener given to the progress, prompt and error dialogs opened with command ids -11,
     * -12, -13 and -14.
     */
    private MenuListener dialogListener;

    public FriendProfileScreen(ScreenArguments args) {
        super(args);

        friend = null;
        acceptItem = null;
        declineItem = null;
        removeItem = null;
        blockItem = null;
        unblockItem = null;
        reportItem = null;
        sendRequestItem = null;
        backItem = null;
        addFriendItem = null;
        emptyItem = null;
        accountListener = null;
        dialogListener = null;
        firstEnter = true;
        userData = null;
        isFriend = false;
        pendingRequest = false;
        origin = -1;
        statusText = "";

        FriendProfileScreen self = this;
        accountListener = new ContactListener(self);
        dialogListener = new KeyListener(self);

        // Every id given here is matched in handleUiEvent: -104 and 108 before the superclass sees
        // the event, and the others after it.
        acceptItem = new CommandItem(StringResources.getString(376), 106);
        declineItem = new CommandItem(StringResources.getString(377), 107);
        removeItem = new CommandItem(StringResources.getString(375), 105);
        blockItem = new CommandItem(StringResources.getString(117), 100);
        unblockItem = new CommandItem(StringResources.getString(220), 101);
        reportItem = new CommandItem(StringResources.getString(222), 103);
        sendRequestItem = new CommandItem(StringResources.getString(309), -113);
        backItem = new CommandItem(StringResources.getString(50), -104);
        addFriendItem = new CommandItem(StringResources.getString(528), 108);
        emptyItem = new CommandItem("");

        // Clears the shared NavigationHistory entries, which updateCommands later fills with this
        // screen's menu. The scroll fields are reset so the inherited feed starts unpositioned.
        NavigationHistory history = NavigationHistory.getInstance();
        history.clear();
        scrollIndex = -1;
        scrollOffset = -1;

        statusText = StringResources.getString(267);

        Engine engine = Engine.getInstance();
        engine.setTitle(StringResources.getString(267));

        // With null arguments, friend and userData stay null and the screen is still built, with a
        // single-column button row because canSendRequest returns false.
        if (args != null) {
            origin = args.getOrigin();

            Object object = args.get("FRIEND");

            if (object != null) {
                friend = (ContactInfo) object;
                // A FriendRecord found for the contact replaces the plain contact and marks the
                // user as a friend.
                FriendRecord record = DownloadManager.getInstance().findRecord(friend);

                if (record != null) {
                    isFriend = true;
                    friend = record;
                }
            }

            // With arguments but no "FRIEND", the constructor stops here, so no buttons, layouts
            // or listeners are created. updateButtons checks for this case.
            if (friend == null) {
                return;
            }

            // Passed-in profile data lets onEnter skip the network load. Otherwise the
            // ContactFilter cache is tried, and a null result leaves onEnter to request the data.
            object = args.get("USER_DATA");

            if (object != null) {
                userData = (PostData) object;
            } else {
                userData = ContactFilter.getInstance().getUserData(friend.getId());
            }

            // A missing flag counts as false.
            pendingRequest = (args.get("isWaitingToMakeFriend") != null) ? ((Boolean) args.get("isWaitingToMakeFriend")).booleanValue() : false;
        }

        // Records the shown user globally. onPrimaryAction reads it back for origin 172, and
        // resetState clears it.
        AppConfig2.setCurrentFriend(friend);
        setHeaderVisible(true);
        setScrollable(false);
        profileCard = new FeedItemView(this, userData);
        profileCard.getPadding().setInsets(0, 2, 5, 5);

        backButton = new ActionButton(StringResources.getString(268));
        primaryButton = new ActionButton(StringResources.getString(237));

        // Secondary label: 374 for a friend record, 529 for a pending request, 154 otherwise.
        // updateButtons restores 154 when neither of the first two cases holds.
        if (isFriend) {
            secondaryButton = new ActionButton(StringResources.getString(374));
            setPendingStatus();
        } else if (pendingRequest) {
            secondaryButton = new ActionButton(StringResources.getString(529));
        } else {
            secondaryButton = new ActionButton(StringResources.getString(154));
        }

        primaryButton.setListener(this);
        secondaryButton.setListener(this);
        // Paired buttons use the inset sets (5,5,10,2) and (5,5,2,10), while a lone primary button
        // uses (5,5,10,10). updateButtons switches between these same sets, so any change here
        // must be repeated there.
        primaryButton.getPadding().setInsets(5, 5, 10, 2);
        primaryButton.getBorder().setInsets(5, 5, 10, 2);
        primaryButton.getMargin().setInsets(5, 5, 10, 2);
        primaryButton.getFocusPadding().setInsets(5, 5, 10, 2);
        secondaryButton.getPadding().setInsets(5, 5, 2, 10);
        secondaryButton.getBorder().setInsets(5, 5, 2, 10);
        secondaryButton.getMargin().setInsets(5, 5, 2, 10);
        secondaryButton.getFocusPadding().setInsets(5, 5, 2, 10);
        Application.addCommand(secondaryButton, Icons.buttonStyle);
        Application.setAction(secondaryButton);
        Application.addCommand(primaryButton, Icons.buttonStyle);
        Application.setAction(primaryButton);

        // Each button is a square half the screen wide; for example, a width of 240 gives 120 by
        // 120 buttons.
        int buttonSize = AppConfig2.screenWidth / 2;

        primaryButton.setWidth(buttonSize);
        primaryButton.setHeight(buttonSize);
        secondaryButton.setWidth(buttonSize);
        secondaryButton.setHeight(buttonSize);

        // Uses a two-column grid holding both buttons when a request can be sent, and otherwise a
        // one-column grid with the primary button alone. updateButtons recomputes this choice
        // later.
        if (canSendRequest()) {
            buttonLayout = new Widget(new GridLayout(1, 2));
            buttonLayout.add(primaryButton);
            buttonLayout.add(secondaryButton);
        } else {
            buttonLayout = new Widget(new GridLayout(1, 1));
            primaryButton.getPadding().setInsets(5, 5, 10, 10);
            primaryButton.getBorder().setInsets(5, 5, 10, 10);
            primaryButton.getMargin().setInsets(5, 5, 10, 10);
            primaryButton.getFocusPadding().setInsets(5, 5, 10, 10);
            buttonLayout.add(primaryButton);
        }

        Application.addCommand(backButton, Icons.buttonStyle);
        Application.removeCommand(backButton);
        Application.addCommand(backButton);
        backButton.setListener(this);
        backButton.getPadding().setInsets(2, 2, 10, 10);
        backButton.getBorder().setInsets(2, 2, 10, 10);
        backButton.getMargin().setInsets(2, 2, 10, 10);
        backButton.getFocusPadding().setInsets(2, 2, 10, 10);

        // The layout placed in the "North" region holds only the profile card.
        rootLayout = new Widget(new Gap(2));
        rootLayout.add(profileCard);

        Style style = getStyle();
        style.setBackgroundColor(3094848);
        // Both managers report to accountListener until resetState sets their listeners to null.
        ContactManager contactManager = ContactManager.getInstance();
        contactManager.setListener(accountListener);
        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.setListener(accountListener);
        addLayout("North", rootLayout);
    }

    /**
     * Sets both the stored status text and the engine title to resource 379. It is called whenever
     * the user is known to have a friend record.
     */
    private void setPendingStatus() {
        statusText = StringResources.getString(379);
        Engine.getInstance().setTitle(StringResources.getString(379));
    }

    protected final boolean supportsShare() {
        return false;
    }

    /**
     * Every feed load asks for this user's feed with the same fixed parameters (20, 240, 75, 35)
     * and stores the new request id in pendingRequestId, so replies to older loads no longer
     * match. friend must be non-null here.
     */
    protected final void reloadCurrentFeed() {
        FeedLoadRequest request = FeedLoadRequest.create(currentFeedId, 20, 240, 75, 35, friend.getId(), this);
        pendingRequestId = request.getRequestId();
        EventDispatcher2 dispatcher = EventDispatcher2.getInstance();
        dispatcher.enqueue(request);
    }

    /**
     * Resets currentFeedId to the root feed before requesting it, so the menu's cmdBack entry
     * disappears once the reply rebuilds the menu.
     */
    protected final void loadRootFeed() {
        currentFeedId = rootFeedId;
        FeedLoadRequest request = FeedLoadRequest.create(rootFeedId, 20, 240, 75, 35, friend.getId(), this);
        pendingRequestId = request.getRequestId();
        EventDispatcher2 dispatcher = EventDispatcher2.getInstance();
        dispatcher.enqueue(request);
    }

    /**
     * The parameter shadows the field and is copied into it before the request is built.
     */
    protected final void loadFeedById(long currentFeedId) {
        this.currentFeedId = currentFeedId;
        FeedLoadRequest request = FeedLoadRequest.create(currentFeedId, 20, 240, 75, 35, friend.getId(), this);
        pendingRequestId = request.getRequestId();
        EventDispatcher2 dispatcher = EventDispatcher2.getInstance();
        dispatcher.enqueue(request);
    }

    /**
     * Decides whether the secondary button is shown. For a friend record, the result is true only
     * when DownloadManager has no record for the id. For anyone else, it is false when
     * ContactManager.isContact is true or the contact's PhoneNumber is hidden. With no friend, it
     * returns false.
     */
    private boolean canSendRequest() {
        if (friend == null) {
            return false;
        }

        long id = friend.getId();
        boolean enabled = true;

        if (isFriend) {
            DownloadManager downloadManager = DownloadManager.getInstance();
            enabled = !downloadManager.hasRecord(id);
        } else {
            ContactManager contactManager = ContactManager.getInstance();
            boolean blocked = contactManager.isContact(id);
            PhoneNumber number;

            // Looks up the PhoneNumber only when isContact was false. A null PhoneNumber leaves
            // the result true.
            if (!blocked) {
                number = ContactManager.getInstance().getContact(id);
                if (number != null) {
                    blocked = number.isHidden();
                }
            }
            enabled = !blocked;
        }

        return enabled;
    }

    /**
     * After the superclass load, posts a FeedEnterTask to the engine queue.
     */
    protected final void loadFeedOnShow() {
        super.loadFeedOnShow();
        Engine engine = Engine.getInstance();
        engine.post(new FeedEnterTask(this));
    }

    /**
     * Runs once. With userData already present, it only rebuilds the menu and hands over to the
     * superclass. Otherwise it shows progress dialog -12 and requests the profile, and the
     * superclass onEnter then runs from onNetworkEvent once the data arrives. With neither data
     * nor friend, only the loading text appears.
     */
    protected final void onEnter() {
        if (firstEnter) {
            feedList.showLoading(StringResources.getString(146));
            firstEnter = false;

            if (userData != null) {
                updateCommands(false);
                super.onEnter();
                return;
            }

            if (friend != null) {
                Dialogs dialogs = App.getDialogs();
                dialogs.showProgress(StringResources.getString(203), StringResources.getString(201), -12, dialogListener);

                try {
                    // Sleeps 100 ms on the calling thread after showing the progress dialog and
                    // before enqueuing. An interrupt just ends the wait early.
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {
                }

                // Storing the id lets onNetworkEvent and onNetworkError accept only this profile
                // reply.
                FeedLoadRequest request = FeedLoadRequest.createProfileRequest(friend.getId(), this);
                pendingRequestId = request.getRequestId();
                EventDispatcher2 dispatcher = EventDispatcher2.getInstance();
                dispatcher.enqueue(request);
            }
        }
    }

    /**
     * Defers the update to a ProfileUpdateTask run by the engine.
     */
    public final void postUpdate() {
        Engine engine = Engine.getInstance();
        engine.post(new ProfileUpdateTask(this));
    }

    /**
     * buttonLayout and secondaryButton are null when the constructor returned early, and then
     * nothing changes.
     * The insets and grid columns must match the constructor's.
     */
    final void updateButtons() {
        // Restores label 154 only when the user is neither a friend record nor a pending request.
        // Labels 374 and 529 otherwise stay as the constructor or onNetworkEvent set them.
        if (!pendingRequest && !isFriend && secondaryButton != null) {
            String sendRequestButtonText = StringResources.getString(154);
            secondaryButton.setText(sendRequestButtonText);
        }

        if (buttonLayout != null) {
            if (canSendRequest()) {
                // The contains checks keep secondaryButton from being added twice or removed when
                // absent, because this method can run many times.
                if (!buttonLayout.contains(secondaryButton)) {
                    buttonLayout.add(secondaryButton);
                }

                primaryButton.getPadding().setInsets(5, 5, 10, 2);
                primaryButton.getBorder().setInsets(5, 5, 10, 2);
                primaryButton.getMargin().setInsets(5, 5, 10, 2);
                primaryButton.getFocusPadding().setInsets(5, 5, 10, 2);
                buttonLayout.setLayout(new GridLayout(1, 2));
            } else {
                if (buttonLayout.contains(secondaryButton)) {
                    buttonLayout.remove(secondaryButton);
                }

                primaryButton.getPadding().setInsets(5, 5, 10, 10);
                primaryButton.getBorder().setInsets(5, 5, 10, 10);
                primaryButton.getMargin().setInsets(5, 5, 10, 10);
                primaryButton.getFocusPadding().setInsets(5, 5, 10, 10);
                buttonLayout.setLayout(new GridLayout(1, 1));
            }
        }
    }

    /**
     * True for a friend record or for any other known user. It is false when friend is null, or
     * when it is the current user without a friend record.
     */
    protected final boolean isReadOnly() {
        if (isFriend || friend != null && friend.getId() != AppConfig2.currentUserId) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing without userData. The avatar is requested from AppState at 65 by 100 with
     * AppConfig2.imageSize. When no bitmap is returned yet, icon "114" is used instead, and either
     * image is scaled to 65 by 65.
     */
    private void bindProfile() {
        if (userData != null) {
            int width = 65;
            int height = 100;
            AppState appState = AppState.getInstance();
            int imageSize = AppConfig2.imageSize;
            String avatarUrl = userData.getAvatarUrl();
            Bitmap avatar = appState.getImage(avatarUrl, width, height, imageSize, profileCard);

            if (avatar != null) {
                int size = 65;
                avatar = avatar.scale(size, size);
                profileCard.setAvatar(avatar);
            } else {
                String avatarId = "114";
                Bitmap defaultIcon = Icons.getImage(avatarId);
                int size = 65;
                Bitmap scaledIcon = defaultIcon.scale(size, size);
                profileCard.setAvatar(scaledIcon);
            }

            String coverUrl = userData.getCoverUrl();
            profileCard.loadCover(coverUrl);
            ContactManager contactManager = ContactManager.getInstance();
            long userId = userData.getId();
            // A non-empty alias from ContactManager takes priority over the profile name. getAlias
            // must return a non-null string, since equals is called on it.
            String alias = contactManager.getAlias(userId);
            String emptyString = "";

            if (!alias.equals(emptyString)) {
                profileCard.setTitle(alias);
            } else {
                String name = userData.getName();
                profileCard.setTitle(name);
            }

            // This local shadows the field. The star follows userData's own flag, not whether a
            // FriendRecord exists.
            boolean isFriend = userData.isFriend();
            profileCard.setShowStar(isFriend);
            long timestamp = userData.getTimestamp();
            profileCard.setTimestamp(timestamp);
            String statusText = userData.getStatusText();
            profileCard.setStatusText(statusText);
            Engine engine = Engine.getInstance();
            // Posted only after every card field is set, so the task sees the bound card.
            engine.post(new BindProfileTask(this));
        }
    }

    /**
     * A null status is ignored. Otherwise the text is stored in userData, so it survives
     * rebinding, and shown on the card; userData must be set.
     */
    public final void onStatus(String status) {
        if (status != null) {
            userData.setStatusText(status);
            profileCard.setStatusText(status);
        }
    }

    /**
     * Clears the ContactFilter cache, then acts only when there is a friend. Origin 172 compares
     * the globally current friend with this user: a match goes back, otherwise the current user's
     * group is cleared and ContactFilter is reset. Origin 171 clears that group before the common
     * chat route.
     */
    private void onPrimaryAction() {
        ContactFilter contactFilter = ContactFilter.getInstance();
        contactFilter.clearCache();

        if (friend != null) {
            resetState();

            if (origin == 172) {
                ContactInfo currentFriend = AppConfig2.getCurrentFriend();

                if (currentFriend != null && currentFriend.getId() == friend.getId()) {
                    Navigator navigator = App.getNavigator();
                    navigator.goBack();
                } else {
                    GroupCleaner cleaner = GroupCleaner.getInstance();
                    cleaner.removeGroup(AppConfig2.currentUserId);
                    GroupCleaner cleaner2 = GroupCleaner.getInstance();
                    cleaner2.flush();
                    contactFilter = ContactFilter.getInstance();
                    contactFilter.reset();
                    SessionCleaner.getCurrent();
                    ScreenArguments current = SessionCleaner.getCurrent();

                    // When the saved session is already screen 6, the chat route is taken.
                    // Otherwise the same saved arguments are stored again and navigation receives
                    // only "FRIEND".
                    if (current.getScreen() == 6) {
                        openChatScreen();
                        return;
                    }

                    SessionCleaner.setCurrent(current);
                    ScreenArguments chatArgs = new ScreenArguments();
                    chatArgs.put("FRIEND", friend);
                    Navigator navigator = App.getNavigator();
                    navigator.navigateTo(chatArgs);
                }
            } else {
                if (origin == 171) {
                    GroupCleaner cleaner = GroupCleaner.getInstance();
                    cleaner.removeGroup(AppConfig2.currentUserId);
                    GroupCleaner cleaner3 = GroupCleaner.getInstance();
                    cleaner3.flush();
                }

                contactFilter = ContactFilter.getInstance();
                contactFilter.reset();
                openChatScreen();
            }
        }
    }

    /**
     * Saves this screen as screen 6 with origin, friend, userData and the pending flag, so it can
     * be rebuilt later. It then navigates to screen 3 with the friend and origin 1481.
     */
    private void openChatScreen() {
        ScreenArguments chatArgs = new ScreenArguments();
        chatArgs.setScreen(6);
        chatArgs.setOrigin(origin);
        chatArgs.put("FRIEND", friend);
        chatArgs.put("USER_DATA", userData);
        chatArgs.put("isWaitingToMakeFriend", pendingRequest ? Boolean.TRUE : Boolean.FALSE);
        SessionCleaner.setCurrent(chatArgs);

        ScreenArguments feedArgs = new ScreenArguments();
        feedArgs.setScreen(3);
        feedArgs.put("FRIEND", friend);
        feedArgs.setOrigin(1481);
        Navigator navigator = App.getNavigator();
        navigator.navigateTo(feedArgs);
    }

    /**
     * Captures feed items, id stack, current feed id, selection and scroll offset, together with
     * the same keys the constructor reads, so a restore from these arguments rebuilds the same
     * view.
     */
    public final ScreenArguments saveState() {
        ScreenArguments args = new ScreenArguments();
        args.setScreen(6);
        args.put("feedData", feedItems);
        args.put("feedIdStack", idStack);
        args.put("currentStartId", new Long(currentFeedId));
        int scrollIndex = feedList.selectedIndex;
        args.setScrollIndex(scrollIndex);
        int scrollOffset = feedList.getScrollOffset();
        args.setScrollOffset(scrollOffset);
        args.setOrigin(origin);
        args.put("FRIEND", friend);
        args.put("USER_DATA", userData);
        args.put("isWaitingToMakeFriend", pendingRequest ? Boolean.TRUE : Boolean.FALSE);
        return args;
    }

    /**
     * Commands -104 and 108 are handled before the superclass and return. All other events go to
     * the superclass, then to the button handling below, and finally to command handling.
     */
    public final void handleUiEvent(Event event) {
        if (event != null && event.getCommand() != null) {
            int id = event.getCommand().getId();

            if (id == -104) {
                ContactFilter contactFilter = ContactFilter.getInstance();
                contactFilter.clearCache();
                resetState();
                Navigator navigator = App.getNavigator();
                navigator.goBack();
                return;
            }
            // Saves this screen's state, then replaces the current screen with arguments holding
            // only the friend and userData.
            if (id == 108) {
                ContactFilter contactFilter = ContactFilter.getInstance();
                contactFilter.clearCache();
                resetState();
                ScreenArguments screenArguments = new ScreenArguments();
                screenArguments.setScreen(6);
                screenArguments.setOrigin(origin);
                screenArguments.put("FRIEND", friend);
                screenArguments.put("USER_DATA", userData);
                screenArguments.put("isWaitingToMakeFriend", pendingRequest ? Boolean.TRUE : Boolean.FALSE);
                SessionCleaner.setCurrent(screenArguments);
                ScreenArguments addGroupArgs = new ScreenArguments();
                addGroupArgs.put("FRIEND", friend);
                addGroupArgs.put("USER_DATA", userData);
                Navigator navigator = App.getNavigator();
                navigator.replaceWith(addGroupArgs);
                return;
            }
        }

        super.handleUiEvent(event);
        boolean fromButton = event.getSource() instanceof ActionButton;

        // Button events return after dispatch, so the command switch below only sees events from
        // other sources.
        if (fromButton) {
            // The back button needs both friend and userData. A null or empty friend name is
            // filled from userData before the state is saved. The screen then resets and returns
            // with origin 138.
            if (event.getSourceItem() == backButton) {
                FriendProfileScreen self = this;

                if (friend == null || self.userData == null) {
                    return;
                }

                String friendName = self.friend.getName();

                if (friendName == null || friendName != null && friendName.length() <= 0) {
                    friendName = self.userData.getName();
                    self.friend.setName(friendName);
                }

                ScreenArguments screenArguments = new ScreenArguments();
                screenArguments.setScreen(6);
                screenArguments.setOrigin(self.origin);
                screenArguments.put("FRIEND", self.friend);
                screenArguments.put("USER_DATA", self.userData);
                screenArguments.put("isWaitingToMakeFriend", self.pendingRequest ? Boolean.TRUE : Boolean.FALSE);
                SessionCleaner.setCurrent(screenArguments);
                ScreenArguments returnArgs = new ScreenArguments();
                returnArgs.put("FRIEND", self.friend);
                returnArgs.setOrigin(138);
                self.resetState();
                Navigator navigator = App.getNavigator();
                navigator.returnTo(returnArgs);
                return;
            }

            if (event.getSourceItem() == primaryButton) {
                FriendProfileScreen self = this;
                // While a pending friend is set globally, prompt 362 with ProfileDialogListener is
                // shown instead of the primary action.
                ContactInfo pendingFriend = AppConfig2.getPendingFriend();

                if (pendingFriend != null) {
                    String message = StringResources.getString(362);
                    Dialogs dialogs = App.getDialogs();
                    dialogs.showPrompt(StringResources.getString(96), message, -1, new ProfileDialogListener(self));
                    return;
                }

                // The primary action runs for non-friends, or for friends that DownloadManager
                // still has a record for. A friend without a record gets the 176/423 info alert.
                if (!self.isFriend || DownloadManager.getInstance().hasRecord(self.friend.getId())) {
                    self.onPrimaryAction();
                    return;
                }

                String infoTitle = StringResources.getString(176);
                String infoMessage = StringResources.getString(423);
                showInfo(infoTitle, infoMessage);
            } else if (event.getSourceItem() == secondaryButton) {
                if (isFriend) {
                    confirmUnfriend(true);
                    return;
                }

                FriendProfileScreen self = this;

                if (pendingRequest) {
                    String menuTitle = StringResources.getString(437);
                    PopupList popupList = new PopupList(menuTitle, 1);
                    String acceptText = StringResources.getString(397);
                    PopupListItem acceptMenuItem = new PopupListItem(acceptText);
                    String denyText = StringResources.getString(398);
                    PopupListItem denyMenuItem = new PopupListItem(denyText);
                    popupList.appendItem(acceptMenuItem);
                    popupList.appendItem(denyMenuItem);
                    popupList.setListener(new PopupListener(self, popupList, acceptMenuItem, denyMenuItem));
                    popupList.setVisible(true);
                } else {
                    String loadingText = StringResources.getString(487);
                    ListLoader loader = new ListLoader(loadingText, "");
                    Requester requester = new ListCallback(self, loader);
                    // The loader and its callback reference each other, so the callback is set
                    // before show.
                    loader.setCallback(requester);
                    NavigationHistory history = NavigationHistory.getInstance();
                    history.clear();
                    loader.show();
                }
            }
            return;
        }

        if (event != null && event.getCommand() != null) {
            int id = event.getCommand().getId();

            if (id == -104) {
                ContactFilter contactFilter = ContactFilter.getInstance();
                contactFilter.clearCache();
                resetState();
                Navigator navigator = App.getNavigator();
                navigator.goBack();
            } else if (isFriend) {
                switch (id) {
                    case 105:
                        confirmUnfriend(false);
                        break;

                    case 106:
                        confirmDecline(true);
                        break;

                    case 107:
                        confirmDecline(false);
                        break;
                }
            } else if (id == 103) {
                String title = StringResources.getString(176);
                String message = StringResources.getString(223);
                showConfirm(title, message, 103);
            } else if (id == 100) {
                String title = StringResources.getString(176);
                String message = StringResources.getString(340);
                showConfirm(title, message, 100);
            } else if (id == 101) {
                String title = StringResources.getString(176);
                String message = StringResources.getString(341);
                showConfirm(title, message, 101);
            } else if (id == -113) {
                Dialogs dialogs = App.getDialogs();
                dialogs.showPrompt(StringResources.getString(309), StringResources.getString(317), -14, dialogListener);
            }
        }
    }

    /**
     * The parameter is only checked for null. The status update is applied to the field friend,
     * after progress dialog -11 is shown.
     */
    final void setFriendStatus(ContactInfo friend, boolean status) {
        if (friend != null) {
            Dialogs dialogs = App.getDialogs();
            dialogs.showProgress(StringResources.getString(146), StringResources.getString(56), -11, dialogListener);
            ContactManager contactManager = ContactManager.getInstance();
            contactManager.updateStatus(this.friend, status);
        }
    }

    final void refreshMenu() {
        updateCommands(false);
    }

    /**
     * A true argument leaves the menu untouched. Otherwise the entries are rebuilt and handed to
     * NavigationHistory, with this screen as listener.
     */
    public final void updateCommands(boolean b) {
        if (b) {
            return;
        }

        Vector menuItems = new Vector();

        if (isSelf()) {
            // cmdBack appears only inside a sub-feed, where currentFeedId is non-zero.
            if (currentFeedId != 0L) {
                menuItems.addElement(cmdBack);
            }

            // cmdOpenParent appears once the list holds at least 20 items (size - 1 >= 19). The
            // non-self branch uses the same threshold written as size >= 20; for example, 19 items
            // shows no entry.
            if (feedList.getItems() != null && feedList.getItems().size() - 1 >= 19) {
                menuItems.addElement(cmdOpenParent);
            }

            menuItems.addElement(cmdReload);
            menuItems.addElement(backItem);
            menuItems.addElement(cmdMore);
        } else {
            if (friend != null) {
                // The add-friend entry is offered only to other users without a friend record.
                if (!isFriend && friend != null && friend.getId() != AppConfig2.currentUserId) {
                    menuItems.addElement(addFriendItem);
                }

                if (currentFeedId != 0L) {
                    menuItems.addElement(cmdBack);
                }

                if (feedList.getItems() != null && feedList.getItems().size() >= 20) {
                    menuItems.addElement(cmdOpenParent);
                }

                menuItems.addElement(cmdReload);
                long userId = friend.getId();

                if (isFriend) {
                    DownloadManager downloadManager = DownloadManager.getInstance();

                    // With a friend record still present, the menu offers remove, plus decline if
                    // the record is accepted and accept if not. The cast holds because isFriend
                    // implies friend was replaced by a FriendRecord.
                    if (downloadManager.hasRecord(userId)) {
                        menuItems.addElement(removeItem);

                        if (((FriendRecord) friend).isAccepted()) {
                            menuItems.addElement(declineItem);
                        } else {
                            menuItems.addElement(acceptItem);
                        }
                    }
                } else {
                    // Non-friends always get send-request. Blocked users get unblock; others get
                    // block, plus report when isContact is true.
                    menuItems.addElement(sendRequestItem);
                    ContactManager contactManager = ContactManager.getInstance();
                    boolean blocked = contactManager.isBlocked(userId);

                    if (blocked) {
                        menuItems.addElement(unblockItem);
                    } else {
                        menuItems.addElement(blockItem);
                        blocked = ContactManager.getInstance().isContact(userId);

                        if (blocked) {
                            menuItems.addElement(reportItem);
                        }
                    }
                }
            }

            // Back and the blank entry end every non-self menu, even when friend is null.
            menuItems.addElement(backItem);
            menuItems.addElement(emptyItem);
        }

        setListener(this);
        NavigationHistory history = NavigationHistory.getInstance();
        history.setEntries(menuItems);
    }

    /**
     * sendFriendRequest sends an ErrorResponse under pendingRequestId, so this branch is its
     * success path. It dismisses dialogs and shows info 432.
     */
    public final void onRequestSuccess(Response response) {
        if (response instanceof ErrorResponse && response.getRequestId() == pendingRequestId) {
            String title = StringResources.getString(176);
            String message = StringResources.getString(432);
            clearDialogs();
            showInfo(title, message);
        }
    }

    /**
     * Any finished response dismisses all dialogs and rebuilds the menu, whichever request it
     * belongs to.
     */
    public final void onRequestFinished(Response response) {
        clearDialogs();
    }

    public final void onRequestError(Response response) {
        if (response instanceof ErrorResponse && response.getRequestId() == pendingRequestId) {
            clearDialogs();
            int errorCode = response.getErrorCode();
            String baseMessage = "";

            // Codes -606 and -607 use text 36, -647 uses text 650, and anything else uses 94. The
            // ErrorCodes description is appended; for example, -647 gives text 650 followed by the
            // description of -647.
            if (errorCode == -606 || errorCode == -607) {
                baseMessage = StringResources.getString(36);
            } else if (errorCode == -647) {
                baseMessage = StringResources.getString(650);
            } else {
                baseMessage = StringResources.getString(94);
            }

            errorCode = response.getErrorCode();
            String fullMessage = new StringBuffer().append(baseMessage).append(ErrorCodes.getDescription(errorCode)).toString();
            Dialogs dialogs = App.getDialogs();
            dialogs.showAlert(StringResources.getString(84), fullMessage, AlertType.ERROR, null);
        }
    }

    /**
     * Defers scroll restoration to a ScrollStateTask run by the engine.
     */
    public final void applyScrollState() {
        Engine engine = Engine.getInstance();
        engine.post(new ScrollStateTask(this));
    }

    /**
     * Dismissing every dialog also rebuilds the menu, so callers need not call updateCommands
     * afterwards.
     */
    private void clearDialogs() {
        Dialogs dialogs = App.getDialogs();
        dialogs.dismissAll();
        updateCommands(false);
    }

    public final void onPause() {
    }

    protected final void showEmptyMessage() {
        String emptyMessage = StringResources.getString(167);
        feedList.showMessage(emptyMessage, null);
    }

    /**
     * A true argument uses text 496 and command 104. A false argument uses text 497 and command
     * 105, plus suffix 403 when ContactManager has an alias. The prompt reads message, name, "\"?"
     * and then the suffix.
     */
    private void confirmUnfriend(boolean removeContact) {
        int command = 0;
        String message = "";
        String suffix = "";

        if (removeContact) {
            message = StringResources.getString(496);
            command = 104;
        } else {
            message = StringResources.getString(497);
            command = 105;
            long id = friend.getId();
            boolean hasAlias = ContactManager.getInstance().hasAlias(id);
            if (hasAlias) {
                suffix = StringResources.getString(403);
            }
        }

        String title = StringResources.getString(176);
        StringBuffer buffer = new StringBuffer();
        buffer.append(message).append(friend.getName()).append("\"?").append(suffix);
        showConfirm(title, buffer.toString(), command);
    }

    /**
     * A true argument uses text 493 and command 106, and a false argument uses text 494 and
     * command 107, followed by the friend's name and "\"?".
     */
    private void confirmDecline(boolean middleInvite) {
        int command = 0;
        String message = "";

        if (middleInvite) {
            message = StringResources.getString(493);
            command = 106;
        } else {
            message = StringResources.getString(494);
            command = 107;
        }

        String title = StringResources.getString(176);
        StringBuffer buffer = new StringBuffer();
        buffer.append(message).append(friend.getName()).append("\"?");
        showConfirm(title, buffer.toString(), command);
    }

    private void showConfirm(String title, String message, int command) {
        Dialogs dialogs = App.getDialogs();
        // The ConfirmListener receives the same command id as the prompt, so it can tell which
        // confirmation was answered.
        dialogs.showPrompt(title, message, command, new ConfirmListener(this, command));
    }

    private static void showInfo(String title, String message) {
        // A null or empty message shows nothing.
        if (message != null && !message.equals("")) {
            Dialogs dialogs = App.getDialogs();
            dialogs.showAlert(title, message, AlertType.INFO, null);
        }
    }

    /**
     * True when either friend's id or userData's parsed user id equals the current user.
     * Long.parseLong throws NumberFormatException if getUserId is not numeric.
     */
    public final boolean isSelf() {
        boolean self = false;

        if (friend != null && friend.getId() == AppConfig2.currentUserId) {
            self = true;
            return self;
        }

        if (userData != null && Long.parseLong(userData.getUserId()) == AppConfig2.currentUserId) {
            self = true;
            return self;
        }

        return self;
    }

    public final NavigationListener getNavigator() {
        NavigationHistory navigator = NavigationHistory.getInstance();
        return navigator;
    }

    private void resetState() {
        int minusOne = -1;
        // Setting pendingRequestId to -1 stops replies to earlier requests from matching, unless
        // an id of -1 is ever issued.
        pendingRequestId = minusOne;
        ContactManager contactManager = ContactManager.getInstance();
        contactManager.setListener(null);
        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.setListener(null);
        AppConfig2.setCurrentFriend(null);
    }

    /**
     * The order matters: the card is bound first, then the buttons and the menu are recomputed
     * from the same state.
     */
    public final void reloadProfile() {
        bindProfile();
        updateButtons();
        updateCommands(false);
    }

    final void sendFriendRequest() {
        Dialogs dialogs = App.getDialogs();
        dialogs.showProgress(StringResources.getString(203), StringResources.getString(201), -11, dialogListener);
        // The request carries the friend's id with the values 2 and 0L. Its id comes from
        // AppConfig2.nextRequestId and is stored first, so onRequestSuccess and onRequestError can
        // match the reply.
        ErrorResponse request = new ErrorResponse(friend.getId(), 2, 0L, this);
        pendingRequestId = AppConfig2.nextRequestId();
        request.setRequestId(pendingRequestId);
        RequestQueue.getInstance().send(request);
    }

    public final void onNetworkEvent(PacketReader packetReader) {
        short packetType = packetReader.getType();
        int requestId = packetReader.getRequestId();

        // Packets for other requests return here, before the superclass sees them.
        if (pendingRequestId != requestId) {
            return;
        }

        switch (packetType) {
            case 151:
                clearDialogs();
                Payload payload = packetReader.getPayload();
                PostData postData = ((PostPayload) payload).getPost();

                if (postData != null) {
                    long postId = postData.getId();
                    String avatarUrl = postData.getAvatarUrl();
                    // Caches the avatar URL under the post id in AppConfig2.userNames and the
                    // whole post in ContactFilter.
                    AppConfig2.userNames.put(postId, avatarUrl);
                    String name;
                    ContactFilter contactFilter = ContactFilter.getInstance();
                    contactFilter.put(postId, postData);
                    ContactManager contactManager = ContactManager.getInstance();
                    // findContact is tried first, with getContact as the fallback. The same lookup
                    // is repeated below for the availability check.
                    PhoneNumber phoneNumber = contactManager.findContact(postId);

                    if (phoneNumber == null) {
                        contactManager = ContactManager.getInstance();
                        phoneNumber = contactManager.getContact(postId);
                    }

                    String postName = postData.getName();
                    String emptyName = "";

                    // An empty profile name is filled from the contact's name, or from the
                    // friend's name when no contact exists.
                    if (postName.equals(emptyName)) {
                        if (phoneNumber != null) {
                            name = phoneNumber.getName();
                            postData.setName(name);
                        } else {
                            name = friend.getName();
                            postData.setName(name);
                        }
                    }

                    long id = postId;
                    ContactManager cm = ContactManager.getInstance();
                    PhoneNumber phone = cm.findContact(id);

                    if (phone == null) {
                        cm = ContactManager.getInstance();
                        phone = cm.getContact(id);
                    }

                    // Without a contact or with number 0, the post's name is copied to the
                    // PhoneNumber and the chat record. Otherwise the star flag is copied to the
                    // contact and its name replaces the post's name.
                    boolean unavailable = phone == null || phone.getNumber() == 0L;

                    if (unavailable) {
                        if (phoneNumber != null) {
                            phoneNumber.setName(postData.getName());
                        }

                        ContactManager contactManager2 = ContactManager.getInstance();
                        ChatItemRecord chatItem = contactManager2.getChatRecord(postId);

                        if (chatItem != null) {
                            chatItem.setName(postData.getName());
                        }
                    } else {
                        if (phoneNumber != null) {
                            boolean starred = postData.isStarred();
                            phoneNumber.setStarred(starred);
                        }

                        name = phoneNumber.getName();
                        postData.setName(name);
                    }

                    // A post marked as a friend sets isFriend. An existing record has its accepted
                    // flag synced to requestSent, refreshing only on change. A missing record is
                    // created with that flag, and requested is also set when requestSent is true.
                    if (postData.isFriend()) {
                        isFriend = true;
                        DownloadManager downloadManager = DownloadManager.getInstance();
                        FriendRecord record = downloadManager.findRecord(friend);

                        if (record != null) {
                            boolean requestSent = postData.isRequestSent();
                            boolean accepted = record.isAccepted();
                            if (requestSent != accepted) {
                                record.setAccepted(requestSent);
                                updateButtons();
                                updateCommands(false);
                            }
                        } else {
                            // Runs because isFriend was just set. It switches the secondary label
                            // to 374 and the title to 379.
                            if (isFriend) {
                                String removeContactText = StringResources.getString(374);
                                secondaryButton.setText(removeContactText);
                                setPendingStatus();
                            }

                            record = new FriendRecord(friend);
                            boolean requestSent = postData.isRequestSent();

                            if (requestSent) {
                                record.setAccepted(true);
                                record.setRequested(true);
                            } else {
                                record.setAccepted(false);
                            }

                            updateButtons();
                            updateCommands(false);
                        }

                        friend = record;
                    }

                    // The new data replaces userData before binding. The superclass onEnter runs
                    // only now, once the profile exists.
                    userData = postData;
                    bindProfile();
                    super.onEnter();
                }
                break;
        }

        // Matching packets of every type, including 151, reach the superclass.
        super.onNetworkEvent(packetReader);
    }

    public final void onNetworkError(PacketReader packetReader) {
        int errorCode = packetReader.getStatus();
        short packetType = packetReader.getType();
        int requestId = packetReader.getRequestId();

        // Errors for other requests are ignored entirely. A failed 151 dismisses dialogs and shows
        // text 94 plus the code's description, with command -13 reported to dialogListener.
        if (pendingRequestId != requestId) {
            return;
        }

        switch (packetType) {
            case 151:
                clearDialogs();
                String errorMessage = StringResources.getString(94);
                String descriptionSuffix = ErrorCodes.getDescription(errorCode);
                String fullMessage = new StringBuffer().append(errorMessage).append(descriptionSuffix).toString();
                Dialogs dialogs = App.getDialogs();
                dialogs.showAlert(StringResources.getString(84), fullMessage, AlertType.ERROR, -13, dialogListener);
                break;
        }

        super.onNetworkError(packetReader);
    }
}
