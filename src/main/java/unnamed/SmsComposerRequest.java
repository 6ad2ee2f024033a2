/*
 * Asks the platform messaging service, over a localmsg connection, to open an SMS composer filled
 * with recipients and text. encodeRequest builds a StartComposerData event with DataEncoder, and
 * handleResponse reads the reply and reports success or failure through the base class. A static
 * flag set by checkMultiRecipientVersion decides whether more than one recipient is sent, and that
 * flag applies to every instance.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

import java.io.IOException;
import java.util.Vector;

public final class SmsComposerRequest extends BaseRequest {
   /**
    * One lock object shared by every instance.
    */
   private static Object LOCK = new Object();
   private Vector recipients;
   private String messageText;
   public static boolean multiRecipientSupported = false;

   /**
    * Stores the caller's Vector itself, which is read when the request is encoded.
    */
   public SmsComposerRequest(Vector recipients, String text, Callback3 callback) {
      this.url = "localmsg://nokia.ui-messaging";
      this.callback = callback;
      this.versions = "1.2,1.1,1.0";
      this.pending = false;
      this.lock = LOCK;
      this.recipients = recipients;
      this.messageText = text;
   }

   public SmsComposerRequest(String recipient, String text, Callback3 callback) {
      this.url = "localmsg://nokia.ui-messaging";
      this.callback = callback;
      this.versions = "1.2,1.1,1.0";
      this.pending = false;
      this.lock = LOCK;
      this.recipients = new Vector();
      this.recipients.addElement(recipient);
      this.messageText = text;
   }

   /**
    * A null or empty version, or one starting 1.0 or 1.1, allows a single recipient; anything
    * else, such as 1.2, enables all recipients. The result is stored for every instance.
    */
   public static boolean checkMultiRecipientVersion(String version) {
      if(version == null || version.equals("") || version.startsWith("1.0") || version.startsWith("1.1")) {
         multiRecipientSupported = false;
         return false;
      } else {
         multiRecipientSupported = true;
         return true;
      }
   }

   protected final byte[] encodeRequest() {
      if(this.recipients != null && this.messageText != null) {
         byte[] data = null;
         // Transaction id from the clock, in the range 0 to 254.
         short transactionId = (short)((int)(System.currentTimeMillis() % 255L));

         try {
            DataEncoder xml;
            (xml = new DataEncoder("Conv-BEB")).putStart(14, "event");
            xml.put(13, "name", "StartComposerData");
            xml.put(5, "trans_id", transactionId);
            xml.put(10, "type", "SMS");
            xml.putStart(15, "objects");
            // Without multi-recipient support only the first recipient is sent, and an empty list
            // sends none.
            if(multiRecipientSupported) {
               for(int i = 0; i < this.recipients.size(); ++i) {
                  xml.put(10, "recipient", (String)this.recipients.elementAt(i));
               }
            } else if(this.recipients.size() > 0) {
               xml.put(10, "recipient", (String)this.recipients.elementAt(0));
            }

            xml.put(11, "message_text", this.messageText);
            xml.putEnd(15, "objects");
            xml.putEnd(14, "event");
            data = xml.getData();
         } catch (IOException e) {
            ;
         }

         return data;
      } else {
         return null;
      }
   }

   /**
    * Only StartComposerData replies are handled. A status of OK in any letter case calls
    * onSucceeded, and any other status calls onFailed. A read error skips both callbacks.
    */
   protected final void handleResponse(String eventName, DataDecoder xml) {
      if(eventName.equalsIgnoreCase("StartComposerData")) {
         try {
            int transactionId = xml.getInteger(5);
            String statusCode = xml.getString(10);
            String message = xml.getString(10);
            if(statusCode.equalsIgnoreCase("OK")) {
               this.onSucceeded();
            } else {
               this.onFailed();
            }
         } catch (Exception e) {
            ;
         }

      }
   }
}
