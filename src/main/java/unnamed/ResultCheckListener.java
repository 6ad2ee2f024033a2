package unnamed;

/**
 * Listener of the check box in the header bar of ChatScreen2 (mode 3): a toggle sends the new
 * privacy setting, unless a change is still on its way (busy, cleared when its answer is
 * applied or its failure alert is closed).
 */
final class ResultCheckListener implements ActionListener2 {
    private final ChatScreen2 screen;

    ResultCheckListener(ChatScreen2 screen) {
        this.screen = screen;
    }

    public final void actionPerformed(UiEvent event) {
        if (this.screen.busy) {
            return;
        }
        this.screen.busy = true;
        this.screen.sendRequest();
    }
}
