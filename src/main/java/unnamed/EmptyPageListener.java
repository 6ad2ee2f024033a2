/*
 * A StepListener whose constructor ignores the HomeScreen and whose onProgress and onComplete do
 * nothing.
 */
package unnamed;

final class EmptyPageListener implements StepListener {

    EmptyPageListener(HomeScreen homeScreen) {
    }

    public final void onProgress(int mode) {

    }

    public final void onComplete(int mode) {

    }
}
