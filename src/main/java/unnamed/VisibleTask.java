package unnamed;

/**
 * Button that makes itself visible when started; the screen argument is not used.
 */
final class VisibleTask extends ActionButton2 {

  VisibleTask(FriendScreen2 screen, String name) {
    super(name);
  }

  protected final void onStart() {
    setVisible(true);
  }
}
