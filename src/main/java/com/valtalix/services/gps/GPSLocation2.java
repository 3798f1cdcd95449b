/*
 * Tracks the device's last reported position by registering itself as a listener with the system
 * LocationManager. The constructor records once whether the GPS and network providers are enabled,
 * and initGPS requests updates from each enabled provider at most once a minute, with no minimum
 * distance. Each update overwrites latitude, longitude and provider name, which the getters read
 * back; until a fix arrives they return 0.0, 0.0 and an empty string. endGPS unregisters the
 * listener.
 */
package com.valtalix.services.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.valtalix.cleanarchitecture.base.BaseSevenActivity;
import com.valtalix.utils.OnPositiveNegativeResponseListener;
import com.valtalix.utils.PermissionUtils;

public class GPSLocation2 implements LocationListener {

    /**
     * Minimum time between updates in milliseconds, passed as minTime to requestLocationUpdates.
     */
    private static final long ONE_MINUTE = 60000; // One minute
    /**
     * Static, so each new instance replaces the context held for every instance.
     */
    private static Context sContext;

    private LocationManager mLocationManager;
    private double mDLatitud = 0.0;
    private double mDLongitud = 0.0;
    private String mStrProveedor = "";
    private boolean mIsGpsEnabled = false;
    private boolean mNetworkEnabled = false;

    public GPSLocation2(Context ctx) {
        sContext = ctx;
        if (null == mLocationManager) {
            mLocationManager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
        }

        try {
            // An exception leaves the flag false, so a provider that cannot be queried is never
            // requested.
            mIsGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }

        try {
            mNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Whichever provider reports last wins, so the stored position can switch between GPS and
        // network fixes.
        mDLatitud = location.getLatitude();
        mDLongitud = location.getLongitude();
        mStrProveedor = location.getProvider();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public void initGPS(final Context act) {
        // Captured so the anonymous callback below can register the outer instance, since `this`
        // inside it is the callback.
        final GPSLocation2 gpsLocation = this;

        if (ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without permission, updates are requested only after it is granted, and only when
            // the context is a BaseSevenActivity.
            if (act instanceof BaseSevenActivity) {
                new PermissionUtils((BaseSevenActivity) act).checkDangerousPermissions(Manifest.permission.ACCESS_FINE_LOCATION, new OnPositiveNegativeResponseListener(){

                    @Override
                    public void onPositive() {
                        // These flags come from construction time, so a provider enabled
                        // afterwards is not requested.
                        if (mIsGpsEnabled) {
                            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, ONE_MINUTE, 0, gpsLocation);
                        }

                        if (mNetworkEnabled) {
                            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, ONE_MINUTE, 0, gpsLocation);
                        }
                    }

                    @Override
                    public void onNegative() {

                    }

                });
            }
        }
        else{
            if (mIsGpsEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, ONE_MINUTE, 0, this);
            }

            if (mNetworkEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, ONE_MINUTE, 0, this);
            }
        }

    }

    public void endGPS() {
        // One call removes both the GPS and network registrations, since both used this listener.
        mLocationManager.removeUpdates(this);
    }

    public double getLatitude() {
        return mDLatitud;
    }

    public double getLongitude() {
        return mDLongitud;
    }

    public String getProveedor() {
        return mStrProveedor;
    }
}
