/*
 * When its step completes, reruns the owning MIDlet's module loading with the storage check
 * skipped; progress reports are ignored.
 */
package App;

import unnamed.StepListener;

final class RetryListener
    implements StepListener
{
    private final Zalo owner;
    RetryListener(Zalo zalo)
    {
        super();
        owner = zalo;
    }

    public final void onProgress(int id)
    {
    }

    public final void onComplete(int id)
    {
        owner.loadModules(false);
    }

}
