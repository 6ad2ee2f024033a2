/*
 * On progress, restarts the app through AppLifecycle; completion does nothing.
 */
package unnamed;

final class DisconnectAction implements StepListener {

    DisconnectAction(AppController controller) {
    }

    public final void onProgress(int progress) {
        AppLifecycle.restartApp();
    }

    public final void onComplete(int result) {
    }
}
