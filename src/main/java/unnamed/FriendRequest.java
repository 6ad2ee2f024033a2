/*
 * Sends one friend action for a ChatThread user. The action code, 10 to 16, picks the endpoint
 * name in the constructor. buildPath adds the user id and session key, and onSuccess turns the
 * response into a status.
 */
package unnamed;

import java.util.Hashtable;

public final class FriendRequest extends ApiRequest {

    private ChatThread user;
    private int action;
    private String message;

    public final int getAction() {
	return action;
    }

    public final long getUserId() {
	return user.getId();
    }

    public final ChatThread getUser() {
	return user;
    }

    public FriendRequest(int action, ChatThread user, RequestListener listener) {
	String name = "";
	// An action outside 10 to 16 leaves the name empty.
	switch (action) {
	case 10:
	    name = "add?";
	    break;
	case 11:
	    name = "remove?";
	    break;
	case 12:
	    name = "block?";
	    break;
	case 13:
	    name = "unblock?";
	    break;
	case 14:
	    name = "request?";
	    break;
	case 15:
	    name = "accept?";
	    break;
	case 16:
	    name = "reject?";
	    break;
	}
	this.baseUrl = "http://friends.messenger.example/api/friend/".concat(name);
	this.listener = listener;
	this.user = user;
	this.action = action;		
    }

    public final void setMessage(String message) {
	this.message = message;
    }

    protected final void onSuccess(JsonObject data) {
	JsonObject json = data.getObject("data");
	if (json.has("code")) {
	    status = json.getInt("code");
	    // A zero code becomes -603 and a missing code becomes -604, so after a parsed response
	    // status is never 0.
	    if (status == 0) {
		status = -603;	
	    }
	} else {
	    status = -604;	
	}
    }

    protected final String buildPath() {
	Hashtable parameters = new Hashtable();
	parameters.put("userId", String.valueOf(user.getId()));
	parameters.put("session_key", RetryManager.getInstance().getMessage());
	// Only a friend request carries a message
	if (action == 14) {
	    // For action 14, setMessage must be called with non-null text before this runs, because
	    // Hashtable rejects null values.
	    parameters.put("message", message);
	}
	return buildQuery(parameters);
    }

}
