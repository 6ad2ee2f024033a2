/*
 * Holds a min and max pair that the private constructor sets to -1 and that callers can only read,
 * plus helpers that pass an int to a SelectListener.
 */
package unnamed;

public final class IntRange {
    private int min;
    private int max;

    private IntRange() {
        this.min = -1;
        this.max = -1;
    }

    /**
     * Calls onSelected only when a listener is given; a null listener is ignored.
     */
    private static void notifyListener(SelectListener listener, int v) {
        if (listener != null) {
            listener.onSelected(v);
        }
    }

    // no listener is ever set here, so the direct calls throw a NullPointerException
    final void fire(int v) {
        ((SelectListener) null).onSelected(v);
        ((SelectListener) null).onSelected(v);
        notifyListener(null, v);
        notifyListener(null, v);
        notifyListener(null, v);
        notifyListener(null, v);
    }

    public final int getMin() {
        return this.min;
    }

    public final int getMax() {
        return this.max;
    }
}
