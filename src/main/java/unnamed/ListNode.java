/*
 * Holds a payload slice given by offset and length, linked through next.
 */
package unnamed;

final class ListNode {
    Object payload;
    int    offset,
           length;
    ListNode next;
    
    ListNode(IntMap param) {
    }
}
