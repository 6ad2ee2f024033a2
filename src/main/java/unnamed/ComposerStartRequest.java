/*
 * Asks the phone's messaging service to open an SMS composer, pre-filled with one or more
 * recipients and a message text. encode serialises a StartComposerData event with DataEncoder.
 * handleEvent reads the matching reply and reports success or failure to the listener. Every
 * instance uses the same static lock as its monitor.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

import java.io.IOException;
import java.util.Vector;

public final class ComposerStartRequest extends LocalMessageRequest {
   /**
    * Static, so every composer request shares one monitor object.
    */
   private static Object lock = new Object();
   private Vector recipients;
   private String messageText;

   public ComposerStartRequest(Vector recipients, String messageText, ServiceListener listener) {
      this.serviceUrl = "localmsg://nokia.ui-messaging";
      this.listener = listener;
      this.protocolVersion = "1.2";
      // keepOpen is false, which marks the connection as one-shot for this single request.
      this.keepOpen = false;
      this.monitor = lock;
      this.recipients = recipients;
      this.messageText = messageText;
   }

   public ComposerStartRequest(String recipient, String messageText, ServiceListener listener) {
      this.serviceUrl = "localmsg://nokia.ui-messaging";
      this.listener = listener;
      this.protocolVersion = "1.2";
      this.keepOpen = false;
      this.monitor = lock;
      this.recipients = new Vector();
      this.recipients.addElement(recipient);
      this.messageText = messageText;
   }

   protected final byte[] encode() {
      // A null recipient list or null text makes encode return null without building anything.
      if(this.recipients != null && this.messageText != null) {
         byte[] data = null;
         // The transaction id is the current millisecond clock modulo 255, so it lies in 0..254;
         // for example, 1000 ms gives 1000 % 255 = 235.
         short transId = (short)((int)(System.currentTimeMillis() % 255L));

         try {
            DataEncoder encoder;
            (encoder = new DataEncoder("Conv-BEB")).putStart(14, "event");
            encoder.put(13, "name", "StartComposerData");
            encoder.put(5, "trans_id", transId);
            encoder.put(10, "type", "SMS");
            encoder.putStart(15, "objects");

            // Each recipient becomes its own "recipient" entry inside the objects block; a
            // non-String element throws ClassCastException.
            for(int i = 0; i < this.recipients.size(); ++i) {
               encoder.put(10, "recipient", (String)this.recipients.elementAt(i));
            }

            encoder.put(11, "message_text", this.messageText);
            encoder.putEnd(15, "objects");
            encoder.putEnd(14, "event");
            data = encoder.getData();
         } catch (IOException e) {
         }

         return data;
      } else {
         return null;
      }
   }

   protected final void handleEvent(String eventName, DataDecoder decoder) {
      if(eventName.equalsIgnoreCase("StartComposerData")) {
         try {
            // The reply fields must be read in the order they were written: the integer
            // transaction id, then the result string, then a second string. The id and the second
            // string are read only to move past them.
            decoder.getInteger(5);
            String result = decoder.getString(10);
            decoder.getString(10);
            // Only a result of "OK", in any letter case, counts as success. Any exception while
            // decoding is swallowed, so the listener then hears neither success nor failure.
            if(result.equalsIgnoreCase("OK")) {
               this.notifySuccess();
            } else {
               this.notifyFailure();
            }
         } catch (Exception e) {
         }
      }

   }
}
