/*
 * Each test opens a database through DBAdapter and, in setUp, stores two lists and four questions
 * from JSON built by the item, question and props helpers. It then creates the project's answer
 * table and one record, whose id every test uses. The tests check ItemLista against the stored
 * list, and check ItemConditioned and ValidarItem against the stored properties and rule, with
 * answers written through Registro.actualizarCampoRegistro2. The validators return "" when an
 * answer passes and otherwise "|" followed by the message.
 */
package com.valtalix.views.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Lista;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Registro;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A project's form as the server sends it, stored with Pregunta.agregarPregunta and
 * Lista.agregarLista: list question 10 (list 100, three shops; list 101 belongs to another
 * question), number 11 (required, Min 1, Max 10, 1 decimal), text 14 (required, shown only when
 * 11 > 5), photos 18 (at least 2).
 */
@RunWith(RobolectricTestRunner.class)
public class ListItemAndValidationTest {

    /**
     * Project id shared by the stored lists, the questions, the answer table name and the record.
     */
    private static final int PROJECT = 1;

    private Activity activity;
    private Resources res;
    private DBAdapter db;
    private int record;

    @Before
    public void setUp() throws JSONException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        res = activity.getResources();
        // The opened adapter is kept for every call and closed in tearDown after each test.
        db = new DBAdapter(activity).open();

        // List 100 holds three items ordered 1 to 3; list 101 holds only "Roto" (1011), which the
        // tests use as an option that list 100 must neither show nor accept.
        Lista.agregarLista(db, 100, PROJECT, "Tiendas", 7, 100, 1, 0, 0, 0, 0,
                new JSONArray().put(item(1001, "Tienda Norte", 1)).put(item(1002, "Tienda Sur", 2)).put(item(1003, "Bodega", 3)),
                activity);
        Lista.agregarLista(db, 101, PROJECT, "Incidencias", 7, 101, 2, 0, 0, 0, 0,
                new JSONArray().put(item(1011, "Roto", 1)), activity);

        // Rule 500 on question 14 has a single condition on question 11; the tests show that an
        // answer of 3 hides 14 and an answer of 8 shows it.
        JSONObject rule = new JSONObject().put("iId", 500).put("iIdPregunta", 14).put("sNombre", "Mayor a 5")
                .put("aCondiciones", new JSONArray().put(new JSONObject().put("iId", 600).put("iIdRegla", 500)
                        .put("iIdPreguntaCondicion", 11).put("iIdComparadorInferior", 5).put("dNumericaInferior", "5.0")));
        store(question(10, 7, "Tienda", props(10, 100, 0)));
        // These put calls replace the empty sMin and sMax that props writes, because
        // JSONObject.put overwrites an existing key.
        store(question(11, 4, "Cantidad", props(11, 0, 1).put("bIsRequerido", true).put("sMin", "1").put("sMax", "10")));
        store(question(14, 3, "Motivo", props(14, 0, 0).put("bIsRequerido", true).put("bIsCondicionada", true)
                .put("aPreguntaCondicionadaPreguntas", new JSONArray().put(11))
                .put("aPreguntaCondicionadaRespuestas", new JSONArray())).put("aReglas", new JSONArray().put(rule)));
        // MinimoFotos sets the least number of photos that validarFotos accepts for question 18.
        store(question(18, 13, "Fotos", props(18, 0, 0).put("MinimoFotos", 2)));

        // The answer table name is the prefix plus the project id, with one column "P" plus the
        // question id for each question, and the edit-date column.
        String table = "_RespuestasProyecto_" + PROJECT;
        Registro.validarTablaRespuestas(db, table, new String[]{"P10", "P11", "P14", "P18", "FechaEdtMovilInterno"});
        // agregarRegistro1 returns a long id, which is narrowed to int here and used as the record
        // in every test.
        record = (int) Registro.agregarRegistro1(db, table, 0, 1, "", 0, 5, PROJECT, "2024-05-01 10:00:00");
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * The visit dialog's list question (RecordsAct.showAgendaNewVisit): the list button offers
     * exactly the records of the question's list, and the one picked, or typed, is the answer.
     */
    @Test
    public void listItemOffersExactlyItsListsOptionsAndGivesBackThePickedOne() {
        // Built for question 10, list 100, the project and the record from setUp; setTextChanged
        // is called before the listener is attached, so typed text updates the value.
        ItemLista lista = new ItemLista(activity, db, 10, 100, 0, 0, 0, 3, PROJECT, record, 1, false);
        lista.setTitle("Tienda");
        lista.setTextChanged();
        activity.setContentView(lista);
        final List<String> cambios = new ArrayList<>();
        lista.updateEventListener(new OnUpdateEventListener() {
            @Override
            public void onUpdate() {
                cambios.add(lista.getValue());
            }
        });

        lista.findViewById(R.id.lista_btn_lista).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView opciones = dialog.findViewById(R.id.lista_items);
        // Idling lets the dialog's list fill before its count is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < opciones.getCount(); i++) {
            nombres.add(opciones.getItemAtPosition(i).toString());
        }
        // Only list 100's items appear, in their iOrden order; list 101's "Roto" is absent.
        assertEquals(List.of("Tienda Norte", "Tienda Sur", "Bodega"), nombres);

        // Picking row 1 sets the value to that item's id, 1002, and writes its name both to
        // getNameValue and to the text field.
        shadowOf(opciones).performItemClick(1);
        assertEquals("1002", lista.getValue());
        assertEquals("Tienda Sur", lista.getNameValue());
        assertEquals("Tienda Sur", ((TextView) lista.findViewById(R.id.lista_auto_edt_valor)).getText().toString());

        AutoCompleteTextView escrito = lista.findViewById(R.id.lista_auto_edt_valor);
        // Typed text is matched against list 100's names regardless of case, so "bodega" gives
        // 1003; "Roto" matches no item of list 100, so the value is empty.
        escrito.setText("bodega");
        assertEquals("1003", lista.getValue());
        escrito.setText("Roto");
        assertEquals("", lista.getValue());
        // The listener saw three updates: the pick, the typed match and the typed miss.
        assertEquals(List.of("1002", "1003", ""), cambios);

        // setValue takes an item id and shows that item's name in the text field.
        lista.setValue("1001");
        assertEquals("Tienda Norte", escrito.getText().toString());
    }

    /**
     * Saving a record (RecordInfoAct.SaveFormThread → checkForm): a question a rule hides is not
     * checked; once the answers meet the rule it shows, and its empty required answer is refused.
     */
    @Test
    public void aQuestionARuleHidesIsNotCheckedUntilTheAnswersShowIt() {
        // With 11 answered 3, the hidden ids come back as strings, and a null answer to required
        // question 14 passes because 14 is in that list.
        Registro.actualizarCampoRegistro2(db, PROJECT, record, "11", "3");
        List<String> ocultas = ItemConditioned.hiddenConditionedQuestionIds(db, PROJECT, record, 0);
        assertEquals(List.of("14"), ocultas);
        assertEquals("", ValidarItem.validarTexto(db, null, "14", res, PROJECT, record, ocultas, false));

        // With 11 answered 8, nothing is hidden, so an empty answer to 14 is refused as required,
        // while any text such as "Cerrado" passes.
        Registro.actualizarCampoRegistro2(db, PROJECT, record, "11", "8");
        ocultas = ItemConditioned.hiddenConditionedQuestionIds(db, PROJECT, record, 0);
        assertEquals(List.of(), ocultas);
        assertEquals("|" + res.getString(R.string.item_is_required),
                ValidarItem.validarTexto(db, null, "14", res, PROJECT, record, ocultas, false));
        assertEquals("", ValidarItem.validarTexto(db, "Cerrado", "14", res, PROJECT, record, ocultas, false));
    }

    /**
     * Each rule of the questions' properties: required, Min and Max, decimals, list options and
     * the least number of photos.
     */
    @Test
    public void validationRejectsAnswersThatBreakTheQuestionsRules() {
        // An empty hidden list means every question is checked.
        List<String> ninguna = new ArrayList<>();
        assertEquals("|" + res.getString(R.string.item_is_required),
                ValidarItem.validarNumero(db, "", "11", res, PROJECT, record, ninguna, false));
        // 10.5 is above Max 10 and 0,5 is below Min 1, which shows that a comma is read as the
        // decimal point; 2.25 has two decimals where iDecimales allows 1; "dos" is not a number.
        assertEquals("|" + res.getString(R.string.item_max, "10"),
                ValidarItem.validarNumero(db, "10.5", "11", res, PROJECT, record, ninguna, false));
        assertEquals("|" + res.getString(R.string.item_min, "1"),
                ValidarItem.validarNumero(db, "0,5", "11", res, PROJECT, record, ninguna, false));
        assertEquals("|" + res.getString(R.string.item_limited, 1),
                ValidarItem.validarNumero(db, "2.25", "11", res, PROJECT, record, ninguna, false));
        assertEquals("|" + res.getString(R.string.item_numerico),
                ValidarItem.validarNumero(db, "dos", "11", res, PROJECT, record, ninguna, false));
        // "2,50" passes even though two decimal digits are written.
        assertEquals("", ValidarItem.validarNumero(db, "2,50", "11", res, PROJECT, record, ninguna, false));
        // 11 breaks Max 10 but passes because question 11 is listed as hidden.
        assertEquals("", ValidarItem.validarNumero(db, "11", "11", res, PROJECT, record, List.of("11"), false));

        // An item of list 100 passes, and so does an empty answer, since question 10 is not
        // required; 1011 belongs to list 101 and is refused.
        assertEquals("", ValidarItem.validarLista(db, "1003", "10", res, PROJECT, record, ninguna));
        assertEquals("", ValidarItem.validarLista(db, "", "10", res, PROJECT, record, ninguna));
        assertEquals("|" + res.getString(R.string.no_found_in_list),
                ValidarItem.validarLista(db, "1011", "10", res, PROJECT, record, ninguna));

        // One photo falls short of MinimoFotos 2 and the message includes the minimum; two photos
        // pass.
        assertTrue(ValidarItem.validarFotos(db, 1, "18", res, PROJECT, record, ninguna).contains(res.getString(R.string.item_min, "2")));
        assertEquals("", ValidarItem.validarFotos(db, 2, "18", res, PROJECT, record, ninguna));
    }

    private void store(JSONObject question) {
        // Failing here stops setUp at once rather than letting the tests run with a question
        // missing.
        if (!Pregunta.agregarPregunta(db, PROJECT, question)) {
            throw new IllegalStateException("question not stored: " + question);
        }
    }

    private static JSONObject item(int id, String name, int order) throws JSONException {
        return new JSONObject().put("iId", id).put("sNombre", name).put("iOrden", order).put("bEliminado", false)
                .put("bEditable", true).put("bVisible", true).put("bIsRegistroUnicoExcepcion", false);
    }

    private static JSONObject question(int id, int type, String name, JSONObject props) throws JSONException {
        // iOrden reuses the question id, so the questions are ordered by id on page 1, with no
        // parent question.
        return new JSONObject().put("iId", id).put("iIdTipo", type).put("iIdPagina", 1).put("iIdHijode", 0)
                .put("sNombre", name).put("iOrden", id).put("octPreguntaPropiedades", props);
    }

    private static JSONObject props(int questionId, int listId, int decimals) throws JSONException {
        // The properties id is 200 plus the question id, so question 11 gets 211; Min and Max
        // start empty, and questions 11 and 14 overwrite some of these defaults.
        return new JSONObject().put("iId", 200 + questionId).put("iIdPregunta", questionId).put("iIdListaPregunta", listId)
                .put("iIdListaPreguntaPadre", 0).put("iDecimales", decimals).put("sAyuda", "").put("sMin", "").put("sMax", "")
                .put("iFotosVideos", 0).put("iIdFormato", 0).put("iIdItemListaRegistro", 0).put("iIdFormatoNumerico", 0)
                .put("iIdFirmaTipo", 0).put("iIdPaginaPadre", 1);
    }
}
