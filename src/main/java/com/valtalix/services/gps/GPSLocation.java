package com.valtalix.services.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Takes one GPS fix for a screen. getLocation listens to the enabled providers for up to the
 * timeout: the first fresh fix is handed over at once; when the time runs out, the newest last
 * known fix is handed over instead, marked as a reference (isLastResult). A fix may also come from
 * outside (setLocation, e.g. the map's own location). The callback runs once per getLocation, on
 * the main thread; its location is null when there was no fix at all.
 */
public class GPSLocation {

    /**
     * Receives the fix. isLastResult is true when the location is the last known one rather than
     * a fresh fix.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location, boolean isLastResult);
    }

    private final int mIntTimeOut;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mLocationManager;
    private LocationResult mLocationResult;
    private boolean mIsWaiting = false;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location, false);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            Location lastLocation = getLastLocation();
            deliver(lastLocation, lastLocation != null);
        }
    };

    /**
     * @param iTimeOut milliseconds to wait for a fresh fix
     */
    public GPSLocation(int iTimeOut) {
        mIntTimeOut = iTimeOut;
    }

    public void getLocation(Context context, LocationResult result) {
        mLocationResult = result;
        mIsWaiting = true;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean isListening = false;
        for (String sProvider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (mLocationManager.isProviderEnabled(sProvider)) {
                    mLocationManager.requestLocationUpdates(sProvider, 0, 0, mListener, Looper.getMainLooper());
                    isListening = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // Sin permiso o sin el proveedor no se escucha ese proveedor
            }
        }

        // Nothing can bring a fresh fix: the last known one is handed over without waiting
        mHandler.postDelayed(mTimeOut, isListening ? mIntTimeOut : 0);
    }

    /**
     * A fix obtained elsewhere; it answers a getLocation still waiting.
     */
    public void setLocation(Location location, boolean isLastResult) {
        if (location != null) {
            deliver(location, isLastResult);
        }
    }

    /**
     * The newest of the providers' last known fixes, or null.
     */
    private Location getLastLocation() {
        Location best = null;
        if (mLocationManager == null) {
            return null;
        }
        for (String sProvider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = mLocationManager.getLastKnownLocation(sProvider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
            }
        }
        return best;
    }

    private void deliver(Location location, boolean isLastResult) {
        if (!mIsWaiting) {
            return;
        }
        mIsWaiting = false;
        mHandler.removeCallbacks(mTimeOut);
        try {
            mLocationManager.removeUpdates(mListener);
        } catch (Exception e) {
        }
        mLocationResult.gotLocation(location, isLastResult);
    }
}
