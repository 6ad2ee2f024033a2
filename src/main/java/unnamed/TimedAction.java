/*
 * Restarts playback on a fixed segment: execute stops the shared player, then plays from startPos
 * to endPos; cancel does nothing.
 */
package unnamed;

final class TimedAction implements ProgressListener
{
  TimedAction(FeedDetailScreen owner, long start, long end)
  {
    this.startPos = start;
    this.endPos = end;
  }

  public final void execute(int value)
  {
    App.getPlayback().stop();
    App.getPlayback().play(this.startPos, this.endPos);
  }

  public final void cancel(int value)
  {
  }

  private final long startPos;
  private final long endPos;
}
