/*
 * Takes the device position into a GPS question's answer. tomarPosicion first checks the location
 * permission, then tries the last GPS fix, then the last network fix, and only when both are
 * missing asks for a single GPS update. mListener is the state shared by the pending request: the
 * update callback, the provider-disabled callback and onDetachedFromWindow each clear it, hide the
 * progress and re-enable the button.
 */
package com.valtalix.views.items;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valtalix.databinding.ItemGpsBinding;
import com.valtalix.utils.Constants;

/**
 * GPS question (IdTipo 17): the button takes the device's position as the answer,
 * "latitude,longitude,altitude,accuracy", the form RecordInfoAct stores coordinates in. The last
 * known fix is used when there is one; otherwise the item waits for the next one, with its
 * progress shown.
 */
public class ItemGPS extends Item {

    private final ItemGpsBinding mBinding;
    /**
     * Non-null only while a single update is pending; onDetachedFromWindow uses it to cancel that
     * request.
     */
    private LocationListener mListener;

    public ItemGPS(Context context, int iIdRol) {
        super(context);
        mBinding = ItemGpsBinding.inflate(LayoutInflater.from(context), this, true);
        mTxvTitulo = mBinding.gpsTxvTitulo;
        mTxvComment = mBinding.gpsTxvComment;
        mTxvError = mBinding.gpsTxvError;
        // The consultation role can see the coordinates but cannot take new ones.
        mBinding.gpsBtnGps.setEnabled(iIdRol != ROL_CONSULTA);
        mBinding.gpsBtnGps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tomarPosicion();
            }
        });
    }

    /**
     * Takes the position into the answer. Without the location permission it is asked for
     * (request code MY_PERMISSIONS_REQUEST_ITEM_GPS) and the answer stays as it was.
     */
    public void tomarPosicion() {
        Context context = getContext();
        // The LocationManager calls below throw SecurityException without this permission, so the
        // method stops here.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // requestPermissions needs an Activity; from any other context nothing is asked and
            // the tap does nothing.
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        Constants.MY_PERMISSIONS_REQUEST_ITEM_GPS);
            }
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix is preferred; the network fix is only the fallback.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            setLocation(location);
            return;
        }
        // With GPS off no update would ever arrive, so it returns without showing progress and the
        // answer stays unchanged.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        mBinding.gpsProgress.setVisibility(View.VISIBLE);
        // Disabled so a second tap cannot register another listener and overwrite mListener while
        // one is pending.
        mBinding.gpsBtnGps.setEnabled(false);
        mListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location fix) {
                // requestSingleUpdate delivers only once, so nothing has to be unregistered here.
                mListener = null;
                mBinding.gpsProgress.setVisibility(View.GONE);
                mBinding.gpsBtnGps.setEnabled(true);
                setLocation(fix);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                // The pending request is dropped and the previous answer is kept.
                locationManager.removeUpdates(this);
                mListener = null;
                mBinding.gpsProgress.setVisibility(View.GONE);
                mBinding.gpsBtnGps.setEnabled(true);
            }
        };
        // The main looper runs the callbacks on the UI thread, where they touch views.
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mListener, Looper.getMainLooper());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending request when the view leaves the window, so the LocationManager no
        // longer holds the listener and no callback reaches a detached view.
        if (mListener != null) {
            ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mListener);
            mListener = null;
            mBinding.gpsProgress.setVisibility(View.GONE);
            mBinding.gpsBtnGps.setEnabled(true);
        }
    }

    private void setLocation(Location location) {
        // For example, latitude -34.6, longitude -58.4, altitude 25.0 and accuracy 12.5f give
        // "-34.6,-58.4,25.0,12.5". The altitude is 0.0 when the fix has none.
        setValue(location.getLatitude() + "," + location.getLongitude() + ","
                + location.getAltitude() + "," + location.getAccuracy());
    }

    @Override
    public String getValue() {
        return mBinding.gpsEdtValor.getText().toString();
    }

    @Override
    public void setValue(String sValue) {
        mBinding.gpsEdtValor.setText(sValue == null ? "" : sValue);
    }
}
