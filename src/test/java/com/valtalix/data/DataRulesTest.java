/*
 * Checks how the record list query applies the user's stored filters, and how downloading or
 * deleting records on the server changes the local store. Each test starts from a new DataFixture
 * holding three records, 901, 902 and 903, with different answers to P10, P11 and P14. The filter
 * helper inserts FiltroRespuesta rows for DataFixture.USER, and listed reads the first page of ids
 * back through Registro.registrosPagina. Filter rows stay in the table until deleted, so each
 * assertion sees every earlier filter combined with the new one.
 */
package com.valtalix.data;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules the record list and the record store rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private DataFixture f;
    private DBAdapter db;

    @Before
    public void setUp() throws Exception {
        // A new fixture for every test, so each test begins from the fixture's own database and
        // records.
        f = DataFixture.create();
        db = f.db;
        // P10 holds a list item id, P11 a number and P14 free text. The values differ per record
        // so each filter below keeps a distinct set: 901 has empty text, 902 the word urgente, and
        // 903 the largest number, 12.
        f.storeOnlineRecord(901, 1, "P10", "1001", "P11", "3", "P14", "");
        f.storeOnlineRecord(902, 1, "P10", "1002", "P11", "8", "P14", "urgente hoy");
        f.storeOnlineRecord(903, 2, "P10", "1003", "P11", "12", "P14", "normal");
    }

    @After
    public void tearDown() {
        // setUp can fail before f is assigned; the check keeps tearDown from throwing on top of
        // that failure.
        if (f != null)
            f.close();
    }

    /**
     * As the tests use it, filterId picks the field: 1 the key list P10, 2 question 11, 3 the text
     * P14, 4 the record id. isList 1 marks an answer that refers to a list item.
     */
    private void filter(int filterId, int comparator, String answer, int isList) {
        db.ejecutarQueryNoSelectNew("INSERT INTO FiltroRespuesta (IdFiltro, IdUsuario, IdComparador, Respuesta, IsLista) VALUES (?, ?, ?, ?, ?)",
                filterId, DataFixture.USER, comparator, answer, isList);
    }

    private List<String> listed() {
        // Page 1, ten rows, project 1; the expectations list ids in descending order, for example
        // 903, 902, 901.
        return DataJobsTest.column(Registro.registrosPagina(db, 1, DataFixture.USER, 1, 10, 0), "IdRegistro");
    }

    @Test
    public void userFiltersCombineOptionsWithOrAndFieldsWithAnd() {
        // With no filter rows the SQL fragment is a single space, so it can be appended to the
        // query without changing it.
        assertEquals(" ", Filtro.getSQLFiltrosRespuesta(db, DataFixture.USER, 1));
        // Multiple choice on the key list: Tienda Norte or Bodega
        filter(1, 3, "1001", 1);
        // Two rows on the same field are ORed: 1001 or 1003 keeps 901 and 903.
        filter(1, 3, "1003", 1);
        assertEquals(List.of("903", "901"), listed());
        // Numeric range 5..20 on question 11, together with the list choice
        filter(2, 4, "5", 0);
        // Rows on another field are ANDed with the list choice. 901 has 3, below 5, and 902 has
        // key 1002, so only 903 with 12 remains.
        filter(2, 2, "20", 0);
        assertEquals(List.of("903"), listed());
        // The record count applies the same filters as the page query.
        assertEquals(1, Registro.numRegistros(db, 1, DataFixture.USER, 0));
    }

    @Test
    public void textEmptyOptionKeyNameAndRecordIdFilters() {
        // Comparator 6 matches text inside the answer, and only 902's P14 contains urgente.
        filter(3, 6, "urgente", 0);
        assertEquals(List.of("902"), listed());
        db.ejecutarQueryNoSelect("DELETE FROM FiltroRespuesta");
        // Comparator 3 with answer -2 keeps records whose P14 is empty, which is only 901.
        filter(3, 3, "-2", 0);
        assertEquals(List.of("901"), listed());
        db.ejecutarQueryNoSelect("DELETE FROM FiltroRespuesta");
        // The key field by its list name, as the records screen stores it
        filter(1, 6, "Sur", 1);
        assertEquals(List.of("902"), listed());
        db.ejecutarQueryNoSelect("DELETE FROM FiltroRespuesta");
        // Field 4 compares the record id itself.
        filter(4, 3, "903", 0);
        assertEquals(List.of("903"), listed());
    }

    @Test
    public void downloadingAgainReplacesTheRecordUnlessItWasChangedHere() {
        // Storing 901 again replaces the record instead of adding one: the list stays three long
        // and P11 becomes 4.
        f.storeOnlineRecord(901, 2, "P10", "1001", "P11", "4");
        assertEquals(List.of("903", "902", "901"), listed());
        assertEquals("4", Registro.getValorCampoByIdRegistro(db, 1, 901, "P11"));
        // A single SyncRegistro row for 901 shows the second download did not duplicate it.
        Cursor sync = db.ejecutarQuerySelectNew("SELECT COUNT(*) FROM SyncRegistro WHERE IdRegistro = 901", null);
        assertEquals(1, sync.getInt(0));
        sync.close();

        // A record modified on the device keeps its answers
        db.ejecutarQueryNoSelectNew("UPDATE " + DataFixture.TABLE + " SET Modificado = 1 WHERE IdRegistro = 901");
        f.storeOnlineRecord(901, 2, "P10", "1001", "P11", "5");
        assertEquals("4", Registro.getValorCampoByIdRegistro(db, 1, 901, "P11"));

        // A record deleted on the server leaves the list
        Registro.agregarRegistroOnLine(db, 1, 902, 1, "", true, new String[]{"", ""}, new java.util.ArrayList<>(),
                DataFixture.USER, 0, true, false, false, "Web");
        assertEquals(List.of("903", "901"), listed());
    }

    @Test
    public void listItemsAreReplacedAndDeletedByTheServer() throws Exception {
        // Item 1001 is renamed and 1003 carries bEliminado. After agregarLista, question 10's list
        // shows the new name, no longer shows Bodega, and keeps 1002 as it was.
        org.json.JSONArray items = new org.json.JSONArray()
                .put(DataFixture.item(1001, "Tienda Norte 2", 1))
                .put(DataFixture.item(1003, "Bodega", 3).put("bEliminado", true));
        Lista.agregarLista(db, 100, 1, "Tiendas", 7, 100, 1, 0, 0, 0, 1, items, f.context);
        assertEquals(List.of("Tienda Norte 2", "Tienda Sur"),
                DataJobsTest.column(Lista.listaPregunta3(db, 10, java.util.Collections.emptyList()), "Nombre"));

        // New answer columns join an existing answer table
        Registro.validarTablaRespuestas(db, DataFixture.TABLE, new String[]{"P18"});
        assertEquals(true, Registro.existeTablaResp(db, DataFixture.TABLE));
        Registro.actualizarCampoRegistro2(db, 1, 1, "18", "x");
        assertEquals("x", Respuestas.campoPregunta2(db, 1, "18", 1));
    }
}
