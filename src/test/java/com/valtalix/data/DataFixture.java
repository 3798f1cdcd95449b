package com.valtalix.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A small project as the server sends it, stored through the data package.
 * Project 1, user 5 (role 3). Page 1: list key question 10 (list 100, three shops), numbers 11
 * and 12, calculated 13 = [11] + [12] (2 decimals), text 14 with a rule on 11 (> 5), group 15 with
 * sub-question 16, materials question 17 (incidence list 101).
 */
final class DataFixture {

    static final int PROJECT = 1, USER = 5, ROLE = 3;
    static final String TABLE = "_RespuestasProyecto_" + PROJECT;
    /** The answer table's columns, as Registro.validarTablaRespuestas gets them. */
    static final String[] COLUMNS = {"P10", "P11", "P12", "P13", "P14", "P16", "P17_M1_Plan", "P17_M1_Hecho",
            "P17_M1_Incidencia", "PM10", "IsPrecargado", "FechaEdtMovilInterno", "FechaApertura"};

    final Context context = RuntimeEnvironment.getApplication();
    final DBAdapter db = new DBAdapter(context).open();

    private DataFixture() {
    }

    static DataFixture create() throws JSONException {
        DataFixture f = new DataFixture();
        f.storeProjectAndUser();
        f.storeForm();
        Registro.validarTablaRespuestas(f.db, TABLE, COLUMNS);
        return f;
    }

    private void storeProjectAndUser() {
        db.ejecutarQueryNoSelectNew("INSERT INTO Proyecto (_id, Nombre, IdPreguntaEstructuraClave, IsAlertas) VALUES (?, ?, ?, ?)",
                PROJECT, "Visitas", 10, 1);
        db.ejecutarQueryNoSelectNew("INSERT INTO Usuario (_id, Email, IdRol) VALUES (?, ?, ?)", USER, "u@127.0.0.1", ROLE);
        db.ejecutarQueryNoSelectNew("INSERT INTO RegistroEstado (_id, Nombre) VALUES (1, 'Abierto'), (2, 'Cerrado')");
        db.ejecutarQueryNoSelectNew("INSERT INTO PermisosRolEstado (IdRol, IdRegistroEstado, IsSupervisor, IsPermiteVer) VALUES (?, 1, 0, 1), (?, 2, 0, 1)",
                ROLE, ROLE);
        db.ejecutarQueryNoSelectNew("INSERT INTO FiltroComparador (_id, Nombre) VALUES (2, '<='), (3, '='), (4, '>='), (5, '>'), (6, 'LIKE')");
    }

    private void storeForm() throws JSONException {
        JSONArray shops = new JSONArray()
                .put(item(1001, "Tienda Norte", 1)).put(item(1002, "Tienda Sur", 2)).put(item(1003, "Bodega", 3));
        Lista.agregarLista(db, 100, PROJECT, "Tiendas", 7, 100, 1, 0, 0, 0, 1, shops, context);
        Lista.agregarLista(db, 101, PROJECT, "Incidencias", 7, 101, 0, 0, 0, 0, 0,
                new JSONArray().put(item(1011, "Roto", 1)), context);

        JSONObject rule = new JSONObject().put("iId", 500).put("iIdPregunta", 14).put("sNombre", "Mayor a 5")
                .put("aCondiciones", new JSONArray().put(new JSONObject().put("iId", 600).put("iIdRegla", 500)
                        .put("iIdPreguntaCondicion", 11).put("iIdComparadorInferior", 5).put("dNumericaInferior", "5.0")));
        JSONObject group = question(15, 2, 0, 4, "Grupo", props(15, 0, 0))
                .put("aSubPreguntas", new JSONArray().put(question(16, 3, 15, 1, "Observacion", props(16, 0, 0)).put("bEliminado", false)));
        JSONObject materials = question(17, 11, 0, 6, "Materiales", props(17, 0, 0))
                .put("aMateriales", new JSONArray().put(new JSONObject().put("iId", 700).put("iIdListaPregunta", 101)
                        .put("sNombre", "Cable").put("iOrden", 1)));

        JSONObject[] form = {
                question(10, 7, 0, 0, "Tienda", props(10, 100, 0)),
                question(11, 4, 0, 1, "Cantidad A", props(11, 0, 2)),
                question(12, 4, 0, 2, "Cantidad B", props(12, 0, 2)),
                question(13, 4, 0, 3, "Total", props(13, 0, 2).put("bIsCalculada", true)
                        .put("sCalculoSQL", "CAST([11] AS DECIMAL(14,5)) + CAST([12] AS DECIMAL(14,5))")
                        .put("aPreguntaCalculadaPreguntas", new JSONArray().put(11).put(12))),
                question(14, 3, 0, 5, "Motivo", props(14, 0, 0).put("bIsCondicionada", true)
                        .put("aPreguntaCondicionadaPreguntas", new JSONArray().put(11)))
                        .put("aReglas", new JSONArray().put(rule)),
                group, materials};
        for (JSONObject q : form) {
            if (!Pregunta.agregarPregunta(db, PROJECT, q))
                throw new IllegalStateException("question not stored: " + q);
        }
    }

    static JSONObject item(int id, String name, int order) throws JSONException {
        return new JSONObject().put("iId", id).put("sNombre", name).put("iOrden", order).put("bEliminado", false)
                .put("bEditable", true).put("bVisible", true).put("bIsRegistroUnicoExcepcion", false);
    }

    static JSONObject question(int id, int type, int parent, int order, String name, JSONObject props) throws JSONException {
        return new JSONObject().put("iId", id).put("iIdTipo", type).put("iIdPagina", parent == 0 ? 1 : 0)
                .put("iIdHijode", parent).put("sNombre", name).put("iOrden", order).put("octPreguntaPropiedades", props);
    }

    static JSONObject props(int questionId, int listId, int decimals) throws JSONException {
        return new JSONObject().put("iId", 200 + questionId).put("iIdPregunta", questionId).put("iIdListaPregunta", listId)
                .put("iIdListaPreguntaPadre", 0).put("iDecimales", decimals).put("sAyuda", "").put("sMin", "").put("sMax", "")
                .put("iFotosVideos", 0).put("iIdFormato", 0).put("iIdItemListaRegistro", 0).put("iIdFormatoNumerico", 0)
                .put("iIdFirmaTipo", 0).put("iIdPaginaPadre", 1);
    }

    /** A record as the server sends it, stored with Registro.agregarRegistroOnLine. */
    void storeOnlineRecord(int recordId, int state, String... columnValues) {
        ArrayList<String[]> values = new ArrayList<>();
        for (int i = 0; i < columnValues.length; i += 2)
            values.add(new String[]{columnValues[i], columnValues[i + 1]});
        Registro.agregarRegistroOnLine(db, PROJECT, recordId, state, "2024-05-01 10:00:00", false, new String[]{"", ""},
                values, USER, 0, true, false, false, "Web");
    }
}
