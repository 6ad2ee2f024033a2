/*
 * When the step it is attached to completes, tells the owning MIDlet it is destroyed; progress
 * reports are ignored.
 */
package App;

import unnamed.StepListener;

final class ExitListener
    implements StepListener
{
    private final Zalo owner;
    ExitListener(Zalo zalo)
    {
        super();
        owner = zalo;
    }

    public final void onProgress(int id)
    {
    }

    public final void onComplete(int id)
    {
        owner.notifyDestroyed();
    }

}
