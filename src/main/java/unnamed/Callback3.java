/*
 * Listener of a BaseRequest (a request to one of the phone's localmsg services): onAdded when the
 * request succeeded, onUpdated when it failed (BaseRequest.isFinished() tells a failure that the
 * service answered from one where the service was never reached), onRemoved when it was cancelled.
 */
package unnamed;

public interface Callback3 {
    void onAdded(BaseRequest request);

    void onUpdated(BaseRequest request);

    void onRemoved(BaseRequest request);
}
