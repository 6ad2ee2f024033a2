package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Code-entry login screen that sends sync and registration requests and matches replies to them by
 * pendingRequestId.
 */
public final class LoginScreen extends BaseScreen implements CommandListener2, TransferCallback {

    private ActionButton userField = new ActionButton(StringTable.getString(2), -540);
    private ActionButton passField = new ActionButton(StringTable.getString(28), -541);
    private ActionButton serverField = new ActionButton(StringTable.getString(282), -543);
    private ActionButton pinField = new ActionButton("");
    private TextEditor formItemList;
    private int pendingRequestId;
    private ActionButton2 submitButton;
    private static boolean manualActivation = false;
    private boolean loginInProgress;
    private boolean firstShow;
    private ItemListener2 fieldListener;

    /**
     * The type and callback arguments are not passed on; the alert is always shown with a null
     * callback.
     */
    private static void showMessage(String title, String message, AlertType type, ActionCallback callback) {
        SessionManager.getDialogHandler().showAlert(title, message, type, null);
    }

    /**
     * While a login is in progress only the dialog handler's dialog is hidden; otherwise the
     * session dialog is dismissed.
     */
    private void showResult() {
        if (loginInProgress) {
            SessionManager.getDialogHandler().hide();
        } else {
            SessionManager.dismissDialog();
        }
    }

    /**
     * loginInProgress is set just before the check, so the progress dialog is always shown and the
     * alert branch never runs.
     */
    private void startLogin(String text, boolean blocking) {
        loginInProgress = true;
        if (loginInProgress) {
            SessionManager.getDialogHandler().showProgress(StringTable.getString(2), text, 0, new LoginProgressListener(this));
        } else {
            SessionManager.showAlert(StringTable.getString(207), StringTable.getString(205));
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

    public LoginScreen(Bundle bundle) {
        super(StringTable.getString(2));
        // This button is created and then discarded; it is never added to the screen.
        new ActionButton(StringTable.getString(235), -544);
        this.pendingRequestId = 0;
        this.firstShow = true;
        this.fieldListener = new ScreenCallback(this);
        setLayout(new BoxLayout(2));
        addCommandListener((CommandListener2) this);
        setScrollVisible(false);
        setScrollable(false);
        setFocusCycle(true);
        setTactileTouch(true);
        setTransitionEnabled(false);
        // The flag is static, so it is reset here so that a value from an earlier screen does not
        // carry over when the bundle has no entry.
        manualActivation = false;
        TextLabel loginLabel;
        TextLabel title;
        BorderPanel formPanel;
        BoxLayout2 formLayout;
        ActionButton2 phoneButton;
        BoxLayout2 logoLabel;

        // Only the exact string "true" turns manual activation on.
        if (bundle.get("MANUAL_ACTIVATION") != null) {
            manualActivation = bundle.get("MANUAL_ACTIVATION").toString().equals("true");
        }

        if (manualActivation) {
            loginLabel = new TextLabel(StringTable.getString(285));
        } else {
            loginLabel = new TextLabel(StringTable.getString(83));
        }

        loginLabel.setTextColor(3355443);
        if (AppSessionStore.chatLoaded) {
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
        UiStyles.styleButton(formPanel = new BorderPanel(new BoxLayout(2)));
        if (AppSessionStore.chatLoaded) {
            formPanel.getStyle().setMargin(0, 5, 10, 10);
        } else {
            formPanel.getStyle().setMargin(5, 5, 10, 10);
        }

        // The code field takes at most 8 characters and uses numeric input mode.
        this.formItemList = new TextEditor();
        this.formItemList.setMaxSize(8);
        this.formItemList.setHint(StringTable.getString(258));
        this.formItemList.setInputMode("123");
        this.formItemList.setConstraint(2);
        this.formItemList.setPadding(5, 2, 10, 10);
        formPanel.addComponent(this.formItemList);
        (formLayout = new SeparatorLine(this, "")).setPreferredHeight(6);
        formLayout.getStyle().setMargin(0, 0, 0, 0);
        formPanel.addComponent(formLayout);

        UiStyles.styleButton(phoneButton = new ActionButton2(this.userField));
        formPanel.addComponent(phoneButton);
        phoneButton.getStyle().setMargin(2, 5, 10, 10);
        phoneButton.getSelectedStyle().setMargin(2, 5, 10, 10);
        phoneButton.getPressedStyle().setMargin(2, 5, 10, 10);
        phoneButton.getDisabledStyle().setMargin(2, 5, 10, 10);
        // Field listeners are attached only before boot has finished.
        if (!AppSessionStore.bootDone) {
            phoneButton.addItemListener(this.fieldListener);
        }
        addComponent(formPanel);

        label63:
        {
            // Without manual activation an extra label and submit button are added; with it only a
            // title label is shown.
            if (!manualActivation) {
                (title = new TextLabel(StringTable.getString(283), AppSessionStore.screenWidth - 10)).setTextColor(3355443);
                title.getStyle().setAlignment(4);
                if (AppSessionStore.chatLoaded) {
                    title.getStyle().setMargin(0, 5, 5, 5);
                    title.getSelectedStyle().setMargin(0, 5, 5, 5);
                    title.getPressedStyle().setMargin(0, 5, 5, 5);
                } else {
                    title.getStyle().setMargin(5, 5, 5, 5);
                    title.getSelectedStyle().setMargin(5, 5, 5, 5);
                    title.getPressedStyle().setMargin(5, 5, 5, 5);
                }

                addComponent(title);
                logoLabel = new BoxLayout2();

                this.submitButton = new SelectionHighlight(this, this.serverField, logoLabel);
                UiStyles.styleButtonWithFont(this.submitButton, IconRegistry.chatBubbleSmall);
                UiStyles.styleButtonIfPresent(this.submitButton);

                if (AppSessionStore.chatLoaded) {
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

                if (!AppSessionStore.bootDone) {
                    this.submitButton.addItemListener(this.fieldListener);
                }

                addComponent(this.submitButton);
                break label63;
            }

            (title = new TextLabel(StringTable.getString(286))).setTextColor(3355443);
            title.getStyle().setAlignment(4);
            if (AppSessionStore.chatLoaded) {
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
        Layout.setCommandsEnabled(true);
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

    public final void onSoftKey(CommandEvent event) {
        if (event.getCommand() != null) {
            int commandId;
            // -541 goes back and sets pendingRequestId to -1, so any reply still on its way is
            // ignored.
            if ((commandId = event.getCommand().getId()) == -541) {
                manualActivation = false;
                this.pendingRequestId = -1;
                SessionManager.getInstance().dispatchBack();
                return;
            }

            if (commandId == -540) {
                LoginScreen screen = this;
                String code;
                // A blank or whitespace-only code shows a notice and no request is sent.
                if ((code = this.formItemList.getText().trim()).trim().length() > 0) {
                    SyncRequest request = new SyncRequest(AppSessionStore.sessionKey, code, screen);
                    // A fresh id is taken before enqueueing so that onStart and onFailure can tell
                    // this request's replies from stale ones.
                    screen.pendingRequestId = AppSessionStore.nextId();
                    request.setRequestId(screen.pendingRequestId);
                    RequestQueue.getInstance().enqueue(request);
                    screen.startLogin(StringTable.getString(59), true);
                    return;
                }

                showMessage(StringTable.getString(180), StringTable.getString(201), AlertType.INFO, (ActionCallback) null);
            } else if (commandId == -543) {
                String contact;
                // The contact falls back from the server message to the session key and then to
                // the phone number, each time when the value is null or empty.
                if ((contact = AppSessionStore.serverMessage) == null || contact != null && contact.equals("")) {
                    contact = AppSessionStore.sessionKey;
                }

                if (contact == null || contact != null && contact.equals("")) {
                    contact = AppSessionStore.phoneNumber;
                }

                if (contact == null) {
                    contact = "";
                }

                // A contact made only of whitespace counts as missing, and no confirmation is
                // shown.
                if (contact.trim().equals("")) {
                    showMessage(StringTable.getString(180), StringTable.getString(202), AlertType.INFO, (ActionCallback) null);
                    return;
                }

                SessionManager.getDialogHandler().showConfirm(StringTable.getString(54),
                        (new StringBuffer()).append(StringTable.getString(55)).append(contact.trim()).append(StringTable.getString(56)).toString(),
                        StringTable.getString(279), StringTable.getString(167), -1, new ScreenListener(this));
            }

        }
    }

    /**
     * Success is handled here and not in onSuccess, which is empty; replies whose id differs from
     * pendingRequestId are dropped.
     */
    public final void onStart(Controllable transfer) {
        if (transfer instanceof RegistrationRequest) {
            if (transfer.getRequestId() != this.pendingRequestId) {
                return;
            }

            this.showResult();
            showMessage(StringTable.getString(180), StringTable.getString(284), AlertType.INFO, (ActionCallback) null);

        } else if (transfer instanceof SyncRequest && transfer.getRequestId() == this.pendingRequestId) {
            SyncRequest request = (SyncRequest) transfer;
            Session2.getInstance().setProfile(request.getProfile());
            AppSessionStore.myUserId = request.getUserId();
            AppSessionStore.loginTime = request.getLoginTime();
            // messageCounter only moves forward; a login time that is not larger leaves it
            // unchanged.
            if (request.getLoginTime() > AppSessionStore.messageCounter) {
                AppSessionStore.messageCounter = request.getLoginTime();
            }

            AppSessionStore.saveSettings();
            AppSessionStore.tokenExpiry = TimeUtils.currentTime();
            AppSessionStore.userName = request.getUserName();
            AppSessionStore.setPhoneNumber(request.getPhoneNumber());
            // The session key is cleared once the login succeeds.
            AppSessionStore.sessionKey = "";
            AppSessionStore.isVerified = request.isVerified();
            UploadRecord record;
            long userId;
            if ((record = request.getRecord()) != null) {
                userId = record.getId();
                AppSessionStore.myUserId = userId;
                AppSessionStore.userCountry = record.getThumbUrl();
                AppSessionStore.userBirthday = record.getUrl();
                // A null local path is stored as an empty string.
                AppSessionStore.userGender = record.getLocalPath() != null ? record.getLocalPath() : "";
                AppSessionStore.userNickname = String.valueOf(record.getStatus());
                AppSessionStore.userStatusText = record.getMessage();
                AppSessionStore.saveUserInfo();
            }

            AppSessionStore.accessToken = request.getAccessToken();
            AppSessionStore.saveToken();
            AppSessionStore.isAutoUpdate = true;
            ScreenStack.clear();
            AppSessionStore.notifyType = -1;
            AppSessionStore.notifyPending = false;
            this.showResult();
            // Verified accounts go to notifications; otherwise the friend cache is reset and the
            // session logged out before the next screen opens.
            if (AppSessionStore.isVerified) {
                Bundle args;
                (args = new Bundle()).setMode(1);
                args.setFlags(129);
                this.pendingRequestId = -1;
                SessionManager.getInstance().openNotifications(args);
                if (FriendCacheManager.getInstance().hasRawData()) {
                    SessionManager.getInstance().submitContacts(FriendCacheManager.getInstance().getRawData());
                }

            } else {
                FriendCacheManager.getInstance().resetCache();
                FriendCacheManager.getInstance().setSyncEnabled(true);

                AppActions.logout();
                if (FriendCacheManager.getInstance().hasRawData()) {
                    SessionManager.getInstance().submitContacts(FriendCacheManager.getInstance().getRawData());
                }

                // When the password must be changed, pendingRequestId is kept and the new-password
                // flow is opened in place of import.
                if (request.mustChangePassword()) {
                    AppSessionStore.sendPending = true;
                    Bundle args = new Bundle();
                    args.put("$IS_BACK_TO_DASHBOARD$", Boolean.TRUE);
                    args.put("$IS_FORCE_CREATE_NEW_PASS$", Boolean.TRUE);
                    SessionManager.getInstance().openGame(args);
                } else {
                    AppSessionStore.sendPending = false;
                    this.pendingRequestId = -1;
                    SessionManager.getInstance().openImport((Bundle) null);
                    this.showResult();
                }
            }

        }
    }

    public final void onSuccess(Controllable transfer) {
    }

    public final void onFailure(Controllable transfer) {
        int code;
        String message;
        String text;
        if (transfer instanceof SyncRequest) {
            if (transfer.getRequestId() != this.pendingRequestId) {
                return;
            }

            this.showResult();
            // 2020 opens the session-conflict flow in place of an error message and stops matching
            // further replies.
            if ((code = transfer.getErrorCode()) == 2020) {
                this.pendingRequestId = -1;
                SessionManager.getInstance().showSessionConflict();
                return;
            }

            // -606 and -607 share one message; unlisted codes fall back to a generic message, and
            // the formatted code is always appended.
            if (code != -606 && code != -607) {
                if (code == 2001) {
                    message = StringTable.getString(134);
                } else if (code == 2002) {
                    message = StringTable.getString(133);
                } else if (code == 2009) {
                    message = StringTable.getString(88);
                } else if (code == 2008) {
                    message = StringTable.getString(89);
                } else if (code == 2004) {
                    message = StringTable.getString(97);
                } else if (code == 2021) {
                    message = StringTable.getString(464);
                } else if (code == 2022) {
                    message = StringTable.getString(465);
                } else if (code == 2023) {
                    message = StringTable.getString(466);
                } else if (code == 2011) {
                    message = StringTable.getString(95);
                } else if (code == -647) {
                    message = StringTable.getString(470);
                } else if (code == 2026) {
                    message = StringTable.getString(478);
                } else {
                    message = StringTable.getString(96);
                }
            } else {
                message = StringTable.getString(38);
            }

            text = (new StringBuffer()).append(message).append(ErrorText.format(transfer.getErrorCode())).toString();
            showMessage(StringTable.getString(86), text, AlertType.ERROR, (ActionCallback) null);
        } else if (transfer instanceof RegistrationRequest && transfer.getRequestId() == this.pendingRequestId) {
            // Registration errors are handled only for the request currently pending; code 2019 is
            // reported as info under a different title.
            if ((code = transfer.getErrorCode()) != -606 && code != -607) {
                if (code == 2001) {
                    message = StringTable.getString(134);
                } else if (code == 2005) {
                    message = StringTable.getString(243);
                } else if (code == 2011) {
                    message = StringTable.getString(95);
                } else if (code == 2012) {
                    message = StringTable.getString(90);
                } else if (code == 2019) {
                    String conflictMessage = StringTable.getString(288);
                    this.showResult();
                    text = (new StringBuffer()).append(conflictMessage).append(ErrorText.format(transfer.getErrorCode())).toString();
                    showMessage(StringTable.getString(180), text, AlertType.ERROR, (ActionCallback) null);
                    return;
                } else if (code == -647) {
                    message = StringTable.getString(470);
                } else {
                    message = StringTable.getString(96);
                }
            } else {
                message = StringTable.getString(38);
            }
            this.showResult();
            text = (new StringBuffer()).append(message).append(ErrorText.format(transfer.getErrorCode())).toString();
            showMessage(StringTable.getString(86), text, AlertType.ERROR, (ActionCallback) null);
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
        String sessionKey = AppSessionStore.sessionKey;
        RegistrationRequest request;
        request = new RegistrationRequest(sessionKey, login);
        login.pendingRequestId = AppSessionStore.nextId();
        request.setRequestId(login.pendingRequestId);
        RequestQueue.getInstance().enqueue(request);
        login.startLogin(StringTable.getString(208), true);
    }

    static ActionButton getCodeField(LoginScreen screen) {
        return screen.pinField;
    }
}
