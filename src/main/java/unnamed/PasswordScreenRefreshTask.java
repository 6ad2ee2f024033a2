/*
 * Runnable that refreshes the given PasswordScreen each time it runs.
 */
package unnamed;

final class PasswordScreenRefreshTask implements Runnable
{
    private final PasswordScreen screen;
    
    PasswordScreenRefreshTask(final PasswordScreen screen) {
        super();
        this.screen = screen;
    }
    
    @Override
    public final void run() {
        this.screen.refresh();
    }
}
