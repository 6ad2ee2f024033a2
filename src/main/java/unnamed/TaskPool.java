/*
 * A chained hash table from long keys to int values. A bucket is chosen from Long.hashCode with
 * the sign bit masked off, modulo the table length, and new entries go to the head of the chain.
 * Integer.MIN_VALUE signals "absent" from get, put, remove, keyOf and relocate, so a
 * stored MIN_VALUE reads the same as a missing key. Most methods synchronize on the instance, but
 * size and isEmpty read count without the lock.
 */
package unnamed;

/**
 * long 키를 int 값에 매핑하는 동기화된 해시 테이블입니다.
 * 값이 없으면 Integer.MIN_VALUE를 반환합니다.
 */
public final class TaskPool {
		private transient HashEntry buckets[];

		private transient int count;

		private int threshold;

		public TaskPool() {
			this(11);
		}

		/**
		 * initialCapacity is never read, so every table starts with 11 buckets and a threshold of
		 * 8.
		 */
		private TaskPool(int initialCapacity) {
			threshold = (int) (8);
			buckets = new HashEntry[11];
		}

		/**
		 * 저장된 항목의 수를 반환합니다.
		 */
		public final int size() {
			return count;
		}

		/**
		 * 저장된 항목이 없으면 true를 반환합니다.
		 */
		public final boolean isEmpty() {

			if ((count == 0))
				return true;
			else
				return false;
		}


		public final synchronized LongKeyEnumerator keys() {
     return new LongKeyEnumerator(buckets, true);
   }

		/**
		 * 지정된 값에 매핑된 키가 하나 이상 있는지 확인합니다.
		 */
		public final synchronized boolean containsValue(int tmpval) {
			HashEntry tab[] = buckets;
			int i = tab.length;
			while (i-- > 0) {
				HashEntry e;
				for (e = tab[i]; e != null; e = e.next)
					if ((e.value == tmpval))
						return true;
			}
			return false;
		}

		/**
		 * 지정된 키가 있는지 확인합니다.
		 */
		public final synchronized boolean containsKey(long key) {
			HashEntry tab[] = buckets;
			int hash = new Long(key).hashCode();
			// The mask clears the sign bit so the modulo falls in 0..length-1. For example, hash
			// -5 becomes 2147483643, which maps to bucket 8 of 11.
			int index = (hash & 0x7FFFFFFF) % tab.length;
			HashEntry e = tab[index];
			while (true) {
				if ((e == null))
					return false;
				else if ((e.hash == hash && e.key == key))
					return true;
				e = e.next;
			}
		}

		/**
		 * 키에 매핑된 값을 반환합니다. 키가 없으면 Integer.MIN_VALUE를 반환합니다.
		 */
		public final synchronized int get(long key) {
			HashEntry tab[] = buckets;
			int hash = new Long(key).hashCode();
			int index = (hash & 0x7FFFFFFF) % tab.length;
			HashEntry e = tab[index];
			while (true) {
				if ((e == null))
					return Integer.MIN_VALUE;
				else if ((e.hash == hash && e.key == key))
					return e.value;
				e = e.next;
			}
		}

		/**
		 * 테이블 크기를 (2n + 1)로 늘리고 모든 항목을 다시 배치합니다.
		 */
		private void rehash() {
			int oldCapacity = buckets.length;
			HashEntry oldMap[] = buckets;

			int newCapacity = (oldCapacity << 1) + 1;
			HashEntry newMap[] = new HashEntry[newCapacity];

			// The threshold is 75% of the new size: 11 buckets grow to 23 with threshold 17, then
			// to 47 with threshold 35.
			threshold = (int) (newCapacity * 75 / 100);
			buckets = newMap;

			for (int j = oldCapacity; j-- > 0;) {
				for (HashEntry old = oldMap[j]; old != null;) {
					HashEntry e = old;
					old = old.next;

					int index = (e.hash & 0x7FFFFFFF) % newCapacity;
					// Existing nodes are relinked at the head of their new chains rather than
					// copied, so entries that share a bucket can come out in reverse order.
					e.next = newMap[index];
					newMap[index] = e;
				}
			}
		}


		/**
		 * 키에 값을 매핑합니다.
		 * 
		 * @return 이전 값, 없었으면 Integer.MIN_VALUE
		 */
		public final synchronized long put(long key, int value) {
			HashEntry tab[] = buckets;
			int hash = new Long(key).hashCode();
			int index = (hash & 0x7FFFFFFF) % tab.length;
			HashEntry e = tab[index];
			while (true) {
				if ((e == null))
					break;
				else if ((e.hash == hash && e.key == key)) {
					// The old int value is widened to the long return type.
					long old = e.value;
					e.value = value;
					return old;
				}
				e = e.next;
			}

			// The table grows only when a new key arrives and count has reached the threshold.
			// With 11 buckets this happens on the 9th distinct key. put then starts again, because
			// tab and index still refer to the old array.
			if ((count >= threshold)) {
				rehash();
				return put(key, value);
			}

			HashEntry _e = new HashEntry(this);
			_e.hash = hash;
			_e.key = key;
			_e.value = value;
			_e.next = tab[index];
			tab[index] = _e;

			count++;

			return Integer.MIN_VALUE;
		}

		/**
		 * 키에 해당하는 값을 TaskPool에서 제거<br>
		 * 
		 * @return 제거된 값, 키가 없으면 Integer.MIN_VALUE
		 */
		public final synchronized int remove(long key) {
			HashEntry tab[] = buckets;
			int hash = new Long(key).hashCode();
			int index = (hash & 0x7FFFFFFF) % tab.length;
			HashEntry e = tab[index];
			// prev tracks the node before e so a match can be unlinked. A match at the head
			// rewrites the bucket slot instead.
			for (HashEntry prev = null; true; prev = e, e = e.next) {
				if ((e == null))
					return Integer.MIN_VALUE;
				else if ((e.hash == hash && e.key == key)) {
					if ((prev != null)) {
						prev.next = e.next;
					} else {
						tab[index] = e.next;
					}
					count--;
					return e.value;
				}
			}
		}

		/**
		 * 모든 항목을 제거합니다.
		 */
		public final synchronized void clear() {
			HashEntry tab[] = buckets;
			for (int index = tab.length; --index >= 0;)
				tab[index] = null;
			count = 0;
		}

		/**
		 * 현재는 지원하지 않음
		 */
		public final synchronized String toString() {
			return "TEMPORARY NOT SUPPORT!";
		}

		/**
		 * 지정된 값에 매핑된 첫 번째 키를 반환합니다. 없으면 Integer.MIN_VALUE를 반환합니다.
		 */
		public final synchronized long keyOf(int value){
			// 현재 테이블
			HashEntry tab[] = buckets;

			int i = tab.length;
			// Buckets are scanned from the last to the first, so "first" means first in that scan
			// order, not in insertion order.
			while (i-- > 0) {
				HashEntry e;
				for (e = tab[i]; e != null; e = e.next)
				if ((e.value == value))
					return e.key ;
			}
			return Integer.MIN_VALUE;
		}

		/**
		 * 지정된 값에 매핑된 키 중 excludedKey가 아닌 첫 번째 키를 반환합니다.
		 * 없으면 Integer.MIN_VALUE를 반환합니다.
		 */
		public final synchronized long relocate(int tmpval, long excludedKey){
		// 현재 테이블
		HashEntry tab[] = buckets;
		int i2 = tab.length;
		while (i2-- > 0) {
			HashEntry e2;
			for (e2 = tab[i2]; e2 != null; e2 = e2.next){
				if ((e2.value == tmpval) && e2.key != excludedKey){
				return e2.key;
				}
			}
		}
		// As in keyOf, the not-found MIN_VALUE is widened to long.
		return Integer.MIN_VALUE;
	}


	}
