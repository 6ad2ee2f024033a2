/*
 * Edits the user's own profile (avatar, name, gender and date of birth) and submits it through a
 * queued request. The constructor builds the widgets and sets pendingShow, so onShow fills the
 * form once, from values passed back in the ConfigStore or else from AppData. onShow may also
 * send a profile fetch whose response arrives in onSuccess or onError (PacketReader). A save from
 * handleCommand enqueues a ProfileSubmitRequest, and its outcome arrives in onLoaded or onCancel,
 * which both end in finishSave. Every callback compares its request id with requestId, so setting
 * requestId to -1 makes this screen ignore any late replies.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class ProfileEditScreen extends EditorHost implements Callback, StepListener, ActionListener2, RequestListener {

    private VietnameseTextField nameField = null;
    private DobEditor dobField;
    private AvatarPicker avatarView = null;
    
    private RadioButton maleRadio, femaleRadio;

    /**
     * Avatar path read from the "$IMAGEPATH$" argument in onShow; onLoaded copies it into
     * AppData.avatarUrl only when it is non-null.
     */
    private String imagePath;

    /**
     * Set by the constructor and cleared on the first onShow, so the form is filled only once
     * however often the screen is shown.
     */
    private boolean pendingShow = false;

    /**
     * Null means the last submit succeeded; onCancel fills it in and finishSave checks it to
     * choose between the success and error paths.
     */
    private String errorMessage = null;

    /**
     * Defaults to 130 when no ConfigStore is given. The code branches on 130, 129 and everything else
     * for the title, the commands and what happens after a save.
     */
    private int mode = 130;

    /**
     * 0xFFFFFF6A is -150 as an int, which is the code handleCommand tests for cancel.
     */
    private MenuEntry cancelCommand = new MenuEntry(StringResources.getString(26), 0xFFFFFF6A);
    private MenuEntry secondaryCommand = new MenuEntry(StringResources.getString(43), backCommandId);
    private MenuEntry saveCommand = new MenuEntry(StringResources.getString(227), 78);
    private MenuEntry guideCommand = new MenuEntry("Hướng dẫn", guideCommandId); // Guide Button
    private MenuEntry skipCommand;

    MenuEntry commandList = new MenuEntry(StringResources.getString(123), 1);
    MenuEntry titleBar = new MenuEntry(StringResources.getString(124), 2);

    private ConfigStore arguments;
    /**
     * Id of the one request this screen is waiting for; -1 means none, and replies with any other
     * id are ignored.
     */
    private int requestId = -1;

    private Image2 defaultAvatar = null;

    private Component emailField;
    private Item emailLabel;

    /**
     * Set once refreshCommands has built the menu; after that resetCommands only dismisses the
     * dialog and leaves the menu alone.
     */
    private boolean commandsShown = false;

    private TaskListener changeListener = new FieldChangeListener(this);

    /**
     * These are static fields, so they are already set when the instance field initialisers above
     * pass backCommandId and guideCommandId to ActionButton.
     */
    private static int guideCommandId = 0xFFFFFF8E; // -114
    private static int backCommandId = 0xFFFFFF8D; // -115

    // Bubble background and highlight colours for a selectable widget
    private static void applyStyle(Component c) {
        // The same bubble image goes on all three states. Only the focused and selected states get
        // transparency 255 and the highlight colour, so the normal state differs from them by
        // transparency alone.
        c.getStyle().setFont(Resources.textFont);
        c.getFocusStyle().setFont(Resources.textFont);
        c.getSelectedStyle().setFont(Resources.textFont);
        c.getStyle().setTransparency(0);
        c.getFocusStyle().setTransparency(255);
        c.getSelectedStyle().setTransparency(255);
        c.getStyle().setForeground(0x0);
        c.getFocusStyle().setForeground(0x0);
        c.getSelectedStyle().setForeground(0x0);
        c.getFocusStyle().setBackgroundColor(0xAEC4E7);
        c.getSelectedStyle().setBackgroundColor(0xAEC4E7);
    }

    /**
     * Null falls back to defaultAvatar, which is how onShow clears the old picture before a
     * threaded load.
     */
    public final void setAvatar(Image2 img) {
        if (img == null) {
            this.avatarView.setImage(this.defaultAvatar);
        } else {
            this.avatarView.setImage(img);
        }
    }

    public final void onProgress(int i) {
    }

    /**
     * Rebuilds the menu after a dialog is cancelled, since the dialog may have replaced the
     * commands.
     */
    public final void onComplete(int i) {
        refreshCommands();
    }

    public final void setName(String str) {
        if (this.nameField != null) {
            this.nameField.setText(str);
        }
    }

    private void setDob(String str) {
        if (dobField != null) {
            dobField.setText(str);
        }
    }

    /**
     * Does nothing before both radios exist. Otherwise it always leaves exactly one checked,
     * keeping the pair mutually exclusive.
     */
    private void setGender(boolean isMale) {
        if (maleRadio != null && femaleRadio != null) {
            if (isMale) {
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
            } else {
                maleRadio.setChecked(false);
                femaleRadio.setChecked(true);
            }
        }
    }

    /**
     * Opens a guide only if string 319 exists. Nothing is stored, so each call builds a fresh
     * GuideScreen.
     */
    private void showGuide() {
        String text = StringResources.getString(319);
        if (text != null) {
            GuideScreen guide = new GuideScreen(text);
            guide.layoutContent();
        }
    }

    public ProfileEditScreen(ConfigStore args) {
        this.arguments = args;
        this.getMenu().clear();
        
        // Before boot finishes, skip gets the label from string 231. Afterwards it gets an empty
        // label.
        if (!AppData.loggingEnabled) {
            this.skipCommand = new MenuEntry(StringResources.getString(231));
        } else {
            this.skipCommand = new MenuEntry("");
        }

        // Without arguments the mode stays 130 and onShow skips all loading, because that code is
        // guarded by arguments != null.
        if (args != null) {
            this.mode = args.getLevel();
        }

        // ==================== UI CONSTRUCTION ====================
        if (this.mode == 130) {
            this.setTitle(StringResources.getString(79));
        } else {
            this.setTitle(StringResources.getString(6));
        }

        this.setTransitionEnabled(false);
        this.setLayout(new BoxLayout(2));
        this.setTitleVisible(true);
        this.setScrollable(true);
        this.setCloseable(false);
        this.setSoftKeysVisible(true);

        this.defaultAvatar = Resources.loadImage("114");

        // 1. Avatar Section (Top)
        CropBase pnlAvatar = new CropBase(new FlowLayout(4));
        pnlAvatar.getStyle().setPadding(2, 0, 5, 5);

        this.avatarView = new AvatarPicker(this);
        pnlAvatar.add(this.avatarView);

        // 2. Info Section (Bottom)
        CropBase pnlInfo = new CropBase(new BoxLayout(2));
        pnlInfo.getStyle().setPadding(2, 0, 5, 5);

        // Name Input (Bubble Style)
        Item lblName = new Item("Họ Tên:");
        lblName.getStyle().setForeground(0x0);
        lblName.getStyle().setFont(Resources.textFont);
        lblName.getStyle().setPadding(2, 2, 5, 5);
        
        this.nameField = new VietnameseTextField();
        this.nameField.setHint("Nhập họ tên");
        this.nameField.getStyle().setPadding(0, 10, 5, 5);
        this.nameField.getFocusStyle().setPadding(0, 10, 5, 5);
        this.nameField.getSelectedStyle().setPadding(0, 10, 5, 5);
        // Caps typed names at 40 characters before the save-time validation runs.
        this.nameField.setMaxLength(40);

        // Email label (built but not added to the layout)
        Item lblEmail = new Item("Email :");
        lblEmail.getStyle().setFont(Resources.textFont);
        lblEmail.getStyle().setForeground(0xFFFFFF);
        
        // Gender Section
        Item lblGender = new Item("Giới tính :");
        lblGender.getStyle().setForeground(0x0);
        lblGender.getStyle().setFont(Resources.textFont);
        lblGender.getStyle().setPadding(2, 0, 5, 5);
        
        this.maleRadio = new RadioButton("Nam");
        this.maleRadio.setListener(this);
        
        this.femaleRadio = new RadioButton("Nữ");
        this.femaleRadio.setListener(this);
        
        // Align Gender Radios
        maleRadio.getStyle().setPadding(2, 2, 5, 5);
        maleRadio.getFocusStyle().setPadding(2, 2, 5, 5);
        maleRadio.getSelectedStyle().setPadding(2, 2, 5, 5);
        femaleRadio.getStyle().setPadding(2, 2, 5, 5);
        femaleRadio.getFocusStyle().setPadding(2, 2, 5, 5);
        femaleRadio.getSelectedStyle().setPadding(2, 2, 5, 5);
        
        applyStyle(maleRadio);
        applyStyle(femaleRadio);

        // DOB Input
        Item lblDob = new Item("Ngày sinh :");
        lblDob.getStyle().setForeground(0x0);
        lblDob.getStyle().setFont(Resources.textFont);
        
        Item dobErrorLabel = new Item("");
        // The editor receives the empty label so it can show its own messages; the label is added
        // directly under the field below.
        this.dobField = new DobEditor(this, dobErrorLabel); 
        
        // Layout Construction
        pnlInfo.add(lblName);
        pnlInfo.add(nameField);
        
        pnlInfo.add(lblGender);
        CropBase gBox = new CropBase(new GridLayout(1, 2));
        gBox.getStyle().setPadding(1, 1, 5, 5);
        gBox.add(maleRadio);
        gBox.add(femaleRadio);
        pnlInfo.add(gBox);
        
        pnlInfo.add(lblDob);
        pnlInfo.add(this.dobField);
        dobField.getStyle().setPadding(1, 5, 5, 5);
        pnlInfo.add(dobErrorLabel);

        this.add(pnlAvatar);
        this.add(pnlInfo);
        
        // Male is the default until onShow restores a stored or passed-back gender.
        this.maleRadio.setChecked(true);
        
        this.pendingShow = true;
        this.getStyle().setBackgroundColor(0xE4E4E4);
    }

    // ==================== LIFECYCLE ====================

    protected final void onShow() {
        super.onShow();

        if (this.pendingShow) {
            this.pendingShow = false;

            try {
                // Pauses 40 ms on the calling thread before the arguments are read. An
                // interruption is ignored and the method carries on.
                Thread.sleep(40L);
            } catch (InterruptedException e) {
            }

            if (this.arguments != null) {
                boolean z = false;
                // EDIT_AVATAR is TRUE only in the Bundles built by openEditAvatar and openProfile,
                // so a return from the avatar flow never triggers a new profile fetch.
                if (this.arguments.get("EDIT_AVATAR") != null) {
                    Boolean flag = (Boolean) this.arguments.get("EDIT_AVATAR");
                    if (flag != null) {
                        z = flag.booleanValue();
                    }
                }

                new StringBuffer().append("=================== Show Complete: isEdit: ").append(z).append(" - loadProfile: ").append(AppData.userInfoLoaded).toString();

                // The fetch runs at most once per session flag. isNotifyOn is set right after
                // sending, and it is cleared again only by a failed fetch or a completed save in a
                // mode other than 130.
                if (!z && !AppData.userInfoLoaded && this.mode != 129) {
                    showConfirm(StringResources.getString(144));
                    
                    // Request Profile Update
                    Packet req = Packet.createNumber(AppData.userId, this);
                    // The id is kept so onSuccess and onError can tell this fetch's
                    // response apart from others.
                    this.requestId = req.getId();
                    TaskQueue.getInstance().enqueue(req);
                    AppData.userInfoLoaded = true;
                }

                // Handle Image Path (Return from Edit)
                this.imagePath = (String) this.arguments.get("$IMAGEPATH$");
                // With no returned path, the stored avatar URL is fetched at 65 by 100. A
                // synchronous result is scaled to 65 by 65 at once; otherwise AvatarLoadCallback
                // receives this screen.
                if (this.imagePath == null || this.imagePath.equals("")) {
                    // Load default or cached
                    Image2 img = ImageLoader.getInstance().loadUrl(AppData.avatarUrl, 65, 100, AppData.cacheFileDir, new AvatarLoadCallback(this));
                    if (img != null) {
                        setAvatar(img.scale(65, 65));
                    }
                } else {
                    // Update from returned path
                    String path = this.imagePath;
                    ProfileEditScreen actionCb = this;
                    if (path != null && !path.equals("")) {
                        actionCb.setAvatar((Image2) null); // Clear old
                        // The picture is loaded off the UI thread from the returned path, while
                        // the default avatar stands in until then.
                        new Thread(new ImagePathLoader(actionCb, path)).start();
                    }
                }

                // Restore Data if Returning from Edit
                if (this.arguments.get("NAME") != null && this.arguments.get("DOB") != null && this.arguments.get("SEX") != null) {
                    String s1 = (String) this.arguments.get("NAME");
                    String s2 = (String) this.arguments.get("DOB");
                    boolean s3 = ((Boolean) this.arguments.get("SEX")).booleanValue();

                    if (s3) {
                        this.maleRadio.setChecked(true);
                        this.femaleRadio.setChecked(false);
                    } else {
                        this.maleRadio.setChecked(false);
                        this.femaleRadio.setChecked(true);
                    }

                    setName(s1);
                    new StringBuffer().append("dob = ").append(s2).toString();
                    setDob(s2);
                } else {
                    // Initial Load from Settings (Session)
                    if (this.mode == 129) {
                        // A stored name equal to "last first" in any letter case is cleared in the
                        // session itself as well as on screen, so it never reappears.
                        if (AppData.userName.toLowerCase().equals("last first")) {
                            AppData.userName = "";
                        }
                        setName(AppData.userName);
                    } else {
                        if (AppData.userName.toLowerCase().equals("last first")) {
                            AppData.userName = "";
                        }
                        setName(AppData.userName);
                    }

                    // Load Gender ("0" is male)
                    if (!AppData.defaultMode.equals("") && AppData.defaultMode.equals("0")) {
                        setGender(true); // Male
                    } else {
                        setGender(false); // Female
                    }

                    // userStatusText stores DOB
                    new StringBuffer().append("USER_DOB = ").append(AppData.birthday).toString();
                    setDob(AppData.birthday);
                }
            }
            
            refreshCommands();
        }
    }

    /**
     * Rebuilds the menu from scratch, so calling it again after a dialog or reload restores the
     * same commands. In mode 130 it lists save, guide and cancel, and in other modes back, guide,
     * save and skip.
     */
    private void refreshCommands() {
        this.getMenu().clear();
        Vector vCommands = new Vector();

        if (this.mode == 130) {
            this.setTitle(StringResources.getString(79));
            vCommands.addElement(this.saveCommand);
            vCommands.addElement(this.guideCommand);
            vCommands.addElement(this.cancelCommand);
        } else {
            this.setTitle(StringResources.getString(6));
            vCommands.addElement(this.secondaryCommand);
            vCommands.addElement(this.guideCommand);
            vCommands.addElement(this.saveCommand);
            vCommands.addElement(this.skipCommand);
        }

        if (mode == 130) {
             vCommands.addElement(this.cancelCommand);
             vCommands.addElement(this.skipCommand);
        }

        this.getMenu().setItems(vCommands);
        this.commandsShown = true;
        this.setCommandListener(this);
        // Before boot finishes, the radios and email field report to changeListener instead of
        // this screen. This needs emailField to have been set through setEmailField beforehand.
        if (!AppData.loggingEnabled) {
            this.maleRadio.setTaskListener(this.changeListener);
            this.femaleRadio.setTaskListener(this.changeListener);
            this.emailField.setTaskListener(this.changeListener);
        }
    }

    /**
     * Error alert titled by string 84. Being static, it relies on nothing in the screen's state.
     */
    private static void showError(String str) {
        DialogHost h = AppController.getAlertHandler();
        h.showAlert(StringResources.getString(84), str, AlertType.ERROR, null);
    }

    private static void showInfo(String str) {
        DialogHost h = AppController.getAlertHandler();
        h.showAlert(StringResources.getString(176), str, AlertType.INFO, null);
    }

    /**
     * Shows the wait dialog with string 203 as its title. resetCommands later dismisses it
     * through the same DialogHost.
     */
    private void showConfirm(String str) {
        DialogHost h = AppController.getAlertHandler();
        h.showProgress(StringResources.getString(203), str, 1, this);
    }

    /**
     * Always dismisses the current dialog first, such as the one opened by showConfirm during a
     * request. It builds a fallback menu only if refreshCommands has never run.
     */
    private void resetCommands() {
        DialogHost h = AppController.getAlertHandler();
        h.dismiss();

        if (!this.commandsShown) {
            Vector vCommands = new Vector();
            vCommands.addElement(this.saveCommand);
            vCommands.addElement(this.guideCommand);
            if (mode == 130) {
                vCommands.addElement(this.cancelCommand);
            } else {
                vCommands.addElement(this.skipCommand);
            }
            if (mode == 130) {
                vCommands.addElement(this.cancelCommand);
                vCommands.addElement(this.skipCommand);
            }
            this.getMenu().setItems(vCommands);
            this.setCommandListener(this);
        }
    }

    /**
     * False for null as well as for an empty buffer, so the validation can pass buffers straight
     * in.
     */
    private static boolean hasText(StringBuffer sb) {
        if (sb != null && sb.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * In mode 130 a save only reports its result and the screen stays open. In other modes success
     * resets the session flags, saves the settings and hands control to logout and the session
     * worker, while failure only shows the error.
     */
    private void finishSave() {
        resetCommands();

        if (this.mode == 130) {
            if (this.errorMessage == null) {
                showInfo("Cập nhật thông tin hoàn tất");
                return;
            } else {
                showError(this.errorMessage);
                return;
            }
        } else if (this.errorMessage == null) {
            AppData.userInfoLoaded = false;
            this.requestId = -1;
            AppData.soundOn = true;
            AppData.notificationsOn = true;
            AppData.vibrationOn = true;
            AppData.autoConnect = true;
            AppData.saveSession();

            AppLifecycle.clearSession();
            FriendRegistry.getInstance().setLoaded(true);
            AppController.getInstance().startWorkerThread();
            AppController.getInstance().showConfirmDialog();
            return;
        } else {
            showError(this.errorMessage);
            return;
        }
    }

    /**
     * Masking each nibble with 0xF cancels the sign extension of negative bytes. For example
     * (byte)0xC3 is -61, and -61 >> 4 is -4, which masks to 12 and gives 'c', while the low nibble
     * gives '3', so the result is "c3".
     */
    private static String toHex(byte b) {
        char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] arr = new char[2];
        // High nibble
        arr[0] = HEX_CHARS[(b >> 4) & 0xF];
        // Low nibble
        arr[1] = HEX_CHARS[b & 0xF];
        return new String(arr);
    }

    public final void actionPerformed(UiEvent ce) {
        // A tap on either radio also arrives here, and the other radio is unchecked so that
        // exactly one stays selected.
        if (ce.getSource() != null && ce.getSource() == this.maleRadio) {
            this.maleRadio.setChecked(true);
            this.femaleRadio.setChecked(false);
        } else if (ce.getSource() != null && ce.getSource() == this.femaleRadio) {
            this.maleRadio.setChecked(false);
            this.femaleRadio.setChecked(true);
        }

        if (ce.getCommand() != null) {
            int code = ce.getCommand().getId();
            // Code 78 always triggers a save. A save matched by label alone also needs an email
            // field that is present and not blocked.
            if (code == 78 || (ce.getCommand().getLabel().equals(this.saveCommand.getLabel()) && this.emailField != null && this.emailField.isEnabled())) {
                String name = this.nameField.getText();
                
                // Get DOB
                String dob = dobField.getText(true);
                // An empty and an invalid date of birth both show string 90 and stop before any
                // name check or request.
                if (dob.equals("")) {
                    showInfo(StringResources.getString(90));
                    return;
                }

                // Gender
                int sex = this.maleRadio.isSelected() ? 0 : 1;

                if (!this.dobField.isValid()) {
                    showInfo(StringResources.getString(90));
                    return;
                }
                
                String str3 = name;
                
                // Validation Logic
                boolean isValidName = false;
                // Each digit and each character found in MediaConstants.SPECIAL_CHARS is collected with
                // a trailing space, and the error text depends on which kinds were found. For
                // example "Lan9" gives bNum "9 " and the digits-only message. A null or blank name
                // shows its own error, and isValidName stays false.
                if (str3 != null && !str3.trim().equals("")) {
                    String temp = str3.toLowerCase().trim();
                    StringBuffer bNum = new StringBuffer();
                    StringBuffer bSpe = new StringBuffer();
                    for (int i = 0; i < temp.length(); i++) {
                        char ch = temp.charAt(i);
                        if (Character.isDigit(ch)) {
                            bNum.append(ch).append(" ");
                        } else {
                            for (int j = 0; j < MediaConstants.SPECIAL_CHARS.length; j++) {
                                if (ch == MediaConstants.SPECIAL_CHARS[j]) {
                                    bSpe.append(ch).append(" ");
                                }
                            }
                        }
                    }
                    if (hasText(bNum) && !hasText(bSpe)) {
                        showError(new StringBuffer().append("Tên không được chứa số ").append(bNum.toString()).toString());
                    } else if (!hasText(bNum) && hasText(bSpe)) {
                        showError(new StringBuffer().append("Tên không được chứa kí tự đặc biệt ").append(bSpe.toString()).toString());
                    } else if (hasText(bNum) && hasText(bSpe)) {
                        showError(new StringBuffer().append("Tên không được chứa số ").append(bNum.toString()).append("và kí tự đặc biệt ").append(bSpe.toString()).toString());
                    }
                    isValidName = !hasText(bNum) && !hasText(bSpe);
                    if (!hasText(bNum) && !hasText(bSpe)) {
                        isValidName = true;
                    }
                } else {
                    showError("Bạn chưa nhập tên");
                }

                if (isValidName) {
                    StringBuffer sb = new StringBuffer();
                    // Rebuild each char from its "\\uXXXX" hex form
                    for (int i = 0; i < name.length(); i++) {
                        char ch = name.charAt(i);
                        byte roundBit = (byte) (ch >>> 8);
                        String uniString = new StringBuffer().append("\\u").append(toHex(roundBit)).append(toHex((byte) ch)).toString();
                        sb.append((char) Integer.parseInt(uniString.substring(2), 16));
                    }

                    String sBuf = sb.toString();
                    // The dialog opens before the request is queued, and resetCommands in
                    // finishSave later dismisses it.
                    this.showConfirm(StringResources.getString(215));
                    ProfileSubmitRequest req = new ProfileSubmitRequest(sBuf, sex, dob, this);
                    // A fresh id goes to both the request and the screen, so onLoaded and onCancel
                    // act only on this submission.
                    this.requestId = AppData.nextId();
                    req.setRequestId(this.requestId);
                    RequestQueue.getInstance().enqueue(req);
                }
                return;
            } else if (code == -150 || ce.getCommand().getLabel().equals(this.cancelCommand.getLabel())) {
                // Clearing requestId before going back makes any reply still in flight fall
                // through every callback's id check.
                this.requestId = -1;
                this.getMenu().clear();
                AppController.getInstance().goBack();
                return;
            } else if (code == guideCommandId || ce.getCommand().getLabel().equals(this.guideCommand.getLabel())) {
                showGuide();
                return;
            } else if (code == backCommandId) {
                AppController.getInstance().showInfoDialog();
            }
        }
    }

    // ==================== CALLBACKS ====================

    public final void onLoaded(ApiRequest controllable) {
        // Despite the callback's name, this is where a matching submit is treated as succeeded.
        // The form values are committed to the session, name trimmed and gender as "0" or "1",
        // saved, and then finishSave runs with a null errorMessage.
        if (controllable instanceof ProfileSubmitRequest && controllable.getRequestId() == this.requestId) {
            AppData.newUser = false;
            this.errorMessage = null;
            
            // Update Session Data
            AppData.userName = this.nameField.getText().trim();
            if (this.imagePath != null) {
                AppData.avatarUrl = this.imagePath;
            }
            AppData.defaultMode = this.maleRadio.isSelected() ? "0" : "1";
            AppData.birthday = dobField.getText(true);
            
            AppData.saveProfile();
            finishSave();
        }
    }

    public final void onError(ApiRequest controllable) {
    }

    public final void onCancel(ApiRequest controllable) {
        if (controllable instanceof ProfileSubmitRequest && controllable.getRequestId() == this.requestId) {
            String sErr;
            int err = controllable.getErrorCode();
            // Known codes choose a prefix string, for example 2014 gives string 91, and any other
            // code gets string 36. The description of the code is always appended after it.
            if (err == -606) {
                sErr = StringResources.getString(36);
            } else if (err == 2014) {
                sErr = StringResources.getString(91);
            } else if (err == 2015) {
                sErr = StringResources.getString(90);
            } else if (err == -647) {
                sErr = StringResources.getString(650);
            } else if (err == 2016) {
                sErr = StringResources.getString(92);
            } else {
                sErr = StringResources.getString(36);
            }
            this.errorMessage = new StringBuffer().append(sErr).append(ByteCodec.describeError(controllable.getErrorCode())).toString();
            finishSave();
        }
    }

    public final void onSuccess(PacketReader resp) {
        short type = resp.getType();

        // Only type 151 responses to this screen's current fetch are handled; all other types are
        // ignored.
        if (this.requestId == resp.getRequestId()) {
            switch (type) {
                case 151:
                    resetCommands();
                    TypedParser syncResp = (TypedParser) resp.getPayload();
                    UserInfo pc = syncResp.getUserInfo();
                    ProfileEditScreen actionCb = this;

                    // The session is overwritten only when the record belongs to this user. The
                    // loading state is cleared below in either case.
                    if (pc != null && pc.getId() == AppData.userId) {
                        // Update Local Session
                        AppData.userInfoLoaded = true;
                        AppData.userName = pc.getName(); // Name
                        AppData.avatarUrl = pc.getAvatarUrl(); // Avatar URL
                        AppData.userStatus = pc.getStatus();
                        AppData.defaultMode = String.valueOf(pc.getGender());
                        AppData.birthday = pc.getBirthday(); // DOB

                        // The name field is updated only in mode 130, while gender, date of birth
                        // and avatar are always refreshed from the new session values.
                        if (actionCb.mode == 130) {
                            actionCb.setName(AppData.userName);
                        }
                        AppData.saveProfile();

                        // Update UI
                        if (!AppData.defaultMode.equals("") && AppData.defaultMode.equals("0")) {
                            actionCb.setGender(true);
                        } else {
                            actionCb.setGender(false);
                        }
                        actionCb.setDob(AppData.birthday);

                        // Load Avatar
                        Image2 img = ImageLoader.getInstance().loadUrl(AppData.avatarUrl, 65, 100, AppData.cacheFileDir, new AvatarLoadCallback(actionCb));
                        if (img != null) {
                            actionCb.setAvatar(img.scale(65, 65));
                        } else {
                            actionCb.setAvatar(actionCb.defaultAvatar);
                        }

                        // In mode 129 the menu is cleared and the guide is shown as soon as the
                        // profile arrives.
                        if (actionCb.mode == 129) {
                            actionCb.getMenu().clear();
                            actionCb.showGuide();
                        }
                    }
                    actionCb.clearLoading();
                    actionCb.hideProgress();
                    break;

                default:
                    break;
            }
        }
    }

    public final void onError(PacketReader resp) {
        int err = resp.getErrorCode();
        short type = resp.getType();

        // A failed fetch clears isNotifyOn so a later onShow may try again. Only mode 130 leaves
        // the screen and shows the error, prefixed by string 94.
        if (this.requestId == resp.getRequestId()) {
            switch (type) {
                case 151:
                    resetCommands();
                    AppData.userInfoLoaded = false;
                    if (mode == 130) {
                        AppController.getInstance().goBack();
                        String s = new StringBuffer().append(StringResources.getString(94)).append(ByteCodec.describeError(err)).toString();
                        showError(s);
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing while the battery is low. Without free card space it shows string 327 when file
     * access is denied and string 161 otherwise.
     */
    static void openEditAvatar(ProfileEditScreen screen) {
        ProfileEditScreen activity1 = screen;
        if (!AppController.isBatteryLow()) {
            if (!AppController.hasEnoughStorage()) {
                if (ByteCodec.storageLocked) {
                    showError(StringResources.getString(327));
                } else {
                    showError(StringResources.getString(161));
                }
            } else {
                // The form is saved in a ConfigStore for screen 14 on PendingQueue, with EDIT_AVATAR
                // TRUE, so the onShow that follows the return restores these values and skips the
                // profile fetch.
                ConfigStore b = new ConfigStore();
                b.put("NAME", activity1.nameField.getText());
                b.put("DOB", activity1.dobField.getText(true));
                b.put("SEX", activity1.maleRadio.isSelected() ? Boolean.TRUE : Boolean.FALSE);
                b.put("EDIT_AVATAR", Boolean.TRUE);
                b.setLevel(activity1.mode);
                b.setScreenId(14);
                PendingQueue.push(b);
                // Any pending request is dropped before leaving, so its reply will not be applied.
                activity1.requestId = -1;
                ConfigStore c = new ConfigStore();
                c.setScreenId(23);
                c.setLevel(133);
                // Opens the camera at level 133; openProfile opens the file picker at level 178.
                AppController.getInstance().openCameraScreen(c);
            }
        }
    }

    /**
     * Builds the same return ConfigStore as openEditAvatar, but checks only accessDenied, not the
     * battery or free space.
     */
    static void openProfile(ProfileEditScreen screen) {
        ProfileEditScreen target = screen;
        ProfileEditScreen activity1 = screen;
        if (ByteCodec.storageLocked) {
            showError(StringResources.getString(327));
            return;
        }
        ConfigStore b = new ConfigStore();
        b.put("NAME", target.nameField.getText());
        b.put("DOB", target.dobField.getText(true));
        b.put("SEX", target.maleRadio.isSelected() ? Boolean.TRUE : Boolean.FALSE);
        b.put("EDIT_AVATAR", Boolean.TRUE);
        b.setLevel(target.mode);
        b.setScreenId(14);
        PendingQueue.push(b);
        activity1.requestId = -1;
        ConfigStore c = new ConfigStore();
        c.setScreenId(23);
        c.setLevel(178);
        AppController.getInstance().openFilePicker(c);
    }

    /**
     * Static accessors that let other classes in the package read and write this screen's private
     * fields. Each setter returns the value it stored.
     */
    static Item setEmailLabel(ProfileEditScreen screen, Item label) {
        screen.emailLabel = label;
        return label;
    }

    static Item getEmailLabel(ProfileEditScreen screen) {
        return screen.emailLabel;
    }

    static Component setEmailField(ProfileEditScreen screen, Component field) {
        screen.emailField = field;
        return field;
    }

    static Component getEmailField(ProfileEditScreen screen) {
        return screen.emailField;
    }

    static Image2 getDefaultAvatar(ProfileEditScreen screen) {
        return screen.defaultAvatar;
    }

    static void resetCommands(ProfileEditScreen screen) {
        screen.resetCommands();
    }

    /**
     * The value argument is ignored; requestId is always set to -1, and -1 is returned.
     */
    static int clearRequestId(ProfileEditScreen screen, int value) {
        screen.requestId = -1;
        return -1;
    }

    static MenuEntry getSkipCommand(ProfileEditScreen screen) {
        return screen.skipCommand;
    }

    // The wait dialog is this screen's only sign of loading: both take it away.
    private void hideProgress() {
        AppController.getAlertHandler().dismiss();
    }

    private void clearLoading() {
        hideProgress();
    }
}
