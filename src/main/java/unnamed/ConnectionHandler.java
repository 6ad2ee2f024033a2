package unnamed;

import java.util.Vector;

/**
 * AppController's listener for the sticker-category load it queues at startup
 * (StickerCache.queueCategoryLoad with every category type): the load opens the sticker store
 * and reads its category index before any screen asks for it. The list itself is not kept;
 * the screens that show stickers load it again under their own request id.
 */
final class ConnectionHandler implements ItemsListener {

    ConnectionHandler(AppController controller) {
    }

    public final void onItemsLoaded(Vector items, int requestId) {
    }
}
