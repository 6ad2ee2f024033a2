package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * The profile's greeting box: a non-blank greeting goes out with the friend request, a blank one
 * gets a warning; either way out of the box rebuilds the menu.
 */
final class GreetingCallback implements TextResultCallback {
    private final UserProfileScreen owner;

    GreetingCallback(UserProfileScreen owner) {
        this.owner = owner;
    }

    public final void onSubmit(String value) {
        if (value == null) {
            return;
        }
        String greeting = value.trim();
        if (!greeting.equals("")) {
            AppController.showDialog(StringResources.get(207), StringResources.get(205));
            GroupManager.getInstance().setGreeting(UserProfileScreen.getFriendRecord(this.owner), greeting);
            UserProfileScreen.refreshMenu(this.owner);
        } else {
            AppController.getAlertHandler().showTypedAlert(StringResources.get(86), "Vui l\u00f2ng nh\u1eadp n\u1ed9i dung l\u1eddi ch\u00e0o!", AlertType.WARNING, null);
        }
    }

    public final void onCancel(String value) {
        UserProfileScreen.refreshMenu(this.owner);
    }
}
