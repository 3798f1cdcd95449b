/*
 * Checks GPSLocation2 against Robolectric's shadow LocationManager. setUp keeps the application
 * and the shadow; fix() pushes a location and drains the main looper so listener callbacks have
 * run before any assertion. With permission granted and both providers on, initGPS must register
 * one 60 s request per provider, take the last fix of either, and ignore fixes after endGPS.
 * Without permission the base activity must ask for it; a denial registers nothing, and a later
 * grant registers only the providers that were enabled when GPSLocation2 was built.
 */
package com.valtalix.services.gps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.valtalix.cleanarchitecture.base.BaseSevenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GPSLocation2Test {

    // PackageManager's (hidden) extras of the permission request and its answer.
    private static final String EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * answer() reads the requested names from the first extra and replies with both extras, the
     * way the system answers a permission request.
     */
    private static final String EXTRA_PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private Application app;
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow lets the tests enable providers, inspect registered requests and simulate
        // fixes.
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        locationManager.simulateLocation(location);
        // Callbacks are queued on the main looper; without this idle the getters would still hold
        // the previous fix.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepsTheLastFixOfEitherProviderUntilEnded() {
        // Granted before initGPS, so it registers listeners straight away instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        GPSLocation2 gps = new GPSLocation2(app);
        gps.initGPS(app);

        // One request per provider, each at a 60000 ms interval.
        assertEquals(60000, locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        assertEquals(60000, locationManager.getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());
        fix(LocationManager.GPS_PROVIDER, 4.61, -74.08);
        assertEquals(4.61, gps.getLatitude(), 0);
        assertEquals(-74.08, gps.getLongitude(), 0);
        assertEquals("gps", gps.getProveedor());
        // The network fix replaces the GPS one: the latest fix wins whatever its provider.
        fix(LocationManager.NETWORK_PROVIDER, 4.7, -74.1);
        assertEquals(4.7, gps.getLatitude(), 0);
        assertEquals("network", gps.getProveedor());

        // After endGPS the 6.2, -75.5 fix must not reach the object: it still reports 4.7 and
        // "network".
        gps.endGPS();
        fix(LocationManager.GPS_PROVIDER, 6.2, -75.5);
        assertEquals(4.7, gps.getLatitude(), 0);
        assertEquals("network", gps.getProveedor());
    }

    @Test
    public void withoutPermissionTheBaseActivityAsksAndListensOnlyOnceGranted() {
        // Provider states are read when GPSLocation2 is built: the network is off then.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        BaseSevenActivity activity = Robolectric.buildActivity(BaseSevenActivity.class).setup().get();
        GPSLocation2 gps = new GPSLocation2(activity);

        gps.initGPS(activity);
        // A denial must leave no location request registered.
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // A second initGPS makes a new request; the permission is granted in the shadow
        // application before the granted answer arrives, so the check that follows sees it.
        gps.initGPS(activity);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // Exactly one GPS request and none for the network provider, which was off when
        // GPSLocation2 was built.
        assertTrue(locationManager.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        fix(LocationManager.GPS_PROVIDER, 4.61, -74.08);
        assertEquals(4.61, gps.getLatitude(), 0);
        assertEquals("gps", gps.getProveedor());
    }

    /** The user's answer to the permission request the activity has just made, as the system gives it. */
    private static void answer(BaseSevenActivity activity, int result) {
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the permission request as an activity started for result; its Intent
        // carries the requested names.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] permissions = request.getStringArrayExtra(EXTRA_PERMISSION_NAMES);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissions);
        // Delivering RESULT_OK with the names and a one-element results array drives the
        // activity's permission callback, run by the idle that follows.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(EXTRA_PERMISSION_NAMES, permissions)
                .putExtra(EXTRA_PERMISSION_RESULTS, new int[]{result}));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
