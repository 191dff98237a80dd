package com.telmerex.analytics;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** Reads the last known position from the location providers the app may use. */
class LocationAgent {
    private final Context context;

    LocationAgent(Context context) {
        this.context = context;
    }

    Location getLocation() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best;
        } catch (Exception e) {
            return null;
        }
    }
}
