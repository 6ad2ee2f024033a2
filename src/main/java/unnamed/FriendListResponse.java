/*
 * Parses a JSON reply into a Vector of list items, chosen by type. Type 1 reads "data" as a flat
 * array of friends, one Form each. Type 4 reads category names into an ordered table, then adds a
 * favHead header per category followed by its friends. Type 2 only sets the success flag. A bad
 * entry or category is caught and skipped, so parsing goes on with the next one.
 */
package unnamed;

import java.util.Vector;

public final class FriendListResponse extends ResponseParser {
	private Vector items;
	/**
	 * Category key to display name, used only for type 4; keyAt walks it in insertion order.
	 */
	private OrderedTable categories;
	private boolean success;
	private int type;

	/**
	 * type 1: friend list, type 4: friend list grouped by category
	 */
	public FriendListResponse(int type) {
		this.type = type;
		// Any other type leaves items null, so getItems returns null for type 2.
		if (this.type == 1) {
			this.items = new Vector();
		} else if (this.type == 4) {
			this.items = new Vector();
			this.categories = new OrderedTable();
		}
	}

	public final Vector getItems() {
		return this.items;
	}

	public final boolean isSuccess() {
		return this.success;
	}

	protected final void parseBody(JsonObject json) {
		if (this.type == 1) {
			this.parseFriends(json.getJsonArray("data"));
		} else {
			JsonObject data;
			JsonArray list;
			JsonObject entry;
			favHead head;
			int i;
			if (this.type == 4) {
				// Type 4 expects data.type as an array of {type, name} and data.data as an object
				// keyed by those category keys.
				list = (data = json.getJsonObject("data")).getJsonArray("type");
				FriendListResponse response = this;

				for (int index = 0; index < list.length(); ++index) {
					try {
						entry = list.getJsonObject(index);
						String key = entry.has("type")
								? entry.getString("type")
								: String.valueOf(index);
						String name = entry.has("name")
								? entry.getString("name")
								: "";
						response.categories.put(key, name);
					} catch (Exception e) {
					}
				}

				JsonObject groups = data.getJsonObject("data");
				response = this;

				for (i = 0; i < response.categories.size(); ++i) {
					try {
						String key = (String) response.categories.keyAt(i);
						String name = (String) response.categories.get(key);
						entry = groups.getJsonObject(key);
						int total = 0;
						if (entry.has("total")) {
							total = entry.getInt("total");
						}

						list = entry.getJsonArray("list");
						(head = new favHead(name + " (" + total + ")",
								Integer.parseInt(key))).setValues(total,
										list.length());
						response.items.addElement(head);
						// a failure here leaves the category header already added
						response.parseFriends(list);
					} catch (Exception e) {
					}
				}
			} else if (this.type == 2) {
				// A missing "data" counts as failure.
				this.success = json.has("data")
						? json.getBoolean("data")
						: false;
			}
		}

	}

	private void parseFriends(JsonArray list) {
		for (int i = 0; i < list.length(); ++i) {
			try {
				JsonObject entry;
				long uid = (entry = list.getJsonObject(i))
						.has("uid") ? entry.getLong("uid") : -1L;
				int ttf = 0;
				if (entry.has("ttf")) {
					ttf = entry.getInt("ttf");
				}

				String avatar = entry.has("avt")
						? entry.getString("avt")
						: "";
				String stt = entry.has("stt")
						? entry.getString("stt")
						: "";
				// The literal text "null" counts as an empty status.
				String statusText = stt == null
						|| stt.equals("null")
								? ""
								: stt;
				String displayName = entry.has("dpn") ? entry
						.getString("dpn") : "";
				boolean isFan = false;
				if (entry.has("is_fan")) {
					isFan = entry.getBoolean("is_fan");
				}

				Form friend = new Form(uid, displayName);
				// The avatar URL is stored apart from the Form, keyed by uid.
				AppData.setAvatarUrl(uid, avatar);
				this.items.addElement(friend);
			} catch (Exception e) {
			}
		}

	}
}
