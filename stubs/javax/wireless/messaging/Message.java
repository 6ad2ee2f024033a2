/*
 * Stand-in for javax.wireless.messaging.Message (JSR-120 Wireless Messaging API), which
 * MicroEmulator lacks and no registry serves: a message with a destination address. Only
 * setAddress, the member the sources call, is given.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
