package unnamed;

/**
 * Command listener of a guide dialog: its close command (-150) takes the dialog away.
 */
final class GuideCommandListener implements ActionListener2 {
    private final Task dialog;

    GuideCommandListener(Task dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(UiEvent event) {
        if (event.getItem() != null && event.getItem().getId() == -150) {
            this.dialog.close();
        }
    }
}
