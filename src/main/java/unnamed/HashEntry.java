package unnamed;

/**
 * Linked by next. The table argument is not stored.
 */
final class HashEntry {

    int hash;
    long key;
    int value;
    HashEntry next;

    HashEntry(TaskPool table) {
    }
}
