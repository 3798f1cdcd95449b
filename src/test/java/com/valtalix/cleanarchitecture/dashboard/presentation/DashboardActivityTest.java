/*
 * Tests DashboardActivity after a real sign-in through the LoginScreen helper, which also provides
 * the WebServiceStandIn server. The dashboard takes no extras: the user, the device id and the
 * location it sends come from the session, from Settings.Secure and from LocationManager. Both
 * tests wait on the main looper, either until the WebView records a URL or until an error dialog
 * shows. The server's "solicitudesDashboard" table is then read to check what was sent.
 */
package com.valtalix.cleanarchitecture.dashboard.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.valtalix.R;
import com.valtalix.cleanarchitecture.login.LoginScreen;
import com.valtalix.standin.WebServiceStandIn;
import com.valtalix.utils.Util;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * DashboardActivity for the signed-in user (Sesion) against the stand-in server on 127.0.0.1; the
 * sign-in page itself is not loaded (Robolectric's WebView records the URL).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DashboardActivityTest {

    private LoginScreen login;
    private WebServiceStandIn servidor;
    private Application app;

    @Before
    public void iniciar() throws Exception {
        login = LoginScreen.conServidor();
        // The test reads the tables of the same server that the app talks to.
        servidor = login.servidor;
        app = RuntimeEnvironment.getApplication();
        // The device id as the records screen reads it before the dashboard is opened.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Util.getDeviceId(app);
    }

    @After
    public void detener() {
        login.detener();
    }

    /** Opens the dashboard once the user has signed in: it reads the user the session holds. */
    private DashboardActivity abrir(String sEmail, String sClave) {
        LoginScreen.ingresar(LoginScreen.abrir(), sEmail, sClave);
        // No intent is given: everything the dashboard sends comes from the sign-in just done.
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /**
     * This is the same wait as in the other screen tests: idle the main looper every 20 ms for up
     * to 15 seconds.
     */
    private static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long fin = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void pideLasCredencialesYCargaElIngresoConEllas() throws Exception {
        // The shadow LocationManager's last known GPS fix gives the "4.6,-74.1" expected in
        // CoordenadaGPS below.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(4.6);
        fix.setLongitude(-74.1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        DashboardActivity activity = abrir("luis@campo.test", "clave456");
        WebView web = activity.findViewById(R.id.dash_webview);
        // Robolectric's WebView only records the URL, so a non-null value means loadUrl has been
        // called.
        esperar(() -> shadowOf(web).getLastLoadedUrl() != null);

        // The expected URL holds the values that the server's data gives this user.
        assertEquals("https://app.klipfolio.com/users/sso_auth?sso=sso-luis-0001&company=kf-andina-01&redirect=true",
                shadowOf(web).getLastLoadedUrl());

        JSONArray aSolicitudes = servidor.tabla("solicitudesDashboard");
        // Exactly one request is recorded, so the dashboard does not send it twice.
        assertEquals(1, aSolicitudes.length());
        JSONObject oSolicitud = aSolicitudes.getJSONObject(0);
        assertEquals("luis@campo.test", oSolicitud.getString("Email"));
        assertEquals("11", oSolicitud.getString("IdUsuario"));
        assertEquals("a1b2c3d4", oSolicitud.getString("Imei"));
        // VersionInstalada must be the installed versionCode as read from the PackageManager.
        assertEquals(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode),
                oSolicitud.getString("VersionInstalada"));
        assertEquals("2", oSolicitud.getString("IdPlataforma"));
        assertEquals("4.6,-74.1", oSolicitud.getString("CoordenadaGPS"));
    }

    @Test
    public void unaSolicitudRechazadaCierraElProgresoYMuestraElError() throws Exception {
        // Ana has no dashboard in the server's data: the request is refused.
        DashboardActivity activity = abrir("ana@campo.test", "clave123");
        // The progress is an AlertDialog too: wait for the one after it.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(activity.getString(R.string.ac_dashboard_internet), shadowOf(error).getMessage().toString());
        // hayProgreso makes sure a progress dialog was shown at all; without it, the loop would
        // pass with no progress dialog.
        boolean hayProgreso = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                hayProgreso = true;
                // Each progress dialog must be dismissed once the error is shown.
                assertFalse(dialog.isShowing());
            }
        }
        assertTrue(hayProgreso);
        // A refused request loads nothing into the WebView.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.dash_webview)).getLastLoadedUrl());
        // The refusal is not followed by a retry: the server still holds one request.
        assertEquals(1, servidor.tabla("solicitudesDashboard").length());
    }
}
