/*
 * Stand-in for Nokia's com.nokia.mid.location.LocationUtil (Series 40 location API), which no
 * registry serves: gives a location provider for the positioning methods asked for. The phone's
 * positioning cannot be had here, so getLocationProvider, the one member the sources call,
 * gives the stand-in LocationProvider, whose locations carry no fix (NaN coordinates).
 */
package com.nokia.mid.location;

import javax.microedition.location.LocationProvider;

public class LocationUtil {
    private LocationUtil() {
    }

    public static LocationProvider getLocationProvider(int[] methods, String parameters) {
        return new LocationProvider();
    }
}
