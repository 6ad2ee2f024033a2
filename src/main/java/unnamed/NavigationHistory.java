/*
 * Keeps a single history of navigation entries, newest at index 0, and mirrors each change onto
 * the history bar through HistoryListener calls. depth counts the pushes since the last reset or
 * clear. The first push after a reset drops the old entries. setEntries replaces the whole list
 * unless the entry ids already match.
 */
package unnamed;

import java.util.Vector;

public final class NavigationHistory extends Navigable {
   private static NavigationHistory instance;
   /**
    * The bar view that every change is reported to; it is looked up from the Engine together with
    * the instance.
    */
   static HistoryListener historyView;
   private int depth;
   private Vector entries;
   /**
    * The blank-labelled item pushed first when pushOrReplacePrevious starts from an empty depth.
    */
   private CommandItem homeEntry = new CommandItem("");

   public NavigationHistory() {
      this.depth = 0;
      this.entries = new Vector();
   }

   /**
    * A null view or instance creates a new NavigationHistory, which discards the previous
    * instance's entries. The method is not synchronized.
    */
   public static NavigationHistory getInstance() {
      if(historyView == null || instance == null) {
         historyView = (HistoryBar)Engine.getInstance().getHistoryBar();
         instance = new NavigationHistory();
      }

      return instance;
   }

   public final Vector getEntries() {
      return this.entries;
   }

   /**
    * Elements are cast to CommandItem, so any other type throws ClassCastException. depth becomes
    * the list size, so the next push continues after those entries.
    */
   public final void setEntries(Vector newEntries) {
      if(newEntries == null) {
         return;
      } else {
         Vector copy = new Vector();
         for(int i = 0; i < newEntries.size(); ++i) {
            copy.addElement((CommandItem)newEntries.elementAt(i));
         }

         if(this.sameEntries(copy)) {
            return;
         }

         this.entries = copy;
         this.depth = this.entries.size();
         historyView.showEntries(this.entries);
      }
   }

   private boolean sameEntries(Vector other) {
      // When depth is 0, any non-empty list counts as different, so after resetDepth the same ids
      // are shown again. Otherwise ids are compared position by position.
      if(this.depth == 0 && !other.isEmpty()) {
         return false;
      } else if(other.size() != this.entries.size()) {
         return false;
      } else {
         for(int i = 0; i < other.size(); ++i) {
            if(((CommandItem)other.elementAt(i)).getId() != ((CommandItem)this.entries.elementAt(i)).getId()) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * At depth 0 the home entry is pushed first, then the entry, leaving depth 2. From depth 2
    * upward, the element at depth - 2 is replaced instead; for example, at depth 3 index 1 is
    * replaced, unless it already has the same id.
    */
   public final void pushOrReplacePrevious(HistoryEntry entry) {
      if(entry == null) {
         return;
      } else {
         if(this.depth < 2) {
            if(this.depth == 0) {
               this.push(this.homeEntry);
            }

            this.push(entry);
         } else {
            HistoryEntry previous;
            if((previous = (HistoryEntry)this.entries.elementAt(this.depth - 2)).getId() == entry.getId()) {
               return;
            }

            this.entries.removeElementAt(this.depth - 2);
            this.entries.insertElementAt(entry, this.depth - 2);
            historyView.replaceEntry(this.depth - 2, entry);
         }

      }
   }

   public final void push(HistoryEntry entry) {
      ++this.depth;
      // depth is incremented before the check. On the first push, any leftover entries are dropped
      // and the view is cleared. The view's addEntry receives 4 for the first push, 2 for the
      // second and 1 for later ones.
      if(this.depth == 1) {
         if(this.entries.size() > 0) {
            this.entries.removeAllElements();
            historyView.showEntries((Vector)null);
         }

         historyView.addEntry(entry, 4);
      } else if(this.depth == 2) {
         historyView.addEntry(entry, 2);
      } else {
         historyView.addEntry(entry, 1);
      }

      // Inserting at index 0 keeps the newest entry first.
      this.entries.insertElementAt(entry, 0);
   }

   /**
    * Leaves the entries in place; the next push, now at depth 1, removes them.
    */
   public final void resetDepth() {
      this.depth = 0;
   }

   public final void clear() {
      this.depth = 0;
      this.entries.removeAllElements();
      historyView.showEntries((Vector)null);
   }

   /**
    * Uses the list size rather than depth, so it also works after setEntries or resetDepth. Fewer
    * than two entries, a null entry, or a matching id at size - 2 changes nothing.
    */
   public final void replacePrevious(HistoryEntry entry) {
      int size;
      if((size = this.entries.size()) >= 2 && entry != null) {
         HistoryEntry previous;
         if((previous = (HistoryEntry)this.entries.elementAt(size - 2)).getId() == entry.getId()) {
            return;
         }

         this.entries.removeElementAt(size - 2);
         this.entries.insertElementAt(entry, size - 2);
         historyView.replaceEntry(size - 2, entry);
      }

   }

   public final HistoryEntry getPrevious() {
      // Returns the element at size - 2, or null when there are fewer than two entries.
      return this.entries.size() <= 1?null:(HistoryEntry)this.entries.elementAt(this.entries.size() - 2);
   }

   public final HistoryEntry getEntry(int index) {
      return index >= 0 && index < this.entries.size()?(HistoryEntry)this.entries.elementAt(index):null;
   }

   public final int size() {
      // Treats a null list as empty.
      return this.entries == null?0:this.entries.size();
   }
}
