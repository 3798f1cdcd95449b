package com.valtalix.cleanarchitecture.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valtalix.cleanarchitecture.login.presentation.LoginActivity;
import com.valtalix.data.DBAdapter;
import com.valtalix.network.connection.WebServices;
import com.valtalix.standin.WebServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * The login screen as the launcher starts it, against the stand-in server on 127.0.0.1.
 */
public final class LoginScreen {

    public final WebServiceStandIn servidor;
    final Context context = RuntimeEnvironment.getApplication();

    private LoginScreen(WebServiceStandIn servidor) {
        this.servidor = servidor;
    }

    /** Starts the stand-in on a free port and points the client at it. */
    public static LoginScreen conServidor() throws Exception {
        // A job of the test before, still running after it, may have opened the shared database
        // of that test's app again: closed, the next open is this test's.
        new DBAdapter(RuntimeEnvironment.getApplication()).close();
        WebServiceStandIn servidor = WebServiceStandIn.iniciar(0);
        System.setProperty(WebServices.PROPIEDAD_HOST, servidor.getUrl());
        return new LoginScreen(servidor);
    }

    public void detener() {
        servidor.detener();
        System.clearProperty(WebServices.PROPIEDAD_HOST);
        WebServices.setSSL(true);
        new DBAdapter(context).close();
    }

    /** LoginActivity started from the launcher. */
    public static LoginActivity abrir() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, launcher).setup();
        esperar(() -> true);
        return controller.get();
    }

    /** Types the email and password and presses the enabled login button; waits for its answer. */
    public static Intent ingresar(LoginActivity activity, String sEmail, String sClave) {
        escribir(activity, sEmail, sClave);
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        if (!activity.findViewById(com.valtalix.R.id.loginBtn).isEnabled()) {
            fail("login button disabled for " + sEmail);
        }
        activity.findViewById(com.valtalix.R.id.loginBtn).performClick();
        Intent[] siguiente = new Intent[1];
        esperar(() -> (siguiente[0] = shadowOf(activity).getNextStartedActivity()) != null
                || ShadowAlertDialog.getLatestAlertDialog() != anterior);
        return siguiente[0];
    }

    static void escribir(LoginActivity activity, String sEmail, String sClave) {
        ((android.widget.TextView) activity.findViewById(com.valtalix.R.id.textEmail)).setText(sEmail);
        ((android.widget.TextView) activity.findViewById(com.valtalix.R.id.textPassword)).setText(sClave);
    }

    /** Runs the main looper until the condition holds (10 s at most): background work posts there. */
    public static void esperar(BooleanSupplier condicion) {
        esperar(condicion, 10000);
    }

    /** The same, for at most that many milliseconds. */
    public static void esperar(BooleanSupplier condicion, long lMilisegundos) {
        long fin = System.currentTimeMillis() + lMilisegundos;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > fin) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static CharSequence mensaje(AlertDialog dialog) {
        return shadowOf(dialog).getMessage();
    }
}
