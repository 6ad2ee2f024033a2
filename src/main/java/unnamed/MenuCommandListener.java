/*
 * Maps activation screen step codes to actions. onProgress 11 sends a verification request, 12
 * opens a web link built from the owner's old id when that id is nonzero, and 14 tells the
 * platform the MIDlet is destroyed. onComplete 13 clears the pending request and dismisses the
 * wait dialog, and other codes are ignored.
 */
package unnamed;

final class MenuCommandListener implements StepListener {

    private final ActivationScreen owner;

    MenuCommandListener(ActivationScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int i) {
        switch (i) {
            case 11:
                ActivationScreen.sendVerificationRequest(this.owner);
                return;

            case 12:
                if (ActivationScreen.getOldId(this.owner) != 0L) {
                    String url = new StringBuffer().append("http://chat.example/abcxyz?uid=").append(ActivationScreen.getOldId(this.owner)).toString();

                    AppController.getInstance().openWebLink(url);
                }
                return;

            case 14:
                AppData.midlet.notifyDestroyed();
                return;
        }
    }

    public final void onComplete(int i) {
        switch (i) {
            case 13:
                ActivationScreen.resetPendingRequest(this.owner, 0);
                ActivationScreen.dismissWaitDialog(this.owner);
                return;
        }
    }
}
