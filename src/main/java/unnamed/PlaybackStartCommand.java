package unnamed;

/**
 * Menu command that restarts the recorder, with the clock reset to now and both flags cleared.
 */
public final class PlaybackStartCommand extends Container
{
    private final Recorder recorder;
    
    PlaybackStartCommand(final Recorder recorder, final String s, final int n) {
        super(s, n);
        this.recorder = recorder;
    }
    
    @Override
    public final void onCommand(final CommandEvent commandEvent) {
        commandEvent.consume();
        // Only command id 1 acts. The event is consumed for every id.
        switch (this.getId()) {
            case 1: {
                this.recorder.startTime = System.currentTimeMillis();
                this.recorder.active = false;
                this.recorder.paused = false;
                this.recorder.reset();
                break;
            }
        }
    }
}
