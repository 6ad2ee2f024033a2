package unnamed;

/**
 * Callbacks for a Layout2 request: loaded, failed or cancelled.
 */
public interface RequestListener {

    void onLoaded(Layout2 layout);

   void onError(Layout2 layout);

   void onCancel(Layout2 layout);
}
