package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Fetches the greeting templates of GreetingsScreen's two tabs (op 2 asks for both lists). The
 * program names no address of its own for them, so the request goes to the address of the invite
 * text (/api/friend/inviteMessage) with the op, and the reply is read in an assumed form:
 * data.list for the first tab and data.list2 for the second, each entry {id, type, text, desc}.
 */
public final class GreetingsRequest extends ApiRequest {
    private int op;
    private Vector greetings = new Vector();
    private Vector altGreetings = new Vector();

    public GreetingsRequest(RequestListener listener) {
        this.baseUrl = "https://api.chat.example/api/friend/inviteMessage?";
        this.listener = listener;
    }

    public final void setOp(int op) {
        this.op = op;
    }

    public final Vector getGreetings() {
        return this.greetings;
    }

    public final Vector getAltGreetings() {
        return this.altGreetings;
    }

    public final int getRetryCount() {
        return getRetriesLeft();
    }

    protected final void onSuccess(JsonObject root) {
        JsonObject data = root.getObject("data");
        this.greetings = readList(data.optArray("list"));
        this.altGreetings = readList(data.optArray("list2"));
    }

    private static Vector readList(JsonArray list) {
        Vector items = new Vector();
        for (int i = 0; list != null && i < list.size(); i++) {
            JsonObject entry = list.getObject(i);
            items.addElement(new LabelItem(entry.getInt("id"), entry.getInt("type"), entry.getString("text"),
                    entry.has("desc") ? entry.getString("desc") : ""));
        }
        return items;
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("op", String.valueOf(this.op));
        params.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }
}
