package unnamed;

/**
 * Refreshes the list of a screen.
 */
final class RefreshTask4 implements Runnable {

	private final ListScreen target;

	/**
	 * Creates new instance.
	 */
	RefreshTask4(ListScreen target) {
		this.target = target;
	}

    /**
     * A Runnable, so this can be scheduled. It marks the list dirty, then refreshes it.
     */
    public final void run() {
        ListScreen.getPageView(target).setDirty(true);
        ListScreen.getPageView(target).refresh();
    }
}
