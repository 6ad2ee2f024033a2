/*
 * Menu listener tied to a Downloader and a code. Submitting restarts the download for code -543
 * and shows its error for any other code; cancel does nothing.
 */
package unnamed;

final class ResultCallback implements MenuListener {
    private final int code;
    private final Downloader owner;

    ResultCallback(final Downloader owner, final int code) {
        super();
        this.owner = owner;
        this.code = code;
    }

    public final void onSubmit(final int n) {
        if (this.code == -543) {
            Downloader.restart(this.owner);
        }
        else {
            Downloader.showError(this.owner);
        }
    }

    public final void onCancel(final int n) {
    }
}
