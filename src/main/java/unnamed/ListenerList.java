/*
 * Fans one selection or change event out to the registered ItemCallback2 listeners, then forgets
 * them all, so a listener hears at most one event per registration. addListener creates the list
 * lazily and skips a listener already present by equals. A NullPointerException from a listener
 * quietly ends that dispatch, and the list is still cleared afterwards.
 */
package unnamed;

import java.util.Vector;

public final class ListenerList implements ItemCallback2 {
    private Vector listeners;

    public ListenerList() {
        this.listeners = null;
    }

    public final void onItemSelected(final String s,
                                     final Image2 image,
                                     final int n) {
        try {
            if (this.listeners != null) {
                for (int i = 0; i < this.listeners.size(); ++i) {
                    final ItemCallback2 listener;
                    (listener = (ItemCallback2)
                           this.listeners.elementAt(
                                           i))
                        .onItemSelected(s, image, n);
                }
            }
        } catch (NullPointerException ex) {
        }
        // Cleared even when there were no listeners or a listener threw, so listeners must
        // register again for the next event.
        this.listeners = null;
    }

    public final void onItemChanged(final String s,
                                    final int n) {
        try {
            if (this.listeners != null) {
                for (int i = 0; i < this.listeners.size(); ++i) {
                    final ItemCallback2 listener;
                    (listener = (ItemCallback2)
                           this.listeners.elementAt(
                                           i))
                        .onItemChanged(s, n);
                }
            }
        } catch (NullPointerException ex) {
        }
        this.listeners = null;
    }

    public final void addListener(final ItemCallback2 listener) {
        if (this.listeners == null) {
            this.listeners = new Vector();
            this.listeners.addElement(listener);
        } else if (!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }
}
