package unnamed;

import java.util.Vector;

public final class ItemList implements ObjectList
{
	private Vector items;

	private Broadcaster addListeners = new Broadcaster();

	private Broadcaster changeListeners = new Broadcaster();

	private int selectedIndex = 0;

	public ItemList()
	{
		this.items = new Vector();
	}

	public ItemList(Vector items)
	{
		this.items = items;
	}

	public Object get(int index)
	{
		Object result = null;
		if (index < this.items.size() && index >= 0)
		{
			result = this.items.elementAt(index);
		}
		return result;
	}

	public int size()
	{
		return this.items.size();
	}

	public void setFocus(int index)
	{
	}

	public void scrollTo(int index)
	{
	}

	public void refresh()
	{
	}

	public void setChecked(int index, boolean checked)
	{
	}

	public boolean isChecked(int index)
	{
		return true;
	}

	public int getFocus()
	{
		return -1;
	}

	public int getLimit()
	{
		return this.selectedIndex;
	}

	public int getScroll()
	{
		return this.items.size();
	}

	public void addItem(Object item)
	{
		this.items.addElement(item);
		fireItemChanged(1, this.items.size());
	}

	// removes the item at index and moves the selection to the previous one
	public void select(int index)
	{
		if (index < this.items.size() && index >= 0)
		{
			this.items.removeElementAt(index);
			if (index != 0)
			{
				removeAt(index - 1);
			}
			fireItemChanged(0, index);
		}
	}

	// sets the selected index and notifies the observers
	public void removeAt(int i)
	{
		int selected = this.selectedIndex;
		this.selectedIndex = i;
		this.changeListeners.notifyIndex(selected, this.selectedIndex);
	}

	public void addListener(ResizeListener listener)
	{
		this.addListeners.addListener(listener);
	}

	public void removeListener(ResizeListener listener)
	{
		this.addListeners.removeListener(listener);
	}

	private void fireItemChanged(int index, int state)
	{
		this.addListeners.notifyRange(state, index);
	}

	public void addObserver(PositionListener observer)
	{
		this.changeListeners.addListener(observer);
	}

	public void removeObserver(PositionListener observer)
	{
		this.changeListeners.removeListener(observer);
	}
}
