package unnamed;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Background thread that deletes files in one directory that are older than maxAge milliseconds.
 * Every error is swallowed, so a failure on one file only skips that file.
 */
final class OldFileCleaner extends Thread {
	private final String path;
	private final boolean includeHidden;
	private final boolean useNameTimestamp;
	private final long maxAge;

	/**
	 * dirPath is joined directly with each listed name, so it has to end with the path separator.
	 */
	OldFileCleaner(final String dirPath, final boolean includeHiddenFiles, final boolean useFilename, final long maxAgeMs) {
		path = dirPath;
		includeHidden = includeHiddenFiles;
		useNameTimestamp = useFilename;
		maxAge = maxAgeMs;
	}

	public final void run() {
		FileConnection dirConn = null;
		try {
			dirConn = (FileConnection) Connector.open(path, Connector.READ_WRITE);
			if (dirConn.exists()) {
				// Age is measured against the adjusted clock, so file-name timestamps must use the
				// same time base.
				long nowMs = TimeUtils.adjustTime(System.currentTimeMillis());
				Enumeration files = dirConn.list("*", includeHidden);
				while (files.hasMoreElements()) {
					FileConnection f = null;
					try {
						String fileName = (String) files.nextElement();
						f = (FileConnection) Connector.open(path + fileName);
						long timestamp;
						if (useNameTimestamp) {
							// the file name without extension is expected to be a timestamp
							try {
								int pos;
								String base = fileName;
								// Slash and dot are the character codes 47 and 46. Only the text
								// between the last slash and the last dot is parsed, so for
								// example "1700000000000.jpg" gives 1700000000000.
								if ((pos = fileName.lastIndexOf(47)) >= 0 && pos < base.length() - 1) {
									base = base.substring(pos + 1);
								}
								if ((pos = base.lastIndexOf(46)) >= 0 && pos < base.length()) {
									base = base.substring(0, pos);
								}
								timestamp = Long.parseLong(base);
							} catch (NumberFormatException nfe) {
								timestamp = TimeUtils.adjustTime(f.lastModified());
							}
						} else {
							timestamp = TimeUtils.adjustTime(f.lastModified());
						}
						// A file is deleted only when its age strictly exceeds maxAge. A timestamp
						// in the future gives a negative age and the file is kept.
						if (f.exists() && nowMs - timestamp > maxAge) {
							f.delete();
						}
					} catch (Exception ignore) {
					} finally {
						FileUtils.closeFileConnection(f);
					}
				}
			}
		} catch (Exception ignore) {
		} finally {
			FileUtils.closeFileConnection(dirConn);
		}
	}
}
