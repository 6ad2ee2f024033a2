package unnamed;

import java.io.InputStream;

public final class ResourceLoader {
   private static ResourceLoader instance = null;
   private SynchronizedIndexMap store;
   private SlotMap tempTable;
   private ItemListener loadListener = new ResourceDownloadListener(this);

   public static synchronized ResourceLoader getInstance() {
      if (instance == null) {
         instance = new ResourceLoader();
      }

      return instance;
   }

   private ResourceLoader() {
      this.store = new SynchronizedIndexMap();
      this.tempTable = new SlotMap();
   }

   public final synchronized void remove(int v) {
      this.store.remove(v);
   }

   /**
    * Returns a cached object, or loads it from disk. Types 2 and 5 are loaded as an ImageSet and
    * all others as a single Image2. Returns null while a download is pending or on failure.
    */
   public final Object loadObject(int v, short storeId, byte type) {
      if (this.store.containsKey((long) v)) {
         return this.store.get(v);
      } else {
         if (type != 2 && type != 5) {
            String filePath;
            InputStream stream;
            Image2 image;
            if (FileUtils.fileExists(filePath = ErrorText.getImagePath(v, storeId, type, ""))) {
               if ((stream = FileUtils.openInputStream(filePath)) != null) {
                  try {
                     if ((image = Image2.fromStream(stream)) != null) {
                        // Keep at most two cached entries
                        if (this.store.size() >= 2) {
                           this.store.removeAt(0);
                        }

                        this.store.put(v, image);
                     }

                     // A null decode result is returned without being cached.
                     return image;
                  } catch (Exception | OutOfMemoryError error) {
                     return null;
                  } finally {
                     FileUtils.closeInputStream(stream);
                  }
               }
            } else {
               // When the file is missing, an async fetch is started and null is returned; a later
               // call finds the file on disk.
               ImageLoader.getInstance().getStickerImageAsync(v, storeId, type, (byte) 0, 50, null);
               return null;
            }
         } else {
            String filePath;
            if (!FileUtils.fileExists(filePath = ErrorText.getImagePath(v, storeId, type, ""))) {
               ImageLoader.getInstance().getStickerImageAsync(v, storeId, type, (byte) 0, 50, null);
               return null;
            }

            ImageSet resource = new ImageSet(filePath);

            try {
               resource.load(false);
               if (this.store.size() >= 2) {
                  this.store.removeAt(0);
               }

               this.store.put(v, resource);
               return resource;
            } catch (Exception | OutOfMemoryError error) {
               return null;
            }
         }

         // Reached only when the file exists but its stream cannot be opened.
         return null;
      }
   }

   public final Image2 loadImage(int v, byte category) {
      if (this.store.containsKey((long) v)) {
         Object obj;
         if ((obj = this.store.get(v)) instanceof ImageSet) {
            ImageSet imageSet;
            if ((imageSet = (ImageSet) obj) != null) {
               // ImageSet entries yield the image for the given category, while a plain Image2
               // ignores the category.
               return imageSet.getImage(category, false);
            }
         } else if (obj instanceof Image2) {
            return (Image2) obj;
         }
      }

      return null;
   }

   /**
    * Returns the local path if the file exists, otherwise an empty string while the download runs.
    */
   public final String loadString(int id, short storeId, byte type) {
      String result = "";
      String filePath;
      if (FileUtils.fileExists(filePath = ErrorText.getFilePath(id, storeId, type, ""))) {
         return filePath;
      } else {
         // Start a download unless one is already pending for this id
         if (!this.tempTable.containsValue(id)) {
            NetRequest request = NetRequest.createDownload(id, this.loadListener);
            RequestQueue.getInstance().enqueue(request);
            // The table maps request id to resource id, so the listener can match a completed
            // request back to its resource.
            this.tempTable.put((long) request.getId(), id);
            (new StringBuffer()).append("==================== Download 4 size: ").append(this.tempTable.size()).toString();
         } else {
            (new StringBuffer()).append(">========================= Duplicate: ").append(id).toString();
         }

         return result;
      }
   }

   static SlotMap getTempTable(ResourceLoader loader) {
      return loader.tempTable;
   }
}
