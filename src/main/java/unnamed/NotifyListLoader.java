package unnamed;

import java.util.Vector;

public final class NotifyListLoader extends JsonResponseHandler {
   private LongVector idSet = new LongVector();
   private Vector items = new Vector();

   public final LongVector getIdSet() {
      return this.idSet;
   }

   public final Vector getItems() {
      return this.items;
   }

   public final void parseResponse(byte[] data, boolean gzip) {
      // Code 0 means success; -300 is a JSON parse failure and -310 any other failure. Empty data
      // keeps 0 with no items.
      this.responseCode = 0;
      if (data != null && data.length > 0) {
         try {
            String text = this.decodeBytes(data, gzip);
            (new StringBuffer()).append("> UnZip: ").append(text).toString();
            JsonArray array = new JsonArray(text);

            for (int i = 0; i < array.size(); ++i) {
               try {
                  JsonObject json;
                  // A missing id becomes 0. It still goes into idSet but is never recorded as
                  // seen, so id-less items are never treated as duplicates.
                  long id = (json = array.getJSONObject(i)).has("id") ? json.getLong("id") : 0L;
                  this.idSet.add(id);
                  // Skip notifications that were already received
                  if (AppSessionStore.hasNotifyDup(id)) {
                     (new StringBuffer()).append("> ==== Dup Notify: ").append(id).toString();
                  } else {
                     if (id > 0L) {
                        AppSessionStore.putNotifyDup(id);
                     }

                     int type = json.has("type") ? json.getInt("type") : 0;
                     NotificationEntry entry;
                     (entry = new NotificationEntry(type)).parse(json);
                     this.items.addElement(entry);
                  }
               } catch (Exception e) {
               }
            }
         } catch (ParseException e) {
            this.responseCode = -300;
         } catch (Exception e) {
            this.responseCode = -310;
         }
      }

   }

   @Override
   protected final void parseBody(JsonObject body) {
   }
}
