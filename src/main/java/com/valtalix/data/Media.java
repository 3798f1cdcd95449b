package com.valtalix.data;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Las fotos, videos y bocetos tomados en los registros (tabla Media).
 */
public final class Media {

    private Media() {
    }

    /**
     * Fotos de la pregunta en el registro (por su fila iIdTabla, o por su IdRegistro del servidor
     * cuando ya lo tiene), sin las eliminadas.
     */
    public static int totalFotos(DBAdapter dbAdapter, int iIdPregunta, int iIdRegistro, int iIdTabla) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT COUNT(*) FROM Media WHERE IdPregunta = ? AND IFNULL(Eliminado, 0) = 0"
                        + " AND (IdTablaResp = ? OR (IdRegistro = ? AND IdRegistro > 0))",
                new String[]{String.valueOf(iIdPregunta), String.valueOf(iIdTabla), String.valueOf(iIdRegistro)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // ----- Envio al servidor (network.sync, network.uploader) -----

    /** Tipo (IdTipo) de los videos; 4 son bocetos y los demas fotos. */
    private static final int TIPO_VIDEO = 2;

    /** Media por enviar: ni enviada ni eliminada, de un registro que ya esta en el servidor. */
    private static final String PENDIENTE = " IdProyecto = ? AND IFNULL(Enviado, 0) = 0 AND IFNULL(Eliminado, 0) = 0 AND IdRegistro > 0";

    /** Preguntas de cada registro del proyecto con media por enviar: IdRegistro, IdPregunta, IdTablaResp. */
    public static Cursor preguntasMediaNoEnviadasProyecto(DBAdapter dbAdapter, int iIdProyecto) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT DISTINCT IdRegistro, IdPregunta, IdTablaResp FROM Media WHERE" + PENDIENTE,
                new String[]{String.valueOf(iIdProyecto)});
    }

    /** Videos por enviar de la pregunta en el registro del servidor iIdRegistro. */
    public static Cursor listaVideoNoEnviadosProyecto(DBAdapter dbAdapter, int iIdProyecto, int iIdPregunta, int iIdRegistro) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Media WHERE" + PENDIENTE + " AND IdPregunta = ? AND IdRegistro = ?"
                        + " AND IdTipo = " + TIPO_VIDEO + " ORDER BY _id",
                new String[]{String.valueOf(iIdProyecto), String.valueOf(iIdPregunta), String.valueOf(iIdRegistro)});
    }

    /** Fotos y bocetos por enviar de la pregunta en el registro del servidor iIdRegistro. */
    public static Cursor fotosSketchNoEnviados(DBAdapter dbAdapter, int iIdProyecto, int iIdPregunta, int iIdRegistro) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Media WHERE" + PENDIENTE + " AND IdPregunta = ? AND IdRegistro = ?"
                        + " AND IFNULL(IdTipo, 0) <> " + TIPO_VIDEO + " ORDER BY _id",
                new String[]{String.valueOf(iIdProyecto), String.valueOf(iIdPregunta), String.valueOf(iIdRegistro)});
    }

    /**
     * Marca enviadas las fotos aIds; aFotos es la respuesta del servidor, en el mismo orden, con el
     * id (iId) que les dio.
     */
    public static void actualizarEnviadoFotos(DBAdapter dbAdapter, int[] aIds, JSONArray aFotos) {
        actualizarEnviado(dbAdapter, aIds, aFotos);
    }

    /** Como actualizarEnviadoFotos, para los videos. */
    public static void actualizarEnviadoVideo(DBAdapter dbAdapter, int[] aIds, JSONArray aVideos) {
        actualizarEnviado(dbAdapter, aIds, aVideos);
    }

    /** Como actualizarEnviadoFotos, para los bocetos. */
    public static void actualizarEnviadoSkecth(DBAdapter dbAdapter, int[] aIds, JSONArray aSketch) {
        actualizarEnviado(dbAdapter, aIds, aSketch);
    }

    private static void actualizarEnviado(DBAdapter dbAdapter, int[] aIds, JSONArray aRespuesta) {
        for (int i = 0; i < aIds.length; i++) {
            JSONObject oMedia = aRespuesta == null ? null : aRespuesta.optJSONObject(i);
            if (oMedia != null && oMedia.has("iId"))
                dbAdapter.ejecutarQueryNoSelectNew("UPDATE Media SET Enviado = 1, IdMedia = ? WHERE _id = ?", oMedia.optInt("iId"), aIds[i]);
            else
                dbAdapter.ejecutarQueryNoSelectNew("UPDATE Media SET Enviado = 1 WHERE _id = ?", aIds[i]);
        }
    }

    /**
     * La media tomada en el registro iIdTablaResp antes de enviarlo queda con el id que le dio el
     * servidor (iIdRegistro), con el que se envia.
     */
    public static void actualizarOffLineEnviado(DBAdapter dbAdapter, int iIdRegistro, int iIdTablaResp) {
        Registro.actualizarSyncDatosEnviado(dbAdapter, iIdRegistro, iIdTablaResp);
    }

    // ----- Pantalla de registros (RecordsAct) -----

    /**
     * Guarda una foto, video o boceto que el servidor da de un registro (la reemplaza si ya
     * existe con ese id).
     */
    public static void agregarMedia(DBAdapter dbAdapter, int iIdMedia, int iIdPregunta, boolean bEliminado, int iIdRegistro,
                                    String sUrlPequena, String sUrlMediana, String sUrlGrande, String sDescripcion,
                                    int iIdTipo, int iEnviado, int iIdProyecto, int iIdTablaResp, int iIsVertical,
                                    String sKeyCreacion) {
        Registro.existTableColumn(dbAdapter, "Media", "KeyCreacion");
        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO Media (_id, IdPregunta, Eliminado, IdRegistro, UrlPequena,"
                        + " UrlMediana, UrlGrande, Descripcion, IdTipo, Enviado, IdProyecto, IdTablaResp, IsVertical, KeyCreacion)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                iIdMedia, iIdPregunta, bEliminado ? 1 : 0, iIdRegistro, sUrlPequena, sUrlMediana, sUrlGrande, sDescripcion,
                iIdTipo, iEnviado, iIdProyecto, iIdTablaResp, iIsVertical, sKeyCreacion);
    }

    /** Fotos, videos y bocetos del proyecto aun sin enviar (sin los eliminados). */
    public static Cursor mediaNoEnviadasProyecto(DBAdapter dbAdapter, int iIdProyecto) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Media WHERE IdProyecto = ? AND IFNULL(Enviado, 0) = 0"
                + " AND IFNULL(Eliminado, 0) = 0", new String[]{String.valueOf(iIdProyecto)});
    }

    /**
     * Firmas del proyecto aun sin enviar: respuestas de sus preguntas de firma (tipo 20) que son
     * todavia un archivo del dispositivo (ruta que empieza por '/').
     */
    public static int firmasNoEnviadasProyecto(DBAdapter dbAdapter, int iIdProyecto) {
        return contarFirmas(dbAdapter, iIdProyecto, null);
    }

    /** Firmas aun sin enviar del registro iIdTablaResp, como firmasNoEnviadasProyecto. */
    public static int firmasNoEnviadasRespuesta(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaResp) {
        return contarFirmas(dbAdapter, iIdProyecto, iIdTablaResp);
    }

    private static int contarFirmas(DBAdapter dbAdapter, int iIdProyecto, Integer iIdTablaResp) {
        int iTotal = 0;
        Cursor cPreguntas = dbAdapter.ejecutarQuerySelectNew("SELECT _id FROM Pregunta WHERE IdProyecto = ? AND IdTipo = 20",
                new String[]{String.valueOf(iIdProyecto)});
        try {
            if (cPreguntas.moveToFirst()) {
                do {
                    String sColumna = "P" + cPreguntas.getInt(0);
                    String sSql = "SELECT COUNT(*) FROM _RespuestasProyecto_" + iIdProyecto + " WHERE " + sColumna + " LIKE '/%'";
                    String[] aArgs = null;
                    if (iIdTablaResp != null) {
                        sSql += " AND _id = ?";
                        aArgs = new String[]{String.valueOf(iIdTablaResp)};
                    }
                    Cursor cFirmas = null;
                    try {
                        cFirmas = dbAdapter.ejecutarQuerySelectNew(sSql, aArgs);
                        iTotal += cFirmas.moveToFirst() ? cFirmas.getInt(0) : 0;
                    } catch (Exception e) {
                        // Sin tabla de respuestas o sin la columna no hay firmas
                    } finally {
                        if (cFirmas != null)
                            cFirmas.close();
                    }
                } while (cPreguntas.moveToNext());
            }
        } finally {
            cPreguntas.close();
        }
        return iTotal;
    }

    // ----- Envio de media de la pantalla de registros (cleanarchitecture.records) -----

    /**
     * Fotos, videos y bocetos aun sin enviar (sin los eliminados) del registro del servidor
     * iIdRegistro.
     */
    public static int contarMediaNoEnviadaRegistro(DBAdapter dbAdapter, int iIdRegistro) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT COUNT(*) FROM Media WHERE IdRegistro = ?"
                        + " AND IFNULL(Enviado, 0) = 0 AND IFNULL(Eliminado, 0) = 0",
                new String[]{String.valueOf(iIdRegistro)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
