/*
 * Receives a list or a single contact result, tagged with request type, message and success flag.
 */
package unnamed;

import java.util.Vector;

public interface ResultSink {
   boolean deliverList(int requestType, Vector items, String message, boolean success);

   void deliverItem(int requestType, ContactInfo item, String message, boolean success);
}
