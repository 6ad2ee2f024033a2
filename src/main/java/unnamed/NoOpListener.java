package unnamed;

/**
 * Ignores both outcomes; the listener argument is not kept.
 */
final class NoOpListener implements MenuListener {
   NoOpListener(DownloadResultListener listener) {
   }

   public final void onSuccess(int command) {
   }

   public final void onFailure(int command) {
   }
}
