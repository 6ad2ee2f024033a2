/*
 * Enumerates the int values held in an array of chained nodes, taking buckets from the highest
 * index down and following each node's next link before moving on; hasMoreElements and nextElement
 * share the same cursor, so either one can advance it.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class IntIterator {
  
  private int index;
  private ListNode[] buckets;
  
  private ListNode nextEntry;

  // Walks the bucket array from the last bucket to the first.
  IntIterator(ListNode[] buckets, boolean flag) {
    this.buckets = buckets;
    index = buckets.length;
  }

  public final boolean hasMoreElements() {
    if (this.nextEntry != null) {
      return true;
    }
    // The post-decrement tests index before lowering it, so buckets are visited from length-1 down
    // to 0, and an exhausted cursor keeps returning false.
    while (this.index-- > 0) {
      if ((this.nextEntry = buckets[this.index]) != null) {
        return true;
      }
    }
    return false;
  }

  public final int nextElement() {
    if (this.nextEntry == null)
      while (this.index-- > 0)
        if ((this.nextEntry = buckets[this.index]) != null)
          break;

    if (this.nextEntry != null) {
      ListNode node = this.nextEntry;
      this.nextEntry = node.next;
      return node.length;
    }
    throw new NoSuchElementException("HashtableEnumerator");
  }
}
