package unnamed;

/**
 * Told when an input item is opened for editing and when it is closed again.
 */
public interface ItemListener2 {
    void onOpen(Component item);

    void onClose(Component item);
}
