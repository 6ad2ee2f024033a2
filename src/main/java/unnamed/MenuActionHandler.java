package unnamed;

final class MenuActionHandler implements ActionCallback {
    private final PasswordSetupScreen screen;

    MenuActionHandler(PasswordSetupScreen screen) {
      this.screen = screen;
    }

    public final void onRelease(int key) {
    }

    /**
     * Forced logout is checked first, so it restarts even when import mode is set; the key is
     * ignored.
     */
    public final void onActivate(int key) {
      if (PasswordSetupScreen.isForceStateLogout(screen)) {
        AppActions.restart();
      } else if (screen.importMode) {
        SessionManager.getInstance().openImport(new Bundle());
      } else {
        // The pending flag is cleared before going back.
        AppSessionStore.notifyPending = false;
        SessionManager.getInstance().dispatchBack();
      }
    }
  }
