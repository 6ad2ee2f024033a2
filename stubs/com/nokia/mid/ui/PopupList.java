/*
 * Stand-in for Nokia's com.nokia.mid.ui.PopupList (Series 40 UI API), which no registry serves:
 * a small pop-up menu of PopupListItems. Here it is shown as a full-screen IMPLICIT
 * javax.microedition.lcdui.List with a Back command on the current MIDlet's Display (reached
 * through MicroEmulator's MIDletBridge). Choosing an entry, or Back, puts the Displayable that
 * was showing before back on screen and then calls itemSelected or listDismissed on the
 * listener. Only the members the sources use are given; the placement calls (setListYPos,
 * setTailStyle) and the constructor's second argument only shape the drawing on the phone and
 * are ignored here.
 */
package com.nokia.mid.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

public class PopupList {
    private final String title;
    private final Vector<PopupListItem> items = new Vector<PopupListItem>();
    private PopupListListener listener;
    private List shown;
    private Displayable previous;

    public PopupList(String title, int style) {
        this.title = title;
    }

    public void appendItem(PopupListItem item) {
        items.addElement(item);
        if (shown != null) {
            shown.append(item.getText(), null);
        }
    }

    public void setListener(PopupListListener listener) {
        this.listener = listener;
    }

    public void setListYPos(int y) {
    }

    public void setTailStyle(int style) {
    }

    public void setVisible(boolean visible) {
        Display display = display();
        if (display == null) {
            return;
        }
        if (visible) {
            if (shown == null) {
                shown = new List(title == null ? "" : title, List.IMPLICIT);
                for (int i = 0; i < items.size(); i++) {
                    shown.append(items.elementAt(i).getText(), null);
                }
                shown.addCommand(new Command("Back", Command.BACK, 1));
                shown.setCommandListener(new Chooser());
                previous = display.getCurrent();
            }
            display.setCurrent(shown);
        } else if (shown != null) {
            // The previous screen comes back only if this list is still the one on screen.
            if (display.getCurrent() == shown && previous != null) {
                display.setCurrent(previous);
            }
            shown = null;
            previous = null;
        }
    }

    private static Display display() {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        return midlet == null ? null : Display.getDisplay(midlet);
    }

    private final class Chooser implements CommandListener {
        public void commandAction(Command command, Displayable source) {
            if (source != shown) {
                return;
            }
            int index = shown.getSelectedIndex();
            boolean chosen = command == List.SELECT_COMMAND && index >= 0 && index < items.size();
            setVisible(false);
            if (listener == null) {
                return;
            }
            if (chosen) {
                listener.itemSelected(PopupList.this, items.elementAt(index));
            } else {
                listener.listDismissed(PopupList.this);
            }
        }
    }
}
