package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Code-entry login screen that sends sync and registration requests and matches replies to them by
 * pendingRequestId.
 */
public final class LoginScreen extends EditorHost implements ActionListener2, RequestListener {

    private MenuEntry userField = new MenuEntry(StringResources.getString(2), -540);
    private MenuEntry passField = new MenuEntry(StringResources.getString(26), -541);
    private MenuEntry serverField = new MenuEntry(StringResources.getString(278), -543);
    private MenuEntry pinField = new MenuEntry("");
    private VietnameseTextField formItemList;
    private int pendingRequestId;
    private ActionButton submitButton;
    private static boolean manualActivation = false;
    private boolean loginInProgress;
    private boolean firstShow;
    private TaskListener fieldListener;

    /**
     * The type and callback arguments are not passed on; the alert is always shown with a null
     * callback.
     */
    private static void showMessage(String title, String message, AlertType type, StepListener callback) {
        AppController.getAlertHandler().showAlert(title, message, type, null);
    }

    /**
     * While a login is in progress only the dialog handler's dialog is hidden; otherwise the
     * session dialog is dismissed.
     */
    private void showResult() {
        if (loginInProgress) {
            AppController.getAlertHandler().hide();
        } else {
            AppController.dismissDialog();
        }
    }

    /**
     * loginInProgress is set just before the check, so the progress dialog is always shown and the
     * alert branch never runs.
     */
    private void startLogin(String text, boolean blocking) {
        loginInProgress = true;
        if (loginInProgress) {
            AppController.getAlertHandler().showProgress(StringResources.getString(2), text, 0, new LoginProgressListener(this));
        } else {
            AppController.showDialog(StringResources.getString(203), StringResources.getString(201));
        }
    }

    /**
     * Key code -1 is not passed on while the code field is being edited.
     */
    public final void keyPressed(int keyCode) {
        // key -1 stays with the code field while it is being edited
        if (keyCode == -1 && this.formItemList.isEditing()) {
            return;
        }

        super.keyPressed(keyCode);
    }

    public LoginScreen(ConfigStore bundle) {
        super(StringResources.getString(2));
        // This button is created and then discarded; it is never added to the screen.
        new MenuEntry(StringResources.getString(231), -544);
        this.pendingRequestId = 0;
        this.firstShow = true;
        this.fieldListener = new ScreenCallback(this);
        setLayout(new BoxLayout(2));
        setActionListener((ActionListener2) this);
        setScrollVisible(false);
        setScrollable(false);
        setFocusCycle(true);
        setTactileTouch(true);
        setTransitionEnabled(false);
        // The flag is static, so it is reset here so that a value from an earlier screen does not
        // carry over when the bundle has no entry.
        manualActivation = false;
        Item loginLabel;
        Item title;
        CropBase formPanel;
        Item formLayout;
        ActionButton phoneButton;
        Item logoLabel;

        // Only the exact string "true" turns manual activation on.
        if (bundle.get("MANUAL_ACTIVATION") != null) {
            manualActivation = bundle.get("MANUAL_ACTIVATION").toString().equals("true");
        }

        if (manualActivation) {
            loginLabel = new Item(StringResources.getString(282));
        } else {
            loginLabel = new Item(StringResources.getString(81));
        }

        loginLabel.setTextColor(3355443);
        if (AppData.offlineMode) {
            loginLabel.getStyle().setMargin(5, 5, 10, 10);
            loginLabel.getSelectedStyle().setMargin(5, 5, 10, 10);
            loginLabel.getPressedStyle().setMargin(5, 5, 10, 10);
        } else {
            loginLabel.getStyle().setMargin(10, 5, 10, 10);
            loginLabel.getSelectedStyle().setMargin(10, 5, 10, 10);
            loginLabel.getPressedStyle().setMargin(10, 5, 10, 10);
        }

        loginLabel.getStyle().setAlignment(4);
        addComponent(loginLabel);
        UiLayout.styleContainer(formPanel = new CropBase(new BoxLayout(2)));
        if (AppData.offlineMode) {
            formPanel.getStyle().setMargin(0, 5, 10, 10);
        } else {
            formPanel.getStyle().setMargin(5, 5, 10, 10);
        }

        // The code field takes at most 8 characters and uses numeric input mode.
        this.formItemList = new VietnameseTextField();
        this.formItemList.setMaxSize(8);
        this.formItemList.setHint(StringResources.getString(254));
        this.formItemList.setInputMode("123");
        this.formItemList.setConstraint(2);
        this.formItemList.setPadding(5, 2, 10, 10);
        formPanel.addComponent(this.formItemList);
        (formLayout = new SeparatorLine(this, "")).setPreferredHeight(6);
        formLayout.getStyle().setMargin(0, 0, 0, 0);
        formPanel.addComponent(formLayout);

        UiLayout.styleButton(phoneButton = new ActionButton(this.userField));
        formPanel.addComponent(phoneButton);
        phoneButton.getStyle().setMargin(2, 5, 10, 10);
        phoneButton.getSelectedStyle().setMargin(2, 5, 10, 10);
        phoneButton.getPressedStyle().setMargin(2, 5, 10, 10);
        phoneButton.getDisabledStyle().setMargin(2, 5, 10, 10);
        // Field listeners are attached only before boot has finished.
        if (!AppData.loggingEnabled) {
            phoneButton.addItemListener(this.fieldListener);
        }
        addComponent(formPanel);

        label63:
        {
            // Without manual activation an extra label and submit button are added; with it only a
            // title label is shown.
            if (!manualActivation) {
                (title = new Item(StringResources.getString(280))).setTextColor(3355443);
                title.setWrapText(true);
                title.getStyle().setAlignment(4);
                if (AppData.offlineMode) {
                    title.getStyle().setMargin(0, 5, 5, 5);
                    title.getSelectedStyle().setMargin(0, 5, 5, 5);
                    title.getPressedStyle().setMargin(0, 5, 5, 5);
                } else {
                    title.getStyle().setMargin(5, 5, 5, 5);
                    title.getSelectedStyle().setMargin(5, 5, 5, 5);
                    title.getPressedStyle().setMargin(5, 5, 5, 5);
                }

                addComponent(title);
                logoLabel = new Item("");

                this.submitButton = new ActionButton(this.serverField);
                UiLayout.applyFont(this.submitButton, Resources.labelFont);
                UiLayout.styleButtonIfPresent(this.submitButton);

                if (AppData.offlineMode) {
                    this.submitButton.getStyle().setMargin(0, 5, 20, 20);
                    this.submitButton.getSelectedStyle().setMargin(0, 5, 20, 20);
                    this.submitButton.getPressedStyle().setMargin(0, 5, 20, 20);
                    this.submitButton.getDisabledStyle().setMargin(0, 5, 20, 20);
                } else {
                    this.submitButton.getStyle().setMargin(5, 5, 20, 20);
                    this.submitButton.getSelectedStyle().setMargin(5, 5, 20, 20);
                    this.submitButton.getPressedStyle().setMargin(5, 5, 20, 20);
                    this.submitButton.getDisabledStyle().setMargin(5, 5, 20, 20);
                }

                if (!AppData.loggingEnabled) {
                    this.submitButton.addItemListener(this.fieldListener);
                }

                addComponent(this.submitButton);
                break label63;
            }

            (title = new Item(StringResources.getString(283))).setTextColor(3355443);
            title.getStyle().setAlignment(4);
            if (AppData.offlineMode) {
                title.getStyle().setMargin(0, 5, 10, 10);
                title.getSelectedStyle().setMargin(0, 5, 10, 10);
                title.getPressedStyle().setMargin(0, 5, 10, 10);
            } else {
                title.getStyle().setMargin(5, 5, 10, 10);
                title.getSelectedStyle().setMargin(5, 5, 10, 10);
                title.getPressedStyle().setMargin(5, 5, 10, 10);
            }

            addComponent(title);
        }

        // The pass command is added twice, so it appears twice in the menu bar.
        Vector items;
        (items = new Vector()).addElement(this.userField);
        items.addElement(this.passField);
        items.addElement(this.passField);
        items.addElement(this.pinField);
        setSoftKeysVisible(true);
        getMenuBar().setCommands(items);
        getStyle().setBgColor(15000804);
    }

    public final void onShow() {
        super.onShow();
        // Focus moves to the code field only on the first show, so returning to the screen keeps
        // the user's current focus.
        if (this.firstShow) {
            this.firstShow = false;
            this.formItemList.requestFocus();
        }
    }

    public final void actionPerformed(UiEvent event) {
        if (event.getCommand() != null) {
            int commandId;
            // -541 goes back and sets pendingRequestId to -1, so any reply still on its way is
            // ignored.
            if ((commandId = event.getCommand().getId()) == -541) {
                manualActivation = false;
                this.pendingRequestId = -1;
                AppController.getInstance().goBack();
                return;
            }

            if (commandId == -540) {
                LoginScreen screen = this;
                String code;
                // A blank or whitespace-only code shows a notice and no request is sent.
                if ((code = this.formItemList.getText().trim()).trim().length() > 0) {
                    ServerSync request = new ServerSync(AppData.phoneNumber, code, screen);
                    // A fresh id is taken before enqueueing so that onLoaded and onCancel can tell
                    // this request's replies from stale ones.
                    screen.pendingRequestId = AppData.nextId();
                    request.setRequestId(screen.pendingRequestId);
                    RequestQueue.getInstance().enqueue(request);
                    screen.startLogin(StringResources.getString(56), true);
                    return;
                }

                showMessage(StringResources.getString(176), StringResources.getString(197), AlertType.INFO, (StepListener) null);
            } else if (commandId == -543) {
                String contact;
                // The contact falls back from the server message to the session key and then to
                // the phone number, each time when the value is null or empty.
                if ((contact = AppData.userPhone) == null || contact != null && contact.equals("")) {
                    contact = AppData.phoneNumber;
                }

                if (contact == null || contact != null && contact.equals("")) {
                    contact = AppData.defaultPhone;
                }

                if (contact == null) {
                    contact = "";
                }

                // A contact made only of whitespace counts as missing, and no confirmation is
                // shown.
                if (contact.trim().equals("")) {
                    showMessage(StringResources.getString(176), StringResources.getString(198), AlertType.INFO, (StepListener) null);
                    return;
                }

                AppController.getAlertHandler().showDetailedAlert(StringResources.getString(52),
                        (new StringBuffer()).append(StringResources.getString(53)).append(contact.trim()).append(StringResources.getString(54)).toString(),
                        StringResources.getString(275), StringResources.getString(50), -1, new RegistrationConfirmListener(this));
            }

        }
    }

    /**
     * Success is handled here and not in onError, which is empty; replies whose id differs from
     * pendingRequestId are dropped.
     */
    public final void onLoaded(ApiRequest transfer) {
        if (transfer instanceof ActivationRequest) {
            if (transfer.getRequestId() != this.pendingRequestId) {
                return;
            }

            this.showResult();
            showMessage(StringResources.getString(176), StringResources.getString(281), AlertType.INFO, (StepListener) null);

        } else if (transfer instanceof ServerSync && transfer.getRequestId() == this.pendingRequestId) {
            ServerSync request = (ServerSync) transfer;
            RetryManager.getInstance().setMessage(request.getNotice());
            AppData.userId = request.getUserId();
            AppData.syncSeq = (int) request.getExpiryTime();
            // messageCounter only moves forward; a login time that is not larger leaves it
            // unchanged.
            if ((int) request.getExpiryTime() > AppData.maxSyncSeq) {
                AppData.maxSyncSeq = (int) request.getExpiryTime();
            }

            AppData.saveSession();
            AppData.loginTime = System.currentTimeMillis();
            AppData.sessionKey = request.getExtra();
            AppData.lastPhoneNumber = request.getAccountId();
            // The session key is cleared once the login succeeds.
            AppData.phoneNumber = "";
            AppData.newUser = request.isEnabled();
            UserInfo record;
            long userId;
            if ((record = request.getSettings()) != null) {
                userId = record.getUserId();
                AppData.userId = userId;
                AppData.displayName = record.getDisplayName();
                AppData.userName = record.getUserName();
                // A null local path is stored as an empty string.
                AppData.avatarUrl = record.getAvatarUrl() != null ? record.getAvatarUrl() : "";
                AppData.scoreText = String.valueOf(record.getScore());
                AppData.email = record.getEmail();
                AppData.saveProfile();
            }

            AppData.accessToken = request.getDescription();
            AppData.saveToken();
            AppData.loggedIn = true;
            PendingQueue.clear();
            AppData.startupCount = -1;
            AppData.saveStartup();
            AppData.connected = false;
            this.showResult();
            // New users go to the profile setup (type 1, level 129); otherwise the friend cache is
            // reset and the session logged out before the next screen opens.
            if (AppData.newUser) {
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

                // When the password must be changed, pendingRequestId is kept and the new-password
                // flow is opened in place of import.
                if (request.mustChangePassword()) {
                    AppData.mustCreatePassword = true;
                    ConfigStore args = new ConfigStore();
                    args.put("$IS_BACK_TO_DASHBOARD$", Boolean.TRUE);
                    args.put("$IS_FORCE_CREATE_NEW_PASS$", Boolean.TRUE);
                    AppController.getInstance().openVoiceScreen(args);
                } else {
                    AppData.mustCreatePassword = false;
                    this.pendingRequestId = -1;
                    AppController.getInstance().openMainMenu((ConfigStore) null);
                    this.showResult();
                }
            }

        }
    }

    public final void onError(ApiRequest transfer) {
    }

    public final void onCancel(ApiRequest transfer) {
        int code;
        String message;
        String text;
        if (transfer instanceof ServerSync) {
            if (transfer.getRequestId() != this.pendingRequestId) {
                return;
            }

            this.showResult();
            // 2020 opens the session-conflict flow in place of an error message and stops matching
            // further replies.
            if ((code = transfer.getErrorCode()) == 2020) {
                this.pendingRequestId = -1;
                AppController.getInstance().openRecoveryScreen();
                return;
            }

            // -606 and -607 share one message; unlisted codes fall back to a generic message, and
            // the formatted code is always appended.
            if (code != -606 && code != -607) {
                if (code == 2001) {
                    message = StringResources.getString(131);
                } else if (code == 2002) {
                    message = StringResources.getString(130);
                } else if (code == 2009) {
                    message = StringResources.getString(86);
                } else if (code == 2008) {
                    message = StringResources.getString(87);
                } else if (code == 2004) {
                    message = StringResources.getString(95);
                } else if (code == 2021) {
                    message = StringResources.getString(644);
                } else if (code == 2022) {
                    message = StringResources.getString(645);
                } else if (code == 2023) {
                    message = StringResources.getString(646);
                } else if (code == 2011) {
                    message = StringResources.getString(93);
                } else if (code == -647) {
                    message = StringResources.getString(650);
                } else if (code == 2026) {
                    message = StringResources.getString(658);
                } else {
                    message = StringResources.getString(94);
                }
            } else {
                message = StringResources.getString(36);
            }

            text = (new StringBuffer()).append(message).append(ByteCodec.describeError(transfer.getErrorCode())).toString();
            showMessage(StringResources.getString(84), text, AlertType.ERROR, (StepListener) null);
        } else if (transfer instanceof ActivationRequest && transfer.getRequestId() == this.pendingRequestId) {
            // Registration errors are handled only for the request currently pending; code 2019 is
            // reported as info under a different title.
            if ((code = transfer.getErrorCode()) != -606 && code != -607) {
                if (code == 2001) {
                    message = StringResources.getString(131);
                } else if (code == 2005) {
                    message = StringResources.getString(239);
                } else if (code == 2011) {
                    message = StringResources.getString(93);
                } else if (code == 2012) {
                    message = StringResources.getString(88);
                } else if (code == 2019) {
                    String conflictMessage = StringResources.getString(285);
                    this.showResult();
                    text = (new StringBuffer()).append(conflictMessage).append(ByteCodec.describeError(transfer.getErrorCode())).toString();
                    showMessage(StringResources.getString(176), text, AlertType.ERROR, (StepListener) null);
                    return;
                } else if (code == -647) {
                    message = StringResources.getString(650);
                } else {
                    message = StringResources.getString(94);
                }
            } else {
                message = StringResources.getString(36);
            }
            this.showResult();
            text = (new StringBuffer()).append(message).append(ByteCodec.describeError(transfer.getErrorCode())).toString();
            showMessage(StringResources.getString(84), text, AlertType.ERROR, (StepListener) null);
        }

    }

    /**
     * The value argument is ignored and the id is always set to 0.
     */
    static int resetPendingRequest(LoginScreen screen, int value) {
        return screen.pendingRequestId = 0;
    }

    static void refreshResult(LoginScreen screen) {
        screen.showResult();
    }

    /**
     * Registration uses the current session key and, like a code login, records its id before
     * enqueueing.
     */
    static void startRegistration(LoginScreen screen) {
        LoginScreen login = screen;
        String sessionKey = AppData.phoneNumber;
        ActivationRequest request;
        request = new ActivationRequest(sessionKey, login);
        login.pendingRequestId = AppData.nextId();
        request.setRequestId(login.pendingRequestId);
        RequestQueue.getInstance().enqueue(request);
        login.startLogin(StringResources.getString(204), true);
    }

    static MenuEntry getCodeField(LoginScreen screen) {
        return screen.pinField;
    }
}
