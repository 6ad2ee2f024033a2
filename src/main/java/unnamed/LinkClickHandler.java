package unnamed;

final class LinkClickHandler implements LinkHandler {

    private final ChatScreen screen;

    LinkClickHandler(ChatScreen chatScreen) {
        this.screen = chatScreen;
    }

    /**
     * Links starting with "http" in any case open inside the app, and anything else is dialled as
     * tel:. Failures are swallowed so the chat stays open.
     */
    public final void a(ChatOptionsScreen item, int i) {
        String link = item.f_7();
        this.screen.roomView.K();
        try {
            if (link.toLowerCase().startsWith("http")) {
                AppController.a_2().a(link);
            } else {
                AppData.midlet.platformRequest("tel:" + link);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Releases roomView and nulls it before the command bar is reset.
     */
    public final void a(ChatOptionsScreen item) {
        this.screen.roomView.i_3();
        this.screen.roomView = null;
        this.screen.a_31().v();
    }
}
