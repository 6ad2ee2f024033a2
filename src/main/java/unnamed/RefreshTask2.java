package unnamed;

final class RefreshTask2 implements Runnable
{
    private final BaseScreen owner;

    /**
     * Clears the screen's refreshing flag when run.
     */
    RefreshTask2(final BaseScreen baseScreen)
    {
        this.owner = baseScreen;
    }

    @Override
    public final void run()
    {
        BaseScreen.setRefreshing(this.owner, false);
    }
}
