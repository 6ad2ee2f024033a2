/*
 * Canvas that keeps an ordered list of item widgets built from navigation entries. Each widget is
 * also indexed in itemsByKey by the text of its entry id, and key, pointer, size and visibility
 * events go to the owning input handler. replaceAll rebuilds the list and may reuse the last two
 * old widgets. prepend and replaceAt edit the list one widget at a time, and setHighlighted shows
 * or hides a widget by id. Commands are resolved through the commands table and run as tasks
 * posted to the engine.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameScreen extends GameCanvas implements Runnable, CommandListener
{
    /**
     * The run loop keeps waiting while this is false.
     */
    private boolean running;
    private Vector items;
    /**
     * Keyed by "" plus the entry id. Every method that adds or replaces a widget updates this map
     * too.
     */
    private Hashtable itemsByKey;
    /**
     * Maps each Command to the navigation entry that commandAction runs for it.
     */
    Hashtable commands;
    private Graphics cachedGraphics;
    private final InputHandler owner;

    public final void replaceAll(Vector newEntries)
    {
        // Reusing the trailing widgets is only tried when the old list held at least two.
        boolean mergeDedup = items.size() > 1;

        // With more than one new entry, the last two old widgets are kept as reuse candidates and
        // the rest are removed from the front. For example, 5 old widgets leave 2. Otherwise every
        // old widget is removed.
        int effectiveCount;
        if (newEntries == null || newEntries.size() <= 1)
        {
            effectiveCount = items.size();
        }
        else
        {
            effectiveCount = items.size() - 2;
        }
        int toRemove = effectiveCount;

        // The map is rebuilt below from the new entries, and reused widgets are included.
        itemsByKey.clear();

        if (items != null)
        {
            for (int i = 0; i < toRemove; i++)
            {
                ((ItemEntry) items.elementAt(0)).setVisible(false);
                items.removeElementAt(0);
            }
        }

        setCommandListener(this);

        if (newEntries == null || newEntries.isEmpty())
        {
            return;
        }

        int maxSlots = 20;
        // Slots count up so that the final entry gets 20. For example, 3 entries give a base of 18
        // and slots 18, 19 and 20.
        int slot = maxSlots - newEntries.size() + 1;

        for (int i = 0; i < newEntries.size(); i++)
        {
            NavigationEntry entry = (NavigationEntry) newEntries.elementAt(i);
            ItemEntry itemEntry;

            // The next-to-last entry becomes kind 2. It reuses the kept widget at size-2 when
            // canReuse accepts it. Otherwise that widget is hidden and removed, and a new one is
            // inserted at position i.
            if (i == newEntries.size() - 2)
            {
                if (mergeDedup && items.size() > 1)
                {
                    ItemEntry existing = (ItemEntry) items.elementAt(items.size() - 2);
                    if (existing.canReuse(entry))
                    {
                        existing.updateEntry(entry);
                        existing.setVisible(true);
                        itemsByKey.put(new StringBuffer().append("").append(entry.getId()).toString(), existing);
                        continue;
                    }
                    else
                    {
                        existing.setVisible(false);
                        items.removeElementAt(items.size() - 2);
                    }
                }
                itemEntry = new ItemEntry(this, entry, 2, slot + i);
                items.insertElementAt(itemEntry, i);
            }
            else if (i == newEntries.size() - 1)
            {
                if (mergeDedup && items.size() > 0)
                {
                    ItemEntry existing = (ItemEntry) items.elementAt(items.size() - 1);
                    if (existing.canReuse(entry))
                    {
                        existing.updateEntry(entry);
                        existing.setVisible(true);
                        itemsByKey.put(new StringBuffer().append("").append(entry.getId()).toString(), existing);
                        continue;
                    }
                    else
                    {
                        existing.setVisible(false);
                        items.removeElementAt(items.size() - 1);
                    }
                }
                if (entry.getExtra() != null)
                {
                    itemEntry = new ItemEntry(this, entry, 4, slot + i, entry.getExtra());
                }
                else
                {
                    itemEntry = new ItemEntry(this, entry, 4, slot + i);
                }
                items.addElement(itemEntry);
            }
            else
            {
                // Earlier entries get the default kind and are inserted in order ahead of the kept
                // widgets.
                itemEntry = new ItemEntry(this, entry, slot + i);
                items.insertElementAt(itemEntry, i);
            }

            itemEntry.setVisible(true);
            itemsByKey.put(new StringBuffer().append("").append(entry.getId()).toString(), itemEntry);
        }
    }

    public final void prepend(NavigationEntry entry, int type)
    {
        int slotOffset = 20;
        // The slot is 20 minus the current count; for example, with 3 widgets the new front widget
        // gets slot 17.
        int index = slotOffset - items.size();
        ItemEntry newItem = new ItemEntry(this, entry, type, index);
        items.insertElementAt(newItem, 0);
        newItem.setVisible(true);
        itemsByKey.put(new StringBuffer().append("").append(entry.getId()).toString(), newItem);
    }

    public final void replaceAt(int index, NavigationEntry newEntry)
    {
        // Index -1 means the last widget. On an empty list that is still -1, so the entry is
        // prepended as kind 4.
        if (index == -1)
        {
            index = items.size() - 1;
        }

        if (index < 0)
        {
            prepend(newEntry, 4);
            return;
        }

        ItemEntry old = (ItemEntry) items.elementAt(index);
        int type = old.kind;
        // The replacement keeps the old widget's kind and slot. It is shown before the old one is
        // hidden, and the key map moves from the old id to the new.
        ItemEntry widget = new ItemEntry(this, newEntry, type, old.slot);
        items.removeElementAt(index);
        items.insertElementAt(widget, index);
        widget.setVisible(true);
        itemsByKey.remove(new StringBuffer().append("").append(old.entry.getId()).toString());
        itemsByKey.put(new StringBuffer().append("").append(newEntry.getId()).toString(), widget);
        old.setVisible(false);
    }

    public final void setHighlighted(NavigationEntry entry, boolean visible)
    {
        ItemEntry widget = (ItemEntry) itemsByKey.get(new StringBuffer().append("").append(entry.getId()).toString());
        // Ids without a widget are ignored.
        if (widget != null)
        {
            widget.setVisible(visible);
        }
    }

    /**
     * Waits on the shared InputHandler lock in 50 ms steps until running becomes true. An
     * interrupt is printed, and the loop goes on.
     */
    public final void run()
    {
        while (!running)
        {
            synchronized (InputHandler.getLock())
            {
                try
                {
                    InputHandler.getLock().wait(50);
                }
                catch (InterruptedException ie)
                {
                    ie.printStackTrace();
                }
            }
        }
    }

    public final void commandAction(Command cmd, Displayable disp)
    {
        NavigationEntry entry = (NavigationEntry) commands.get(cmd);
        // Commands missing from the table are ignored. Mapped ones run later as a task posted to
        // the engine, not inside this callback.
        if (entry != null)
        {
            CommandRunnable task = new CommandRunnable(this, entry);
            Engine.getInstance().post(task);
        }
    }

    GameScreen(InputHandler owner)
    {
        // Passing false means key events still reach keyPressed and keyReleased.
        super(false);
        this.owner = owner;
        this.items = new Vector();
        this.itemsByKey = new Hashtable();
        this.commands = new Hashtable();
    }

    public final Graphics getGraphics()
    {
        // One Graphics is reused. It is fetched again whenever the cached clip size no longer
        // equals the canvas size, for example after a resize.
        if (cachedGraphics == null
                || cachedGraphics.getClipWidth() != getWidth()
                || cachedGraphics.getClipHeight() != getHeight())
        {
            cachedGraphics = super.getGraphics();
        }
        return cachedGraphics;
    }

    public final void setTitle(String title)
    {
        super.setTitle(title);
    }

    protected final void keyPressed(int keyCode)
    {
        InputHandler.handleKeyPressed(owner, keyCode);
    }

    protected final void keyReleased(int keyCode)
    {
        InputHandler.handleKeyReleased(owner, keyCode);
    }

    protected final void pointerDragged(int x, int y)
    {
        InputHandler.updatePointer(x, y);
        InputHandler.handlePointerDragged(owner, x, y);
    }

    protected final void pointerPressed(int x, int y)
    {
        // Pointer state is marked down and reset, and touch mode is switched on, before the owner
        // handles the press.
        InputHandler.setPointerDown(true);
        InputHandler.resetPointer();
        Engine.getInstance().setTouchActive(true);
        InputHandler.handlePointerPressed(owner, x, y);
    }

    protected final void pointerReleased(int x, int y)
    {
        InputHandler.setPointerDown(false);
        // The release position is recorded only while the pointer counts as held.
        if (InputHandler.isPointerHeld())
        {
            InputHandler.setPointerPosition(x, y);
        }
        InputHandler.handlePointerReleased(owner, x, y);
    }

    protected final void sizeChanged(int w, int h)
    {
        InputHandler.handleSizeChanged(owner, w, h);
    }

    public final boolean isShown()
    {
        return super.isShown();
    }

    protected final void hideNotify()
    {
        // Pressed keys are cleared and the pointer is parked at -1,-1, so no input stays active
        // while the canvas is hidden.
        InputHandler.clearKeys();
        InputHandler.setPointerPosition(-1, -1);
        InputHandler.onHide(owner);
    }

    protected final void showNotify()
    {
        // Any focused view is dropped before the owner reacts to the canvas being shown.
        if (owner.focusedView != null)
        {
            owner.focusedView = null;
        }
        InputHandler.onShow(owner);
    }

    /**
     * Maps 2 to 1, keeps 4, and maps any other value to 2.
     */
    static int mapType(GameScreen outer, int input)
    {
        switch (input)
        {
            case 2:
                return 1;
            case 4:
                return 4;
            default:
                return 2;
        }
    }
}
