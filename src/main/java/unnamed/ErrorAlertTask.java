/*
 * Shows an error alert for an ActivationScreen. With a nonzero old id, this is a detailed alert
 * that has two more labels and is wired to the screen's command listener; otherwise the screen
 * shows a plain error alert with the same title and message.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ErrorAlertTask implements Runnable {

    private final ActivationScreen owner;

    ErrorAlertTask(ActivationScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        String title = StringResources.get(176);
        if (ActivationScreen.getOldId(this.owner) != 0L) {
            AppController.getAlertHandler().showDetailedAlert(title, ActivationScreen.getMessage(this.owner),
                    StringResources.get(69), StringResources.get(50), 12, this.owner.commandListener);
        } else {
            ActivationScreen.showAlertFor(this.owner, title, ActivationScreen.getMessage(this.owner), AlertType.ERROR);
        }
    }
}
