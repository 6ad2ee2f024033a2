/*
 * Runnable that, when run, refreshes the search field's task, reached through the keyboard
 * handler's owner, if that task exists.
 */
package unnamed;

final class ReconnectTask implements Runnable
{
    private final KeyboardVisibilityHandler owner;

    ReconnectTask(KeyboardVisibilityHandler outer)
    {
        this.owner = outer;
    }

    public final void run()
    {
        if (ChatSearchField.getTask(KeyboardVisibilityHandler.getOwner(owner)) != null)
        {
            ChatSearchField.getTask(KeyboardVisibilityHandler.getOwner(owner)).refresh();
        }
    }
}
