/*
 * Drives the login screen end to end under Robolectric against a local web service that
 * LoginScreen.conServidor starts for each test. It then checks the screens that login opens, the
 * dialogs it shows and the rows it writes to the app's database. The LoginScreen static helpers
 * open the activity, type and submit credentials, wait on a condition and read a dialog's message.
 * ingresar returns the started Intent when login goes through, and the tests assert null when it
 * stops on a dialog. contar reads one integer from a SQL query so stored data can be checked after
 * each flow. A test changes the server's behaviour through pantalla.servidor.operacion, which
 * replaces one named operation with a lambda.
 */
package com.valtalix.cleanarchitecture.login;

import static com.valtalix.cleanarchitecture.login.LoginScreen.abrir;
import static com.valtalix.cleanarchitecture.login.LoginScreen.esperar;
import static com.valtalix.cleanarchitecture.login.LoginScreen.ingresar;
import static com.valtalix.cleanarchitecture.login.LoginScreen.mensaje;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.valtalix.R;
import com.valtalix.cleanarchitecture.login.presentation.LoginActivity;
import com.valtalix.cleanarchitecture.records.presentation.RecordsActivity;
import com.valtalix.data.DBAdapter;
import com.valtalix.views.activities.admin.RegionalEnterpriseAct;
import com.valtalix.views.activities.projects.ProjectsAct;
import com.valtalix.views.activities.recover.RecoverPasswordAct;

import com.valtalix.standin.WebServiceStandIn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login jobs, started from LoginActivity with the stand-in server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginJobsTest {

    private LoginScreen pantalla;

    @Before
    public void iniciar() throws Exception {
        // A new screen helper and server for each test, so one test's stored user and replaced
        // operations do not reach the next.
        pantalla = LoginScreen.conServidor();
    }

    @After
    public void detener() {
        // Only the last pantalla is stopped here; a test that replaces it stops the earlier one
        // itself before swapping.
        pantalla.detener();
    }

    /**
     * Returns column 0 of the row the cursor is on. It never moves the cursor, so the cursor from
     * ejecutarQuerySelectNew must already sit on its row. Every query passed in is an aggregate,
     * which gives exactly one row even over an empty table.
     */
    private int contar(String sSql, String... args) {
        Cursor c = new DBAdapter(pantalla.context).open().ejecutarQuerySelectNew(sSql, args);
        try {
            return c.getInt(0);
        } finally {
            // Closing in finally keeps the cursor from staying open when getInt throws.
            c.close();
        }
    }

    @Test
    public void usuarioDeProyectosIngresaYVeSusProyectos() {
        // A user with a projects role gets the ProjectsAct intent, whose extras carry the ids and
        // profile read from the server's reply.
        Intent proyectos = ingresar(abrir(), "ana@campo.test", "clave123");

        assertEquals(ProjectsAct.class.getName(), proyectos.getComponent().getClassName());
        // Each getIntExtra defaults to 0, so a missing extra fails the assertion instead of
        // matching by chance.
        assertEquals(10, proyectos.getIntExtra("IdUsuario", 0));
        assertEquals(1, proyectos.getIntExtra("IdEmpresa", 0));
        assertEquals(1, proyectos.getIntExtra("IdRegional", 0));
        assertEquals(2, proyectos.getIntExtra("iIdRol", 0));
        assertEquals("Ana Ruiz", proyectos.getStringExtra("userName"));
        assertEquals("ana@campo.test", proyectos.getStringExtra("userEmail"));

        // The user, his session, the states and permissions of his role, and each project's
        // form and lists are stored.
        assertEquals(1, contar("SELECT COUNT(*) FROM Usuario WHERE _id = 10 AND Email = 'ana@campo.test'"));
        assertEquals(1, contar("SELECT COUNT(*) FROM Sesion WHERE Usuario = 'ana@campo.test'"));
        // These counts follow the server's fixture: three states, three permissions for role 2,
        // ten questions in project 100 and two in project 101.
        assertEquals(3, contar("SELECT COUNT(*) FROM RegistroEstado"));
        assertEquals(3, contar("SELECT COUNT(*) FROM PermisosRolEstado WHERE IdRol = 2"));
        assertEquals(10, contar("SELECT COUNT(*) FROM Pregunta WHERE IdProyecto = 100"));
        // Question 1002 points to list 501, and that list's three rows are stored too, so the
        // form's choices are available without another call.
        assertEquals(1, contar("SELECT COUNT(*) FROM PreguntaPropiedades WHERE IdPregunta = 1002 AND IdListaPregunta = 501"));
        assertEquals(3, contar("SELECT COUNT(*) FROM ListaRegistro WHERE IdLista = 501"));
        assertEquals(2, contar("SELECT COUNT(*) FROM Pregunta WHERE IdProyecto = 101"));
        // Each project's answer table with a column per question, and its key question, for the
        // records screen's download.
        assertEquals(10, contar("SELECT COUNT(*) FROM Campos WHERE IdProyecto = 100"));
        // This checks that the answer table has the columns P1002, IsPrecargado and Anexos and is
        // still empty. Each COUNT over zero rows is 0, so the sum is 0, while a missing column
        // makes the query fail.
        assertEquals(0, contar("SELECT COUNT(P1002) + COUNT(IsPrecargado) + COUNT(Anexos) FROM _RespuestasProyecto_100"));
        // The project row keeps its key question id and both flags set to 1. A row missing any of
        // these gives a count of 0.
        assertEquals(1, contar("SELECT COUNT(*) FROM Proyecto WHERE _id = 100 AND IdPreguntaEstructuraClave = 1002"
                + " AND IsRecordsRefresh = 1 AND IsAlertas = 1"));
        // Its pages, view and filters, for the form, the records' rows and the filter screen.
        assertEquals(2, contar("SELECT COUNT(*) FROM Pagina WHERE IdProyecto = 100"));
        assertEquals(1, contar("SELECT COUNT(*) FROM Vista WHERE IdProyecto = 100 AND Pregunta = '1001'"));
        assertEquals(3, contar("SELECT COUNT(*) FROM Filtro WHERE IdProyecto = 100"));

        // Building ProjectsAct from the login intent alone shows that those extras are enough to
        // open the list. cInstance must then point at the activity just created.
        ProjectsAct projectsAct = Robolectric.buildActivity(ProjectsAct.class, proyectos).setup().get();
        assertEquals(projectsAct, ProjectsAct.cInstance);
        ListView lista = projectsAct.findViewById(R.id.ac_proyecto_tv_proyectos);
        // Both projects of the user are listed, in the order asserted below, and the header shows
        // the name of enterprise 1.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Inventario 2023", lista.getAdapter().getItem(0));
        assertEquals("Visitas a tiendas", lista.getAdapter().getItem(1));
        assertEquals("Distribuidora Andina", ((TextView) projectsAct.findViewById(R.id.enterpriseNameTv)).getText().toString());
    }

    @Test
    public void administradorRegionalEligeEmpresaYVeSusProyectos() {
        // A regional administrator goes to RegionalEnterpriseAct instead of the project list, with
        // bConsultaTracking set.
        Intent empresas = ingresar(abrir(), "rosa@regional.test", "region123");

        assertEquals(RegionalEnterpriseAct.class.getName(), empresas.getComponent().getClassName());
        assertEquals(30, empresas.getIntExtra("IdUsuario", 0));
        assertEquals(1, empresas.getIntExtra("IdRegional", 0));
        assertTrue(empresas.getBooleanExtra("bConsultaTracking", false));

        RegionalEnterpriseAct regional = Robolectric.buildActivity(RegionalEnterpriseAct.class, empresas).setup().get();
        assertEquals(regional, RegionalEnterpriseAct.sInstancia);
        // The enterprises are the content of the screen's tab.
        android.widget.TabHost tabHost = regional.findViewById(android.R.id.tabhost);
        // The RecyclerView sits inside the tab's current view, so it is looked up there and not on
        // the activity.
        RecyclerView rv = tabHost.getCurrentView().findViewById(R.id.rv_Enterprise);
        // Measuring and laying out at 480 by 800 makes the list bind its rows. Without this,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals(2, rv.getAdapter().getItemCount());
        TextView primera = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item);
        TextView segunda = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item);
        assertEquals("Comercial Sur", primera.getText().toString());
        assertEquals("Distribuidora Andina", segunda.getText().toString());

        // Clicking the second row, the enterprise with id 1, starts ProjectsAct for that
        // enterprise with the same user id 30 and role 1.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent proyectos = shadowOf(regional).getNextStartedActivity();
        assertEquals(ProjectsAct.class.getName(), proyectos.getComponent().getClassName());
        assertEquals(1, proyectos.getIntExtra("IdEmpresa", 0));
        assertEquals(30, proyectos.getIntExtra("IdUsuario", 0));
        assertEquals(1, proyectos.getIntExtra("iIdRol", 0));

        ProjectsAct projectsAct = Robolectric.buildActivity(ProjectsAct.class, proyectos).setup().get();
        assertEquals(2, ((ListView) projectsAct.findViewById(R.id.ac_proyecto_tv_proyectos)).getAdapter().getCount());
    }

    @Test
    public void ingresosRechazadosMuestranSuDialogo() {
        // One activity serves every refused case, so each dialog is dismissed before the next
        // attempt.
        LoginActivity activity = abrir();
        // Each row holds an email, a password and the name of the expected message resource, and
        // that name doubles as the assertion message. The three cases are a wrong password, an
        // unknown email and an inactive user.
        String[][] casos = {
                {"ana@campo.test", "otra", "error_email_password"},
                {"nadie@campo.test", "clave123", "error_imail_inexistente"},
                {"marta@campo.test", "clave789", "error_usuario_no_activo"}};
        // Resource ids in the same order as the rows of casos.
        int[] mensajes = {R.string.error_email_password, R.string.error_imail_inexistente, R.string.error_usuario_no_activo};
        for (int i = 0; i < casos.length; i++) {
            assertNull(casos[i][2], ingresar(activity, casos[i][0], casos[i][1]));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(casos[i][2], activity.getString(R.string.title_access_denied), shadowOf(dialog).getTitle());
            assertEquals(casos[i][2], activity.getString(mensajes[i]), mensaje(dialog));
            dialog.dismiss();
        }

        // A state the app has no text for is shown as the server wrote it.
        pantalla.servidor.operacion("WSUsuarios", "Autenticar",
                (servidor, peticion) -> new JSONObject().put("sConsultaEstado", "Cuenta bloqueada por el administrador"));
        // Autenticar now replies with only sConsultaEstado holding free text. No resource matches
        // it, so the dialog shows that text unchanged.
        assertNull(ingresar(activity, "ana@campo.test", "clave123"));
        assertEquals("Cuenta bloqueada por el administrador", mensaje(ShadowAlertDialog.getLatestAlertDialog()));

        // With the server stopped, the connection error resource is shown. After every failed
        // attempt in this test, no Usuario row exists.
        pantalla.servidor.detener();
        assertNull(ingresar(activity, "ana@campo.test", "clave123"));
        assertEquals(activity.getString(R.string.error_cx), mensaje(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(0, contar("SELECT COUNT(*) FROM Usuario"));
    }

    @Test
    public void correoVacioOMalEscritoNoDejaIngresar() {
        // The login button is enabled only once the email has a valid form and a password is
        // typed.
        LoginActivity activity = abrir();
        EditText email = activity.findViewById(R.id.textEmail);
        com.google.android.material.textfield.TextInputLayout layoutEmail = activity.findViewById(R.id.inputLayoutEmail);

        LoginScreen.escribir(activity, "", "clave123");
        assertFalse(activity.findViewById(R.id.loginBtn).isEnabled());

        // An address with no dot after the domain still leaves the button disabled.
        LoginScreen.escribir(activity, "ana@campo", "clave123");
        assertFalse(activity.findViewById(R.id.loginBtn).isEnabled());
        // Moving focus from the email to the password runs the email check that puts the
        // wrong-email error on its layout.
        email.requestFocus();
        activity.findViewById(R.id.textPassword).requestFocus();
        assertEquals(activity.getString(R.string.error_wrong_email), layoutEmail.getError());

        LoginScreen.escribir(activity, "ana@campo.test", "clave123");
        assertTrue(activity.findViewById(R.id.loginBtn).isEnabled());

        // SQL in the password is refused before anything is sent.
        assertNull(ingresar(activity, "ana@campo.test", "x' OR '1'='1"));
        // The refusal uses error_typed_password_wrong, and the empty Usuario table shows that no
        // login data was stored.
        assertEquals(activity.getString(R.string.error_typed_password_wrong), mensaje(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(0, contar("SELECT COUNT(*) FROM Usuario"));
    }

    @Test
    public void claveRechazadaEnElTelefonoNoDejaAbiertoElProgreso() {
        LoginActivity activity = abrir();
        // The same refused password. Pressing the dialog's positive button must close it along
        // with the progress dialog opened for the attempt.
        assertNull(ingresar(activity, "ana@campo.test", "x' OR '1'='1"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> true);
        // Nothing is left open over the screen.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void vaciarElCorreoMarcaElCorreo() {
        LoginActivity activity = abrir();
        // Filling both fields and then clearing the email puts the empty-field error on the email
        // layout only, leaving the password layout without an error.
        LoginScreen.escribir(activity, "ana@campo.test", "clave123");
        ((TextView) activity.findViewById(R.id.textEmail)).setText("");
        assertEquals(activity.getString(R.string.error_empty_field),
                ((TextInputLayout) activity.findViewById(R.id.inputLayoutEmail)).getError());
        assertNull(((TextInputLayout) activity.findViewById(R.id.inputLayoutPassword)).getError());
    }

    /**
     * After the server accepts the user, losing it while loading permissions, projects or the
     * regional's enterprises, or a user without projects, ends on its own dialog.
     */
    @Test
    public void cargaTrasAutenticarInterrumpida() throws Exception {
        LoginActivity activity = abrir();
        // Each row holds the operation to fail, credentials whose login reaches that operation,
        // and the expected message. ConsultarEmpresas comes after authentication only on the
        // regional administrator's path, hence the third user.
        Object[][] casos = {
                {"ConsultarPermisos", "ana@campo.test", "clave123", R.string.error_lost_network_connection_on_permissions},
                {"ConsultarProyectos", "ana@campo.test", "clave123", R.string.error_lost_network_connection_on_projects},
                {"ConsultarEmpresas", "rosa@regional.test", "region123", R.string.error_lost_network_connection_on_regionals}};
        for (Object[] caso : casos) {
            // A new server for each case, with only that operation failing.
            pantalla.detener();
            pantalla = LoginScreen.conServidor();
            // A JSONException thrown by the operation stands for a dropped connection. The title
            // is the lost-connection text in every case, and the message names the stage that
            // failed.
            WebServiceStandIn.Operacion sinConexion = (servidor, peticion) -> {
                throw new JSONException("down");
            };
            pantalla.servidor.operacion("WSUsuarios", (String) caso[0], sinConexion);
            assertNull((String) caso[0], ingresar(activity, (String) caso[1], (String) caso[2]));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.error_lost_network_connection), shadowOf(dialog).getTitle());
            assertEquals(activity.getString((Integer) caso[3]), mensaje(dialog));
            dialog.dismiss();
        }

        // On the last case's server, ConsultarProyectos now returns an empty aProyectos array.
        // Login then stops on a fixed no-projects text rather than a string resource.
        pantalla.servidor.operacion("WSUsuarios", "ConsultarProyectos",
                (servidor, peticion) -> new JSONObject().put("aProyectos", new JSONArray()));
        assertNull(ingresar(activity, "ana@campo.test", "clave123"));
        assertEquals("El usuario no tiene proyectos asignados", mensaje(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void pantallaDeInicio() {
        // The first successful login stores the email, so the login screen opened next fills it
        // in.
        ingresar(abrir(), "ana@campo.test", "clave123");

        // The next start shows the stored email and the version.
        LoginActivity activity = abrir();
        TextView email = activity.findViewById(R.id.textEmail);
        // The stored email appears after the activity is built, so the test waits for it instead
        // of reading it at once.
        esperar(() -> "ana@campo.test".equals(email.getText().toString()));
        TextView version = activity.findViewById(R.id.loginVersionTv);
        // The version resource is formatted with the app's version name, and clicking the label
        // opens a dialog showing the same text.
        String sVersion = activity.getString(R.string.version, "1.9.18");
        assertEquals(sVersion, version.getText().toString());

        version.performClick();
        assertEquals(sVersion, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.versionTv)).getText().toString());

        // The privacy and help labels both start ACTION_VIEW intents on fixed addresses.
        activity.findViewById(R.id.PrivacyPoliciesTv).performClick();
        Intent privacidad = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacidad.getAction());
        assertEquals("https://company.example/politica-de-privacidad/", privacidad.getDataString());
        activity.findViewById(R.id.loginHelpTv).performClick();
        assertEquals("http://www.company.example", shadowOf(activity).getNextStartedActivity().getDataString());

        // Forgot-password passes the email on screen to RecoverPasswordAct, which shows it already
        // filled in.
        activity.findViewById(R.id.forgotPasswordTv).performClick();
        Intent recuperar = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecoverPasswordAct.class.getName(), recuperar.getComponent().getClassName());
        assertEquals("ana@campo.test", recuperar.getStringExtra("email"));

        RecoverPasswordAct recoverAct = Robolectric.buildActivity(RecoverPasswordAct.class, recuperar).setup().get();
        assertEquals("ana@campo.test", ((TextView) recoverAct.findViewById(R.id.textEmail)).getText().toString());
        // Remembering the latest dialog before the click lets the test wait for a new one, since
        // the reset reply arrives later.
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        recoverAct.findViewById(R.id.recoverBtn).performClick();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior);
        assertEquals(recoverAct.getString(R.string.successful_password_reset), mensaje(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    @Config(qualifiers = "en")
    public void cambioDeIdiomaRecreaLaPantallaEnEseIdioma() {
        // The en qualifier makes the device language English at start.
        org.robolectric.android.controller.ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class).setup();
        // The device speaks English.
        assertEquals("Sign in", ((TextView) controller.get().findViewById(R.id.loginBtn)).getText().toString());

        controller.get().findViewById(R.id.loginLanguageTv).performClick();
        // Item 0 of the language list picks Spanish. This is proven by the button text after
        // recreate and by a Sesion row with Idioma 'es'.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        esperar(() -> true);
        // The chosen language only reaches the views once the activity is recreated.
        controller.recreate();

        assertEquals("Ingresar", ((TextView) controller.get().findViewById(R.id.loginBtn)).getText().toString());
        assertEquals(1, contar("SELECT COUNT(*) FROM Sesion WHERE Idioma = 'es'"));
    }

    /** A user who picks English reads the login dialogs and the records screen in English. */
    @Test
    public void eligiendoInglesLosDialogosYLosRegistrosSalenEnIngles() {
        org.robolectric.android.controller.ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.loginLanguageTv).performClick();
        // Item 1 of the language list picks English.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        esperar(() -> true);
        controller.recreate();

        // A refused login now shows its title and message in English.
        assertNull(ingresar(controller.get(), "ana@campo.test", "otra"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Access denied", shadowOf(dialog).getTitle());
        assertEquals("The email or the password is not valid", mensaje(dialog));
        dialog.dismiss();

        // The successful login's extras, plus IdProyecto 100, open RecordsActivity directly.
        Intent proyectos = ingresar(controller.get(), "ana@campo.test", "clave123");
        RecordsActivity registros = Robolectric.buildActivity(RecordsActivity.class,
                new Intent(pantalla.context, RecordsActivity.class).putExtras(proyectos).putExtra("IdProyecto", 100)).setup().get();
        TextView cantidad = registros.findViewById(R.id.recordsQuantityTv);
        // The quantity label fills in once the records download ends, and the test waits for the
        // English form, such as a range followed by a total.
        esperar(() -> cantidad.getText().toString().matches("Records\n\\d+ - \\d+ of \\d+"));
    }

    @Test
    public void logoBorraLosDatosConLaClaveCorrecta() {
        LoginActivity activity = abrir();
        // Nobody has signed in: the logo offers nothing.
        activity.findViewById(R.id.loginLogo).performClick();
        // No one has signed in yet, so clicking the logo shows no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ingresar(activity, "ana@campo.test", "clave123");
        // Only a digest of the password is stored.
        assertEquals(0, contar("SELECT COUNT(*) FROM Usuario WHERE Clave LIKE '%clave123%'"));
        // The shadowed ActivityManager reports whether the app's user data was cleared.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // A wrong password first, then the right one. Both pass through the deletion confirmation
        // and then the password dialog.
        for (String sClave : new String[]{"mala", "clave123"}) {
            activity.findViewById(R.id.loginLogo).performClick();
            AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.dialog_content_app_data_deletion), mensaje(confirmar));
            confirmar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            esperar(() -> true);

            AlertDialog clave = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.dialog_content_restart_app), mensaje(clave));
            ((EditText) clave.findViewById(R.id.editTextTextPersonName)).setText(sClave);
            clave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            esperar(() -> true);
            // A wrong password gives the restart-denied dialog and leaves the data in place. The
            // right one ends with the data cleared.
            if (sClave.equals("mala")) {
                esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != clave);
                assertEquals(activity.getString(R.string.dialog_content_restart_denied),
                        mensaje(ShadowAlertDialog.getLatestAlertDialog()));
                assertFalse(shadowOf(am).isApplicationUserDataCleared());
            } else {
                esperar(() -> shadowOf(am).isApplicationUserDataCleared());
            }
        }
    }
}
