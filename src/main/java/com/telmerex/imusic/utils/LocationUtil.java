/*
 * Returns the device's last known position as "latitude,longitude" text. When GPS is enabled it
 * reads the GPS provider's cached fix. Otherwise it registers a one-shot network update request
 * and then reads the network provider's cached fix. If there is no cached fix, or any exception
 * occurs, both values stay 0.0 and the result is "0.0,0.0".
 */
package com.telmerex.imusic.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationUtil {
    /**
     * In the network branch the listener is registered on the calling thread's Looper. On a thread
     * without one, the request throws, is caught below, and the result is "0.0,0.0". The listener
     * outlives this call until it removes itself.
     */
    public static String getLocation(final Context context) {
        // These defaults are what is returned when nothing is found or an exception occurs.
        double latitude = 0.0;
        double longitude = 0.0;
        try {
            final LocationManager locationManager;
            String provider;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The GPS branch requests no updates and only reads the cache, so it yields nothing
            // until GPS has produced a fix at some point.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
                Location location = locationManager
                        .getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            } else {
                // Updates are requested with a listener that removes itself on its first fix or when
                // the provider is disabled. The network fix read right after is the
                // last cached one, not one produced by this request.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
                        0, new LocationListener() {

                            public void onLocationChanged(Location location) {
                                locationManager.removeUpdates(this);
                            }

                            public void onProviderDisabled(String provider) {
                                locationManager.removeUpdates(this);
                            }

                            public void onProviderEnabled(String provider) {

                            }

                            public void onStatusChanged(String provider, int status, Bundle extras) {

                            }
                        });

                // A null result here, meaning the network provider has no cached fix, keeps both
                // values at 0.0.
                Location location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        } catch (Exception e) {
            // A SecurityException thrown when location permission is not granted ends up here, as
            // does any other failure, leaving the coordinates at 0.0.
            System.out.println("============error:");
            e.printStackTrace();
        }
        // Each value uses Double.toString; 39.9 and 116.4 give "39.9,116.4".
        String result = String.valueOf(latitude) + "," + String.valueOf(longitude);
        return result;
    }
}
