package unnamed;

final class LoadThread extends Thread {
   private final ListEntry owner;

   LoadThread(ListEntry owner) {
      this.owner = owner;
   }

   /**
    * Loads the entry on its own thread: opens the file, builds a player, fills in the duration
    * only when it is unknown (negative), then plays.
    */
   public final void run() {
      try {
         ListEntry.setFile(this.owner, LocalFile.openFile(this.owner.path));
         ListEntry.setPlayer(this.owner, SoundPlayer.open(ListEntry.getFile(this.owner)));
         ListEntry.getPlayer(this.owner).open(this.owner.path);
         if(ListEntry.getDuration(this.owner) < 0L) {
            ListEntry.setDuration(this.owner, ListEntry.getPlayer(this.owner).getDuration());
         }

         ListEntry.getPlayer(this.owner).setBufferSize(500);
         if(!this.owner.isReady()) {
            this.owner.fail(-31);
         }

         ListEntry.getPlayer(this.owner).play();
      } catch (Exception e) {
         if(ListEntry.getListener(this.owner) != null) {
            ListEntry.getListener(this.owner).handleError(this.owner);
         }

      }
   }
}
