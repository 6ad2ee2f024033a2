/*
 * Builds a typed payload from a notify JSON object. parseNotify reads the "item" object for types
 * 10, 13 and 14 and stores the result, which getPayload returns. Types 1, 2, 3, 11 and 12 leave
 * the payload null, and any other type throws an exception that is rethrown unchecked.
 */
package unnamed;

public final class Notification2 {

	private int type;

	private Object payload;

	public Notification2(int type) {
		this.type = type;
		this.payload = null;
	}

	public final int getType() {
		return this.type;
	}

	public final Object getPayload() {
		return this.payload;
	}

	public final void parseNotify(JsonObject json) {
		try {
			JsonObject item;
			switch(this.type) {
			case 1:
			case 2:
				return;
			case 3:
				return;
			case 10:
				// Missing keys default to "" or 0. The avatar URL is stored even when the contact
				// is then rejected, and the payload is set only when there is a name and a nonzero
				// uid.
				if((item = json.getObject("item")).has("origin")) {
					item.remove("origin");
				}
				String phone = item.has("phone")?item.getString("phone"):"";
				long userId = item.has("uid")?item.getLong("uid"):0L;
				String displayName = item.has("dpn")?item.getString("dpn"):"";
				String avatar = item.has("avt")?item.getString("avt"):"";
				PhoneNumber contact;
				(contact = new PhoneNumber()).parse(phone);
				contact.setUserId(userId);
				contact.setName(displayName);
				contact.setSelected(true);
				if(!avatar.equals("")) {
					AppData.setAvatarUrl(contact.getUserId(), avatar);
				}
				if(!displayName.equals("") && contact.getUserId() != 0L) {
					this.payload = contact;
				}
				return;
			case 11:
				return;
			case 12:
				return;
			case 13:
				item = json.getObject("item");
				TimestampedMessage message;
				(message = new TimestampedMessage()).setUserId(item.has("uid")?item.getLong("uid"):0L);
				message.setTime(item.has("time")?item.getLong("time"):0L);
				String sender = item.has("dpn")?item.getString("dpn").trim():"";
				message.setSender(sender);
				message.setText(item.has("msg")?item.getString("msg").trim():"");
				if(!sender.equals("") && message.getUserId() != 0L) {
					this.payload = message;
				}
				return;
			case 14:
				item = json.getObject("item");
				long notifiedId;
				// A missing uid or a uid of 0 leaves the payload null; otherwise the payload is
				// the uid boxed as a Long.
				if((notifiedId = item.has("uid")?item.getLong("uid"):0L) != 0L) {
					this.payload = new Long(notifiedId);
				}
				return;
			default:
				throw new Exception("Invalid Notify Type");
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
