/*
 * Ends the owning MIDlet through notifyDestroyed when its step completes; progress reports are
 * ignored.
 */
package App;

import unnamed.StepListener;

final class QuitListener
    implements StepListener
{
    private final Zalo owner;
    QuitListener(Zalo zalo)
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
