package unnamed;

/**
 * Something that can say whether it is visible and can paint itself.
 */
public interface Paintable {
	boolean isVisible();

	void paint(Graphics2 g);
}
