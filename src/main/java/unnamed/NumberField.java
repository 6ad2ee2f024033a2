package unnamed;

/**
 * Hash-chain entry of LongHashtable: size holds the key's hash, timestamp the key and offset the
 * value. The table argument is not kept.
 */
final class NumberField {
	int size;
	long timestamp;
	long offset;
	NumberField next;

	NumberField(LongHashtable table) {
	}
}
