package unnamed;

import java.util.Hashtable;

/**
 * Invites one user into a group chat (AppController.sendGroupInvite). The reply carries only the
 * error code, which the listener gets through onLoaded or onCancel.
 */
public final class SendGroupInviteRequest extends ApiRequest {
    private final long groupId;
    private final long userId;

    public SendGroupInviteRequest(long groupId, long userId, RequestListener listener) {
        this.baseUrl = "https://api.chat.example/api/group/invite?";
        this.groupId = groupId;
        this.userId = userId;
        this.listener = listener;
    }

    protected final void onSuccess(JsonObject response) {
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("groupId", String.valueOf(this.groupId));
        params.put("userId", String.valueOf(this.userId));
        params.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }
}
