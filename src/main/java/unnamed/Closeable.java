package unnamed;

/**
 * Marks the per-chat buffer (ItemLoader) as a holder of resources that its cache releases; no
 * member is called through this type.
 */
public interface Closeable {
}
