package unnamed;

final class LinkClickHandler implements ItemCallback {

    private final ChatScreen screen;

    LinkClickHandler(ChatScreen chatScreen) {
        this.screen = chatScreen;
    }

    /**
     * Links starting with "http" in any case go to the controller's web link handler (which asks,
     * then has the phone open them), and anything else is dialled as tel:. Failures are swallowed
     * so the chat stays open.
     */
    public final void onItemChanged(ChatOptionsScreen item, int i) {
        String link = item.getSelectedName();
        this.screen.roomView.dismiss();
        try {
            if (link.toLowerCase().startsWith("http")) {
                AppController.getInstance().openWebLink(link);
            } else {
                AppData.midlet.platformRequest("tel:" + link);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Releases roomView and nulls it before the input bar is shown again.
     */
    public final void onItemSelected(ChatOptionsScreen item) {
        this.screen.roomView.dismiss();
        this.screen.roomView = null;
        ChatScreen.getDialog(this.screen).onShow();
    }
}
