/*
 * Deletes one photo of an album: the constructor fixes the endpoint and ids, buildPath turns them
 * and the current session key into the query, and onSuccess records a nonzero result code as the
 * status.
 */
package unnamed;

import java.util.Hashtable;

public final class DeletePhotoRequest extends ApiRequest {
	private long photoId;

	private long albumId;

	public DeletePhotoRequest(long photoId, long albumId, RequestListener listener)
	{
		this.baseUrl = "https://photo.service.example/api/photo/delete?";
		this.photoId = photoId;
		this.albumId = albumId;
		this.listener = listener;
	}

	protected final void onSuccess(JsonObject response) {
		JsonObject data;
		int code;
		// A code of 0 leaves status as it was.
		if ((code = (data = response.getJsonObject("data")).getInt("code")) != 0)
		{ status = code; }
	}

	protected final String buildPath() {
		Hashtable hashtable;
		(hashtable = new Hashtable()).put("photoId", "" + photoId);
		hashtable.put("albumId", "" + albumId);
		hashtable.put("session_key", RetryManager.getInstance().getMessage());
		return buildQuery(hashtable);
	}
}
