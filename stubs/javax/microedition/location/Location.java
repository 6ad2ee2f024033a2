/*
 * Stand-in for javax.microedition.location.Location (JSR-179 Location API), which MicroEmulator
 * lacks and no registry serves: one position reading. Only getQualifiedCoordinates, the member
 * the sources call, is given; the stand-in LocationProvider makes these.
 */
package javax.microedition.location;

public class Location {
    private final QualifiedCoordinates coordinates;

    Location(QualifiedCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }
}
