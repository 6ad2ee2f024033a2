package unnamed;

/**
 * Linked by next. The table argument is not stored.
 */
final class CodeEntry {

    int code;
    long data;
    int length;
    CodeEntry next;

    CodeEntry(TaskPool table) {
    }
}
