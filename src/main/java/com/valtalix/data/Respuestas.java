package com.valtalix.data;

import android.database.Cursor;

/**
 * Lectura de las respuestas guardadas en las tablas _RespuestasProyecto_&lt;id&gt;.
 */
public final class Respuestas {

    private Respuestas() {
    }

    /**
     * Respuesta de una pregunta en un registro: la columna "P" + sIdPregunta (sIdPregunta puede
     * ser "M" + id, la columna PM de la edicion de maestra). "" si no hay valor o la columna no
     * existe.
     */
    public static String campoPregunta2(DBAdapter dbAdapter, int iIdProyecto, String sIdPregunta, int iIdTablaRespuesta) {
        Cursor cursor = null;
        try {
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT P" + sIdPregunta + " FROM _RespuestasProyecto_" + iIdProyecto
                    + " WHERE _id = ?", new String[]{String.valueOf(iIdTablaRespuesta)});
            if (cursor.getCount() > 0 && !cursor.isNull(0))
                return cursor.getString(0);
        } catch (Exception e) {
            // Sin tabla o sin columna no hay respuesta
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return "";
    }

    /**
     * Nombre del item de lista guardado como respuesta de una pregunta de lista (o con tabla de
     * respuesta asociada): la respuesta es el _id del ListaRegistro de la lista de la pregunta.
     *
     * @param iDecimales decimales a los que se redondea un nombre numerico; 0 lo deja como esta
     * @param sVacio     valor devuelto cuando no hay respuesta o el item no existe
     */
    public static String getValorAsociadoListaRespuesta2(DBAdapter dbAdapter, int iIdProyecto, int iIdPregunta,
                                                         int iIdTablaRespuesta, int iDecimales, String sVacio) {
        String sIdListaRegistro = campoPregunta2(dbAdapter, iIdProyecto, String.valueOf(iIdPregunta), iIdTablaRespuesta);
        if (sIdListaRegistro.length() == 0)
            return sVacio;

        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT lr.Nombre FROM ListaRegistro lr"
                        + " INNER JOIN PreguntaPropiedades pp ON lr.IdLista = pp.IdListaPregunta"
                        + " WHERE pp.IdPregunta = ? AND lr._id = ?",
                new String[]{String.valueOf(iIdPregunta), sIdListaRegistro});
        try {
            if (cursor.getCount() == 0 || cursor.isNull(0))
                return sVacio;
            String sNombre = cursor.getString(0);
            if (iDecimales > 0) {
                try {
                    sNombre = new java.math.BigDecimal(sNombre.replace(',', '.'))
                            .setScale(iDecimales, java.math.RoundingMode.HALF_UP).toPlainString();
                } catch (NumberFormatException e) {
                    // Un nombre no numerico se devuelve tal cual
                }
            }
            return sNombre;
        } finally {
            cursor.close();
        }
    }

    /**
     * Resultado del calculo de una pregunta calculada (CalculoSQL y CalculoJoin de sus
     * propiedades) sobre un registro; "" si la pregunta no tiene calculo o este falla.
     */
    public static String getValorCampoCalculado(DBAdapter dbAdapter, int iIdProyecto, int iIdPregunta, int iIdTablaRespuesta) {
        String sCalculoSQL = "";
        String sCalculoJoin = "";
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT IFNULL(CalculoSQL, ''), IFNULL(CalculoJoin, '')"
                + " FROM PreguntaPropiedades WHERE IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});
        try {
            if (cursor.getCount() > 0) {
                sCalculoSQL = cursor.getString(0);
                sCalculoJoin = cursor.getString(1);
            }
        } finally {
            cursor.close();
        }
        return PreguntaCondicionada.getValorCalculado(dbAdapter, iIdProyecto, sCalculoSQL, sCalculoJoin, iIdTablaRespuesta);
    }

    /**
     * Id del registro en el servidor (IdRegistro) de la fila iIdTablaResp de las respuestas del
     * proyecto; 0 si la fila no existe o aun no se ha enviado.
     */
    public static int getIdRegistro(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaResp) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT IFNULL(IdRegistro, 0) FROM _RespuestasProyecto_"
                + iIdProyecto + " WHERE _id = ?", new String[]{String.valueOf(iIdTablaResp)});
        try {
            return cursor.getCount() > 0 ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // ----- Pantalla de registros -----

    /**
     * Registros del proyecto pendientes por enviar (Modificado distinto de 0) que no tienen
     * IdRegistro: no son nuevos (IdRegistro 0) ni editados (IdRegistro del servidor), asi que
     * ningun envio los toma.
     */
    public static Cursor getRespuestasPendientesCorruptas(DBAdapter dbAdapter, int iIdProyecto) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM _RespuestasProyecto_" + iIdProyecto
                + " WHERE IFNULL(Modificado, 0) <> 0 AND IdRegistro IS NULL", null);
    }
}
