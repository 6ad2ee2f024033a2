package unnamed;

/**
 * Cell renderer of a ListView: gives the component that paints one entry, and the component
 * painted behind the focused entry (null for none).
 */
public interface Clickable {
    Component getItemView(ListView list, Object value, int index, boolean selected, boolean focused);

    Component getFocusedItem();
}
