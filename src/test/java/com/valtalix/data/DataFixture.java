/*
 * Builds one small project on a new WebServiceStandIn server and stores it in the app by signing
 * in as its only user. create starts the server, puts the project JSON, the user and the read
 * permissions of role 4 into the server's tables, and only then signs in through LoginScreen, so
 * the download finds them. The fixture keeps the LoginScreen and a DBAdapter opened after sign-in;
 * tests use db directly or storeOnlineRecord, and close must be called to shut both. The static
 * builders item, question and props are package-visible so other tests can build the same JSON
 * shapes.
 */
package com.valtalix.data;

import android.content.Context;

import com.valtalix.cleanarchitecture.login.LoginScreen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A small project on the stand-in server, stored by signing in as its user (user 5, role 4, who
 * sees the records of states 1 and 2).
 * Project 1. Page 1: list key question 10 (list 100, three shops), numbers 11 and 12, calculated
 * 13 = [11] + [12] (2 decimals), text 14 with a rule on 11 (> 5), group 15 with sub-question 16,
 * materials question 17 (incidence list 101). Filters 1 to 4 on P10, P11, P14 and the record id.
 */
final class DataFixture {

    /**
     * PROJECT must match the iId put in project() and the user's aProjectos entry; TABLE is that
     * project's local answers table, "_RespuestasProyecto_1".
     */
    static final int PROJECT = 1, USER = 5, ROLE = 4;
    static final String TABLE = "_RespuestasProyecto_" + PROJECT;

    final Context context = RuntimeEnvironment.getApplication();
    LoginScreen login;
    DBAdapter db;

    private DataFixture() {
    }

    /**
     * The server tables are filled before ingresar because sign-in is what downloads them; the
     * intent it returns is ignored, so a failed sign-in shows only in later reads.
     */
    static DataFixture create() throws Exception {
        DataFixture f = new DataFixture();
        f.login = LoginScreen.conServidor();
        f.login.servidor.tabla("proyectos").put(project());
        f.login.servidor.tabla("usuarios").put(new JSONObject().put("iId", USER).put("sEmail", "u@campo.test")
                .put("sPassword", "clave000").put("sNombre", "Usuario").put("iIdRol", ROLE).put("iIdEmpresa", 1)
                .put("bActivo", true).put("aProyectos", new JSONArray().put(PROJECT)));
        // Two permission rows, states 1 and 2, let role 4 see records in either state.
        for (int state = 1; state <= 2; state++)
            f.login.servidor.tabla("permisos").put(new JSONObject().put("iIdRol", ROLE).put("iIdRegistroEstado", state)
                    .put("bIsPermiteVer", true));
        LoginScreen.ingresar(LoginScreen.abrir(), "u@campo.test", "clave000");
        f.db = new DBAdapter(f.context).open();
        return f;
    }

    void close() {
        db.close();
        login.detener();
    }

    private static JSONObject project() throws JSONException {
        JSONArray shops = new JSONArray()
                .put(item(1001, "Tienda Norte", 1)).put(item(1002, "Tienda Sur", 2)).put(item(1003, "Bodega", 3));
        // List 100 is flagged as the structure list used by key question 10; list 101 holds the
        // single incidence "Roto".
        JSONArray lists = new JSONArray()
                .put(list(100, "Tiendas", 1, shops).put("bIsStructure", true))
                .put(list(101, "Incidencias", 0, new JSONArray().put(item(1011, "Roto", 1))));

        // Rule 500 belongs to question 14 and has one condition, 600, on question 11 with
        // comparator id 5 and lower bound "5.0"; DataJobsTest reads it back as ">" and "5".
        JSONObject rule = new JSONObject().put("iId", 500).put("iIdPregunta", 14).put("sNombre", "Mayor a 5")
                .put("aCondiciones", new JSONArray().put(new JSONObject().put("iId", 600).put("iIdRegla", 500)
                        .put("iIdPreguntaCondicion", 11).put("iIdComparadorInferior", 5).put("dNumericaInferior", "5.0")));
        // Question 16 names 15 as its parent, so question() gives it page 0 and it is read only as
        // a child of 15.
        JSONObject group = question(15, 2, 0, 4, "Grupo", props(15, 0, 0))
                .put("aSubPreguntas", new JSONArray().put(question(16, 3, 15, 1, "Observacion", props(16, 0, 0)).put("bEliminado", false)));
        JSONObject materials = question(17, 11, 0, 6, "Materiales", props(17, 0, 0))
                .put("aMateriales", new JSONArray().put(new JSONObject().put("iId", 700).put("iIdListaPregunta", 101)
                        .put("sNombre", "Cable").put("iOrden", 1)));

        // The iOrden values are 0, 1, 2, 3, 5, 4 and 6, so the group, order 4, comes before
        // question 14, order 5, when the page is read.
        JSONArray form = new JSONArray()
                .put(question(10, 7, 0, 0, "Tienda", props(10, 100, 0)))
                .put(question(11, 4, 0, 1, "Cantidad A", props(11, 0, 2)))
                .put(question(12, 4, 0, 2, "Cantidad B", props(12, 0, 2)))
                .put(question(13, 4, 0, 3, "Total", props(13, 0, 2).put("bIsCalculada", true)
                        .put("sCalculoSQL", "CAST([11] AS DECIMAL(14,5)) + CAST([12] AS DECIMAL(14,5))")
                        .put("aPreguntaCalculadaPreguntas", new JSONArray().put(11).put(12))))
                .put(question(14, 3, 0, 5, "Motivo", props(14, 0, 0).put("bIsCondicionada", true)
                        .put("aPreguntaCondicionadaPreguntas", new JSONArray().put(11)))
                        .put("aReglas", new JSONArray().put(rule)))
                .put(group).put(materials);
        // Filters 1 to 3 point at columns P10, P11 and P14 and their questions; filter 4 uses the
        // record id column with question 0.
        JSONArray filters = new JSONArray().put(filter(1, "P10", 10)).put(filter(2, "P11", 11)).put(filter(3, "P14", 14))
                .put(filter(4, "Id", 0));
        return new JSONObject().put("iId", PROJECT).put("iIdEmpresa", 1).put("sNombre", "Visitas")
                .put("iIdPreguntaEstructuraClave", 10).put("octConfiguracion", new JSONObject().put("IsAlertas", true)
                        .put("IsCrearNuevoMaestra", true))
                .put("aPaginas", new JSONArray().put(new JSONObject().put("iId", 1).put("sNombre", "Datos").put("iOrden", 0)))
                .put("aPreguntas", form).put("aListas", lists).put("aFiltros", filters);
    }

    private static JSONObject list(int id, String name, int order, JSONArray items) throws JSONException {
        // Every list gets type 7 and uses its own id as iIdTabla.
        return new JSONObject().put("iIdListaPregunta", id).put("sNombre", name).put("iIdTipo", 7).put("iIdTabla", id)
                .put("iOrden", order).put("aListaRegistro", items);
    }

    private static JSONObject filter(int id, String column, int questionId) throws JSONException {
        // The filter's order equals its id and its name equals its table column.
        return new JSONObject().put("iId", id).put("sNombre", column).put("iOrden", id).put("sCampoTabla", column)
                .put("iIdPregunta", questionId);
    }

    static JSONObject item(int id, String name, int order) throws JSONException {
        return new JSONObject().put("iId", id).put("sNombre", name).put("iOrden", order).put("bEliminado", false)
                .put("bEditable", true).put("bVisible", true).put("bIsRegistroUnicoExcepcion", false);
    }

    static JSONObject question(int id, int type, int parent, int order, String name, JSONObject props) throws JSONException {
        // A top-level question, parent 0, goes on page 1; a sub-question gets page 0.
        return new JSONObject().put("iId", id).put("iIdTipo", type).put("iIdPagina", parent == 0 ? 1 : 0)
                .put("iIdHijode", parent).put("sNombre", name).put("iOrden", order).put("octPreguntaPropiedades", props);
    }

    static JSONObject props(int questionId, int listId, int decimals) throws JSONException {
        // Each property block's id is 200 plus the question id, so question 13's is 213; list id
        // and decimals vary and every other field is empty or 0.
        return new JSONObject().put("iId", 200 + questionId).put("iIdPregunta", questionId).put("iIdListaPregunta", listId)
                .put("iIdListaPreguntaPadre", 0).put("iDecimales", decimals).put("sAyuda", "").put("sMin", "").put("sMax", "")
                .put("iFotosVideos", 0).put("iIdFormato", 0).put("iIdItemListaRegistro", 0).put("iIdFormatoNumerico", 0)
                .put("iIdFirmaTipo", 0).put("iIdPaginaPadre", 1);
    }

    /** A record as the server sends it, stored with Registro.agregarRegistroOnLine. */
    void storeOnlineRecord(int recordId, int state, String... columnValues) {
        // columnValues comes in column/value pairs: "P10", "1001", "P11", "3" becomes [P10, 1001]
        // and [P11, 3], so an odd count leaves the last column without a value.
        ArrayList<String[]> values = new ArrayList<>();
        for (int i = 0; i < columnValues.length; i += 2)
            values.add(new String[]{columnValues[i], columnValues[i + 1]});
        // Every record gets the same modification time, user 5 and the source "Web"; only the
        // record id, its state and the pairs vary.
        Registro.agregarRegistroOnLine(db, PROJECT, recordId, state, "2024-05-01 10:00:00", false, new String[]{"", ""},
                values, USER, 0, true, false, false, "Web");
    }
}
