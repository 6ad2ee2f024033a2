/*
 * Step callback that, on every progress event, opens the web link whose URL comes from the owner's
 * target; completion does nothing.
 */
package unnamed;

final class FormListener implements StepListener
{
    private final PopupItemListener4 owner;

    FormListener(PopupItemListener4 owner)
    {
        this.owner = owner;
    }

    public final void onProgress(int index)
    {
        AppController.getInstance().openWebLink(PopupItemListener4.getTarget(this.owner).getUrl());
    }

    public final void onComplete(int index)
    {
    }
}
