package unnamed;

/**
 * Marks an observer of an ItemCollection's items (added through addItemObserver). No caller
 * invokes a method through this type.
 */
public interface ItemObserver {
}
