/*
 * A step listener whose progress callback exits the app; completion is ignored.
 */
package unnamed;

final class ConnectAction implements StepListener {

    ConnectAction(AppController controller) {
    }

    public final void onProgress(int step) {
        AppLifecycle.exitApp();
    }

    public final void onComplete(int step) {
    }
}
