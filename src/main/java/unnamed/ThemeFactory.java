package unnamed;

/**
 * A cell renderer that builds a whole panel per entry (TimedTextField.createItem) and gives the
 * size of an entry's row (createRow). A TimedTextField lets the entries be dragged only when its
 * renderer is one of these.
 */
public interface ThemeFactory extends Clickable {
    Component getPanel(Object item);

    Size getStyle(TimedTextField list, Object panel, int index);
}
