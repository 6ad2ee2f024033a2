/*
 * Callback interface that is handed a message once its entry has finished loading.
 */
package unnamed;

public interface EntryListener {
    void onEntryLoaded(Message message);
}
