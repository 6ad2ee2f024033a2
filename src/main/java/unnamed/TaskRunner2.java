package unnamed;

import java.util.Vector;

/**
 * Runs either a request, which may wait for its screen, or an auxiliary task chosen by mode. Mode
 * 4 is a pooled worker fed by enqueue.
 */
final class TaskRunner2 implements Runnable{
    private static final Object LOCK = new Object();
    private static Vector pendingTasks = new Vector();
    private static int threadCount = 0;
    private static int maxThreads = 5;
    private static int idleCount = 0;

    private Runnable task;
    private boolean finished = false;
    private RuntimeException error;
    private int mode;
        
    private EditorHost request;
    private ViewListener callback;
    private boolean retry;

    /**
     * <p>1. For triggering request and wait for the result task</p> 
     */
    public TaskRunner2(EditorHost request, ViewListener callback, boolean retry) {
        this.request = request;
        this.callback = callback;
        this.retry = retry;
    } 

    /**
     * <p>2. For running an auxiliary task in the given mode.</p>
     */
    public TaskRunner2(Runnable task, int mode) {
        this.task = task;
        this.mode = mode;
    } 

    public final RuntimeException getError() {
        return error;
    } // end public final RuntimeException getError();

    public final boolean isFinished() {
        return finished;
    } // end public final boolean isFinished();

    /**
     * finished is set at the end of every path except two: a request dispatched without a
     * callback, and the mode 4 worker loop, which never returns.
     */
    public final void run() {
        if (this.request != null) { // #1, handles triggering requests
            // Returns before the final assignment, so isFinished() stays false for this path.
            if (callback == null) { // dispatch and return without marking finished
                AppContext.getInstance().dispatch(request, retry);
                return;
            } else { // using callback, must wait until form/screen is ready
                // First, always wait if callback:
                // Second, load view to its holder after form/screen is ready
                Task dialog = (Task)request; 
                    
                // The request must be a Task, or the cast above throws. The loop polls every 40
                // ms, and an interrupt is ignored, so it only exits once the task reports ready.
                while (!dialog.isReady()) {
                    try {
                        synchronized (AppContext.lock) {
                            AppContext.lock.wait(40);
                        } // end synchronized (AppContext.lock);
                    } catch (InterruptedException e) {}
                } // end while (!dialog.isReady());
                    
                request.getStyle().setView(callback);
            } // end if/else;
        } else { // #2, handles auxiliary tasks
            switch (mode) {
            case 0:
                task.run();
                finished = true;

                // Wakes up threads waiting on the shared lock:
                synchronized (AppContext.lock) {
                    AppContext.lock.notify();
                } // end synchronized (AppContext.lock); 
                break;
            case 1:
                // Keeps the task's exception for the caller:
                try {
                    task.run();
                } catch (RuntimeException error) {
                    this.error = error;
                } // end try/catch (RuntimeException error);
                break;
            case 2:
                // Always wait until the prerequisite runner, given as the task, has completed:
                while (!((TaskRunner2) task).isFinished()) {
                    synchronized (AppContext.lock) {
                        try {
                            AppContext.lock.wait(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } // end try/catch (InterruptedException e);
                    } // end synchronized (AppContext.lock);
                } // end while (!((TaskRunner2) task).isFinished());
                break;
            case 3:
               AppContext.getInstance().runPending();
                break;
            case 4:
                Runnable work = null;

                // Worker loop. It takes the oldest task first, under LOCK, and runs it outside the
                // lock so enqueue and other workers are not blocked. idleCount counts workers
                // parked in LOCK.wait().
                while(true){
                    synchronized(LOCK) {
                        if (pendingTasks.size() > 0) {
                            work = (Runnable)pendingTasks.elementAt(0);
                            pendingTasks.removeElementAt(0);
                        } else {
                            try {
                                idleCount++;
                                LOCK.wait();
                                idleCount--;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } // end try/catch (InterruptedException e);
                        }
                    } // synchronized(LOCK);

                    if (work != null) {
                        work.run();
                        work = null;
                    } // end if (work != null);
                } // end while(true);

            default:;
            } // end switch (mode);
        } // end if/else;

        finished = true;
    } // end public final void run();
    
    /**
     * A new worker starts only when none is idle and fewer than maxThreads (5) have been started.
     * Workers never leave their loop, so each started thread stays for good. The task is queued
     * after any start, and a single waiting worker is woken.
     */
    static void enqueue(Runnable runnable){
        if ((idleCount == 0) && (threadCount < maxThreads)) {
            threadCount++;

            // Thread names carry the running count, e.g. the first worker is "invokeAndBlock1".
            Thread thread = new Thread(new TaskRunner2(null, 4), 
                "invokeAndBlock" + threadCount);
            thread.start();
        } // end if ((idleCount == 0) && (threadCount < maxThreads));

        synchronized (LOCK) {
            pendingTasks.addElement(runnable);
            LOCK.notify();
        } // end synchronized (LOCK);
    }
}
