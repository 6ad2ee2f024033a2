package unnamed;

final class ImageLoadWorker extends Thread {
    private final ImageLoader cache;
    private boolean stopped;
    ImageLoadWorker(ImageLoader cache) {
        this.cache = cache;
        this.stopped = false;
    }

    public final void run() {
        for (;;) {
            // Pri never changes, so every delivery from this thread passes 0 as its last argument.
            byte pri = 0;
            RequestDispatcher item = null;
            // Reading and removing the last entry under the queue's own lock keeps another thread
            // from taking the same entry between the two steps.
            synchronized (ImageLoader.getMemoryCache(this.cache)) {
                if (ImageLoader.getMemoryCache(this.cache).size() > 0) {
                    item = (RequestDispatcher)ImageLoader.getMemoryCache(this.cache).valueAt(ImageLoader.getMemoryCache(this.cache).size() - 1);
                    ImageLoader.getMemoryCache(this.cache).removeAt(ImageLoader.getMemoryCache(this.cache).size() - 1);
                } else {
                    // An empty queue ends the loop; the registered worker reference is interrupted
                    // and cleared while the lock is still held.
                    if (ImageLoader.getWorkerThread(this.cache) != null) {
                        ImageLoader.getWorkerThread(this.cache).interrupt();
                    }
                    ImageLoader.clearWorkerThread(this.cache, null);
                    break;
                }
            }
            if (item != null) {
                if (item instanceof MenuItem3) {
                    MenuItem3 em = (MenuItem3)item;
                    ItemCallback2 listener = item.dispatcher;
                    Size imageSize = item.sessionState;
                    String url = em.getTitle();
                    int itemId = em.getItemId();
                    String key = ImageLoader.buildCacheKey(this.cache, url, itemId);
                    Image2 image = ImageCache.getInstance().fetchImage(key, imageSize);
                    if (image != null) {
                        if (listener != null) {
                            // A -1 dimension delivers the cached image at its own size; otherwise
                            // it is scaled only when larger than the requested width or height.
                            if (imageSize.getWidth() != -1 && imageSize.getHeight() != -1) {
                                if (imageSize.getWidth() < image.getWidth() || imageSize.getHeight() < image.getHeight()) {
                                    image = image.scaled(imageSize.getWidth(), imageSize.getHeight());
                                }
                                listener.onItemSelected(url, image, pri);
                            } else {
                                listener.onItemSelected(url, image, pri);
                            }
                        }
                    } else if (url.indexOf("file://") == 0) {
                        if (listener != null) {
                            listener.onItemChanged(url, pri);
                        }
                    } else {
                        String fullUrl;
                        // An http key is URL-encoded and appended to the item's detail string to
                        // form the download address; any other key downloads from the detail
                        // string alone.
                        if (key.startsWith("http")) {
                            fullUrl = new StringBuffer().append(em.getDetail()).append(ByteCodec.encodeUrl(key, true)).toString();
                        } else {
                            fullUrl = em.getDetail();
                        }
                        ImageDownloader.getInstance().download(url, em.getSubtitle(), 100, itemId, fullUrl, em.isSelected(), ImageLoader.getInstance());
                        if (item != null) {
                            // The item is kept under its cache key in the active map while the
                            // download is running.
                            ImageLoader.getActiveRequests(this.cache).put(key, item);
                        }
                    }
                } else if (item instanceof StickerImageRequest) {
                    StickerImageRequest request = (StickerImageRequest)item;
                    ItemCallback2 listener = item.dispatcher;
                    Size imageSize = item.sessionState;
                    String key = ByteCodec.buildKey(request.getScore(), request.getKind(), request.getFlags());
                    Image2 image = ImageCache.getInstance().loadImage(request.getScore(), request.getKind(), request.getFlags(), request.getMode(), imageSize);
                    if (image != null) {
                        if (listener != null) {
                            if (imageSize.getWidth() != -1 && imageSize.getHeight() != -1) {
                                if (imageSize.getWidth() < image.getWidth() || imageSize.getHeight() < image.getHeight()) {
                                    image = image.scaled(imageSize.getWidth(), imageSize.getHeight());
                                }
                                listener.onItemSelected(key, image, pri);
                            } else {
                                listener.onItemSelected(key, image, pri);
                            }
                        }
                    } else {
                        // The packet id is mapped to the key and the item is parked under that
                        // key, which is how ImageDataListener matches the reply back to this
                        // request.
                        Packet command = Packet.createFetchAlt(request.getScore(), ImageLoader.getListener(this.cache));
                        TaskQueue.getInstance().enqueue(command);
                        ImageLoader.getCacheStore(this.cache).put(command.getId(), key);
                        ImageLoader.getPendingRequests(this.cache).put(key, item);
                    }
                }
            }
        }
    }

}
