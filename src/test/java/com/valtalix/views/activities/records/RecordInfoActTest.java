package com.valtalix.views.activities.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.valtalix.cleanarchitecture.login.presentation.LoginActivity;
import com.valtalix.network.connection.WebServices;
import com.valtalix.network.sync.EnviarDatosOffline;
import com.valtalix.views.activities.page.PageAct;
import com.valtalix.views.activities.page.PageModel;
import com.valtalix.views.items.Item;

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
 * The record form's jobs: RecordInfoAct opened with the Intents RecordsAct builds, its pages in
 * PageAct, and the save and the leaving of a record.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordInfoActTest {

    private FormFixture f;
    /** The Intent of the last page opened from the summary. */
    private Intent pageIntent;

    @Before
    public void setUp() {
        // The automatic GPS fields' task runs where it is started
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A save starts the sending of the project (Util.startSyncService): no server here
        System.setProperty(WebServices.PROPIEDAD_HOST, "http://127.0.0.1:9/");
    }

    @After
    public void tearDown() throws InterruptedException {
        for (Thread sending : Thread.getAllStackTraces().keySet()) {
            // Stopped again until it ends: a wait for the database swallows the interrupt
            for (int i = 0; i < 200 && sending instanceof EnviarDatosOffline && sending.isAlive(); i++) {
                ((EnviarDatosOffline) sending).stopThread();
                sending.join(100);
            }
        }
        System.clearProperty(WebServices.PROPIEDAD_HOST);
        ShadowPausedAsyncTask.reset();
        if (f != null)
            f.db.close();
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

    private Map<String, String> row(long idTabla) {
        Map<String, String> row = new HashMap<>();
        Cursor c = f.db.ejecutarQuerySelectNew("SELECT * FROM " + FormFixture.TABLE + " WHERE _id = ?", new String[]{String.valueOf(idTabla)});
        try {
            for (int i = 0; i < c.getColumnCount(); i++)
                row.put(c.getColumnName(i), c.getString(i));
        } finally {
            c.close();
        }
        return row;
    }

    @Test
    public void newRecordIsFilledPageByPageAndTheSummaryCountsTheAnswers() {
        f = new FormFixture(true);
        long id = f.newRecord();
        RecordInfoAct act = open(f.newRecordIntent(id));

        assertEquals("Visitas", ((TextView) act.findViewById(R.id.projectName)).getText().toString());
        assertEquals("Tienda", ((TextView) act.findViewById(R.id.recordField)).getText().toString());
        Spinner states = act.findViewById(R.id.recordStateSpinner);
        assertEquals(View.VISIBLE, states.getVisibility());
        assertEquals(2, states.getSelectedItemId()); // a pending record is proposed as released
        List<PageModel> pages = pages(act);
        assertEquals(2, pages.size());
        assertEquals("Datos", pages.get(0).getName());
        assertEquals("0/3", pages.get(0).getTotal());
        assertEquals("0/1", pages.get(1).getTotal());
        // Page by page: the second page opens once the first one validates
        assertTrue(pages.get(0).isEnabled());
        assertFalse(pages.get(1).isEnabled());
        assertFalse(f.answer(id, "FechaApertura").isEmpty());

        ActivityController<PageAct> controller = openPage(act, 0);
        PageAct page = controller.get();
        assertEquals("Datos (1/2)", pageTitle(page));
        Map<Integer, Item> items = items(page);
        assertEquals(List.of(10, 11, 12), new ArrayList<>(new TreeSet<>(items.keySet())));

        // The required text is missing: the page stays, with the error listed
        page.findViewById(R.id.ac_pagina_btn_siguiente).performClick();
        idle();
        AlertDialog errors = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout rows = errors.findViewById(R.id.dg_valida_pagina_ll_errores);
        assertEquals(1, rows.getChildCount());
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith("Tienda: "));
        assertEquals("Datos (1/2)", pageTitle(page));
        errors.dismiss();

        items.get(11).setValue("Tienda Norte");
        items.get(12).setValue("7");
        page.findViewById(R.id.ac_pagina_btn_siguiente).performClick();
        idle();
        assertEquals("Cierre (2/2)", pageTitle(page));
        assertEquals("Tienda Norte", f.answer(id, "P11"));
        assertEquals("7", f.answer(id, "P12"));

        // After the last page the summary comes back
        page.findViewById(R.id.ac_pagina_btn_siguiente).performClick();
        idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(act).receiveResult(pageIntent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertFalse(act.isFinishing());

        summary.pause().resume();
        pages = pages(act);
        assertEquals("2/3", pages.get(0).getTotal());
        assertTrue(pages.get(1).isEnabled());
        assertEquals("Tienda Norte", ((TextView) act.findViewById(R.id.recordFieldInfo)).getText().toString());
    }

    @Test
    public void saveIsRefusedWhileARequiredAnswerIsEmpty() throws InterruptedException {
        f = new FormFixture(false);
        long id = f.newRecord();
        RecordInfoAct act = open(f.newRecordIntent(id));

        save(act, 4.6, -74.1);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout rows = dialog.findViewById(R.id.dg_valida_pagina_ll_errores);
        assertNotNull(rows);
        assertEquals(1, rows.getChildCount());
        assertEquals("Pag.1 Tienda: " + act.getString(R.string.item_is_required),
                ((TextView) rows.getChildAt(0)).getText().toString());
        assertFalse(act.isFinishing());
        assertEquals("1", f.answer(id, "IdEstado"));
        assertEquals("0", f.answer(id, "Modificado"));
    }

    @Test
    public void completeSaveStoresStateFlagsAndCalculatorsAndLeaves() throws InterruptedException {
        f = new FormFixture(false);
        f.db.ejecutarQueryNoSelectNew("UPDATE PreguntaPropiedades SET IsSignoSuma = 1 WHERE IdPregunta = 12");
        long id = f.downloadedRecord("P11", "Tienda Norte", "P12", "10+2*3");
        // Modifying a record of the list opens it as a consultation with the user's role
        RecordInfoAct act = open(f.recordIntent(id, FormFixture.ROLE, false));
        assertEquals("901", ((TextView) act.findViewById(R.id.recordCodeInfo)).getText().toString());
        Spinner states = act.findViewById(R.id.recordStateSpinner);
        states.setSelection(2); // Supervisado

        // No fresh fix within the 10 s: the last known one is taken, marked as a reference
        gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(4.6, -74.1));
        askToSave(act);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        awaitSave();

        assertTrue(act.isFinishing());
        assertEquals("3", f.answer(id, "IdEstado"));
        assertEquals("1", f.answer(id, "Modificado"));
        assertEquals("16", f.answer(id, "P12"));
        assertEquals("4.6,-74.1,2600.0,5.0:" + act.getString(R.string.gps_item_reference), f.answer(id, "Gps"));
        assertEquals(String.valueOf(FormFixture.USER), f.answer(id, "IdUsuarioEdita"));
        assertEquals("0", f.sync(id, "SyncDatos"));
        assertEquals("0", f.sync(id, "AlertaEnviado"));
        assertEquals("1", f.sync(id, "SyncMedia"));
        assertEquals("1", f.sync(id, "SyncFirma"));
    }

    @Test
    public void aRecordOutsideTheUsersGeofencesIsNotSaved() throws InterruptedException {
        f = new FormFixture(false);
        // A square around (10, 10) for the user
        f.db.ejecutarQueryNoSelectNew("INSERT INTO Geocerca (IdProyecto, IdUsuario, NombreGeocerca, NombreCapa, AnexosGeocerca, Latitud, Longitud, Orden)"
                        + " VALUES (?, ?, 'Zona 1', 'Capa A', 'anexo.pdf', '9', '9', 1), (?, ?, 'Zona 1', 'Capa A', 'anexo.pdf', '9', '11', 2),"
                        + " (?, ?, 'Zona 1', 'Capa A', 'anexo.pdf', '11', '11', 3), (?, ?, 'Zona 1', 'Capa A', 'anexo.pdf', '11', '9', 4)",
                FormFixture.PROJECT, FormFixture.USER, FormFixture.PROJECT, FormFixture.USER,
                FormFixture.PROJECT, FormFixture.USER, FormFixture.PROJECT, FormFixture.USER);
        long id = f.downloadedRecord("P11", "Tienda Norte");
        RecordInfoAct act = open(f.recordIntent(id, FormFixture.ROLE, true));

        save(act, 4.6, -74.1);

        assertEquals(act.getString(R.string.message_error_outside_geofence),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(act.isFinishing());
        assertEquals("0", f.answer(id, "Modificado"));
        assertEquals("", f.answer(id, "NombreGeocerca"));

        // Inside the square the record is saved with its geofence
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        save(act, 10, 10);
        assertTrue(act.isFinishing());
        assertEquals("1", f.answer(id, "Modificado"));
        assertEquals("Zona 1", f.answer(id, "NombreGeocerca"));
        assertEquals("Capa A", f.answer(id, "NombreCapa"));
        assertEquals("anexo.pdf", f.answer(id, "Anexos"));
    }

    @Test
    public void backWithoutSavingDeletesANewRecordAndKeepsADownloadedOne() {
        f = new FormFixture(false);
        long id = f.newRecord();
        RecordInfoAct act = open(f.newRecordIntent(id));

        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(act.isFinishing());
        assertEquals("0", f.value("SELECT COUNT(*) FROM " + FormFixture.TABLE + " WHERE _id = ?", id));
        assertEquals("", f.sync(id, "IsNuevo"));

        long downloaded = f.downloadedRecord("P11", "Tienda Norte");
        act = open(f.recordIntent(downloaded, FormFixture.ROLE, false));
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(act.isFinishing());
        assertEquals("Tienda Norte", f.answer(downloaded, "P11"));
        assertEquals("0", f.answer(downloaded, "Modificado"));
    }

    @Test
    public void consultingARecordShowsItsAnswersAndChangesNothing() {
        f = new FormFixture(false);
        long id = f.downloadedRecord("P10", "1001", "P11", "Tienda Norte", "P12", "7", "P21", "True");
        Map<String, String> before = row(id);
        RecordInfoAct act = open(f.recordIntent(id, 7, false));

        assertEquals("Tienda Norte", ((TextView) act.findViewById(R.id.recordFieldInfo)).getText().toString());
        TextView state = act.findViewById(R.id.ac_info_registro_txv_estado_dato);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("Pendiente", state.getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.recordStateSpinner).getVisibility());
        assertEquals("3/3", pages(act).get(0).getTotal());

        ActivityController<PageAct> controller = openPage(act, 0);
        Map<Integer, Item> items = items(controller.get());
        assertEquals("Tienda Norte", items.get(11).getValue());
        assertEquals("7", items.get(12).getValue());
        assertFalse(items.get(11).findViewById(R.id.texto_edt_valor).isEnabled());
        controller.get().findViewById(R.id.ac_pagina_btn_siguiente).performClick();
        idle();
        assertEquals("True", items(controller.get()).get(21).getValue());
        controller.get().onBackPressed();
        idle();
        assertTrue(controller.get().isFinishing());

        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(act.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(before, row(id));
    }

    @Test
    public void aRecordOpenedForASignedOutUserClosesAndTheLoginOpens() {
        f = new FormFixture(false);
        long id = f.downloadedRecord("P11", "Tienda Norte");
        f.db.ejecutarQueryNoSelectNew("UPDATE Sesion SET Usuario = 'otro@127.0.0.1'");

        RecordInfoAct act = open(f.recordIntent(id, FormFixture.ROLE, false));

        assertTrue(act.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
