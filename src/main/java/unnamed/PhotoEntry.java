package unnamed;

/**
 * An album photo as the photo comment screens list it (name: image URL, status: thumbnail URL,
 * lastSeen: image id, id: album id, address: time; the S files LoadingCell, MenuActionListener2
 * and PhotoCommentScreen use it; the name ContactEntry went to the chat row of the main program).
 * Plain contact record with defaults: empty strings, id and lastSeen -1, timestamp 0.
 */
public final class PhotoEntry
{
    private String name;
    private String status;
    private long id;
    private long lastSeen;
    private String address;
    private String avatar;
    private long timestamp;
    
    /**
     * The int argument is unused, and a null name is stored as null rather than the empty default.
     */
    public PhotoEntry(final String name, final int n) {
        this.name = "";
        this.status = "";
        this.id = -1L;
        this.lastSeen = -1L;
        this.address = "";
        this.avatar = "";
        this.timestamp = 0L;
        this.name = name;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final long getLastSeen() {
        return this.lastSeen;
    }
    
    public final void setLastSeen(final long lastSeen) {
        this.lastSeen = lastSeen;
    }
    
    public final String getStatus() {
        return this.status;
    }
    
    public final void setStatus(final String status) {
        this.status = status;
    }
    
    public final long getId() {
        return this.id;
    }
    
    public final void setId(final long id) {
        this.id = id;
    }
    
    public final String getAddress() {
        return this.address;
    }
    
    public final void setAddress(final String address) {
        this.address = address;
    }
    
    /**
     * There is no setter, so the avatar always stays as the empty string.
     */
    public final String getAvatar() {
        return this.avatar;
    }
}
