package unnamed;

/**
 * Marks an object that an upload task may hold as its listener (ChunkUploader,
 * ScreenController). No caller invokes a method through this type.
 */
public interface UploadListener {
}
