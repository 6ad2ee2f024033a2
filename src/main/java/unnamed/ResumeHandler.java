package unnamed;

final class ResumeHandler implements ActionCallback {
    ResumeHandler(PasswordSetupScreen screen) {
    }

    public final void onRelease(int key) {
    }

    /**
     * Always restarts on activation, whatever the key; the screen argument is never kept.
     */
    public final void onActivate(int key) {
      AppActions.restart();
    }
  }
