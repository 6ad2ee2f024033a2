/*
 * Adapts KeyUtil to Runnable: each run call invokes runWorker on the instance given at
 * construction.
 */
package unnamed;

final class WorkerRunner implements Runnable {

    private final KeyUtil keyUtil;

    WorkerRunner(final KeyUtil keyUtil) {
        this.keyUtil = keyUtil;
    }

    public final void run() {
        this.keyUtil.runWorker();
    }
}
