package unnamed;

/**
 * Closing the failure alert of the chat list's privacy change puts the option back to its stored
 * value and ends the busy state; nothing is resent.
 */
final class FriendPickerCallback implements StepListener {
    private final SettingsEventListener listener;
    private final ApiRequest request;

    FriendPickerCallback(SettingsEventListener listener, ApiRequest request) {
        this.listener = listener;
        this.request = request;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        ChatScreen2 screen = SettingsEventListener.getOwner(this.listener);
        screen.applyOption(((PrivacyRequest) this.request).getPrivacyId());
        screen.busy = false;
    }
}
