/*
 * Chain link holding an index, a time and a value.
 */
package unnamed;

final class Node {
	int index;
	long time;
	Object value;
	Node next;

	Node(LongHashMap map) {
	}
}
