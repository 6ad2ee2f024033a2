package unnamed;

/**
 * The deflater's pending output (StreamDeflater): the bit writer the Huffman blocks and the zlib
 * header and trailer go to until deflate copies them out. It must hold one whole block: at most
 * 2048 symbols of up to 48 bits, or a stored block of up to the 8192-byte window.
 */
final class PendingOutput extends BitWriter {
    PendingOutput() {
        super(DeflaterConstants.PENDING_BUF_SIZE);
    }
}
