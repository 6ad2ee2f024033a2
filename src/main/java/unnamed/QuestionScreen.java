package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

/**
 * Yes/no question of Dialogs.showConfirm: the confirming command reports onProgress, the closing
 * one onComplete.
 */
public final class QuestionScreen extends AlertDialog {

    public QuestionScreen(Dialogs dialogs, String title, String text) {
        setTitle(title);
        setText(text);
        setAlertType(AlertType.CONFIRMATION);
        addCommand(new Command(StringResources.get(275), Command.OK, 1));
        addCommand(new Command(StringResources.get(50), Command.EXIT, 2));
    }
}
