/*
 * Runnable that stores a payload and, when run, passes it to c_3 on whatever AppContext.a returns
 * for the stored context.
 */
package unnamed;

final class DispatchTask implements Runnable {

    private final Object payload;
    private final AppContext context;

    DispatchTask(AppContext context, Object payload) {
        this.context = context;
        this.payload = payload;
    }

    public final void run() {
        AppContext.a(this.context).c_3(this.payload);
    }
}
