/*
 * Decodes a response body with decodeBody and reads it as a JSON array of item objects. Every
 * object's id goes to the AckTracker before the duplicate check, so repeated items are still
 * tracked. Only ids not yet processed become Item objects appended to items. Both the tracker and
 * the vector keep growing across parse calls. errorCode is reset to 0 on each call, and set to
 * -300 for an ApiException or -310 for any other failure outside the per-item loop.
 */
package unnamed;

import java.util.Vector;

/**
 * 서버에서 전달하는 아이템 목록 데이터를 파싱합니다.
 */
public final class ItemListParser2 extends ResponseParser {

   private AckTracker parser = new AckTracker();
      
   private Vector items = new Vector();
      
   /**
    * JSON의 모든 메시지 목록을 읽습니다.
    */
      public final void parse(byte[] b, boolean isCompressed) {
         errorCode = 0;
         if (b != null && b.length > 0) {
            try {
               String s = decodeBody(b, isCompressed);
               JsonArray arr = new JsonArray(s);
               for (int i=0;i<arr.size();i++) {
                  try {
                     JsonObject o;
                     o = arr.getObject(i);
                     // ack를 무조건 먼저 읽습니다. id 읽고
                     long id = o.has("id") ? o.getLong("id") : 0L;
                     parser.add(id);
                     // 중복이라면 현재는 처리하지 않습니다. (중복체크 요청)
                     if (!AppConfig2.isProcessed(id)) {
                        if (id > 0L) { // 0 이하인 id는 처리 이력에 남기지 않음
                           AppConfig2.markProcessed(id);
                        }
                        int item_type = 0;
                        if (o.has("type")) {
                           item_type = o.getInt("type");
                        }
                        Item item;
						item = new Item(item_type);
                        item.load(o);
                        items.addElement(item);
                     }
                  } catch(Exception chainEx) {
                     // 잘못된 항목은 건너뜁니다.
                  }
               }
            } catch(ApiException apiException) {
               errorCode = -300;
            } catch (Exception e) {
               errorCode = -310;
            }
         }
      }

      protected final void parseBody(JsonObject jsonO) {
      }
      
      public final AckTracker getParser() {
         return parser;
      }

      public final Vector getItems() {
         return items;
      }
}
