package unnamed;

import java.util.Vector;

/**
 * Result of a sticker-store load (StickerCache.queueCategoryLoad / queueDetailLoad): the loaded
 * records and the request id given with the load.
 */
public interface ItemsListener {
    void onItemsLoaded(Vector items, int requestId);
}
