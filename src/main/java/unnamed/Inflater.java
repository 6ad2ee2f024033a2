/*
 * Reads the header of a dynamic Huffman block in the DEFLATE format: the literal, distance and
 * code-length counts, then the code-length code, then the run-length coded lengths of the other
 * two codes. decode is a resumable state machine: when the reader runs short it returns false, and
 * the next call continues from the saved state. getLiterals and getDistances split the lengths
 * into two decoders once decode has returned true.
 */
package unnamed;

final class Inflater
{
	/**
	 * With DIST_BITS, indexed by repeat symbol minus 16: symbol 18 reads 7 extra bits and adds 11,
	 * giving 11 to 138 repeats.
	 */
	private static final int[] COPY_BASE = { 3, 3, 11 };

	private static final int[] DIST_BITS = { 2, 3, 7 };

	private HuffmanDecoder codeTree;

	private int state;

	private int literalCount;

	private int distCount;

	private int codeLengthCount;

	private int totalCount;

	private int repeatCode;

	/**
	 * The length that symbol 16 repeats; symbols 17 and 18 set it to 0.
	 */
	private byte lastLength;

	private byte[] codeLengths;

	private int index;

	private byte[] codes;

	private static final int[] CODE_LENGTH_ORDER = { 16, 17, 18, 0, 8, 7, 9, 6,
			10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

	public Inflater()
	{
	}

	public final boolean decode(BitReader reader) throws InvalidDataException
	{
		while (true)
		{
			int sym;

			// Cases fall through, so a header with enough bits is read in one call; state is
			// stored after each step so that a short read resumes at that step.
			switch (state)
			{
			case 0:

				// A negative value means too few bits; bits are consumed only by skipBits after a
				// successful read, so nothing is lost.
				literalCount = reader.readBits(5);
				if (literalCount < 0)
				{
					return false;
				}

				// A field of 29 gives 286 literal/length codes.
				literalCount += 257;

				reader.skipBits(5);

				state = 1;

			case 1:

				distCount = reader.readBits(5);
				if (distCount < 0)
				{
					return false;
				}

				distCount++;

				reader.skipBits(5);

				totalCount = literalCount + distCount;
				codes = new byte[totalCount];

				state = 2;

			case 2:

				codeLengthCount = reader.readBits(4);
				if (codeLengthCount < 0)
				{
					return false;
				}

				// At most 15 + 4 = 19 lengths are sent; entries not sent stay 0.
				codeLengthCount += 4;

				reader.skipBits(4);

				codeLengths = new byte[19];

				index = 0;
				state = 3;

			case 3:

				while (index < codeLengthCount)
				{
					int len = reader.readBits(3);
					if (len < 0)
					{
						return false;
					}
					reader.skipBits(3);

					codeLengths[CODE_LENGTH_ORDER[index]] = (byte) len;
					index++;
				}

				this.codeTree = new HuffmanDecoder(codeLengths);
				codeLengths = null;

				index = 0;

				state = 4;

			case 4:

				// Only symbols 0 to 15 pass the mask; negative results and 16 to 18 end the loop.
				while (((sym = codeTree.decodeSymbol(reader)) & ~15) == 0)
				{
					codes[index++] = lastLength = (byte) sym;

					if (index == totalCount)
					{
						return true;
					}
				}

				if (sym < 0)
				{
					return false;
				}

				if (sym >= 17)
				{
					lastLength = 0;

				} else
				{
					// Symbol 16 copies the previous length, so it cannot come first.
					if (index == 0)
					{
						throw new InvalidDataException();
					}
				}

				repeatCode = sym - 16;

				state = 5;

			case 5:

				int bits = DIST_BITS[repeatCode];
				int extra;

				if ((extra = reader.readBits(bits)) < 0)
				{
					return false;
				}

				reader.skipBits(bits);

				// Symbol 17 with extra bits 5 repeats 0 eight times; a run past totalCount is
				// invalid data.
				int repeat = extra + COPY_BASE[repeatCode];
				if (index + repeat > totalCount)
				{
					throw new InvalidDataException();
				}

				while (repeat-- > 0)
				{
					codes[index++] = lastLength;
				}

				if (index == totalCount)
				{
					return true;
				}

				state = 4;
			}
		}
	}

	public final HuffmanDecoder getLiterals() throws InvalidDataException
	{
		byte[] bytes = new byte[literalCount];
		System.arraycopy(codes, 0, bytes, 0, literalCount);
		return new HuffmanDecoder(bytes);
	}

	public final HuffmanDecoder getDistances() throws InvalidDataException
	{
		byte[] bytes = new byte[distCount];
		System.arraycopy(codes, literalCount, bytes, 0, distCount);
		return new HuffmanDecoder(bytes);
	}
}
