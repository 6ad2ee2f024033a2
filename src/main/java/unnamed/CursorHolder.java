package unnamed;

/**
 * The constructor is private, and both indexes stay -1.
 */
public final class CursorHolder {
	private int startIndex = -1;
	private int endIndex = -1;

	private CursorHolder() {
	}

	/**
	 * A null listener is silently skipped.
	 */
	private static void notifyListener(IndexListener listener, int index) {
		if(listener != null) {
			listener.onIndex(index);
		}

	}

	final void dispatch(int index) {
		((IndexListener)null).onIndex(index);
		((IndexListener)null).onIndex(index);
		notifyListener((IndexListener)null, index);
		notifyListener((IndexListener)null, index);
		notifyListener((IndexListener)null, index);
		notifyListener((IndexListener)null, index);
	}

	public final int getStartIndex() {
		return this.startIndex;
	}

	public final int getEndIndex() {
		return this.endIndex;
	}
}
