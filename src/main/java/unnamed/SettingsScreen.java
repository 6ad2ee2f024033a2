/*
 * Shows seven on/off switches plus other items in three labelled sections, keeps their state in
 * static AppConfig2 flags and syncs those flags with the server. On any resume while settings are
 * not yet loaded, it shows a dialog and queues a LoadSettingsRequest; once loaded, resumes copy
 * the cached flags straight into the switches. Each send method queues a SettingRequest whose
 * switch index 1 to 7 matches the cases in onRequestSuccess and refreshSwitch. Every request id is
 * stored in pendingRequestId, and the success and error callbacks act only on the reply whose id
 * matches it, so a newer request makes older replies be ignored.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class SettingsScreen extends BaseScreen implements FeedListener, ResponseHandler3
{
    /**
     * The back command's code -104 and its label are both checked in handleUiEvent.
     */
    private CommandItem backCommand = new CommandItem(StringResources.getString(26), -104);
    /**
     * The cancel command has an empty label and code -109 and is placed only in the navigation
     * entries.
     */
    private CommandItem cancelCommand = new CommandItem("", -109);
    private ContactItem muteItem = null;
    private ContactItem soundItem = null;
    private ContactItem historyItem = null;
    private ContactItem helpItem = null;
    /**
     * Id of the latest queued request; replies are processed only when their id equals it, and
     * leaving the screen sets it to -1.
     */
    int pendingRequestId = -1;
    private BorderedLabelItem soundSwitch;
    private BorderedLabelItem vibrateSwitch;
    private BorderedLabelItem alertSwitch;
    private BorderedLabelItem keyToneSwitch;
    private BorderedLabelItem lightSwitch;
    private BorderedLabelItem backlightSwitch;
    private BorderedLabelItem autoLockSwitch;
    /**
     * Loaded in the constructor and read only through getSettingsIcon.
     */
    private Bitmap settingsIcon = null;
    /**
     * Cleared after a setting change succeeds and when the failure alert's command runs in
     * SwitchRetryListener.
     */
    boolean busy = false;
    /**
     * Every item passed through styleItem is given this one listener.
     */
    private FeedListener itemListener = new SettingsItemListener(this);
    
    /**
     * The navigation history is given the back and cancel commands, which getListModel later
     * returns. Items are added in three sections under labels 615, 475 and 513: first the sound
     * switch and mute item; then the vibrate, alert and key-tone switches with the sound and
     * history items; then the backlight, auto-lock and light switches. Registering this screen as
     * the listener sends its commands to handleUiEvent.
     */
    public SettingsScreen() {
        super(StringResources.getString(330));
        Engine.getInstance().enter(StringResources.getString(330));
        final Vector commands = new Vector();
        commands.addElement(this.backCommand);
        commands.addElement(this.cancelCommand);
        NavigationHistory.getInstance().setEntries(commands);
        this.setLayout(new ContentPanel());
        this.setTitleEnabled(false);
        this.settingsIcon = Icons.loadIcon("133");
        final Widget list = new Widget(new Gap(2));
        list.setWrapping(true);
        list.setCentered(true);
        list.setFilled(false);
        this.muteItem = new MuteItem(this, "  " + StringResources.getString(118));
        this.soundItem = new SoundItem(this, "  " + StringResources.getString(607));
        this.historyItem = new HistoryItem(this, "  " + StringResources.getString(606));
        this.helpItem = new HelpItem(this, "  " + StringResources.getString(636));
        this.soundSwitch = new BorderedLabelItem(StringResources.getString(155));
        this.vibrateSwitch = new BorderedLabelItem(StringResources.getString(331));
        this.alertSwitch = new BorderedLabelItem(StringResources.getString(332));
        this.keyToneSwitch = new BorderedLabelItem(StringResources.getString(333));
        this.lightSwitch = new BorderedLabelItem(StringResources.getString(334));
        this.backlightSwitch = new BorderedLabelItem(StringResources.getString(335));
        this.autoLockSwitch = new BorderedLabelItem(StringResources.getString(336));
        list.add(Application.createLabel("  " + StringResources.getString(615)));
        this.styleItem(this.soundSwitch);
        list.add(this.soundSwitch);
        this.styleItem(this.muteItem);
        list.add(this.muteItem);
        list.add(Application.createLabel("  " + StringResources.getString(475)));
        this.styleItem(this.vibrateSwitch);
        list.add(this.vibrateSwitch);
        this.styleItem(this.alertSwitch);
        list.add(this.alertSwitch);
        this.styleItem(this.keyToneSwitch);
        list.add(this.keyToneSwitch);
        this.styleItem(this.soundItem);
        list.add(this.soundItem);
        this.styleItem(this.historyItem);
        list.add(this.historyItem);
        list.add(Application.createLabel("  " + StringResources.getString(513)));
        this.styleItem(this.backlightSwitch);
        list.add(this.backlightSwitch);
        this.styleItem(this.autoLockSwitch);
        list.add(this.autoLockSwitch);
        this.styleItem(this.lightSwitch);
        list.add(this.lightSwitch);
        // The light switch is the last in the list and the only one whose border is hidden.
        this.lightSwitch.hideBorder();
        this.add((Object)"Center", (Component)list);
        this.setListener((FeedListener)this);
        this.getStyle().setBackground(3094848);
    }
    
    /**
     * While AppConfig2.settingsLoaded is false, each resume shows a confirm dialog and queues a
     * new load whose id replaces pendingRequestId; the dialog is dismissed when the load succeeds
     * or fails. Once settings are loaded, the switches are filled from the cached flags with no
     * request.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        if (!AppConfig2.settingsLoaded) {
            DialogManager2.getDialogs().showConfirm(StringResources.getString(176), StringResources.getString(204), 0, new ConfirmListener(this));
            // The load request gets this screen as its handler, so its reply arrives in
            // onRequestSuccess or onRequestError.
            final LoadSettingsRequest loadRequest = new LoadSettingsRequest(this);
            this.pendingRequestId = AppConfig2.nextRequestId();
            loadRequest.setRequestId(this.pendingRequestId);
            RequestQueue.getInstance().add(loadRequest);
        }
        else {
            this.soundSwitch.setChecked(AppConfig2.soundEnabled);
            this.vibrateSwitch.setChecked(AppConfig2.vibrateEnabled);
            this.alertSwitch.setChecked(AppConfig2.alertEnabled);
            this.keyToneSwitch.setChecked(AppConfig2.keyToneEnabled);
            this.lightSwitch.setChecked(AppConfig2.lightEnabled);
            this.backlightSwitch.setChecked(AppConfig2.backlightEnabled);
            this.autoLockSwitch.setChecked(AppConfig2.autoLockEnabled);
        }
    }
    
    /**
     * Null items are skipped. Label and focus backgrounds are made fully transparent (alpha 0)
     * while the border stays opaque (alpha 255), and all three text colours are 0xFFFFFF, white.
     * The border background is set again after the default one, so its final value is 7372177.
     * Each item also gets the shared item listener, a 40-pixel height and zero insets.
     */
    private void styleItem(final ContactItem item) {
        if (item != null) {
            item.getLabelStyle().setBackground((Background)null);
            item.getFocusStyle().setBackground((Background)null);
            item.getBorderStyle().setBackground((Background)null);
            item.getLabelStyle().setBackground(Icons.defaultBackground);
            item.getFocusStyle().setBackground(Icons.defaultBackground);
            item.getBorderStyle().setBackground(Icons.defaultBackground);
            item.getLabelStyle().setAlpha(0);
            item.getFocusStyle().setAlpha(0);
            item.getBorderStyle().setAlpha(255);
            item.getLabelStyle().setColor(16777215);
            item.getFocusStyle().setColor(16777215);
            item.getBorderStyle().setColor(16777215);
            item.getBorderStyle().setBackground(7372177);
            item.setListener(this.itemListener);
            item.setHeight(40);
            item.getFocusStyle().setInsets(0, 0, 0, 0);
            item.getBorderStyle().setInsets(0, 0, 0, 0);
            item.getLabelStyle().setInsets(0, 0, 0, 0);
        }
    }
    
    /**
     * Reads the sound switch's current checked state and sends it as index 1, with value 1 for
     * checked and 2 for unchecked. The new request id replaces pendingRequestId, so a reply to an
     * earlier, still-running setting change is then ignored.
     */
    final void sendSoundSetting() {
        ProgressLogger.log(StringResources.getString(203), StringResources.getString(201));
        int value = 2;
        if (this.soundSwitch.isChecked()) {
            value = 1;
        }
        final SettingRequest request = new SettingRequest(1, value, this);
        this.pendingRequestId = AppConfig2.nextRequestId();
        request.setRequestId(this.pendingRequestId);
        RequestQueue.getInstance().add(request);
    }
    
    /**
     * Index 2, with the same mapping: 1 for checked, 2 for unchecked.
     */
    final void sendVibrateSetting() {
        ProgressLogger.log(StringResources.getString(203), StringResources.getString(201));
        int value = 2;
        if (this.vibrateSwitch.isChecked()) {
            value = 1;
        }
        final SettingRequest request = new SettingRequest(2, value, this);
        this.pendingRequestId = AppConfig2.nextRequestId();
        request.setRequestId(this.pendingRequestId);
        RequestQueue.getInstance().add(request);
    }
    
    /**
     * Index 3, with 1 for checked and 2 for unchecked.
     */
    final void sendAlertSetting() {
        ProgressLogger.log(StringResources.getString(203), StringResources.getString(201));
        int value = 2;
        if (this.alertSwitch.isChecked()) {
            value = 1;
        }
        final SettingRequest request = new SettingRequest(3, value, this);
        this.pendingRequestId = AppConfig2.nextRequestId();
        request.setRequestId(this.pendingRequestId);
        RequestQueue.getInstance().add(request);
    }
    
    /**
     * Index 4, with 1 for checked and 2 for unchecked.
     */
    final void sendKeyToneSetting() {
        ProgressLogger.log(StringResources.getString(203), StringResources.getString(201));
        int value = 2;
        if (this.keyToneSwitch.isChecked()) {
            value = 1;
        }
        final SettingRequest request = new SettingRequest(4, value, this);
        this.pendingRequestId = AppConfig2.nextRequestId();
        request.setRequestId(this.pendingRequestId);
        RequestQueue.getInstance().add(request);
    }
    
    /**
     * Index 5, with 1 for checked and 2 for unchecked.
     */
    final void sendLightSetting() {
        ProgressLogger.log(StringResources.getString(203), StringResources.getString(201));
        int value = 2;
        if (this.lightSwitch.isChecked()) {
            value = 1;
        }
        final SettingRequest request = new SettingRequest(5, value, this);
        this.pendingRequestId = AppConfig2.nextRequestId();
        request.setRequestId(this.pendingRequestId);
        RequestQueue.getInstance().add(request);
    }
    
    /**
     * Index 6; unlike indices 1 to 5, unchecked is sent as 0, not 2. Both off values are read back
     * as off because only 1 means on.
     */
    final void sendBacklightSetting() {
        ProgressLogger.log(StringResources.getString(203), StringResources.getString(201));
        int value = 0;
        if (this.backlightSwitch.isChecked()) {
            value = 1;
        }
        final SettingRequest request = new SettingRequest(6, value, this);
        this.pendingRequestId = AppConfig2.nextRequestId();
        request.setRequestId(this.pendingRequestId);
        RequestQueue.getInstance().add(request);
    }
    
    /**
     * Index 7, with the same 0/1 mapping as the backlight switch.
     */
    final void sendAutoLockSetting() {
        ProgressLogger.log(StringResources.getString(203), StringResources.getString(201));
        int value = 0;
        if (this.autoLockSwitch.isChecked()) {
            value = 1;
        }
        final SettingRequest request = new SettingRequest(7, value, this);
        this.pendingRequestId = AppConfig2.nextRequestId();
        request.setRequestId(this.pendingRequestId);
        RequestQueue.getInstance().add(request);
    }
    
    /**
     * Back is recognised by code -104 or by matching the back label text; any other command is
     * ignored. After pendingRequestId is set to -1, a reply arriving later is dropped unless its
     * own id is -1.
     */
    @Override
    public final void handleUiEvent(final Event event) {
        if (event.getCommand().getCode() == -104 || event.getCommand().getLabel().equals(this.backCommand.getLabel())) {
            this.pendingRequestId = -1;
            DialogManager2.getInstance().goBack();
        }
    }
    
    /**
     * Returns the shared navigation history, whose entries the constructor set to the back and
     * cancel commands.
     */
    public final Navigable getListModel() {
        return NavigationHistory.getInstance();
    }
    
    /**
     * Each branch first compares the reply's id with pendingRequestId, so stale replies change
     * nothing.
     */
    @Override
    public final void onRequestSuccess(final Response response) {
        if (response instanceof LoadSettingsRequest) {
            if (response.getRequestId() == this.pendingRequestId) {
                final LoadSettingsRequest loadRequest = (LoadSettingsRequest)response;
                final SettingsData data = loadRequest.getData();
                // Keys 1 to 7 map to the same switches as the send indices. Value 1 turns a flag
                // on and any other value turns it off, unknown keys are skipped, and keys missing
                // from the data leave their flag as it was. Each continue moves to the next key,
                // not just out of the switch.
                final HashtableEnumerator keys = data.keys();
                while (keys.hasMoreElements()) {
                    final int key = (int)keys.nextElement();
                    final int value = (int)data.getValue(key);
                    switch (key) {
                        case 1: {
                            if (value == 1) {
                                AppConfig2.soundEnabled = true;
                                continue;
                            }
                            AppConfig2.soundEnabled = false;
                            continue;
                        }
                        case 2: {
                            if (value == 1) {
                                AppConfig2.vibrateEnabled = true;
                                continue;
                            }
                            AppConfig2.vibrateEnabled = false;
                            continue;
                        }
                        case 3: {
                            if (value == 1) {
                                AppConfig2.alertEnabled = true;
                                continue;
                            }
                            AppConfig2.alertEnabled = false;
                            continue;
                        }
                        case 4: {
                            if (value == 1) {
                                AppConfig2.keyToneEnabled = true;
                                continue;
                            }
                            AppConfig2.keyToneEnabled = false;
                            continue;
                        }
                        case 5: {
                            if (value == 1) {
                                AppConfig2.lightEnabled = true;
                                continue;
                            }
                            AppConfig2.lightEnabled = false;
                            continue;
                        }
                        case 6: {
                            if (value == 1) {
                                AppConfig2.backlightEnabled = true;
                                continue;
                            }
                            AppConfig2.backlightEnabled = false;
                            continue;
                        }
                        case 7: {
                            if (value == 1) {
                                AppConfig2.autoLockEnabled = true;
                                continue;
                            }
                            AppConfig2.autoLockEnabled = false;
                            continue;
                        }
                        default: {
                            continue;
                        }
                    }
                }
                // Marking settings loaded makes later resumes read the cached flags instead of
                // requesting them again.
                AppConfig2.settingsLoaded = true;
                this.soundSwitch.setChecked(AppConfig2.soundEnabled);
                this.vibrateSwitch.setChecked(AppConfig2.vibrateEnabled);
                this.alertSwitch.setChecked(AppConfig2.alertEnabled);
                this.keyToneSwitch.setChecked(AppConfig2.keyToneEnabled);
                this.lightSwitch.setChecked(AppConfig2.lightEnabled);
                this.backlightSwitch.setChecked(AppConfig2.backlightEnabled);
                this.autoLockSwitch.setChecked(AppConfig2.autoLockEnabled);
                // Closes the dialog shown in onResume.
                DialogManager2.getDialogs().dismiss();
            }
        }
        else if (response instanceof SettingRequest) {
            if (response.getRequestId() == this.pendingRequestId) {
                DialogManager2.getDialogs().dismiss();
                // The flag is taken from the value carried by the request, not from the switch,
                // and only that one switch is updated. Example: an unchecked backlight sends index
                // 6 with value 0, so backlightEnabled becomes false and the switch is unchecked.
                final SettingRequest settingRequest = (SettingRequest)response;
                final int switchIndex = settingRequest.getSwitchIndex();
                final int value = settingRequest.getValue();
                switch (switchIndex) {
                    case 1: {
                        AppConfig2.soundEnabled = (value == 1);
                        this.soundSwitch.setChecked(AppConfig2.soundEnabled);
                        break;
                    }
                    case 2: {
                        AppConfig2.vibrateEnabled = (value == 1);
                        this.vibrateSwitch.setChecked(AppConfig2.vibrateEnabled);
                        break;
                    }
                    case 3: {
                        AppConfig2.alertEnabled = (value == 1);
                        this.alertSwitch.setChecked(AppConfig2.alertEnabled);
                        break;
                    }
                    case 4: {
                        AppConfig2.keyToneEnabled = (value == 1);
                        this.keyToneSwitch.setChecked(AppConfig2.keyToneEnabled);
                        break;
                    }
                    case 5: {
                        AppConfig2.lightEnabled = (value == 1);
                        this.lightSwitch.setChecked(AppConfig2.lightEnabled);
                        break;
                    }
                    case 6: {
                        AppConfig2.backlightEnabled = (value == 1);
                        this.backlightSwitch.setChecked(AppConfig2.backlightEnabled);
                        break;
                    }
                    case 7: {
                        AppConfig2.autoLockEnabled = (value == 1);
                        this.autoLockSwitch.setChecked(AppConfig2.autoLockEnabled);
                        break;
                    }
                }
                // Ends by clearing busy and showing an info alert with a fixed message and no
                // listener.
                this.busy = false;
                DialogManager2.getDialogs().showAlert(StringResources.getString(176), "Thay \u0111\u1ed5i c\u00e0i \u0111\u1eb7t th\u00e0nh c\u00f4ng.", AlertType.INFO, null);
            }
        }
    }
    
    /**
     * Nothing to do here; the success and error callbacks carry all the handling.
     */
    @Override
    public final void onRequestFinished(final Response response) {
    }
    
    /**
     * Sets one switch back to its cached AppConfig2 flag; SwitchRetryListener calls it after a
     * failed change. Example: index 2 resets the vibrate switch to vibrateEnabled, and indices
     * outside 1 to 7 do nothing.
     */
    final void refreshSwitch(final int switchIndex) {
        switch (switchIndex) {
            case 1: {
                this.soundSwitch.setChecked(AppConfig2.soundEnabled);
                return;
            }
            case 2: {
                this.vibrateSwitch.setChecked(AppConfig2.vibrateEnabled);
                return;
            }
            case 3: {
                this.alertSwitch.setChecked(AppConfig2.alertEnabled);
                return;
            }
            case 4: {
                this.keyToneSwitch.setChecked(AppConfig2.keyToneEnabled);
                return;
            }
            case 5: {
                this.lightSwitch.setChecked(AppConfig2.lightEnabled);
                break;
            }
            case 6: {
                this.backlightSwitch.setChecked(AppConfig2.backlightEnabled);
                return;
            }
            case 7: {
                this.autoLockSwitch.setChecked(AppConfig2.autoLockEnabled);
                return;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Errors for other response types, or with ids other than pendingRequestId, are ignored.
     */
    @Override
    public final void onRequestError(final Response response) {
        if (response instanceof SettingRequest) {
            if (response.getRequestId() == this.pendingRequestId) {
                DialogManager2.getDialogs().dismiss();
                String prefix = null;
                final int code = response.getCode();
                // Codes -606 and -607 select prefix string 36, -647 selects 650 and anything else
                // selects 94; ErrorCodes.describe of the code is appended to form the message.
                if (code == -606 || code == -607) {
                    prefix = StringResources.getString(36);
                }
                else if (code == -647) {
                    prefix = StringResources.getString(650);
                }
                else {
                    prefix = StringResources.getString(94);
                }
                final String message = prefix + ErrorCodes.describe(response.getCode());
                // The alert's SwitchRetryListener gets this failed request so it can restore that
                // switch from the cached flag.
                DialogManager2.getDialogs().showAlert(StringResources.getString(84), message, AlertType.INFO, new SwitchRetryListener(this, response));
            }
        }
        else if (response instanceof LoadSettingsRequest && response.getRequestId() == this.pendingRequestId) {
            final int code = response.getCode();
            String prefix = null;
            if (code == -606 || code == -607) {
                prefix = StringResources.getString(36);
            }
            else {
                prefix = StringResources.getString(94);
            }
            final String message = prefix + ErrorCodes.describe(response.getCode());
            DialogManager2.getDialogs().dismiss();
            DialogManager2.getDialogs().showAlert(StringResources.getString(84), message, AlertType.INFO, new ErrorAlertListener(this));
        }
    }
    
    /**
     * Package-level static accessors expose the private icon, switches and items to other classes
     * in the package.
     */
    static Bitmap getSettingsIcon(final SettingsScreen screen) {
        return screen.settingsIcon;
    }
    
    static BorderedLabelItem getSoundSwitch(final SettingsScreen screen) {
        return screen.soundSwitch;
    }
    
    static BorderedLabelItem getVibrateSwitch(final SettingsScreen screen) {
        return screen.vibrateSwitch;
    }
    
    static BorderedLabelItem getAlertSwitch(final SettingsScreen screen) {
        return screen.alertSwitch;
    }
    
    static BorderedLabelItem getKeyToneSwitch(final SettingsScreen screen) {
        return screen.keyToneSwitch;
    }
    
    static BorderedLabelItem getLightSwitch(final SettingsScreen screen) {
        return screen.lightSwitch;
    }
    
    static BorderedLabelItem getBacklightSwitch(final SettingsScreen screen) {
        return screen.backlightSwitch;
    }
    
    static BorderedLabelItem getAutoLockSwitch(final SettingsScreen screen) {
        return screen.autoLockSwitch;
    }
    
    static ContactItem getMuteItem(final SettingsScreen screen) {
        return screen.muteItem;
    }
    
    static ContactItem getSoundItem(final SettingsScreen screen) {
        return screen.soundItem;
    }
    
    static ContactItem getHistoryItem(final SettingsScreen screen) {
        return screen.historyItem;
    }
    
    static ContactItem getHelpItem(final SettingsScreen screen) {
        return screen.helpItem;
    }
}
