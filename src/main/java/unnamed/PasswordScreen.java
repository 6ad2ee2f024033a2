package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Screen for creating or changing the account password. The mode is chosen by one three-part test:
 * a password exists, creation is not forced, and the prompt was not skipped. That test is repeated
 * for the title, hint, button, layout and the success handling, so every copy must stay in step.
 */
public final class PasswordScreen extends BaseScreen implements FeedListener, ResponseHandler3
{
    private CommandItem backCommand;
    private CommandItem emptyCommand;
    private CommandItem createCommand;
    private CommandItem changeCommand;
    private CommandItem skipCommand;
    private ChatSearchField newPasswordField;
    private ChatSearchField confirmPasswordField;
    private ChatSearchField oldPasswordField;
    private ActionButton submitButton;
    private ActionButton skipButton;
    private boolean forceLogout;
    
    // Biến cờ để ép app quay về màn hình Dashboard
    boolean backToDashboard;
    
    private boolean forceCreateNewPassword;
    private int requestId;

    public PasswordScreen(ScreenArguments args) {
        super("");
        this.backCommand = new CommandItem(StringResources.getString(26), -104);
        this.emptyCommand = new CommandItem("", -109);
        this.createCommand = new CommandItem(StringResources.getString(623), 113);
        this.changeCommand = new CommandItem(StringResources.getString(260), 114);
        this.skipCommand = new CommandItem(StringResources.getString(186), 115);
        this.forceLogout = false;
        this.backToDashboard = false;
        this.forceCreateNewPassword = false;
        this.requestId = -1;
        
        // A missing key defaults to false for each of the three flags.
        this.forceLogout = args.get("forceStateLogout") != null ? (Boolean) args.get("forceStateLogout") : false;
        this.backToDashboard = args != null && args.get("$IS_BACK_TO_DASHBOARD$") != null ? (Boolean) args.get("$IS_BACK_TO_DASHBOARD$") : false;
        this.forceCreateNewPassword = args != null && args.get("$IS_FORCE_CREATE_NEW_PASS$") != null ? (Boolean) args.get("$IS_FORCE_CREATE_NEW_PASS$") : false;
        
        this.setLayout(new Gap(2));
        // Đã có mật khẩu và không bị ép tạo mới: màn hình đổi mật khẩu (cần mật khẩu cũ)
        if (AppConfig2.hasPassword && !this.forceCreateNewPassword && !AppConfig2.passwordPromptSkipped) {
            Engine.getInstance().trackScreen(StringResources.getString(621));
            this.setTitle(StringResources.getString(621));
        } else {
            Engine.getInstance().trackScreen(StringResources.getString(620));
            this.setTitle(StringResources.getString(620));
        }
        
        NavigationHistory.getInstance().clearCommands();
        
        // In forced-create mode no back command is installed, so the user can only submit or skip.
        if (!this.forceCreateNewPassword) {
            Vector commands;
            (commands = new Vector<>()).addElement(this.backCommand);
            commands.addElement(this.emptyCommand);
            NavigationHistory.getInstance().setCommands(commands);
        }
        
        this.setCommandListener((FeedListener) this);
        this.getStyle().setBackgroundColor(3094848);
        
        this.newPasswordField = new ChatSearchField();
        this.newPasswordField.setConstraints(65536);
        if (AppConfig2.hasPassword && !this.forceCreateNewPassword && !AppConfig2.passwordPromptSkipped) {
            this.newPasswordField.setHint(StringResources.getString(625));
        } else {
            this.newPasswordField.setHint(StringResources.getString(626));
        }
        this.confirmPasswordField = new ChatSearchField();
        this.confirmPasswordField.setConstraints(65536);
        this.confirmPasswordField.setHint(StringResources.getString(627));
        this.oldPasswordField = new ChatSearchField();
        this.oldPasswordField.setConstraints(65536);
        this.oldPasswordField.setHint(StringResources.getString(624));
        
        // The button's command decides the onCommand branch: create sends 113, change sends 114.
        if (AppConfig2.hasPassword && !this.forceCreateNewPassword && !AppConfig2.passwordPromptSkipped) {
            this.submitButton = new ActionButton(this.changeCommand);
        } else {
            this.submitButton = new ActionButton(this.createCommand);
        }
        Application.styleButton(this.submitButton, Icons.buttonBackground);
        Application.applyTheme(this.submitButton);
        this.submitButton.getStyle().setPadding(5, 8, 10, 10);
        this.submitButton.getFocusedStyle().setPadding(5, 8, 10, 10);
        this.submitButton.getPressedStyle().setPadding(5, 8, 10, 10);
        this.submitButton.getDisabledStyle().setPadding(5, 8, 10, 10);
        
        this.skipButton = new ActionButton(this.skipCommand);
        Application.styleButton(skipButton, Icons.buttonBackground);
        Application.applyTheme(skipButton);
        skipButton.getStyle().setPadding(5, 8, 10, 10);
        skipButton.getFocusedStyle().setPadding(5, 8, 10, 10);
        skipButton.getPressedStyle().setPadding(5, 8, 10, 10);
        skipButton.getDisabledStyle().setPadding(5, 8, 10, 10);
        
        // The separator sits between the old and new fields in change mode, and just above the
        // button in create mode.
        SeparatorItem separator = new SeparatorItem(this, "");
        separator.setHeight(10);
        
        if (AppConfig2.hasPassword && !this.forceCreateNewPassword && !AppConfig2.passwordPromptSkipped) {
            Widget container;
            Application.styleContainer(container = new Widget(new Gap(2)));
            Application.applyTheme(container);
            
            this.oldPasswordField.setMargins(10, 5, 10, 10);
            this.newPasswordField.setMargins(5, 5, 10, 10);
            this.confirmPasswordField.setMargins(5, 5, 10, 10);
            container.add(this.oldPasswordField);
            container.add(separator);
            container.add(this.newPasswordField);
            container.add(this.confirmPasswordField);
            ActionItem spacer = new ActionItem(this, "");
            spacer.setHeight(10);
            container.add(spacer);
            container.add(this.submitButton);
            this.add(container);
        } else {
            HeaderLabel header;
            if (!this.forceCreateNewPassword && !AppConfig2.passwordPromptSkipped) {
                header = new HeaderLabel(StringResources.getString(622), AppConfig2.screenWidth - 30, -1);
            } else {
                header = new HeaderLabel(StringResources.getString(654), AppConfig2.screenWidth - 30, -1);
            }
            
            header.setTextColor(2236962);
            header.setBorderColor(9803157);
            header.getStyle().setAlignment(4);
            Application.styleHeader(header);
            this.add(header);
            
            Widget container;
            Application.styleContainer(container = new Widget(new Gap(2)));
            Application.applyTheme(container);
            
            this.newPasswordField.setMargins(10, 5, 10, 10);
            this.confirmPasswordField.setMargins(5, 5, 10, 10);
            container.add(this.newPasswordField);
            container.add(this.confirmPasswordField);
            container.add(separator);
            container.add(this.submitButton);
            
            // Skip is offered only when creation is forced.
            if (this.forceCreateNewPassword) {
                container.add(this.skipButton);
            }
            
            this.add(container);
        }
    }

    private void showWaiting(String message) {
        DialogManager2.getDialogs().showProgress(StringResources.getString(203), message, -1, new SelectionResetListener(this));
    }

    private static void showAlert(String title, String message, AlertType type) {
        DialogManager2.getDialogs().showAlert(title, message, type, null);
    }

    protected final void onShown() {
        super.onShown();
        Engine.getInstance().post(new PasswordScreenRefreshTask(this));
    }

    public final void onCommand(Event event) {
        if (event.getCommand() != null) {
            int commandId;
            if ((commandId = event.getCommand().getId()) == -104) {
                // When backToDashboard is set, back goes home instead of popping the history.
                if (this.backToDashboard) {
                    DialogManager2.getNavigation().goHome(new ScreenArguments());
                    return;
                }
                DialogManager2.getNavigation().goBack();
            } else if (commandId == 113) {
                // Checks run in this order and stop at the first failure: new empty, confirm
                // empty, either shorter than 6, mismatch. For example "abc" in both fields fails
                // the length rule, not the match rule.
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
                    PasswordRequest request;
                    (request = new PasswordRequest(AppConfig2.userId, "", PasswordHasher.hash(AppConfig2.userId, newPassword), this)).setRequestId(this.requestId = AppConfig2.nextRequestId());
                    RequestQueue.getInstance().submit(request);
                    this.showWaiting(StringResources.getString(204));
                }
            } else if (commandId == 114) {
                if (this.newPasswordField != null && this.confirmPasswordField != null && this.oldPasswordField != null) {
                    String newPassword = this.newPasswordField.getText();
                    String confirmPassword = this.confirmPasswordField.getText();
                    String oldPassword;
                    // Change mode also requires the old password to be non-empty and at least 6
                    // characters.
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
                    // Both passwords are hashed with the user id, so the same text gives different
                    // hashes for different users.
                    String newHash = PasswordHasher.hash(AppConfig2.userId, newPassword);
                    String oldHash = PasswordHasher.hash(AppConfig2.userId, oldPassword);
                    PasswordRequest request;
                    (request = new PasswordRequest(AppConfig2.userId, oldHash, newHash, this)).setRequestId(this.requestId = AppConfig2.nextRequestId());
                    RequestQueue.getInstance().submit(request);
                    this.showWaiting(StringResources.getString(204));
                }
            } else if (commandId == 115) {
                // Setting this flag sends later visits of this screen into create mode, because
                // the mode test requires it to be false.
                AppConfig2.passwordPromptSkipped = true;
                DialogManager2.getNavigation().goHome(new ScreenArguments());
            }
        }
    }

    public final ContentPanel getController() {
        return NavigationHistory.getInstance();
    }

    public final void onResponse(Response response) {
        // Replies whose id differs from the last submitted request are ignored.
        if (response instanceof PasswordRequest && response.getRequestId() == this.requestId) {
            DialogManager2.getDialogs().dismiss();
            // Change success returns to the menu. Create success falls through, marks the account
            // as having a password and navigates back.
            if (AppConfig2.hasPassword && !this.forceCreateNewPassword && !AppConfig2.passwordPromptSkipped) {
                DialogManager2.getDialogs().showAlert(StringResources.getString(176), StringResources.getString(632), AlertType.INFO, new ReturnToMenuListener(this));
                return;
            }
            AppConfig2.hasPassword = true;
            DialogManager2.getDialogs().showAlert(StringResources.getString(176), StringResources.getString(631), AlertType.INFO, new BackNavigationListener(this));
        }
    }

    public final void onRequestStarted(Response response) {
    }

    public final void onResponseError(Response response) {
        if (response instanceof PasswordRequest && response.getRequestId() == this.requestId) {
            String message;
            int errorCode;
            // -606, -647 and -607 take the else branch. With forceLogout set they end in the exit
            // alert instead of the plain error.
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
                    // 2017 and 2027 show the same message.
                    message = StringResources.getString(635);
                } else if (errorCode == -647) {
                    message = StringResources.getString(650);
                } else {
                    message = StringResources.getString(94);
                }
            } else {
                message = StringResources.getString(36);
                if (errorCode == -647) {
                    message = StringResources.getString(650);
                }
                if (this.forceLogout) {
                    DialogManager2.getDialogs().dismiss();
                    DialogManager2.getDialogs().showAlert(StringResources.getString(84), StringResources.getString(639), AlertType.ERROR, new ExitListener(this));
                    return;
                }
            }
            DialogManager2.getDialogs().dismiss();
            // The numeric code is appended to the text through ErrorCodes.format.
            showAlert(StringResources.getString(84), message + ErrorCodes.format(response.getErrorCode()), AlertType.ERROR);
        }
    }

    // Dùng bởi các listener của hộp thoại
    static int clearRequestId(PasswordScreen screen, int value) {
        // The value argument is ignored. requestId becomes -1, so a reply still carrying the old
        // id no longer matches.
        screen.requestId = -1;
        return -1;
    }

    /**
     * Read by dialog listeners that cannot reach the private field.
     */
    static boolean isForceLogout(PasswordScreen screen) {
        return screen.forceLogout;
    }
}
