package com.valtalix.cleanarchitecture.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import com.valtalix.R;
import com.valtalix.cleanarchitecture.filter.presentation.FilterActivity;
import com.valtalix.data.Filtro;
import com.valtalix.views.activities.records.FilterAutoTextAdapter;
import com.valtalix.views.activities.records.FilterModel;
import com.valtalix.views.items.ItemFecha;
import com.valtalix.views.items.ItemHora;
import com.valtalix.views.items.ItemSeleccionMultiple;
import com.valtalix.views.items.OpcionSeleccionmultiple;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The filter screen as the records screen opens it: each field's dialog stores a filter of the records list. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    private static final List<String> ALL = List.of("901", "902", "903");

    private FilterFixture f;

    @Before
    public void setUp() {
        f = new FilterFixture();
    }

    @After
    public void tearDown() {
        f.db.close();
    }

    /** Started as RecordsAct starts it. */
    private FilterActivity start() {
        Intent intent = new Intent(f.context, FilterActivity.class)
                .putExtra("IdProyecto", FilterFixture.PROJECT).putExtra("IdUsuario", FilterFixture.USER);
        return Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
    }

    private static AlertDialog open(FilterActivity activity, int position) {
        ListView fields = activity.findViewById(R.id.ac_filtro_lista_campos);
        fields.performItemClick(null, position, fields.getItemIdAtPosition(position));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        assertTrue(activity.isFinishing());
    }

    private static void setText(View view, String value) {
        String text = value == null ? "" : value;
        if (view instanceof ItemFecha) ((ItemFecha) view).setValue(text);
        else if (view instanceof ItemHora) ((ItemHora) view).setValue(text);
        else ((EditText) view).setText(text);
    }

    /** Opens a multiple-choice field, checks the named options, presses OK; returns the options shown. */
    private List<String> choose(int position, String... names) {
        AlertDialog dialog = open(start(), position);
        ListView options = ((ItemSeleccionMultiple) dialog.findViewById(R.id.ac_filtro_sel_multiple)).listaSeleccion;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < options.getCount(); i++) {
            String name = ((OpcionSeleccionmultiple) options.getItemAtPosition(i)).nombre;
            shown.add(name);
            options.setItemChecked(i, List.of(names).contains(name));
        }
        ok(dialog);
        return shown;
    }

    @Test
    public void listsTheProjectsFilterableFields() {
        FilterActivity activity = start();
        ListView fields = activity.findViewById(R.id.ac_filtro_lista_campos);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fields.getCount(); i++)
            names.add(((FilterModel) fields.getItemAtPosition(i)).getsNombre());
        assertEquals(List.of("Tienda", "Cantidad", "Motivo", activity.getString(R.string.ac_filtro_id),
                activity.getString(R.string.ac_filtro_fecha_modificado), activity.getString(R.string.ac_filtro_id_estado),
                "Color", "Hora", "Visitado", "Cable-Plan", "Cable-Incidencia"), names);
        assertEquals(2, ((GridView) activity.findViewById(R.id.ac_filtro_grid_menu)).getAdapter().getCount());
    }

    @Test
    public void textContainsAndListTextWithSuggestions() {
        filterWith(2, R.id.ac_filtro_edt_valor1, "urgente", 0, null);
        assertEquals(List.of("3:6:urgente"), f.stored(FilterFixture.USER));
        assertEquals(List.of("902"), f.listed());

        // A list field typed as text suggests the list's names found in the records listed
        Filtro.borrarFiltroRegistroUsuario(f.db, FilterFixture.USER);
        AlertDialog dialog = open(start(), 6);
        AutoCompleteTextView auto = dialog.findViewById(R.id.ac_filtro_edt_autocomplete1);
        assertEquals(View.VISIBLE, auto.getVisibility());
        Cursor suggestions = ((FilterAutoTextAdapter) auto.getAdapter()).runQueryOnBackgroundThread("Ro");
        assertEquals(List.of("Rojo"), FilterFixture.column(suggestions, "Nombre"));
        auto.setText("Roj");
        ok(dialog);
        assertEquals(List.of("901"), f.listed());
    }

    @Test
    public void numberDateAndTimeRangesKeepEachBound() {
        // Only the lower bound: the empty upper bound must not take it away
        filterWith(1, R.id.ac_filtro_edt_valor1, "5", R.id.ac_filtro_edt_valor2, null);
        assertEquals(List.of("2:4:5"), f.stored(FilterFixture.USER));
        assertEquals(List.of("902", "903"), f.listed());

        filterWith(1, R.id.ac_filtro_edt_valor1, "5", R.id.ac_filtro_edt_valor2, "10");
        assertEquals(List.of("902"), f.listed());
        Filtro.borrarFiltroRegistroUsuario(f.db, FilterFixture.USER);

        filterWith(4, R.id.ac_filtro_fecha1, "2024-05-05", R.id.ac_filtro_fecha2, null);
        assertEquals(List.of("902", "903"), f.listed());
        Filtro.borrarFiltroRegistroUsuario(f.db, FilterFixture.USER);

        filterWith(7, R.id.ac_filtro_hora1, "09:00", R.id.ac_filtro_hora2, "15:00");
        assertEquals(List.of("902"), f.listed());
    }

    @Test
    public void savingABoundLeavesOtherUsersFiltersAlone() {
        // User 2 has a filter on field 5 with comparator 4: the ids of user 5 and field 2 swapped
        Filtro.insertarFiltroRespuesta(f.db, 0, 5, 2, -2, 4, 1, 0, 0, "2024-05-05", 0);
        filterWith(1, R.id.ac_filtro_edt_valor1, "5", R.id.ac_filtro_edt_valor2, null);
        assertEquals(List.of("5:4:2024-05-05"), f.stored(2));
        assertEquals(List.of("2:4:5"), f.stored(FilterFixture.USER));
    }

    @Test
    public void listOptionsStatesAndYesNo() {
        assertEquals(List.of("(Todos)", "(Vacío)", "Tienda Norte", "Tienda Sur", "Bodega"), choose(0, "Tienda Norte", "Bodega"));
        assertEquals(List.of("901", "903"), f.listed());
        Filtro.borrarFiltroRegistroUsuario(f.db, FilterFixture.USER);

        assertEquals(List.of("(Todos)", "(Vacío)", "Abierto", "Cerrado"), choose(5, "Cerrado"));
        assertEquals(List.of("903"), f.listed());
        Filtro.borrarFiltroRegistroUsuario(f.db, FilterFixture.USER);

        choose(8, f.context.getString(R.string.sino_si), f.context.getString(R.string.sel_multiple_vacio));
        assertEquals(List.of("901", "903"), f.listed());
    }

    @Test
    public void materialPlanAndIncidence() {
        filterWith(9, R.id.ac_filtro_edt_valor1, "5", 0, null);
        assertEquals(List.of("902"), f.listed());
        Filtro.borrarFiltroRegistroUsuario(f.db, FilterFixture.USER);

        choose(10, "Roto");
        assertEquals(List.of("901"), f.listed());
    }

    @Test
    public void okWithNothingClearsThatFieldsFilter() {
        filterWith(2, R.id.ac_filtro_edt_valor1, "urgente", 0, null);
        filterWith(1, R.id.ac_filtro_edt_valor1, "5", R.id.ac_filtro_edt_valor2, null);

        AlertDialog dialog = open(start(), 2);
        EditText text = dialog.findViewById(R.id.ac_filtro_edt_valor1);
        assertEquals("urgente", text.getText().toString());
        text.setText("");
        ok(dialog);
        assertEquals(List.of("2:4:5"), f.stored(FilterFixture.USER));
        assertEquals(List.of("902", "903"), f.listed());
    }

    @Test
    public void deleteFiltersClearsThemAllAndBackReturns() {
        filterWith(2, R.id.ac_filtro_edt_valor1, "urgente", 0, null);
        choose(0, "Bodega");
        assertEquals(List.of(), f.listed());

        FilterActivity activity = start();
        GridView menu = activity.findViewById(R.id.ac_filtro_grid_menu);
        menu.performItemClick(null, 1, 1);
        AlertDialog confirmation = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_content_filters_restablished),
                shadowOf(confirmation).getMessage().toString());
        assertEquals(List.of(), f.stored(FilterFixture.USER));
        assertEquals(ALL, f.listed());

        menu.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
    }
}
