package unnamed;

/**
 * Refreshes the list of a screen.
 */
final class RefreshTask4 implements Runnable {

	private final ImageScaleScreen target;

	/**
	 * Creates new instance.
	 */
	RefreshTask4(ImageScaleScreen target) {
		this.target = target;
	}

    /**
     * A Runnable, so this can be scheduled. It marks the list dirty, then refreshes it.
     */
    public final void run() {
        target.getContentPane().invalidate();
        target.getContentPane().refresh();
    }
}
