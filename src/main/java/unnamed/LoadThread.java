package unnamed;

/**
 * Plays a voice message (status -205) on its own thread through the shared SoundPlayer, and
 * listens to that player: while it plays (state 6) the message's downloadProgress is -100, which
 * saveToGallery and the cell read as "listening", else -101; the position becomes the message's
 * mm:ss text. When the playback is over (player closed, state 0, or failed, state 5) the message
 * counts as done for the queue that started it (its extraInfo, EntryQueue). Every event redraws
 * the message.
 */
final class LoadThread extends Thread implements SelectionListener2 {
   private final Message owner;

   LoadThread(Message owner) {
      this.owner = owner;
   }

   /**
    * Builds the player on the downloaded file (localPath), fills in the duration only when it is
    * unknown (negative), marks an incoming message as listened (-31), then plays.
    */
   public final void run() {
      try {
         this.owner.fileHandle = SoundPlayer.getInstance(this);
         this.owner.fileHandle.open(this.owner.localPath);
         if(this.owner.fileSize < 0L) {
            this.owner.fileSize = this.owner.fileHandle.getDuration();
         }

         this.owner.fileHandle.resetInterval(500);
         if(!this.owner.isOutgoing()) {
            this.owner.setAction(-31);
         }

         this.owner.fileHandle.play();
      } catch (Exception e) {
         if(this.owner.getExtraInfo() != null) {
            this.owner.getExtraInfo().onEntryLoaded(this.owner);
         }

      }
   }

   public final void onCountChanged(int state) {
      this.owner.downloadProgress = state == 6 ? -100 : -101;
      this.redraw();
      if ((state == 0 || state == 5) && this.owner.getExtraInfo() != null) {
         this.owner.getExtraInfo().onEntryLoaded(this.owner);
      }
   }

   public final void onTextChanged(String error) {
   }

   /** The position comes in microseconds. */
   public final void onUserSelected(long position) {
      this.owner.durationText = TimeUtils.formatMinutesSeconds(position / 1000000L, false);
      this.redraw();
   }

   private void redraw() {
      if (this.owner.listener != null) {
         this.owner.listener.onProgress(3, this.owner.getId(), 0);
         this.owner.listener.onFinish();
      }
   }
}
