/*
 * Receives the outcome of a status update for HomeScreen. onSubmit shows an info alert with a
 * fixed success text and an ActionCallback2 that carries the submitted message. onCancel shows an
 * error alert with the message text and a DialogCloseListener, then refreshes the screen right
 * after. getOwner exposes the screen to package classes.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class UpdateStatusListener implements TextResultCallback {

    private final HomeScreen screen;

    UpdateStatusListener(HomeScreen homeScreen) {
        this.screen = homeScreen;
    }

    public final void onSubmit(String status_message) {

        String text = StringResources.get(176);
        String v_message = "Cập nhật cảm nghĩ thành công.";
        AlertType type = AlertType.INFO;
        ActionCallback2 backCommand = new ActionCallback2(this, status_message);
        HomeScreen.showAlert(this.screen, text, v_message, type, backCommand);
    }

    /**
     * Error alert showing the server message, then a refresh of the screen.
     */
    public final void onCancel(String status_message) {
        String title = StringResources.get(84);
        DialogCloseListener okCommand = new DialogCloseListener(this);
        HomeScreen.showAlert(this.screen, title, status_message, AlertType.ERROR, okCommand);
        this.screen.refresh();
    }

    static HomeScreen getOwner(UpdateStatusListener listener) {
        return listener.screen;
    }
}
