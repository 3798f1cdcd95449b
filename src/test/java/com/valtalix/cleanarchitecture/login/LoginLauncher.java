package com.valtalix.cleanarchitecture.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valtalix.R;
import com.valtalix.cleanarchitecture.login.presentation.LoginActivity;
import com.valtalix.network.connection.WebServices;
import com.valtalix.views.activities.projects.ProjectsAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start under Robolectric: LoginActivity as the launcher opens it, against the
 * stand-in server (started here on a free port of 127.0.0.1, unless -Dvaltalix.webservices names
 * a running one). With -Dvaltalix.email and -Dvaltalix.clave it signs in and tells what follows.
 * Not a test of the normal run (its name is not *Test): mvn -q test -Dtest=LoginLauncher
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginLauncher {

    @Test
    public void iniciar() throws Exception {
        LoginScreen pantalla = System.getProperty(WebServices.PROPIEDAD_HOST) == null ? LoginScreen.conServidor() : null;
        try {
            LoginActivity activity = LoginScreen.abrir();
            System.out.println("LoginActivity against " + WebServices.getHost(false));
            System.out.println("  " + texto(activity, R.id.loginVersionTv) + ", email \"" + texto(activity, R.id.textEmail) + "\"");

            String sEmail = System.getProperty("valtalix.email");
            if (sEmail == null) {
                return;
            }
            Intent siguiente = LoginScreen.ingresar(activity, sEmail, System.getProperty("valtalix.clave", ""));
            if (siguiente == null) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("  dialog: " + shadowOf(dialog).getTitle() + ": " + LoginScreen.mensaje(dialog));
                return;
            }
            System.out.println("  opens " + siguiente.getComponent().getShortClassName() + " " + siguiente.getExtras());
            if (ProjectsAct.class.getName().equals(siguiente.getComponent().getClassName())) {
                ListView lista = Robolectric.buildActivity(ProjectsAct.class, siguiente).setup().get()
                        .findViewById(R.id.ac_proyecto_tv_proyectos);
                for (int i = 0; i < lista.getAdapter().getCount(); i++) {
                    System.out.println("  project: " + lista.getAdapter().getItem(i));
                }
            }
        } finally {
            if (pantalla != null) {
                pantalla.detener();
            }
        }
    }

    private static String texto(LoginActivity activity, int iId) {
        return ((TextView) activity.findViewById(iId)).getText().toString();
    }
}
