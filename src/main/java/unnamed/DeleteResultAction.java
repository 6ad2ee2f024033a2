/*
 * Menu listener that holds a response and acts on failure only. It reads that response as a
 * SettingResponse, applies that friend id's setting on the owner screen, and clears the screen's
 * busy flag.
 */
package unnamed;

final class DeleteResultAction implements MenuListener {
   private final Response item;
   private final FriendListScreen2 owner;

   DeleteResultAction(FriendListScreen2 owner, Response item) {
      this.owner = owner;
      this.item = item;
   }

   public final void onSuccess(int command) {
   }

   public final void onFailure(int command) {
      SettingResponse setting = (SettingResponse)this.item;
      this.owner.applySetting(setting.getFriendId());
      this.owner.busy = false;
   }
}
