package unnamed;

/**
 * Step listener with no-op callbacks; the HomeScreen argument is ignored.
 */
final class EmptyPageListener implements StepListener {

    EmptyPageListener(HomeScreen homeScreen) {
    }

    public final void c_(int mode) {

    }

    public final void d_(int mode) {

    }
}
