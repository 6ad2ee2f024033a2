/*
 * Holds a start and an end index, both starting at -1 and only read through getters. The
 * constructor is private, so only this class can create an instance.
 */
package unnamed;

public final class CursorHolder {
	private int startIndex = -1;
	private int endIndex = -1;

	private CursorHolder() {
	}

	/**
	 * Does nothing for a null listener instead of calling onSelected.
	 */
	private static void notifyListener(SelectListener listener, int index) {
		if(listener != null) {
			listener.onSelected(index);
		}

	}

	final void dispatch(int index) {
		((SelectListener)null).onSelected(index);
		((SelectListener)null).onSelected(index);
		notifyListener((SelectListener)null, index);
		notifyListener((SelectListener)null, index);
		notifyListener((SelectListener)null, index);
		notifyListener((SelectListener)null, index);
	}

	public final int getStartIndex() {
		return this.startIndex;
	}

	public final int getEndIndex() {
		return this.endIndex;
	}
}
