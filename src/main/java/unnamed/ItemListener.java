/*
 * Callback notified with a Response when an item is added or removed.
 */
package unnamed;

public interface ItemListener {
    void onItemAdded(Response response);

    void onItemRemoved(Response response);
}
