/*
 * Stand-in for Nokia's com.nokia.mid.s40.io.LocalMessageProtocolMessage (Series 40 platform API):
 * one message received over a LocalMessageProtocolConnection. Only the members the sources use are
 * given.
 */
package com.nokia.mid.s40.io;

public interface LocalMessageProtocolMessage {
    byte[] getData();

    int getLength();
}
