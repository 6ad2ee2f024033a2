package unnamed;

/**
 * Callback for one uploaded part; tracks that part's own retry count, separate from the
 * uploader-wide count read through ChunkUploader.getRetryCount.
 */
final class PartUploadListener implements ItemListener
{
    private int partNo;
    private long startTime;
    private int retryCount;
    private final ChunkUploader uploader;

    public PartUploadListener(ChunkUploader uploader, int partNo, long startTime) {
        this.uploader = uploader;
        this.retryCount = 0;
        this.partNo = partNo;
        this.startTime = startTime;
    }

    public final int getPartNo() {
        return this.partNo;
    }
    
    public final long getStartTime() {
        return this.startTime;
    }
    
    public final int getRetryCount() {
        return this.retryCount;
    }
    
    public final void incrementRetry() {
        ++this.retryCount;
    }
    
    @Override
    public final void onItemAdded(final Response response) {
        // Unregister the request first, so that even a cancelled or stopped upload drops its
        // listener entry.
        ChunkUploader.getListeners(uploader).remove(response.getSeqId());
        if (ChunkUploader.isCancelled(uploader) || ChunkUploader.isStopped(uploader)) {
            return;
        }
        // Wake waiting uploaders before any outcome is handled, so a freed request slot is reused
        // even if this part then fails.
        ChunkUploader.wakeUploaders();
        final FileInfoResponse data = (FileInfoResponse)response.getData();
        // Built strings here and below are never printed or stored; they have no effect.
        new StringBuffer().append(">Part ").append(partNo).append(" seq: ").append(response.getSeqId()).append(" on Complete: ").append(ChunkUploader.isPaused(uploader)).append(" - ").append(ChunkUploader.getUploadId(uploader)).toString();
        if (data != null) {
            new StringBuffer().append("===== Upload Complete: id: ").append(data.getFileId()).append(" - part: ").append(data.getPartId()).append(" - url: ").append(data.getOrg()).toString();
            // A new-file reply while already paused fails with -109; otherwise it counts as one
            // uploader-wide retry. Either way the uploader ends up paused.
            if (data.isNewFile()) {
                if (ChunkUploader.isPaused(uploader)) {
                    uploader.fail(-109);
                }
                else {
                    ChunkUploader.nextRetry(uploader);
                    // The uploader-wide retry limit equals the number of chunks; reaching it fails
                    // with -105.
                    if (ChunkUploader.getRetryCount(uploader) >= ChunkUploader.getChunks(uploader).size()) {
                        uploader.fail(-105);
                    }
                }
                ChunkUploader.markPaused(uploader, true);
            }
            else if (!data.isFinished()) {
                ChunkUploader.nextRetry(uploader);
                if (ChunkUploader.getRetryCount(uploader) >= ChunkUploader.getChunks(uploader).size()) {
                    uploader.fail(-105);
                }
            }
            else {
                // This branch is only reached when isFinished() is true, so this return never
                // runs.
                if (!data.isFinished()) {
                    return;
                }
                // A finished upload must return a non-empty getOrg() to complete; an empty one
                // fails with -105.
                if (data.getOrg().length() > 0) {
                    new StringBuffer().append("===== Upload Complete  3 - 1 - size: ").append(ChunkUploader.getChunks(uploader).size()).toString();
                    uploader.complete(data.getOrg(), data.getThumb());
                }
                else {
                    uploader.fail(-105);
                }
            }
        }
    }
    
    @Override
    public final void onItemRemoved(final Response response) {
        new StringBuffer().append("============= Request Error: ").append(response.getErrorCode()).append(" - seqId: ").append(response.getSeqId()).toString();
        ChunkUploader.getListeners(uploader).remove(response.getSeqId());
        if (ChunkUploader.isCancelled(uploader) || ChunkUploader.isStopped(uploader)) {
            return;
        }
        ChunkUploader.wakeUploaders();
        final FileInfoResponse data = (FileInfoResponse)response.getData();
        new StringBuffer().append("> Part ").append(this.partNo).append(" seq: ").append(response.getSeqId()).append(" on Error: ").append(response.getErrorCode()).toString();
        // Error -350 sets the part's retry count straight to 2, so a second -350 for the same part
        // fails with -112.
        if (response.getErrorCode() == -350) {
            // timeout: the part gets one last try, re-queued at the front
            if (this.retryCount >= 2) {
                new StringBuffer().append("> Part ").append(this.partNo).append(" timeout many time").toString();
                uploader.fail(-112);
            }
            else {
                new StringBuffer().append("============= Try again Exist: ").append(this.retryCount).toString();
                this.retryCount = 2;
                new StringBuffer().append("> Part ").append(this.partNo).append(" timeout ").append(this.retryCount).toString();
                // Re-queue at index 0 so the failed part is retried before untried parts.
                ChunkUploader.getPendingQueue(uploader).insertAt(this.partNo, 0);
                ChunkUploader.startWorker(uploader);
            }
        }
        else if (data == null) {
            uploader.fail(-105);
        }
        else if (response.getErrorCode() == 1) {
            ChunkUploader.nextRetry(uploader);
            if (ChunkUploader.getRetryCount(uploader) >= ChunkUploader.getChunks(uploader).size()) {
                uploader.fail(-105);
            }
        }
        else if (this.retryCount >= 2) {
            new StringBuffer().append("> Part ").append(this.partNo).append(" fail many time").toString();
            uploader.fail(-110);
        }
        else {
            new StringBuffer().append("============= Try again Exist: ").append(this.retryCount).toString();
            ++this.retryCount;
            new StringBuffer().append("> Part ").append(this.partNo).append(" fail ").append(this.retryCount).toString();
            ChunkUploader.getPendingQueue(uploader).insertAt(this.partNo, 0);
            ChunkUploader.startWorker(uploader);
        }
    }
}
