package unnamed;

import javax.microedition.lcdui.AlertType;

final class GreetingInputListener implements TextResultCallback {
    private final ChatScreen screen;

    GreetingInputListener(ChatScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onSubmit(String input) {
        // A null input is ignored. Whitespace-only input shows a warning whose listener receives
        // this object, which leads back to the screen through getOwner.
        if (input == null)
            return;
        String trimmed = input.trim();
        if (!trimmed.equals("")) {
            AppController.showDialog(StringResources.get(203), StringResources.get(201));
            // The greeting is stored trimmed.
            GroupManager.getInstance().setGreeting(AppData.getCurrentChat(), trimmed);
            return;
        }
        AppController.getAlertHandler().show(StringResources.get(84),
                "Vui lòng nhập nội dung lời chào!", AlertType.WARNING,
                new ShowDialogListener(this));
    }

    @Override
    public final void onCancel(String input) {
    }

    static ChatScreen getOwner(GreetingInputListener listener) {
        return listener.screen;
    }
}
