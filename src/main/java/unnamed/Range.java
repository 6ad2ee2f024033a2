/*
 * Linked node holding start, end and count values and a next link.
 */
package unnamed;

final class Range {
    int start, end, count;
    Range next;

    Range(IntHashtable intHashtable) {
    }
}
