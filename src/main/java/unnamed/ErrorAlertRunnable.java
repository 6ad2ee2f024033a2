/*
 * Shows the owning RefreshScreen's error message: a screen with a nonzero last update gets a
 * DialogManager2 alert that carries the retry command, and a screen without one gets a plain error
 * alert through RefreshScreen.showAlert.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ErrorAlertRunnable implements Runnable {

    private final RefreshScreen owner;

    ErrorAlertRunnable(RefreshScreen screen) {
        this.owner = screen;
    }

    public void run() {
        String title = StringResources.getString(176);
        if (RefreshScreen.getLastUpdate(owner) != 0)
            DialogManager2.getAlerts().show(title, RefreshScreen.getMessage(owner), StringResources.getString(69), StringResources.getString(50), 12, owner.retryCommand);
        else
            RefreshScreen.showAlert(owner, title, RefreshScreen.getMessage(owner), AlertType.ERROR);
    }

}
