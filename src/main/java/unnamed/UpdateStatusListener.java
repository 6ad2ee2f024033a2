package unnamed;

import javax.microedition.lcdui.AlertType;

final class UpdateStatusListener implements TextResultCallback {

    private final HomeScreen screen;

    UpdateStatusListener(HomeScreen homeScreen) {
        this.screen = homeScreen;
    }

    /**
     * Success alert; its back command carries the posted status.
     */
    public final void a(String status_message) {

        String text = StringResources.a(176);
        String v_message = "Cập nhật cảm nghĩ thành công.";
        AlertType type = AlertType.INFO;
        ActionCallback2 backCommand = new ActionCallback2(this, status_message);
        HomeScreen.a(this.screen, text, v_message, type, backCommand);
    }

    /**
     * Error alert showing the server message, then Q() on the screen.
     */
    public final void b(String status_message) {
        String title = StringResources.a(84);
        DialogCloseListener okCommand = new DialogCloseListener(this);
        HomeScreen.a(this.screen, title, status_message, AlertType.ERROR, okCommand);
        this.screen.Q();
    }

    static HomeScreen getScreen(UpdateStatusListener listener) {
        return listener.screen;
    }
}
