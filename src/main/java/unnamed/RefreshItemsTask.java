/*
 * Runnable that, when context.b_3() returns a screen, passes each of the c_8() entries of its
 * d_6() to f in index order. A null screen does nothing.
 */
package unnamed;

final class RefreshItemsTask implements Runnable {

    private final AppContext context;

    RefreshItemsTask(AppContext context) {
        this.context = context;
    }

    public final void run() {
        BaseScreen bs = this.context.b_3();
        if (bs != null) {
            for (int i = 0; i < bs.d_6().c_8(); i++) {
                bs.f(bs.d_6().a(i));
            }
        }
    }
}
