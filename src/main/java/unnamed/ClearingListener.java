package unnamed;

/**
 * Step listener that releases the owner's downloader once it completes.
 */
final class ClearingListener implements StepListener {
    
    private final ImageBrowserScreen owner;
    
    ClearingListener(ImageBrowserScreen parent) {
        owner = parent;
    }
    
    public final void onProgress(int stepNum){
        // nothing happens here
    }
    
    /**
     * The success value is ignored. The downloader is cancelled on any completion, and the field
     * always ends up null.
     */
    public final void onComplete(int success){
        // release the downloader
        if (owner.downloader != null)
            owner.downloader.cancel();
        owner.downloader = null;
    }
}
