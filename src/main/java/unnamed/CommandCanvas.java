package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Canvas that turns the screen's command list into platform Commands and forwards keys, pointer
 * and visibility events to its owner.
 */
final class CommandCanvas extends GameCanvas implements Runnable, CommandListener {

    private final MainScreen2 owner;


    public final void setCommands(Vector newCmds) {
        // With two or more commands the last two are soft-left and soft-right and may be reused
        // below.
        boolean oldSoftLeft = commandList.size() > 1;
        boolean newSoftLeft = newCmds != null && newCmds.size() > 1;
        // When the new list also has soft keys, the last two old commands are kept so they can be
        // matched; all others are detached and removed from the front.
        int remCount = commandList.size();
        if (newSoftLeft && oldSoftLeft) {
            remCount -= 2;
        }
        commandMap.clear();
        if (commandList != null) {
            int i = 0;
            while (i < remCount) {
                ((SoftCommand) commandList.elementAt(0)).setAttached(false);
                commandList.removeElementAt(0);
                i++;
            }
        }
        setCommandListener(this);
        if (newCmds != null && !newCmds.isEmpty()) {
            // Priorities run so the last command gets 20: with 3 commands, offset is 18 and they
            // get 18, 19, 20.
            int offset = 20 - newCmds.size() + 1;
            for (int i = 0; i < newCmds.size(); i++) {
                Container cmd = (Container) newCmds.elementAt(i);
                SoftCommand javaCmd;
                if (i == newCmds.size() - 2) {
                    if (oldSoftLeft && commandList.size() > 1) {
                        SoftCommand oldSoftLeftCmd = (SoftCommand) commandList.elementAt(commandList.size() - 2);
                        // Reusing a matching soft key keeps the same Command object, only pointing
                        // it at the new item, instead of removing and re-adding it.
                        if (oldSoftLeftCmd.matches(cmd)) {
                            oldSoftLeftCmd.item = cmd;
                            oldSoftLeftCmd.setAttached(true);
                            commandMap.put(new StringBuffer().append("").append(cmd.getId()).toString(), oldSoftLeftCmd);
                            continue;
                        }
                        oldSoftLeftCmd.setAttached(false);
                        commandList.removeElementAt(commandList.size() - 2);
                    }
                    // Type 2 for the second-to-last command, type 4 for the last, plain type for
                    // the rest.
                    javaCmd = new SoftCommand(this, cmd, 2, offset + i);
                    commandList.insertElementAt(javaCmd, i);
                } else if (i == newCmds.size() - 1) {
                    if (oldSoftLeft && commandList.size() > 0) {
                        SoftCommand oldSoftRightCmd = (SoftCommand) commandList.elementAt(commandList.size() - 1);
                        if (oldSoftRightCmd.matches(cmd)) {
                            oldSoftRightCmd.item = cmd;
                            oldSoftRightCmd.setAttached(true);
                            commandMap.put(new StringBuffer().append("").append(cmd.getId()).toString(), oldSoftRightCmd);
                            continue;
                        }
                        oldSoftRightCmd.setAttached(false);
                        commandList.removeElementAt(commandList.size() - 1);
                    }
                    javaCmd = new SoftCommand(this, cmd, 4, offset + i);
                    commandList.addElement(javaCmd);
                } else {
                    javaCmd = new SoftCommand(this, cmd, offset + i);
                    commandList.insertElementAt(javaCmd, i);
                }
                javaCmd.setAttached(true);
                commandMap.put(new StringBuffer().append("").append(cmd.getId()).toString(), javaCmd);
            }
            return;
        }
    }

    CommandCanvas(MainScreen2 screen) {
        super(false);
        graphicsDirty = false;
        owner = screen;
        commandList = new Vector();
        commandMap = new Hashtable();
    }

    public final int getHeight() {
        // A non-zero fixed height overrides what the platform reports.
        if (MainScreen2.fixedHeight != 0) {
            return MainScreen2.fixedHeight;
        }
        return super.getHeight();
    }

    public final Graphics getGraphics() {

        // A new Graphics is taken when marked dirty or when its clip no longer matches the canvas
        // size.
        boolean isSizeChanged = cachedGraphics == null
                || cachedGraphics.getClipWidth() != getWidth()
                || cachedGraphics.getClipHeight() != getHeight();

        if (graphicsDirty || isSizeChanged) {
            graphicsDirty = false;
            cachedGraphics = super.getGraphics();
        }
        return cachedGraphics;
    }

    public final void setTitle(String text) {
        super.setTitle(text);
    }

    protected final void keyPressed(int key) {
        MainScreen2.handleKeyPressed(this.owner, key);
    }

    protected final void keyReleased(int keyCode) {
        MainScreen2.handleKeyReleased(this.owner, keyCode);
    }

    protected final void pointerDragged(int x, int y) {
        // Every pointer coordinate is shifted by 5 px on both axes before it reaches the owner.
        int px = x + 5;
        int py = y + 5;
        MainScreen2.trackDrag(px, py);
        MainScreen2.handlePointerDragged(this.owner, px, py);
    }

    protected final void pointerPressed(int x, int y) {
        int px = x + 5;
        int py = y + 5;
        MainScreen2.setPointerDown(true);
        Session.getInstance().setTouchActive(true);
        MainScreen2.handlePointerPressed(this.owner, px, py);
    }

    protected final void pointerReleased(int x, int y) {
        int px = x + 5;
        int py = y + 5;
        MainScreen2.setPointerDown(false);
        if (MainScreen2.isDragTracking()) {
            MainScreen2.setReleasePoint(px, py);
        }
        MainScreen2.handlePointerReleased(this.owner, px, py);
    }

    protected final void sizeChanged(int width, int height) {
        // Reported size never falls below the fixed width and height.
        MainScreen2.handleSizeChanged(this.owner, Math.max(width, MainScreen2.fixedWidth), Math.max(height, MainScreen2.fixedHeight));
    }

    public final boolean isShown() {
        return super.isShown();
    }

    /**
     * Held keys and the drag release point are reset so nothing carries over while hidden.
     */
    protected final void hideNotify() {
        MainScreen2.clearKeys();
        MainScreen2.setReleasePoint(-1, -1);
        MainScreen2.handleHide(this.owner);
    }

    protected final void showNotify() {
        if (this.owner.pendingScreen != null) {
            this.owner.pendingScreen = null;
        }
        setFullScreenMode(true);
        this.owner.setShown(true);
        // The rest of the show handling runs later on the UI thread through callSerially.
        Display.getDisplay(MainScreen2.getMidlet(this.owner)).callSerially(new ShowNotifyTask(this));
    }

    public final void commandAction(Command cmd, Displayable target) {

        if (cmd instanceof SoftCommand) {
            Container itemObj = ((SoftCommand) cmd).item;
            // Commands are posted to the session so the item's action runs outside the platform
            // callback.
            Session.getInstance().post(new CommandActionTask(this, itemObj));
        }
    }

    private boolean running;

    /**
     * Waits in 50 ms steps on the shared lock while running is false; nothing shown here sets it
     * to true.
     */
    public final void run() {
        while (!running) {
            synchronized (MainScreen2.getLock()) {
                try {
                    MainScreen2.getLock().wait(50L);
                } catch (InterruptedException err) {
                    err.printStackTrace();
                }
            }
        }
    }

    private Vector commandList;
    private Hashtable commandMap;
    private Graphics cachedGraphics;
    boolean graphicsDirty;

}
