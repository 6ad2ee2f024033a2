/*
 * Stand-in for javax.microedition.media.control.RecordControl (JSR-135 Mobile Media API), which
 * MicroEmulator's MMAPI lacks and no registry serves: records what a capture player takes in.
 * Only setRecordLocation, startRecord and commit, the members the sources call, are given.
 * MicroEmulator's Manager gives no player with this control, so for now no object implements it
 * here.
 */
package javax.microedition.media.control;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface RecordControl extends Control {
    void setRecordLocation(String locator) throws IOException, MediaException;

    void startRecord();

    void commit() throws IOException;
}
