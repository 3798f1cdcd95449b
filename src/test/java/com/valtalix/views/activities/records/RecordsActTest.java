/*
 * Runs the records activity under Robolectric against the local server object that LoginScreen
 * starts, checking what the screen shows against the device database and the server's JSON. Each
 * test first edits the server's project or records (configurar, agregarRegistrosServidor,
 * guardarCoordenadasMaestra, guardarAgenda), then abrir signs in once and builds the screen,
 * waiting for its download to end. Interaction goes through small helpers: opciones taps a row and
 * waits for its options list, elegir picks an item by text, menu taps the bottom grid, and
 * iniciada waits for the next started activity. Results are read back with contar on the device
 * tables and with servidor.registro on the server. The order matters: project settings are read at
 * sign-in, so they must be edited before the first abrir or ingresar of a test.
 */
package com.valtalix.views.activities.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.valtalix.R;
import com.valtalix.cleanarchitecture.Documents.presentation.DocumentActivity;
import com.valtalix.cleanarchitecture.filter.presentation.FilterActivity;
import com.valtalix.cleanarchitecture.login.LoginScreen;
import com.valtalix.data.DBAdapter;
import com.valtalix.network.sync.EnviarDatosOffline;
import com.valtalix.standin.WebServiceStandIn;
import com.valtalix.views.activities.brinsa.BrinsaReportAct;
import com.valtalix.views.activities.projects.ProjectsAct;
import com.valtalix.views.activities.records.schedule.EventDecorator;
import com.valtalix.views.items.Item;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The records screen on project 100 of the stand-in server (user 10, role 2), whose key question
 * is the city (1002, list 501), after signing in as the user: what the screen reads of the
 * project is what sign-in stored of the server's project.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsActTest {

    /**
     * Project, user and role every test works with; the same values go into the screen's intent
     * and are checked in intents the screen starts.
     */
    static final int PROYECTO = 100, USUARIO = 10, ROL = 2;
    /**
     * Device table holding the project's answers, one row per record, with an _id, an IdRegistro
     * (the server id, 0 while not yet sent) and one P<question id> column per question; here it is
     * "_RespuestasProyecto_100".
     */
    static final String TABLA = "_RespuestasProyecto_" + PROYECTO;

    /**
     * RecordsAct as the device runs it. Robolectric's showDialog asks onCreateDialog(int) for the
     * dialog, where Android asks onCreateDialog(int, Bundle), the one RecordsAct builds its dialogs
     * in; this forwards the first to the second as Android's Activity does the other way round.
     */
    public static class Pantalla extends RecordsAct {
        /**
         * Passes a null Bundle, the value Activity.showDialog(int) itself forwards, so the dialogs
         * come from the same builder the device uses.
         */
        @Override
        protected Dialog onCreateDialog(int id) {
            return onCreateDialog(id, null);
        }
    }

    /**
     * Signed-out entry point that owns the server; detener stops it last, after the screen and the
     * database are done.
     */
    LoginScreen login;
    /**
     * Same server object login started, so edits to its JSON are what the next sign-in and
     * download receive.
     */
    WebServiceStandIn servidor;
    /**
     * Separate handle on the app's database, used only to read counts and ids or to set rows up
     * directly.
     */
    DBAdapter db;
    /**
     * Screen under test; set by abrir and destroyed in detener, or earlier by a test that reopens
     * the screen.
     */
    ActivityController<Pantalla> controller;
    /**
     * Result of the first sign-in, cached so a second abrir in the same test does not sign in
     * again.
     */
    Intent proyectos;

    /**
     * The server must come from login so that sign-in, downloads and the test's edits all use one
     * server.
     */
    @Before
    public void iniciar() throws Exception {
        login = LoginScreen.conServidor();
        servidor = login.servidor;
        db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
    }

    /**
     * Tears down in reverse order of use: the screen, then any sending threads, then the database,
     * then the server.
     */
    @After
    public void detener() throws InterruptedException {
        // Null when a test never called abrir, for example one that builds its own controller and
        // destroys it itself.
        if (controller != null)
            controller.pause().stop().destroy();
        // The sendings a saved visit starts (Util.startSyncService)
        for (Thread hilo : Thread.getAllStackTraces().keySet())
            for (int i = 0; i < 200 && hilo instanceof EnviarDatosOffline && hilo.isAlive(); i++) {
                ((EnviarDatosOffline) hilo).stopThread();
                // Each alive sending thread is asked to stop and given up to 100 ms per try, at
                // most 200 tries, so about 20 s per thread before the loop gives up on it; threads
                // of any other class fail the loop test at once.
                hilo.join(100);
            }
        db.close();
        login.detener();
    }

    /** Signs in as the user (once): sign-in stores the projects as the server has them now. */
    Intent ingresar() {
        // Because of the cache, server edits made after the first sign-in of a test reach the
        // screen only through its records download; project data already stored must be changed in
        // the device database instead, as avisoDeListasVaciasYSalir does with ListaPregunta.
        if (proyectos == null)
            proyectos = LoginScreen.ingresar(LoginScreen.abrir(), "ana@campo.test", "clave123");
        return proyectos;
    }

    /** A setting of the project on the server, for the next sign-in. */
    void configurar(String sCampo, Object oValor) throws Exception {
        // Changes the server's configuration object in place; it has effect only if made before
        // ingresar.
        servidor.proyecto(PROYECTO).getJSONObject("octConfiguracion").put(sCampo, oValor);
    }

    /** iCantidad more records of the project on the server, ids 7001…, all in Bogotá (9001). */
    void agregarRegistrosServidor(int iCantidad) throws Exception {
        // Each record answers question 1001 with "Tienda i" and the key question 1002 with list
        // item 9001; with iCantidad 51 the ids run 7001 to 7051, which with the project's own 3
        // records gives the 54 of descargaLosRegistrosYLosListaPorPaginas.
        for (int i = 0; i < iCantidad; i++) {
            servidor.tabla("registros").put(new JSONObject().put("iId", 7001 + i).put("iIdProyecto", PROYECTO)
                    .put("iIdEstado", 1).put("bEliminado", false).put("bIsEditable", true).put("bIsSupervisado", false)
                    .put("bPrecargado", false).put("PlataformaUltimoGuardado", "Web").put("sFechaModificado", "2024-04-01 10:00:00")
                    .put("aRespuestas", new JSONArray()
                            .put(new JSONObject().put("iIdPregunta", 1001).put("sRespuesta", "Tienda " + i))
                            .put(new JSONObject().put("iIdPregunta", 1002).put("sRespuesta", "9001"))));
        }
    }

    /** The intent ProjectsAct opens the screen with. */
    Intent intent() {
        // Targets Pantalla rather than RecordsAct so the dialogs the screen shows through
        // showDialog can be built.
        return new Intent(RuntimeEnvironment.getApplication(), Pantalla.class)
                .putExtra("IdUsuario", USUARIO).putExtra("IdRegional", 1).putExtra("IdEmpresa", 1)
                .putExtra("IdProyecto", PROYECTO).putExtra("iIdRol", ROL);
    }

    /** Opens the screen and waits for its download to end with iFilas rows on the first page. */
    Pantalla abrir(Intent intent, int iFilas) throws Exception {
        // Signing in first stores the project the screen reads on create.
        ingresar();
        // setup runs create, start and resume, which start the download.
        controller = Robolectric.buildActivity(Pantalla.class, intent).setup();
        Pantalla act = controller.get();
        // A row count alone can be reached by rows already stored on the device; waiting as well
        // for the status bar to be GONE means the download has finished.
        esperar(() -> tabla(act).getChildCount() == iFilas
                && act.findViewById(R.id.ac_registros_ll_estado).getVisibility() == View.GONE);
        return act;
    }

    static void esperar(BooleanSupplier condicion) {
        // Polls the condition for up to 20 s.
        LoginScreen.esperar(condicion, 20000);
    }

    static TableLayout tabla(Activity act) {
        return act.findViewById(R.id.ac_registros_table_layout);
    }

    static String texto(Activity act, int iId) {
        return ((TextView) act.findViewById(iId)).getText().toString();
    }

    static void menu(Activity act, int iPosicion) {
        GridView menu = act.findViewById(R.id.ac_proyecto_gv_menu);
        // Position and id are passed as the same number; the view is null because the grid's
        // listener is reached through performItemClick directly. Idling the main looper then runs
        // whatever the tap posted.
        menu.performItemClick(null, iPosicion, iPosicion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of server record iIdRegistro and gives the options dialog. */
    AlertDialog opciones(Activity act, int iIdRegistro) throws Exception {
        // The row's view in the table carries the device _id as its view id, so the record's
        // server id is first turned into that _id.
        int iIdTabla = contar("SELECT _id FROM " + TABLA + " WHERE IdRegistro = " + iIdRegistro);
        View fila = tabla(act).findViewById(iIdTabla);
        assertNotNull(fila);
        fila.performClick();
        // The options list, not a dialog of the step before that is still closing
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // The latest shown dialog that has a list view is the options dialog just opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void elegir(AlertDialog dialogo, String sOpcion) {
        // The assertion message prints the offered items when the wanted one is missing, then the
        // item is clicked by its index in that list.
        List<CharSequence> items = Arrays.asList(shadowOf(dialogo).getItems());
        assertTrue(items + "", items.contains(sOpcion));
        shadowOf(dialogo).clickOnItem(items.indexOf(sOpcion));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent iniciada(Activity act) throws InterruptedException {
        // A one-element array lets the lambda store the intent; once found, the short-circuit
        // stops further getNextStartedActivity calls, which would consume the following intents.
        Intent[] iniciada = new Intent[1];
        esperar(() -> iniciada[0] != null || (iniciada[0] = shadowOf(act).getNextStartedActivity()) != null);
        return iniciada[0];
    }

    int contar(String sSql) {
        // Returns the first column as an int, so it serves for COUNT(*) as well as for looking up
        // one _id or IdRegistro; the cursor is closed even if reading fails.
        Cursor c = db.ejecutarQuerySelectNew(sSql, null);
        try {
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /**
     * Signed in, tapping the project in ProjectsAct opens its records, downloaded from the
     * server, with the refresh button the project asks for.
     */
    @Test
    public void proyectosAbreLosRegistrosDelProyecto() throws Exception {
        // useGeofences is added to the sign-in intent to check that ProjectsAct forwards it to the
        // records screen.
        Activity lista = Robolectric.buildActivity(ProjectsAct.class, ingresar().putExtra("useGeofences", true)).setup().get();
        ListView proyectosLv = lista.findViewById(R.id.ac_proyecto_tv_proyectos);
        // Position 1 of the project list is the project under test.
        proyectosLv.performItemClick(null, 1, 1);
        Intent registros = iniciada(lista);
        assertEquals(RecordsAct.class.getName(), registros.getComponent().getClassName());
        assertEquals(PROYECTO, registros.getIntExtra("IdProyecto", 0));
        assertEquals(USUARIO, registros.getIntExtra("IdUsuario", 0));
        assertEquals(1, registros.getIntExtra("IdEmpresa", 0));
        assertEquals(ROL, registros.getIntExtra("iIdRol", 0));
        assertTrue(registros.getBooleanExtra("useGeofences", false));

        // Built from the exact intent ProjectsAct started, with RecordsAct itself, and destroyed
        // in the finally block since the controller field is not set here.
        ActivityController<RecordsAct> pantalla = Robolectric.buildActivity(RecordsAct.class, registros).setup();
        try {
            esperar(() -> tabla(pantalla.get()).getChildCount() == 3);
            assertEquals("Visitas a tiendas", texto(pantalla.get(), R.id.ac_registros_txv_proyecto));
            // The refresh button appears because the project's settings ask for it.
            assertEquals(View.VISIBLE, pantalla.get().findViewById(R.id.refreshRecordsTv).getVisibility());
        } finally {
            pantalla.pause().stop().destroy();
        }
    }

    /** The records page: 54 records downloaded in two pages of 50, listed 10 a page. */
    @Test
    public void descargaLosRegistrosYLosListaPorPaginas() throws Exception {
        // 51 more records on the server plus the 3 it already has make 54, more than one 50-record
        // download page.
        agregarRegistrosServidor(51);
        Pantalla act = abrir(intent(), 10);
        assertEquals(54, contar("SELECT COUNT(*) FROM " + TABLA));
        // First page of 10 of the 54; the back arrow is hidden because there is no earlier page.
        assertEquals("Registros\n1 - 10 de 54", texto(act, R.id.recordsQuantityTv));
        assertEquals(View.INVISIBLE, act.findViewById(R.id.backIb).getVisibility());

        act.findViewById(R.id.nextIb).performClick();
        esperar(() -> texto(act, R.id.recordsQuantityTv).endsWith("11 - 20 de 54"));
        act.findViewById(R.id.backIb).performClick();
        esperar(() -> texto(act, R.id.recordsQuantityTv).endsWith("1 - 10 de 54"));

        // Go to page: the bar reaches the last page, the one with the last 4 records.
        menu(act, 3);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar barra = dialogo.findViewById(R.id.seek_pagina);
        // Setting the bar to its maximum picks the last page: with 10 a page, 54 records make 6
        // pages and the sixth holds records 51 to 54, hence 4 rows.
        barra.setProgress(barra.getMax());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> texto(act, R.id.recordsQuantityTv).endsWith("51 - 54 de 54") && tabla(act).getChildCount() == 4);
        // The next arrow is hidden on the last page.
        assertEquals(View.INVISIBLE, act.findViewById(R.id.nextIb).getVisibility());
    }

    /** Without the server the records stored on the device are listed and can be worked on. */
    @Test
    public void sinConexionListaLosRegistrosGuardados() throws Exception {
        // The first, online opening stores the 3 records on the device.
        abrir(intent(), 3);
        controller.pause().stop().destroy();
        // The port is kept so the server can later be brought back where the screen already
        // reaches it.
        int iPuerto = servidor.getPuerto();
        servidor.detener();
        controller = Robolectric.buildActivity(Pantalla.class, intent()).setup();
        Pantalla act = controller.get();
        esperar(() -> tabla(act).getChildCount() == 3);
        // Offline, a stored record still offers Modificar.
        assertTrue(Arrays.asList(shadowOf(opciones(act, 5001)).getItems()).contains("Modificar"));

        // Back online, refresh downloads again
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // One more server record, so a full refresh after reconnecting shows 4 rows.
        agregarRegistrosServidor(1);
        servidor.iniciarEn(iPuerto);
        act.findViewById(R.id.refreshRecordsTv).performClick();
        elegir(ShadowAlertDialog.getLatestAlertDialog(), act.getString(R.string.ac_registros_tarea_refresh));
        esperar(() -> tabla(act).getChildCount() == 4);
    }

    /** Bottom menu: filter (the result reloads the list), new record, documents. */
    @Test
    public void menuFiltroNuevoRegistroYDocumentos() throws Exception {
        Pantalla act = abrir(intent(), 3);

        // Grid position 1 opens the filter screen.
        menu(act, 1);
        Intent filtro = iniciada(act);
        assertEquals(FilterActivity.class.getName(), filtro.getComponent().getClassName());
        assertEquals(PROYECTO, filtro.getIntExtra("IdProyecto", 0));
        assertEquals(USUARIO, filtro.getIntExtra("IdUsuario", 0));
        // The filter screen saves "Medellín" for the key question; its result reloads the list.
        db.ejecutarQueryNoSelectNew("INSERT INTO FiltroRespuesta (IdFiltro, IdUsuario, IdComparador, Respuesta, IsLista) VALUES (11, ?, 6, 'Medellín', 1)", USUARIO);
        // Delivering RESULT_OK to the screen is what makes it reload the list.
        shadowOf(act).receiveResult(filtro, Activity.RESULT_OK, null);
        esperar(() -> tabla(act).getChildCount() == 1);
        assertTrue(((TextView) ((ViewGroup) tabla(act).getChildAt(0)).getChildAt(0)).getText().toString().startsWith("5002"));

        // Grid position 2 creates a new record before opening its form.
        menu(act, 2);
        Intent nuevo = iniciada(act);
        assertEquals(RecordInfoAct.class.getName(), nuevo.getComponent().getClassName());
        assertEquals("NUEVO", nuevo.getStringExtra("sTarea"));
        long lIdTabla = nuevo.getLongExtra("lIdTabla", 0);
        // The new record already exists on the device with IdRegistro 0 and is linked to the user
        // in RegistrosXUsuario, both under the _id passed to the form.
        assertEquals(1, contar("SELECT COUNT(*) FROM " + TABLA + " WHERE _id = " + lIdTabla + " AND IdRegistro = 0"));
        assertEquals(1, contar("SELECT COUNT(*) FROM RegistrosXUsuario WHERE IdTablaRespuesta = " + lIdTabla + " AND IdUsuario = " + USUARIO));

        // Grid position 4 opens the documents screen.
        menu(act, 4);
        Intent documentos = iniciada(act);
        assertEquals(DocumentActivity.class.getName(), documentos.getComponent().getClassName());
        assertEquals(PROYECTO, documentos.getIntExtra("IdProyecto", 0));
        assertEquals(USUARIO, documentos.getIntExtra("IdUsuario", 0));
    }

    /** A record's options: consult and modify open its form; role 7 may only consult. */
    @Test
    public void consultarYModificarAbrenElFormulario() throws Exception {
        // The project requires GPS, checked at the end of this test.
        configurar("IsGpsOn", true);
        // Record 5003 gets state 7 on the server before sign-in, which limits its options below.
        servidor.registro(PROYECTO, 5003).put("iIdEstado", 7);
        Pantalla act = abrir(intent(), 3);
        elegir(opciones(act, 5001), "Consultar");
        Intent consulta = iniciada(act);
        assertEquals(RecordInfoAct.class.getName(), consulta.getComponent().getClassName());
        assertEquals("CONSULTA", consulta.getStringExtra("sTarea"));
        // Consult opens the form with role 7, while Modificar below keeps the user's role 2.
        assertEquals(7, consulta.getIntExtra("iIdRol", 0));
        int iIdTabla = contar("SELECT _id FROM " + TABLA + " WHERE IdRegistro = 5001");
        // The form receives the device _id of the record, not its server id.
        assertEquals(iIdTabla, consulta.getLongExtra("lIdTabla", 0));

        elegir(opciones(act, 5001), "Modificar");
        assertEquals(ROL, iniciada(act).getIntExtra("iIdRol", 0));

        // The published state is not editable for the role: consult and duplicate only.
        List<CharSequence> items = Arrays.asList(shadowOf(opciones(act, 5003)).getItems());
        // Exact list and order offered for the record in state 7.
        assertEquals(Arrays.asList("Consultar", "Duplicar", "Historial"), items);
        // The positive button closes the options dialog so the next tap opens a new one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The project needs the GPS on: it does not open the record while it is off.
        shadowOf((LocationManager) act.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        elegir(opciones(act, 5001), "Modificar");
        esperar(() -> act.getString(R.string.ac_gps_requerido).equals(mensaje(ShadowAlertDialog.getLatestAlertDialog())));
        assertEquals(null, shadowOf(act).getNextStartedActivity());
    }

    /** Duplicate makes a new record on the server and on the device; delete removes one. */
    @Test
    public void duplicarYEliminar() throws Exception {
        Pantalla act = abrir(intent(), 3);
        elegir(opciones(act, 5001), "Duplicar");
        // A second list asks what to duplicate; this entry copies the chosen record.
        elegir(ShadowAlertDialog.getLatestAlertDialog(), "Duplicar este registro");
        esperar(() -> contar("SELECT COUNT(*) FROM " + TABLA) == 4);
        // Ordering by _id descending puts the copy, the newest row, first.
        Cursor c = db.ejecutarQuerySelectNew("SELECT IdRegistro, P1001, P1002 FROM " + TABLA + " ORDER BY _id DESC", null);
        int iIdNuevo = c.getInt(0);
        assertEquals("Tienda La Esquina", c.getString(1));
        assertEquals("9001", c.getString(2));
        c.close();
        // The copy got a fresh id from the server, above the highest existing one.
        assertTrue(iIdNuevo > 5004);
        assertEquals("Tienda La Esquina", servidor.registro(PROYECTO, iIdNuevo).getJSONArray("aRespuestas").getJSONObject(0).getString("sRespuesta"));
        // Neutral closes the dialog reporting the copy.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        elegir(opciones(act, 5002), "Eliminar");
        // Positive confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait needs both the row gone from the device and the deleted message shown.
        esperar(() -> contar("SELECT COUNT(*) FROM " + TABLA + " WHERE IdRegistro = 5002") == 0
                && act.getString(R.string.ac_registros_registro_eliminado).equals(mensaje(ShadowAlertDialog.getLatestAlertDialog())));
        // On the server the record is only marked bEliminado, not removed.
        assertTrue(servidor.registro(PROYECTO, 5002).getBoolean("bEliminado"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Without the server the copy is a new record of the device, left to be sent.
        servidor.detener();
        elegir(opciones(act, 5003), "Duplicar");
        elegir(ShadowAlertDialog.getLatestAlertDialog(), "Duplicar este registro");
        esperar(() -> contar("SELECT COUNT(*) FROM " + TABLA + " WHERE IdRegistro = 0 AND Modificado = 1 AND P1001 = 'Almacén Norte'") == 1);
    }

    /**
     * Null when there is no dialog or it has no message view, so callers compare with the expected
     * text on the left.
     */
    static String mensaje(AlertDialog dialogo) {
        TextView tv = dialogo == null ? null : dialogo.findViewById(android.R.id.message);
        return tv == null ? null : tv.getText().toString();
    }

    int idTabla(int iIdRegistro) {
        return contar("SELECT _id FROM " + TABLA + " WHERE IdRegistro = " + iIdRegistro);
    }

    /** Resend pending (offered once a record has 3 retries) and the key field's history. */
    @Test
    public void reenviarPendientesEHistorial() throws Exception {
        Pantalla act = abrir(intent(), 3);
        // Three retries on record 5002's pending sync row are what make the resend option appear.
        db.ejecutarQueryNoSelectNew("UPDATE SyncRegistro SET Reintentos = 3 WHERE IdTabla = ?", idTabla(5002));

        elegir(opciones(act, 5002), "Reenviar pendientes");
        // Choosing it resets every retry counter to 0.
        assertEquals(0, contar("SELECT COUNT(*) FROM SyncRegistro WHERE Reintentos > 0"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // History: the records of the same city (5001 in Bogotá) only.
        elegir(opciones(act, 5001), "Historial");
        // History of 5001 lists only records with the same key answer; 5001 is the only one of the
        // 3 in Bogotá, so one row with its _id.
        esperar(() -> tabla(act).getChildCount() == 1 && tabla(act).getChildAt(0).getId() == idTabla(5001));
    }

    /** After resending from one row's options, the next row tapped shows its own title and options. */
    @Test
    public void trasReenviarOtraFilaMuestraSusOpciones() throws Exception {
        Pantalla act = abrir(intent(), 3);
        db.ejecutarQueryNoSelectNew("UPDATE SyncRegistro SET Reintentos = 3 WHERE IdTabla = ?", idTabla(5002));
        elegir(opciones(act, 5002), "Reenviar pendientes");

        AlertDialog otra = opciones(act, 5001);
        // The title names the row now tapped, 5001, and its options are the full list, not those
        // of 5002.
        assertEquals(act.getString(R.string.ac_registros_nueva_tarea) + " 5001", shadowOf(otra).getTitle().toString());
        assertEquals(Arrays.asList("Modificar", "Consultar", "Duplicar", "Eliminar", "Historial"), Arrays.asList(shadowOf(otra).getItems()));
    }

    /** The refresh button downloads every record again; the Brinsa report button opens it. */
    @Test
    public void refrescarYReporteBrinsa() throws Exception {
        // Enables the report button.
        configurar("IsReporteBrinsa", true);
        Pantalla act = abrir(intent(), 3);
        // A record the incremental download leaves out: modified before the last download.
        agregarRegistrosServidor(1);
        servidor.registro(PROYECTO, 7001).put("sFechaModificado", "2020-01-01 00:00:00");

        View refrescar = act.findViewById(R.id.refreshRecordsTv);
        assertEquals(View.VISIBLE, refrescar.getVisibility());
        refrescar.performClick();
        elegir(ShadowAlertDialog.getLatestAlertDialog(), act.getString(R.string.ac_registros_tarea_refresh));
        esperar(() -> contar("SELECT COUNT(*) FROM " + TABLA) == 4 && tabla(act).getChildCount() == 4);

        act.findViewById(R.id.btn_brinsa_report).performClick();
        Intent brinsa = iniciada(act);
        // The report screen receives the project id and shows the project's name.
        assertEquals(PROYECTO, brinsa.getIntExtra("iProjectId", 0));
        Activity reporte = Robolectric.buildActivity(BrinsaReportAct.class, brinsa).setup().get();
        assertEquals("Visitas a tiendas", texto(reporte, R.id.textView1));
    }

    /** Pending counters: a record and a signature not sent yet. */
    @Test
    public void contadoresDePendientes() throws Exception {
        abrir(intent(), 3);
        // The screen is closed before the row is changed so the reopened screen counts it from the
        // start.
        controller.pause().stop().destroy();
        // Marking 5001 as modified and giving question 1006 a file path yields one pending record
        // and one pending media file.
        db.ejecutarQueryNoSelectNew("UPDATE " + TABLA + " SET Modificado = 1, P1006 = '/firmas/f1.png' WHERE IdRegistro = 5001");
        // The cached sign-in means this reopening reads the changed row as it is on the device.
        Pantalla act = abrir(intent(), 3);
        esperar(() -> "Registros pendientes por enviar: 1".equals(texto(act, R.id.ac_registros_txv_estado_registros))
                && "Fotos pendientes por enviar: 1".equals(texto(act, R.id.ac_registros_txv_estado_media)));
        assertEquals(View.VISIBLE, act.findViewById(R.id.ac_registros_txv_estado_registros).getVisibility());
    }

    /** Lists still to download: the warning leaves the screen. Back leaves it too. */
    @Test
    public void avisoDeListasVaciasYSalir() throws Exception {
        // Marks the project's second list as still to be synced before sign-in, which triggers the
        // empty-lists warning.
        servidor.proyecto(PROYECTO).getJSONArray("aListas").getJSONObject(1).put("bIsSincronizar", true);
        Pantalla act = abrir(intent(), 3);
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.ac_info_registro_listas_vacias), mensaje(aviso));
        // Accepting the warning closes the screen.
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());

        controller.pause().stop().destroy();
        // The flag is cleared in the device database, since signing in again is skipped by the
        // cache, so the second screen opens without the warning.
        db.ejecutarQueryNoSelectNew("UPDATE ListaPregunta SET IsSincronizar = 0");
        Pantalla act2 = abrir(intent(), 3);
        // Back finishes the screen directly.
        act2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(act2.isFinishing());
    }

    /**
     * The master's LATITUDE and LONGITUDE lists on the server: Bogotá (9001), Medellín (9002) and
     * Cali (9003) at their coordinates.
     */
    void guardarCoordenadasMaestra() throws Exception {
        // Two lists, ordered 3 and 4, whose items are keyed by the city ids 9001 to 9003 with the
        // coordinate as item name; they must be added before sign-in.
        servidor.proyecto(PROYECTO).getJSONArray("aListas")
                .put(lista(601, "LATITUDE", 3).put("aListaRegistro", new JSONArray().put(item(9001, "4.60971"))
                        .put(item(9002, "6.24420")).put(item(9003, "3.45164"))))
                .put(lista(602, "LONGITUDE", 4).put("aListaRegistro", new JSONArray().put(item(9001, "-74.08175"))
                        .put(item(9002, "-75.58120")).put(item(9003, "-76.53198"))));
    }

    /**
     * Builds a list with type 1 and table 0, ready for its items to be added to aListaRegistro.
     */
    public static JSONObject lista(int iId, String sNombre, int iOrden) throws Exception {
        return new JSONObject().put("iIdListaPregunta", iId).put("sNombre", sNombre).put("iIdTipo", 1).put("iIdTabla", 0)
                .put("iOrden", iOrden);
    }

    /**
     * Builds one list item, visible, editable and not deleted, with order 1.
     */
    static JSONObject item(int iId, String sNombre) throws Exception {
        return new JSONObject().put("iId", iId).put("sNombre", sNombre).put("iOrden", 1).put("bEliminado", false)
                .put("bEditable", true).put("bVisible", true).put("bIsRegistroUnicoExcepcion", false);
    }

    /**
     * Modify checks the distance to the record's place: far away it says so, and "force" opens
     * the form all the same.
     */
    @Test
    public void proximidadConOpcionDeForzar() throws Exception {
        guardarCoordenadasMaestra();
        // Allows 100 of distance from the place given by question 1001; the message must quote
        // that 100.
        configurar("maxDistanceTo", 100);
        configurar("IdPreguntaProximidad", 1001);
        // Fine location permission granted so the screen can ask for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Pantalla act = abrir(intent(), 3);

        elegir(opciones(act, 5001), "Modificar");
        // A fix in Medellín, some 240 km away.
        Location lejos = new Location(LocationManager.GPS_PROVIDER);
        // The fix uses Medellín's coordinates while 5001 is in Bogotá, far beyond the 100 allowed.
        lejos.setLatitude(6.2442);
        lejos.setLongitude(-75.5812);
        // A current time keeps the fix from looking old.
        lejos.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) act.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(lejos);
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE) != null
                && "Forzar Registro".equals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()));
        assertTrue(mensaje(ShadowAlertDialog.getLatestAlertDialog()), mensaje(ShadowAlertDialog.getLatestAlertDialog()).contains("100"));
        // Nothing opened before the user forces it.
        assertEquals(null, shadowOf(act).getNextStartedActivity());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent forzado = iniciada(act);
        // Forcing opens the form in CONSULTA mode with the user's role and skipProximity set, so
        // the form does not check the distance again.
        assertEquals("CONSULTA", forzado.getStringExtra("sTarea"));
        assertEquals(ROL, forzado.getIntExtra("iIdRol", 0));
        assertTrue(forzado.getBooleanExtra("skipProximity", false));
    }

    /**
     * Today and yesterday in the same yyyy-MM-dd text the date answers are stored in; yesterday is
     * now minus 24 hours.
     */
    static final String HOY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    static final String AYER = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
            .format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));

    /**
     * An agenda project: date question 1007 schedules the visits (5001 today, 5002 yesterday);
     * a new visit asks the city and the date.
     */
    void guardarAgenda() throws Exception {
        // Adds question 1007 (type 5, "Fecha de visita") under 1000, makes it the scheduling date,
        // and enables day listing, creating, editing and earlier-record changes; the visit form
        // asks 1002 and 1007.
        JSONObject oProyecto = servidor.proyecto(PROYECTO);
        oProyecto.getJSONArray("aPreguntas").put(new JSONObject().put("iId", 1007).put("iIdTipo", 5).put("iIdPagina", 0)
                .put("iIdHijode", 1000).put("sNombre", "Fecha de visita").put("iOrden", 7).put("octPreguntaPropiedades",
                        new JSONObject().put("iId", 1007).put("iIdPregunta", 1007).put("iIdListaPregunta", 0).put("iIdListaPreguntaPadre", 0)
                                .put("iDecimales", 0).put("sAyuda", "").put("sMin", "").put("sMax", "").put("iFotosVideos", 0)
                                .put("iIdFormato", 0).put("iIdItemListaRegistro", 0).put("iIdFormatoNumerico", 0)
                                .put("iIdFirmaTipo", 0).put("iIdPaginaPadre", 1)));
        // put returns the same object, so this stores back the configuration just changed in
        // place.
        oProyecto.put("octConfiguracion", oProyecto.getJSONObject("octConfiguracion").put("idDateQuestionScheduling", 1007)
                .put("mostrarRegistrosDelDia", 1).put("allowsCreateVisits", 1).put("allowsEditVisits", 1)
                .put("allowsYouToModifyPreviousRecords", 1).put("formQuestions", "1002,1007"));
        // Filter 14 on column P1007 lets the screen select visits by date.
        oProyecto.getJSONArray("aFiltros").put(new JSONObject().put("iId", 14).put("sNombre", "Fecha").put("iOrden", 4)
                .put("sCampoTabla", "P1007").put("iIdPregunta", 1007).put("iIdTipoPregunta", 5));
        // 5001 is scheduled today and 5002 yesterday.
        servidor.registro(PROYECTO, 5001).getJSONArray("aRespuestas").put(new JSONObject().put("iIdPregunta", 1007).put("sRespuesta", HOY));
        servidor.registro(PROYECTO, 5002).getJSONArray("aRespuestas").put(new JSONObject().put("iIdPregunta", 1007).put("sRespuesta", AYER));
    }

    /**
     * Tabs are looked up by tag: mitab1 is the list, mitab2 the map and mitab3 the agenda.
     */
    static TabHost pestanas(Activity act) {
        return act.findViewById(android.R.id.tabhost);
    }

    static CalendarDay dia(String sFecha) {
        String[] a = sFecha.split("-");
        // CalendarDay.from takes a zero-based month, so text month 04 becomes 3.
        return CalendarDay.from(Integer.parseInt(a[0]), Integer.parseInt(a[1]) - 1, Integer.parseInt(a[2]));
    }

    /** The progress of the day's EventDecorator ("finished/total"), or null without one. */
    static String avance(MaterialCalendarView calendario, String sFecha) throws Exception {
        // Reads the calendar's private decorator list by reflection and returns the private
        // progress text of the first EventDecorator that decorates the day.
        Field f = calendario.getClass().getDeclaredField("dayViewDecorators");
        f.setAccessible(true);
        for (Object d : (List<?>) f.get(calendario)) {
            if (d instanceof EventDecorator
                    && ((DayViewDecorator) d).shouldDecorate(dia(sFecha))) {
                Field p = d.getClass().getDeclaredField("progress");
                p.setAccessible(true);
                return (String) p.get(d);
            }
        }
        return null;
    }

    /**
     * Calls the calendar's private date-click handler with the day, as a tap would, then idles the
     * looper so the day's dialog is shown.
     */
    static void tocarDia(MaterialCalendarView calendario, String sFecha) throws Exception {
        Method m = calendario.getClass().getDeclaredMethod("onDateClicked",
                CalendarDay.class, boolean.class);
        m.setAccessible(true);
        m.invoke(calendario, dia(sFecha), true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Agenda tab: each day's finished/total visits, the day's visits, see them in the list, schedule one. */
    @Test
    public void agendaVisitasDelDiaYNuevaVisita() throws Exception {
        guardarAgenda();
        // The yes/no shown as a check box gets no item in the visit's form
        servidor.proyecto(PROYECTO).getJSONArray("aPreguntas").getJSONObject(8)
                .getJSONObject("octPreguntaPropiedades").put("bIsTipoCheck", true);
        configurar("formQuestions", "1002,1007,1008");
        Pantalla act = abrir(intent(), 3);
        MaterialCalendarView calendario = act.findViewById(R.id.calendarView);
        pestanas(act).setCurrentTabByTag("mitab3");
        // BooleanSupplier cannot throw, so reflection errors are rethrown unchecked; today shows 0
        // of 1 visits finished and yesterday 1 of 1.
        esperar(() -> {
            try {
                return "0/1".equals(avance(calendario, HOY)) && "1/1".equals(avance(calendario, AYER));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // Yesterday: its one visit, then those visits in the list.
        tocarDia(calendario, AYER);
        Dialog dia = ShadowDialog.getLatestDialog();
        // The day dialog counts yesterday's one visit and lists it.
        assertEquals("Visitas: 1", texto(dia, R.id.textView23));
        assertEquals(1, ((RecyclerView) dia.findViewById(R.id.recyclerViewVisitas)).getAdapter().getItemCount());
        // "See visits" switches to the list tab showing only 5002.
        dia.findViewById(R.id.txtVerVisitasDia).performClick();
        esperar(() -> "mitab1".equals(pestanas(act).getCurrentTabTag()) && tabla(act).getChildCount() == 1
                && tabla(act).getChildAt(0).getId() == idTabla(5002));

        // Today: schedule a visit in Cali.
        pestanas(act).setCurrentTabByTag("mitab3");
        tocarDia(calendario, HOY);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtProgramarVisita).performClick();
        Dialog visita = ShadowDialog.getLatestDialog();
        LinearLayout preguntas = visita.findViewById(R.id.content_schedule_visits);
        // Two items: city and date, in that order.
        assertEquals(2, preguntas.getChildCount());
        ((Item) preguntas.getChildAt(0)).setValue("9003");
        // The date item comes filled with the day tapped.
        assertEquals(HOY, ((Item) preguntas.getChildAt(1)).getValue());
        visita.findViewById(R.id.btn_save_schedule_visits).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saved as a visit (Modificado 2) and sent: the server gives it its id.
        esperar(() -> contar("SELECT COUNT(*) FROM " + TABLA + " WHERE P1002 = '9003' AND P1007 = '" + HOY
                + "' AND IdRegistro > 0") == 1);
        // Looks up the id the server gave the visit.
        int iIdVisita = contar("SELECT IdRegistro FROM " + TABLA + " WHERE P1002 = '9003' AND P1007 = '" + HOY + "'");
        // The server stores it flagged as a visit.
        assertTrue(servidor.registro(PROYECTO, iIdVisita).getBoolean("bVisita"));
    }

    static String texto(Dialog dialogo, int iId) {
        return ((TextView) dialogo.findViewById(iId)).getText().toString();
    }

    /** Reschedule a past visit from its options: the agenda opens with the visit's dialog, and saves it. */
    @Test
    public void reprogramarVisita() throws Exception {
        guardarAgenda();
        servidor.proyecto(PROYECTO).getJSONArray("aPreguntas").getJSONObject(8)
                .getJSONObject("octPreguntaPropiedades").put("bIsTipoCheck", true);
        configurar("formQuestions", "1002,1007,1008");
        Pantalla act = abrir(intent(), 3);
        // 5002, scheduled yesterday, offers rescheduling.
        elegir(opciones(act, 5002), "Reprogramar visita");
        assertEquals("mitab3", pestanas(act).getCurrentTabTag());
        Dialog visita = null;
        // The latest dialog may not be the visit's, so the showing one that has a visit title is
        // searched for.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.txtVisitaTitulo) != null)
                visita = d;
        // The title joins the record id and its city.
        assertEquals("5002 - Medellín", texto(visita, R.id.txtVisitaTitulo));
        visita.findViewById(R.id.txtMoverVisitaActual).performClick();
        Dialog reprogramar = ShadowDialog.getLatestDialog();
        reprogramar.findViewById(R.id.btn_save_schedule_visits).performClick();
        // Saving closes the reschedule dialog.
        assertFalse(reprogramar.isShowing());
    }

    /**
     * A GoogleMap the library builds over a stand-in of its map delegate (play-services has no
     * map under Robolectric): it keeps the markers added and the listeners set.
     */
    static class Mapa implements InvocationHandler {
        /**
         * Options passed to addMarker, in the order the screen added them.
         */
        final List<MarkerOptions> marcadores = new ArrayList<>();
        /**
         * Marker objects built over the proxies returned to the library, in the same order, for
         * driving listeners.
         */
        final List<Marker> marcadoresMapa = new ArrayList<>();
        /**
         * Every non-null single argument given to a set method, kept as the library passed it.
         */
        final List<Object> oyentes = new ArrayList<>();
        /**
         * The library's GoogleMap built over a proxy of its delegate interface, so every map call
         * the screen makes reaches invoke.
         */
        final GoogleMap googleMap = new GoogleMap(
                (IGoogleMapDelegate) proxy(IGoogleMapDelegate.class, this));

        static Object proxy(Class<?> tipo, InvocationHandler h) {
            return Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[]{tipo}, h);
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) {
            // addMarker records the options and returns a marker delegate proxy that answers
            // position, title and snippet from them.
            if (m.getName().equals("addMarker")) {
                MarkerOptions o = (MarkerOptions) args[0];
                marcadores.add(o);
                Object delegado = proxy(zzt.class, (p, mm, a) -> {
                    switch (mm.getName()) {
                        case "getPosition": return o.getPosition();
                        case "getTitle": return o.getTitle();
                        case "getSnippet": return o.getSnippet();
                        // Answers a call with no arguments with the proxy's identity hash and a
                        // call with one argument with whether that argument is this same proxy.
                        case "zzj": return a == null ? System.identityHashCode(p) : (Object) (p == a[0]);
                        default: return vacio(mm.getReturnType());
                    }
                });
                marcadoresMapa.add(new Marker((zzt) delegado));
                return delegado;
            }
            // Any setter with one non-null argument is recorded; the library passes its own
            // wrapper objects, not the screen's listener, which oyente looks inside.
            if (m.getName().startsWith("set") && args != null && args.length == 1 && args[0] != null)
                oyentes.add(args[0]);
            // Other calls get a default value.
            return vacio(m.getReturnType());
        }

        /**
         * False for boolean, 0 for int, 0f for float and null for every other type.
         */
        static Object vacio(Class<?> tipo) {
            if (tipo == boolean.class)
                return false;
            if (tipo == int.class)
                return 0;
            return tipo == float.class ? (Object) 0f : null;
        }

        /** The listener of that type the screen set on the map (the library keeps it in its wrapper). */
        @SuppressWarnings("unchecked")
        <T> T oyente(Class<T> tipo) throws Exception {
            // Searches each recorded wrapper for a declared field of exactly that type and returns
            // the first found, throwing AssertionError with the type name when none matches.
            for (Object envoltura : oyentes)
                for (Field f : envoltura.getClass().getDeclaredFields())
                    if (f.getType() == tipo) {
                        f.setAccessible(true);
                        return (T) f.get(envoltura);
                    }
            throw new AssertionError(tipo.getName());
        }
    }

    /**
     * Map tab, driven with the library's GoogleMap: a marker at the master's place of each key
     * value; its info window makes a new record there; a long press offers the maps apps; the
     * map's locations are tracked.
     */
    @Test
    public void mapaMarcadoresYNuevoRegistroEnElPunto() throws Exception {
        guardarCoordenadasMaestra();
        // Enables the map tab built from the master's coordinates.
        configurar("VerMaestraMapa", 1);
        Pantalla act = abrir(intent(), 3);
        assertNotNull(shadowOf(pestanas(act)).getSpecByTag("mitab2"));

        Mapa mapa = new Mapa();
        // The screen gets the built map, then onMapLoaded makes it add its markers.
        act.onMapReady(mapa.googleMap);
        mapa.oyente(GoogleMap.OnMapLoadedCallback.class).onMapLoaded();
        // A marker for each located town with a record the user sees.
        assertEquals(3, mapa.marcadores.size());
        assertEquals("5001", mapa.marcadores.get(0).getTitle());
        assertEquals("Bogotá", mapa.marcadores.get(0).getSnippet());
        // Positions are compared with a tolerance of 1e-6.
        assertEquals(4.60971, mapa.marcadores.get(0).getPosition().latitude, 1e-6);
        assertEquals(-74.08175, mapa.marcadores.get(0).getPosition().longitude, 1e-6);

        Marker marcador = mapa.marcadoresMapa.get(0);
        // Tapping the info window starts a new record for that place's key value, 9001.
        mapa.oyente(GoogleMap.OnInfoWindowClickListener.class).onInfoWindowClick(marcador);
        Intent nuevo = iniciada(act);
        assertEquals("NUEVO", nuevo.getStringExtra("sTarea"));
        assertEquals(9001, nuevo.getIntExtra("iIdKeyValue", 0));

        mapa.oyente(GoogleMap.OnInfoWindowLongClickListener.class).onInfoWindowLongClick(marcador);
        Intent elegir = iniciada(act);
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        // A long press offers a chooser for a geo URI with the marker's latitude and longitude.
        assertEquals("geo:4.60971,-74.08175?q=4.60971,-74.08175",
                ((Intent) elegir.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());

        Location aqui = new Location("fused");
        aqui.setLatitude(4.6);
        aqui.setLongitude(-74.08);
        // A location change from the map is stored in GpsTrack for the user.
        mapa.oyente(GoogleMap.OnMyLocationChangeListener.class).onMyLocationChange(aqui);
        assertEquals(1, contar("SELECT COUNT(*) FROM GpsTrack WHERE IdUsuario = " + USUARIO + " AND Latitud = 4.6"));
    }
}
