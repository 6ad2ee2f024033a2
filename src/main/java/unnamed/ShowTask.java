/*
 * Runnable that shows the given action button when run; the screen argument is not kept.
 */
package unnamed;

final class ShowTask
    implements Runnable
{
    private final ActionButton target;
    ShowTask(GroupChatScreen gs, ActionButton actionbutton)
    {
        super();
        target = actionbutton;
    }

    public final void run()
    {
        target.show();
    }

}
