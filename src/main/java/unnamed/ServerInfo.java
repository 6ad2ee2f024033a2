package unnamed;

/**
 * Holds a numeric id and a display label.
 */
public final class ServerInfo {

    /** Creates a new ServerInfo with default values (id=-1, label=""). */
    public ServerInfo() {
        // -1 is the id of an instance made without values.
        id = -1;
        label = "";
    }

    /**
     * Creates a new ServerInfo with the given values (only id and label are
     * stored).
     *
     * @param id
     *            server id
     * @param hostname
     *            unused
     * @param port
     *            unused
     * @param extra
     *            unused
     * @param label
     *            display label
     */
    public ServerInfo(int id, String hostname, int port, long extra,
            String label) {
        // Hostname, port and extra are dropped. label is stored as given and may be null, unlike
        // the default "".
        this.id = id;
        this.label = label;
    }

    /** Returns the id. */
    public final int getId() {
        return id;
    }

    /** Returns the display label. */
    public final String getLabel() {
        return label;
    }

    private int id;
    private String label;
}
