/*
 * Handles the result of a greeting text prompt opened from a profile screen. Non-blank text is
 * trimmed, saved as the greeting for the screen's friend record, and the menu is refreshed. Blank
 * text raises a warning alert instead. Cancel only refreshes the menu.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class GreetingInputListener implements TextResultCallback {
    private final UserProfileScreen screen;

    GreetingInputListener(UserProfileScreen screen) {
        this.screen = screen;
    }

    public final void onSubmit(String input) {
        // A null result returns at once, without an alert or a menu refresh.
        if (input == null)
            return;
        String trimmed = input.trim();
        if (!trimmed.equals("")) {
            AppController.showDialog(StringResources.get(203), StringResources.get(201));
            GroupManager.getInstance().setGreeting(UserProfileScreen.getFriendRecord(this.screen), trimmed);
            UserProfileScreen.refreshMenu(this.screen);
            return;
        }
        AppController.getAlertHandler().showTypedAlert(StringResources.get(84),
                "Vui lòng nhập nội dung lời chào!", AlertType.WARNING,
                new ShowDialogListener(this));
    }

    public final void onCancel(String input) {
        UserProfileScreen.refreshMenu(this.screen);
    }

    static UserProfileScreen getOwner(GreetingInputListener listener) {
        return listener.screen;
    }
}
