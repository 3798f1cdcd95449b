package com.valtalix.data;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filtros de registros que el usuario ha guardado (tablas Filtro, FiltroRespuesta y
 * FiltroComparador).
 */
public final class Filtro {

    private Filtro() {
    }

    /**
     * Guarda los filtros del proyecto que envía el servidor (aFiltros) en lugar de los que tenía;
     * las respuestas que el usuario guardó en ellos se conservan.
     */
    public static void guardarFiltros(DBAdapter dbAdapter, int iIdProyecto, JSONArray aFiltros) throws JSONException {
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM Filtro WHERE IdProyecto = ?", iIdProyecto);
        for (int i = 0; i < aFiltros.length(); i++) {
            JSONObject o = aFiltros.getJSONObject(i);
            dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO Filtro (_id, IdProyecto, Nombre, Orden, CampoTabla, IdVista,"
                            + " IdPregunta, IdTipoRespuesta, IdTipoPregunta, IdMaterialPregunta, Decimales, IsPlan, IsHecho, IsIncidencia,"
                            + " IdListaPregunta) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    o.getInt("iId"), iIdProyecto, o.getString("sNombre"), o.getInt("iOrden"), o.getString("sCampoTabla"),
                    o.optInt("iIdVista"), o.optInt("iIdPregunta"), o.optInt("iIdTipoRespuesta"), o.optInt("iIdTipoPregunta"),
                    o.optInt("iIdMaterialPregunta"), o.optInt("iDecimales"), o.optBoolean("bIsPlan") ? 1 : 0,
                    o.optBoolean("bIsHecho") ? 1 : 0, o.optBoolean("bIsIncidencia") ? 1 : 0, o.optInt("iIdListaPregunta"));
        }
    }

    /**
     * Condiciones SQL de los filtros del usuario en el proyecto, para anadir al WHERE de una
     * consulta sobre la tabla de respuestas con alias rp. Cada respuesta guardada compara la
     * columna CampoTabla del filtro ("Id" es el IdRegistro) con el comparador FiltroComparador.Nombre
     * (sin comparador, "="). Las respuestas de un mismo filtro y comparador se unen con OR (seleccion
     * multiple) y los grupos con AND (por ejemplo los dos extremos de un rango). La respuesta "-2"
     * es la opcion vacia. Devuelve " " si el usuario no tiene filtros.
     */
    public static String getSQLFiltrosRespuesta(DBAdapter dbAdapter, int iIdUsuario, int iIdProyecto) {
        StringBuilder sSql = new StringBuilder();
        StringBuilder sGrupo = new StringBuilder();
        String sGrupoActual = null;

        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT fr.IdFiltro, f.CampoTabla, IFNULL(fc.Nombre, '') AS Comparador,"
                        + " IFNULL(fr.Respuesta, '') AS Respuesta, IFNULL(fr.IsLista, 0) AS IsLista, fr._id"
                        + " FROM FiltroRespuesta fr"
                        + " INNER JOIN Filtro f ON f._id = fr.IdFiltro"
                        + " LEFT JOIN FiltroComparador fc ON fc._id = fr.IdComparador"
                        + " WHERE fr.IdUsuario = ? AND f.IdProyecto = ?"
                        + " ORDER BY fr.IdFiltro, fr.IdComparador, fr._id",
                new String[]{String.valueOf(iIdUsuario), String.valueOf(iIdProyecto)});
        try {
            if (cursor.getCount() > 0) {
                do {
                    String sCampo = cursor.getString(1);
                    if (sCampo == null || sCampo.length() == 0)
                        continue;
                    String sComparador = cursor.getString(2).trim();
                    String sGrupoFila = cursor.getInt(0) + "|" + sComparador;

                    if (!sGrupoFila.equals(sGrupoActual)) {
                        cerrarGrupo(sSql, sGrupo);
                        sGrupoActual = sGrupoFila;
                    } else {
                        sGrupo.append(" OR ");
                    }
                    sGrupo.append(condicion("rp." + ("Id".equals(sCampo) ? "IdRegistro" : sCampo),
                            sComparador, cursor.getString(3), cursor.getInt(5), cursor.getInt(4) == 1));
                } while (cursor.moveToNext());
                cerrarGrupo(sSql, sGrupo);
            }
        } finally {
            cursor.close();
        }

        return sSql.length() == 0 ? " " : sSql.toString();
    }

    /**
     * Filtros configurados del proyecto, en su orden (la lista de campos de la pantalla de filtros).
     * El cursor queda abierto: lo cierra quien lo pide.
     */
    public static Cursor getFiltro(DBAdapter dbAdapter, int iIdProyecto) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Filtro WHERE IdProyecto = ? ORDER BY Orden, _id",
                new String[]{String.valueOf(iIdProyecto)});
    }

    /**
     * Opciones de estado de registro para el filtro (con la opcion vacia -2); IdFiltroRespuesta no
     * es nulo en las opciones que el usuario ya guardo en este filtro.
     */
    public static Cursor filtroEstados(DBAdapter dbAdapter, String sVacio, int iIdUsuario, int iIdFiltro) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT e._id, e.Nombre, fr._id AS IdFiltroRespuesta FROM"
                        + " (SELECT _id, Nombre, _id AS Orden FROM RegistroEstado"
                        + "  UNION SELECT -2 AS _id, ? AS Nombre, -2 AS Orden ORDER BY Orden) e"
                        + " LEFT JOIN (SELECT * FROM FiltroRespuesta WHERE IdUsuario = ? AND IdFiltro = ?) fr"
                        + " ON fr.Respuesta = e._id",
                new String[]{sVacio, String.valueOf(iIdUsuario), String.valueOf(iIdFiltro)});
    }

    /**
     * Valor guardado por el usuario en el filtro (el primero); "" si no tiene.
     */
    public static String getFiltroRespuesta(DBAdapter dbAdapter, int iIdFiltro, int iIdUsuario) {
        return primerValor(dbAdapter, "SELECT Respuesta FROM FiltroRespuesta WHERE IdFiltro = ? AND IdUsuario = ? ORDER BY _id",
                String.valueOf(iIdFiltro), String.valueOf(iIdUsuario));
    }

    /**
     * Valor guardado por el usuario en el filtro con el comparador dado (un extremo de un rango);
     * "" si no tiene.
     */
    public static String getFiltroRespuestaNum(DBAdapter dbAdapter, int iIdFiltro, int iIdUsuario, int iIdComparador) {
        return primerValor(dbAdapter, "SELECT Respuesta FROM FiltroRespuesta WHERE IdFiltro = ? AND IdUsuario = ? AND IdComparador = ? ORDER BY _id",
                String.valueOf(iIdFiltro), String.valueOf(iIdUsuario), String.valueOf(iIdComparador));
    }

    /**
     * Indica si el usuario tiene guardada la respuesta dada en el filtro (opcion marcada).
     */
    public static boolean registroFiltroRespuesta(DBAdapter dbAdapter, int iIdFiltro, int iIdUsuario, String sRespuesta) {
        return idRespuesta(dbAdapter, "SELECT _id FROM FiltroRespuesta WHERE IdFiltro = ? AND IdUsuario = ? AND Respuesta = ?",
                String.valueOf(iIdFiltro), String.valueOf(iIdUsuario), sRespuesta) > 0;
    }

    /**
     * Id de la respuesta del usuario en el filtro con el comparador dado; 0 si no existe.
     */
    public static int idFiltroRegistroByUsuarioIdFiltro(DBAdapter dbAdapter, int iIdFiltro, int iIdUsuario, int iIdComparador) {
        return idRespuesta(dbAdapter, "SELECT _id FROM FiltroRespuesta WHERE IdFiltro = ? AND IdUsuario = ? AND IdComparador = ? ORDER BY _id",
                String.valueOf(iIdFiltro), String.valueOf(iIdUsuario), String.valueOf(iIdComparador));
    }

    /**
     * Guarda una respuesta del filtro: con iId mayor que 0 reemplaza esa fila, con 0 crea una nueva.
     */
    public static void insertarFiltroRespuesta(DBAdapter dbAdapter, int iId, int iIdFiltro, int iIdUsuario, int iIdOperador,
                                               int iIdComparador, int iIsValor, int iIsRango, int iIsMultiple,
                                               String sRespuesta, int iIsLista) {
        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO FiltroRespuesta (_id, IdFiltro, IdUsuario, IdOperador, IdComparador,"
                        + " IsValor, IsRango, IsMultiple, Respuesta, IsLista) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                iId > 0 ? iId : null, iIdFiltro, iIdUsuario, iIdOperador, iIdComparador, iIsValor, iIsRango, iIsMultiple,
                sRespuesta, iIsLista);
    }

    /**
     * Borra las respuestas del usuario en el filtro.
     */
    public static void borrarFiltroRespueta(DBAdapter dbAdapter, int iIdFiltro, int iIdUsuario) {
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM FiltroRespuesta WHERE IdFiltro = ? AND IdUsuario = ?", iIdFiltro, iIdUsuario);
    }

    /**
     * Borra la respuesta del usuario en el filtro con el comparador dado (un extremo de un rango).
     */
    public static void borrarFiltroRespuetaNum(DBAdapter dbAdapter, int iIdFiltro, int iIdUsuario, int iIdComparador) {
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM FiltroRespuesta WHERE IdFiltro = ? AND IdUsuario = ? AND IdComparador = ?",
                iIdFiltro, iIdUsuario, iIdComparador);
    }

    /**
     * Borra todos los filtros guardados del usuario.
     */
    public static void borrarFiltroRegistroUsuario(DBAdapter dbAdapter, int iIdUsuario) {
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM FiltroRespuesta WHERE IdUsuario = ?", iIdUsuario);
    }

    private static String primerValor(DBAdapter dbAdapter, String sSql, String... args) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew(sSql, args);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    private static int idRespuesta(DBAdapter dbAdapter, String sSql, String... args) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew(sSql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static void cerrarGrupo(StringBuilder sSql, StringBuilder sGrupo) {
        if (sGrupo.length() > 0) {
            sSql.append(" AND (").append(sGrupo).append(")");
            sGrupo.setLength(0);
        }
    }

    /**
     * The value is read by the condition itself from its FiltroRespuesta row, so no text the user
     * typed is written into the SQL.
     */
    private static String condicion(String sColumna, String sComparador, String sValor, int iIdRespuesta, boolean isLista) {
        if ("-2".equals(sValor))
            return "(" + sColumna + " IS NULL OR " + sColumna + " = '')";
        if (sComparador.length() == 0)
            sComparador = "=";

        String sValorSql = "(SELECT Respuesta FROM FiltroRespuesta WHERE _id = " + iIdRespuesta + ")";
        if ("LIKE".equalsIgnoreCase(sComparador)) {
            String sPatron = "'%' || " + sValorSql + " || '%'";
            if (isLista)
                return sColumna + " IN (SELECT _id FROM ListaRegistro WHERE Nombre LIKE " + sPatron + ")";
            return sColumna + " LIKE " + sPatron;
        }
        if (!"=".equals(sComparador)) {
            if (sValor.matches("-?\\d+([.,]\\d+)?"))
                return "CAST(replace(" + sColumna + ", ',', '.') AS REAL) " + sComparador
                        + " CAST(replace(" + sValorSql + ", ',', '.') AS REAL)";
            // Fechas y horas se comparan con la precision del valor del filtro
            return "substr(" + sColumna + ", 1, length(" + sValorSql + ")) " + sComparador + " " + sValorSql;
        }
        return sColumna + " " + sComparador + " " + sValorSql;
    }

    // ----- Pantalla de registros -----

    /**
     * Filtros del proyecto sobre la pregunta dada (su _id entre otras columnas), en su orden.
     */
    public static Cursor getFiltroIdQuestion(DBAdapter dbAdapter, int iIdProyecto, long lIdPregunta) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Filtro WHERE IdProyecto = ? AND IdPregunta = ? ORDER BY Orden, _id",
                new String[]{String.valueOf(iIdProyecto), String.valueOf(lIdPregunta)});
    }
}
