/*
 * Carries a named bitmap payload with a size, and offers static helpers that XOR text or bytes
 * with a key repeated cyclically over the input.
 */
package unnamed;

public class Attachment {
    private String name;
    private Bitmap payload;
    private int size;

    public Attachment(String name, Bitmap payload, int size) {
        this.name = name;
        this.payload = payload;
        this.size = size;
    }

    public final String getName() {
        return name;
    }

    public final Bitmap getPayload() {
        return payload;
    }

    public final int getSize() {
        return size;
    }

    public Attachment() {
    }

    // XORs the input with the repeated key and encodes the result
    public static String xorString(String aInput, String aKey) {
        String cInput = aInput;
        String cKey = aKey;
        StringBuffer xorOfString = new StringBuffer();
        int inputLength = cInput.length();
        int keyLength = cKey.length();
        int value = 0;
        for (int index = 0; index < inputLength; index++) {
            // The key repeats, so with a 3-character key index 5 uses key character 2. An empty
            // key makes this modulo throw ArithmeticException for any non-empty input.
            int modulas = index % keyLength;

            value = ((int) cInput.charAt(index)) ^ ((int) cKey.charAt(modulas));
            xorOfString.append((char) value);
        }
        String convertedString = xorOfString.toString();
        byte[] arrayb = convertedString.getBytes();
        return ByteEncoder.encode(arrayb, 0, convertedString.length());
    }

    public static byte[] xorBytes(byte[] data, byte[] xorValue) {
        // An empty key returns the same array, not a copy. Otherwise a new array is filled and the
        // input is left unchanged.
        if (xorValue.length <= 0) {
            return data;
        }
        byte[] arrayChar = new byte[data.length];

        for (int index = 0; index < data.length; index++) {
            int modulas = index % xorValue.length;
            int value = ((int) data[index]) ^ ((int) xorValue[modulas]);
            arrayChar[index] = (byte) value;
        }
        return arrayChar;
    }
}
