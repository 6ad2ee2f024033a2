/*
 * Background thread that prepares and starts playback of a chat message's audio file. It records
 * the AMR length, gets the audio player, formats a duration label and loads the file. It uses the
 * player's duration if the length was negative, then sets the volume, gives incoming messages
 * state -31 and plays. Any exception goes to the observer's onFailed.
 */
package unnamed;

final class LoadDataThread extends Thread {
    private final ChatMessage owner;

    LoadDataThread(ChatMessage message) {
        owner = message;
    }

    // Loads the audio file, prepares the player and starts playback.
    public final void run() {
        try {
            ChatMessage.setBytesDoneOf(owner, Permissions.getAmrLength(owner.url));
            ChatMessage.setFileHandlerOf(owner, AudioPlayer.getInstance(ChatMessage.getUploadListenerOf(owner)));
            ChatMessage.setStartTimeOf(owner, 0L);
            ChatMessage.setDurationOf(owner, TimeUtils.formatDuration(ChatMessage.getBytesDoneOf(owner) / 1000000L, false));
            ChatMessage.getFileHandlerOf(owner).loadMedia(owner.url);
            if (ChatMessage.getBytesDoneOf(owner) < 0L) {
                ChatMessage.setBytesDoneOf(owner, ChatMessage.getFileHandlerOf(owner).getMediaDuration());
            }
            ChatMessage.getFileHandlerOf(owner).setVolume(500);
            if (!owner.isOutgoing()) {
                owner.setState(-31);
            }
            ChatMessage.getFileHandlerOf(owner).play();
        } catch (Exception e) {
            if (ChatMessage.getObserverOf(owner) != null) {
                ChatMessage.getObserverOf(owner).onFailed(owner);
            }
        }
    }
}
