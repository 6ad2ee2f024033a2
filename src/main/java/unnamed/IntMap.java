package unnamed;

/**
 * Synchronized chained hash map from int keys to objects, shaped like IntHashtable. Each ListNode
 * holds offset = key hash, length = key and payload = value. get, put and remove return null for
 * a missing key, so a stored null reads the same as an absent key.
 */
public final class IntMap {
  private transient ListNode[] buckets = new ListNode[11];
  private transient int count;
  private int threshold = 8;

  public IntMap() {
  }

  public final int size() {
    return this.count;
  }

  /**
   * Walks the bucket array current at the call; IntIterator yields each node's key.
   */
  public final synchronized IntIterator keys() {
    return new IntIterator(this.buckets, true);
  }

  public final synchronized boolean containsKey(int k) {
    ListNode[] tab = this.buckets;
    int hb = new Integer(k).hashCode();

    // Masking the sign bit keeps the bucket index non-negative.
    for (ListNode n = tab[(hb & 0x7FFFFFFF) % tab.length]; n != null; n = n.next) {
      if (n.offset == hb && n.length == k) {
        return true;
      }
    }

    return false;
  }

  public final synchronized Object get(int k) {
    ListNode[] tab = this.buckets;
    int hb = new Integer(k).hashCode();

    for (ListNode n = tab[(hb & 0x7FFFFFFF) % tab.length]; n != null; n = n.next) {
      if (n.offset == hb && n.length == k) {
        return n.payload;
      }
    }

    return null;
  }

  /**
   * Capacity grows to 2n+1 (11, 23, 47) with the threshold at 75%. Nodes are relinked at the head
   * of their new chains.
   */
  private void rehash() {
    int oldCapacity = this.buckets.length;
    ListNode[] oldMap = this.buckets;
    int newCapacity = (oldCapacity << 1) + 1;
    ListNode[] newMap = new ListNode[newCapacity];
    this.threshold = newCapacity * 75 / 100;
    this.buckets = newMap;

    for (int i = oldCapacity; i-- > 0;) {
      for (ListNode old = oldMap[i]; old != null;) {
        ListNode e = old;
        old = old.next;
        int index = (e.offset & 0x7FFFFFFF) % newCapacity;
        e.next = newMap[index];
        newMap[index] = e;
      }
    }
  }

  /**
   * Returns the previous value, or null when the key is new. Only a new key can grow the table.
   */
  public final synchronized Object put(int k, Object v) {
    ListNode[] tab = this.buckets;
    int hb = new Integer(k).hashCode();
    int index = (hb & 0x7FFFFFFF) % tab.length;

    for (ListNode n = tab[index]; n != null; n = n.next) {
      if (n.offset == hb && n.length == k) {
        Object old = n.payload;
        n.payload = v;
        return old;
      }
    }

    if (this.count >= this.threshold) {
      this.rehash();
      // Retried because tab and index refer to the old array.
      return this.put(k, v);
    }

    ListNode n = new ListNode(this);
    n.offset = hb;
    n.length = k;
    n.payload = v;
    n.next = tab[index];
    tab[index] = n;
    ++this.count;
    return null;
  }

  /**
   * Returns the removed value, or null when the key is absent.
   */
  public final synchronized Object remove(int k) {
    ListNode[] tab = this.buckets;
    int hb = new Integer(k).hashCode();
    int index = (hb & 0x7FFFFFFF) % tab.length;

    for (ListNode n = tab[index], prev = null; n != null; prev = n, n = n.next) {
      if (n.offset == hb && n.length == k) {
        if (prev != null) {
          prev.next = n.next;
        } else {
          tab[index] = n.next;
        }
        --this.count;
        return n.payload;
      }
    }

    return null;
  }

  /**
   * Capacity and threshold are kept; only the entries go.
   */
  public final synchronized void clear() {
    ListNode[] tab = this.buckets;
    for (int index = tab.length; --index >= 0;) {
      tab[index] = null;
    }
    this.count = 0;
  }
}
