/*
 * Pads a block by filling its tail with the pad length and strips it by checking that tail. For
 * example, an 8-byte block padded from offset 5 gets three bytes of value 3.
 */
package unnamed;

public class PaddingScheme {
	/**
	 * Returns the pad length; an offset equal to block.length writes nothing and returns 0.
	 */
	public int pad(final byte[] block, final int offset) {
		final byte padValue= (byte) (block.length - offset);
		for (int i= offset; i < block.length; i++) {
			block[i]= padValue;
		}
		return padValue;
	}

	/**
	 * Rejects a last byte of 0 or larger than the block, then requires the last padValue bytes all
	 * to equal it; the caller drops that many bytes.
	 */
	public int unpad(final byte[] block) throws PaddingException {
		final int padValue= block[block.length - 1] & 255;
		if (padValue > block.length || padValue == 0) {
			throw new PaddingException("pad block corrupted");
		}
		for (int i= 1; i <= padValue; i++) {
			if (block[block.length - i] != padValue) {
				throw new PaddingException("pad block corrupted");
			}
		}
		return padValue;
	}
}
