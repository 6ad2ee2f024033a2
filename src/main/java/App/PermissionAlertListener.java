/*
 * Handles the two commands of a permission alert. The guide command opens a help page through the
 * platform and then ends the MIDlet. The skip command starts a thread that shows the loading
 * canvas and runs initialisation.
 */
package App;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class PermissionAlertListener implements CommandListener {
    private final Command guideCommand;
    private final Command skipCommand;
    private final Zalo zalo;

    PermissionAlertListener(Zalo owner, Command guideCommand, Command skipCommand) {
        this.zalo = owner;
        this.guideCommand = guideCommand;
        this.skipCommand = skipCommand;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.guideCommand) {
            try {
                // Any exception from the request or from ending the MIDlet is swallowed, so
                // nothing else happens.
                this.zalo.platformRequest("http://app-help.example/s60/permission/");
                this.zalo.notifyDestroyed();
            } catch (Exception e) {
            }
        } else if (command == this.skipCommand) {
            // Initialisation runs on its own thread instead of inside this command callback.
            new Thread(new ShowCanvasTask(this.zalo)).start();
        }
    }
}
