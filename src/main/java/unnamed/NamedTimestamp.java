/*
 * Immutable holder of a user id, a name and a time, read through getters. The ImageCache passed to
 * the constructor is not kept.
 */
package unnamed;

final class NamedTimestamp {

    private String name;
    private long time;
    private long id;

    public NamedTimestamp(ImageCache cache, long userId, String name, long time) {
        this.id = userId;
        this.time = time;
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final long getTime() {
        return this.time;
    }

    public final long getId() {
        return this.id;
    }
}
