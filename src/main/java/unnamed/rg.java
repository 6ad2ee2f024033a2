package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Handles decryption of embedded resource data
 */
public class rg {
    private static Class callerClass;

    /**
     * Returns the decrypted data's first four bytes as a big-endian int in decimal text. It
     * returns "" if the resource is empty or any step throws, and "-1" if the decrypted data is
     * empty or too short.
     */
    public static String readEncryptedValue(String resourceKey) {
        InputStream inputStream = null;
        try {
            if (callerClass == null) {
                callerClass = loadClassByName("rg");
            }

            inputStream = Session.getInstance().openResource(callerClass, resourceKey);
            int dataSize;
            // available() is taken as the whole size, and a single read is expected to fill the
            // buffer.
            if ((dataSize = inputStream.available()) <= 0) {
                return "";
            }

            byte[] encrypted = new byte[dataSize];
            int bytesRead = inputStream.read(encrypted);
            new StringBuffer().append("> Encrypt Data Length: ").append(bytesRead).toString();

            byte[] decrypted = CryptoUtil.decrypt(encrypted);
            new StringBuffer().append("> Decrypt Data Length: ").append(decrypted.length).toString();

            int value = decodeInt(decrypted);
            return String.valueOf(value);

        } catch (Exception e) {
            return "";
        } finally {
            FileUtils.closeInputStream(inputStream);
        }
    }

    private static int decodeInt(byte[] data) {
        if (data == null || data.length == 0) {
            return -1;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            int value = dis.readInt();
            new StringBuffer().append("> Read Int: ").append(value).toString();
            return value;
        } catch (Exception e) {
            return -1;
        }
    }

    private static Class loadClassByName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
