/*
 * Menu listener that dismisses the current dialog on confirm and ignores both start and its
 * constructor argument.
 */
package unnamed;

final class DismissListener2 implements MenuListener {
    DismissListener2(ResponseHandler menu) {}

    public final void onStart(int option) {
    }

    public final void onConfirm(int option) {
        DialogManager2.getInstance().dismiss();
    }
}
