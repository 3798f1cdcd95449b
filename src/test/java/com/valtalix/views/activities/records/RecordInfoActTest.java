package com.valtalix.views.activities.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtalix.R;
import com.valtalix.cleanarchitecture.login.LoginScreen;
import com.valtalix.cleanarchitecture.login.presentation.LoginActivity;
import com.valtalix.views.activities.page.PageAct;
import com.valtalix.views.activities.projects.ProjectsAct;
import com.valtalix.views.activities.page.PageModel;
import com.valtalix.views.items.Item;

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
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The record form's jobs on project 100 of the stand-in server, signed in as its user: RecordInfoAct
 * opened with the Intents the records screen (RecordsAct) starts, its pages in PageAct, and the
 * save and the leaving of a record. Page 1 "Datos generales": 1001 name (required), 1002 city
 * (the key, required), 1003 sales, 1004 client; page 2 "Cierre": 1005 photo, 1006 signature,
 * 1008 yes/no and 1009 hours, required and shown only on "yes".
 */
@RunWith(RobolectricTestRunner.class)
public class RecordInfoActTest {

    /** Signs in and opens the records screen, which downloads the server's records. */
    private final RecordsActTest records = new RecordsActTest();
    private RecordsAct list;
    /** The Intent of the last page opened from the summary. */
    private Intent pageIntent;

    @Before
    public void setUp() throws Exception {
        // The automatic GPS fields' task runs where it is started
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        records.iniciar();
    }

    @After
    public void tearDown() throws InterruptedException {
        records.detener();
        ShadowPausedAsyncTask.reset();
    }

    /** The records screen, opened once: it downloads the server's records. */
    private RecordsAct list(Intent recordsScreen) throws Exception {
        if (list == null)
            list = records.abrir(recordsScreen, 3);
        return list;
    }

    /** The records screen's "new record" menu: the Intent of the form of the record it makes. */
    private Intent newRecord(Intent recordsScreen) throws Exception {
        RecordsActTest.menu(list(recordsScreen), 2);
        return started();
    }

    /** The option ("Consultar", "Modificar") of server record idRegistro in the records screen. */
    private Intent record(Intent recordsScreen, int idRegistro, String option) throws Exception {
        RecordsActTest.elegir(records.opciones(list(recordsScreen), idRegistro), option);
        return started();
    }

    /** The form's Intent; the sending a save starts then finds no server. */
    private Intent started() throws Exception {
        Intent form = RecordsActTest.iniciada(list);
        assertEquals(RecordInfoAct.class.getName(), form.getComponent().getClassName());
        records.servidor.detener();
        return form;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<RecordInfoAct> summary;

    private RecordInfoAct open(Intent intent) {
        summary = Robolectric.buildActivity(RecordInfoAct.class, intent).setup();
        idle();
        return summary.get();
    }

    private static List<PageModel> pages(RecordInfoAct act) {
        ListView list = act.findViewById(R.id.pagesList);
        List<PageModel> pages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            pages.add((PageModel) list.getAdapter().getItem(i));
        return pages;
    }

    /** Taps the page at that position of the summary and opens the PageAct it starts. */
    private ActivityController<PageAct> openPage(RecordInfoAct act, int position) {
        ListView list = act.findViewById(R.id.pagesList);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        pageIntent = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(PageAct.class.getName(), pageIntent.getComponent().getClassName());
        ActivityController<PageAct> page = Robolectric.buildActivity(PageAct.class, pageIntent).setup();
        idle();
        return page;
    }

    private static Map<Integer, Item> items(View view, Map<Integer, Item> found) {
        if (view instanceof Item)
            found.put(((Item) view).getQuestionId(), (Item) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                items(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    private static Map<Integer, Item> items(Activity page) {
        return items(page.findViewById(R.id.ac_pagina_ll_contenido), new HashMap<>());
    }

    private static String pageTitle(Activity page) {
        return ((TextView) page.findViewById(R.id.ac_pagina_txv_pagina)).getText().toString();
    }

    private static Location fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAltitude(2600);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static ShadowLocationManager gps() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** Back, then "yes" to the save question: the save waits for a GPS fix. */
    private static void askToSave(RecordInfoAct act) {
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The save thread the GPS answer starts runs to its end. */
    private static void awaitSave() throws InterruptedException {
        idle();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if ("ThreadSaveForm".equals(t.getName()))
                t.join(10000);
        idle();
    }

    /** Saves with a fresh GPS fix at lat, lon. */
    private static void save(RecordInfoAct act, double lat, double lon) throws InterruptedException {
        askToSave(act);
        gps().simulateLocation(fix(lat, lon));
        awaitSave();
    }

    /** The first column of the first row, "" when there is none or it is null. */
    private String value(String sql, Object... args) {
        String[] sArgs = new String[args.length];
        for (int i = 0; i < args.length; i++)
            sArgs[i] = String.valueOf(args[i]);
        Cursor c = records.db.ejecutarQuerySelectNew(sql, sArgs);
        try {
            return c.getCount() > 0 && !c.isNull(0) ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    private String answer(long idTabla, String column) {
        return value("SELECT " + column + " FROM " + RecordsActTest.TABLA + " WHERE _id = ?", idTabla);
    }

    private String sync(long idTabla, String column) {
        return value("SELECT " + column + " FROM SyncRegistro WHERE IdTabla = ? AND IdProyecto = ?", idTabla, RecordsActTest.PROYECTO);
    }

    private Map<String, String> row(long idTabla) {
        Map<String, String> row = new HashMap<>();
        Cursor c = records.db.ejecutarQuerySelectNew("SELECT * FROM " + RecordsActTest.TABLA + " WHERE _id = ?", new String[]{String.valueOf(idTabla)});
        try {
            for (int i = 0; i < c.getColumnCount(); i++)
                row.put(c.getColumnName(i), c.getString(i));
        } finally {
            c.close();
        }
        return row;
    }

    private static void next(Activity page) {
        page.findViewById(R.id.ac_pagina_btn_siguiente).performClick();
        idle();
    }

    /** The rows of the errors dialog shown last. */
    private static List<String> errors() {
        LinearLayout rows = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dg_valida_pagina_ll_errores);
        List<String> errors = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            errors.add(((TextView) rows.getChildAt(i)).getText().toString());
        return errors;
    }

    /** The facade photo asks for no minimum: the records these tests save have none. */
    private void withoutPhotoMinimum() throws Exception {
        records.servidor.proyecto(RecordsActTest.PROYECTO).getJSONArray("aPreguntas").getJSONObject(6)
                .getJSONObject("octPreguntaPropiedades").remove("MinimoFotos");
    }

    /**
     * New record: the summary lists the project's two pages, filled page by page in PageAct; on
     * page 2 "yes" to 1008 shows the required 1009, which keeps the page, "no" hides it and the
     * page is left.
     */
    @Test
    public void newRecordIsFilledPageByPageAndANoHidesTheQuestionItConditions() throws Exception {
        records.configurar("IsPaginaPagina", true);
        Intent intent = newRecord(records.intent());
        assertEquals("NUEVO", intent.getStringExtra("sTarea"));
        long id = intent.getLongExtra("lIdTabla", 0);
        RecordInfoAct act = open(intent);

        assertEquals("Visitas a tiendas", ((TextView) act.findViewById(R.id.projectName)).getText().toString());
        assertEquals("Nombre de la tienda", ((TextView) act.findViewById(R.id.recordField)).getText().toString());
        Spinner states = act.findViewById(R.id.recordStateSpinner);
        assertEquals(View.VISIBLE, states.getVisibility());
        assertEquals(1, states.getSelectedItemId());
        List<PageModel> pages = pages(act);
        assertEquals(2, pages.size());
        assertEquals("Datos generales", pages.get(0).getName());
        assertEquals("Cierre", pages.get(1).getName());
        assertEquals("0/4", pages.get(0).getTotal());
        assertEquals("0/3", pages.get(1).getTotal());
        // Page by page: the second page opens once the first one validates
        assertTrue(pages.get(0).isEnabled());
        assertFalse(pages.get(1).isEnabled());
        assertFalse(answer(id, "FechaApertura").isEmpty());

        PageAct page = openPage(act, 0).get();
        assertEquals("Datos generales (1/2)", pageTitle(page));
        Map<Integer, Item> items = items(page);
        assertEquals(List.of(1001, 1002, 1003, 1004), new ArrayList<>(new TreeSet<>(items.keySet())));

        // The required name and city are missing: the page stays, with the errors listed
        next(page);
        assertEquals(2, errors().size());
        assertTrue(errors().get(0), errors().get(0).startsWith("Nombre de la tienda: "));
        assertTrue(errors().get(1), errors().get(1).startsWith("Ciudad: "));
        assertEquals("Datos generales (1/2)", pageTitle(page));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        items.get(1001).setValue("Tienda Nueva");
        items.get(1002).setValue("9002");
        items.get(1003).setValue("7");
        next(page);
        assertEquals("Cierre (2/2)", pageTitle(page));
        assertEquals("Tienda Nueva", answer(id, "P1001"));
        assertEquals("9002", answer(id, "P1002"));

        // "Yes": the opening hours are asked and required
        items = items(page);
        assertFalse(items.containsKey(1009));
        items.get(1008).setValue("True");
        idle();
        assertTrue(items(page).containsKey(1009));
        next(page);
        assertEquals(List.of("Horario de atención: " + act.getString(R.string.item_is_required)), errors());
        assertEquals("Cierre (2/2)", pageTitle(page));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // "No": they are hidden and the last page goes back to the summary
        items(page).get(1008).setValue("False");
        idle();
        assertFalse(items(page).containsKey(1009));
        next(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("False", answer(id, "P1008"));
        shadowOf(act).receiveResult(pageIntent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertFalse(act.isFinishing());

        summary.pause().resume();
        pages = pages(act);
        assertEquals("3/4", pages.get(0).getTotal());
        assertTrue(pages.get(1).isEnabled());
        assertEquals("Tienda Nueva", ((TextView) act.findViewById(R.id.recordFieldInfo)).getText().toString());
        assertEquals("Cierre (2/2)", pageTitle(openPage(act, 1).get()));
    }

    @Test
    public void saveIsRefusedWhileARequiredAnswerIsEmpty() throws Exception {
        Intent intent = newRecord(records.intent());
        long id = intent.getLongExtra("lIdTabla", 0);
        RecordInfoAct act = open(intent);

        save(act, 4.6, -74.1);

        List<String> errors = errors();
        assertEquals(3, errors.size());
        assertTrue(errors.get(0), errors.get(0).endsWith(" Nombre de la tienda: " + act.getString(R.string.item_is_required)));
        assertTrue(errors.get(1), errors.get(1).endsWith(" Ciudad: " + act.getString(R.string.item_is_required)));
        assertTrue(errors.get(2), errors.get(2).endsWith(" Foto de la fachada: " + act.getString(R.string.item_min, "1")));
        assertFalse(act.isFinishing());
        assertEquals("1", answer(id, "IdEstado"));
        assertEquals("0", answer(id, "Modificado"));
    }

    @Test
    public void completeSaveStoresStateFlagsAndCalculatorsAndLeaves() throws Exception {
        // Sales may be typed as a sum; the record's answer on the server is one
        JSONObject sales = records.servidor.proyecto(RecordsActTest.PROYECTO).getJSONArray("aPreguntas").getJSONObject(3);
        sales.getJSONObject("octPreguntaPropiedades").put("bIsSignoSuma", true);
        withoutPhotoMinimum();
        // The user's role may also close a record (state 7)
        records.servidor.tabla("permisos").getJSONObject(5).put("bIsPermiteSeleccionar", true);
        records.servidor.registro(RecordsActTest.PROYECTO, 5001).getJSONArray("aRespuestas").getJSONObject(2).put("sRespuesta", "10+2*3");
        // Modifying a record of the list opens it as a consultation with the user's role
        Intent intent = record(records.intent(), 5001, "Modificar");
        long id = intent.getLongExtra("lIdTabla", 0);
        RecordInfoAct act = open(intent);
        assertEquals("5001", ((TextView) act.findViewById(R.id.recordCodeInfo)).getText().toString());
        Spinner states = act.findViewById(R.id.recordStateSpinner);
        assertEquals(2, states.getCount());
        states.setSelection(1); // Cerrado

        // No fresh fix within the 10 s: the last known one is taken, marked as a reference
        gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(4.6, -74.1));
        askToSave(act);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        awaitSave();

        assertTrue(act.isFinishing());
        assertEquals("7", answer(id, "IdEstado"));
        assertEquals("1", answer(id, "Modificado"));
        assertEquals("16", answer(id, "P1003"));
        assertEquals("4.6,-74.1,2600.0,5.0:" + act.getString(R.string.gps_item_reference), answer(id, "Gps"));
        assertEquals(String.valueOf(RecordsActTest.USUARIO), answer(id, "IdUsuarioEdita"));
        assertEquals("0", sync(id, "SyncDatos"));
        assertEquals("0", sync(id, "AlertaEnviado"));
        assertEquals("1", sync(id, "SyncMedia"));
        assertEquals("1", sync(id, "SyncFirma"));
    }

    /** A state the user's role may not choose is shown as a label, and a save keeps it. */
    @Test
    public void aStateTheRoleMayNotChooseIsKeptOnSave() throws Exception {
        withoutPhotoMinimum();
        records.servidor.registro(RecordsActTest.PROYECTO, 5001).put("iIdEstado", 2);
        records.servidor.tabla("permisos").put(new JSONObject().put("iIdRol", 2).put("iIdRegistroEstado", 2)
                .put("bIsSupervisor", false).put("bIsPermiteVer", true).put("bIsEditable", true).put("bIsPermiteSeleccionar", false));
        Intent intent = record(records.intent(), 5001, "Modificar");
        long id = intent.getLongExtra("lIdTabla", 0);
        RecordInfoAct act = open(intent);
        assertEquals(View.GONE, act.findViewById(R.id.recordStateSpinner).getVisibility());

        save(act, 4.6, -74.1);

        assertTrue(act.isFinishing());
        assertEquals("1", answer(id, "Modificado"));
        assertEquals("2", answer(id, "IdEstado"));
    }

    /**
     * Luis's sign-in stores his geofences of the project: his new record is not saved with a fix
     * outside them, and inside Zona Centro it is saved with that geofence, which reaches the server.
     */
    @Test
    public void aGeofenceUsersRecordIsSavedOnlyInsideHisGeofences() throws Exception {
        withoutPhotoMinimum();
        // A geofence renamed on the server since an earlier sign-in is kept under its new name only
        JSONObject centre = records.servidor.tabla("geocercas").getJSONObject(1).put("sNombre", "Zona Vieja");
        LoginScreen.ingresar(LoginScreen.abrir(), "luis@campo.test", "clave456");
        centre.put("sNombre", "Zona Centro");
        records.proyectos = LoginScreen.ingresar(LoginScreen.abrir(), "luis@campo.test", "clave456");
        Activity projects = Robolectric.buildActivity(ProjectsAct.class, records.proyectos).setup().get();
        ((ListView) projects.findViewById(R.id.ac_proyecto_tv_proyectos)).performItemClick(null, 0, 0);
        Intent recordsScreen = RecordsActTest.iniciada(projects).setClass(projects, RecordsActTest.Pantalla.class);
        // Luis's list shows the one record he supervises
        list = records.abrir(recordsScreen, 1);
        RecordsActTest.menu(list, 2);
        Intent intent = RecordsActTest.iniciada(list);
        long id = intent.getLongExtra("lIdTabla", 0);
        RecordInfoAct act = open(intent);
        PageAct page = openPage(act, 0).get();
        items(page).get(1001).setValue("Tienda Centro");
        items(page).get(1002).setValue("9001");
        next(page);
        next(page);
        shadowOf(act).receiveResult(pageIntent, Activity.RESULT_OK, shadowOf(page).getResultIntent());

        save(act, 4.0, -75.0);
        assertEquals(act.getString(R.string.message_error_outside_geofence),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(act.isFinishing());
        assertEquals("", answer(id, "NombreGeocerca"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        save(act, 4.6, -74.1);
        assertTrue(act.isFinishing());
        assertEquals("Zona Centro", answer(id, "NombreGeocerca"));
        assertEquals("Bogotá", answer(id, "NombreCapa"));
        assertEquals("zona-centro.pdf", answer(id, "Anexos"));
        // The sending the save starts
        String key = answer(id, "KeyCreacion");
        JSONObject[] sent = new JSONObject[1];
        RecordsActTest.esperar(() -> (sent[0] = records.servidor.registro(RecordsActTest.PROYECTO, key)) != null);
        assertEquals("Zona Centro", sent[0].getString("NombreGeocerca"));
        assertEquals("Bogotá", sent[0].getString("NombreCapa"));
        assertEquals("zona-centro.pdf", sent[0].getString("Anexos"));
    }

    @Test
    public void backWithoutSavingDeletesANewRecordAndKeepsADownloadedOne() throws Exception {
        Intent intent = newRecord(records.intent());
        long id = intent.getLongExtra("lIdTabla", 0);
        RecordInfoAct act = open(intent);

        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(act.isFinishing());
        assertEquals("0", value("SELECT COUNT(*) FROM " + RecordsActTest.TABLA + " WHERE _id = ?", id));
        assertEquals("", sync(id, "IsNuevo"));

        long downloaded = records.idTabla(5001);
        act = open(record(records.intent(), 5001, "Modificar"));
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(act.isFinishing());
        assertEquals("Tienda La Esquina", answer(downloaded, "P1001"));
        assertEquals("0", answer(downloaded, "Modificado"));
    }

    @Test
    public void consultingARecordShowsItsAnswersAndChangesNothing() throws Exception {
        records.servidor.registro(RecordsActTest.PROYECTO, 5001).getJSONArray("aRespuestas")
                .put(new JSONObject().put("iIdPregunta", 1008).put("sRespuesta", "True"));
        Intent intent = record(records.intent(), 5001, "Consultar");
        long id = intent.getLongExtra("lIdTabla", 0);
        Map<String, String> before = row(id);
        RecordInfoAct act = open(intent);

        assertEquals("Tienda La Esquina", ((TextView) act.findViewById(R.id.recordFieldInfo)).getText().toString());
        TextView state = act.findViewById(R.id.ac_info_registro_txv_estado_dato);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("Abierto", state.getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.recordStateSpinner).getVisibility());
        assertEquals("3/4", pages(act).get(0).getTotal());

        ActivityController<PageAct> controller = openPage(act, 0);
        Map<Integer, Item> items = items(controller.get());
        assertEquals("Tienda La Esquina", items.get(1001).getValue());
        assertEquals("9001", items.get(1002).getValue());
        assertFalse(items.get(1001).findViewById(R.id.texto_edt_valor).isEnabled());
        controller.get().findViewById(R.id.ac_pagina_btn_siguiente).performClick();
        idle();
        assertEquals("True", items(controller.get()).get(1008).getValue());
        controller.get().onBackPressed();
        idle();
        assertTrue(controller.get().isFinishing());

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(act.isFinishing());
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(before, row(id));
    }

    @Test
    public void aRecordOpenedForASignedOutUserClosesAndTheLoginOpens() throws Exception {
        Intent intent = record(records.intent(), 5001, "Modificar");
        records.db.ejecutarQueryNoSelectNew("UPDATE Sesion SET Usuario = 'otro@127.0.0.1'");

        RecordInfoAct act = open(intent);

        assertTrue(act.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
