/*
 * Callback for ChatScreen. It looks for the first StoredRecord whose a() equals screen.a_45.a(),
 * calls a_45.a(true), and passes values from a_45 into that record: e_2() through b when it is
 * larger, e() through d when the record's e() is null or empty, and d() through c when the
 * record's d() is null or empty. The final screen.a call runs even for a null or empty list or
 * when no record matches.
 */
package unnamed;

import java.util.Vector;

final class ItemSelectionListener2 implements ItemsListener {

    private final ChatScreen screen;

    ItemSelectionListener2(ChatScreen chatScreen) {
        this.screen = chatScreen;
    }

    public final void onItemsLoaded(Vector records, int i) {
        StoredRecord recordStore;
        if (records != null && !records.isEmpty()) {
            int size = records.size();
            for (int i1 = 0; i1 < size; i1++) {
                recordStore = (StoredRecord) records.elementAt(i1);
                if (this.screen.a_45.a() == recordStore.a()) {
                    this.screen.a_45.a(true);
                    if (recordStore.e_2() < this.screen.a_45.e_2()) {
                        // This first b call always receives true, because the enclosing test
                        // already holds.
                        recordStore.b(recordStore.e_2() < this.screen.a_45.e_2());
                        recordStore.b(this.screen.a_45.e_2());
                    }
                    if (recordStore.e() == null || recordStore.e() != null && "".equals(recordStore.e())) {
                        recordStore.d(this.screen.a_45.e());
                    }
                    // The loop stops at the first match either way. c is reached only when the
                    // record's d() is null or empty.
                    if (recordStore.d() != null && (recordStore.d() == null || !"".equals(recordStore.d()))) {
                        break;
                    }
                    recordStore.c(this.screen.a_45.d());
                    break;
                }
            }
        }
        this.screen.a(!this.screen.a_45.a_6(), this.screen.a_45.b_3(), this.screen.a_45);
    }
}
