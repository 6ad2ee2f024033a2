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
 * Holds static file and connection helpers. Instances are also a bucket enumerator over ListNode
 * chains, walking the buckets from the last index down to 0.
 */
public class FileUtils {
	private int index;
	private ListNode buckets[];
	private ListNode current;

	/**
	 * The keys flag is not used.
	 */
	FileUtils(ListNode[] buckets, boolean keys) {
		this.buckets = buckets;
		index = buckets.length;
	}

	/**
	 * Leaves current on the first non-empty bucket, so a following nextKey call does not skip it.
	 */
	public final boolean hasMore() {
		if (current != null) {
			return true;
		}
		while (index-- > 0) {
			if ((current = buckets[index]) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This can be called without hasMore. It advances to the next non-empty bucket by itself and
	 * throws once every bucket is used up.
	 */
	public final long nextKey() {
        if (current == null) {
            while (index-- > 0) {
                if ((current = buckets[index]) != null) {
                    break;
                }
            }
        }
        if (current != null) {
            ListNode node = current;
            current = node.next;
            return node.key;
        }
        throw new NoSuchElementException("HashtableEnumerator");
    }

	public FileUtils() {
    }

	/**
	 * Returns null for a null or empty name, or for any failure, including running out of memory.
	 */
	public static InputStream openInputStream(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            try {                
                return Connector.openInputStream(fileName);
            } catch (Exception ex) {}
            catch (OutOfMemoryError e) {
            } finally {
                closeFileConnection(null);
            }
        }
        return null;
    }

	/**
	 * Prefixes the last path segment with the sum of all character codes in the full path, to keep
	 * equal names in different folders apart. For example "/a/b" gives 47+97+47+98=289, so the
	 * result is "289b". A path with no slash, or one ending in a slash, is returned unchanged.
	 */
	public static String hashedFileName(String fileName) {
        int delimiter;
        String result;
        if ((delimiter = fileName.lastIndexOf(47)) >= 0 && delimiter < fileName.length() - 1) {
            int sum = 0;
            for (int i = 0; i < fileName.length(); i++) {
                sum += fileName.charAt(i);
            }
            result = new StringBuffer().append(sum).append(fileName.substring(delimiter + 1)).toString();
        } else {
            result = fileName;
        }
        return result;
    }

	public static String getImageFileName(String imgUrl) {
        return new StringBuffer().append(Permissions.toFileName(imgUrl)).append(getFileExtension(imgUrl, ".jpg")).toString();
    }

	/**
	 * The returned extension includes the dot, for example ".png". The default is used when there
	 * is no dot or the dot is the last character. A dot in a directory name also counts.
	 */
	public static String getFileExtension(String pathName, String defaultExt) {
        String str = "";
        int lastDot;
        String result;
        if ((lastDot = pathName.lastIndexOf(46)) >= 0 && lastDot < pathName.length() - 1) {
            result = new StringBuffer().append(str).append(pathName.substring(lastDot)).toString();
        } else {
            result = new StringBuffer().append(str).append(defaultExt).toString();
        }
        return result;
    }

	/**
	 * Like getFileExtension, but without the dot.
	 */
	public static String getExtensionName(String pathName, String defaultName) {
        String prefix2 = "";
        int lastDot;
        String str;
        if ((lastDot = pathName.lastIndexOf(46)) >= 0 && lastDot < pathName.length() - 1) {
            str = new StringBuffer().append(prefix2).append(pathName.substring(lastDot + 1)).toString();
        } else {
            str = new StringBuffer().append(prefix2).append(defaultName).toString();
        }
        return str;
    }

	/**
	 * Empty or null data writes nothing and returns false. An existing file is emptied before the
	 * write. True is returned only when the whole write path completed without throwing.
	 */
	public static boolean writeDataToFile(byte[] fileData, String filePath, boolean overwrite) {
        if (fileData != null && fileData.length > 0) {
            boolean fresult = false;
            OutputStream outputStream = null;
            FileConnection fc = null;
            try {                
                fc = (FileConnection) Connector.open(filePath, Connector.READ_WRITE);
                new StringBuffer().append("Conntected to ").append(filePath).toString();
                if (!fc.exists()) {
                    fc.create();
                    new StringBuffer().append("Create file: ").append(filePath).toString();
                    new StringBuffer().append("Created to ").append(filePath).toString();
                }                
                outputStream = fc.openOutputStream();
                fc.truncate(0L);
                PrintStream ps = new PrintStream(outputStream);
                new StringBuffer().append("data.length =  ").append(fileData.length).toString();
                ps.write(fileData, 0, fileData.length);
                new StringBuffer().append("Written to path = ").append(filePath).toString();
                new StringBuffer().append("Write to file: ").append(filePath).append(" - data: ").append(fileData.length).toString();
                try {
                    ps.close();
                } catch (Exception e) {
                }
                fresult = true;
            } catch (Exception ex) {
                new StringBuffer().append("Write file error: ").append(ex.toString()).toString();
                new StringBuffer().append("Utils.writeDataToFile Exception: ").append(ex.toString()).toString();
            } catch (OutOfMemoryError e) {
            } finally {
                closeOutputStream(outputStream);
                closeFileConnection(fc);
            }
            return fresult;
        }
        return false;
    }

	public static boolean fileExists(String path) {
        FileConnection fileConn = null;
        try {
            fileConn = (FileConnection) Connector.open(path);
            return fileConn.exists();
        } catch (SecurityException e) {
            // A security refusal shows an error alert to the user and is treated as the file not
            // existing.
            SessionManager.getDialogHandler().showAlert(StringTable.getString(86), StringTable.getString(327), AlertType.ERROR, null);
            return false;
        } catch (Exception e) {
            new StringBuffer().append("Create Friend Error: ").append(e.toString()).toString();
            return false;
        } finally {
            closeFileConnection(fileConn);
        }
    }

	public static void deleteFile(String filePath) {
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(filePath, Connector.READ_WRITE);
			if (fc.exists()) {
				fc.delete();
			}
		} catch (Exception e) {
		} finally {
			closeFileConnection(fc);
		}
	}

	/**
	 * The hidden flag is applied even when the directory already exists. Failures are silent.
	 */
	public static void createDirectory(String path, boolean hidden) {
		FileConnection dirConn = null;
		try {
			dirConn = (FileConnection) Connector.open(path);
			if (!dirConn.exists()) {
				new StringBuffer().append("Create dir: ").append(path).append(" - hidden: ").append(hidden).toString();
				dirConn.mkdir();
			}
			dirConn.setHidden(hidden);
		} catch (Exception ex) {
		} finally {
			closeFileConnection(dirConn);
		}
	}

	/**
	 * Returns false only if opening, truncating or creating throws. The file is left empty on
	 * success.
	 */
	public static boolean createOrTruncateFile(String path) {
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(path, Connector.READ_WRITE);
			if (fc.exists()) {
				fc.truncate(0L);
			} else {
				fc.create();
			}
		} catch (Exception e) {
			return false;
		} finally {
			closeFileConnection(fc);
		}
		return true;
	}

	/**
	 * The close helpers accept null and swallow IOException, so they can be called from finally
	 * blocks without extra checks.
	 */
	public static void closeFileConnection(FileConnection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (IOException ex) {
            }
        }
    }

	public static void closeHttpConnection(HttpConnection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (IOException ex) {
            }
        }
    }

	public static void closeInputStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
            }
        }
    }

	public static void closeOutputStream(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
            }
        }
    }
}
