package unnamed;

/**
 * Lifecycle callbacks for one transfer, each given the controllable transfer.
 */
public interface TransferCallback
{
    void onStart(final Controllable p0);
    
    void onSuccess(final Controllable p0);
    
    void onFailure(final Controllable p0);
}
