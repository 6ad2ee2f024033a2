/*
 * Stand-in for javax.microedition.media.control.VideoControl (JSR-135 Mobile Media API), which
 * MicroEmulator's MMAPI lacks and no registry serves: shows a player's video and takes
 * snapshots from the camera. Only setVisible and getSnapshot, the members the sources call, are
 * given. MicroEmulator's Manager gives no player with this control; the camera stand-in
 * (javax.microedition.media.CapturePlayer) implements it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    void setVisible(boolean visible);

    byte[] getSnapshot(String imageType) throws MediaException;
}
