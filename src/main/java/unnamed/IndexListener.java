package unnamed;

/**
 * Result of a queued Database job: the record key, the bytes read (null after a write, a delete
 * or a failure) and the job's type.
 */
public interface IndexListener {
    void onResult(long key, byte[] data, int type);
}
