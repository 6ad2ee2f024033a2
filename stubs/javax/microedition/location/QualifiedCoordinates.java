/*
 * Stand-in for javax.microedition.location.QualifiedCoordinates (JSR-179 Location API), which
 * MicroEmulator lacks and no registry serves: latitude and longitude in degrees. Only
 * getLatitude and getLongitude, the members the sources call, are given; the stand-in
 * LocationProvider makes these with NaN for "no fix".
 */
package javax.microedition.location;

public class QualifiedCoordinates {
    private final double latitude;
    private final double longitude;

    QualifiedCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
