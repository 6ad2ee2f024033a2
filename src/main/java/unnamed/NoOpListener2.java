/*
 * Menu listener whose start and confirm callbacks both do nothing.
 */
package unnamed;

final class NoOpListener2 implements MenuListener {
    public final void onStart(int option) {
    }

    public final void onConfirm(int option) {
    }
}
