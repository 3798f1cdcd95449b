/*
 * Tests the app's database helpers on the project DataFixture stores, with a new fixture, server
 * and sign-in for each test. Each test reads what sign-in stored or writes through Registro,
 * Respuestas, Pregunta, PreguntaCondicionada and Lista, then checks the values read back, mostly
 * through column, which turns one cursor column into a list and closes the cursor. tearDown closes
 * the fixture only if setUp got far enough to create it.
 */
package com.valtalix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.valtalix.views.activities.records.MasterField;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The database jobs, each on the project of DataFixture. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    private DataFixture f;
    private DBAdapter db;

    @Before
    public void setUp() throws Exception {
        f = DataFixture.create();
        db = f.db;
    }

    @After
    public void tearDown() {
        // f stays null when DataFixture.create throws, and the fixture is then not closed a second
        // time here.
        if (f != null)
            f.close();
    }

    /**
     * Reads from the cursor's current row, since these helpers return it already on its first row;
     * do-while reads that row before moving, and an empty cursor yields an empty list.
     */
    static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        try {
            if (c.getCount() > 0)
                do values.add(c.getString(c.getColumnIndexOrThrow(name))); while (c.moveToNext());
        } finally {
            c.close();
        }
        return values;
    }

    @Test
    public void formFromServerJsonIsStoredAndReadBack() {
        // Page 1's questions come by iOrden, so group 15 (order 4) precedes 14 (order 5);
        // sub-question 16 is not on the page.
        assertEquals(List.of("10", "11", "12", "13", "15", "14", "17"), column(Pregunta.preguntasPagina(db, 1, 1), "_id"));
        assertEquals(List.of("Observacion"), column(Pregunta.preguntasHijas(db, 1, 15), "Nombre"));
        assertEquals(List.of("Cable"), column(Pregunta.materialesPregunta(db, 17), "Nombre"));
        assertEquals(List.of("Tienda Norte", "Tienda Sur", "Bodega"),
                column(Lista.listaPregunta3(db, 10, Collections.emptyList()), "Nombre"));
        assertEquals(List.of("13"), column(Pregunta.getPreguntasCalculadaXPregunta(db, 11), "IdPreguntaCalculada"));

        Cursor rules = PreguntaCondicionada.reglasByIdPregunta(db, 14);
        assertEquals(List.of("500"), column(rules, "_id"));
        Cursor conditions = PreguntaCondicionada.condicionesByIdRegla(db, 500);
        // The server's comparator id 5 is stored as ">" and the bound "5.0" as "5".
        assertEquals(">", conditions.getString(conditions.getColumnIndex("ComparadorInferior")));
        assertEquals("5", conditions.getString(conditions.getColumnIndex("NumericaInferior")));
        conditions.close();
    }

    @Test
    public void downloadedRecordsAreListedAPageAtATimeWithTheUsersFilters() {
        f.storeOnlineRecord(901, 1, "P10", "1001", "P11", "3");
        f.storeOnlineRecord(902, 1, "P10", "1002", "P11", "8");
        f.storeOnlineRecord(903, 2, "P10", "1001", "P11", "9");

        // All three records count: the user's role may see states 1 and 2.
        assertEquals(3, Registro.numRegistros(db, 1, DataFixture.USER, 0));
        // Page 1 of size 2 holds two records and page 2 the remaining one, 3 = 2 + 1.
        assertEquals(List.of("903", "902"), column(Registro.registrosPagina(db, 1, DataFixture.USER, 1, 2, 0), "IdRegistro"));
        assertEquals(List.of("901"), column(Registro.registrosPagina(db, 1, DataFixture.USER, 2, 2, 0), "IdRegistro"));
        // The first row, 903, is in state 2, and its state name is listed with it.
        assertEquals(List.of("Supervisado"), column(Registro.registrosPagina(db, 1, DataFixture.USER, 1, 1, 0), "NombreEstado"));

        // The user filters the key question on "Tienda Norte"
        db.ejecutarQueryNoSelectNew("INSERT INTO FiltroRespuesta (IdFiltro, IdUsuario, IdComparador, Respuesta, IsLista) VALUES (1, ?, 3, '1001', 1)",
                DataFixture.USER);
        assertEquals(2, Registro.numRegistros(db, 1, DataFixture.USER, 0));
        assertEquals(List.of("903", "901"), column(Registro.registrosPagina(db, 1, DataFixture.USER, 1, 10, 0), "IdRegistro"));
    }

    @Test
    public void newLocalRecordTakesAnswersChangesStateAndIsDeleted() {
        long id = Registro.agregarRegistro1(db, DataFixture.TABLE, 0, 1, "2024-05-02 09:00:00", 1, DataFixture.USER, 1, "2024-05-02 09:00:00");
        assertTrue(id > 0);
        // A record created locally is marked new in its sync row.
        assertEquals("1", Registro.getSyncRegistroCampo(db, (int) id, 1, "IsNuevo"));

        assertTrue(Registro.actualizarCampoRegistro2(db, 1, (int) id, "11", "4"));
        assertEquals("4", Respuestas.campoPregunta2(db, 1, "11", (int) id));
        Registro.actualizarCampoRegistro2(db, 1, (int) id, "10", "1002");
        // Item 1002 of list 100 is "Tienda Sur", so the list answer is read back as that name.
        assertEquals("Tienda Sur", Respuestas.getValorAsociadoListaRespuesta2(db, 1, 10, (int) id, 0, ""));

        Registro.cambiarEstado2(db, 1, (int) id, 2);
        assertEquals("2", Registro.getTableFieldValue(db, 1, (int) id, "IdEstado"));

        Registro.eliminarRegistroTodo(db, 1, (int) id);
        // After deletion both the answer and the sync flag read as empty strings.
        assertEquals("", Respuestas.campoPregunta2(db, 1, "11", (int) id));
        assertEquals("", Registro.getSyncRegistroCampo(db, (int) id, 1, "IsNuevo"));
    }

    @Test
    public void rulesAndCalculatedFieldsAreEvaluatedOnARecord() {
        int id = (int) Registro.agregarRegistro1(db, DataFixture.TABLE, 0, 1, "", 1, DataFixture.USER, 1, "");
        Registro.actualizarCampoRegistro2(db, 1, id, "11", "3.5");
        Registro.actualizarCampoRegistro2(db, 1, id, "12", "4");

        Pregunta.recalculateCalculatedFields(db, 1, id);
        // 3.5 + 4 = 7.5, stored with question 13's 2 decimals as "7.50".
        assertEquals("7.50", Respuestas.campoPregunta2(db, 1, "13", id));

        // Question 14's stored rule: question 11 > 5
        assertFalse(PreguntaCondicionada.validarRegla(db, 1, id, 11, ">", "5", 4));
        Registro.actualizarCampoRegistro2(db, 1, id, "11", "6");
        assertTrue(PreguntaCondicionada.validarRegla(db, 1, id, 11, ">", "5", 4));
    }

    @Test
    public void masterFieldJsonRoundTrip() {
        HashSet<MasterField> items = new HashSet<>();
        items.add(new MasterField(100, 1004, "Tienda Este", true, 10, false));
        // The set goes to JSON tagged with user 5 and is saved as master row 7.
        JSONObject json = Lista.getJsonMasterField(items, DataFixture.USER);

        Lista.saveMasterField(db, json, 7, 0, 1, 1);
        HashSet<MasterField> read = Lista.getMasterFieldFromDB(db, 7);
        // Equality of the sets proves the round trip through the database kept every field.
        assertEquals(items, read);
        MasterField item = read.iterator().next();
        assertEquals("Tienda Este", item.getStrName());
        assertTrue(item.isKeyValue());
        assertEquals(10, item.getQuestionId());
        assertEquals(1, Lista.getIntMasterRowFromId(db, 7, "EditingEstate"));

        // A sent master row is no longer read back
        Lista.saveMasterField(db, json, 7, 1, 0, 0);
        // Saved again with different flags, the row counts as sent and is no longer read back.
        assertTrue(Lista.getMasterFieldFromDB(db, 7).isEmpty());
    }
}
