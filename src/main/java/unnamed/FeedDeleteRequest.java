package unnamed;

import java.util.Hashtable;

final public class FeedDeleteRequest extends ApiRequest
{
	private long ownerId;
	private long feedId; 
   public FeedDeleteRequest(long ownerId, long feedId, RequestListener listener)
   {
      this.baseUrl = "http://api.messenger.example/api/feed?";
      this.ownerId = ownerId;
      this.feedId = feedId;
      this.listener = listener;
   }
   protected final void onSuccess(JsonObject json) 
   {
   } 
   protected final String buildPath()
   {
      Hashtable params = new Hashtable();
      params.put("method", "Feed.delete");
      params.put("session_key", RetryManager.getInstance().getMessage());
      params.put("ownerId", "" + this.ownerId);
      params.put("feedId", "" + this.feedId);
      return buildQuery(params);
   } 
   protected final boolean validateResponse(JsonObject json)
   {
      int errorCode;
      if ((errorCode = json.getInt("error_code")) != 0)
      {
         this.status = errorCode;
         handleErrorCode(errorCode);
         notifyFailed();
         return false;
      }
      return true;
   }
}
