package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Text alert of Dialogs.showAlert/showDetailedAlert (the exit and restart prompts, the web-link
 * question): a title, a text, a confirming command that reports onProgress and a closing one that
 * reports onComplete, each with the index given to setType. The labels are strings 275 and 50
 * unless given; a null closing label leaves the confirming command alone (a required update).
 */
public final class MessageAlert extends AlertDialog {

    public MessageAlert(Dialogs dialogs, String title, String text) {
        this(dialogs, title, text, StringResources.get(275), StringResources.get(50));
    }

    public MessageAlert(Dialogs dialogs, String title, String text, String confirmLabel, String closeLabel) {
        setTitle(title);
        setText(text);
        addCommand(new Command(confirmLabel, Command.OK, 1));
        if (closeLabel != null) {
            addCommand(new Command(closeLabel, Command.EXIT, 2));
        }
    }
}
