package unnamed;

import java.util.TimerTask;

/**
 * The activation screen's wait for the code SMS: each tick (once a second) counts defaultTimeout
 * down and shows the waiting text with the seconds left; at 0 the timer stops, the waiting label
 * goes and the buttons to ask for the code again (by SMS or by a call) are shown.
 */
final class CountdownTask extends TimerTask {
    private final ActivationScreen2 owner;

    CountdownTask(ActivationScreen2 owner) {
        this.owner = owner;
    }

    /**
     * Timer thread: the tick runs on the UI thread.
     */
    public final void run() {
        AppContext.getInstance().post(new Runnable() {
            public void run() {
                tick();
            }
        });
    }

    final void tick() {
        Item label = ActivationScreen2.getWaitingLabel(this.owner);
        if (this.owner.defaultTimeout > 0) {
            this.owner.defaultTimeout--;
        }
        if (this.owner.defaultTimeout > 0) {
            if (label != null) {
                label.setText(new StringBuffer().append(ActivationScreen2.getWaitingText(this.owner)).append(' ')
                        .append(this.owner.defaultTimeout).append('s').toString());
            }
            return;
        }
        cancel();
        this.owner.countdownTimer.cancel();
        if (label != null && label.getParent() != null) {
            this.owner.remove(label);
        }
        this.owner.showActivationControls();
        this.owner.repaint();
    }
}
