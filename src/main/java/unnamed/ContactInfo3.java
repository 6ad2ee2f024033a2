/*
 * Holds one contact's name, title, subtitle, note, join and update times and a count as plain
 * fields with getters and setters, with no checks or derived values. Strings start empty, both
 * times start at -1 and the count at 0, so an unset time can be told apart from a real one.
 */
package unnamed;

public final class ContactInfo3 {

    private String name = "";
    private String title = "";
    private long updateTime = -1L;
    private long joinTime = -1L;
    private String subtitle = "";
    private String note = "";
    private long count = 0L;

    /**
     * Only the name is set here; every other field keeps its default until its setter is called.
     */
    public ContactInfo3(String name, int len) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final long getJoinTime() {
        return this.joinTime;
    }

    public final void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getNote() {
        return this.note;
    }

    public final void setCount(long count) {
        this.count = count;
    }

    public final long getCount() {
        return this.count;
    }
}
