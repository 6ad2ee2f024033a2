package unnamed;

/**
 * Listener of a popup menu (MainScreen here): onItemChanged with the chosen item's index,
 * onItemSelected when the menu is closed without a choice.
 */
public interface ItemCallback {
    void onItemSelected(MainScreen menu);

    void onItemChanged(MainScreen menu, int index);
}
