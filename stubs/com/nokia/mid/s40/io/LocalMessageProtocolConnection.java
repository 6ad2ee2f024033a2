/*
 * Stand-in for Nokia's com.nokia.mid.s40.io.LocalMessageProtocolConnection (Series 40 platform
 * API), which no registry serves: what Connector.open("localmsg://nokia.<service>") gives, a
 * connection to one of the phone's local services that carries whole messages both ways (built and
 * read with com.nokia.mid.s40.codec). Only the members the sources use are given.
 */
package com.nokia.mid.s40.io;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface LocalMessageProtocolConnection extends Connection {
    /** A message to receive into; with null data it grows to the size of what arrives. */
    LocalMessageProtocolMessage newMessage(byte[] data);

    /** Waits for the service's next message and puts it into message. */
    void receive(LocalMessageProtocolMessage message) throws IOException;

    void send(byte[] data, int offset, int length) throws IOException;
}
