package unnamed;

/**
 * The links of the about page: the web link (-186) opens the program's web address (text 143)
 * through the controller, which asks before opening it. The page names no target for its other
 * links (-187, -188, -191), so they do nothing.
 */
final class AboutLinkListener implements ActionListener2 {
    private final AboutPage page;

    AboutLinkListener(AboutPage page) {
        this.page = page;
    }

    public final void actionPerformed(UiEvent event) {
        if (event.getCommand() != null && event.getCommand().getId() == -186) {
            AppController.getInstance().openWebLink(StringResources.getString(143));
        }
    }
}
