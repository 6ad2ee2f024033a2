/*
 * Application-wide stack of ConfigStore entries kept in one static Vector: push adds on top, pop
 * and peek read the top, and size, get and removeAt reach any entry, index 0 being the oldest.
 */
package unnamed;

import java.util.Vector;

public final class PendingQueue
{
    private static Vector items = new Vector();

    public static ConfigStore pop()
    {
        ConfigStore screenConfig;
        // On an empty stack pop returns null rather than throwing; peek does the same.
        if((items.size() > 0))
        {
            screenConfig = (ConfigStore)items.lastElement();
            items.removeElementAt(items.size() - 1);
        }
        else
        {
            screenConfig = null;
        }
        return screenConfig;
    }

    public static ConfigStore peek()
    {
        ConfigStore screenConfig;
        if((items.size() > 0))
        {
            screenConfig = (ConfigStore)items.lastElement();
        }
        else
        {
            screenConfig = null;
        }
        return screenConfig;
    }

    public static void push(ConfigStore config)
    {
        items.addElement(config);
    }

    public static void clear()
    {
        items.removeAllElements();
    }

    public static int size()
    {
        return items.size();
    }

    /**
     * Unlike pop, get and removeAt throw when the index is out of range.
     */
    public static ConfigStore get(int index)
    {
        return (ConfigStore)items.elementAt(index);
    }

    public static void removeAt(int index)
    {
        items.removeElementAt(index);
    }
}
