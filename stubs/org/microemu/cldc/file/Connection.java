/*
 * Stand-in for MicroEmulator's "file://" protocol entry (org.microemu.cldc.file.Connection, which
 * its Connector finds by the protocol name), shadowing the one in microemu-jsr-75: it opens the
 * same file connection on MicroEmulator's default root, as SeekingFileConnection, whose
 * openOutputStream(long) writes at the offset as JSR-75 says.
 */
package org.microemu.cldc.file;

import java.io.IOException;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {
    public static final String PROTOCOL = "file://";
    public static final int CONNECTIONTYPE_SYSTEM_FS = 0;
    private static int connectionType = CONNECTIONTYPE_SYSTEM_FS;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        if (!name.startsWith(PROTOCOL)) {
            throw new IOException("Invalid Protocol " + name);
        }
        if (connectionType != CONNECTIONTYPE_SYSTEM_FS) {
            throw new IOException("Invalid connectionType configuration");
        }
        return new SeekingFileConnection(null, name.substring(PROTOCOL.length()), null);
    }

    static int getConnectionType() {
        return connectionType;
    }

    static void setConnectionType(int type) {
        connectionType = type;
    }
}
