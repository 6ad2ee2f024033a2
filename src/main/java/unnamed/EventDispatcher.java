/*
 * Sends each event or code to every registered listener in registration order, then forgets all
 * listeners, so each registration serves a single dispatch.
 */
package unnamed;

import java.util.Vector;

public final class EventDispatcher implements Listener {
    /**
     * Null until the first addListener call, and null again after every dispatch.
     */
    private Vector listeners = null;

    /**
     * A NullPointerException thrown inside the loop ends it silently; listeners after that point
     * miss this event.
     */
    public final void dispatchEvent(String iconKey, IconImage iconLabel, int eventType) {
        try {
            if (this.listeners != null) {
                for (int i = 0; i < this.listeners.size(); i++) {
                    ((Listener)this.listeners.elementAt(i)).dispatchEvent(iconKey, iconLabel, eventType);
                }
            }
        } catch (NullPointerException e) {
        }
        this.listeners = null;
    }

    public final void dispatchCode(String code, int eventType) {
        try {
            if (this.listeners != null) {
                for (int i = 0; i < this.listeners.size(); i++) {
                    ((Listener)this.listeners.elementAt(i)).dispatchCode(code, eventType);
                }
            }
        } catch (NullPointerException e) {
        }
        this.listeners = null;
    }

    /**
     * Duplicates are skipped through contains, which compares with equals.
     */
    public final void addListener(Listener listener) {
        if (this.listeners == null) {
            this.listeners = new Vector();
            this.listeners.addElement(listener);
        }
        else if (!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }
}
