package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Loads and caches string resources from binary file. Strings are located by
 * an offset table; each string ends where the next one begins.
 */
public class ro {
	private static byte[] stringData = null;
	private static StringCache stringCache = new StringCache();
	private static Class callerClass;

	/**
	 * Load and decrypt binary string data from resource
	 */
	public static void loadStringData() {
		// do/while(false) lets an OutOfMemoryError break out. Other exceptions are swallowed. Once
		// stringData is non-null, later calls return without loading again.
		do {
			if (stringData == null) {
				InputStream inputStream = null;
				DataInputStream dis = null;

				try {
					// Class used to locate the resource
					if (callerClass == null) {
						callerClass = loadClassByName("ro");
					}
					inputStream = callerClass.getResourceAsStream("/StringManager.bin");
					dis = new DataInputStream(inputStream);
					stringData = new byte[dis.available()];
					dis.readFully(stringData);
					stringData = CryptoUtil.decrypt(stringData);
				} catch (Exception e) {
				} catch (OutOfMemoryError e) {
					break;
				} finally {
					FileUtils.closeInputStream(dis);
					FileUtils.closeInputStream(inputStream);
				}

				return;
			}
			return;
		} while (false);
	}

	/**
	 * Get string by ID from loaded string data
	 *
	 * @param stringId The string ID to retrieve
	 * @return String value or empty string if not found
	 */
	public static String getString(int stringId) {
		String result2 = null;
		Integer stringIdKey = new Integer(stringId);

		// Validate string ID
		if (stringId >= 0 && stringId < StringOffsets.offsets.length) {
			String result = "";
			// Check cache first
			if (stringCache.contains(stringIdKey)) {
				result2 = (String) stringCache.get(stringIdKey);
			} else {
				try {
					// Calculate string length from offsets
					if (stringId != StringOffsets.offsets.length - 1) {
						result = new String(stringData, StringOffsets.offsets[stringId],
								StringOffsets.offsets[stringId + 1] - StringOffsets.offsets[stringId],
								"UTF-8");
					} else {
						// Last string extends to end of data
						result = new String(stringData, StringOffsets.offsets[stringId],
								17135 - StringOffsets.offsets[stringId], "UTF-8");
					}

					// Manage cache size (max 15 entries)
					if (stringCache.size() == 15) {
						stringCache.trim(0);
					}

					stringCache.put(stringIdKey, result);
					result2 = result;
				} catch (Exception e) {
					result2 = "";
				}
			}
		} else {
			result2 = "";
		}

		return result2;
	}

	/**
	 * Load class by name
	 *
	 * @param className Class name to load
	 * @return Class object
	 */
	private static Class loadClassByName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
