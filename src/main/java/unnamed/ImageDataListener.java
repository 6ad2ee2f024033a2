/*
 * Handles replies to the sticker fetch packets that ImageLoadWorker queues. A successful reply
 * with code 173 carries a saved file. The handler rebuilds the worker's key from the file's
 * sequence, file id and type and decodes the file: the GIF loader for types 2 and 5, a plain
 * stream decode for types 1, 3, 4 and 6. The image goes into ImageCache and to the pending
 * request's dispatcher. A failed decode reports onItemChanged(key, 2) instead. Success and error
 * both then drop the command-id-to-key entry and the pending request, so no request stays parked.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

final class ImageDataListener implements Callback {
    private final ImageLoader cache;
    ImageDataListener(ImageLoader cache) {
        this.cache = cache;
    }

    public final void onSuccess(PacketReader command) {
        // Only this code is decoded; replies with any other code go straight to the id bookkeeping
        // at the end of the method.
        if (command.getCode() == 173) {
            FileSaveTask data = (FileSaveTask)command.getPayload();
            if (data != null) {
                int item = data.getSequence();
                String key = ByteCodec.buildKey(item, data.getFileId(), data.getType());
                // A key with no pending request has already been served or dropped, so the saved
                // file is ignored.
                if (ImageLoader.getPendingRequests(this.cache).containsKey(key)) {
                    StickerImageRequest request = (StickerImageRequest)ImageLoader.getPendingRequests(this.cache).get(key);
                    byte mode = request.getMode();
                    String path = data.getFilePath();
                    Image2 image = null;
                    // A mode above zero counts as animated, and load receives the negation, so a
                    // request with mode 0 loads with true.
                    boolean animated = mode > 0;
                    byte fileType = data.getType();
                    if (fileType == 2 || fileType == 5) {
                        GifImageLoader dec = new GifImageLoader(path);
                        try {
                            dec.load(!animated);
                            image = dec.getFrame(mode, true);
                        } catch (Exception err) {
                            image = null;
                        } catch (OutOfMemoryError err) {
                            image = null;
                        }
                    } else if (fileType == 3 || fileType == 1 || fileType == 6 || fileType == 4) {
                        InputStream s = ByteCodec.openStream(path);
                        if (s != null) {
                            try {
                                image = Image2.fromStream(s);
                            } catch (IOException e) {
                                image = null;
                            } catch (OutOfMemoryError err) {
                                image = null;
                            } finally {
                                // The stream is closed whether the decode returned or threw.
                                ByteCodec.close(s);
                            }
                        }
                    }
                    // Image is also null for a type outside both groups and for a stream that
                    // could not be opened.
                    if (image == null) {
                        ItemCallback2 listener = request.dispatcher;
                        if (listener != null) {
                            listener.onItemChanged(key, 2);
                        }
                        ImageLoader.getPendingRequests(this.cache).remove(key);
                    } else {
                        // The stored size is the request's size only when either of its dimensions
                        // is above zero; a request of -1 x -1 is cached under 0 x 0, while 60 x -1
                        // is cached under 60 x -1.
                        Size reqSize = new Size(0, 0);
                        Size cls = request.sessionState;
                        ItemCallback2 listener = request.dispatcher;
                        if (cls.getWidth() > reqSize.getWidth() || cls.getHeight() > reqSize.getHeight()) {
                            reqSize = cls;
                        }
                        ImageCache.getInstance().putImage(item, data.getFileId(), data.getType(), image, reqSize, mode);
                        if (listener != null) {
                            // A -1 dimension means the image is delivered at its own size.
                            // Otherwise it is scaled only when larger: a 120 x 80 image for a 64 x
                            // 64 request becomes 64 x 64, while a 40 x 40 image is passed
                            // unchanged.
                            if (cls.getWidth() != -1 && cls.getHeight() != -1) {
                                if (cls.getWidth() < image.getWidth() || cls.getHeight() < image.getHeight()) {
                                    image = image.scaled(cls.getWidth(), cls.getHeight());
                                }
                                listener.onItemSelected(key, image, 1);
                            } else {
                                listener.onItemSelected(key, image, 1);
                            }
                        }
                        ImageLoader.getPendingRequests(this.cache).remove(key);
                    }
                }
            }
        }
        // Runs after every successful reply. After a handled code 173 the pending entry is already
        // gone, so only the id mapping is removed. For any other code, a request still parked
        // under the mapped key is reported with 2 and dropped.
        if (ImageLoader.getCacheStore(this.cache).containsKey(command.getId())) {
            String code = (String)ImageLoader.getCacheStore(this.cache).get(command.getId());
            if (code != null) {
                StickerImageRequest request = (StickerImageRequest)ImageLoader.getPendingRequests(this.cache).get(code);
                if (request != null && request.dispatcher != null) {
                    request.dispatcher.onItemChanged(code, 2);
                }
                ImageLoader.getPendingRequests(this.cache).remove(code);
            }
            ImageLoader.getCacheStore(this.cache).remove(command.getId());
        }
    }

    /**
     * Same cleanup as the end of onSuccess: the mapped request, if still pending, is reported with
     * 2 and removed, then the id mapping is dropped.
     */
    public final void onError(PacketReader command) {
        if (ImageLoader.getCacheStore(this.cache).containsKey(command.getId())) {
            String key = (String)ImageLoader.getCacheStore(this.cache).get(command.getId());
            if (key != null) {
                StickerImageRequest request = (StickerImageRequest)ImageLoader.getPendingRequests(this.cache).get(key);
                if (request != null) {
                    ItemCallback2 listener = request.dispatcher;
                    if (listener != null) {
                        listener.onItemChanged(key, 2);
                    }
                    ImageLoader.getPendingRequests(this.cache).remove(key);
                }
            }
            ImageLoader.getCacheStore(this.cache).remove(command.getId());
        }
    }

}
