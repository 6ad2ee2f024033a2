package unnamed;

/**
 * Completion handler that stores the posted status text in the profile and refreshes the owner's
 * profile view. The text arrives in the field named phone.
 */
final class ActionCallback2 implements StepListener {

    private final String phone;
    private final UpdateStatusListener owner;

    ActionCallback2(UpdateStatusListener parent, String str) {
        this.owner = parent;
        this.phone = str;
    }

    public final void onProgress(int pct) {
    }

    /**
     * The result value is ignored. The profile panel is only updated when one exists.
     */
    public final void onComplete(int result) {
        AppData.userStatus = this.phone;
        AppData.saveProfile();
        if (HomeScreen.getStatusField(UpdateStatusListener.getOwner(this.owner)) != null) {
            HomeScreen.getStatusField(UpdateStatusListener.getOwner(this.owner)).setText(AppData.userStatus);
        }
        UpdateStatusListener.getOwner(this.owner).statusInput = null;
        UpdateStatusListener.getOwner(this.owner).updateProfile();
    }
}
