/*
 * Reads a JSON response body into either a count (type 30) or a list of Notification items (type
 * 40), depending on the type given at construction.
 */
package unnamed;

import java.util.Vector;

public final class RecordList extends ResponseParser {
	private int count;
	private Vector items;
	private byte type;

	public RecordList(byte type) {
		this.type = type;
		this.count = 0;
		this.items = new Vector();
	}

	public final int getCount() {
		return count;
	}

	public final Vector getItems() {
		return items;
	}

	// parses either the notification count or the notification list
	protected final void parseBody(JsonObject responseData) {
		if (type == 30) {
			this.count = responseData.getInt("data");
		} else if (type == 40) {
			JsonArray arrNotifications = responseData.getJsonArray("data");
			// Entries that fail to parse are skipped, so items may hold fewer elements than the
			// array.
			for (int i = 0; i < arrNotifications.length(); i++) {
				try {
					JsonObject jsonFile = arrNotifications.getJsonObject(i);
					Notification file = new Notification(jsonFile);
					items.addElement(file);
				} catch (Exception ex) {

				}
			}
		}
	}
}
