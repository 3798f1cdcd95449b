/*
 * Signs in through the login screen against a local server object, then downloads project 100's
 * records page by page into the app database and deletes them with DeleteRecord. The download
 * helper stores each page as the records screen does, and the tests check _RespuestasProyecto_100
 * and RegistrosXUsuario afterwards. Deletion runs on its own thread that shares a Semaphore and a
 * DownloadResult with the test. After that thread ends, the main looper is idled so posted work
 * and dialogs run before the assertions. Stopping the server or deactivating the user drives the
 * offline and rejected paths.
 */
package com.valtalix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.valtalix.cleanarchitecture.login.LoginScreen;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Registro;
import com.valtalix.network.connection.WebServices;
import com.valtalix.network.downloader.DownloadResult;
import com.valtalix.standin.WebServiceStandIn;
import com.valtalix.utils.DeleteRecord;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A project's records downloaded from the stand-in server into the local database, and deleted
 * with DeleteRecord online and offline. Project 100, user 10 (role 2) of stubs/server/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrosServidorTest {

    private static final int PROYECTO = 100, USUARIO = 10, ROL = 2;
    /**
     * The answer table name is the prefix followed by the project id.
     */
    private static final String TABLA = "_RespuestasProyecto_" + PROYECTO;

    private LoginScreen login;
    private WebServiceStandIn servidor;
    private Activity activity;
    private DBAdapter db;

    /** Signed in as the user: sign-in stores the project's form, lists and answer table. */
    @Before
    public void iniciar() throws Exception {
        login = LoginScreen.conServidor();
        // Kept so tests can read and change the server's data; detener stops it through the login
        // screen.
        servidor = login.servidor;
        LoginScreen.ingresar(LoginScreen.abrir(), "ana@campo.test", "clave123");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened on a new activity and closed in detener before the server stops.
        db = new DBAdapter(activity).open();
    }

    @After
    public void detener() {
        db.close();
        login.detener();
    }

    /**
     * consultarRegistros page after page, each record stored with Registro.agregarRegistroOnLine
     * as the records screen stores a page (answer "P" + Id gets Rs). Gives the pages read.
     */
    private int descargar(int iPorPagina) throws Exception {
        int iPagina = 0, iTotalPaginas;
        // A do-while, so the first page is always read and its reply supplies iTotalPaginas. For
        // example, 3 records at 2 per page give 2 pages, and the loop ends after page 2.
        do {
            iPagina++;
            JSONObject oPagina = WebServices.consultarRegistros(PROYECTO, USUARIO, ROL, iPagina, iPorPagina,
                    "FR", "CA", null, null, activity);
            // Any other status fails the test at once.
            assertEquals("REGISTROS_CONSULTA_OK", oPagina.getString("sConsultaEstado"));
            iTotalPaginas = oPagina.getInt("iTotalPaginas");
            JSONArray aRegistros = oPagina.getJSONArray("aRegistros");
            for (int i = 0; i < aRegistros.length(); i++) {
                JSONObject r = aRegistros.getJSONObject(i);
                ArrayList<String[]> valores = new ArrayList<>();
                JSONArray aCampos = r.getJSONArray("aRespuestasMapeadas");
                for (int j = 0; j < aCampos.length(); j++) {
                    // The column is P plus the answer's Id, so Id 1001 is stored in P1001.
                    valores.add(new String[]{"P" + aCampos.getJSONObject(j).getString("Id"),
                            aCampos.getJSONObject(j).getString("Rs")});
                }
                // Every stored record must report success, or the download fails.
                assertTrue(Registro.agregarRegistroOnLine(db, PROYECTO, r.getInt("iId"), r.getInt("iIdEstado"),
                        r.getString("sFechaModificado"), r.getBoolean("bEliminado"), new String[]{"", ""}, valores,
                        USUARIO, 0, r.getBoolean("bIsEditable"), r.getBoolean("bIsSupervisado"),
                        r.getBoolean("bPrecargado"), r.getString("PlataformaUltimoGuardado")));
            }
        } while (iPagina < iTotalPaginas);
        return iPagina;
    }

    private String valor(String sColumna, int iIdRegistro) {
        Cursor c = db.ejecutarQuerySelectNew("SELECT " + sColumna + " FROM " + TABLA + " WHERE IdRegistro = ?",
                new String[]{String.valueOf(iIdRegistro)});
        try {
            // Both readers here read the cursor without moving it, relying on
            // ejecutarQuerySelectNew to return it already on its first row; a missing record
            // yields null.
            return c.getCount() > 0 ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private int contar(String sSql) {
        Cursor c = db.ejecutarQuerySelectNew(sSql, null);
        try {
            // Serves both COUNT(*) and single integer lookups such as _id.
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void descargaLosRegistrosPaginaAPagina() throws Exception {
        // With 2 per page, the three records take 2 pages.
        assertEquals(2, descargar(2));
        assertEquals(3, contar("SELECT COUNT(*) FROM " + TABLA));
        assertEquals("Tienda La Esquina", valor("P1001", 5001));
        assertEquals("9001", valor("P1002", 5001));
        // 5003 came on the second page.
        assertEquals("Almacén Norte", valor("P1001", 5003));
        assertEquals(3, contar("SELECT COUNT(*) FROM RegistrosXUsuario WHERE IdProyecto = 100 AND IdUsuario = 10"));
        // 5003 is stored as not editable.
        assertEquals(0, contar("SELECT IsEditable FROM RegistrosXUsuario WHERE IdRegistro = 5003"));
        // 5004 has no row in the answer table, so valor gives null.
        assertEquals(null, valor("P1001", 5004));
    }

    /** Runs a DeleteRecord as the records screen does and waits for its messages. */
    private DownloadResult eliminar(Semaphore semaphore, int iIdTablaResp) throws Exception {
        // The shared result starts true; a rejected delete turns it false.
        DownloadResult resultado = new DownloadResult();
        resultado.put(true);
        DeleteRecord hilo = new DeleteRecord(activity, db, semaphore, iIdTablaResp, PROYECTO, USUARIO, resultado);
        hilo.start();
        // Waits at most 20 seconds; isAlive then tells a finished thread from a timeout.
        hilo.join(20000);
        assertFalse(hilo.isAlive());
        // Runs what the thread posted to the main looper before the caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
        return resultado;
    }

    @Test
    public void eliminarRegistroEnElServidorYEnElDispositivo() throws Exception {
        descargar(50);
        int iIdTabla = contar("SELECT _id FROM " + TABLA + " WHERE IdRegistro = 5001");
        // One fair permit shared by both deletes, each of which must hand it back.
        Semaphore semaphore = new Semaphore(1, true);

        assertTrue(eliminar(semaphore, iIdTabla).get());
        assertEquals(1, semaphore.availablePermits());
        // The server keeps the record and marks it bEliminado.
        assertTrue(servidor.buscar("registros", "iId", 5001).getBoolean("bEliminado"));
        assertEquals(0, contar("SELECT COUNT(*) FROM " + TABLA + " WHERE IdRegistro = 5001"));
        assertEquals(0, contar("SELECT COUNT(*) FROM RegistrosXUsuario WHERE IdRegistro = 5001"));

        // Server down: the record stays, flagged Eliminar for the next sync, and leaves the list.
        servidor.detener();
        iIdTabla = contar("SELECT _id FROM " + TABLA + " WHERE IdRegistro = 5002");
        assertTrue(eliminar(semaphore, iIdTabla).get());
        assertEquals(1, semaphore.availablePermits());
        assertEquals("1", valor("Eliminar", 5002));
        assertEquals(0, contar("SELECT COUNT(*) FROM RegistrosXUsuario WHERE IdRegistro = 5002"));
    }

    /**
     * A status other than REGISTROS_CONSULTA_OK is shown as the error text; the record stays, the
     * shared result turns false and the permit comes back only with the dialog's OK.
     */
    @Test
    public void eliminarRechazadoMuestraElEstado() throws Exception {
        descargar(50);
        // An inactive user makes the server refuse the delete.
        servidor.usuario(USUARIO).put("bActivo", false);
        int iIdTabla = contar("SELECT _id FROM " + TABLA + " WHERE IdRegistro = 5001");
        Semaphore semaphore = new Semaphore(1, true);

        assertFalse(eliminar(semaphore, iIdTabla).get());
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialogo);
        assertEquals("REGISTROS_ELIMINAR_USUARIO_NO_ACTIVO",
                ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
        // The permit stays taken while the dialog is open.
        assertEquals(0, semaphore.availablePermits());
        // The neutral button is the dialog's OK; clicking it and idling the looper hands the
        // permit back.
        dialogo.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, semaphore.availablePermits());
        // The refused record is still in the answer table.
        assertEquals(1, contar("SELECT COUNT(*) FROM " + TABLA + " WHERE IdRegistro = 5001"));
    }
}
