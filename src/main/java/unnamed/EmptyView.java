package unnamed;

/**
 * The empty-list view ContentScreen makes and drops at once: nothing reads it, since the toolkit's
 * lists draw their own empty message (ListView.showEmpty).
 */
final class EmptyView {
}
