/*
 * Returns the device's longitude and latitude as strings, taken from the first enabled provider
 * that has a last known fix. The lookup goes through a lazily created, synchronized singleton that
 * holds the application context.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location: {longitude, latitude, channel, app id}, the last two unset.
 */
public class LocationHelper {
    private static LocationHelper instance;
    private final Context context;

    private LocationHelper(Context context) {
        // Keeping the application context lets the singleton outlive the context passed in.
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    @SuppressWarnings("MissingPermission")
    public String[] getLocation() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Providers are tried in the order the manager lists them, and the first non-null fix
            // wins.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new String[]{String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), null, null};
                }
            }
        } catch (Exception ignored) {
        }
        // Null when no provider has a fix or the lookup throws, for example a SecurityException
        // when location permission is missing.
        return null;
    }
}
