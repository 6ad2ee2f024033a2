/*
 * When a step advances, queues a delete for the chosen contact's user id, on either the
 * hidden-feed list or the blacklist. The choice follows the screen's list type.
 */
package unnamed;

final class SendMessageCallback implements StepListener {
   private final ChatThread request;
   private final FriendPickerScreen context;

   SendMessageCallback(FriendPickerScreen context, ChatThread contact) {
      this.context = context;
      this.request = contact;
   }

   public final void onProgress(int newState) {
      // With no contact, nothing is shown or sent.
      if(this.request != null) {
         AppController.showDialog(StringResources.getString(203), StringResources.getString(201));
         ApiRequest request;
         // A list type of 1111 selects the hidden-feed request; any other value selects the
         // blacklist request.
         if(this.context.listType == 1111) {
            request = HideFeedRequest.createDelete(this.request.getUserId(), this.context);
         } else {
            request = BlacklistRequest.createDelete(this.request.getUserId(), this.context);
         }

         // The new id is stored on the screen as well as on the request before the request is
         // queued.
         this.context.requestId = AppData.nextId();
         request.setRequestId(this.context.requestId);
         RequestQueue.getInstance().enqueue(request);
      }
   }

   public final void onComplete(int nextIndex) {
   }
}
