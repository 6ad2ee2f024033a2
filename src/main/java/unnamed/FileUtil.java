package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.NoSuchElementException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;

/**
 * Static file helpers, including stripExtension and closeQuietly, which CacheCleaner calls.
 */
public class FileUtil {
    private nhBuckets placeholderGuard;
}
