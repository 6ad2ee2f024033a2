/*
 * Shows the account activation form and runs the requests behind it. The send command queues a
 * ServerSync request. The SMS and call commands open a confirmation dialog. The static helpers at
 * the end queue an ActivationRequest or VerifyRequest. Each queued request gets a fresh id stored
 * in pendingRequestId, and onLoaded and onCancel act only on responses that carry that id, so
 * setting the field to -1 or 0 leaves any later reply unhandled. A successful ServerSync writes
 * session, profile and token data into AppData and then opens the search screen, the voice screen
 * or the main menu. The static manualActivation flag, taken from the constructor arguments,
 * decides which help text and buttons are shown.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class ActivationScreen2 extends EditorHost implements ActionListener2,
        RequestListener {

    private MenuEntry sendCommand;
    private MenuEntry backCommand;
    private MenuEntry smsCommand;
    private MenuEntry callCommand;
    private MenuEntry emptyCommand;
    private VietnameseTextField phoneField;
    /**
     * Id of the request whose reply this screen still waits for. It starts at 0, is set from
     * AppData.nextId() for each request, and becomes -1 or 0 once replies should be ignored.
     */
    private int pendingRequestId;
    private ActionButton smsButton;
    private ActionButton callButton;
    /**
     * Static, so its value is shared by every instance and outlives the screen. The constructor,
     * the back command and a successful sync each reset it to false.
     */
    private static boolean manualActivation;
    private boolean submitted;
    int defaultTimeout;
    /**
     * Guards onShow so the countdown task is scheduled only on the first display.
     */
    private boolean firstShow;
    Timer countdownTimer;
    private boolean waitingForSms;
    private String waitingText;
    private Item waitingLabel;
    /**
     * A single TimerTask instance. java.util.Timer throws if the same task is scheduled twice, so
     * the first-show guard in onShow has to stay.
     */
    private TimerTask pollTask;
    private TaskListener commandListener;

    public static boolean isManualActivation() {
        return manualActivation;
    }

    /**
     * Shows a plain alert through the app-wide alert handler.
     */
    private static void showAlert(String title, String message, AlertType type, Listener listener) {
        AppController.getAlertHandler().show(title, message, type, null);
    }

    /**
     * Sets submitted and opens a progress dialog titled with resource 2 and the given message. The
     * ProgressCancelListener is given this screen.
     */
    private void requestActivation(String text, boolean flag) {
        this.submitted = true;
        if (this.submitted) {
            AppController.getAlertHandler().showProgress(Resources.getString(2), text, 0, new ProgressCancelListener(this));
        } else {
            AppController.getAlertHandler().showWarning(Resources.getString(203), Resources.getString(201), -1, null);
        }
    }

    /**
     * Both flags are read from the argument store as Boolean values and stay false when their key
     * is absent. A non-Boolean value would throw ClassCastException.
     */
    public ActivationScreen2(ConfigStore args) {
        super(Resources.getString(2));
        this.sendCommand = new MenuEntry(Resources.getString(2), -540);
        this.backCommand = new MenuEntry(Resources.getString(26), -541);
        this.smsCommand = new MenuEntry(Resources.getString(278), -543);
        this.callCommand = new MenuEntry(Resources.getString(279), -544);
        this.emptyCommand = new MenuEntry("");
        this.pendingRequestId = 0;
        this.submitted = false;
        this.defaultTimeout = 30;
        this.firstShow = true;
        this.countdownTimer = new Timer();
        this.waitingForSms = false;
        this.waitingText = Resources.getString(641);
        this.pollTask = new CountdownTask(this);
        this.commandListener = new AlertCommandListener(this);
        setScrollable(true);
        setTitleVisible(true);
        setFullScreen(false);
        setSoftKeysVisible(true);
        setScrollable(true);
        AppContext.getInstance().logScreen(Resources.getString(2));
        setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        setActionListener((ActionListener2) this);
        // Reset before the arguments are read, so a value left by an earlier screen does not carry
        // over when the key is missing.
        manualActivation = false;
        if (args.get("$MANUAL_ACTIVATION_OPERATION_NOT_SUPPORT$") != null) {
            manualActivation = ((Boolean) args.get("$MANUAL_ACTIVATION_OPERATION_NOT_SUPPORT$"))
                    .booleanValue();
        }
        if (args.get("$ON_WAITING_SMS$") != null) {
            this.waitingForSms = ((Boolean) args.get("$ON_WAITING_SMS$")).booleanValue();
        }
        Item title;
        // Only the heading text depends on the mode: resource 282 in manual mode, 81 otherwise.
        // The styling is the same in both.
        if (manualActivation) {
            title = new Item(Resources.getString(282));
            title.setTextColor(3355443);
            title.getStyle().setPadding(5, 5, 5, 5);
            title.getFocusStyle().setPadding(5, 5, 5, 5);
            title.getPressedStyle().setPadding(5, 5, 5, 5);
            this.addComponent(title);
        } else {
            title = new Item(Resources.getString(81));
            title.setTextColor(3355443);
            title.getStyle().setPadding(5, 5, 5, 5);
            title.getFocusStyle().setPadding(5, 5, 5, 5);
            title.getPressedStyle().setPadding(5, 5, 5, 5);
            this.addComponent(title);
        }
        CropBase layout;
        UiLayout.styleContainer(layout = new CropBase(new BoxLayout(BoxLayout.Y_AXIS)));
        layout.getStyle().setPadding(2, 2, 10, 10);

        // Entry field whose trimmed text the send command posts in a ServerSync request. It is
        // limited to 8 characters.
        this.phoneField = new VietnameseTextField();
        this.phoneField.setMaxLength(8);
        this.phoneField.setHint(Resources.getString(254));

        this.phoneField.setCurrentText("123");
        this.phoneField.setInputType(2);
        this.phoneField.setLayoutBounds(5, 2, 5, 5);
        this.phoneField.disabled = true;
        layout.addComponent(this.phoneField);

        SeparatorLine hint;
        hint = new SeparatorLine(this, "");
        hint.setSpacing(10);
        layout.addComponent(hint);

        ActionButton sendButton;
        UiLayout.styleButton(sendButton = new ActionButton(this.sendCommand));
        layout.addComponent(sendButton);
        // The send button gets the alert command listener only when AppData.loggingEnabled is
        // false. The same rule is applied to the SMS and call buttons.
        if (!AppData.loggingEnabled) {
            sendButton.setTaskListener(this.commandListener);
        }
        sendButton.getStyle().setPadding(2, 5, 5, 5);
        sendButton.getFocusStyle().setPadding(2, 5, 5, 5);
        sendButton.getPressedStyle().setPadding(2, 5, 5, 5);
        sendButton.getDisabledStyle().setPadding(2, 5, 5, 5);
        this.addComponent(layout);
        // In waiting mode the SMS and call buttons are never built. A wrapped waiting message
        // (resource 641) takes their place, and onShow starts the countdown.
        if (!this.waitingForSms) {
            this.showActivationControls();
        } else {
            this.waitingLabel = new Item(this.waitingText);
            this.waitingLabel.setWrapText(true);
            this.waitingLabel.setTextColor(3355443);
            this.waitingLabel.getStyle().setAlignment(4);
            this.waitingLabel.getStyle().setPadding(5, 5, 10, 10);
            this.waitingLabel.getFocusStyle().setPadding(5, 5, 10, 10);
            this.waitingLabel.getPressedStyle().setPadding(5, 5, 10, 10);
            this.addComponent(this.waitingLabel);
        }

        // The soft-key bar holds the back command and a blank entry. getEmptyCommand exposes the
        // blank one.
        Vector vector;
        (vector = new Vector()).addElement(this.backCommand);
        vector.addElement(this.emptyCommand);
        this.getCommandBar().setCommands(vector);
        this.getStyle().setBackgroundColor(15000804);
    }

    protected final void onShow() {
        super.onShow();
        // Posted on every show, not only the first.
        AppContext.getInstance().post(new OwnerRunnable(this));
        if (this.firstShow) {
            this.firstShow = false;
            // countdownTimer is replaced with a fresh Timer before scheduling. The first run comes
            // after 100 ms, then one every 1000 ms.
            if (this.waitingForSms) {
                this.countdownTimer = new Timer();
                this.countdownTimer.schedule(this.pollTask, 100L, 1000L);
            }
        }
    }

    /**
     * In automatic mode this adds help text 280, then the call button, then the SMS button. In
     * manual mode it adds only help text 283, so smsButton and callButton stay null.
     */
    final void showActivationControls() {
        if (!manualActivation) {
            Item label;
            label = new Item(Resources.getString(280));
            label.setTextColor(3355443);
            label.getStyle().setAlignment(4);
            label.getStyle().setPadding(5, 5, 10, 10);
            label.getFocusStyle().setPadding(5, 5, 10, 10);
            label.getPressedStyle().setPadding(5, 5, 10, 10);
            this.addComponent(label);

            this.smsButton = new ActionButton(this.smsCommand);
            UiLayout.applyFont(this.smsButton, Resources.labelFont);
            UiLayout.styleButton(this.smsButton);
            if (!AppData.loggingEnabled) {
                this.smsButton.setTaskListener(this.commandListener);
            }
            this.smsButton.getStyle().setPadding(5, 5, 10, 10);
            this.smsButton.getFocusStyle().setPadding(5, 5, 10, 10);
            this.smsButton.getPressedStyle().setPadding(5, 5, 10, 10);

            this.callButton = new ActionButton(this.callCommand);
            UiLayout.applyFont(this.callButton, Resources.labelFont);
            UiLayout.styleButton(this.callButton);
            if (!AppData.loggingEnabled) {
                this.callButton.setTaskListener(this.commandListener);
            }
            this.callButton.getStyle().setPadding(5, 5, 10, 10);
            this.callButton.getFocusStyle().setPadding(5, 5, 10, 10);
            this.callButton.getPressedStyle().setPadding(5, 5, 10, 10);
            this.addComponent(this.callButton);
            this.addComponent(this.smsButton);
        } else {
            Item label;
            label = new Item(Resources.getString(283));
            label.setTextColor(3355443);
            label.getStyle().setAlignment(4);
            label.getStyle().setPadding(5, 5, 10, 10);
            label.getFocusStyle().setPadding(5, 5, 10, 10);
            label.getPressedStyle().setPadding(5, 5, 10, 10);
            this.addComponent(label);
        }
    }

    /**
     * Dispatches on the menu entry id: -541 back, -540 send, -543 SMS, -544 call. Events without
     * an item are ignored.
     */
    public final void actionPerformed(UiEvent command) {
        if (command.getItem() != null) {
            int id;
            if ((id = command.getItem().getId()) == -541) {
                // Leaving clears the mode and connection flags and sets pendingRequestId to -1, so
                // a reply arriving later matches nothing in onLoaded or onCancel.
                manualActivation = false;
                AppData.connected = false;
                this.pendingRequestId = -1;
                AppController.getInstance().dispatchPending();
            } else if (id == -540) {
                ActivationScreen2 aws = this;
                String phone;
                // Only non-blank input is sent. Blank input shows info alert 197 and queues no
                // request.
                if ((phone = this.phoneField.getText().trim()).trim().length() > 0) {
                    ServerSync request;
                    request = new ServerSync(AppData.phoneNumber, phone, aws);
                    // The id is stored before the request is queued, so even a fast reply can be
                    // matched against pendingRequestId.
                    aws.pendingRequestId = AppData.nextId();
                    request.setRequestId(aws.pendingRequestId);
                    RequestQueue.getInstance().enqueue(request);
                    aws.requestActivation(Resources.getString(56), true);
                } else {
                    showAlert(Resources.getString(176), Resources.getString(197), AlertType.INFO, null);
                }
            } else if (id == -543 || id == -544) {
                // fall back from the activation key to the device id and then to the session key
                String target;
                // The target number is the first non-empty value of AppData.userPhone,
                // AppData.phoneNumber and AppData.defaultPhone. A null left at the end becomes an
                // empty string, so the trim check below cannot throw.
                if ((target = AppData.userPhone) == null
                        || (target != null && target.equals(""))) {
                    target = AppData.phoneNumber;
                }
                if (target == null
                        || (target != null && target.equals(""))) {
                    target = AppData.defaultPhone;
                }

                if (target == null) {
                    target = "";
                }
                if (target.trim().equals("")) {
                    showAlert(Resources.getString(176), Resources.getString(198), AlertType.INFO,
                            null);
                } else {
                    // SMS wraps the trimmed number in resources 53 and 54; call wraps it in 642
                    // and 643. For example, a target of " 0901 " is inserted as 0901.
                    String text = id == -543
                            ? new StringBuffer().append(Resources.getString(53)).append(target.trim()).append(Resources.getString(54)).toString()
                            : new StringBuffer().append(Resources.getString(642)).append(target.trim()).append(Resources.getString(643)).toString();
                    // The command id is passed to ConfirmListener along with this screen.
                    AppController.getAlertHandler().showDetailedAlert(Resources.getString(52), text, Resources.getString(275), Resources.getString(50), -1, new ConfirmListener(this, id));
                }
            }
        }
    }

    public final void onLoaded(ApiRequest response) {
        // ActivationRequest and VerifyRequest replies are handled the same way. Only the reply
        // with the pending id closes the progress dialog and shows info message 281.
        if (response instanceof ActivationRequest) {
            if (response.getRequestId() == this.pendingRequestId) {
                AppController.getAlertHandler().dismiss();
                showAlert(Resources.getString(176), Resources.getString(281), AlertType.INFO, null);
            }
        } else if (response instanceof VerifyRequest) {
            if (response.getRequestId() == this.pendingRequestId) {
                AppController.getAlertHandler().dismiss();
                showAlert(Resources.getString(176), Resources.getString(281), AlertType.INFO, null);
            }
        } else if (response instanceof ServerSync && response.getRequestId() == this.pendingRequestId) {
            ServerSync sync;
            // The order matters here. lastPhoneNumber captures phoneNumber and saveSession runs
            // before sessionKey is replaced and phoneNumber is emptied, so the number survives in
            // lastPhoneNumber.
            if ((sync = (ServerSync) response) != null) {
                RetryManager.getInstance().setMessage(sync.getNotice());
                AppData.userId = sync.getUserId();
                // The expiry time is narrowed to int, and maxSyncSeq only grows. For example,
                // expiry 7 with max 5 sets both to 7, while expiry 3 leaves max at 5.
                AppData.syncSeq = (int) sync.getExpiryTime();
                if ((int) sync.getExpiryTime() > AppData.maxSyncSeq) {
                    AppData.maxSyncSeq = (int) sync.getExpiryTime();
                }
                AppData.lastPhoneNumber = AppData.phoneNumber;
                AppData.loginTime = System.currentTimeMillis();
                AppData.saveSession();
                AppData.sessionKey = sync.getExtra();
                AppData.phoneNumber = "";
                AppData.newUser = sync.isEnabled();
                UserInfo profile;
                // When settings are present, the profile's user id replaces the one taken from the
                // sync reply a few lines above.
                if ((profile = sync.getSettings()) != null) {
                    AppData.userId = profile.getUserId();
                    AppData.displayName = profile.getDisplayName();

                    AppData.userName = profile.getUserName();
                    // A null value is stored as "" so the avatar URL is never null in AppData.
                    AppData.avatarUrl = profile.getAvatarUrl() != null ? profile.getAvatarUrl() : "";

                    AppData.scoreText = String.valueOf(profile.getScore());
                    AppData.email = profile.getEmail();

                    AppData.saveProfile();
                }

                // The token, login flag and retry counter are saved, pending items cleared and
                // startupCount set to -1, all before any navigation.
                AppData.accessToken = sync.getDescription();
                AppData.saveToken();
                AppData.loggedIn = true;
                AppData.retryCount = 0;
                AppData.saveState();
                PendingQueue.clear();
                AppData.connected = false;
                AppData.startupCount = -1;
                AppData.saveStartup();
                manualActivation = false;
                // New users go to the search screen with type 1 and level 129. Existing users get
                // the friend registry reset and marked loaded and the session cleared. In both
                // branches a pending friend selection is uploaded.
                if (AppData.newUser) {
                    AppController.getAlertHandler().dismiss();
                    ConfigStore args;
                    (args = new ConfigStore()).setType(1);
                    args.setLevel(129);
                    this.pendingRequestId = -1;
                    AppController.getInstance().openSearchScreen(args);
                    if (FriendRegistry.getInstance().hasSelection()) {
                        AppController.uploadData(FriendRegistry.getInstance().getSelection());
                    }
                } else {
                    FriendRegistry.getInstance().reset();
                    FriendRegistry.getInstance().setLoaded(true);
                    AppLifecycle.clearSession();
                    if (FriendRegistry.getInstance().hasSelection()) {
                        AppController.uploadData(FriendRegistry.getInstance().getSelection());
                    }
                    boolean verified;
                    // A verified reply sets mustCreatePassword and opens the voice screen with the
                    // back-to-dashboard and force-new-password flags. An unverified one clears the
                    // flag, drops the pending id, opens the main menu and dismisses the dialog.
                    if ((verified = sync.isVerified())) {
                        AppData.mustCreatePassword = true;
                        ConfigStore args2;
                        (args2 = new ConfigStore()).put("$IS_BACK_TO_DASHBOARD$", Boolean.TRUE);
                        args2.put("$IS_FORCE_CREATE_NEW_PASS$", Boolean.TRUE);
                        AppController.getInstance().openVoiceScreen(args2);
                    } else {
                        AppData.mustCreatePassword = false;
                        this.pendingRequestId = -1;
                        AppController.getInstance().openMainMenu(null);
                        AppController.getAlertHandler().dismiss();
                    }
                }
            }
        }
    }

    /**
     * Error callbacks cause no action on this screen.
     */
    public final void onError(ApiRequest response) {
    }

    /**
     * Only a cancel for the pending request is handled, and its progress dialog is closed first.
     */
    public final void onCancel(ApiRequest response) {
        if (response.getRequestId() == this.pendingRequestId) {
            AppController.getAlertHandler().dismiss();
            int c;
            // Code 2020 abandons activation: the pending id becomes -1 and the recovery screen
            // opens.
            if ((c = response.getErrorCode()) == 2020) {
                this.pendingRequestId = -1;
                AppController.getInstance().openRecoveryScreen();
            } else {
                // When AppController.showErrorAlert reports that it handled the code, no further
                // alert is shown here.
                if (AppController.showErrorAlert(c)) {
                    return;
                }

                String msg;
                // Every other code maps to a message resource, with 94 as the default. For
                // example, 2009 gives resource 86 followed by ByteCodec.describeError(2009), shown
                // under title 84.
                if (c == 2002) {
                    msg = Resources.getString(130);
                } else if (c == 2009) {
                    msg = Resources.getString(86);
                } else if (c == 2008) {
                    msg = Resources.getString(87);
                } else if (c == 2004) {
                    msg = Resources.getString(95);
                } else if (c == 2021) {
                    msg = Resources.getString(644);
                } else if (c == 2022) {
                    msg = Resources.getString(645);
                } else if (c == 2023) {
                    msg = Resources.getString(646);
                } else if (c == 2026) {
                    msg = Resources.getString(658);
                } else if (c == 2001) {
                    msg = Resources.getString(131);
                } else if (c == 2005) {
                    msg = Resources.getString(239);
                } else if (c == 2011) {
                    msg = Resources.getString(93);
                } else if (c == 2012) {
                    msg = Resources.getString(88);
                } else if (c == 2019) {
                    // Code 2019 is the exception: message 285 plus the error text, shown under
                    // title 176, followed by an early return.
                    String s2;
                    s2 = Resources.getString(285);
                    AppController.getAlertHandler().dismiss();
                    showAlert(Resources.getString(176), new StringBuffer().append(s2).append(ByteCodec.describeError(response.getErrorCode())).toString(), AlertType.ERROR, null);
                    return;
                } else {
                    msg = Resources.getString(94);
                }
                showAlert(Resources.getString(84), new StringBuffer().append(msg).append(ByteCodec.describeError(response.getErrorCode())).toString(), AlertType.ERROR, null);
            }
        }
    }

    /**
     * Sets pendingRequestId to 0 so outstanding replies no longer match, and returns 0.
     */
    static int resetPendingRequest(ActivationScreen2 screen, int id) {
        screen.pendingRequestId = 0;
        return 0;
    }

    static void dismissAlert(ActivationScreen2 screen) {
        AppController.getAlertHandler().dismiss();
    }

    /**
     * These static accessors take the screen as a parameter. waitingLabel is null unless the
     * screen was built in waiting mode.
     */
    static String getWaitingText(ActivationScreen2 screen) {
        return screen.waitingText;
    }

    static Item getWaitingLabel(ActivationScreen2 screen) {
        return screen.waitingLabel;
    }

    static MenuEntry getEmptyCommand(ActivationScreen2 screen) {
        return screen.emptyCommand;
    }

    /**
     * Uses the current AppData.phoneNumber. After a successful sync that value is "".
     */
    static void sendVerifyRequest(ActivationScreen2 screen) {
        ActivationScreen2 aws = screen;
        String deviceId = AppData.phoneNumber;
        VerifyRequest request = new VerifyRequest(deviceId, aws);
        // Same id scheme as the send command: the new id is recorded before the request is queued,
        // and then the progress dialog with resource 204 is shown.
        aws.pendingRequestId = AppData.nextId();
        request.setRequestId(aws.pendingRequestId);
        RequestQueue.getInstance().enqueue(request);
        aws.requestActivation(Resources.getString(204), true);
    }

    /**
     * Same flow as sendVerifyRequest but queues an ActivationRequest, whose matching reply
     * onLoaded answers with message 281.
     */
    static void sendActivationRequest(ActivationScreen2 screen) {
        ActivationScreen2 aws = screen;
        String deviceId = AppData.phoneNumber;
        ActivationRequest request = new ActivationRequest(deviceId, aws);
        aws.pendingRequestId = AppData.nextId();
        request.setRequestId(aws.pendingRequestId);
        RequestQueue.getInstance().enqueue(request);
        aws.requestActivation(Resources.getString(204), true);
    }
}
