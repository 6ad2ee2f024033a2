package unnamed;

/**
 * Callback for one FileChunkLoader request, holding the chunk index, start time and its own retry
 * count. Both outcomes first remove the request from the loader's pending table. Nothing more
 * happens once the loader is stopped or cancelled. Otherwise workers resume, and the result
 * decides whether to advance the loader's attempt count, requeue this chunk at the front,
 * complete, or abort with a code.
 */
final class RequestCallback implements Callback {
   private int index;
   private long startTime;
   private int attempts;
   private final FileChunkLoader owner;

   public RequestCallback(FileChunkLoader owner, int index, long startTime) {
      this.owner = owner;
      this.attempts = 0;
      this.index = index;
      this.startTime = startTime;
   }

   public final int getIndex() {
      return this.index;
   }

   public final long getStartTime() {
      return this.startTime;
   }

   public final int getAttempts() {
      return this.attempts;
   }

   public final void incrementAttempts() {
      ++this.attempts;
   }

   public final void onSuccess(PacketReader packet) {
      FileChunkLoader.getPending(this.owner).remove(packet.getRequestId());
      if(!FileChunkLoader.isStopped(this.owner) && !FileChunkLoader.isCancelled(this.owner)) {
         FileChunkLoader.resumeWorkers();
         MediaResult result;
         // A null payload on success ends handling with no further effect.
         if((result = (MediaResult)packet.getPayload()) != null) {
            // For a "new" result: if the loader is already complete it aborts with -109. Otherwise
            // the loader's attempt count advances, and once it reaches the chunk count it aborts
            // with -105. markComplete(true) runs in both cases.
            if(result.isNew()) {
               if(FileChunkLoader.isComplete(this.owner)) {
                  this.owner.abort(-109);
               } else {
                  FileChunkLoader.nextAttempt(this.owner);
                  if(FileChunkLoader.getAttempts(this.owner) >= FileChunkLoader.getChunks(this.owner).size()) {
                     this.owner.abort(-105);
                  }
               }

               FileChunkLoader.markComplete(this.owner, true);
               return;
            }

            // A result that is not finished advances the count and returns while it stays below
            // the chunk count. For example, with 3 chunks the third such result makes the count 3
            // and falls through to abort -105.
            if(!result.isFinish()) {
               FileChunkLoader.nextAttempt(this.owner);
               if(FileChunkLoader.getAttempts(this.owner) < FileChunkLoader.getChunks(this.owner).size()) {
                  return;
               }
            } else {
               if(!result.isFinish()) {
                  return;
               }

               // A finished result with a non-empty org completes through abortWithMessage and
               // releases the file id. An empty org fails with -105.
               if(result.getOrg().length() > 0) {
                  this.owner.abortWithMessage(result.getOrg(), result.getThumb());
                  Cache.getInstance().releaseId(FileChunkLoader.getRecordId(this.owner));
                  return;
               }
            }

            // Also reached by a finished result whose org is empty.
            this.owner.abort(-105);
         }
      }

   }

   public final void onError(PacketReader packet) {
      FileChunkLoader.getPending(this.owner).remove(packet.getRequestId());
      if(!FileChunkLoader.isStopped(this.owner) && !FileChunkLoader.isCancelled(this.owner)) {
         FileChunkLoader.resumeWorkers();
         MediaResult result = (MediaResult)packet.getPayload();
         // For error -350, the first occurrence sets attempts straight to 2 and requeues the chunk
         // at the front, allowing a single retry; a repeat aborts with -112.
         if(packet.getErrorCode() == -350) {
            if(this.attempts < 2) {
               this.attempts = 2;
               FileChunkLoader.getQueue(this.owner).insertElementAt(this.index, 0);
               FileChunkLoader.startWorkerFor(this.owner);
               return;
            }

            this.owner.abort(-112);
         } else {
            if(result == null) {
               this.owner.abort(-105);
               return;
            }

            // Error code 1 advances the loader's attempt count the same way a result that is not
            // finished does.
            if(packet.getErrorCode() == 1) {
               FileChunkLoader.nextAttempt(this.owner);
               if(FileChunkLoader.getAttempts(this.owner) >= FileChunkLoader.getChunks(this.owner).size()) {
                  this.owner.abort(-105);
               }
            } else if(this.attempts < 2) {
               ++this.attempts;
               FileChunkLoader.getQueue(this.owner).insertElementAt(this.index, 0);
               FileChunkLoader.startWorkerFor(this.owner);
            } else {
               this.owner.abort(-110);
            }

         }
      }
   }
}
