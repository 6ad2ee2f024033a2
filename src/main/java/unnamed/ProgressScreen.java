package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;

/**
 * Form screen that displays a running indefinite gauge and a single command.
 */
public final class ProgressScreen extends FormScreen {
    private Gauge progressBar;
    private Command cancelCommand;

    public ProgressScreen(DialogManager dialogs, String title) {
        this(dialogs, title, ro.getString(34));
    }

    public ProgressScreen(DialogManager dialogs, String title, String commandLabel) {
        super();
        this.cancelCommand = new Command(ro.getString(34), 7, 0);
        this.setTitle(title);

        // A non-interactive gauge with indefinite range (-1) in continuous-running mode (2).
        this.progressBar = new Gauge(null, false, -1, 2);
        this.append(progressBar);

        // Replaces the command built above. Only this one is added to the form.
        cancelCommand = new Command(commandLabel, 7, 0);
        this.addCommand(cancelCommand);
    }

    final void setCommandLabel(String newLabel) {
        if (cancelCommand != null) {
            this.removeCommand(cancelCommand);
        }
        // The old command is removed first, so only one STOP-type (7) command stays on the form.
        cancelCommand = new Command(newLabel, 7, 0);
        this.addCommand(cancelCommand);
    }
}
