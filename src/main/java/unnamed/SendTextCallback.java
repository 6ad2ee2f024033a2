/*
 * When a step advances, queues an add of the entered text to either the hidden-feed list or the
 * blacklist, following the screen's list type.
 */
package unnamed;

final class SendTextCallback implements StepListener {
   private final StringBuffer text;
   private final FriendPickerScreen context;

   SendTextCallback(FriendPickerScreen context, StringBuffer text) {
      this.context = context;
      this.text = text;
   }

   public final void onProgress(int newState) {
      AppController.showDialog(StringResources.getString(203), StringResources.getString(201));
      ApiRequest request;
      if(this.context.listType == 1111) {
         // The buffer is read when onProgress runs, so any edits made to it after construction are
         // included.
         request = HideFeedRequest.createAdd(this.text.toString(), this.context);
      } else {
         request = BlacklistRequest.createAdd(this.text.toString(), this.context);
      }

      // The request id is stored on the screen and set on the request before queuing, as in the
      // delete callback.
      this.context.requestId = AppData.nextId();
      request.setRequestId(this.context.requestId);
      RequestQueue.getInstance().enqueue(request);
   }

   public final void onComplete(int nextIndex) {
   }
}
