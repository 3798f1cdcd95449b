package com.valtalix.data;

import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;

import com.valtalix.services.clock.MyClock;
import com.valtalix.utils.Util;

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

    // --- Formulario de un registro (RecordInfoAct)

    /**
     * Respuesta de una pregunta como entero; 0 si no hay respuesta o no es un número entero.
     */
    public static int campoPreguntaInt(DBAdapter dbAdapter, int iIdProyecto, String sIdPregunta, int iIdTablaRespuesta) {
        try {
            return Integer.parseInt(campoPregunta2(dbAdapter, iIdProyecto, sIdPregunta, iIdTablaRespuesta).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Valor de una columna propia del registro (no de una pregunta: FechaApertura, NombreGeocerca…);
     * "" si no hay valor o la columna no existe.
     */
    public static String campoPreguntaNuevo(DBAdapter dbAdapter, int iIdProyecto, String sCampo, int iIdTablaRespuesta) {
        Cursor cursor = null;
        try {
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT " + sCampo + " FROM _RespuestasProyecto_" + iIdProyecto
                    + " WHERE _id = ?", new String[]{String.valueOf(iIdTablaRespuesta)});
            if (cursor.getCount() > 0 && !cursor.isNull(0))
                return cursor.getString(0);
        } catch (Exception e) {
            // Sin tabla o sin columna no hay valor
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return "";
    }

    /**
     * Respuesta del material de orden iOrden de una pregunta de materiales: columnas plan, hecho y
     * el _id del ListaRegistro de su incidencia (P&lt;id&gt;_M&lt;orden&gt;_Plan, _Hecho, _Incidencia).
     */
    public static Cursor materialPregunta2(DBAdapter dbAdapter, int iIdProyecto, String sIdPregunta, int iIdTablaRespuesta, int iOrden) {
        String sMaterial = "P" + sIdPregunta + "_M" + iOrden;
        return dbAdapter.ejecutarQuerySelectNew("SELECT " + sMaterial + "_Plan, " + sMaterial + "_Hecho, " + sMaterial + "_Incidencia"
                + " FROM _RespuestasProyecto_" + iIdProyecto + " WHERE _id = ?", new String[]{String.valueOf(iIdTablaRespuesta)});
    }

    /**
     * Deja el registro marcado con lo que le falta enviar de sus firmas y fotos: SyncFirma 0 cuando
     * una de sus firmas es aún un archivo del dispositivo (ruta que empieza por '/'), SyncMedia 0
     * cuando tiene fotos o videos sin enviar; 1 cuando no hay nada pendiente.
     */
    public static void guardarFirmasFotosRespuesta(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta) {
        int iFirmasPendientes = 0;
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT _id FROM Pregunta WHERE IdProyecto = ? AND IdTipo = 20",
                new String[]{String.valueOf(iIdProyecto)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    if (campoPregunta2(dbAdapter, iIdProyecto, cursor.getString(0), iIdTablaRespuesta).startsWith("/"))
                        iFirmasPendientes++;
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        int iMediaPendiente;
        cursor = dbAdapter.ejecutarQuerySelectNew("SELECT COUNT(*) FROM Media WHERE IdProyecto = ? AND IdTablaResp = ?"
                        + " AND IFNULL(Enviado, 0) = 0 AND IFNULL(Eliminado, 0) = 0",
                new String[]{String.valueOf(iIdProyecto), String.valueOf(iIdTablaRespuesta)});
        try {
            iMediaPendiente = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }

        Registro.actualizarItemSyncTabla(dbAdapter, "SyncFirma", iIdTablaRespuesta, (byte) (iFirmasPendientes > 0 ? 0 : 1), iIdProyecto);
        Registro.actualizarItemSyncTabla(dbAdapter, "SyncMedia", iIdTablaRespuesta, (byte) (iMediaPendiente > 0 ? 0 : 1), iIdProyecto);
    }

    /**
     * Marca el registro como guardado en el dispositivo y pendiente de enviar (Modificado 1), con
     * quién y cuándo lo guardó: FechaModificado (hora del servidor), FechaEdtMovil (hora del
     * dispositivo), FechaEdtMovilInterno (el reloj interno MyClock), FechaPrimerGuardado (solo el
     * primer guardado), y dónde: Gps (las coordenadas tomadas, "" sin ubicación), GpsEncendido y
     * Bateria. Las columnas que la tabla aún no tenga se agregan.
     */
    public static void actualizarModificado(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, String sCoordenada,
                                            String sFechaModificado, int iIdUsuario, String sFechaEdtMovil, Context context) {
        String sTabla = "_RespuestasProyecto_" + iIdProyecto;
        for (String sColumna : new String[]{"FechaEdtMovilInterno", "FechaPrimerGuardado", "Gps", "GpsEncendido", "Bateria"})
            Registro.existTableColumn(dbAdapter, sTabla, sColumna);

        String sFechaInterna = context.getSharedPreferences(MyClock.PREFERENCES, Context.MODE_PRIVATE)
                .getString(MyClock.FECHA_ACTUAL, sFechaEdtMovil);
        int iBateria = Util.getBatteryLevel(context);

        dbAdapter.ejecutarQueryNoSelectNew("UPDATE " + sTabla + " SET Modificado = 1, FechaModificado = ?, FechaEdtMovil = ?,"
                        + " IdUsuarioEdita = ?, FechaEdtMovilInterno = ?, FechaPrimerGuardado = IFNULL(NULLIF(FechaPrimerGuardado, ''), ?),"
                        + " Gps = ?, GpsEncendido = ?, Bateria = ? WHERE _id = ?",
                sFechaModificado, sFechaEdtMovil, iIdUsuario, sFechaInterna, sFechaEdtMovil, sCoordenada,
                Util.isProviderEnabled(context, LocationManager.GPS_PROVIDER) ? "1" : "0",
                iBateria < 0 ? "" : String.valueOf(iBateria), iIdTablaRespuesta);
    }

    // ----- Envio al servidor (network.sync, network.uploader) -----

    /**
     * Columnas propias del registro que el envio lee de cada fila (fechas del guardado, GPS,
     * bateria, geocerca...). Vienen del servidor o del formulario; las que la tabla aun no tenga se
     * agregan vacias.
     */
    public static final String[] COLUMNAS_ENVIO = {"FechaEdtMovilInterno", "FechaApertura", "FechaPrimerGuardado",
            "CalculoErroneo", "Gps", "Bateria", "FechaGps", "GpsEncendido", "UsaAppFakeGPS", "PaqueteAppFakeGPS",
            "NombreGeocerca", "NombreCapa", "Anexos"};

    /** Filas guardadas en el dispositivo y aun no enviadas: Modificado 1 (respuestas) o 2 (visita). */
    private static final String PENDIENTE = " rp.Modificado IN (1, 2) AND IFNULL(rp.Eliminar, 0) = 0";

    private static Cursor getRespuestasNoEnviadas(DBAdapter dbAdapter, int iIdProyecto, String sCampoClave, String sCondicion) {
        String sTabla = "_RespuestasProyecto_" + iIdProyecto;
        for (String sColumna : COLUMNAS_ENVIO)
            Registro.existTableColumn(dbAdapter, sTabla, sColumna);
        if (sCampoClave.length() > 0)
            Registro.existTableColumn(dbAdapter, sTabla, sCampoClave);
        // IsSended 0 (no nulo) marca una fila de maestra por enviar (MasterField)
        return dbAdapter.ejecutarQuerySelectNew("SELECT rp.*, mf.IsSended, mf.IsCreating FROM " + sTabla + " rp"
                + " LEFT JOIN MasterField mf ON mf._id = rp._id WHERE" + PENDIENTE + sCondicion + " ORDER BY rp._id", null);
    }

    /**
     * Registros creados en el dispositivo que aun no tienen id del servidor (IdRegistro 0) y estan
     * por enviar, con las columnas que lee el envio.
     *
     * @param sCampoClave columna de la pregunta clave ("P" + id) que el llamador lee de cada fila
     *                    (se agrega si la tabla no la tiene); "" si no la lee
     */
    public static Cursor getRespuestasNuevasNoEnviadas(DBAdapter dbAdapter, int iIdProyecto, String sCampoClave) {
        return getRespuestasNoEnviadas(dbAdapter, iIdProyecto, sCampoClave, " AND IFNULL(rp.IdRegistro, 0) = 0");
    }

    /** Registros que ya estan en el servidor (IdRegistro &gt; 0) y se editaron en el dispositivo. */
    public static Cursor getRespuestasEditadasNoEnviadas(DBAdapter dbAdapter, int iIdProyecto) {
        return getRespuestasNoEnviadas(dbAdapter, iIdProyecto, "", " AND rp.IdRegistro > 0");
    }

    /** Registros marcados para eliminar (Registro.banderaEliminado) cuya eliminacion falta enviar. */
    public static Cursor getRespuestasEliminarNoEnviadas(DBAdapter dbAdapter, int iIdProyecto) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT _id, IdRegistro FROM _RespuestasProyecto_" + iIdProyecto
                + " WHERE Eliminar = 1 ORDER BY _id", null);
    }

    /**
     * Registros del proyecto con algo por enviar: respuestas, una eliminacion, fotos o videos, o
     * firmas (SyncFirma 0); 0 si el proyecto no tiene tabla de respuestas.
     */
    public static int getTotalDatosNoEnviados(DBAdapter dbAdapter, int iIdProyecto) {
        Cursor cursor = null;
        try {
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT COUNT(*) FROM _RespuestasProyecto_" + iIdProyecto + " rp"
                            + " WHERE (" + PENDIENTE + ") OR rp.Eliminar = 1"
                            + " OR rp._id IN (SELECT IdTablaResp FROM Media WHERE IdProyecto = ? AND IFNULL(Enviado, 0) = 0 AND IFNULL(Eliminado, 0) = 0)"
                            + " OR rp._id IN (SELECT IdTabla FROM SyncRegistro WHERE IdProyecto = ? AND SyncFirma = 0)",
                    new String[]{String.valueOf(iIdProyecto), String.valueOf(iIdProyecto)});
            return cursor.getCount() > 0 ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            // Sin tabla no hay nada por enviar
            return 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /** Coordenada GPS con la que se guardo el registro (columna Gps); "" si no tiene. */
    public static String getGPS(DBAdapter dbAdapter, int iIdTablaRespuesta, int iIdProyecto) {
        Cursor cursor = null;
        try {
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT Gps FROM _RespuestasProyecto_" + iIdProyecto + " WHERE _id = ?",
                    new String[]{String.valueOf(iIdTablaRespuesta)});
            return cursor.getCount() > 0 && !cursor.isNull(0) ? cursor.getString(0) : "";
        } catch (Exception e) {
            // Sin columna Gps no hay coordenada
            return "";
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * El servidor recibio el registro: queda con su id del servidor (respuestas, SyncRegistro y el
     * RegistrosXUsuario del usuario), sin cambios por enviar (Modificado 0, SyncDatos 1).
     *
     * @param sKeyCreacion llave con la que queda el registro; "" la borra, asi una edicion
     *                     posterior no se toma por el registro ya recibido (validateSynchronizedAnswers)
     */
    public static void actualizarEnviado(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, int iIdRegistro,
                                         int iIdUsuario, String sKeyCreacion) {
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_" + iIdProyecto
                + " SET IdRegistro = ?, Modificado = 0, KeyCreacion = ? WHERE _id = ?", iIdRegistro, sKeyCreacion, iIdTablaRespuesta);
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE SyncRegistro SET IdRegistro = ?, SyncDatos = 1 WHERE IdTabla = ? AND IdProyecto = ?",
                iIdRegistro, iIdTablaRespuesta, iIdProyecto);
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE RegistrosXUsuario SET IdRegistro = ?"
                + " WHERE IdProyecto = ? AND IdTablaRespuesta = ? AND IdUsuario = ?", iIdRegistro, iIdProyecto, iIdTablaRespuesta, iIdUsuario);
    }

    /** Cambia el estado de envio del registro: 1 respuestas por enviar, 2 visita por enviar, 0 enviado. */
    public static void setModificado(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, int iModificado) {
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_" + iIdProyecto + " SET Modificado = ? WHERE _id = ?",
                iModificado, iIdTablaRespuesta);
    }

    /** El registro deja de estar por enviar sin enviarse (el servidor no lo acepta). */
    public static void noEnviar(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta) {
        setModificado(dbAdapter, iIdProyecto, iIdTablaRespuesta, 0);
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE SyncRegistro SET SyncDatos = 1 WHERE IdTabla = ? AND IdProyecto = ?",
                iIdTablaRespuesta, iIdProyecto);
    }

    /** Guarda la respuesta de una pregunta en un registro (columna "P" + id). */
    public static void actualizarCampo(DBAdapter dbAdapter, int iIdProyecto, int iIdPregunta, int iIdTablaRespuesta, String sValor) {
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_" + iIdProyecto + " SET P" + iIdPregunta + " = ? WHERE _id = ?",
                sValor, iIdTablaRespuesta);
    }

    /**
     * Firmas de la pregunta que aun son un archivo del dispositivo (ruta que empieza por '/') en
     * registros que ya estan en el servidor: _id, IdRegistro y Respuesta (la ruta).
     */
    public static Cursor getFirmasNoEnviadas(DBAdapter dbAdapter, int iIdProyecto, int iIdPregunta) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT _id, IdRegistro, P" + iIdPregunta + " AS Respuesta FROM _RespuestasProyecto_"
                + iIdProyecto + " WHERE P" + iIdPregunta + " LIKE '/%' AND IdRegistro > 0 AND IFNULL(Eliminar, 0) = 0", null);
    }

    /** Fila (_id, IdRegistro) del registro del servidor con ese id. */
    public static Cursor getRegistroByIdRegistro(DBAdapter dbAdapter, int iIdProyecto, int iIdRegistro) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT _id, IdRegistro FROM _RespuestasProyecto_" + iIdProyecto + " WHERE IdRegistro = ?",
                new String[]{String.valueOf(iIdRegistro)});
    }

    // ----- Pantalla de registros -----

    /**
     * Registros del proyecto pendientes con un valor de Modificado que ningun envio toma: ni 0
     * (enviado) ni 1 o 2 (por enviar, getRespuestasNuevasNoEnviadas y
     * getRespuestasEditadasNoEnviadas).
     */
    public static Cursor getRespuestasPendientesCorruptas(DBAdapter dbAdapter, int iIdProyecto) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM _RespuestasProyecto_" + iIdProyecto
                + " WHERE IFNULL(Modificado, 0) NOT IN (0, 1, 2) AND IFNULL(Eliminar, 0) = 0", null);
    }
}
