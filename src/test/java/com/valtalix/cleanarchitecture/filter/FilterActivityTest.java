/*
 * Tests FilterActivity with the intent that the records screen really sends. setUp adds fields and
 * answers to the server's project, signs in as user 10, opens project 100's records screen and
 * waits until its three records are listed. It then taps the filter menu to capture that intent.
 * Each test starts FilterActivity from the captured intent, opens a field's dialog by its
 * position, fills it and presses OK. It then checks the FiltroRespuesta rows through stored and
 * the filtered records through listed, both read from a DBAdapter of its own on the app's
 * database.
 */
package com.valtalix.cleanarchitecture.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;

import com.valtalix.R;
import com.valtalix.cleanarchitecture.filter.presentation.FilterActivity;
import com.valtalix.cleanarchitecture.login.LoginScreen;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Filtro;
import com.valtalix.data.Registro;
import com.valtalix.standin.WebServiceStandIn;
import com.valtalix.views.activities.projects.ProjectsAct;
import com.valtalix.views.activities.records.FilterAutoTextAdapter;
import com.valtalix.views.activities.records.FilterModel;
import com.valtalix.views.activities.records.RecordsAct;
import com.valtalix.views.items.ItemFecha;
import com.valtalix.views.items.ItemHora;
import com.valtalix.views.items.ItemSeleccionMultiple;
import com.valtalix.views.items.OpcionSeleccionmultiple;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The filter screen as the records screen opens it, after Ana (user 10) signs in and the records
 * screen of project 100 downloads the server's records 5001 (Bogotá), 5002 (Medellín, supervised)
 * and 5003 (Cali): each field's dialog stores a filter of the records list. Before sign-in the
 * server's project gets more fields to filter: the record's id, date and state, a text over the
 * clients list, a time, the yes/no question and a material's plan and incidence. By position:
 * 0 Ciudad, 1 Nombre de la tienda, 2 Ventas del mes, 3 Id, 4 FechaModificado, 5 IdEstado,
 * 6 Cliente, 7 Hora, 8 ¿Tienda abierta?, 9 and 10 Cable plan and incidence.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    /**
     * These must match the project tapped and the user signed in, or listed and stored would read
     * other rows.
     */
    private static final int PROYECTO = 100, USUARIO = 10;
    /**
     * All three records in sorted order, which is what listed returns when no filter narrows them.
     */
    private static final List<String> ALL = List.of("5001", "5002", "5003");

    private LoginScreen login;
    private DBAdapter db;
    private ActivityController<RecordsAct> registros;
    private Intent filtro;

    @Before
    public void setUp() throws Exception {
        login = LoginScreen.conServidor();
        // This must run before the sign-in, which downloads the project with the added fields.
        ampliarProyecto(login.servidor);
        Intent proyectos = LoginScreen.ingresar(LoginScreen.abrir(), "ana@campo.test", "clave123");
        Activity lista = Robolectric.buildActivity(ProjectsAct.class, proyectos).setup().get();
        ((ListView) lista.findViewById(R.id.ac_proyecto_tv_proyectos)).performItemClick(null, 1, 1);
        // The records screen is built from the intent that the project tap started.
        registros = Robolectric.buildActivity(RecordsAct.class, shadowOf(lista).getNextStartedActivity()).setup();
        RecordsAct act = registros.get();
        // Three rows with the status area hidden means the download has finished, so the filter
        // starts from a settled list.
        LoginScreen.esperar(() -> tabla().getChildCount() == 3
                && act.findViewById(R.id.ac_registros_ll_estado).getVisibility() == View.GONE);
        ((GridView) act.findViewById(R.id.ac_proyecto_gv_menu)).performItemClick(null, 1, 1);
        // Every start() reuses this captured intent.
        filtro = shadowOf(act).getNextStartedActivity();
        db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void tearDown() {
        // The records screen is torn down before the database and the server, since it still uses
        // both.
        registros.pause().stop().destroy();
        db.close();
        login.detener();
    }

    /**
     * The fields and answers above on the server's project. A list field's dialog is chosen by
     * the list's type: options for 7 (the cities), a text over its names for 3 (the customers).
     */
    private static void ampliarProyecto(WebServiceStandIn servidor) throws Exception {
        JSONObject proyecto = servidor.proyecto(PROYECTO);
        JSONArray listas = proyecto.getJSONArray("aListas");
        // The toString round trip copies list 1 deeply, so the renamed "Incidencias" list and its
        // "Roto" record leave the original list as it was.
        JSONObject incidencias = new JSONObject(listas.getJSONObject(1).toString())
                .put("iIdListaPregunta", 503).put("sNombre", "Incidencias");
        incidencias.getJSONArray("aListaRegistro").getJSONObject(0).put("iId", 9201).put("sNombre", "Roto");
        listas.put(incidencias);

        JSONArray preguntas = proyecto.getJSONArray("aPreguntas");
        preguntas.put(pregunta(preguntas, 1011, 6, "Hora"));
        // The material "Cable" has order 1 and uses list 503, which gives the fields P1012_M1_Plan
        // and P1012_M1_Incidencia.
        preguntas.put(pregunta(preguntas, 1012, 11, "Materiales").put("aMateriales", new JSONArray().put(new JSONObject()
                .put("iId", 700).put("sNombre", "Cable").put("iIdListaPregunta", 503).put("iOrden", 1))));

        JSONArray filtros = proyecto.getJSONArray("aFiltros");
        // Each row holds the table column, the shown name ("" when the app names it), the question
        // id and the question type.
        String[][] campos = {{"Id", "", "0", "0"}, {"FechaModificado", "", "0", "0"}, {"IdEstado", "", "0", "0"},
                {"P1004", "Cliente", "1004", "7"}, {"P1011", "Hora", "1011", "6"}, {"P1008", "¿Tienda abierta?", "1008", "8"},
                {"P1012_M1_Plan", "", "1012", "11"}, {"P1012_M1_Incidencia", "", "1012", "11"}};
        // Field i gets id 14 + i and order 4 + i: P1012_M1_Plan at i = 6 has id 20, the IdFiltro
        // seen in "20:3:5". Only the two material fields (i > 5) get material 700, and only
        // Cliente (i == 3) gets list 502.
        for (int i = 0; i < campos.length; i++)
            filtros.put(new JSONObject().put("iId", 14 + i).put("iOrden", 4 + i).put("sCampoTabla", campos[i][0])
                    .put("sNombre", campos[i][1]).put("iIdPregunta", Integer.parseInt(campos[i][2]))
                    .put("iIdTipoPregunta", Integer.parseInt(campos[i][3])).put("iIdMaterialPregunta", i > 5 ? 700 : 0)
                    .put("iIdListaPregunta", i == 3 ? 502 : 0));

        // The answers behind the expectations: 5001 has Cliente 9101, 08:30 and "1"; 5002 has
        // Ventas 800, 14:00 and "0"; 5003 has only Ventas 2500.
        responder(servidor, 5001, 1004, "9101", 1011, "08:30", 1008, "1");
        responder(servidor, 5002, 1003, "800", 1011, "14:00", 1008, "0");
        responder(servidor, 5003, 1003, "2500");
    }

    /** A question like the server's "Ventas del mes" with another id, type and name. */
    private static JSONObject pregunta(JSONArray preguntas, int iId, int iIdTipo, String sNombre) throws Exception {
        // Question index 3 is copied deeply, and its properties get the new id too, so they belong
        // to the new question.
        JSONObject pregunta = new JSONObject(preguntas.getJSONObject(3).toString())
                .put("iId", iId).put("iIdTipo", iIdTipo).put("sNombre", sNombre);
        pregunta.getJSONObject("octPreguntaPropiedades").put("iId", iId).put("iIdPregunta", iId);
        return pregunta;
    }

    private static void responder(WebServiceStandIn servidor, int iIdRegistro, Object... respuestas) throws Exception {
        JSONArray aRespuestas = servidor.registro(PROYECTO, iIdRegistro).getJSONArray("aRespuestas");
        // Arguments are read in pairs of question id and answer; an odd count would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < respuestas.length; i += 2)
            aRespuestas.put(new JSONObject().put("iIdPregunta", respuestas[i]).put("sRespuesta", respuestas[i + 1]));
    }

    private TableLayout tabla() {
        return registros.get().findViewById(R.id.ac_registros_table_layout);
    }

    /** Started as the records screen's filter menu starts it. */
    private FilterActivity start() {
        return Robolectric.buildActivity(FilterActivity.class, filtro).setup().get();
    }

    private static AlertDialog open(FilterActivity activity, int position) {
        ListView fields = activity.findViewById(R.id.ac_filtro_lista_campos);
        // The item id is taken from the list, so the click carries the adapter's own id.
        fields.performItemClick(null, position, fields.getItemIdAtPosition(position));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the OK click posts before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the field, types the values (null leaves a box empty), presses OK. */
    private void filterWith(int position, int valueId1, String value1, int valueId2, String value2) {
        FilterActivity activity = start();
        AlertDialog dialog = open(activity, position);
        setText(dialog.findViewById(valueId1), value1);
        if (valueId2 != 0)
            setText(dialog.findViewById(valueId2), value2);
        ok(dialog);
        // OK with valid input finishes the filter screen.
        assertTrue(activity.isFinishing());
    }

    private static void setText(View view, String value) {
        String text = value == null ? "" : value;
        // Date and time boxes are custom items filled through setValue; every other box is an
        // EditText.
        if (view instanceof ItemFecha) ((ItemFecha) view).setValue(text);
        else if (view instanceof ItemHora) ((ItemHora) view).setValue(text);
        else ((EditText) view).setText(text);
    }

    /** Opens a multiple-choice field, checks the named options, presses OK; returns the options shown. */
    private List<String> choose(FilterActivity activity, int position, String... names) {
        AlertDialog dialog = open(activity, position);
        ListView options = ((ItemSeleccionMultiple) dialog.findViewById(R.id.ac_filtro_sel_multiple)).listaSeleccion;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < options.getCount(); i++) {
            String name = ((OpcionSeleccionmultiple) options.getItemAtPosition(i)).nombre;
            shown.add(name);
            // Every option is set, checked or not, so only the named ones stay checked, including
            // any the dialog showed as stored.
            options.setItemChecked(i, List.of(names).contains(name));
        }
        ok(dialog);
        return shown;
    }

    private List<String> choose(int position, String... names) {
        return choose(start(), position, names);
    }

    /** The records the records screen lists for the user with the stored filters, sorted. */
    private List<String> listed() {
        // A page of 50 is more than the three records, so every listed record is read.
        List<String> ids = column(Registro.registrosPagina(db, PROYECTO, USUARIO, 1, 50, 0), "IdRegistro");
        // Sorting makes the check independent of the page's order.
        Collections.sort(ids);
        return ids;
    }

    private List<String> stored() {
        // Each row reads as "IdFiltro:IdComparador:Respuesta", in a fixed order so lists compare
        // exactly.
        return column(db.ejecutarQuerySelectNew("SELECT IdFiltro || ':' || IdComparador || ':' || Respuesta AS R FROM FiltroRespuesta"
                + " WHERE IdUsuario = ? ORDER BY IdFiltro, IdComparador, Respuesta", new String[]{String.valueOf(USUARIO)}), "R");
    }

    private static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        try {
            // An empty cursor gives an empty list, and the cursor is closed either way.
            if (c.moveToFirst())
                do values.add(c.getString(c.getColumnIndexOrThrow(name))); while (c.moveToNext());
        } finally {
            c.close();
        }
        return values;
    }

    @Test
    public void listsTheProjectsFieldsAndAFilterNarrowsTheRecords() {
        FilterActivity activity = start();
        ListView fields = activity.findViewById(R.id.ac_filtro_lista_campos);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fields.getCount(); i++)
            names.add(((FilterModel) fields.getItemAtPosition(i)).getsNombre());
        assertEquals(List.of("Ciudad", "Nombre de la tienda", "Ventas del mes", activity.getString(R.string.ac_filtro_id),
                activity.getString(R.string.ac_filtro_fecha_modificado), activity.getString(R.string.ac_filtro_id_estado),
                "Cliente", "Hora", "¿Tienda abierta?", "Cable-Plan", "Cable-Incidencia"), names);
        // The grid has two items: 1 clears every filter and 0 returns, as the last test uses them.
        assertEquals(2, ((GridView) activity.findViewById(R.id.ac_filtro_grid_menu)).getAdapter().getCount());

        // The key list's options; its result reloads the records screen's list
        assertEquals(List.of("(Todos)", "(Vacío)", "Bogotá", "Medellín", "Cali"), choose(activity, 0, "Bogotá", "Cali"));
        assertTrue(activity.isFinishing());
        // Robolectric does not route results, so the test hands RESULT_OK to the records screen
        // itself, which then reloads with two rows.
        shadowOf(registros.get()).receiveResult(filtro, Activity.RESULT_OK, null);
        LoginScreen.esperar(() -> tabla().getChildCount() == 2);
        assertEquals(List.of("5001", "5003"), listed());
    }

    @Test
    public void textContainsAndListTextWithSuggestions() {
        filterWith(1, R.id.ac_filtro_edt_valor1, "Norte", 0, null);
        // The store-name field is filter 12 and stores a single row.
        assertEquals(List.of("12:6:Norte"), stored());
        assertEquals(List.of("5003"), listed());

        // A list field typed as text suggests the list's names found in the records listed
        Filtro.borrarFiltroRegistroUsuario(db, USUARIO);
        AlertDialog dialog = open(start(), 6);
        AutoCompleteTextView auto = dialog.findViewById(R.id.ac_filtro_edt_autocomplete1);
        assertEquals(View.VISIBLE, auto.getVisibility());
        // Running the adapter's query directly checks the suggestions without a dropdown having to
        // show.
        Cursor suggestions = ((FilterAutoTextAdapter) auto.getAdapter()).runQueryOnBackgroundThread("Tie");
        assertEquals(List.of("Tienda La Esquina"), column(suggestions, "Nombre"));
        // Part of a name is enough: only 5001 has a Cliente answer.
        auto.setText("Esq");
        ok(dialog);
        assertEquals(List.of("5001"), listed());
    }

    @Test
    public void numberDateAndTimeRangesKeepEachBound() {
        // Only the lower bound: the empty upper bound must not take it away
        filterWith(2, R.id.ac_filtro_edt_valor1, "1000", R.id.ac_filtro_edt_valor2, null);
        assertEquals(List.of("13:4:1000"), stored());
        assertEquals(List.of("5001", "5003"), listed());

        // A second OK on the same field replaces its filter, so the range 1000 to 2000 leaves only
        // 5001.
        filterWith(2, R.id.ac_filtro_edt_valor1, "1000", R.id.ac_filtro_edt_valor2, "2000");
        assertEquals(List.of("5001"), listed());
        Filtro.borrarFiltroRegistroUsuario(db, USUARIO);

        filterWith(4, R.id.ac_filtro_fecha1, "2024-03-02", R.id.ac_filtro_fecha2, null);
        assertEquals(List.of("5002", "5003"), listed());
        Filtro.borrarFiltroRegistroUsuario(db, USUARIO);

        // 5001 at 08:30 falls before 09:00, 5002 at 14:00 is inside, and 5003 has no time, so only
        // 5002 is listed.
        filterWith(7, R.id.ac_filtro_hora1, "09:00", R.id.ac_filtro_hora2, "15:00");
        assertEquals(List.of("5002"), listed());
    }

    @Test
    public void statesAndYesNo() {
        assertEquals(List.of("(Todos)", "(Vacío)", "Abierto", "Supervisado", "Cerrado"), choose(5, "Supervisado"));
        assertEquals(List.of("5002"), listed());
        Filtro.borrarFiltroRegistroUsuario(db, USUARIO);

        // Yes plus Empty keeps 5001, which answered "1", and 5003, which never answered, but drops
        // 5002, which answered "0".
        choose(8, RuntimeEnvironment.getApplication().getString(R.string.sino_si),
                RuntimeEnvironment.getApplication().getString(R.string.sel_multiple_vacio));
        assertEquals(List.of("5001", "5003"), listed());
    }

    @Test
    public void materialPlanAndIncidence() {
        // The plan field is filter 20 (14 + 6); no record has a plan, so nothing is listed.
        filterWith(9, R.id.ac_filtro_edt_valor1, "5", 0, null);
        assertEquals(List.of("20:3:5"), stored());
        assertEquals(List.of(), listed());
        Filtro.borrarFiltroRegistroUsuario(db, USUARIO);

        // The incidence options come from list 503; no record answered it, so choosing Empty keeps
        // all three.
        assertEquals(List.of("(Todos)", "(Vacío)", "Roto"), choose(10, "(Vacío)"));
        assertEquals(ALL, listed());
    }

    @Test
    public void okWithNothingClearsThatFieldsFilter() {
        filterWith(1, R.id.ac_filtro_edt_valor1, "Norte", 0, null);
        filterWith(2, R.id.ac_filtro_edt_valor1, "1000", R.id.ac_filtro_edt_valor2, null);
        // Back keeps the field's filter
        open(start(), 1).cancel();
        assertEquals(List.of("12:6:Norte", "13:4:1000"), stored());

        AlertDialog dialog = open(start(), 1);
        EditText text = dialog.findViewById(R.id.ac_filtro_edt_valor1);
        // The dialog shows the value already stored for the field.
        assertEquals("Norte", text.getText().toString());
        text.setText("");
        ok(dialog);
        // OK on an empty box removes only that field's filter; the sales filter stays.
        assertEquals(List.of("13:4:1000"), stored());
        assertEquals(List.of("5001", "5003"), listed());
    }

    @Test
    public void deleteFiltersClearsThemAllAndBackReturns() {
        filterWith(1, R.id.ac_filtro_edt_valor1, "Norte", 0, null);
        choose(0, "Bogotá");
        assertEquals(List.of(), listed());

        FilterActivity activity = start();
        GridView menu = activity.findViewById(R.id.ac_filtro_grid_menu);
        menu.performItemClick(null, 1, 1);
        // Clearing needs no confirmation: the filters are already gone when the message shows.
        AlertDialog confirmation = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_content_filters_restablished),
                shadowOf(confirmation).getMessage().toString());
        assertEquals(List.of(), stored());
        assertEquals(ALL, listed());

        // Item 0 leaves the filter screen.
        menu.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
    }
}
