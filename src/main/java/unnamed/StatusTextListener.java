package unnamed;

/**
 * Listener of the "Me" screen's status field: once the text was edited there, the status dialog
 * opens with it, and its "Đổi" posts it (UpdateStatusListener reports the result).
 */
final class StatusTextListener implements ActionListener2 {
    private final HomeScreen screen;

    StatusTextListener(HomeScreen screen) {
        this.screen = screen;
    }

    public final void actionPerformed(UiEvent event) {
        this.screen.statusInput = new InputScreen("Cảm nghĩ", "Đổi", HomeScreen.getStatusField(this.screen).getText());
        this.screen.statusInput.setCallback(new UpdateStatusListener(this.screen));
        this.screen.statusInput.show();
    }
}
