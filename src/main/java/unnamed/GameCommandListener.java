/*
 * Runs the home screen command picked in its search field list, identified by the selected entry's
 * getSize() value. Most commands save a return point for the home screen on PendingQueue, release
 * the screen and hand control to an AppController screen. A few show a toast, open groups or start
 * an update request without leaving.
 */
package unnamed;

final class GameCommandListener implements ActionListener2 {
   private final HomeScreen owner;

   GameCommandListener(HomeScreen owner) {
      this.owner = owner;
   }

   public final void actionPerformed(UiEvent event) {
      // returnConfig records action 7 with the current tab, selected index and scroll offset; it
      // is built before the branches so every leaving command can push the same snapshot.
      ConfigStore returnConfig;
      (returnConfig = new ConfigStore()).setAction(7);
      returnConfig.setOrigin(HomeScreen.getTab(this.owner));
      returnConfig.setIndex(HomeScreen.getSearchField(this.owner).getSelectedIndex());
      returnConfig.setCount(HomeScreen.getSearchField(this.owner).getScrollOffset());
      int commandId;
      ConfigStore config;
      // Every branch that leaves the home screen pushes a config and sets requestId to -1
      // before releasing the screen. -119, -120 and -116 push nothing.
      if((commandId = ((ImageEntry)HomeScreen.getSearchField(this.owner).getSelectedItem()).getSize()) == -117) {
         PendingQueue.push(returnConfig);
         this.owner.requestId = -1;
         this.owner.release();
         AppController.getInstance().showChat(new ConfigStore());
      } else if(commandId == -126) {
         (config = new ConfigStore()).setAction(7);
         // This snapshot leaves out the scroll offset, and release runs before requestId is
         // cleared, the reverse of the other branches.
         config.setOrigin(HomeScreen.getTab(this.owner));
         config.setIndex(HomeScreen.getSearchField(this.owner).getSelectedIndex());
         PendingQueue.push(config);
         this.owner.release();
         this.owner.requestId = -1;
         ConfigStore target = new ConfigStore();
         AppController.getInstance().openNotifyScreen(target);
      } else if(commandId == -118) {
         PendingQueue.push(returnConfig);
         this.owner.requestId = -1;
         this.owner.release();
         AppController.getInstance().showLocations();
      } else if(commandId == -125) {
         PendingQueue.push(returnConfig);
         this.owner.requestId = -1;
         this.owner.release();
         AppController.getInstance().openSettings();
      } else if(commandId == -113) {
         PendingQueue.push(returnConfig);
         this.owner.requestId = -1;
         this.owner.release();
         (config = new ConfigStore()).setAction(14);
         config.setOrigin(130);
         AppController.getInstance().openSearchScreen(config);
      } else if(commandId == -119) {
         AppController.getAlertHandler().showToast(StringResources.get(141));
      } else if(commandId != -131) {
         // -131 does nothing at all; the remaining commands are checked only inside this branch.
         if(commandId == -116) {
            // Stays on the home screen: the request gets a fresh id, also stored in requestId so
            // its reply can be matched, and upload progress is shown while ResponseHandler5 waits
            // for the reply.
            UpdateInfoRequest request = new UpdateInfoRequest(new ResponseHandler5(this));
            this.owner.requestId = AppData.nextId();
            request.setRequestId(this.owner.requestId);
            RequestQueue.getInstance().enqueue(request);
            HomeScreen.showUploadProgress(this.owner, StringResources.get(48));
         } else if(commandId == -120) {
            // Opens groups without pushing a return point or releasing the home screen.
            AppController.getInstance().showGroups();
         } else if(commandId == -127) {
            PendingQueue.push(returnConfig);
            this.owner.requestId = -1;
            this.owner.release();
            (config = new ConfigStore()).setOrigin(156);
            AppController.getInstance().showHistory(config);
         } else if(commandId == -135) {
            PendingQueue.push(returnConfig);
            this.owner.requestId = -1;
            this.owner.release();
            AppController.getInstance().openWsScreen(new ConfigStore());
         }
      }
   }

   /**
    * Gives other classes in the package access to the owning screen.
    */
   static HomeScreen getOwner(GameCommandListener listener) {
      return listener.owner;
   }
}
