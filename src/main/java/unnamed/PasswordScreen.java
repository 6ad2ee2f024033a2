/*
 * Lets the user create a password or change an existing one, then sends a salted hash to the
 * server. One test picks the mode: AppData.hasPassword is true and neither forceCreateNewPassword
 * nor AppData.passwordPromptSkipped is set. The constructor applies that test, and onLoaded
 * applies it again, so a change to AppData in between alters what a reply does. actionPerformed
 * validates the fields, hashes with the last phone number, queues a SetPasswordRequest and shows a
 * progress dialog. onLoaded and onCancel act only on the reply whose id matches requestId, and
 * static helpers let dialog listeners clear that id and read forceLogout.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class PasswordScreen extends EditorHost implements ActionListener2, RequestListener
{
    private MenuEntry backCommand;
    private MenuEntry emptyCommand;
    private MenuEntry createCommand;
    private MenuEntry changeCommand;
    private MenuEntry skipCommand;
    private InputField newPasswordField;
    private InputField confirmPasswordField;
    private InputField oldPasswordField;
    private ActionButton submitButton;
    private ActionButton skipButton;
    /**
     * Read from forceStateLogout; when set, a -606, -607 or -647 failure ends in an alert with
     * ExitListener instead of the usual error alert.
     */
    private boolean forceLogout;
    
    // Biến cờ để ép app quay về màn hình Dashboard
    boolean backToDashboard;
    
    /**
     * Set from $IS_FORCE_CREATE_NEW_PASS$; it forces create mode, leaves out the back command and
     * adds the skip button.
     */
    private boolean forceCreateNewPassword;
    /**
     * Id of the request in flight; -1 before the first submit or after a listener clears it.
     */
    private int requestId;

    public PasswordScreen(ConfigStore args) {
        super("");
        this.backCommand = new MenuEntry(StringResources.getString(26), -104);
        this.emptyCommand = new MenuEntry("", -109);
        this.createCommand = new MenuEntry(StringResources.getString(623), 113);
        this.changeCommand = new MenuEntry(StringResources.getString(260), 114);
        this.skipCommand = new MenuEntry(StringResources.getString(186), 115);
        this.forceLogout = false;
        this.backToDashboard = false;
        this.forceCreateNewPassword = false;
        this.requestId = -1;
        
        // Each flag defaults to false when args is null or lacks the key; a value that is present
        // is cast to Boolean.
        this.forceLogout = args != null && args.get("forceStateLogout") != null ? (Boolean) args.get("forceStateLogout") : false;
        this.backToDashboard = args != null && args.get("$IS_BACK_TO_DASHBOARD$") != null ? (Boolean) args.get("$IS_BACK_TO_DASHBOARD$") : false;
        this.forceCreateNewPassword = args != null && args.get("$IS_FORCE_CREATE_NEW_PASS$") != null ? (Boolean) args.get("$IS_FORCE_CREATE_NEW_PASS$") : false;
        
        this.setLayout(new BoxLayout(2));
        // Đã có mật khẩu và không bị ép tạo mới: màn hình đổi mật khẩu (cần mật khẩu cũ)
        if (AppData.hasPassword && !this.forceCreateNewPassword && !AppData.passwordPromptSkipped) {
            this.setTitle(StringResources.getString(621));
        } else {
            this.setTitle(StringResources.getString(620));
        }
        
        // The menu is cleared first, so on a forced screen it ends up empty and only the create
        // and skip buttons lead anywhere.
        this.getMenu().clear();
        
        if (!this.forceCreateNewPassword) {
            Vector commands;
            (commands = new Vector<>()).addElement(this.backCommand);
            commands.addElement(this.emptyCommand);
            this.getMenu().setCommands(commands);
        }
        
        this.setCommandListener((ActionListener2) this);
        this.getStyle().setBackgroundColor(3094848);
        
        this.newPasswordField = new InputField();
        this.newPasswordField.setConstraints(65536);
        if (AppData.hasPassword && !this.forceCreateNewPassword && !AppData.passwordPromptSkipped) {
            this.newPasswordField.setHint(StringResources.getString(625));
        } else {
            this.newPasswordField.setHint(StringResources.getString(626));
        }
        this.confirmPasswordField = new InputField();
        this.confirmPasswordField.setConstraints(65536);
        this.confirmPasswordField.setHint(StringResources.getString(627));
        this.oldPasswordField = new InputField();
        this.oldPasswordField.setConstraints(65536);
        this.oldPasswordField.setHint(StringResources.getString(624));
        
        if (AppData.hasPassword && !this.forceCreateNewPassword && !AppData.passwordPromptSkipped) {
            this.submitButton = new ActionButton(this.changeCommand);
        } else {
            this.submitButton = new ActionButton(this.createCommand);
        }
        UiLayout.styleButton(this.submitButton);
        UiLayout.applyTheme(this.submitButton);
        // The same padding goes on the normal, focused, pressed and disabled styles.
        this.submitButton.getStyle().setPadding(5, 8, 10, 10);
        this.submitButton.getFocusedStyle().setPadding(5, 8, 10, 10);
        this.submitButton.getPressedStyle().setPadding(5, 8, 10, 10);
        this.submitButton.getDisabledStyle().setPadding(5, 8, 10, 10);
        
        // Built in both modes but added only in create mode when forceCreateNewPassword is set.
        this.skipButton = new ActionButton(this.skipCommand);
        UiLayout.styleButton(skipButton);
        UiLayout.applyTheme(skipButton);
        skipButton.getStyle().setPadding(5, 8, 10, 10);
        skipButton.getFocusedStyle().setPadding(5, 8, 10, 10);
        skipButton.getPressedStyle().setPadding(5, 8, 10, 10);
        skipButton.getDisabledStyle().setPadding(5, 8, 10, 10);
        
        // One separator serves whichever layout is built: between the old and new fields in change
        // mode, and before the button in create mode.
        SeparatorItem separator = new SeparatorItem(this, "");
        separator.setPreferredHeight(10);
        
        // Change mode puts the old password, the separator, the new and confirm fields, a spacer
        // of height 10 and the submit button into one container.
        if (AppData.hasPassword && !this.forceCreateNewPassword && !AppData.passwordPromptSkipped) {
            CropBase container;
            UiLayout.styleContainer(container = new CropBase(new BoxLayout(2)));
            UiLayout.applyTheme(container);
            
            this.oldPasswordField.setMargins(10, 5, 10, 10);
            this.newPasswordField.setMargins(5, 5, 10, 10);
            this.confirmPasswordField.setMargins(5, 5, 10, 10);
            container.add(this.oldPasswordField);
            container.add(separator);
            container.add(this.newPasswordField);
            container.add(this.confirmPasswordField);
            Item spacer = new Item("");
            spacer.setPreferredHeight(10);
            container.add(spacer);
            container.add(this.submitButton);
            this.add(container);
        } else {
            Item header;
            // Header 622 for a first-time create; 654 when creation is forced or the prompt was
            // skipped.
            if (!this.forceCreateNewPassword && !AppData.passwordPromptSkipped) {
                header = new Item(StringResources.getString(622));
            } else {
                header = new Item(StringResources.getString(654));
            }
            
            header.setTextColor(2236962);
            header.setBorderColor(9803157);
            header.getStyle().setAlignment(4);
            UiLayout.styleHeader(header);
            this.add(header);
            
            CropBase container;
            UiLayout.styleContainer(container = new CropBase(new BoxLayout(2)));
            UiLayout.applyTheme(container);
            
            this.newPasswordField.setMargins(10, 5, 10, 10);
            this.confirmPasswordField.setMargins(5, 5, 10, 10);
            container.add(this.newPasswordField);
            container.add(this.confirmPasswordField);
            container.add(separator);
            container.add(this.submitButton);
            
            if (this.forceCreateNewPassword) {
                container.add(this.skipButton);
            }
            
            this.add(container);
        }
    }

    private void showWaiting(String message) {
        // Progress dialog titled with string 203; onLoaded or onCancel dismisses it when the
        // matching reply arrives.
        AppController.getAlertHandler().showProgress(StringResources.getString(203), message, -1, new SelectionResetListener(this));
    }

    private static void showAlert(String title, String message, AlertType type) {
        // No listener is passed, so closing the alert triggers nothing further.
        AppController.getAlertHandler().showAlert(title, message, type, null);
    }

    protected final void onShow() {
        super.onShow();
        // The refresh task is posted to AppContext rather than run inside onShow.
        AppContext.getInstance().post(new PasswordScreenRefreshTask(this));
    }

    public final void actionPerformed(UiEvent event) {
        if (event.getCommand() != null) {
            int commandId;
            // Back opens the main menu with empty arguments when backToDashboard is set, and
            // otherwise returns to the previous screen.
            if ((commandId = event.getCommand().getId()) == -104) {
                if (this.backToDashboard) {
                    AppController.getInstance().openMainMenu(new ConfigStore());
                    return;
                }
                AppController.getInstance().goBack();
            } else if (commandId == 113) {
                // Create checks run in this order and stop at the first failure: empty new (647),
                // empty confirm (649), either one shorter than 6 (628), mismatch (630); typing
                // abc12 twice fails with 628.
                if (this.newPasswordField != null && this.confirmPasswordField != null) {
                    String newPassword = this.newPasswordField.getText();
                    String confirmPassword = this.confirmPasswordField.getText();
                    if (newPassword.length() == 0) {
                        showAlert(StringResources.getString(84), StringResources.getString(647), AlertType.ERROR);
                        return;
                    }
                    if (confirmPassword.length() == 0) {
                        showAlert(StringResources.getString(84), StringResources.getString(649), AlertType.ERROR);
                        return;
                    }
                    if (newPassword.length() < 6 || confirmPassword.length() < 6) {
                        showAlert(StringResources.getString(84), StringResources.getString(628), AlertType.ERROR);
                        return;
                    }
                    if (!confirmPassword.equals(newPassword)) {
                        showAlert(StringResources.getString(84), StringResources.getString(630), AlertType.ERROR);
                        return;
                    }
                    // The old password goes as an empty string and the new one as a hash salted
                    // with the last phone number; the new request id is stored before queueing so
                    // the reply can be matched.
                    SetPasswordRequest request;
                    (request = new SetPasswordRequest(AppData.lastPhoneNumber, "", ResourceConfig.hashWithSalt(AppData.lastPhoneNumber, newPassword), this)).setRequestId(this.requestId = AppData.nextId());
                    RequestQueue.getInstance().enqueue(request);
                    this.showWaiting(StringResources.getString(204));
                }
            } else if (commandId == 114) {
                // Change checks run in order: empty old (633), empty new (648), empty confirm
                // (649), any of the three shorter than 6 (628), then new and confirm must match
                // (630); the old password is not compared with the new one.
                if (this.newPasswordField != null && this.confirmPasswordField != null && this.oldPasswordField != null) {
                    String newPassword = this.newPasswordField.getText();
                    String confirmPassword = this.confirmPasswordField.getText();
                    String oldPassword;
                    if ((oldPassword = this.oldPasswordField.getText()).length() == 0) {
                        showAlert(StringResources.getString(84), StringResources.getString(633), AlertType.ERROR);
                        return;
                    }
                    if (newPassword.length() == 0) {
                        showAlert(StringResources.getString(84), StringResources.getString(648), AlertType.ERROR);
                        return;
                    }
                    if (confirmPassword.length() == 0) {
                        showAlert(StringResources.getString(84), StringResources.getString(649), AlertType.ERROR);
                        return;
                    }
                    if (newPassword.length() < 6 || confirmPassword.length() < 6 || oldPassword.length() < 6) {
                        showAlert(StringResources.getString(84), StringResources.getString(628), AlertType.ERROR);
                        return;
                    }
                    if (!confirmPassword.equals(newPassword)) {
                        showAlert(StringResources.getString(84), StringResources.getString(630), AlertType.ERROR);
                        return;
                    }
                    // Both are hashed with the phone number as the login does: the same text gives different
                    // hashes for different users.
                    String newHash = ResourceConfig.hashWithSalt(AppData.lastPhoneNumber, newPassword);
                    String oldHash = ResourceConfig.hashWithSalt(AppData.lastPhoneNumber, oldPassword);
                    SetPasswordRequest request;
                    (request = new SetPasswordRequest(AppData.lastPhoneNumber, oldHash, newHash, this)).setRequestId(this.requestId = AppData.nextId());
                    // Queued and matched the same way as in create mode, with the old hash in
                    // place of the empty string.
                    RequestQueue.getInstance().enqueue(request);
                    this.showWaiting(StringResources.getString(204));
                }
            } else if (commandId == 115) {
                // This flag also makes the mode test false on every later check, so the screen
                // opens in create mode from then on.
                AppData.passwordPromptSkipped = true;
                AppController.getInstance().openMainMenu(new ConfigStore());
            }
        }
    }

    public final MenuBar getController() {
        return this.getMenu();
    }

    public final void onLoaded(ApiRequest response) {
        // Replies of other types or with a stale id are ignored, and the progress dialog stays up
        // for them.
        if (response instanceof SetPasswordRequest && response.getRequestId() == this.requestId) {
            AppController.getAlertHandler().dismiss();
            // The mode test runs again here: change mode leaves AppData as it is, while create
            // mode sets hasPassword and saves the session before the success alert.
            if (AppData.hasPassword && !this.forceCreateNewPassword && !AppData.passwordPromptSkipped) {
                AppController.getAlertHandler().showAlert(StringResources.getString(176), StringResources.getString(632), AlertType.INFO, new ReturnToMenuListener(this));
                return;
            }
            // A user who skipped the prompt earlier and then created a password lands here even
            // when hasPassword was already true.
            AppData.hasPassword = true;
            AppData.saveSession();
            AppController.getAlertHandler().showAlert(StringResources.getString(176), StringResources.getString(631), AlertType.INFO, new BackNavigationListener(this));
        }
    }

    public final void onError(ApiRequest response) {
    }

    public final void onCancel(ApiRequest response) {
        if (response instanceof SetPasswordRequest && response.getRequestId() == this.requestId) {
            String message;
            int errorCode;
            // Codes 2001, 2024, 2025, 2027 and 2017 each map to a message, with 2017 and 2027
            // sharing 635; any other code outside -606, -607 and -647 gets 94.
            if ((errorCode = response.getErrorCode()) != -606 && errorCode != -647 && errorCode != -607) {
                if (errorCode == 2001) {
                    message = StringResources.getString(131);
                } else if (errorCode == 2024) {
                    message = StringResources.getString(634);
                } else if (errorCode == 2027) {
                    message = StringResources.getString(635);
                } else if (errorCode == 2025) {
                    message = StringResources.getString(655);
                } else if (errorCode == 2017) {
                    message = StringResources.getString(635);
                } else if (errorCode == -647) {
                    message = StringResources.getString(650);
                } else {
                    message = StringResources.getString(94);
                }
            } else {
                // -606 and -607 give message 36 and -647 gives 650; with forceLogout, the progress
                // dialog is replaced by an alert with ExitListener, and the message built here is
                // not shown.
                message = StringResources.getString(36);
                if (errorCode == -647) {
                    message = StringResources.getString(650);
                }
                if (this.forceLogout) {
                    AppController.getAlertHandler().dismiss();
                    AppController.getAlertHandler().showAlert(StringResources.getString(84), StringResources.getString(639), AlertType.ERROR, new ExitListener(this));
                    return;
                }
            }
            // The progress dialog closes before the error alert, whose text is the message plus
            // describeError of the code; 2024 gives text 634 followed by describeError(2024).
            AppController.getAlertHandler().dismiss();
            showAlert(StringResources.getString(84), message + ByteCodec.describeError(response.getErrorCode()), AlertType.ERROR);
        }
    }

    // Dùng bởi các listener của hộp thoại
    static int resetPendingId(PasswordScreen screen, int value) {
        // Ignores value and delegates, so the result is always -1.
        return clearRequestId(screen, value);
    }

    static int clearRequestId(PasswordScreen screen, int value) {
        // After this, onLoaded and onCancel ignore a reply that still carries the old id.
        screen.requestId = -1;
        return -1;
    }

    /**
     * Gives listeners read access to the private forceLogout flag.
     */
    static boolean isForceLogout(PasswordScreen screen) {
        return screen.forceLogout;
    }
}
