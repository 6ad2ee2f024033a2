/*
 * Stand-in for javax.microedition.location.LocationProvider (JSR-179 Location API), which
 * MicroEmulator lacks and no registry serves: the source of position fixes. The phone's GPS and
 * cell positioning cannot be had here, so getLocation, the one member the sources call, at once
 * gives a Location without a fix: its coordinates are NaN. It is made by the stand-in
 * com.nokia.mid.location.LocationUtil.
 */
package javax.microedition.location;

public class LocationProvider {
    public Location getLocation(int timeout) {
        return new Location(new QualifiedCoordinates(Double.NaN, Double.NaN));
    }
}
