package unnamed;

/**
 * Click listener of the settings screen's options: sends the clicked toggle's new state (compared
 * by identity with each toggle). While a change is being sent (busy) further clicks are dropped;
 * the form clears busy when the reply comes or the failure alert is closed.
 */
final class SettingsItemListener implements ActionListener2 {
    private final SettingsForm owner;

    SettingsItemListener(SettingsForm owner) {
        this.owner = owner;
    }

    public final void actionPerformed(UiEvent event) {
        Component target = event.getView();
        if (target == null || this.owner.busy) {
            return;
        }
        this.owner.busy = true;
        if (target == SettingsForm.getSoundOption(this.owner)) {
            this.owner.sendSoundSetting();
        } else if (target == SettingsForm.getVibrateOption(this.owner)) {
            this.owner.sendVibrateSetting();
        } else if (target == SettingsForm.getLedOption(this.owner)) {
            this.owner.sendLedSetting();
        } else if (target == SettingsForm.getLightOption(this.owner)) {
            this.owner.sendLightSetting();
        } else if (target == SettingsForm.getAutoOption(this.owner)) {
            this.owner.sendAutoSetting();
        } else if (target == SettingsForm.getHiddenOption(this.owner)) {
            this.owner.sendHiddenSetting();
        } else if (target == SettingsForm.getBacklightOption(this.owner)) {
            this.owner.sendBacklightSetting();
        } else {
            this.owner.busy = false;
        }
    }
}
