package unnamed;

final class FormListener implements MenuListener
{
    private final PopupItemListener4 owner;

    FormListener(PopupItemListener4 owner)
    {
        this.owner = owner;
    }

    /**
     * Opens the owner's target item by its key and label. The index is ignored, and cancel does
     * nothing.
     */
    public final void onSubmit(int index)
    {
        DialogManager2.getInstance().openItem(PopupItemListener4.getTarget(this.owner).getKey(), PopupItemListener4.getTarget(this.owner).getLabel());
    }

    public final void onCancel(int index)
    {
    }
}
