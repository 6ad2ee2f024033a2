package unnamed;

final class GameCommandListener implements ActionListener2 {
   private final HomeScreen owner;

   GameCommandListener(HomeScreen owner) {
      this.owner = owner;
   }

   /**
    * The selected entry's getSize() value serves as the command id.
    */
   public final void actionPerformed(UiEvent event) {
      ConfigStore returnConfig;
      (returnConfig = new ConfigStore()).setAction(7);
      returnConfig.setOrigin(HomeScreen.getCurrentTab(this.owner));
      returnConfig.setSelectedIndex(HomeScreen.getList(this.owner).getSelectedIndex());
      returnConfig.setScrollOffset(HomeScreen.getList(this.owner).getScrollOffset());
      int commandId;
      ConfigStore config;
      // Every branch that leaves the home screen pushes a config and sets pendingRequestId to -1
      // before hiding. -119, -120 and -116 push nothing.
      if((commandId = ((ImageEntry)HomeScreen.getList(this.owner).getSelectedItem()).getSize()) == -117) {
         PendingQueue.push(returnConfig);
         this.owner.pendingRequestId = -1;
         this.owner.hide();
         AppController.getInstance().showChat(new ConfigStore());
      } else if(commandId == -126) {
         (config = new ConfigStore()).setAction(7);
         config.setOrigin(HomeScreen.getCurrentTab(this.owner));
         config.setSelectedIndex(HomeScreen.getList(this.owner).getSelectedIndex());
         PendingQueue.push(config);
         this.owner.hide();
         this.owner.pendingRequestId = -1;
         ConfigStore target = new ConfigStore();
         AppController.getInstance().showMessages(target);
      } else if(commandId == -118) {
         PendingQueue.push(returnConfig);
         this.owner.pendingRequestId = -1;
         this.owner.hide();
         AppController.getInstance().showLocations();
      } else if(commandId == -125) {
         PendingQueue.push(returnConfig);
         this.owner.pendingRequestId = -1;
         this.owner.hide();
         AppController.getInstance().showSettings();
      } else if(commandId == -113) {
         PendingQueue.push(returnConfig);
         this.owner.pendingRequestId = -1;
         this.owner.hide();
         (config = new ConfigStore()).setAction(14);
         config.setOrigin(130);
         AppController.getInstance().openForm(config);
      } else if(commandId == -119) {
         Resources.showMessage(StringResources.get(141));
      } else if(commandId != -131) {
         if(commandId == -116) {
            // -116 stays on screen. It tracks the new request id and shows progress.
            UpdateInfoRequest request = new UpdateInfoRequest(new ResponseHandler5(this));
            this.owner.pendingRequestId = AppData.nextId();
            request.setRequestId(this.owner.pendingRequestId);
            RequestQueue.getInstance().enqueue(request);
            HomeScreen.showProgress(this.owner, StringResources.get(48));
         } else if(commandId == -120) {
            AppController.getInstance().showGroups();
         } else if(commandId == -127) {
            PendingQueue.push(returnConfig);
            this.owner.pendingRequestId = -1;
            this.owner.hide();
            (config = new ConfigStore()).setOrigin(156);
            AppController.getInstance().showHistory(config);
         } else if(commandId == -135) {
            PendingQueue.push(returnConfig);
            this.owner.pendingRequestId = -1;
            this.owner.hide();
            AppController.getInstance().showInvoices(new ConfigStore());
         }
      }
   }

   static HomeScreen getOwner(GameCommandListener listener) {
      return listener.owner;
   }
}
