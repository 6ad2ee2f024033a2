package unnamed;

final class RefreshTask2 implements Runnable
{
    private final EditorHost owner;

    /**
     * Repaints the screen when run, once it is on the screen.
     */
    RefreshTask2(final EditorHost baseScreen)
    {
        this.owner = baseScreen;
    }

    @Override
    public final void run()
    {
        this.owner.repaint();
    }
}
