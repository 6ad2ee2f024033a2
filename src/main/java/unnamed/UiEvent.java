/*
 * Wraps the object an action came from. getData and getSource return it, while getItem and
 * getCommand return it only when it is a MenuEntry. getView prefers the explicit source component,
 * then the data if it is a Component, else null. The category arguments are not stored, and
 * consume only sets a flag that isConsumed reports.
 */
package unnamed;

public final class UiEvent
{
    public UiEvent(Object obj)
    {
        data = obj;
    }

    public UiEvent(Object obj, int category)
    {
        data = obj;
    }

    public UiEvent(Object obj, int category1, int category2)
    {
        data = obj;
    }

    public UiEvent(MenuEntry entry, Component source, int category1, int category2)
    {
        data = entry;
        view = source;
    }

    public final Object getData()
    {
        return data;
    }

    public final MenuEntry getItem()
    {
        if(this.data instanceof MenuEntry)
            return (MenuEntry)data;
        return null;
    }

    public final Object getSource()
    {
        return data;
    }

    public final MenuEntry getCommand()
    {
        return getItem();
    }

    public final Component getView()
    {
        if(view != null)
            return (Component)view;
        if(data instanceof Component)
            return (Component)data;
        return null;
    }

    public final void consume()
    {
        consumed = true;
    }

    public final boolean isConsumed()
    {
        return consumed;
    }

    private Object data;
    private Object view;
    private boolean consumed;
}
