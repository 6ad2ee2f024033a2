/*
 * Runnable that, each time it runs, asks its MainTabScreen to refresh.
 */
package unnamed;

final class SessionListener
    implements Runnable
{

    private final MainTabScreen owner;

    SessionListener(MainTabScreen screen)
    {
        owner = screen;
    }

    public final void run()
    {
	owner.refresh();
    }
}
