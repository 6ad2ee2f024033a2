/*
 * Verification code screen: the user types the code sent for AppData.phoneNumber, and OK sends an
 * ActivatePasswordRequest carrying a salted hash of it, while sendCode sends a ResendRequest. Each
 * request gets a fresh id in pendingRequestId, and onLoaded and onCancel act only on replies
 * carrying that id, so setting it to -1 or 0 makes replies with earlier ids be ignored. A
 * successful activation stores the session, token and profile in AppData, clears PendingQueue and
 * opens either the new user form or the main menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Screen for entering the verification code for AppData.phoneNumber. It sends a LoginRequest or a
 * ResendRequest, and acts only on replies that match pendingRequestId.
 */
public final class SmsVerifyScreen extends EditorHost implements ActionListener2, RequestListener
{
    /**
     * Id of the request whose reply the screen waits for; 0 before any request, -1 after cancel or
     * a finished activation.
     */
    private int pendingRequestId;
    private VietnameseTextField inputField;
    private ActionButton helpWidget;
    private TaskListener actionListener;
    /**
     * Command ids: -540 OK, -541 cancel, -543 help; the extra command is built without an id.
     */
    private MenuEntry okCommand = new MenuEntry(StringResources.get(147), -540);
    private MenuEntry cancelCommand = new MenuEntry(StringResources.get(26), -541);
    private MenuEntry helpCommand = new MenuEntry(StringResources.get(278), -543);
    private MenuEntry extraCommand = new MenuEntry("");

    /**
     * Shows the alert through the app's alert handler with no listener attached.
     */
    private static void showAlert(String title, String message, AlertType type, StepListener listener)
    {
        AppController.getAlertHandler().showAlert(title, message, type, null);
    }

    public SmsVerifyScreen()
    {
        super(StringResources.get(636));
        this.pendingRequestId = 0;
        // ListListener takes the OK and help buttons' task events when logging is off.
        this.actionListener = new ListListener(this);
        this.setScrollable(true);
        this.setTitleVisible(true);
        this.setSoftKeysVisible(true);
        this.setScrollable(true);
        AppContext.getInstance().setTitle(StringResources.get(636));
        setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        setActionListener(this);
        Item header;
        (header = new Item(new StringBuffer().append(StringResources.get(515)).append(AppData.phoneNumber).toString())).setTextColor(3355443);
        header.getStyle().setPadding(15, 5, 10, 10);
        header.getFocusedStyle().setPadding(15, 5, 10, 10);
        header.getPressedStyle().setPadding(15, 5, 10, 10);
        add(header);
        CropBase form;
        (form = new CropBase(new BoxLayout(BoxLayout.Y_AXIS))).getStyle().setPadding(2, 2, 10, 10);
        UiLayout.styleContainer(form);
        this.inputField = new VietnameseTextField();
        this.inputField.setInputType(65536);
        this.inputField.setLabelText(StringResources.get(636));
        this.inputField.setLayoutBounds(5, 2, 10, 10);
        form.add(this.inputField);
        Item label;
        (label = new SeparatorLine(this, "")).setMinHeight(6);
        label.getStyle().setPadding(0, 0, 5, 5);
        form.add(label);
        ActionButton okButton;
        UiLayout.styleButton(okButton = new ActionButton(this.okCommand));
        okButton.getStyle().setPadding(2, 5, 10, 10);
        okButton.getFocusedStyle().setPadding(2, 5, 10, 10);
        okButton.getPressedStyle().setPadding(2, 5, 10, 10);
        okButton.getDisabledStyle().setPadding(2, 5, 10, 10);
        form.add(okButton);
        if(!AppData.loggingEnabled)
        {
            okButton.setTaskListener(this.actionListener);
        }
        add(form);
        Item footer;
        (footer = new Item(StringResources.get(637))).setTextColor(3355443);
        footer.getStyle().setAlign(4);
        footer.getStyle().setPadding(5, 5, 10, 10);
        footer.getFocusedStyle().setPadding(5, 5, 10, 10);
        footer.getPressedStyle().setPadding(5, 5, 10, 10);
        add(footer);
        this.helpWidget = new ActionButton(this.helpCommand);
        UiLayout.applyFont(this.helpWidget, Resources.smallFont);
        this.helpWidget.getStyle().setPadding(2, 10, 10, 10);
        this.helpWidget.getFocusedStyle().setPadding(2, 10, 10, 10);
        this.helpWidget.getPressedStyle().setPadding(2, 10, 10, 10);
        this.helpWidget.getDisabledStyle().setPadding(2, 10, 10, 10);
        if(!AppData.loggingEnabled)
        {
            this.helpWidget.setTaskListener(this.actionListener);
        }
        UiLayout.styleButton(this.helpWidget);
        add(this.helpWidget);
        Vector commands;
        (commands = new Vector()).addElement(this.helpCommand);
        commands.addElement(this.cancelCommand);
        commands.addElement(this.extraCommand);
        getCommandBar().setCommands(commands);
        getStyle().setBackgroundColor(15000804);
    }

    protected final void onHide()
    {
        super.onHide();
        AppController.postRefreshEvent();
    }

    public final void actionPerformed(UiEvent e)
    {
        // Events carrying no item are ignored.
        if(e.getItem() != null)
        {
            int i;
            if((i = e.getItem().getId()) == -541)
            {
                // Cancelling marks the app as not connected and drops the pending id, so a reply
                // still under way is ignored, then lets AppController dispatch what is pending.
                AppData.connected = false;

                pendingRequestId = -1;
                AppController.getInstance().dispatchPending();
                return;
            }

            if(i == -540)
            {
                SmsVerifyScreen screen = this;
                String text;
                // An empty code only shows an alert; nothing is sent.
                if((text = inputField.getText()).length() > 0)
                {
                    String deviceId = AppData.phoneNumber;
                    String code = text;
                    String salt = deviceId;
                    // The code is hashed with the phone number by ResourceConfig.hashWithSalt, and
                    // only the hash is sent, with the fixed "VN" value.
                    String hash = ResourceConfig.hashWithSalt(deviceId, code);
                    ActivatePasswordRequest request = new ActivatePasswordRequest(AppData.phoneNumber, "VN", hash, screen);
                    // The id is stored before the request is queued, so it is in place when the
                    // reply is checked.
                    screen.pendingRequestId = AppData.nextId();
                    request.setRequestId(screen.pendingRequestId);
                    RequestQueue.getInstance().enqueue(request);
                    screen.showProgress(StringResources.get(56), true);
                    return;
                }
                showAlert(StringResources.get(176), StringResources.get(647), AlertType.INFO, null);
            }
            else if(i == -543)
            {
                String phone;
                // The phone for the help text falls back from AppData.userPhone to
                // AppData.phoneNumber to AppData.defaultPhone, taking the first that is neither
                // null nor empty; for example a null userPhone and a phoneNumber of "123" gives
                // "123".
                if((phone = AppData.userPhone) == null || phone != null && phone.equals(""))
                {
                    phone = AppData.phoneNumber;
                }

                if(phone == null || phone != null && phone.equals(""))
                {
                    phone = AppData.defaultPhone;
                }

                if(phone == null)
                {
                    phone = "";
                }

                // A number of only spaces counts as missing and shows an alert instead of the help
                // text.
                if(phone.trim().equals(""))
                {
                    showAlert(StringResources.get(176), StringResources.get(198), AlertType.INFO, null);
                    return;
                }

                // The confirmation text wraps the trimmed number between two strings, and its
                // answer goes to ReturnAction for this screen.
                AppController.getAlertHandler().showDetailedAlert(StringResources.get(52), new StringBuffer().append(StringResources.get(53)).append(phone.trim()).append(StringResources.get(54)).toString(), StringResources.get(275), StringResources.get(50), -1, new ReturnAction(this));
            }
        }
    }

    /**
     * Sends a ResendRequest for AppData.phoneNumber under a new pending id and shows progress;
     * onLoaded then opens the waiting screen.
     */
    static void sendCode(SmsVerifyScreen screen)
    {
        String deviceId = AppData.phoneNumber;
        ResendRequest request = new ResendRequest(deviceId, screen);
        screen.pendingRequestId = AppData.nextId();
        request.setRequestId(screen.pendingRequestId);
        RequestQueue.getInstance().enqueue(request);
        screen.showProgress(StringResources.get(204), true);
    }

    private void showProgress(String text, boolean visible)
    {
        // The text fills the progress alert, and ClearAction for this screen is handed to it along
        // with the title string.
        ClearAction clearAction = new ClearAction(this);
        AppController.getAlertHandler().showProgress(StringResources.get(2), text, 0, clearAction);
    }

    public final void onLoaded(ApiRequest response)
    {
        ConfigStore screenConfig;
        // Replies whose id differs from pendingRequestId pass through without effect, in both
        // branches.
        if(response instanceof ResendRequest)
        {
            if(response.getRequestId() == pendingRequestId)
            {
                AppController.getAlertHandler().dismiss();
                (screenConfig = new ConfigStore()).put("$ON_WAITING_SMS$", Boolean.TRUE);
                screenConfig.setAction(15);
                screenConfig.setOrigin(122);
                AppController.getInstance().openMenuScreen(screenConfig);
            }
        }
        else if(response instanceof ActivatePasswordRequest)
        {
            if(response.getRequestId() == pendingRequestId)
            {
                ActivatePasswordRequest request = (ActivatePasswordRequest) response;
                // The session key from the reply goes to RetryManager; the timestamp, cast to int,
                // becomes syncSeq and raises maxSyncSeq only when larger, so a stored 50 and a
                // timestamp of 70 leave both at 70.
                RetryManager.getInstance().setMessage(request.getSessionKey());
                AppData.userId = request.getUserId();
                AppData.syncSeq = (int) request.getTimestamp();
                if((int) request.getTimestamp() > AppData.maxSyncSeq)
                {
                    AppData.maxSyncSeq = (int) request.getTimestamp();
                }

                // lastPhoneNumber and loginTime are set before saveSession, while sessionKey, the
                // config and the cleared phoneNumber are set only after it; the number survives in
                // lastPhoneNumber.
                AppData.lastPhoneNumber = AppData.phoneNumber;
                AppData.loginTime = System.currentTimeMillis();
                AppData.saveSession();
                AppData.sessionKey = request.getPhoneNumber();
                AppData.applyConfig(request.getConfig());
                AppData.phoneNumber = "";
                AppData.newUser = request.isNew();

                UserInfo acc;
                // When the reply carries a user record, its id replaces the one taken from the
                // request above, and a missing avatar URL is stored as an empty string.
                if((acc = request.getUserInfo()) != null)
                {
                    AppData.userId = acc.getUserId();
                    AppData.displayName = acc.getDisplayName();
                    AppData.userName = acc.getUserName();
                    AppData.avatarUrl = acc.getAvatarUrl() != null ? acc.getAvatarUrl() : "";
                    AppData.scoreText = String.valueOf(acc.getScore());
                    AppData.email = acc.getEmail();
                    AppData.saveProfile();
                }

                AppData.accessToken = request.getToken();
                AppData.saveToken();
                AppData.loggedIn = true;
                AppData.retryCount = 0;
                AppData.saveState();
                // Every return point saved before login is dropped.
                PendingQueue.clear();
                AppData.loggingOut = false;
                AppData.connected = false;
                AppData.startupCount = -1;
                AppData.saveStartup();
                // New users go to the form with action 1 and origin 129, skipping the FriendRegistry
                // reset and AppLifecycle.clearSession. A pending invite is handled on both paths.
                if(AppData.newUser)
                {
                    AppController.getAlertHandler().dismiss();
                    (screenConfig = new ConfigStore()).setAction(1);
                    screenConfig.setOrigin(129);
                    // pendingRequestId is reset to -1 on both paths, so a later reply with the
                    // finished id is ignored.
                    pendingRequestId = -1;
                    AppController.getInstance().openSearchScreen(screenConfig);
                    if(FriendRegistry.getInstance().hasSelection())
                    {
                        AppController.uploadData(FriendRegistry.getInstance().getSelection());
                    }

                    return;
                }

                // The registry is reset and marked loaded, and the session state cleared, before
                // any pending selection is uploaded.
                FriendRegistry.getInstance().reset();
                FriendRegistry.getInstance().setLoaded(true);
                AppLifecycle.clearSession();
                if(FriendRegistry.getInstance().hasSelection())
                {
                    AppController.uploadData(FriendRegistry.getInstance().getSelection());
                }

                pendingRequestId = -1;
                AppController.getInstance().openMainMenu(null);
                // The progress alert is dismissed after the main menu opens, while the new user
                // path dismisses it first.
                AppController.getAlertHandler().dismiss();
            }
        }
    }

    public final void onError(ApiRequest response)
    {
    }

    public final void onCancel(ApiRequest response)
    {
        // Cancelled or failed replies are handled only for the pending request; code 2020 clears
        // the pending id and leaves for the recovery screen.
        if(response.getRequestId() == pendingRequestId)
        {
            AppController.getAlertHandler().dismiss();
            int responseCode;
            if((responseCode = response.getErrorCode()) == 2020)
            {
                pendingRequestId = -1;
                AppController.getInstance().openRecoveryScreen();
                return;
            }
            // If showErrorAlert returns true the code counts as handled and nothing more is shown.
            if(AppController.showErrorAlert(responseCode))
            {
                return;
            }
            String message;
            // Known codes map to a message string and any other code goes to showErrorAlertByCode;
            // for example 2009 selects string 86.
            if(responseCode == 2002)
            {
                message = StringResources.get(130);
            }
            else if(responseCode == 2009)
            {
                message = StringResources.get(86);
            }
            else if(responseCode == 2008)
            {
                message = StringResources.get(87);
            }
            else if(responseCode == 2004)
            {
                message = StringResources.get(95);
            }
            else if(responseCode == 2026)
            {
                message = StringResources.get(658);
            }
            else if(responseCode == 2005)
            {
                message = StringResources.get(239);
            }
            else if(responseCode == 2012)
            {
                message = StringResources.get(88);
            }
            else if(responseCode == 2019)
            {
                message = StringResources.get(285);
            }
            else
            {
                AppController.showErrorAlertByCode(responseCode);
                return;
            }

            // The alert text is the chosen message followed by ByteCodec.describeError for the
            // same code.
            showAlert(StringResources.get(84), new StringBuffer().append(message).append(ByteCodec.describeError(response.getErrorCode())).toString(), AlertType.ERROR, null);
        }
    }

    /**
     * These static helpers give other classes in the package access to the extra command, the
     * progress dismissal and the pending id.
     */
    static MenuEntry getExtraCommand(SmsVerifyScreen screen)
    {
        return screen.extraCommand;
    }

    static void hideProgress(SmsVerifyScreen screen)
    {
        AppController.getAlertHandler().dismiss();
    }

    static int resetPending(SmsVerifyScreen screen, int value)
    {
        // Sets pendingRequestId to 0 and returns 0, so replies to the earlier request stop
        // matching.
        return screen.pendingRequestId = 0;
    }
}
