/*
 * ChatThread variant for media items whose ids are moved into a separate range by adding
 * Integer.MAX_VALUE, so they cannot match plain ids below it. offsetId, isLocalId and removeOffset
 * map ids into that range, test for it, and map them back out. Most of its other accessors return
 * fixed empty values here.
 */
package unnamed;

public final class MediaEntry extends ChatThread {
    private String title;
    private int kind;
    private int count;

    public MediaEntry() {
        this.id = Integer.MAX_VALUE;
        this.title = "";
        this.kind = 0;
    }

    public MediaEntry(int id, String name, String title, int count, int kind) {
        // An id of 5 is stored as 2147483652, and ids already at or above Integer.MAX_VALUE are
        // kept as given.
        if (id < Integer.MAX_VALUE) {
            this.id = Integer.MAX_VALUE + (long) id;
        } else {
            this.id = id;
        }

        this.hint = name;
        this.title = title;
        this.count = count;
        this.kind = kind;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getKind() {
        return this.kind;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getStatus() {
        return 0;
    }

    public final String getDescription() {
        return "";
    }

    public final boolean isSelected() {
        return false;
    }

    public final boolean isEnabled() {
        return false;
    }

    public final void setSelected(boolean selected) {
    }

    public final int getFlags() {
        return 0;
    }

    public final byte[] getData() {
        return null;
    }

    public static long offsetId(long id) {
        if (id < Integer.MAX_VALUE) {
            return Integer.MAX_VALUE + id;
        }
        return id;
    }

    public static boolean isLocalId(long id) {
        // True only from Integer.MAX_VALUE up to the fixed upper bound, inclusive.
        if (id >= Integer.MAX_VALUE && id <= 10737418235L) {
            return true;
        }
        return false;
    }

    public static long removeOffset(long id) {
        if (id >= Integer.MAX_VALUE) {
            return id - Integer.MAX_VALUE;
        }
        return id;
    }
}
