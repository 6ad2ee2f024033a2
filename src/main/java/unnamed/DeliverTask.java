/*
 * Wraps an event so that, when run, it goes to whatever handler Engine.getHandler returns for the
 * stored engine at that moment.
 */
package unnamed;

final class DeliverTask implements Runnable {

    private final Object payload;
    private final Engine dispatcher;

    DeliverTask(Engine engine, Object event) {
        dispatcher = engine;
        payload = event;
    }

    @Override
    public final void run() {
        Engine.getHandler(dispatcher)
                .handle(payload);
    }
}
