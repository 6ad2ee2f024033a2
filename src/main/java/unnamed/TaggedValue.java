package unnamed;

/**
 * Holds a name, an image and an integer weight. It also carries static XOR helpers.
 */
public class TaggedValue {
	private String name;
	private Image2 style;
	private int weight;

	public TaggedValue(String name, Image2 style, int weight) {
		this.name = name;
		this.style = style;
		this.weight = weight;
	}

	public final String getName() {
		return name;
	}

	public final Image2 getStyle() {
		return style;
	}

	public final int getWeight() {
		return weight;
	}

	public TaggedValue() {
    }

    /**
     * Each character is XORed with the tag character at the same position modulo the tag length.
     * An empty tag makes the modulo throw ArithmeticException. getBytes uses the platform default
     * encoding, so a character that is not single-byte gives a byte count that differs from
     * encValue.length().
     */
    public static String xorEncodeString(String value, String tag) {
        String key = tag;
        String text = value;
        StringBuffer sb = new StringBuffer();
        int len = text.length();
        int keyLen = key.length();
        for (int i = 0; i < len; i++) {
            int index = i % keyLen;
            sb.append((char) (text.charAt(i) ^ key.charAt(index)));
        }
        String encValue = sb.toString();
        return Base64.encode(encValue.getBytes(), 0, encValue.length());
    }

	/**
	 * Returns null if either argument is null, and returns the same data array without copying it
	 * when the key is empty. Otherwise it returns a new array.
	 */
	public static byte[] xorBytes(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }

        else {
            if (key.length <= 0) {
                return data;
            }
            byte[] result = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                int j = i % key.length;
                result[i] = (byte) (data[i] ^ key[j]);
            }
            return result;
        }
    }
}
