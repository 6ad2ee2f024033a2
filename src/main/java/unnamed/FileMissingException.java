package unnamed;

import java.io.IOException;

/**
 * A file that is to be read does not exist (LocalFile.readFileBytes).
 */
public final class FileMissingException extends IOException {
    public FileMissingException() {
        super("File not found");
    }
}
