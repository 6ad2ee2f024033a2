package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

/**
 * The phone's own typed alert (Dialogs.showTypedAlert, showTimedAlert): a title, a text and one
 * close command, which reports onComplete. It stays until closed unless setTimeout is given.
 */
public final class NativeAlert extends AlertDialog {

    public NativeAlert(Dialogs dialogs) {
        // Command type 7 is EXIT, the closing command of AlertDialog.
        addCommand(new Command(StringResources.get(32), Command.EXIT, 0));
    }

    public final void show(String title, String text, AlertType type) {
        setTitle(title);
        setText(text);
        setAlertType(type);
        display();
    }
}
