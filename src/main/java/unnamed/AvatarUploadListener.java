package unnamed;

/**
 * Result of AvatarScreen's upload: the wait alert goes away, then the listener gets the
 * picture's server address (onSuccess) or an error text with the code (onError; null when the
 * user cancelled the upload, -108).
 */
final class AvatarUploadListener implements MenuCallback {
    private final AvatarScreen screen;

    AvatarUploadListener(AvatarScreen screen) {
        this.screen = screen;
    }

    public final void onDownloadSuccess(String url, String thumbUrl) {
        AvatarScreen.dismiss(this.screen);
        if (this.screen.listener != null) {
            this.screen.listener.onSuccess(url);
        }
    }

    public final void onDownloadFailed(int code) {
        AvatarScreen.dismiss(this.screen);
        if (code == -108) {
            this.screen.notifyResult(null);
        } else {
            this.screen.notifyResult(new StringBuffer().append(StringResources.get(94)).append(ByteCodec.describeError(code)).toString());
        }
    }
}
