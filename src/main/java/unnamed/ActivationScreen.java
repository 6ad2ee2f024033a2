/*
 * Screen where the user enters a phone number and starts activation, either by enqueuing an
 * activation request or a resend request and then handing off to another screen. The constructor
 * reads the source level, an optional message and an optional old id from the bundle, then builds
 * one of two layouts depending on AppData.offlineMode. Menu and button actions go through
 * actionPerformed, which requires the bottom checkbox to be checked and the number field to be
 * non-blank. pendingRequestId links replies in onLoaded and onCancel to the request this screen
 * sent, and replies carrying any other id are ignored. A successful resend and error code 2019
 * both end in submitActivation, which pushes a return entry onto PendingQueue and opens the menu
 * screen with flags.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class ActivationScreen extends EditorHost implements ActionListener2, RequestListener {
    /**
     * actionPerformed dispatches on these negative ids: -108 confirm, -106 activate, -104 submit
     * and -1 exit.
     */
    private MenuEntry confirmCommand = new MenuEntry(StringResources.get(97), -108);
    private MenuEntry activateCommand = new MenuEntry(StringResources.get(107), -106);
    private MenuEntry submitCommand = new MenuEntry(StringResources.get(254), -104);
    private MenuEntry exitCommand = new MenuEntry(StringResources.get(226), -1);
    /**
     * Has an empty label and no id; it sits last in the command bar and is returned by
     * getHintField.
     */
    private MenuEntry hintField = new MenuEntry("");
    private VietnameseTextField codeField;
    private ActionButton activateButton;
    private ActionButton submitButton;
    /**
     * Id of the request whose reply is awaited: 0 at start, set from AppData.nextId() on each
     * enqueue, -1 after a hand-off to another screen, and 0 after resetPendingRequest.
     */
    private int pendingRequestId = 0;
    /**
     * Level of the bundle that opened this screen; it is copied into every ConfigStore pushed onto
     * PendingQueue.
     */
    private int sourceId;
    private CheckBox bottomBar;
    private String message;
    private long oldId;
    private boolean firstShow = true;
    /**
     * Attached to the checkbox and both buttons only when logging is off; commandListener instead
     * receives results from the alert dialogs.
     */
    private TaskListener inputListener = new ActivationListener(this);
    StepListener commandListener = new MenuCommandListener(this);

    private static void showAlert(String title, String text, AlertType type) {
        AppController.getAlertHandler().showAlert(title, text, type, null);
    }

    protected final void onHide() {
        super.onHide();
        // The refresh event is posted only after the base class has finished hiding the screen.
        AppController.postRefreshEvent();
    }

    private void showWaitDialog(String text) {
        // Wait dialog titled with string 203; its result goes to commandListener so the screen can
        // react when it is closed.
        AppController.getAlertHandler().showWarning(StringResources.get(203), text, 13, this.commandListener);
    }

    public final void onShow() {
        super.onShow();
        if (this.firstShow) {
            this.firstShow = false;
            // Runs only on the first show; the message alert is queued on the app context rather
            // than shown inline, and only when the message is non-null and non-empty.
            this.codeField.onCommit();
            if (this.message != null && !this.message.equals("")) {
                AppContext.getInstance().post(new ErrorAlertTask(this));
            }
        }
    }

    public ActivationScreen(ConfigStore bundle) {
        this.sourceId = bundle.getLevel();
        this.message = (String) bundle.get("msg");
        Long oldIdValue = (Long) bundle.get("oldId");
        // The bundle may lack "oldId", in which case it defaults to 0.
        this.oldId = oldIdValue == null ? 0L : oldIdValue.longValue();
        this.setTabIndex(AppContext.getInstance().getCurrentIndex());
        this.setFullScreen(true);
        this.setTitleVisible(false);
        this.setCloseable(true);
        this.setBackVisible(false);
        this.setActionListener((ActionListener2) this);
        ActivationScreen screen = this;
        Image2 icon = Resources.loadIcon("93");
        Item headerIcon;
        (headerIcon = new Item(icon)).getStyle().setAnchor(4);
        headerIcon.getStyle().setInsets(0, 0, 2, 2);
        screen.bottomBar = new AvatarPainter(screen);
        screen.bottomBar.setText(StringResources.get(16));
        CheckBox bottom;
        (bottom = screen.bottomBar).getStyle().setInsets(0, 1, 0, 0);
        bottom.getSelectedStyle().setInsets(0, 1, 0, 0);
        bottom.getPressedStyle().setInsets(0, 1, 0, 0);
        bottom.getStyle().setColor(Resources.color);
        bottom.getSelectedStyle().setColor(Resources.color);
        bottom.getPressedStyle().setColor(Resources.color);
        bottom.getStyle().setOpacity(0);
        bottom.getSelectedStyle().setOpacity(255);
        bottom.getPressedStyle().setOpacity(255);
        bottom.getStyle().setBorder(0);
        bottom.getSelectedStyle().setBorder(0);
        bottom.getPressedStyle().setBorder(0);
        bottom.getSelectedStyle().setColor(13358824);
        bottom.getPressedStyle().setColor(13358824);
        screen.bottomBar.setChecked(true);
        // Without a task listener the checkbox, and likewise both buttons below, only report
        // through the screen's action listener.
        if (!AppData.loggingEnabled) {
            screen.bottomBar.setTaskListener(screen.inputListener);
        }
        CropBase centerBox = new CropBase(new BoxLayout(BoxLayout.Y_AXIS));
        Item titleLabel;
        (titleLabel = new Item(StringResources.get(199))).setTextColor(3355443);
        titleLabel.getStyle().setInsets(0, 2, 10, 10);
        titleLabel.getSelectedStyle().setInsets(0, 2, 10, 10);
        titleLabel.getPressedStyle().setInsets(0, 2, 10, 10);
        titleLabel.getStyle().setAnchor(4);
        CropBase inputRow;
        UiLayout.styleContainer(inputRow = new CropBase(new BoxLayout(BoxLayout.Y_AXIS)));
        // The only layout difference in this row is the top inset, 0 offline and 2 online.
        if (AppData.offlineMode) {
            inputRow.getStyle().setInsets(0, 2, 10, 10);
        } else {
            inputRow.getStyle().setInsets(2, 2, 10, 10);
        }
        screen.codeField = new VietnameseTextField();
        screen.codeField.setMaxLength(16);
        screen.codeField.setLabelText(StringResources.get(83));
        screen.codeField.setCurrentText("123");
        screen.codeField.setInputType(3);
        screen.codeField.disabled = true;
        inputRow.add(screen.codeField);
        screen.codeField.setLayoutBounds(5, 2, 10, 10);
        // Prefill order: the saved AppData.phoneNumber first; otherwise the handset's msisdn
        // property, but only if it is longer than 9 characters, so a 10-character value is used
        // and a 9-character one is not.
        if (!AppData.phoneNumber.equals("")) {
            screen.codeField.onSetText(AppData.phoneNumber);
        } else {
            String msisdn;
            if ((msisdn = System.getProperty("com.nokia.mid.msisdn")) != null && msisdn.length() > 9) {
                screen.codeField.onSetText(msisdn);
            }
        }
        Item sendButton;
        (sendButton = new SendCodeButton(screen, "")).setAlignment(6);
        sendButton.getStyle().setInsets(0, 0, 5, 5);
        inputRow.add(sendButton);
        screen.activateButton = new ActionButton(screen.activateCommand);
        UiLayout.applyFont(screen.activateButton, Resources.labelFont);
        UiLayout.styleButton(screen.activateButton);
        inputRow.add(screen.activateButton);
        screen.activateButton.getStyle().setInsets(2, 5, 10, 10);
        screen.activateButton.getSelectedStyle().setInsets(2, 5, 10, 10);
        screen.activateButton.getPressedStyle().setInsets(2, 5, 10, 10);
        screen.activateButton.getDisabledStyle().setInsets(2, 5, 10, 10);
        if (!AppData.loggingEnabled) {
            screen.activateButton.setTaskListener(screen.inputListener);
        }
        Item footerLabel;
        (footerLabel = new Item(StringResources.get(112))).setTextColor(3355443);
        footerLabel.getStyle().setAnchor(4);
        footerLabel.getStyle().setInsets(0, 0, 10, 10);
        screen.submitButton = new ActionButton(screen.submitCommand);
        UiLayout.applyFont(screen.submitButton, Resources.labelFont);
        UiLayout.styleButtonIfPresent(screen.submitButton);
        screen.submitButton.getStyle().setInsets(2, 2, 20, 20);
        screen.submitButton.getSelectedStyle().setInsets(2, 2, 20, 20);
        screen.submitButton.getPressedStyle().setInsets(2, 2, 20, 20);
        screen.submitButton.getDisabledStyle().setInsets(2, 2, 20, 20);
        if (!AppData.loggingEnabled) {
            screen.submitButton.setTaskListener(screen.inputListener);
        }
        // Online uses a BorderLayout with the icon north, the checkbox south and the form in
        // centerBox; offline stacks the items directly in a vertical box under a title and appends
        // centerBox with no children.
        if (!AppData.offlineMode) {
            screen.setLayout(new BorderLayout());
            screen.add((Object) "North", (Component) headerIcon);
            screen.add((Object) "South", (Component) screen.bottomBar);
            centerBox.add(titleLabel);
            centerBox.add(inputRow);
            centerBox.add(footerLabel);
            centerBox.add(screen.submitButton);
            screen.add((Object) "Center", (Component) centerBox);
        } else {
            screen.setTitle(StringResources.get(147));
            screen.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            titleLabel.getStyle().setInsets(5, 2, 10, 10);
            titleLabel.getSelectedStyle().setInsets(5, 2, 10, 10);
            titleLabel.getPressedStyle().setInsets(5, 2, 10, 10);
            screen.add(titleLabel);
            screen.add(inputRow);
            screen.add(footerLabel);
            screen.add(screen.submitButton);
            screen.add(centerBox);
            screen.add(screen.bottomBar);
        }
        Vector commands = new Vector();
        commands.addElement(screen.exitCommand);
        commands.addElement(screen.confirmCommand);
        commands.addElement(screen.confirmCommand);
        commands.addElement(screen.hintField);
        KeyUtil.setSoftKeysVisible(true);
        screen.getCommandBar().setCommands(commands);
        screen.setActionListener((ActionListener2) screen);
        // The listener is registered once more here, after the command bar has been filled.
        screen.getStyle().setBackground(15000804);
    }

    public final void keyPressed(int keyCode) {
        // Key -1 (up) with an empty code field is swallowed; every other case goes to the default
        // handling.
        if (keyCode == -1 && this.codeField.isEmpty()) {
            return;
        }
        super.keyPressed(keyCode);
    }

    /**
     * Only events whose data is a MenuEntry are handled; the label check for string 97 runs before
     * any id check, so an entry with that label opens the confirm dialog whatever its id.
     */
    public final void actionPerformed(UiEvent event) {
        if (event.getData() instanceof MenuEntry) {
            int id = event.getItem().getId();
            String label;
            if ((label = event.getItem().getLabel()).equals(StringResources.get(97))) {
                AppController.getInstance().showConfirmDialog();
                return;
            }
            if (event.getItem().getId() == -108) {
                AppController.getAlertHandler().showAlert(StringResources.get(97), StringResources.get(22), 14, this.commandListener);
                return;
            }
            if (event.getItem().getId() == -1) {
                AppController.getAlertHandler().showAlert(StringResources.get(176), StringResources.get(141), AlertType.INFO, null);
                return;
            }
            // Submit skips the server: after the checkbox and blank-number checks it goes straight
            // to submitActivation with both flags off.
            if (id == -104) {
                if (!this.bottomBar.isChecked()) {
                    showAlert(StringResources.get(84), StringResources.get(17), AlertType.ERROR);
                    return;
                }
                if (this.codeField.getText().trim().equals("")) {
                    showAlert(StringResources.get(176), StringResources.get(198), AlertType.INFO);
                    return;
                }
                this.codeField.getText().trim();
                this.submitActivation(false, false);
                return;
            }
            // Activate makes the same two checks, then saves the number, enqueues an
            // ActivationRequest under a fresh id and shows the wait dialog until onLoaded or
            // onCancel answers.
            if (id == -106) {
                if (!this.bottomBar.isChecked()) {
                    showAlert(StringResources.get(84), StringResources.get(17), AlertType.ERROR);
                    return;
                }
                if (this.codeField.getText().trim().equals("")) {
                    showAlert(StringResources.get(176), StringResources.get(198), AlertType.INFO);
                    return;
                }
                ActivationScreen screen = this;
                String code;
                if ((code = screen.codeField.getText().trim()).length() <= 0) {
                    return;
                }
                AppData.phoneNumber = code;
                AppData.saveInfo();
                ActivationRequest request = new ActivationRequest(112, code, "", "", screen);
                // The id must be stored before enqueueing, because the reply is matched against
                // pendingRequestId.
                screen.pendingRequestId = AppData.nextId();
                request.setRequestId(screen.pendingRequestId);
                RequestQueue.getInstance().enqueue(request);
                screen.showWaitDialog(StringResources.get(204));
            }
        }
    }

    public final void onLoaded(ApiRequest response) {
        // A resend reply for the pending id dismisses the wait dialog, stores startupCount 119 and
        // hands off with the waiting-SMS flag set; stale replies fall through unhandled.
        if (response instanceof ResendRequest) {
            if (response.getRequestId() == this.pendingRequestId) {
                AppController.getAlertHandler().dismiss();
                AppData.startupCount = 119;
                AppData.saveStartup();
                this.submitActivation(false, true);
                return;
            }
        } else if (response instanceof ActivationRequest && response.getRequestId() == this.pendingRequestId) {
            AppController.getAlertHandler().dismiss();
            ActivationRequest request;
            // hasPassword is recorded whatever the outcome; only when it is set does the screen
            // save the number, push its return entry and open the SMS screen.
            AppData.hasPassword = ((ActivationRequest) response).isPasswordSet();
            if ((request = (ActivationRequest) response).isPasswordSet()) {
                AppData.showOnline = true;
                AppData.phoneNumber = this.codeField.getText().trim();
                AppData.saveInfo();
                ConfigStore config;
                (config = new ConfigStore()).setMode(1);
                config.setLevel(this.sourceId);
                PendingQueue.push(config);
                // Setting -1 means later replies carrying the old id no longer match.
                this.pendingRequestId = -1;
                ConfigStore params = new ConfigStore();
                AppController.getInstance().openSmsScreen(params);
                return;
            }
            // With no password, the user stays on this screen and sees a detailed alert with the
            // entered number placed between strings 53 and 54.
            AppData.showOnline = false;
            AppController.getAlertHandler().showDetailedAlert(
                StringResources.get(52),
                new StringBuffer().append(StringResources.get(53)).append(this.codeField.getText().trim()).append(StringResources.get(54)).toString(),
                StringResources.get(275),
                StringResources.get(32),
                11,
                this.commandListener
            );
        }
    }

    public final void onError(ApiRequest response) {
    }

    public final void onCancel(ApiRequest response) {
        // AppController.showErrorAlert gets the first chance at the error code; only when it
        // returns false does this screen pick the text itself.
        if (response.getRequestId() == this.pendingRequestId) {
            int code;
            if (AppController.showErrorAlert(code = response.getErrorCode())) {
                return;
            }
            String text;
            // Codes 2005 and 2012 get their own text and 2019 hands off with both flags set; for
            // example, code 2012 shows string 88 followed by ByteCodec's description of 2012.
            if (code == 2005) {
                text = StringResources.get(239);
            } else if (code == 2012) {
                text = StringResources.get(88);
            } else {
                if (code == 2019) {
                    AppController.getAlertHandler().dismiss();
                    AppData.startupCount = 119;
                    AppData.saveStartup();
                    this.submitActivation(true, true);
                    return;
                }
                text = StringResources.get(94);
            }
            AppController.getAlertHandler().dismiss();
            showAlert(StringResources.get(84), new StringBuffer().append(text).append(ByteCodec.describeError(response.getErrorCode())).toString(), AlertType.ERROR);
        }
    }

    /**
     * Saves the number, pushes a mode 1 entry carrying sourceId onto PendingQueue, clears the
     * pending id and opens the menu screen with mode 15 and level 122. manual is true only on the
     * 2019 cancel path, and waitingSms is true there and after a successful resend.
     */
    private void submitActivation(boolean manual, boolean waitingSms) {
        AppData.phoneNumber = this.codeField.getText().trim();
        AppData.saveInfo();
        ConfigStore config;
        (config = new ConfigStore()).setMode(1);
        config.setLevel(this.sourceId);
        PendingQueue.push(config);
        this.pendingRequestId = -1;
        ConfigStore params = new ConfigStore();
        if (manual) {
            params.put("$MANUAL_ACTIVATION_OPERATION_NOT_SUPPORT$", Boolean.TRUE);
        }
        if (waitingSms) {
            params.put("$ON_WAITING_SMS$", Boolean.TRUE);
        }
        params.setMode(15);
        params.setLevel(122);
        AppController.getInstance().openMenuScreen(params);
    }

    static long getOldId(ActivationScreen screen) {
        return screen.oldId;
    }

    static String getMessage(ActivationScreen screen) {
        return screen.message;
    }

    static void showAlertFor(ActivationScreen screen, String title, String text, AlertType type) {
        showAlert(title, text, type);
    }

    static MenuEntry getHintField(ActivationScreen screen) {
        return screen.hintField;
    }

    /**
     * Enqueues a ResendRequest with a fresh pending id and shows the wait dialog; a blank number
     * returns with no alert, and the checkbox is not consulted here.
     */
    static void sendVerificationRequest(ActivationScreen screen) {
        String code;
        if ((code = screen.codeField.getText().trim()).length() <= 0) {
            return;
        }
        AppData.phoneNumber = code;
        AppData.saveInfo();
        ResendRequest resend = new ResendRequest(code, screen);
        screen.pendingRequestId = AppData.nextId();
        resend.setRequestId(screen.pendingRequestId);
        RequestQueue.getInstance().enqueue(resend);
        screen.showWaitDialog(StringResources.get(204));
    }

    static int resetPendingRequest(ActivationScreen screen, int requestId) {
        // Clearing to 0 makes replies that carry an id from nextId stop matching.
        screen.pendingRequestId = 0;
        return 0;
    }

    static void dismissWaitDialog(ActivationScreen screen) {
        // Closes whatever dialog the alert handler is showing, which here is normally the wait
        // dialog.
        AppController.getAlertHandler().dismiss();
    }
}
