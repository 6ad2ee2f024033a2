/*
 * Stand-in for Nokia's com.nokia.mid.ui.TextEditor (Series 40 UI API), which no registry serves:
 * a text input field drawn over a Canvas. Here the editing happens in a full-screen
 * javax.microedition.lcdui.TextBox with OK and Cancel commands, shown on the current MIDlet's
 * Display (reached through MicroEmulator's MIDletBridge) once the editor is both visible and
 * focused. OK takes the box's text and caret as the editor's content, puts the Displayable that
 * was showing before back on screen and calls inputAction(editor, 5) on the listener (the
 * sources read 5 as "content and caret changed"); Cancel only puts the previous screen back.
 * Only the members the sources use are given. Placement (setParent, setPosition, setZPosition)
 * only matters for drawing on the phone and is ignored here.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

public class TextEditor {
    private static final int CONTENT_AND_CARET_CHANGED = 5;

    private String content = "";
    private int caret;
    private int maxSize = 1000;
    private int constraints = TextField.ANY;
    private boolean visible;
    private boolean focused;
    private TextEditorListener listener;
    private TextBox box;
    private Displayable previous;

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        if (this.content.length() > maxSize) {
            this.content = this.content.substring(0, maxSize);
        }
        caret = this.content.length();
    }

    public String getContent() {
        return content;
    }

    public int size() {
        return content.length();
    }

    public void setCaret(int index) {
        caret = Math.max(0, Math.min(index, content.length()));
    }

    public int getCaretPosition() {
        return caret;
    }

    public void setMaxSize(int maxSize) {
        if (maxSize > 0) {
            this.maxSize = maxSize;
            setContent(content);
        }
    }

    public void setConstraints(int constraints) {
        this.constraints = constraints;
    }

    public void setParent(Object parent) {
    }

    public void setPosition(int x, int y) {
    }

    public void setZPosition(int z) {
    }

    public void setTextEditorListener(TextEditorListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            showIfReady();
        } else {
            focused = false;
            close();
        }
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
        if (focused) {
            showIfReady();
        } else {
            close();
        }
    }

    private void showIfReady() {
        if (!visible || !focused || box != null) {
            return;
        }
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet == null) {
            return;
        }
        Display display = Display.getDisplay(midlet);
        try {
            box = new TextBox("", content, maxSize, constraints);
        } catch (IllegalArgumentException e) {
            // Constraints the box cannot take, or content they reject: edit as plain text.
            box = new TextBox("", content, maxSize, TextField.ANY);
        }
        box.addCommand(new Command("OK", Command.OK, 1));
        box.addCommand(new Command("Cancel", Command.CANCEL, 1));
        box.setCommandListener(new CommandListener() {
            public void commandAction(Command command, Displayable source) {
                if (source != box) {
                    return;
                }
                boolean accepted = command.getCommandType() == Command.OK;
                if (accepted) {
                    content = box.getString();
                    caret = Math.max(0, Math.min(box.getCaretPosition(), content.length()));
                }
                focused = false;
                close();
                if (accepted && listener != null) {
                    listener.inputAction(TextEditor.this, CONTENT_AND_CARET_CHANGED);
                }
            }
        });
        previous = display.getCurrent();
        display.setCurrent(box);
    }

    private void close() {
        if (box == null) {
            return;
        }
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet != null) {
            Display display = Display.getDisplay(midlet);
            // The previous screen comes back only if the box is still the one on screen.
            if (display.getCurrent() == box && previous != null) {
                display.setCurrent(previous);
            }
        }
        box = null;
        previous = null;
    }
}
