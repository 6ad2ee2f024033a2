/*
 * Background thread that prepares playback for a MediaScreen: it builds the local file from the
 * screen's path, obtains a SoundPlayer, opens and plays that path and marks the screen's state as
 * -100. Any exception ends the sequence silently and leaves the state unchanged.
 */
package unnamed;

/**
 * Background loader that prepares local media source and initializes the sound player.
 */
final class LoaderThread extends Thread {
    private final MediaScreen owner;

    LoaderThread(MediaScreen screen) {
        owner = screen;
    }

    @Override
    public final void run() {
        try {
            MediaScreen.setLocalFile(owner, LocalFile.fromPath(owner.path));
            MediaScreen.setSoundPlayer(owner, SoundPlayer.getInstance(MediaScreen.getAudioSource(owner)));

            MediaScreen.getPlayer(owner).open(owner.path);

            // A negative length means none is known yet, so the player's duration fills it.
            if (MediaScreen.getLength(owner) < 0) {
                MediaScreen.setLength(owner, MediaScreen.getPlayer(owner).getDuration());
            }

            MediaScreen.getPlayer(owner).setTimeout(500);
            MediaScreen.getPlayer(owner).play();

            // State -100 is set only after play returns; StatusIconPainter shows the play icon for
            // it.
            owner.state = -100;
        } catch (Exception ignored) {
        }
    }
}
