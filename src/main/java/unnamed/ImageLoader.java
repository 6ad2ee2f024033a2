/*
 * Answers image requests from ImageCache first and otherwise queues them for a background
 * ImageLoadWorker. A miss puts a request object into memoryCache, which is capped at ten entries,
 * and starts the worker if none is running. requestUrl attaches the caller's callback to a request
 * already tracked under the same key instead of adding a second one. showMessage caches a decoded
 * image and notifies the active request's callback. selectOption reports a failure, and both of
 * them drop the key from activeRequests.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Loader for images - serves them from ImageCache and queues
 * requests for a background worker thread.
 */
public final class ImageLoader implements ResultCallback2 {
    
    /**
     * Queue of waiting requests, keyed by cache key or file name; the queueing code locks on it.
     */
    private OrderedTable memoryCache = new OrderedTable(); // queued requests
    /**
     * Requests that showMessage and selectOption complete and remove; requestUrl attaches new
     * callbacks here first.
     */
    private Hashtable activeRequests = new Hashtable();
    /**
     * Checked by both load methods before queueing; loadImage returns without queueing when its
     * key is here.
     */
    private Hashtable pendingRequests = new Hashtable();
    private LongHashMap cacheStore = new LongHashMap();
    /**
     * Created on the first queued request and reset to null only by clearWorkerThread.
     */
    private ImageLoadWorker workerThread = null; // background worker thread
    private static ImageLoader instance = null; // singleton
    private Callback listener = new ImageDataListener(this);

    public ImageLoader(){

    }

    /**
     * The first call also creates the ImageCache singleton that every lookup in this class goes
     * through.
     */
    public static ImageLoader getInstance(){
		if (instance == null)
		{
			instance = new ImageLoader();
			ImageCache.createInstance();
		}
		return instance;
	}


    public static void clearCache(){

        ImageCache.getInstance().clear();

    }

    public static void trimCache(){

        ImageCache.getInstance().scheduleSave();
    }

	/**
	 * Cache-only lookup that never queues; negative indices give null, and the cache is searched
	 * with suffix 0, whereas loadImage passes quality.
	 */
	public static Image2 getCachedImage(int galleryIndex, short categoryIndex, byte imageIndex, byte quality, int size){
		if(galleryIndex < 0 || categoryIndex < 0) return null;

		String fileName = ByteCodec.buildKey(galleryIndex, categoryIndex, imageIndex);

		Size imageSize = new Size(size, size);
		Image2 img;
		if((img = ImageCache.getInstance().getImageWithSuffix(fileName, imageSize, (byte)0)) != null) {
			// An image larger than size on either side comes back scaled to a size-by-size square,
			// so a 128x96 hit with size 64 becomes 64x64.
			if (size < img.getWidth() || size < img.getHeight())
				return img.scaled(size, size);
			return img;
		}

		return null;
	}

    public final Image2 getCachedImageByUrl(String url, int size, int scale)
    {
		// Cache-only lookup for URLs; the scale must match the one the request was keyed with.
		if(url == null ||  url.equals("")) return null;

		Size imageSize = new Size(size, size);
        String key = buildCacheKey(url, scale);

		Image2 img;
		if((img = ImageCache.getInstance().getCachedImage(key, imageSize)) != null) {
			if (size < img.getWidth() || size < img.getHeight())
				return img.scaled(size, size);
			return img;
		}

		return null;
    }

    /**
     * Looks up an image by gallery/category/image indices. Returns
     * immediately if something's already cached, otherwise queues
     * a request for the worker thread.
     */
    public final Image2 loadImage(int galleryIndex, short categoryIndex, byte imageIndex, byte quality, int size, ItemCallback2 callback) {
		if(galleryIndex < 0 || categoryIndex < 0) {
			// Invalid indices are reported with code 2, the same code the failure paths in
			// showMessage and selectOption send.
			if(callback != null) callback.onItemChanged("", 2);
			return null;
		}

		Size imageSize = new Size(size, size);
		String fileName = ByteCodec.buildKey(galleryIndex, categoryIndex, imageIndex);

		Image2 img;
		if((img = ImageCache.getInstance().getImageWithSuffix(fileName, imageSize, quality)) != null) { // check cache first
			if(size < img.getWidth() || size < img.getHeight())
				return img.scaled(size, size);
			return img;
		}

		// A key already pending or queued returns null without storing this callback on the
		// existing request.
		if(!pendingRequests.containsKey(fileName)) { // check if already pending
			if(memoryCache.containsKey(fileName)) { // check if already queued
				return null;
			}

			synchronized (memoryCache) {
				if(memoryCache.size() >= 10)
					memoryCache.removeAt(0);

				// Queue this request
				StickerImageRequest log = new StickerImageRequest(this, galleryIndex, categoryIndex, imageIndex, quality, imageSize, callback);
				memoryCache.put(fileName, log);

				if(workerThread == null) {
					workerThread = new ImageLoadWorker(this);
					workerThread.start();
				}
			}
		}

		return null;
    }

  

    /**
     * Requests a URL. If cached, returns image. If an active, pending
     * or queued request exists, attaches the callback to it. Otherwise
     * queues a new request.
     */
    public final Image2 requestUrl(String url, String language, int quality, int scale, String language2, boolean urgent, ItemCallback2 callback){
        // A null or empty URL fails at once with code 2 and the URL as given.
        if(url == null ||  url.equals("")) {
            if(callback != null) callback.onItemChanged(url, 2);
            return null;
        }

        // quality serves as the wanted edge length, while scale goes into the cache key.
        Size imageSize = new Size(quality, quality);
        String key = buildCacheKey(url, scale);

        Image2 img;
        if((img = ImageCache.getInstance().getCachedImage(key, imageSize)) != null) { // check cache first
            if(quality < img.getWidth() || quality < img.getHeight())
                return img.scaled(quality, quality);
            return img;
        }

        // The search order is active, then pending, then queued; the first holder of the key gets
        // this callback through dispatch.
        MenuItem3 active = (MenuItem3)activeRequests.get(key);
        if(active != null) {
            active.dispatch(callback);
            return null;
        }

        MenuItem3 pending = (MenuItem3)pendingRequests.get(key);
        if(pending != null) {
            pending.dispatch(callback);
            return null;
        }

        MenuItem3 log = (MenuItem3)memoryCache.get(key); // check if already queued
        if(log != null) {
            log.dispatch(callback);
            return null;
        }

        synchronized (memoryCache) {
            if(memoryCache.size() >= 10)
                memoryCache.removeAt(0);

            // Queue new request
            log = new MenuItem3(this, url, language, imageSize, scale, language2, callback);
            log.setSelected(urgent);
            memoryCache.put(key, log);

            if(workerThread == null) {
                workerThread = new ImageLoadWorker(this);
                workerThread.start();
            }
        }

        return null;
    }

	public final Image2 loadUrlWithParams(String url, String language, int quality, int scale, String language2, ItemCallback2 callback){
		return requestUrl(url, language, quality, scale, language2, false, callback);
	}

    /**
     * Always passes scale 100 and an empty language, so the cache key is the URL unchanged.
     */
    public final Image2 loadUrl(String url, int quality, int scale, String language2, ItemCallback2 callback){
        return requestUrl(url, "", quality, 100, language2, false, callback);
    }
    
	/**
	 * Any Exception or OutOfMemoryError while decoding closes the stream and leaves img null,
	 * which leads into the failure branch.
	 */
	public final void showMessage(String key, int quality, String language) {
		Image2 img = null;

        InputStream stream;
        if ((stream = ByteCodec.openStream(language)) != null)
		{
			try
			{
                img = Image2.fromStream(stream);
				stream.close();
			}
			catch (Exception e)
			{
				ByteCodec.close(stream);
			}
			catch (OutOfMemoryError e)
			{
				ByteCodec.close(stream);
			}
		}
				
		Size imageSize = new Size(0, 0);
        // quality acts as the scale here, so it must equal the request's scale for the
        // activeRequests lookup to match.
        String fileName = buildCacheKey(key, quality);

		if(img != null) {
			if(activeRequests.containsKey(fileName)) {
				MenuItem3 log = (MenuItem3)activeRequests.get(fileName);
				Size size = log.sessionState;
                ItemCallback2 callback = log.dispatcher;
				// Any requested size with a positive side replaces the 0x0 default stored in the
				// cache.
				if(size.getWidth() > imageSize.getWidth() || size.getHeight() > imageSize.getHeight())
					imageSize = size;

				ImageCache.getInstance().putImageByKey(fileName, img, imageSize);

				if(callback != null) {
					// A requested side of -1 delivers the full image; otherwise an image wider or
					// taller than the request is scaled to exactly the requested size.
					if(size.getWidth() == -1 || size.getHeight() == -1) {
						callback.onItemSelected(key, img, 1);
					} else{
						if(size.getWidth() < img.getWidth() || size.getHeight() < img.getHeight())
							callback.onItemSelected(key, img.scaled(size.getWidth(), size.getHeight()), 1);
						else 
							callback.onItemSelected(key, img, 1);
					}
				}

				activeRequests.remove(fileName);
			} else{
				// With no active request the image is still cached, under a 0x0 size.
				ImageCache.getInstance().putImageByKey(fileName, img, imageSize);
			}
		} else{
			if(activeRequests.containsKey(fileName)) {
				MenuItem3 log = (MenuItem3)activeRequests.get(fileName);
				ItemCallback2 callback = log.dispatcher;

				if(callback != null) 
					callback.onItemChanged(key, 2);

				activeRequests.remove(fileName);
			}
		}
	}

	public final void updateProgress(long progressValue, long progressMax){
	}

	/**
	 * Reports failure with code 2 for the active request keyed by fileName with playCount as
	 * scale, then removes it.
	 */
	public final void selectOption(String fileName, int playCount, int lastPlayed){
		String key = buildCacheKey(fileName, playCount);
		if(activeRequests.containsKey(key)) {
			MenuItem3 log = (MenuItem3)activeRequests.get(key);
			ItemCallback2 callback = log.dispatcher;

			if(callback != null)
				callback.onItemChanged(fileName, 2);

			activeRequests.remove(key);
		}
	}

    /**
     * Creates cache key for a URL. Inserts "zip{quality}" before
     * the file extension of http:// URLs unless quality is 100.
     * Example: "http://example.com/image.jpg" becomes
     * "http://example.com/imagezip80.jpg" for quality 80.
     */
    private static String buildCacheKey(String url, int quality) {
        if (quality == 100 || !url.startsWith("http://")) return url;
        
        String qualityStr = new StringBuffer()
            .append("zip").append(quality).toString();
        
        int pos;
        return ((pos = url.lastIndexOf('.')) >= 0 && pos < url.length() - 1) ?
            new StringBuffer()
                .append(url.substring(0, pos))
                .append(qualityStr)
                .append(url.substring(pos))
                .toString()
            : new StringBuffer()
                .append(url)
                .append(qualityStr)
                .toString();
    }

    /**
     * These accessors hand out the loader's live tables and worker, so changes made through them
     * act on this loader.
     */
    static Hashtable getPendingRequests(ImageLoader loader) {
        return loader.pendingRequests;
    }

    static LongHashMap getCacheStore(ImageLoader loader) {
        return loader.cacheStore;
    }

    static OrderedTable getMemoryCache(ImageLoader loader) {
        return loader.memoryCache;
    }

    static ImageLoadWorker getWorkerThread(ImageLoader loader) {
        return loader.workerThread;
    }

    /**
     * Sets the field to null whatever worker is passed and returns null, so the next queued
     * request starts a new worker.
     */
    static ImageLoadWorker clearWorkerThread(ImageLoader loader, ImageLoadWorker worker) {
        loader.workerThread = null;
        return null;
    }

    static String buildCacheKey(ImageLoader loader, String url, int quality) {
        return buildCacheKey(url, quality);
    }

    static Hashtable getActiveRequests(ImageLoader loader) {
        return loader.activeRequests;
    }

    static Callback getListener(ImageLoader loader) {
        return loader.listener;
    }
}
