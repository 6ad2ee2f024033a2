package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Screen for creating or changing the account password. The mode is fixed in the constructor:
 * change mode (old, new and confirm fields plus submit) when AppSessionStore.sendPending is set,
 * forceCreatePassword is off and notifyPending is off; otherwise create mode (new and confirm
 * fields plus save, and skip when forced).
 */
public final class PasswordSetupScreen extends BaseScreen implements CommandListener2, TransferCallback {
    
    private ActionButton backCommand = new ActionButton(StringTable.getString(28), -104);
    private ActionButton dismissCommand = new ActionButton("", -109);
	private ActionButton saveCommand = new ActionButton(StringTable.getString(443), 113);
	private ActionButton submitCommand = new ActionButton(StringTable.getString(264), 114);
	private ActionButton skipCommand = new ActionButton(StringTable.getString(190), 115);
	private ScrollPanel newPasswordField;
	private ScrollPanel confirmPasswordField;
	private ScrollPanel oldPasswordField;
	private ActionButton2 primaryButtons;
	private ActionButton2 secondaryButtons;
	private boolean forceStateLogout = false;
	boolean backToDashboard = false;
	private boolean forceCreatePassword = false;
	private ItemListener2 commandListener = new ActionItemListener(this);
	/**
	 * Id of the last enqueued SetPasswordRequest; callbacks carrying any other id are ignored. -1
	 * means nothing has been sent yet.
	 */
	private int pendingRequestId = -1;
	
	public PasswordSetupScreen(Bundle args) {
		super("");
		// Each flag is false when args is null or the key is absent. A present value must be a
		// Boolean or the cast throws.
		forceStateLogout = args != null && args.get("forceStateLogout") != null ? ((Boolean)args.get("forceStateLogout")).booleanValue() : false;
		backToDashboard = args != null && args.get("$IS_BACK_TO_DASHBOARD$") != null ? ((Boolean)args.get("$IS_BACK_TO_DASHBOARD$")).booleanValue() : false;
		forceCreatePassword = args != null && args.get("$IS_FORCE_CREATE_NEW_PASS$") != null ? ((Boolean)args.get("$IS_FORCE_CREATE_NEW_PASS$")).booleanValue() : false;
		this.setLayout(new BoxLayout(2));
        // The same three-part test recurs below and in onStart; all copies must stay in step or
        // the title, hint, button and layout will disagree about the mode.
        if (AppSessionStore.sendPending && !forceCreatePassword && !AppSessionStore.notifyPending) {
        	Session.getInstance().logEvent(StringTable.getString(441));
        	this.setTitle(StringTable.getString(441));
        }
        else {
        	Session.getInstance().logEvent(StringTable.getString(440));
        	this.setTitle(StringTable.getString(440));
        }
        this.getForm().clear();
        if (!forceCreatePassword) {
			Vector items;
            (items = new Vector()).addElement(this.backCommand);
            items.addElement(this.dismissCommand);
            this.getForm().setItems(items);
        } else {
            // In forced creation the back slot becomes a skip button with id 115, so it takes the
            // skip path in handleCommand instead of navigating back.
            this.backCommand = new ActionButton(StringTable.getString(190), 115);
            Vector items;
            (items = new Vector()).addElement(this.backCommand);
            items.addElement(this.dismissCommand);
            this.getForm().setItems(items);
        }
        this.setCommandListener((CommandListener2)this);
        this.getTitleBar().setBackgroundColor(15000804);
        this.newPasswordField = new ScrollPanel();
        this.newPasswordField.setStyle(65536);
        if (AppSessionStore.sendPending && !forceCreatePassword && !AppSessionStore.notifyPending) {
        	this.newPasswordField.setHint(StringTable.getString(445));
        } else {
        	this.newPasswordField.setHint(StringTable.getString(446));
        }
		this.confirmPasswordField = new ScrollPanel();
        this.confirmPasswordField.setStyle(65536);
        this.confirmPasswordField.setHint(StringTable.getString(447));
        this.oldPasswordField = new ScrollPanel();
        this.oldPasswordField.setStyle(65536);
        this.oldPasswordField.setHint(StringTable.getString(444));
		if (AppSessionStore.sendPending && !forceCreatePassword && !AppSessionStore.notifyPending) {
			this.primaryButtons = new ActionButton2(this.submitCommand);
		}
		else {
			this.primaryButtons = new ActionButton2(this.saveCommand);
		}
		// The listener is attached only before boot has finished. After that, button presses are
		// expected to arrive through handleCommand.
		if (!AppSessionStore.bootDone) {
			this.primaryButtons.setListener(this.commandListener);
		}
        Utility.styleButtonWithFont(this.primaryButtons, IconRegistry.chatBubbleSmall);
        Utility.styleButton(this.primaryButtons);
        this.primaryButtons.getPadding().setSides(2, 4, 10, 10);
        this.primaryButtons.getMargin().setSides(2, 4, 10, 10);
        this.primaryButtons.getBorder().setSides(2, 4, 10, 10);
        this.primaryButtons.getOffset().setSides(2, 4, 10, 10);
		
        this.secondaryButtons = new ActionButton2(this.skipCommand);
        Utility.styleButtonWithFont(secondaryButtons, IconRegistry.chatBubbleSmall);
        Utility.styleButton(this.secondaryButtons);
        this.secondaryButtons.getPadding().setSides(2, 2, 10, 10);
        this.secondaryButtons.getMargin().setSides(2, 2, 10, 10);
        this.secondaryButtons.getBorder().setSides(2, 2, 10, 10);
        this.secondaryButtons.getOffset().setSides(2, 2, 10, 10);
        if (!AppSessionStore.bootDone) {
			this.secondaryButtons.setListener(this.commandListener);
		}
        TextItem divider = new DividerWidget(this, "");
        divider.setHeight(10);
        divider.getPadding().setSides(0, 0, 10, 10);
        // Change mode builds its own form and returns early, so the title label and skip button
        // below are never added in this mode.
        if (AppSessionStore.sendPending && !forceCreatePassword && !AppSessionStore.notifyPending) {
        	final BorderPanel form = new BorderPanel(new BoxLayout(2));
        	Utility.styleForm(form);
            form.getPadding().setSides(10, 10, 10, 10);
            this.oldPasswordField.setSides(4, 2, 10, 10);
            this.newPasswordField.setSides(4, 2, 10, 10);
            this.confirmPasswordField.setSides(4, 2, 10, 10);
            form.addChild(this.oldPasswordField);
            form.addChild(divider);
            form.addChild(this.newPasswordField);
            form.addChild(this.confirmPasswordField);
            TextItem separator = new SeparatorItem(this, "");
            separator.setHeight(10);
            separator.getPadding().setSides(0, 0, 10, 10);
            form.addChild(separator);
			form.addChild(this.primaryButtons);
            this.addChild(form);
            return;
        }
        TitleLabel titleLabel;
		if (forceCreatePassword && !AppSessionStore.notifyPending) {
			titleLabel = new TitleLabel(StringTable.getString(474), AppSessionStore.screenWidth - 30, -1);
		}
		else {
			titleLabel = new TitleLabel(StringTable.getString(442), AppSessionStore.screenWidth - 30, -1);
		}
		titleLabel.setTextColor(3355443);
        titleLabel.getPadding().setSides(2, 2, 10, 10);
        titleLabel.getMargin().setSides(2, 2, 10, 10);
        titleLabel.getBorder().setSides(2, 2, 10, 10);
        this.addChild(titleLabel);
        BorderPanel form = new BorderPanel(new BoxLayout(2));
		Utility.styleForm(form);
        form.getPadding().setSides(2, 10, 10, 10);
        this.newPasswordField.setSides(4, 2, 10, 10);
        this.confirmPasswordField.setSides(2, 2, 10, 10);
        // These sides replace the 2,2 values set above, so in create mode the skip button matches
        // the primary button's 2,4 spacing.
        this.secondaryButtons.getPadding().setSides(2, 4, 10, 10);
        this.secondaryButtons.getMargin().setSides(2, 4, 10, 10);
        this.secondaryButtons.getBorder().setSides(2, 4, 10, 10);
        this.secondaryButtons.getOffset().setSides(2, 4, 10, 10);
        form.addChild(this.newPasswordField);
        form.addChild(this.confirmPasswordField);
        form.addChild(divider);
        form.addChild(this.primaryButtons);
        // Skip is shown only when creation is forced; the button exists in every mode but is
        // attached only here.
        if (forceCreatePassword) {
        	form.addChild(this.secondaryButtons);
        }
        this.addChild(form);
    }
    
    private void showMessage(final String message) {
    	SessionManager.getDialogHandler().showPrompt(StringTable.getString(207), message, -1, new SliderCallback(this));
    }
    
    private static void showAlert(final String header, final String message, final AlertType iconType) {
        SessionManager.getDialogHandler().show(header, message, iconType, null);
    }
    
    protected final void onShow() {
        super.onShow();
        Session.getInstance().addListener(new SessionEventHandler(this));
    }
    
    /**
     * Ids: -104 back, 113 save (create), 114 submit (change), 115 skip. Commands with a null
     * command are ignored.
     */
    public final void handleCommand(final CommandEvent commandAction) {
        if (commandAction.getCommand() == null) {
            return;
        }
        
        final int commandId = commandAction.getCommand().getId();
		if (commandId == -104) {
            if (this.backToDashboard) {
                SessionManager.getInstance().openImport(new Bundle());
                return;
            }
            SessionManager.getInstance().dispatchBack();
            return;
        }
        if (commandId == 113) {
        	final PasswordSetupScreen screen = this;
            // Checks run in a fixed order and stop at the first failure, so the user sees one
            // message at a time: empty new, empty confirm, length under 6, mismatch.
            if (this.newPasswordField == null || screen.confirmPasswordField == null) {
                return;
            }
            final String pass = screen.newPasswordField.getText();
            final String confirm = screen.confirmPasswordField.getText();
            if (pass.length() == 0) {
                showAlert(StringTable.getString(86), StringTable.getString(467), AlertType.ERROR);
                return;
            }
            if (confirm.length() == 0) {
                showAlert(StringTable.getString(86), StringTable.getString(469), AlertType.ERROR);
                return;
            }
            if (pass.length() < 6 || confirm.length() < 6) {
                showAlert(StringTable.getString(86), StringTable.getString(448), AlertType.ERROR);
                return;
            }
            if (!confirm.equals(pass)) {
                showAlert(StringTable.getString(86), StringTable.getString(450), AlertType.ERROR);
                return;
            }
            final String phone = AppSessionStore.phoneNumber;
            // Only the hash of the password, keyed by the phone number, is sent. The old-hash
            // argument is empty because there is no old password in create mode.
            final String newPass = JarManifest.computeHash(phone, pass);
            final SetPasswordRequest request = new SetPasswordRequest(AppSessionStore.phoneNumber, "", newPass, screen);
            // The id is stored before enqueueing so that a fast callback can already match it.
            screen.pendingRequestId = AppSessionStore.nextId();
            request.setRequestId(screen.pendingRequestId);
            RequestQueue.getInstance().enqueue(request);
            // The progress prompt stays up until onStart or onFailure dismisses it.
            screen.showMessage(StringTable.getString(208));
            return;
        }
        if (commandId == 114) {
        	final PasswordSetupScreen screen = this;
            if (this.newPasswordField == null || screen.confirmPasswordField == null || screen.oldPasswordField == null) {
                return;
            }
            final String pass = screen.newPasswordField.getText();
            final String confirm = screen.confirmPasswordField.getText();
            final String oldPass = screen.oldPasswordField.getText();
            if (oldPass.length() == 0) {
	            showAlert(StringTable.getString(86), StringTable.getString(453), AlertType.ERROR);
	            return;
	        }
	        
            if (pass.length() == 0) {
	            showAlert(StringTable.getString(86), StringTable.getString(468), AlertType.ERROR);
	            return;
	        }
	        
            if (confirm.length() == 0) {
                showAlert(StringTable.getString(86), StringTable.getString(469), AlertType.ERROR);
                return;
            }
            
            // The old password must also have at least 6 characters. This is checked only after
            // all three fields have been confirmed as non-empty.
            if (pass.length() < 6 || confirm.length() < 6 || oldPass.length() < 6) {
                showAlert(StringTable.getString(86), StringTable.getString(448), AlertType.ERROR);
                return;
            }
            
            if (!confirm.equals(pass)) {
                showAlert(StringTable.getString(86), StringTable.getString(450), AlertType.ERROR);
                return;
            }
            
            final String phone = AppSessionStore.phoneNumber;
            final String newPass = JarManifest.computeHash(phone, pass);
            final String phoneNumber = AppSessionStore.phoneNumber;
			// The old password is hashed with the same phone-number key as the new one.
			final String oldPassHash = JarManifest.computeHash(phoneNumber, oldPass);
            final SetPasswordRequest request = new SetPasswordRequest(AppSessionStore.phoneNumber, oldPassHash, newPass, screen);
            screen.pendingRequestId = AppSessionStore.nextId();
            request.setRequestId(screen.pendingRequestId);
            RequestQueue.getInstance().enqueue(request);
            screen.showMessage(StringTable.getString(208));
            return;
        }
        if (commandId == 115) {
            // Setting notifyPending makes later screens take the non-change branches of the mode
            // tests.
            AppSessionStore.notifyPending = true;
            SessionManager.getInstance().openImport(new Bundle());
        }
    }
    
    /**
     * Treated here as the completion callback for this screen's request. Other request types and
     * stale ids are ignored.
     */
    public final void onStart(final Controllable request) {
        if (!(request instanceof SetPasswordRequest)) {
            return;
        }
        if (request.getRequestId() != this.pendingRequestId) {
            return;
        }
        SessionManager.getDialogHandler().dismiss();
        // This test is evaluated before sendPending is set below, so a first creation always
        // reaches the second dialog.
        if (AppSessionStore.sendPending && !this.forceCreatePassword && !AppSessionStore.notifyPending) {
            SessionManager.getDialogHandler().show(StringTable.getString(180), StringTable.getString(452), AlertType.INFO, new DialogOkHandler(this));
            return;
        }
        // Once a password has been created, later visits open in change mode.
        AppSessionStore.sendPending = true;
        SessionManager.getDialogHandler().show(StringTable.getString(180), StringTable.getString(451), AlertType.INFO, new MenuActionHandler(this));
    }
    
    public final void onSuccess(final Controllable request) {
    }
    
    public final void onFailure(final Controllable request) {
		if (!(request instanceof SetPasswordRequest)) {
            return;
        }
        if (request.getRequestId() != this.pendingRequestId) {
            return;
        }
        String errorText;
        final int errorCode = request.getErrorCode();
        
		// For these session-type codes, forceStateLogout replaces the usual alert with a dialog
		// that has a resume handler, and returns without the shared alert at the end.
		if (errorCode == -606 || errorCode == -647 || errorCode == -607) {
            errorText = StringTable.getString(38);
            
            if (errorCode == -647) {
                errorText = StringTable.getString(470);
            }
            
            if (this.forceStateLogout) {
                SessionManager.getDialogHandler().dismiss();
                
                SessionManager.getDialogHandler().show(StringTable.getString(86), StringTable.getString(459), AlertType.ERROR, new ResumeHandler(this));
                return;
            }
        }
		else if (errorCode == 2001) {
            errorText = StringTable.getString(134);
        }
        else if (errorCode == 2024) {
            errorText = StringTable.getString(454);
        }
        else if (errorCode == 2027) {
            errorText = StringTable.getString(455);
        }
        else if (errorCode == 2025) {
            errorText = StringTable.getString(475);
        }
        else if (errorCode == 2017) {
            errorText = StringTable.getString(455);
        }
        else if (errorCode == -647) {
            errorText = StringTable.getString(470);
        }
        else {
            errorText = StringTable.getString(96);
        }
        
        SessionManager.getDialogHandler().dismiss();
        
		final StringBuffer sb = new StringBuffer();
		sb.append(errorText);
		// The text for the raw code is appended after the mapped message.
		sb.append(ErrorText.describe(request.getErrorCode()));
		showAlert(StringTable.getString(86), sb.toString(), AlertType.ERROR);
    }
}
