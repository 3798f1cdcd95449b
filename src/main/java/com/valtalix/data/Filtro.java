package com.valtalix.data;

import android.database.Cursor;

/**
 * Filtros de registros que el usuario ha guardado (tablas Filtro, FiltroRespuesta y
 * FiltroComparador).
 */
public final class Filtro {

    private Filtro() {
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
