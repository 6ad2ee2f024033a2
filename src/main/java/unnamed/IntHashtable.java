/*
 * Chained hash map from int keys to int values. Each Range node holds the key's hash in start, the
 * key in end and the value in count. Lookups, puts and removes scan one bucket chain. put grows
 * the table when the entry count reaches the threshold, and -2147483648 is returned when a key is
 * absent.
 */
package unnamed;

public final class IntHashtable {
  private transient Range[] buckets = new Range[11];
  private transient int count;
  private int threshold = 8;

    private IntHashtable(int n) {
    }
    
    public IntHashtable() {
        this(11);
    }

  public final synchronized HashEnumerator entries() {
    return new HashEnumerator(this, buckets, true);
  }

  public final synchronized boolean containsKey(int k) {
    Range[] bootst = this.buckets;
    // Integer's hash is the value itself. The sign bit is masked before taking the remainder, so k
    // = -5 lands in bucket 8 of 11 and k = 25 lands in bucket 3.
    int hb = new Integer(k).hashCode();

    for(Range r = bootst[(hb & 2147483647) % bootst.length]; r != null; r = r.next) {
      if (r.start == hb && r.end == k) {
        return true;
      }
    }

    return false;
  }

  public final synchronized int get(int k) {
    Range[] bootst = this.buckets;
    int hb = (new Integer(k)).hashCode();

    for(Range r = bootst[(hb & 2147483647) % bootst.length]; r != null; r = r.next) {
      if (r.start == hb && r.end == k) {
        return r.count;
      }
    }

    return -2147483648;
  }

  private void rehash() {
    int oldCapacity = this.buckets.length;
    Range[] oldbootst = this.buckets;
    // Capacity goes from 11 to 23 to 47, with the threshold at 75 percent, for example 23 * 75 /
    // 100 = 17.
    int newCapacity = oldCapacity << 1 | 1;
    this.threshold = newCapacity * 75 / 100;
    Range[] newbootst = new Range[newCapacity];
    this.buckets = newbootst;

    // Each node is relinked at the head of its new chain, using the stored hash.
    for(int i = oldCapacity; i-- > 0;) {
      Range old = oldbootst[i];
      while (old != null) {
        Range e = old;
        old = old.next;
        int index = (e.start & 2147483647) % newCapacity;
        e.next = newbootst[index];
        newbootst[index] = e;
      }
    }
  }

  public final synchronized int put(int k, int v) {
    Range[] bootst = this.buckets;
    int hb = (new Integer(k)).hashCode();
    int hb1 = (hb & 2147483647) % bootst.length;
    Range ds = bootst[hb1];

    while (true) {
      if (ds != null) {
        if (ds.start != hb || ds.end != k) {
          ds = ds.next;
          continue;
        }

        // Updating an existing key returns its previous value.
        int dds = ds.count;
        ds.count = v;
        return dds;
      }

      // Growth is checked only before adding a new key. The recursive call is needed because
      // bootst and hb1 still refer to the old array.
      if (this.count >= this.threshold) {
        this.rehash();
        return this.put(k, v);
      }

      ds = new Range(this);
      ds.start = hb;
      ds.end = k;
      ds.count = v;
      ds.next = bootst[hb1];
      bootst[hb1] = ds;
      ++this.count;
      return -2147483648;
    }
  }

  public final synchronized int remove(int k) {
    Range[] bootst = this.buckets;
    int hb = (new Integer(k)).hashCode();
    int hb1 = (hb & 2147483647) % bootst.length;
    Range ds = bootst[hb1];
    Range ddst = null;

    do {
      if (ds == null) {
        return -2147483648;
      }

      if (ds.start == hb && ds.end == k) {
        // A head node is unlinked through the bucket slot, and any other node through its
        // predecessor.
        if (ddst != null) {
          ddst.next = ds.next;
        } else {
          bootst[hb1] = ds.next;
        }

        --this.count;
        return ds.count;
      }

      ddst = ds;
      ds = ds.next;
    } while(true);
  }

  public final synchronized void clear() {
    Range[] bootst = this.buckets;

    int index;
    // Capacity and threshold keep their grown sizes.
    for(index = bootst.length; --index >= 0;) {
      bootst[index] = null;
    }

    this.count = 0;
  }

  public final synchronized String toString() {
    return "Not support";
  }
}
