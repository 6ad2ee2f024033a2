package unnamed;

final class SendMessageCallback implements MenuListener {
   private final ContactInfo request;
   private final FriendPickerScreen context;

   SendMessageCallback(FriendPickerScreen context, ContactInfo contact) {
      this.context = context;
      this.request = contact;
   }

   public final void onStateChanged(int newState) {
      // The state value is ignored. With no contact, nothing is shown or sent.
      if(this.request != null) {
         ProgressLogger.showProgress(StringResources.getString(203), StringResources.getString(201));
         ApiRequest request;
         // List mode 1111 targets the hide-feed list; every other mode targets the blacklist.
         if(this.context.listMode == 1111) {
            request = HideFeedRequest.createAdd(this.request.getUserId(), this.context);
         } else {
            request = BlacklistRequest.createAdd(this.request.getUserId(), this.context);
         }

         // The screen keeps the id of the latest request it sent.
         this.context.requestId = AppConfig2.nextRequestId();
         request.setRequestId(this.context.requestId);
         RequestQueue.getInstance().enqueue(request);
      }
   }

   public final void onProgress(int nextIndex) {
   }
}
