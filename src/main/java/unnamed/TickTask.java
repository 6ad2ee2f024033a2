/*
 * Runnable that updates the recorder view with zero arguments unless the recorder's state is -4.
 */
package unnamed;

final class TickTask implements Runnable
{
    private final RecorderScreen canvas;

    TickTask(final RecorderScreen canvas)
    {
        this.canvas = canvas;
    }

    public final void run()
    {
        if (this.canvas.getState() != -4)
        {
            this.canvas.updateView(0, 0, 0, 0, false);
        }
    }
}
