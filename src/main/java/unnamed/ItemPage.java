/*
 * Parses one page of menu items from a response's "data" object: the total, last cid and removed
 * count default to 0 when missing, and each entry of "list" is decoded by ByteCodec.parseMenuItem
 * and appended to items, which the getters expose.
 */
package unnamed;

import java.util.Vector;

public final class ItemPage extends ResponseParser {
   private Vector items = new Vector();
   private int total = 0;
   private long lastCid = 0L;
   private int removedCount = 0;

   protected final void parseBody(JsonObject response) {
      // A null response, or one without "data", leaves every field unchanged.
      if(response != null && response.has("data")) {
         JsonObject data = response.getObject("data");
         this.total = data.has("tot")?data.getInt("tot"):0;
         this.lastCid = data.has("last_cid")?data.getLong("last_cid"):0L;
         this.removedCount = data.has("rmv")?data.getInt("rmv"):0;
         JsonArray list = data.getArray("list");
         int count = list.size();

         for(int i = 0; i < count; ++i) {
            MenuItem item = ByteCodec.parseMenuItem(list.get(i));
            this.items.addElement(item);
         }
      }

   }

   public final Vector getItems() {
      return this.items;
   }

   public final int getTotal() {
      return this.total;
   }

   public final long getLastCid() {
      return this.lastCid;
   }

   public final int getRemovedCount() {
      return this.removedCount;
   }
}
