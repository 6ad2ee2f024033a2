package unnamed;

/**
 * Reply 254 (a room entered): the text it carries, the room's description under data, which the
 * room list (ResultDispatcher) hands to the room's chat; empty when the reply has none.
 */
public final class ErrorInfo extends ResponseParser {

    private String text = "";

    public final String getText() {
        return this.text;
    }

    protected final void parseBody(JsonObject response) {
        JsonObject data = response.optObject("data");
        if (data != null && data.has("description")) {
            this.text = data.getString("description");
        }
    }
}
