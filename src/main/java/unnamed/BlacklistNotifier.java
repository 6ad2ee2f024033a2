/*
 * Handles a pushed response body. In silent mode it only reads the "data" field as an integer and
 * discards the result. Otherwise it reads the sender's id, name, avatar and text from the "data"
 * object and builds launch parameters from them with a fixed time label.
 */
package unnamed;

public final class BlacklistNotifier extends ResponseParser {
    private boolean silent = false;

    public final void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    protected final void parseBody(JsonObject json) {
        // When silent, any failure to read "data" as an integer is swallowed, so a body whose
        // "data" is an object does not throw.
        if (this.silent) {
            try {
                json.getInt("data");
            } catch (Exception ex) {
                // Ignore
            }
        } else {
            JsonObject data = json.getJsonObject("data");
            long userId = data.has("oid") ? data.getLong("oid") : 0L;
            String displayName = "";
            if (userId != 0L) {
                displayName = FriendRegistry.getInstance().getContactName(userId);
            }
            // An empty local contact name falls back to the "fdn" field. This includes the case
            // where no "oid" was sent, because userId then stays 0 and the lookup is skipped.
            if (displayName.equals("")) {
                displayName = data.has("fdn") ? data.getString("fdn") : "";
            }
            String avatar = data.has("avt") ? data.getString("avt") : "";
            String message = data.has("con") ? data.getString("con") : "";
            LaunchParams params = new LaunchParams(displayName, avatar, "1 gi\u00E2y tr\u01B0\u1EDBc", message);
        }
    }
}
