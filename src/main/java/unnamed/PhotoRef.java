package unnamed;

final class PhotoRef {
    private long time;
    private int index;

    /**
     * The client and the last argument are not stored; only time and index are kept.
     */
    public PhotoRef(UploadClient client, long time, int index, int unused) {
        this.time = time;
        this.index = index;
    }

    public final long getTime() {
        return this.time;
    }

    public final int getIndex() {
        return this.index;
    }
}
