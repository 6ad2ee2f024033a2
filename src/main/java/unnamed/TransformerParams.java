package unnamed;

/**
 * Marker for the key material handed to a Transformer (block cipher) when it is configured:
 * a plain key (ByteArrayData) or a key with an IV (IvParameter).
 */
public interface TransformerParams {
}
