/*
 * Stand-in for javax.wireless.messaging.MessageConnection (JSR-120 Wireless Messaging API),
 * which MicroEmulator lacks and no registry serves: an sms:// connection that makes and sends
 * messages. Only the members the sources call are given (newMessage, send, and close from
 * Connection). Connector.open("sms://...") gives the stand-in org.microemu.cldc.sms.Connection,
 * which writes each sent message to the program's output.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
