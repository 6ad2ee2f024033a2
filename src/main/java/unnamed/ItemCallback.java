package unnamed;

/**
 * Listener of a popup menu (ChatOptionsScreen): onItemChanged with the chosen item's index,
 * onItemSelected when the menu is closed without a choice.
 */
public interface ItemCallback {
    void onItemSelected(ChatOptionsScreen menu);

    void onItemChanged(ChatOptionsScreen menu, int index);
}
