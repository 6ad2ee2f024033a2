package unnamed;

/**
 * One job of StickerCache's worker queue. type: 1 delete a category, 2 load the categories, 3 load
 * a category's stickers, 4 save the category list, 5 save a category, 6 save its stickers, 7 write
 * the in-memory file image back to the file. value is the category id (for 2 the category type,
 * -1 for all), data the bytes to save, kind the sticker region (20 image stickers, 30 characters),
 * extra the request id handed back to the listener with the loaded records.
 */
final class StoreRequest {
    private final byte[] data;
    private final int value;
    private final int extra;
    private final byte type;
    private final ItemsListener listener;
    private byte kind;

    StoreRequest(StickerCache cache, byte[] data, int value, int extra, byte type, ItemsListener listener) {
        this.data = data;
        this.value = value;
        this.extra = extra;
        this.type = type;
        this.listener = listener;
    }

    final byte getType() {
        return this.type;
    }

    final int getValue() {
        return this.value;
    }

    final int getExtra() {
        return this.extra;
    }

    final byte[] getData() {
        return this.data;
    }

    final ItemsListener getListener() {
        return this.listener;
    }

    final byte getKind() {
        return this.kind;
    }

    final void setKind(byte kind) {
        this.kind = kind;
    }
}
