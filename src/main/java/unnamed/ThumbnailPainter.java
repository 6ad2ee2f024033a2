package unnamed;

/**
 * The emoticon table of the symbol popup (ThumbnailGrid2): how many emoticons there are, each
 * one's code (the text a choice inserts) and its 20x20 picture. The codes are kept in the encoded
 * resource /Emoticon/smileys.bin, which is not shipped and which nothing here decodes, so the
 * table is empty: there is no emoticon to draw or to choose.
 */
final class ThumbnailPainter {
    private static final String[] CODES = new String[0];

    private ThumbnailPainter() {
    }

    static int getCount() {
        return CODES.length;
    }

    /**
     * The code of emoticon index, or null outside the table.
     */
    static String pathAt(int index) {
        return index >= 0 && index < CODES.length ? CODES[index] : null;
    }

    /**
     * Draws emoticon index at (x, y); an index outside the table draws nothing.
     */
    static void paint(Graphics2 g, int index, int x, int y) {
    }
}
