package unnamed;

/**
 * A folder the file browser left by opening a subfolder: its url and the page of its listing
 * (depth) that was shown, so going back shows the same page again.
 */
final class FileState {
    private final String url;
    private final int depth;

    FileState(String url, int depth) {
        this.url = url;
        this.depth = depth;
    }

    final String getUrl() {
        return this.url;
    }

    final int getDepth() {
        return this.depth;
    }
}
