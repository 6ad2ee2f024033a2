/*
 * Collects each element of the response's data array, read as a string, into a vector in array
 * order.
 */
package unnamed;

import java.util.Vector;

public final class StringListRequest extends ResponseParser {

	private Vector items;
	
	public StringListRequest() {
		this.items = new Vector();
	}
	
	public final Vector getItems() {
		return this.items;
	}

	/**
	 * Items are only appended, so parsing a second response keeps the first one's items.
	 */
	protected final void parseBody(final JsonObject json) {
		final JsonArray data = json.getArray("data");
		for (int i = 0; i < data.length(); ++i) {
			final String item = data.getString(i);
			this.items.addElement(item);
		}
	}
}
