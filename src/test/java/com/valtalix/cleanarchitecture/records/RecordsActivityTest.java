/*
 * Drives RecordsActivity under Robolectric against a WebServiceStandIn server. Each setup adds 58
 * records to the server and signs Ana in through LoginScreen, keeping the intent the login screen
 * starts. abrir builds ProjectsAct from that intent, taps its project row and restarts the
 * resulting intent as RecordsActivity, then waits for the list to show the expected total. Tests
 * read the screen through texto, rango, tabla and idFila, tap the menu grid with menu, and check
 * the local database through contar and valor on the DBAdapter opened in setup. Background jobs
 * post to the main looper, so every wait goes through esperar, which keeps idling it.
 */
package com.valtalix.cleanarchitecture.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valtalix.R;
import com.valtalix.cleanarchitecture.filter.presentation.FilterActivity;
import com.valtalix.cleanarchitecture.login.LoginScreen;
import com.valtalix.cleanarchitecture.login.presentation.LoginActivity;
import com.valtalix.cleanarchitecture.records.presentation.RecordsActivity;
import com.valtalix.data.DBAdapter;
import com.valtalix.standin.WebServiceStandIn;
import com.valtalix.views.activities.projects.ProjectsAct;
import com.valtalix.views.activities.records.RecordInfoAct;
import com.valtalix.views.activities.records.RecordsActTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * RecordsActivity started with the extras ProjectsAct gives the records screen of project 100,
 * after Ana (user 10, role 2) of stubs/server/data.json signs in, against the stand-in server on
 * 127.0.0.1. The server gets 58 more records of the project: 61 in all, two pages of 50, all of
 * them Ana's to see.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RecordsActivityTest {

    /**
     * PROYECTO must equal the IdProyecto extra that ProjectsAct puts on the records intent, which
     * abrir asserts, and USUARIO the IdUsuario passed on to the filter screen; TABLA is the
     * project's local answers table, here "_RespuestasProyecto_100".
     */
    private static final int PROYECTO = 100, USUARIO = 10;
    private static final String TABLA = "_RespuestasProyecto_" + PROYECTO;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * login owns the server and the host property that points the client at it; servidor is the
     * same server, kept so tests can add records, read what was sent or force its answers.
     */
    private LoginScreen login;
    private WebServiceStandIn servidor;
    /**
     * The intent LoginActivity starts after sign-in; abrir rebuilds ProjectsAct from it, and the
     * map test replaces it by signing in again.
     */
    private Intent proyectos;
    private DBAdapter db;
    /**
     * Kept so tests can pause, resume or destroy the screen, not just read it.
     */
    private ActivityController<RecordsActivity> controller;
    private RecordsActivity activity;

    @Before
    public void iniciar() throws Exception {
        // conServidor closes any database handle left from an earlier test, starts the server on a
        // free port and sets the host property before anything touches the network.
        login = LoginScreen.conServidor();
        servidor = login.servidor;
        // Ids 6001 to 6058 join the server's records of project 100, which together with the
        // records already there make the 61 that abrir waits for.
        for (int i = 1; i <= 58; i++) {
            agregarRegistroServidor(6000 + i);
        }
        // ingresar fails the test if the login button is disabled and returns null if a dialog
        // appears instead of a new activity.
        proyectos = LoginScreen.ingresar(LoginScreen.abrir(), "ana@campo.test", "clave123");
        // This handle is the one contar, valor and the tests' direct SQL use; detener closes it
        // before the server stops.
        db = new DBAdapter(context).open();
    }

    @After
    public void detener() {
        db.close();
        login.detener();
    }

    private void agregarRegistroServidor(int iId) throws Exception {
        // Each added record is in state 1 of project 100 and answers question 1001 with "Tienda "
        // plus its id and question 1002 with "9001".
        servidor.tabla("registros").put(new JSONObject().put("iId", iId).put("iIdProyecto", PROYECTO).put("iIdEstado", 1)
                .put("sFechaModificado", "2024-04-01 08:00:00").put("aRespuestas", new JSONArray()
                        .put(new JSONObject().put("iIdPregunta", 1001).put("sRespuesta", "Tienda " + iId))
                        .put(new JSONObject().put("iIdPregunta", 1002).put("sRespuesta", "9001"))));
    }

    /**
     * The screen started with the extras ProjectsAct gives the records screen when the project is
     * tapped; waits until the download is listed.
     */
    private void abrir(int iTotal) {
        Activity lista = Robolectric.buildActivity(ProjectsAct.class, proyectos).setup().get();
        ListView proyectosLv = lista.findViewById(R.id.ac_proyecto_tv_proyectos);
        // Position 1 with id 1 is the row the next assertion proves opens project 100.
        proyectosLv.performItemClick(null, 1, 1);
        Intent intent = shadowOf(lista).getNextStartedActivity();
        assertEquals(PROYECTO, intent.getIntExtra("IdProyecto", 0));
        // setClass replaces the target ProjectsAct chose and keeps every extra, so the screen gets
        // exactly what a tap would give it.
        controller = Robolectric.buildActivity(RecordsActivity.class, intent.setClass(context, RecordsActivity.class)).setup();
        activity = controller.get();
        // The range label ends in "de 61" only once the whole download is stored and listed, so
        // this wait also covers both server pages.
        esperar(() -> rango().endsWith("de " + iTotal));
    }

    /** Runs the main looper until the condition holds (20 s at most): the jobs run on IO threads. */
    private static void esperar(BooleanSupplier condicion) {
        // Twice LoginScreen's default: each pass idles the main looper, checks the condition and
        // sleeps 20 ms, failing after 20 000 ms.
        LoginScreen.esperar(condicion, 20000);
    }

    private String texto(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String rango() {
        // The label may be laid out on two lines; joined with a space it compares as "Registros 1
        // - 10 de 61".
        return texto(R.id.recordsQuantityTv).replace('\n', ' ');
    }

    private TableLayout tabla() {
        return activity.findViewById(R.id.ac_registros_table_layout);
    }

    /** The server id shown first in the list's row. */
    private String idFila(int fila) {
        TableRow row = (TableRow) tabla().getChildAt(fila);
        // The first cell holds the server id on its first line, so row 0 of the first page gives
        // "6058".
        return ((TextView) row.getChildAt(0)).getText().toString().split("\n")[0];
    }

    private void menu(int posicion) {
        GridView grid = activity.findViewById(R.id.ac_proyecto_gv_menu);
        // The position doubles as the item id; idling the main looper lets the work the click
        // posts, such as a dialog or an activity start, happen before the test looks for it.
        grid.performItemClick(null, posicion, posicion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Arguments become strings to bind to the query's ? marks; the result is the first column of
     * the current row as an int, or 0 when no row matches.
     */
    private int contar(String sSql, Object... args) {
        String[] aArgs = new String[args.length];
        for (int i = 0; i < args.length; i++)
            aArgs[i] = String.valueOf(args[i]);
        Cursor c = db.ejecutarQuerySelectNew(sSql, aArgs);
        try {
            return c.getCount() > 0 ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private String valor(String sSql, Object... args) {
        String[] aArgs = new String[args.length];
        for (int i = 0; i < args.length; i++)
            aArgs[i] = String.valueOf(args[i]);
        Cursor c = db.ejecutarQuerySelectNew(sSql, aArgs);
        try {
            // Same as contar but returns the first column as text, or null when no row matches.
            return c.getCount() > 0 ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void descargaLosRegistrosYLosListaPaginaAPagina() {
        abrir(61);

        // Both pages of the server are stored and listed ten at a time, the newest first
        assertEquals(61, contar("SELECT COUNT(*) FROM " + TABLA));
        // 61 records at ten per page make seven pages, the last holding a single record.
        assertEquals("Registros 1 - 10 de 61", rango());
        assertEquals(10, tabla().getChildCount());
        assertEquals("6058", idFila(0));
        // On the first page there is nothing before it, so the back button is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.backIb).getVisibility());

        activity.findViewById(R.id.nextIb).performClick();
        assertEquals("Registros 11 - 20 de 61", rango());
        assertEquals("6048", idFila(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backIb).getVisibility());

        activity.findViewById(R.id.backIb).performClick();
        assertEquals("Registros 1 - 10 de 61", rango());
        assertEquals("6058", idFila(0));

        // Go to the last page, the seventh
        menu(3);
        // The fourth menu item opens a dialog whose seek bar picks the page.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar pagina = dialogo.findViewById(R.id.seek_pagina);
        // The seek bar counts pages from zero: max 6 means pages 0 to 6, seven in all, and
        // progress 6 is the seventh.
        assertEquals(6, pagina.getMax());
        pagina.setProgress(6);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Registros 61 - 61 de 61", rango());
        assertEquals(1, tabla().getChildCount());
        // The last page holds only the 61st record, 5001, the oldest in the list.
        assertEquals("5001", idFila(0));
        // On the last page the next button is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nextIb).getVisibility());
    }

    @Test
    public void elMenuFiltraCreaUnRegistroYSale() {
        abrir(61);

        menu(1);
        // The second menu item starts the filter screen at once, so it is read right after the
        // idle in menu.
        Intent filtro = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filtro.getComponent().getClassName());
        assertEquals(PROYECTO, filtro.getIntExtra("IdProyecto", 0));
        assertEquals(USUARIO, filtro.getIntExtra("IdUsuario", 0));

        // New record: a row of the project's table for the user, opened in the record form
        menu(2);
        Intent[] formulario = new Intent[1];
        // The record form's start is polled instead of read at once, since creating the record can
        // finish after the first idle.
        esperar(() -> (formulario[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(RecordInfoAct.class.getName(), formulario[0].getComponent().getClassName());
        assertEquals("NUEVO", formulario[0].getStringExtra("sTarea"));
        long lIdTabla = formulario[0].getLongExtra("lIdTabla", 0);
        // 0 here means the new row has no server record id yet; the next check proves the row is
        // tied to user 10.
        assertEquals(0, contar("SELECT IdRegistro FROM " + TABLA + " WHERE _id = ?", lIdTabla));
        assertEquals(1, contar("SELECT COUNT(*) FROM RegistrosXUsuario WHERE IdTablaRespuesta = ? AND IdUsuario = ?", lIdTabla, USUARIO));
        assertEquals(PROYECTO, formulario[0].getIntExtra("IdProyecto", 0));

        // The fifth item asks to leave; confirming goes back to the login screen with CLEAR_TOP
        // and finishes this one.
        menu(4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent salida = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), salida.getComponent().getClassName());
        assertTrue((salida.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refrescarReenviaODescargaDeNuevo() throws Exception {
        abrir(61);
        // Setting retries to 3 makes the resend's reset to 0 visible below.
        db.ejecutarQueryNoSelectNew("UPDATE SyncRegistro SET Reintentos = 3 WHERE IdProyecto = ?", PROYECTO);
        View refrescar = activity.findViewById(R.id.refreshRecordsTv);
        assertEquals(View.VISIBLE, refrescar.getVisibility());

        // Resend: the records' retries start again
        refrescar.performClick();
        // In the refresh dialog item 0 resends pending records and item 1 downloads again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, contar("SELECT COUNT(*) FROM SyncRegistro WHERE IdProyecto = ? AND Reintentos <> 0", PROYECTO));
        assertTrue(refrescar.isEnabled());

        // Refresh: a record new on the server comes with the download again
        agregarRegistroServidor(7001);
        refrescar.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Record 7001 added to the server raises the total from 61 to 62 once the download ends.
        esperar(() -> rango().endsWith("de 62"));
        assertEquals(1, contar("SELECT COUNT(*) FROM " + TABLA + " WHERE IdRegistro = 7001"));
        View estado = activity.findViewById(R.id.ac_registros_ll_estado);
        esperar(() -> estado.getVisibility() == View.GONE);

        // Without the server the stored records stay listed and the download status goes
        servidor.setRespuestaFija("");
        // With the server's fixed empty answer set, the button is waited for because the previous
        // download may still be running.
        esperar(refrescar::isEnabled);
        refrescar.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The status bar shows as soon as the download starts and hides when it fails, while the
        // 62 stored records stay listed.
        assertEquals(View.VISIBLE, estado.getVisibility());
        esperar(() -> estado.getVisibility() == View.GONE);
        assertEquals("Registros 1 - 10 de 62", rango());
    }

    /**
     * A project whose master has coordinates shows the map; a network fix that comes before the
     * map is ready leaves the screen running, and the closed screen no longer listens for fixes.
     */
    @Test
    public void unaUbicacionAntesDelMapaYAlCerrarDejaDeEscuchar() throws Exception {
        String[] aCoordenadas = {"LATITUDE", "LONGITUDE"};
        // Lists 601 LATITUDE and 602 LONGITUDE, orders 3 and 4 and with no items, are added to the
        // project on the server; signing in again stores the project with them.
        for (int i = 0; i < aCoordenadas.length; i++)
            servidor.proyecto(PROYECTO).getJSONArray("aListas")
                    .put(RecordsActTest.lista(601 + i, aCoordenadas[i], 3 + i).put("aListaRegistro", new JSONArray()));
        proyectos = LoginScreen.ingresar(LoginScreen.abrir(), "ana@campo.test", "clave123");
        abrir(61);
        // The map tab, tagged "mitab2", exists only because the project now has coordinates.
        assertNotNull(shadowOf((TabHost) activity.findViewById(android.R.id.tabhost)).getSpecByTag("mitab2"));
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(activity));

        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(4.6);
        aqui.setLongitude(-74.08);
        aqui.setTime(System.currentTimeMillis());
        // A network fix is delivered while the map may not be ready; idling the looper runs its
        // handling, and the screen must still be alive to be destroyed.
        shadowOf(lm).simulateLocation(aqui);
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        // Destroying the screen must unregister it from the LocationManager.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(activity));
    }

    private static File archivo(File dir, String sNombre) throws IOException {
        File file = new File(dir, sNombre);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes are enough: the tests only need a file that exists and can be uploaded.
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file;
    }

    @Test
    public void alVolverCuentaLoPendienteYEnviaFotosYFirmas() throws Exception {
        abrir(61);
        // The local _id of record 5001's row, which the Media row below must point to.
        int iIdTabla = contar("SELECT _id FROM " + TABLA + " WHERE IdRegistro = 5001");
        File foto = archivo(context.getFilesDir(), "fachada.jpg");
        // getDir places the signature in the app's private "signature" directory, apart from the
        // photo.
        File firma = archivo(context.getDir("signature", Context.MODE_PRIVATE), "firma.png");
        // A Media row links the photo to question 1005 of record 5001 with description "Fachada",
        // not yet sent.
        db.ejecutarQueryNoSelectNew("INSERT INTO Media (IdPregunta, IdRegistro, IdTablaResp, IdProyecto, IdTipo, UrlPequena,"
                + " Descripcion, KeyCreacion) VALUES (1005, 5001, ?, ?, 1, ?, 'Fachada', '10-2024-05-01-01')", iIdTabla, PROYECTO, foto.getPath());
        // The signature answer holds the file's absolute path until it is uploaded; afterwards it
        // holds the server file name, so a value not starting with "/" marks it as sent.
        db.ejecutarQueryNoSelectNew("UPDATE " + TABLA + " SET P1006 = ? WHERE IdRegistro = 5002", firma.getPath());
        // Modificado = 1 marks record 5003 as edited locally, which counts as one record pending.
        db.ejecutarQueryNoSelectNew("UPDATE " + TABLA + " SET Modificado = 1 WHERE IdRegistro = 5003");

        // The server unreachable: nothing goes, the photo and the signature and the edited record
        // are counted
        servidor.setRespuestaFija("");
        // Pausing and resuming makes the screen count what is pending and try to send it.
        controller.pause().resume();
        esperar(() -> activity.findViewById(R.id.ac_registros_txv_estado_media).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.ac_registros_txv_estado_registros).getVisibility() == View.VISIBLE);
        // Two files pending: the photo and the signature.
        assertEquals("Fotos pendientes por enviar: 2", texto(R.id.ac_registros_txv_estado_media));
        assertEquals("Registros pendientes por enviar: 1", texto(R.id.ac_registros_txv_estado_registros));

        // Back on line: both reach the server and are marked sent
        servidor.setRespuestaFija(null);
        // The fixed answer is cleared, so the server answers normally again and the next resume
        // sends everything.
        controller.pause().resume();
        esperar(() -> contar("SELECT COUNT(*) FROM Media WHERE Enviado = 1") == 1
                && !valor("SELECT P1006 FROM " + TABLA + " WHERE IdRegistro = 5002").startsWith("/"));
        JSONObject oFoto = servidor.buscar("media", "iIdRegistro", 5001);
        assertEquals("Fachada", oFoto.getString("sDescripcion"));
        // The server names the file by record id, question id and the local name: 5001, 1005 and
        // fachada.jpg.
        assertEquals("5001_1005_fachada.jpg", oFoto.getString("sArchivo"));
        assertEquals("5002_1006_firma.png", valor("SELECT P1006 FROM " + TABLA + " WHERE IdRegistro = 5002"));
        assertNotNull(servidor.getArchivo("5002_1006_firma.png"));
        // The local photo is deleted once it has been sent.
        assertFalse(foto.exists());
        esperar(() -> contar("SELECT SyncFirma FROM SyncRegistro WHERE IdRegistro = 5002") == 1);
        assertEquals(1, contar("SELECT SyncMedia FROM SyncRegistro WHERE IdRegistro = 5001"));

        // A third resume with nothing left to send hides the media status.
        controller.pause().resume();
        esperar(() -> activity.findViewById(R.id.ac_registros_txv_estado_media).getVisibility() == View.GONE);
    }
}
