/*
 * Download listener for one ChatMessage that turns download events into message state. Completion
 * stores the local path and sets state -17, and errors set state -16 or -12 depending on the code.
 * Progress keeps a whole percentage. Completion and error both reset progress, clear the message's
 * downloader, notify the message listener and call the download-finished callback.
 */
package unnamed;

final class DownloadListener3 implements DownloadListener2 {
    private final ChatMessage owner;

    DownloadListener3(ChatMessage message) {
        owner = message;
    }

    // Called when a media download finishes successfully.
    public final void onDownloadComplete(String url, int success, String localPath) {
        StringBuffer sb = new StringBuffer();
        sb.append("=================== Download Complete:  +");
        sb.append(url);
        sb.append("+");
        // The built string is thrown away; nothing is logged.
        sb.toString();
        owner.setUrl(localPath);
        owner.setState(-17);
        owner.progress = 0;
        ChatMessage.clearDownloaderOf(owner, null);
        if (owner.listener != null) {
            owner.listener.onItemChanged(3, owner.id, 0);
            owner.listener.finishUpdate();
        }
        if (ChatMessage.getCallbackOf(owner) != null) {
            ChatMessage.getCallbackOf(owner).onDownloadFinished(owner);
        }
    }

    // Updates the download progress metrics and notifies listeners.
    public final void onDownloadProgress(long current, long total) {
        // Uses current*100/total, so 512 of 2048 gives 25; a total of 0 throws
        // ArithmeticException. The value is stored, and the listener told, only when a listener
        // exists and the percent has changed.
        int percent = (int) ((current * 100L) / total);
        if (owner.listener != null && owner.progress != percent) {
            owner.progress = percent;
            owner.listener.onItemChanged(3, owner.id, 0);
        }
    }

    // Marks the chat message download as failed.
    public final void onDownloadError(String error, int stage, int code) {
        // Code -104 sets errorCode -201, -106 sets state -12 and leaves errorCode alone, and every
        // other code sets errorCode -200.
        if (code == -104) {
            owner.errorCode = -201;
            owner.setState(-16);
        } else if (code == -106) {
            owner.setState(-12);
        } else {
            owner.errorCode = -200;
            owner.setState(-16);
        }
        owner.progress = 0;
        ChatMessage.clearDownloaderOf(owner, null);
        if (owner.listener != null) {
            owner.listener.onItemChanged(3, owner.id, 0);
            owner.listener.finishUpdate();
        }
        if (ChatMessage.getCallbackOf(owner) != null) {
            ChatMessage.getCallbackOf(owner).onDownloadFinished(owner);
        }
    }
}
