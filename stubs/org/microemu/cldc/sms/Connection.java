/*
 * Stand-in for the phone's SMS service (JSR-120 "sms://" connections), which MicroEmulator lacks:
 * MicroEmulator's Connector looks a protocol up as org.microemu.cldc.<protocol>.Connection. A
 * sent text message is written to the program's output ("SMS to <address>: <text>"); nothing
 * reaches a network.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        Text text = (Text) message;
        if (text.address == null) {
            throw new IllegalArgumentException("no address");
        }
        System.out.println("SMS to " + text.address + ": " + text.payload);
    }

    public void close() {
    }

    static final class Text implements TextMessage {
        String address;
        String payload;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String text) {
            this.payload = text;
        }
    }
}
