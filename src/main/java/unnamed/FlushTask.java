/*
 * Runnable that, when run, calls f_3 on whatever AppContext.a returns for the stored context.
 */
package unnamed;

final class FlushTask implements Runnable {

    private final Object payload;
    private final AppContext context;

    FlushTask(AppContext context, Object payload) {
        this.context = context;
        this.payload = payload;
    }

    public final void run() {
        AppContext.a(this.context).f_3();
    }
}
