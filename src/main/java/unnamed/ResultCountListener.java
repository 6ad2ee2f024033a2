/*
 * Stores the size of each non-empty result vector in AppData.resultCount. A null or empty
 * vector leaves the old count, and the size argument and owner are never read.
 */
package unnamed;

import java.util.Vector;

/**
 * 전달된 아이템 수를 기록합니다.
 */
final class ResultCountListener implements ItemsListener {
   
   ResultCountListener(AppController owner) {
        
   }

    public final void onItemsLoaded(Vector items, int size) {
       if (items != null && !items.isEmpty()) {
          int sz = items.size();
          AppData.resultCount = sz;
       }
    }

}
