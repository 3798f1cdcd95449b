/*
 * Builds each question item view inside a bare Robolectric activity and drives its widgets the way
 * a user would: typing text, clicking buttons, confirming picker dialogs and clicking list rows.
 * Each test then checks what getValue and the title views return. The first test adds every item
 * to one LinearLayout in turn, and the date and time items append their question ids to one shared
 * list. After each dialog button or list click, the main looper is idled so that posted work runs
 * before the assertions read the result.
 */
package com.valtalix.views.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtalix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    /**
     * The items the agenda's visit dialog builds (RecordsAct.showAgendaNewVisit): each shows its
     * question's title, takes an answer the way its type does, and getValue gives it back.
     */
    @Test
    public void eachItemShowsItsTitleAndGivesBackTheAnswerItTakes() {
        // setup() takes the activity through create, start and resume, so views attached to it can
        // be clicked and its dialogs can be shown; the theme is set before any item is
        // constructed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LinearLayout form = new LinearLayout(activity);
        activity.setContentView(form);

        ItemTexto texto = new ItemTexto(activity, 1, 1, false, 0);
        texto.setQuestionId(11);
        texto.setTitle("Nombre del cliente");
        form.addView(texto);
        ((EditText) texto.findViewById(R.id.texto_edt_valor)).setText("Tienda 4");
        assertEquals("Nombre del cliente", ((TextView) texto.findViewById(R.id.texto_txv_titulo)).getText().toString());
        assertEquals("Tienda 4", texto.getValue());
        assertEquals(11, texto.getQuestionId());

        // Type 22 is bounded to the int range: a digit that would overflow it is refused.
        ItemNumerico numero = new ItemNumerico(activity, 1, 0, null, 0,
                (long) Integer.MIN_VALUE, (long) Integer.MAX_VALUE, false);
        numero.setTitle("Unidades");
        form.addView(numero);
        EditText edtNumero = numero.findViewById(R.id.texto_edt_valor);
        edtNumero.setText("214748364");
        // "214748364" plus "8" would be 2147483648, one above Integer.MAX_VALUE, so the append is
        // refused and the value stays; plus "7" gives 2147483647, exactly the upper bound, which
        // is accepted.
        edtNumero.append("8");
        assertEquals("214748364", numero.getValue());
        edtNumero.append("7");
        assertEquals("2147483647", numero.getValue());

        ItemFecha fecha = new ItemFecha(activity, 1);
        fecha.setQuestionId(15);
        fecha.setTitle("Fecha de visita");
        final List<Integer> actualizadas = new ArrayList<>();
        fecha.updateEventListener(new OnUpdateEventListenerQuestionId() {
            @Override
            public void onActualizar(int idQuestion) {
                actualizadas.add(idQuestion);
            }
        });
        form.addView(fecha);
        // The calendar button opens a DatePickerDialog, taken here as the latest dialog shown.
        fecha.findViewById(R.id.fecha_btn_calendario).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March and the expected value is
        // "2024-03-05".
        datePicker.updateDate(2024, 2, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button before the value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-03-05", fecha.getValue());
        assertEquals("Fecha de visita", ((TextView) fecha.findViewById(R.id.fecha_txv_titulo)).getText().toString());

        ItemHora hora = new ItemHora(activity, 1);
        hora.setQuestionId(16);
        hora.updateEventListener(new OnUpdateEventListenerQuestionId() {
            @Override
            public void onActualizar(int idQuestion) {
                actualizadas.add(idQuestion);
            }
        });
        form.addView(hora);
        // The time is primed before the clock opens; confirming 17:05 gives "17:05", with the
        // minute padded to two digits.
        hora.setValue("08:30");
        hora.findViewById(R.id.hora_btn_reloj).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(17, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("17:05", hora.getValue());
        // Each listener fired once, date before time, passing the question id it was given: 15,
        // then 16.
        assertEquals(List.of(15, 16), actualizadas);

        ItemSiNo siNo = new ItemSiNo(activity, null, 1, 1, false);
        form.addView(siNo);
        // With no radio button checked the value is the empty string; "No" gives "False".
        assertEquals("", siNo.getValue());
        siNo.findViewById(R.id.sino_rb_no).performClick();
        assertEquals("False", siNo.getValue());
        siNo.findViewById(R.id.sino_rb_si).performClick();
        assertEquals(ItemSiNo.Value.True.toString(), siNo.getValue());

        // The permission is granted and a last known GPS fix is set on the shadow LocationManager
        // before the GPS button is clicked, so the button can read that fix.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(4.6);
        fix.setLongitude(-74.1);
        fix.setAltitude(2600);
        fix.setAccuracy(5);
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ItemGPS gps = new ItemGPS(activity, 1);
        form.addView(gps);
        gps.findViewById(R.id.gps_btn_gps).performClick();
        // The value joins latitude, longitude, altitude and accuracy with commas; altitude and
        // accuracy print as doubles, 2600.0 and 5.0.
        assertEquals("4.6,-74.1,2600.0,5.0", gps.getValue());
    }

    /**
     * The filter dialog's multiple selection: the "all" row checks every option, and the options
     * added as selected start checked.
     */
    @Test
    public void multipleSelectionChecksAllFromItsAllRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemSeleccionMultiple seleccion = new ItemSeleccionMultiple(activity);
        activity.setContentView(seleccion);
        // The list is cleared first, so the "all" row, with id -1 and type TIPO_TODOS, sits at
        // position 0 and the options follow it at positions 1 and 2.
        seleccion.eliminarItems();
        seleccion.addItem(-1, 0, "(Todos)", OpcionSeleccionmultiple.TIPO_TODOS, false);
        seleccion.addItem(7, 0, "Bogotá", 0, true);
        seleccion.addItem(8, 0, "Cali", 0, false);
        // The adapter is set before setSeleccionados so there are rows whose checked state can be
        // set.
        seleccion.setAdapter();
        seleccion.setSeleccionados();
        shadowOf(Looper.getMainLooper()).idle();

        // Bogotá was added as selected, so row 1 starts checked; Cali was not, and row 2 still
        // carries its id 8.
        assertTrue(seleccion.listaSeleccion.isItemChecked(1));
        assertFalse(seleccion.listaSeleccion.isItemChecked(2));
        assertEquals(8, ((OpcionSeleccionmultiple) seleccion.listaSeleccion.getItemAtPosition(2)).id);

        // The first click on the "all" row checks every option; the second click clears them.
        shadowOf(seleccion.listaSeleccion).performItemClick(0);
        assertTrue(seleccion.listaSeleccion.isItemChecked(2));
        shadowOf(seleccion.listaSeleccion).performItemClick(0);
        assertFalse(seleccion.listaSeleccion.isItemChecked(1));
    }
}
