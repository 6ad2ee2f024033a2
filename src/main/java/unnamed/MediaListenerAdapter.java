/*
 * Relays playback events from a player to the listener stored in a MediaHandler, first updating
 * that handler's playing flag; each forward is skipped while the handler has no listener.
 */
package unnamed;

final class MediaListenerAdapter implements PlaybackListener {
    private final MediaHandler owner;

    MediaListenerAdapter(final MediaHandler owner) {
        this.owner = owner;
    }

    /**
     * Only status 6 marks the handler as playing; 4 and every other value clear the flag. The flag
     * is updated before the listener sees the status.
     */
    public final void onStateChanged(final int status) {
        if (status == 6) {
            MediaHandler.setPlaying(this.owner, true);
        }
        else if (status == 4) {
            MediaHandler.setPlaying(this.owner, false);
        }
        else {
            MediaHandler.setPlaying(this.owner, false);
        }
        if (MediaHandler.getListener(this.owner) != null) {
            MediaHandler.getListener(this.owner).onStateChanged(status);
        }
    }

    public final void onError(final String error) {
        new StringBuffer().append("+++++++++++++++++++++++ Media Error: ").append(error).toString();
        // An error always clears the playing flag before it is forwarded.
        MediaHandler.setPlaying(this.owner, false);
        if (MediaHandler.getListener(this.owner) != null) {
            MediaHandler.getListener(this.owner).onError(error);
        }
    }

    public final void onProgress(final long positionMs) {
        if (MediaHandler.getListener(this.owner) != null) {
            MediaHandler.getListener(this.owner).onProgress(positionMs);
        }
    }
}
