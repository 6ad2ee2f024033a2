/*
 * Alarm-type alert whose set of commands depends on whether a text was given at construction.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

public final class ConfirmAlert extends AlertDialog
{
    private String text = null;
    private Command okCommand;
    private Command cancelCommand;

    public final void setText(String s)
    {
        text = s;
    }

    public ConfirmAlert(Dialogs manager, String title, String message, boolean hideConfirm)
    {
        super();
        this.okCommand = new Command(StringResources.getString(50), Command.EXIT, 1);
        this.cancelCommand = new Command(StringResources.getString(260), Command.OK, 2);

        setTitle(StringResources.getString(260));

        // The title argument becomes the stored text, and the message argument becomes the alert
        // body.
        this.text = title;
        setType(AlertType.ALARM);
        setMessage(message);

        // With text, the OK-type command is always added and the EXIT-type command only when
        // hideConfirm is false. Without text, only the EXIT-type command appears.
        if (text != null)
        {
            if (!hideConfirm)
            {
                addCommand(okCommand);
            }
            addCommand(cancelCommand);
        }
        else
        {
            addCommand(okCommand);
        }
    }
}
