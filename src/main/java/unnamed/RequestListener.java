package unnamed;

/**
 * Callbacks for an ApiRequest: loaded, failed or cancelled.
 */
public interface RequestListener {

    void onLoaded(ApiRequest layout);

   void onError(ApiRequest layout);

   void onCancel(ApiRequest layout);
}
