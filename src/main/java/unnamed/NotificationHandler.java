/*
 * Shows an incoming notification unless disable(true) was called. It takes a title from the group
 * name for "oid", falling back to "fdn", then passes it, the "avt" avatar, the "con" content and a
 * fixed time label to a new RequestOpener. When disabled, parseBody returns without building
 * anything.
 */
package unnamed;

public final class NotificationHandler extends ResponseParser {

  private boolean disabled = false;

  public final void disable(boolean flag) {
    this.disabled = flag;
  }

  protected final void parseBody(JsonObject obj) {
    if (this.disabled) {
      try {
        obj.getInt("data");
        return;
      }
      catch (Exception e) {
        return;
      }
    }

    JsonObject data = obj.getJsonObject("data");

    long ownerId;
    if (data.has("oid")) {
      ownerId = data.getLong("oid");
    }
    else ownerId = 0L;

    String name = "";
    // An oid of 0 skips the group lookup; an empty lookup result falls back to "fdn".
    if (ownerId != 0L) {
      name = GroupManager.getInstance().getGroupName(ownerId);
    }

    if (name.equals("")) {
      name = "";
      if (data.has("fdn")) {
        name = data.getString("fdn");
      }
    }

    String avatar = "";
    if (data.has("avt")) {
      avatar = data.getString("avt");
    }

    String content = "";
    if (data.has("con")) {
      content = data.getString("con");
    }

    // The RequestOpener instance is not kept; only its construction happens here.
    new RequestOpener(name, avatar, "1 gi\u00e2y tr\u01b0\u1edbc", content);
  }

}
