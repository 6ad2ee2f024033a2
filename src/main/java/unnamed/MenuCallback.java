package unnamed;

/**
 * Result of a FileChunkLoader upload: onDownloadSuccess with the two URLs the server returns
 * (original and thumbnail), or onDownloadFailed with a negative error code (-101 I/O, -102 too
 * large, -107 stopped, -108 cancelled, ...).
 */
public interface MenuCallback {
    void onDownloadSuccess(String url, String thumbUrl);

    void onDownloadFailed(int code);
}
