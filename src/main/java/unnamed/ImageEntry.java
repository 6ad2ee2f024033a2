package unnamed;

/**
 * Holder for a key, an optional image and a size value.
 */
public final class ImageEntry {
    
    private String name;
    private Image2 image;
    private int size;
    
    public ImageEntry(String key, Image2 img, int bytes) {
        name = key;
        image = img;
        size = bytes;
    }
    
    /**
     * This constructor leaves image null, so getImage returns null for these entries.
     */
    public ImageEntry(String key, int bytes) {
        name = key;
        size = bytes;
    }
    
    // Getters
    
    public final String getName() {
        return name;
    }
    
    public final Image2 getImage() {
        return image;
    }
    
    public final int getSize() {
        return size;
    }
}
