package unnamed;

/**
 * Tuning tables of the LZ77 stage (DeflateEncoder), indexed by compression level 0-9: the
 * standard deflate configuration (good, lazy, nice lengths, chain length and the function:
 * 0 stored, 1 fast, 2 lazy).
 */
interface DeflaterConstants {
    int PENDING_BUF_SIZE = 16384;
    int MAX_BLOCK_SIZE = Math.min(65535, PENDING_BUF_SIZE - 5);
    int[] GOOD_LENGTH = {0, 4, 4, 4, 4, 8, 8, 8, 32, 32};
    int[] MAX_LAZY = {0, 4, 5, 6, 4, 16, 16, 32, 128, 258};
    int[] NICE_LENGTH = {0, 8, 16, 32, 16, 32, 128, 128, 258, 258};
    int[] MAX_CHAIN = {0, 4, 8, 32, 16, 32, 128, 256, 1024, 4096};
    int[] COMPR_FUNC = {0, 1, 1, 1, 1, 2, 2, 2, 2, 2};
}
