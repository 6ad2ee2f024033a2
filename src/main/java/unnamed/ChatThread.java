package unnamed;

/**
 * A chat partner or conversation entry: an id and the display name, which the subclasses call
 * hint. The phone number and the group flag have defaults that subclasses for phone contacts and
 * groups replace.
 */
public abstract class ChatThread extends FriendBase {
    protected long id;
    protected String hint = "";
    protected String email = "";

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.hint;
    }

    public void setName(String name) {
        this.hint = name;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getDisplayName() {
        return this.hint;
    }

    public final long getUserId() {
        return getId();
    }

    public final void setUserId(long id) {
        setId(id);
    }

    public final void setDisplayName(String name) {
        setName(name);
    }

    public String getPhone() {
        return "";
    }

    /** Set on the user's own entry when an album photo of theirs is opened. */
    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isGroupChat() {
        return false;
    }
}
