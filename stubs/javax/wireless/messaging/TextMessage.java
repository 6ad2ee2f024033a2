/*
 * Stand-in for javax.wireless.messaging.TextMessage (JSR-120 Wireless Messaging API), which
 * MicroEmulator lacks and no registry serves: a message whose body is text. Only setPayloadText,
 * the member the sources call, is given.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);
}
