/*
 * Runs as a background thread that uploads one project's offline survey data through WebServices
 * and writes each outcome back to the local DBAdapter tables. run first reports read messages. It
 * then repeats passes until a pass finds nothing pending or the thread is stopped, waiting 30
 * seconds between passes. Each pass deletes locally removed records, reconciles edited records,
 * uploads new and edited records one at a time, and sends alerts. For each record, the generate
 * methods fill the per-record JSON arrays that the following upload call sends. setProjectId must
 * run before start, because every query reads the project id.
 */
package com.valtalix.network.sync;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Lista;
import com.valtalix.data.Media;
import com.valtalix.data.Mensajes;
import com.valtalix.data.Pregunta;
import com.valtalix.data.PreguntaCondicionada;
import com.valtalix.data.Proyecto;
import com.valtalix.data.Registro;
import com.valtalix.data.Respuestas;
import com.valtalix.network.connection.ConnectionException;
import com.valtalix.network.connection.WebServices;
import com.valtalix.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proceso que se encarga de sincronizar los datos de respuestas de un registro
 */
public class EnviarDatosOffline extends Thread {

    public static Handler sMyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Local database used by every phase of run. run checks isOpen before each phase and leaves
     * the whole loop as soon as the adapter is null or closed; the completion listener is still
     * notified through the outer finally.
     */
    private DBAdapter mDbAdapter;
    /**
     * Condition of run's outer pass loop. It is cleared in three ways: when a pass counts zero
     * pending records, by stopThread, or by setIsExecuting(false). run also sets it back to true
     * at the start of the data phase, so a value set before start has no effect.
     */
    private boolean mIsContinuar;
    /**
     * Set to true at the start of each pass and to false after the loop ends. The per-row loops
     * test it on every row; when it is false the row is passed over through continue, so
     * setIsExecuting(false) makes the remaining rows of the current pass be skipped without
     * sending them.
     */
    private boolean mIsEjecutando;
    /**
     * Static, so it is shared by every instance. Each constructor call overwrites it, and all
     * running instances then use the context and user id given to the most recently constructed
     * one.
     */
    private static Context sContexto;
    private static int sIntIdUsuario;
    /**
     * Public, static text for the user about the last record handled. A successful send or
     * deletion resets it to empty. A rejected one sets a localized string resource. Because it is
     * shared and written once per response, only the outcome of the most recent record survives.
     */
    public static String sRegistroPendiente = "";

    //propiedad para manejar trazabilidad de id registro en llamadas de clientes
    private ArrayList<Integer> recordIds = new ArrayList<Integer>();
    /**
     * Together with recordIds, phones, lastDateInMillis and durationList, this forms one table
     * stored as parallel lists: index i in all five lists describes the same call entry.
     * manageCallHistorySave always adds to all five lists together, which keeps them the same
     * length and lets saveCallHistoryLocally walk them by a single index.
     */
    private ArrayList<Integer> questionIds = new ArrayList<Integer>();
    private ArrayList<String> phones = new ArrayList<String>();
    private ArrayList<Long> lastDateInMillis = new ArrayList<Long>();
    private ArrayList<Double> durationList = new ArrayList<Double>();

    //constante para manejar número de intentos máximo por registro
    public static final int NUMERO_MAX_REINTENTOS = 3;

    /**
     * Variable en donde quedan almacenados las respuestas formateadas en JSON,
     * que se envia para ser procesado en el server
     */
    private JSONArray mRespuestas;
    /**
     * Like mRespuestas, these arrays are replaced with fresh empty arrays before each record is
     * processed. The generate methods append to them, and the upload call then sends them as they
     * stand, so no entries from a previous record are carried into the next payload.
     */
    private JSONArray mRespuestasListaLlamadas;
    private JSONArray mRespuestasMateriales;

    /**
     * Optional listener. run's outer finally notifies it with the project id whenever run ends,
     * whether by a normal exit, a break, or an exception.
     */
    private SyncCompleteListener mCompleteListener;

    /**
     * Constante utilizado en el TAG
     */
    private static final String TAG = "EnviarDatosOffline";

    /**
     * Project whose data is synced. It stays 0 unless setProjectId is called before start; run
     * passes it to every query and every upload.
     */
    private int mIntIdProyecto;
    /**
     * Device id read once in the constructor. The upload calls in run fetch the id again from
     * Util.getDeviceId instead of reading this field.
     */
    private static String sImei;

    private volatile List<String> mKeys;

    /**
     * Only stores its arguments and does not start the thread. The static context and user id are
     * overwritten for every instance. The given name becomes the thread name, which run later
     * writes into each record's Respuesta column and into its log lines.
     */
    public EnviarDatosOffline(Context pContexto, DBAdapter pDbAdapter,
                              int pInIdUsuario, String pSNombre) {
        sContexto = pContexto;
        this.mDbAdapter = pDbAdapter;
        this.mIsContinuar = true;
        this.mIsEjecutando = false;
        EnviarDatosOffline.sIntIdUsuario = pInIdUsuario;
        EnviarDatosOffline.sImei = Util
                .getDeviceId(pContexto);

        // The thread name is the value written into the Respuesta sync column just before each
        // upload. That lets a row show which worker last started sending it until countAttempts
        // replaces the value with the server status.
        setName(pSNombre);
    }

    /**
     * Runs two independent phases. The first reports read messages; any exception there is only
     * logged. The second is the pass loop that deletes records, reconciles, uploads new records,
     * uploads edited records, and sends alerts. Each pass sleeps 5 seconds between new records and
     * 30 seconds between passes. The pass loop ends when no pending records remain, the adapter
     * closes, or the thread is stopped.
     */
    @Override
    public void run() {

        try { // inicio sync mensajes a enviar

            // Stays 0 when the project row is missing. The message query is then still run with
            // company id 0.
            int inIdEmpresa = 0;
            Cursor ctProyecto = Proyecto.getDatosProyecto(mDbAdapter, mIntIdProyecto);
            if (ctProyecto.moveToFirst()) {
                inIdEmpresa = ctProyecto.getInt(ctProyecto
                        .getColumnIndex("IdEmpresa"));
            }
            // The project cursor is closed right away, before any network call is made, so it is
            // not held open during the message uploads.
            ctProyecto.close();

            Cursor ctMensajes = Mensajes.getMessagesNoSync(mDbAdapter, inIdEmpresa, sIntIdUsuario);
            try {
            if (ctMensajes.moveToFirst()) {
                do {
                    // Reports each unsynced message with its local _id and ReadDate. The local
                    // status is updated to 1 only when the server returns true. A message that
                    // fails stays unsynced and is picked up again on the next run.
                    boolean blnEnvioCorrecto = WebServices.readMessages(ctMensajes.getInt(ctMensajes
                                    .getColumnIndex("_id")),
                            sIntIdUsuario, ctMensajes.getString(ctMensajes
                                    .getColumnIndex("ReadDate")),
                            sContexto);

                    if (blnEnvioCorrecto)
                        Mensajes.updateStatusMessage(mDbAdapter, 1, (ctMensajes
                                        .getInt(ctMensajes
                                                .getColumnIndex("_id"))),
                                (ctMensajes.getString(ctMensajes
                                        .getColumnIndex("ReadDate"))), 1);

                } while (ctMensajes.moveToNext());
            }
            } finally {
                ctMensajes.close();
            }

        } catch (Exception e) {
            // Any failure in the message phase, including a closed adapter or a network error,
            // ends only that phase; the data phase below still runs. String.valueOf turns a null
            // exception message into the text "null", so the log call does not fail.
            Log.i("Error sync Messages", String.valueOf(e.getMessage()));
        }

        try {
            // Built as "Android <SDK level>, v<versionName>, <manufacturer> <model>". If the
            // package lookup fails, the string stays empty and is still sent with every upload of
            // this run.
            String sVersionDispositivo = "";
            try {
                PackageInfo pi = sContexto.getPackageManager()
                        .getPackageInfo(sContexto.getPackageName(), 0);
                sVersionDispositivo += "Android " + Build.VERSION.SDK_INT + ", v"
                        + pi.versionName + "" + ", " + Build.MANUFACTURER
                        + " " + Build.MODEL;
            } catch (PackageManager.NameNotFoundException e) {
            }

            // Initialized before the first pass so the arrays are never null, even if an upload
            // path runs before the per-record reset.
            mRespuestas = new JSONArray();
            mRespuestasListaLlamadas = new JSONArray();
            mRespuestasMateriales = new JSONArray();
            mIsContinuar = true;

            // ultimo registro procesado y total de registros pendientes encontrados
            int inIdTabla = 0;
            // Overwritten with the new-record count each pass and then increased by the
            // edited-record count. It counts every row the queries return, including rows blocked
            // by the retry limit or skipped, so one such row keeps the loop polling.
            int inTotalPendientes = 0;

            // A single pass. The deletion, new-record and edited-record phases each reopen their
            // own cursor, so data saved by the app during the 30-second wait is seen by the next
            // pass.
            do {
                if (!mIsContinuar) {
                    break;
                }

                mIsEjecutando = true;

                try {
                    // Leaving with break skips the remaining phases and the sleep. The outer
                    // finally still notifies the listener.
                    if (mDbAdapter == null || !mDbAdapter.isOpen()) {
                        break;
                    }

                    // Deletion phase. Each local row that is marked deleted but not yet sent is
                    // mapped to its server IdRegistro, and the server is asked to delete it. The
                    // local row is erased only on REGISTROS_CONSULTA_OK. The three rejection
                    // statuses just set the user text and keep the row, so the same deletion is
                    // tried again on every pass.
                    Cursor ctRegistrosEliminar = Respuestas.getRespuestasEliminarNoEnviadas(
                            mDbAdapter, mIntIdProyecto);
                    try {
                        if (ctRegistrosEliminar.moveToFirst()) {
                            do {
                                try {
                                    int idRegistroEliminar = Respuestas.getIdRegistro(mDbAdapter,
                                            mIntIdProyecto, ctRegistrosEliminar.getInt(ctRegistrosEliminar
                                                    .getColumnIndex("_id"))
                                    );
                                    JSONObject oEliminarOut = WebServices.eliminarRegistro(idRegistroEliminar, mIntIdProyecto, sIntIdUsuario, sContexto);
                                    try {
                                        // A response without sConsultaEstado throws a
                                        // JSONException that is caught below; the row is left
                                        // untouched and no status text changes.
                                        if (oEliminarOut.getString("sConsultaEstado").equals("REGISTROS_CONSULTA_OK")) {
                                            Registro.eliminarRegistroTodo(mDbAdapter, mIntIdProyecto, ctRegistrosEliminar
                                                    .getInt(ctRegistrosEliminar.getColumnIndex("_id")));
                                            sRegistroPendiente = "";
                                        } else if (oEliminarOut.getString("sConsultaEstado").equals("REGISTROS_ELIMINAR_PROYECTO_ARCHIVADO_FINALIZADO")) {
                                            sRegistroPendiente = sContexto.getString(R.string.ac_info_proyecto_finalizado_archivado);
                                        } else if (oEliminarOut.getString("sConsultaEstado").equals("REGISTROS_ELIMINAR_USUARIO_NO_ASIGNADO_PROYECTO")) {
                                            sRegistroPendiente = sContexto.getString(R.string.ac_info_usuario_desasignado);
                                        } else if (oEliminarOut.getString("sConsultaEstado").equals("REGISTROS_ELIMINAR_USUARIO_NO_ACTIVO")) {
                                            sRegistroPendiente = sContexto.getString(R.string.ac_info_usuario_inactivo);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } catch (ConnectionException oException) {
                                    oException.printStackTrace();
                                }

                            } while (ctRegistrosEliminar.moveToNext());
                        }
                    } finally {
                        ctRegistrosEliminar.close();
                    }

                    if (mDbAdapter == null || !mDbAdapter.isOpen()) {
                        break;
                    }

                    Cursor ctRegistros = null;
                    try {
                        // Runs before the new-record upload. Edited records whose KeyCreacion the
                        // server already knows therefore get their server id and sent flag first,
                        // which keeps them from being uploaded again as new ones.
                        validateSyncRecord();

                        // The key question's id selects the answer column named "P" + id; for id
                        // 45 the column is "P45". The query receives this column name, and the
                        // same name is read from each row.
                        int inIdPreguntaClave = Proyecto.getIntCampo(mDbAdapter,
                                "IdPreguntaEstructuraClave", mIntIdProyecto);

                        ctRegistros = Respuestas.getRespuestasNuevasNoEnviadas(
                                mDbAdapter, mIntIdProyecto, "P" + inIdPreguntaClave);
                        inTotalPendientes = ctRegistros.getCount();

                        if (ctRegistros.moveToFirst()) {
                            do {
                                // Inside a do-while, continue jumps to the moveToNext condition. A
                                // skipped row is therefore passed over rather than ending the
                                // loop, and the 5-second sleep at the end of the body is also
                                // skipped for it.
                                if (!mIsEjecutando)
                                    continue;
                                // Fresh arrays for each record, so the previous record's answers,
                                // call entries and materials are never resent with this one.
                                mRespuestas = new JSONArray();
                                mRespuestasListaLlamadas = new JSONArray();
                                mRespuestasMateriales = new JSONArray();
                                inIdTabla = ctRegistros.getInt(ctRegistros
                                        .getColumnIndex("_id"));

                                String sFechaEdicion = ctRegistros.getString(ctRegistros
                                        .getColumnIndex("FechaEdtMovil"));

                                String strFechaEdicionLocal = ctRegistros.getString(ctRegistros
                                        .getColumnIndex("FechaEdtMovilInterno"));

                                String strFechaApertura = ctRegistros.getString(ctRegistros
                                        .getColumnIndex("FechaApertura"));

                                String strFechaPrimerGuardado = ctRegistros.getString(ctRegistros
                                        .getColumnIndex("FechaPrimerGuardado"));

                                int inEnviado = ctRegistros.getInt(ctRegistros
                                        .getColumnIndex("IsSended"));

                                int iIsCreating = ctRegistros.getInt(ctRegistros
                                        .getColumnIndex("IsCreating"));

                                int iCalculoErroneo = ctRegistros.getInt(ctRegistros
                                        .getColumnIndex("CalculoErroneo"));

                                ctRegistros.getInt(ctRegistros.getColumnIndex("P" + inIdPreguntaClave));

                                String strModificado = ctRegistros.getString(ctRegistros
                                        .getColumnIndex("Modificado"));
                                // An IsSended value of exactly 0 marks a row handled as a master
                                // list entry. That row is sent through sendMasterField instead of
                                // the answer upload. The isNull check separates a stored 0 from
                                // NULL, which getInt also reads as 0. NULL and any nonzero value
                                // take the full answer upload below.
                                if (inEnviado == 0 && !ctRegistros.isNull(ctRegistros.getColumnIndex("IsSended"))) {
                                    JSONObject oMasterField = getMasterAnswers(inIdTabla);
                                    sendMasterField(oMasterField, inIdTabla, iIsCreating);
                                } else {
                                    try {
                                        // Fills the three per-record arrays in order: call
                                        // entries, answers, materials. Each entry carries
                                        // iIdRegistro 0 because the server id is not yet known.
                                        // The text returned by generateAnswers is empty on success
                                        // or holds a diagnostic, and it is sent as the message
                                        // argument.
                                        generateCallHistoryAnswers(inIdTabla, 0);
                                        String sMensajeRespuestas = generateAnswers(inIdTabla, 0);
                                        generateMaterialAnswers(inIdTabla, 0);

                                        String sKeyCreacion = ctRegistros.getString(ctRegistros
                                                .getColumnIndex("KeyCreacion"));
                                        // Retry limit. A record with more than
                                        // NUMERO_MAX_REINTENTOS attempts is no longer sent. For
                                        // example, a count of 3 still sends; countAttempts then
                                        // raises it to 4, and from the next pass on only the
                                        // message asking the user to contact the administrator is
                                        // set. The row stays pending, so the project never counts
                                        // as synced.
                                        if (Registro.getNumeroReintentos(mDbAdapter, inIdTabla, mIntIdProyecto) > NUMERO_MAX_REINTENTOS) {
                                            try {
                                                sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar_comuniquese_admin);
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            String strRecordDate = null;
                                            // When CalculoErroneo is 1, a fixed record date string
                                            // replaces the project's FechaPregunta value. Any
                                            // other value sends the project field.
                                            if (iCalculoErroneo == 1) {
                                                strRecordDate = "2023-01-01 00:00:00";
                                            } else {
                                                strRecordDate = Proyecto.getCampo(mDbAdapter, "FechaPregunta", mIntIdProyecto);
                                            }
                                            // The thread name is written before the network call.
                                            // If the call fails with a connection error, the row
                                            // keeps showing which worker started the send, because
                                            // countAttempts only runs after a parsed response.
                                            Registro.actualizarItemSyncTabla(mDbAdapter, "Respuesta", inIdTabla, ("'" + getName() + "'"), mIntIdProyecto);
                                            Log.i("EnviarDatosOffLine ", "'" + getName() + "'");
                                            // Modificado "2" uploads through
                                            // agregarActualizarVisitas and "1" through
                                            // agregarActualizarRespuestas. Any other value sends
                                            // nothing and counts no attempt. A NULL Modificado
                                            // makes equals throw, and the catch around the loop
                                            // then ends this pass's new-record loop. The boolean
                                            // argument is true here and false in the edited-record
                                            // phase.
                                            if (strModificado.equals("2")) {
                                                JSONObject oRespuestaTecnica = WebServices
                                                        .agregarActualizarVisitas(
                                                                mIntIdProyecto, "FR",
                                                                "CA", true,
                                                                mRespuestas, mRespuestasListaLlamadas,
                                                                mRespuestasMateriales,
                                                                Respuestas.getGPS(mDbAdapter, inIdTabla, mIntIdProyecto),
                                                                ctRegistros.getInt(ctRegistros
                                                                        .getColumnIndex("IdUsuarioEdita")),
                                                                sFechaEdicion, sVersionDispositivo,
                                                                ctRegistros.getInt(ctRegistros
                                                                        .getColumnIndex("IdEstado")),
                                                                sKeyCreacion, sMensajeRespuestas, strFechaEdicionLocal
                                                                , strFechaApertura, strFechaPrimerGuardado,
                                                                Util.getDeviceId(sContexto),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("Bateria")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("FechaGps")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("GpsEncendido")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("UsaAppFakeGPS")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("PaqueteAppFakeGPS")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("NombreGeocerca")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("NombreCapa")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("Anexos")),
                                                                strRecordDate,
                                                                sContexto);
                                                try {
                                                    // A missing sConsultaEstado throws a JSONException
                                                    // that is caught below. In that case no local row
                                                    // changes and countAttempts is skipped, so the
                                                    // attempt is not counted.
                                                    String strConsultaEstado = oRespuestaTecnica.getString("sConsultaEstado");
                                                    Log.i("EnviarDatosOffline", strConsultaEstado + " - " + inIdTabla + " - " + getName());

                                                    // On OK, the server id from sIdRegistroOut is
                                                    // written into the record, its media and its
                                                    // answers. If that id does not parse, nothing local
                                                    // changes, but the user text is still cleared.
                                                    if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_OK")) {
                                                        try {
                                                            int inIdRegistroOAL = Integer.parseInt(oRespuestaTecnica.getString("sIdRegistroOut"));
                                                            Registro.actualizarIdRegistroSync(mDbAdapter, inIdTabla, inIdRegistroOAL, mIntIdProyecto);
                                                            Media.actualizarOffLineEnviado(mDbAdapter, inIdRegistroOAL, inIdTabla);
                                                            Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto, inIdTabla,
                                                                    inIdRegistroOAL, sIntIdUsuario, "");
                                                            updateRecordIdOnCallHistories(inIdRegistroOAL, inIdTabla);
                                                        } catch (NumberFormatException e) {
                                                            e.printStackTrace();
                                                        }
                                                        sRegistroPendiente = "";
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_USUARIO_NO_ASIGNADO_PROYECTO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_usuario_desasignado);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_USUARIO_NO_ACTIVO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_usuario_inactivo);
                                                    } else if (strConsultaEstado.equals("EL_REGISTRO_NO_ES_EDITABLE_EN_EL_SERVIDOR")) {
                                                        // The server refuses the edit. The record is still
                                                        // accepted as sent, with the returned id, only when
                                                        // that id is positive and iIdEstado equals 7.
                                                        // Otherwise the row stays unsent and the "not
                                                        // editable" text is shown.
                                                        int idRegistro = Integer.parseInt(oRespuestaTecnica.getString("sIdRegistroOut"));
                                                        int IdEstado = oRespuestaTecnica.getInt("iIdEstado");
                                                        if (idRegistro > 0 && IdEstado == 7) {
                                                            Registro.actualizarIdRegistroSync(mDbAdapter, inIdTabla, idRegistro, mIntIdProyecto);
                                                            Media.actualizarOffLineEnviado(mDbAdapter, idRegistro, inIdTabla);
                                                            Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto,
                                                                    inIdTabla, idRegistro, sIntIdUsuario, "");
                                                            updateRecordIdOnCallHistories(idRegistro, inIdTabla);
                                                        } else {
                                                            sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_no_editable);
                                                        }
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_PROYECTO_ARCHIVADO_FINALIZADO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_proyecto_finalizado_archivado);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_ARREGLO_RESPUESTAS_NO_CONTIENE_INFORMACION")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                        // An empty answer array is the only status on this
                                                        // path that erases the whole local record. The
                                                        // record therefore is not counted in the next pass.
                                                        Registro.eliminarRegistroTodo(mDbAdapter, mIntIdProyecto, inIdTabla);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_INFO_USUARIO_INCOMPLETA")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_ERROR_AL_OBTENER_LAS_RESPUESTAS")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_ERROR_AL_PROCESAR_RESPUESTAS")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_ERROR_INTERNO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_PC_REGISTRO_UNICO_X_CAMPO_CLAVE_YA_EXISTE")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar_campo_clave_unico);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_INTERVALOS_FECHAS_CRUZADOS_POR_PUNTO_DE_VENTA")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar_fecha_repetido_campo_clave);
                                                    } else {
                                                        try {
                                                            int inIdRegistroOAL = Integer.parseInt(oRespuestaTecnica.getString("sIdRegistroOut"));

                                                            Registro
                                                                    .actualizarIdRegistroSync(
                                                                            mDbAdapter, inIdTabla,
                                                                            inIdRegistroOAL,
                                                                            mIntIdProyecto);
                                                            Media.actualizarOffLineEnviado(mDbAdapter, inIdRegistroOAL, inIdTabla);
                                                            Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto, inIdTabla,
                                                                    inIdRegistroOAL, sIntIdUsuario, "");
                                                            updateRecordIdOnCallHistories(inIdRegistroOAL, inIdTabla);

                                                        } catch (NumberFormatException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    if (strConsultaEstado != null) {
                                                        "".equals(strConsultaEstado);
                                                    }
                                                    // Counts an attempt after every parsed response, OK
                                                    // included. The Respuesta column then holds the
                                                    // quoted server status instead of the thread name.
                                                    countAttempts(mDbAdapter, inIdTabla, mIntIdProyecto, strConsultaEstado);
                                                } catch (JSONException oException) {
                                                    oException.printStackTrace();
                                                }
                                            } else if (strModificado.equals("1")) {
                                                // Same status handling as the branch above. The only
                                                // difference is that, on OK, FechaModificado is also
                                                // set from the server's sFecha.
                                                JSONObject oRespuestaTecnica = WebServices
                                                        .agregarActualizarRespuestas(
                                                                mIntIdProyecto, "FR",
                                                                "CA", true,
                                                                mRespuestas, mRespuestasListaLlamadas,
                                                                mRespuestasMateriales,
                                                                Respuestas.getGPS(mDbAdapter, inIdTabla, mIntIdProyecto),
                                                                ctRegistros.getInt(ctRegistros
                                                                        .getColumnIndex("IdUsuarioEdita")),
                                                                sFechaEdicion, sVersionDispositivo,
                                                                ctRegistros.getInt(ctRegistros
                                                                        .getColumnIndex("IdEstado")),
                                                                sKeyCreacion, sMensajeRespuestas, strFechaEdicionLocal
                                                                , strFechaApertura, strFechaPrimerGuardado,
                                                                Util.getDeviceId(sContexto),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("Bateria")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("FechaGps")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("GpsEncendido")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("UsaAppFakeGPS")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("PaqueteAppFakeGPS")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("NombreGeocerca")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("NombreCapa")),
                                                                ctRegistros.getString(ctRegistros
                                                                        .getColumnIndex("Anexos")),
                                                                strRecordDate, sContexto);
                                                try {
                                                    String strConsultaEstado = oRespuestaTecnica.getString("sConsultaEstado");
                                                    Log.i("EnviarDatosOffline", strConsultaEstado + " - " + inIdTabla + " - " + getName());
                                                    if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_OK")) {
                                                        try {
                                                            int inIdRegistroOAL = Integer.parseInt(oRespuestaTecnica.getString("sIdRegistroOut"));

                                                            Registro
                                                                    .actualizarIdRegistroSync(
                                                                            mDbAdapter, inIdTabla,
                                                                            inIdRegistroOAL,
                                                                            mIntIdProyecto);
                                                            Media.actualizarOffLineEnviado(mDbAdapter, inIdRegistroOAL, inIdTabla);
                                                            Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto, inIdTabla,
                                                                    inIdRegistroOAL, sIntIdUsuario, "");
                                                            updateRecordIdOnCallHistories(inIdRegistroOAL, inIdTabla);
                                                            // If sFecha is absent, the JSONException is caught
                                                            // below. The ids written just before stay in place,
                                                            // but the user text is not cleared and countAttempts
                                                            // is skipped.
                                                            String strFechaEdit = oRespuestaTecnica.getString("sFecha");
                                                            Registro.actualizarCampoRegistroPrincipales(mDbAdapter, mIntIdProyecto, inIdTabla,
                                                                    "FechaModificado",
                                                                    strFechaEdit);
                                                        } catch (NumberFormatException e) {
                                                            e.printStackTrace();
                                                        }
                                                        sRegistroPendiente = "";
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_USUARIO_NO_ASIGNADO_PROYECTO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_usuario_desasignado);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_USUARIO_NO_ACTIVO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_usuario_inactivo);
                                                    } else if (strConsultaEstado.equals("EL_REGISTRO_NO_ES_EDITABLE_EN_EL_SERVIDOR")) {
                                                        int idRegistro = Integer.parseInt(oRespuestaTecnica.getString("sIdRegistroOut"));
                                                        int IdEstado = oRespuestaTecnica.getInt("iIdEstado");
                                                        if (idRegistro > 0 && IdEstado == 7) {
                                                            Registro.actualizarIdRegistroSync(mDbAdapter, inIdTabla, idRegistro, mIntIdProyecto);
                                                            Media.actualizarOffLineEnviado(mDbAdapter, idRegistro, inIdTabla);
                                                            Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto,
                                                                    inIdTabla, idRegistro, sIntIdUsuario, "");
                                                            updateRecordIdOnCallHistories(idRegistro, inIdTabla);
                                                        } else {
                                                            sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_no_editable);
                                                        }
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_PROYECTO_ARCHIVADO_FINALIZADO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_proyecto_finalizado_archivado);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_ARREGLO_RESPUESTAS_NO_CONTIENE_INFORMACION")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                        Registro.eliminarRegistroTodo(mDbAdapter, mIntIdProyecto, inIdTabla);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_INFO_USUARIO_INCOMPLETA")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_ERROR_AL_OBTENER_LAS_RESPUESTAS")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_ERROR_AL_PROCESAR_RESPUESTAS")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_ERROR_INTERNO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_PC_REGISTRO_UNICO_X_CAMPO_CLAVE_YA_EXISTE")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar_campo_clave_unico);
                                                    } else if (strConsultaEstado.equals("RESPUESTAS_ACTUALIZAR_INTERVALOS_FECHAS_CRUZADOS_POR_PUNTO_DE_VENTA")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar_fecha_repetido_campo_clave);
                                                    } else {
                                                        try {
                                                            int inIdRegistroOAL = Integer.parseInt(oRespuestaTecnica.getString("sIdRegistroOut"));

                                                            Registro
                                                                    .actualizarIdRegistroSync(
                                                                            mDbAdapter, inIdTabla,
                                                                            inIdRegistroOAL,
                                                                            mIntIdProyecto);
                                                            Media.actualizarOffLineEnviado(mDbAdapter, inIdRegistroOAL, inIdTabla);
                                                            Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto, inIdTabla,
                                                                    inIdRegistroOAL, sIntIdUsuario, "");
                                                            updateRecordIdOnCallHistories(inIdRegistroOAL, inIdTabla);
                                                        } catch (NumberFormatException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    if (strConsultaEstado != null) {
                                                        "".equals(strConsultaEstado);
                                                    }
                                                    countAttempts(mDbAdapter, inIdTabla, mIntIdProyecto, strConsultaEstado);
                                                } catch (JSONException oException) {
                                                    oException.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (ConnectionException oException) {
                                        oException.printStackTrace();
                                        break;
                                    }
                                }
                                // A 5-second pause between records, including master-field rows.
                                // stopThread's interrupt cuts the pause short; the exception is
                                // swallowed and the next row is processed.
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                }
                            } while (ctRegistros.moveToNext());
                        }
                    } catch (Exception oException) {
                        // Any other failure ends this phase for the pass. Its message goes into
                        // the Respuesta column of the last row read. That row may be a record
                        // handled earlier in this pass, or _id 0 when no row was read yet in any
                        // pass.
                        Registro.actualizarItemSyncTabla(mDbAdapter, "Respuesta", inIdTabla, ("'" + getName() + " - '" + oException.getMessage()), mIntIdProyecto);
                        Log.i("EnviarDatosOffLine ", "'" + getName() + " - '" + oException.getMessage());
                        oException.printStackTrace();
                    } finally {
                        // The cursor can still be null when validateSyncRecord's follow-up query
                        // or getIntCampo throws before the assignment, hence the null check.
                        if (ctRegistros != null) {
                            ctRegistros.close();
                        }
                    }

                    if (mDbAdapter == null || !mDbAdapter.isOpen()) {
                        break;
                    }

                    // Edited-record phase: records that already have a server IdRegistro and have
                    // local changes still to send.
                    Cursor ctRegistrosEditados = Respuestas.getRespuestasEditadasNoEnviadas(mDbAdapter, mIntIdProyecto);
                    try {
                        inTotalPendientes += ctRegistrosEditados.getCount();

                        if (ctRegistrosEditados.moveToFirst()) {
                            do {
                                try {
                                    // This continue sits inside the row's try, so it also jumps to
                                    // moveToNext and skips only the current row.
                                    if (!mIsEjecutando)
                                        continue;
                                    this.mRespuestas = new JSONArray();
                                    this.mRespuestasListaLlamadas = new JSONArray();
                                    this.mRespuestasMateriales = new JSONArray();
                                    inIdTabla = ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("_id"));
                                    // The server id already stored locally. It becomes iIdRegistro
                                    // in every generated entry and is used for the first sent-mark
                                    // on OK.
                                    int inIdRegistro = ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("IdRegistro"));
                                    String sFechaEdicion = ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("FechaEdtMovil"));
                                    String strFechaEdicionLocal = ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("FechaEdtMovilInterno"));
                                    String strFechaApertura = ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("FechaApertura"));
                                    String strFechaPrimerGuardado = ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("FechaPrimerGuardado"));
                                    int inEnviado = ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("IsSended"));
                                    int iIsCreating = ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("IsCreating"));
                                    String strModificado = ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("Modificado"));
                                    // Same master-field rule as the new-record phase. Here
                                    // continue skips the answer upload entirely, and this loop has
                                    // no per-record sleep.
                                    if (inEnviado == 0) {
                                        if (!ctRegistrosEditados.isNull(ctRegistrosEditados.getColumnIndex("IsSended"))) {
                                            JSONObject oMasterField = getMasterAnswers(inIdTabla);
                                            sendMasterField(oMasterField, inIdTabla, iIsCreating);
                                            continue;
                                        }
                                    }
                                    generateCallHistoryAnswers(inIdTabla, inIdRegistro);
                                    // The diagnostic text returned by generateAnswers is not used
                                    // here; the upload below sends an empty message string
                                    // instead.
                                    generateAnswers(inIdTabla, inIdRegistro);
                                    generateMaterialAnswers(inIdTabla, inIdRegistro);
                                    int inResultado = Registro.getNumeroReintentos(mDbAdapter, inIdTabla, mIntIdProyecto);
                                    if (inResultado > NUMERO_MAX_REINTENTOS) {
                                        try {
                                            sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar_comuniquese_admin);
                                        } catch (Exception e) {

                                        }
                                    } else {
                                        Registro.actualizarItemSyncTabla(mDbAdapter, "Respuesta", inIdTabla,
                                                ("'" + getName() + "'"), mIntIdProyecto);
                                        // Unlike the new-record phase, the record date here is
                                        // always the project's FechaPregunta; CalculoErroneo is
                                        // not read.
                                        String strCampoFecha = Proyecto.getCampo(mDbAdapter, "FechaPregunta", mIntIdProyecto);
                                        if (strModificado.equals("1")) {
                                            JSONObject oRespuestaTecnica = WebServices.agregarActualizarRespuestas(mIntIdProyecto,
                                                    "FR", "CA", false, mRespuestas, mRespuestasListaLlamadas,
                                                    mRespuestasMateriales, Respuestas.getGPS(mDbAdapter, inIdTabla, mIntIdProyecto),
                                                    ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("IdUsuarioEdita")),
                                                    sFechaEdicion, sVersionDispositivo, ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("IdEstado")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("KeyCreacion")),
                                                    "", strFechaEdicionLocal
                                                    , strFechaApertura, strFechaPrimerGuardado, Util.getDeviceId(sContexto),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("Bateria")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("FechaGps")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("GpsEncendido")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("UsaAppFakeGPS")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("PaqueteAppFakeGPS")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados
                                                            .getColumnIndex("NombreGeocerca")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados
                                                            .getColumnIndex("NombreCapa")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados
                                                            .getColumnIndex("Anexos")),
                                                    strCampoFecha, sContexto);
                                            try {
                                                Log.i("EnviarDatosOffline", oRespuestaTecnica.getString("sConsultaEstado"));
                                                // On OK, the record is first marked sent with its
                                                // existing IdRegistro and the editor's user id from
                                                // IdUsuarioEdita. It is then marked again with the
                                                // server's returned id, which also updates its media
                                                // and FechaModificado. If sIdRegistroOut or sFecha
                                                // is missing or does not parse, that second block is
                                                // skipped silently and the first marking stands.
                                                if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_OK")) {
                                                    Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto, inIdTabla, inIdRegistro,
                                                            ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("IdUsuarioEdita")), "");
                                                    updateRecordIdOnCallHistories(inIdRegistro, inIdTabla);
                                                    try {
                                                        if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_OK")) {
                                                            // se marca como enviado con el id devuelto por el servidor
                                                            int inIdRegistroOAL = Integer.parseInt(oRespuestaTecnica.getString("sIdRegistroOut"));
                                                            Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto, inIdTabla,
                                                                    inIdRegistroOAL,
                                                                    ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("IdUsuarioEdita")), "");
                                                            updateRecordIdOnCallHistories(inIdRegistroOAL, inIdTabla);
                                                            Media.actualizarOffLineEnviado(mDbAdapter, inIdRegistroOAL, inIdTabla);
                                                            String strFechaEdit = oRespuestaTecnica.getString("sFecha");
                                                            Registro.actualizarCampoRegistroPrincipales(mDbAdapter, mIntIdProyecto, inIdTabla,
                                                                    "FechaModificado",
                                                                    strFechaEdit);
                                                        }
                                                    } catch (NumberFormatException | JSONException e) {
                                                    }
                                                    sRegistroPendiente = "";
                                                } else {
                                                    // These are independent ifs on the same status, and
                                                    // at most one of them matches. On this path the
                                                    // empty-answer status only sets the user text and
                                                    // does not delete the record. The unique-key status
                                                    // is not handled, so it leaves the previous text.
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_USUARIO_NO_ASIGNADO_PROYECTO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_usuario_desasignado);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_USUARIO_NO_ACTIVO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_usuario_inactivo);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("EL_REGISTRO_NO_ES_EDITABLE_EN_EL_SERVIDOR")) {
                                                        int idRegistro = Integer.parseInt(oRespuestaTecnica.getString("sIdRegistroOut"));
                                                        int IdEstado = oRespuestaTecnica.getInt("iIdEstado");
                                                        if (idRegistro > 0 && IdEstado == 7) {
                                                            Registro.actualizarIdRegistroSync(mDbAdapter, inIdTabla, idRegistro, mIntIdProyecto);
                                                            Media.actualizarOffLineEnviado(mDbAdapter, idRegistro, inIdTabla);
                                                            Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto,
                                                                    inIdTabla, idRegistro, sIntIdUsuario, "");
                                                            updateRecordIdOnCallHistories(idRegistro, inIdTabla);
                                                        } else {
                                                            sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_no_editable);
                                                        }
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_PROYECTO_ARCHIVADO_FINALIZADO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_proyecto_finalizado_archivado);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_ARREGLO_RESPUESTAS_NO_CONTIENE_INFORMACION")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_INFO_USUARIO_INCOMPLETA")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_ERROR_AL_OBTENER_LAS_RESPUESTAS")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_ERROR_AL_PROCESAR_RESPUESTAS")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_ERROR_INTERNO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_INTERVALOS_FECHAS_CRUZADOS_POR_PUNTO_DE_VENTA")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar_fecha_repetido_campo_clave);
                                                    }
                                                }
                                            } catch (JSONException oException) {
                                                oException.printStackTrace();
                                            }
                                            // Reads sConsultaEstado again, outside the try. If the
                                            // key is missing, the JSONException escapes to the
                                            // pass-level catch. The pass then ends without
                                            // sendAlert and without the 30-second wait.
                                            countAttempts(mDbAdapter, inIdTabla, mIntIdProyecto, oRespuestaTecnica.getString("sConsultaEstado"));
                                        } else if (strModificado.equals("2")) {
                                            JSONObject oRespuestaTecnica = WebServices.agregarActualizarVisitas(mIntIdProyecto, "FR",
                                                    "CA", false, mRespuestas, mRespuestasListaLlamadas, mRespuestasMateriales,
                                                    Respuestas.getGPS(mDbAdapter, inIdTabla, mIntIdProyecto),
                                                    ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("IdUsuarioEdita")), sFechaEdicion, sVersionDispositivo,
                                                    ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("IdEstado")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("KeyCreacion")),
                                                    "", strFechaEdicionLocal
                                                    , strFechaApertura, strFechaPrimerGuardado, Util.getDeviceId(sContexto),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("Bateria")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("FechaGps")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("GpsEncendido")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("UsaAppFakeGPS")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("PaqueteAppFakeGPS")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("NombreGeocerca")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("NombreCapa")),
                                                    ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("Anexos")),
                                                    strCampoFecha, sContexto);
                                            try {
                                                Log.i("EnviarDatosOffline", oRespuestaTecnica.getString("sConsultaEstado"));
                                                if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_OK")) {
                                                    Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto, inIdTabla, inIdRegistro,
                                                            ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("IdUsuarioEdita")), "");
                                                    updateRecordIdOnCallHistories(inIdRegistro, inIdTabla);
                                                    try {
                                                        if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_OK")) {
                                                            // se marca como enviado con el id devuelto por el servidor
                                                            int inIdRegistroOAL = Integer.parseInt(oRespuestaTecnica.getString("sIdRegistroOut"));
                                                            Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto, inIdTabla,
                                                                    inIdRegistroOAL,
                                                                    ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("IdUsuarioEdita")), "");
                                                            updateRecordIdOnCallHistories(inIdRegistroOAL, inIdTabla);
                                                            Media.actualizarOffLineEnviado(mDbAdapter, inIdRegistroOAL, inIdTabla);
                                                        }
                                                    } catch (NumberFormatException | JSONException e) {
                                                    }
                                                    sRegistroPendiente = "";
                                                } else {
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_USUARIO_NO_ASIGNADO_PROYECTO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_usuario_desasignado);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_USUARIO_NO_ACTIVO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_usuario_inactivo);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("EL_REGISTRO_NO_ES_EDITABLE_EN_EL_SERVIDOR")) {
                                                        int idRegistro = Integer.parseInt(oRespuestaTecnica.getString("sIdRegistroOut"));
                                                        int IdEstado = oRespuestaTecnica.getInt("iIdEstado");
                                                        if (idRegistro > 0 && IdEstado == 7) {
                                                            Registro.actualizarIdRegistroSync(mDbAdapter, inIdTabla, idRegistro, mIntIdProyecto);
                                                            Media.actualizarOffLineEnviado(mDbAdapter, idRegistro, inIdTabla);
                                                            Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto,
                                                                    inIdTabla, idRegistro, sIntIdUsuario, "");
                                                            updateRecordIdOnCallHistories(idRegistro, inIdTabla);
                                                        } else {
                                                            sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_no_editable);
                                                        }
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_PROYECTO_ARCHIVADO_FINALIZADO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_proyecto_finalizado_archivado);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_ARREGLO_RESPUESTAS_NO_CONTIENE_INFORMACION")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_INFO_USUARIO_INCOMPLETA")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_ERROR_AL_OBTENER_LAS_RESPUESTAS")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_ERROR_AL_PROCESAR_RESPUESTAS")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_ERROR_INTERNO")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar);
                                                    }
                                                    if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ACTUALIZAR_INTERVALOS_FECHAS_CRUZADOS_POR_PUNTO_DE_VENTA")) {
                                                        sRegistroPendiente = sContexto.getString(R.string.ac_info_registro_error_sincronizar_fecha_repetido_campo_clave);
                                                    }
                                                }
                                            } catch (JSONException oException) {
                                                oException.printStackTrace();
                                            }
                                            countAttempts(mDbAdapter, inIdTabla, mIntIdProyecto, oRespuestaTecnica.getString("sConsultaEstado"));
                                        }
                                    }
                                } catch (ConnectionException oException) {
                                    Registro.actualizarItemSyncTabla(mDbAdapter, "Respuesta", inIdTabla, ("'" + getName() + " - " + oException.getMessage() + "'"), mIntIdProyecto);
                                    oException.printStackTrace();
                                    break;
                                }
                            } while (ctRegistrosEditados.moveToNext());
                        }
                    } finally {
                        ctRegistrosEditados.close();
                    }
                    // sin registros pendientes se marca el proyecto como sincronizado
                    if (inTotalPendientes == 0) {
                        // Besides marking the project synced, clearing the flag ends the loop
                        // after this pass, so sendAlert below runs one last time.
                        Registro.actualizarItemSyncProyecto(mDbAdapter, "SyncDatos", (byte) 1, mIntIdProyecto);
                        mIsContinuar = false;
                    }
                    // Runs once per pass after both upload phases. Its query receives only the
                    // adapter, not this thread's project id.
                    sendAlert();
                } catch (Exception oException) {
                    // Any exception from a phase ends the pass early, and continue goes straight
                    // to the loop condition. The next pass therefore starts at once, without
                    // sendAlert or the 30-second wait.
                    continue;
                }
                // A 30-second wait between passes, skipped on the last pass. stopThread's
                // interrupt ends the wait early, and the loop condition then sees the cleared
                // flag.
                if (mIsContinuar) {
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                    }
                }
            } while (mIsContinuar);

            // Reached after any normal exit from the loop, including the break paths. It is not
            // reached when an exception escapes the outer try.
            this.mIsEjecutando = false;
        } finally {
            // In finally, so the listener hears about completion even when run ends with an
            // exception.
            if (mCompleteListener != null) {
                mCompleteListener.notifyOfThreadComplete(mIntIdProyecto);
            }
        }

    }

    /**
     * Sends a master-field payload from getMasterAnswers and stores the server's items through
     * saveUpdateMasterField. Only when every item succeeded is the row saved as a master field.
     * For a newly created row, the key answer is then replaced by the server's idListaRegistro.
     * The method returns true whenever no connection or JSON exception occurs, even if the items
     * were rejected; run ignores the return value.
     */
    private boolean sendMasterField(JSONObject oMasterField, int id, int iIsCreating) {
        boolean isOk = false;
        try {
            JSONObject oMaster = WebServices.sendMasterField(oMasterField, sContexto);
            boolean isUpdated = saveUpdateMasterField(oMaster);

            if (isUpdated) {
                Lista.saveMasterField(mDbAdapter, oMaster, id, 1, iIsCreating, 0);

                /* Si es nueva fila se actualiza el valor del campo clave con el idListaRegistro */
                if (iIsCreating == 1) {
                    JSONArray aMasters = oMaster.getJSONArray("ArregloNuevoItemMaestra");
                    // The key item is chosen by getMasterFieldKey. If no item is flagged as key,
                    // the last item read is used; the result is null only when the array is empty.
                    JSONObject oMasterKey = getMasterFieldKey(aMasters);

                    if (oMasterKey != null) {
                        int idQuestionKey = Proyecto.getIntCampo(mDbAdapter, "IdPreguntaEstructuraClave", mIntIdProyecto);
                        String value = Registro.getValorCampo(mDbAdapter, mIntIdProyecto, id, String.valueOf(idQuestionKey));
                        // The current key answer is checked for a minus sign. Such a value is
                        // parsed as a negative integer, for example "-3" becomes -3, and the list
                        // row with that id is removed before the server id is written.
                        if (value.contains("-")) {
                            Lista.eliminarListaRegistro(mDbAdapter, 0, Integer.parseInt(value));
                        }
                        // The server's list row id becomes the stored answer of the key question.
                        // Later reads of the key column therefore see the server id.
                        int idListaRegistro = oMasterKey.getInt("idListaRegistro");
                        Respuestas.actualizarCampo(mDbAdapter, mIntIdProyecto, idQuestionKey, id, String.valueOf(idListaRegistro));
                    }
                }
            }
            isOk = true;

        } catch (ConnectionException oException) {
            oException.printStackTrace();
        } catch (JSONException oException) {
            oException.printStackTrace();
        }

        return isOk;
    }

    /**
     * Walks the items until one has bIsKeyValue true and returns it. If none has the flag, the
     * variable keeps the last element it read: items A(false), B(true), C return B, and A(false),
     * C(false) return C. It returns null only when the array is null or empty. An item missing the
     * flag is skipped, but it stays the candidate until a later item is read.
     */
    private JSONObject getMasterFieldKey(JSONArray aMasterValues) {
        JSONObject oMasterKey = null;
        if (aMasterValues != null) {
            for (int i = 0; i < aMasterValues.length(); i++) {
                try {
                    oMasterKey = aMasterValues.getJSONObject(i);
                    if (oMasterKey.getBoolean("bIsKeyValue")) { /* Si es el valor clave de la fila */
                        break;
                    }
                } catch (JSONException oException) {
                    continue;
                }
            }
        }

        return oMasterKey;
    }

    /**
     * Starts as true and saves each item whose sResultado is "OK" or
     * "ITEM_CLAVE_USUARIO_YA_EXISTE". The first item with any other result sets false and stops
     * the walk; items saved before it stay saved. A missing ArregloNuevoItemMaestra array also
     * gives false, while an empty array gives true.
     */
    private boolean saveUpdateMasterField(JSONObject oMaster) {
        boolean isUpdated = true;

        try {
            JSONArray aMasters = oMaster.getJSONArray("ArregloNuevoItemMaestra");
            int size = aMasters.length();

            for (int i = 0; i < size; i++) {
                JSONObject oRegistroMaestra = aMasters.getJSONObject(i);
                String resultado = oRegistroMaestra.getString("sResultado");

                if ("OK".equals(resultado) || "ITEM_CLAVE_USUARIO_YA_EXISTE".equals(resultado)) {
                    Lista.saveRecordListItem(mDbAdapter, oRegistroMaestra);
                    // ArregloCondiciones is optional. Each rule's TextoInferior is written to the
                    // conditioned rule with the matching Id. A malformed rule skips only that
                    // rule, and the item still counts as saved.
                    JSONArray aRules = oRegistroMaestra.optJSONArray("ArregloCondiciones");
                    if ((aRules != null) && (aRules.length() > 0)) {
                        int sizeRules = aRules.length();

                        for (int j = 0; j < sizeRules; j++) {
                            try {
                                JSONObject oRule = aRules.getJSONObject(j);
                                int id = oRule.getInt("Id");
                                String strNombre = oRule.getString("TextoInferior");
                                PreguntaCondicionada.updateMasterItemToRule(mDbAdapter, id, strNombre);
                            } catch (JSONException oException) {
                                oException.printStackTrace();
                            }
                        }
                    }
                } else {
                    isUpdated = false;
                    break;
                }
            }

        } catch (JSONException oException) {
            oException.printStackTrace();
            isUpdated = false;
        }

        return isUpdated;
    }

    /**
     * Turns one answer row into JSON entries appended to mRespuestas and returns a diagnostic
     * string. The string is empty on success, a notice when the row is missing, or the exception
     * message on failure. Columns whose type lookup returns 0 or less are left out of the payload.
     */
    private String generateAnswers(int inIdTabla, int pIdRegistro) {
        // consulta las columnas de respuestas a partir de la columna 9
        Cursor ctDatosRespuesta = Pregunta.getRespuestaTablaResp(mDbAdapter, mIntIdProyecto, inIdTabla);
        String sMensajeJSON = "";
        try {
            if (ctDatosRespuesta.moveToFirst()) {
                int inColumnas = ctDatosRespuesta.getColumnCount();
                int inTipoLista = 0;
                for (int inColumna = 9; inColumna < inColumnas; inColumna++) {
                    String sColumnName = ctDatosRespuesta.getColumnName(inColumna);
                    // Column names containing an underscore are helper columns and are skipped;
                    // for example "P12" is sent and "P12_x" is not.
                    if (sColumnName.contains("_")) {
                        continue;
                    }

                    String sRespuesta = ctDatosRespuesta.getString(inColumna);
                    // substring(1) drops the first letter, so column "P45" looks up question 45.
                    // The type code found is sent unchanged as iIdTipoPreg.
                    int inCodPregunta = Pregunta.getTipoPregunta(mDbAdapter, mIntIdProyecto, sColumnName.substring(1));
                    if (inCodPregunta > 0) {
                        if (sRespuesta == null) {
                            sRespuesta = "";
                        }

                        int inTipoPregunta = inCodPregunta;
                        // para las firmas solo se envía el nombre del archivo
                        if (inTipoPregunta == 20 && sRespuesta.length() > 0) {
                            // lastIndexOf returns -1 when there is no slash, and substring(0) then
                            // keeps the whole value; "/a/b/f.png" becomes "f.png".
                            int inIndice = sRespuesta.lastIndexOf('/');
                            sRespuesta = sRespuesta.substring(inIndice + 1);
                        }

                        // For type 7, the list type is sent only when ListaModificaRegistros is
                        // "0"; it is then the type of the list named by IdListaPregunta, and
                        // otherwise 0. A property that fails to parse leaves inTipoLista at its
                        // current value, which is 0 after each completed entry.
                        if (inTipoPregunta == 7) {
                            try {
                                String sPropertiesAsociated = Pregunta.getPropertyAsociated(mDbAdapter,
                                        mIntIdProyecto, Integer.parseInt(sColumnName.substring(1)),
                                        "ListaModificaRegistros");

                                boolean blnEsPadre = Integer.parseInt(sPropertiesAsociated) == 0;

                                if (blnEsPadre) {
                                    inTipoLista = Lista.getIdTipo(mDbAdapter, Integer
                                            .parseInt(Pregunta.getPropertyAsociated(
                                                    mDbAdapter, mIntIdProyecto,
                                                    Integer.parseInt(sColumnName.substring(1)),
                                                    "IdListaPregunta")));
                                } else {
                                    inTipoLista = 0;
                                }
                            } catch (Exception e) {
                            }
                        }

                        if (inCodPregunta == 17) {
                            // For type 17, the placeholder text "Seleccione…" is sent as an empty
                            // answer. The comparison is exact, so any other spelling of the text
                            // is sent as is.
                            if ("Seleccione…".equals(sRespuesta)) {
                                sRespuesta = "";
                            }
                        }
                        try {
                            JSONObject oPregunta = new JSONObject();
                            // 0 for new records and the stored server id for edited ones, as
                            // passed in by run.
                            oPregunta.put("iIdRegistro", pIdRegistro);
                            oPregunta.put("iIdPregunta", sColumnName.substring(1));
                            oPregunta.put("iIdTipoPreg", inCodPregunta);
                            oPregunta.put("iIdTipoLista", inTipoLista);
                            oPregunta.put("sRespuesta", sRespuesta);
                            mRespuestas.put(oPregunta);
                            // Reset after each entry so that a type-7 list type never carries over
                            // to the next column.
                            inTipoLista = 0;
                        } catch (JSONException oException) {
                        }
                    }
                }
            } else {
                sMensajeJSON += "No cargo ningun dato del records en" + mIntIdProyecto + " usuario: "
                        + sIntIdUsuario;
            }
        } catch (Exception e) {
            sMensajeJSON += "" + e.getMessage();
        } finally {
            ctDatosRespuesta.close();
        }
        return sMensajeJSON;
    }

    /**
     * Builds {"ArregloNuevoItemMaestra": [...]} from the project's master-field columns of one
     * row. The key question is always included. Other fields are included only when their value
     * contains "MODIFIED" and the row's EditingEstate allows it. When the row is missing, or a
     * field id or key value does not parse, the returned object has no array.
     * saveUpdateMasterField then reports failure.
     */
    private JSONObject getMasterAnswers(int inIdTabla) {
        int inIdPreguntaClave = Proyecto.getIntCampo(mDbAdapter,
                "IdPreguntaEstructuraClave", mIntIdProyecto);

        Cursor ctDatosRespuesta = Pregunta.getRespuestaTablaResp(mDbAdapter, mIntIdProyecto, inIdTabla);

        JSONObject oMaster = new JSONObject();
        JSONArray aMaster = new JSONArray();
        String[] arCampos = Pregunta.getMasterFieldsColumns(mDbAdapter,mIntIdProyecto);

        try {
            if (ctDatosRespuesta.moveToFirst()) {
                String sKey = ctDatosRespuesta.getString(ctDatosRespuesta.getColumnIndex("P" + inIdPreguntaClave));
                String sIdUsuarioEdita = ctDatosRespuesta.getString(ctDatosRespuesta.getColumnIndex("IdUsuarioEdita"));
                for (int i = 0; i < arCampos.length; i++) {

                    String sColumnName = arCampos[i];
                    // The first two characters of the column name are dropped, and the rest must
                    // parse as the question id. Otherwise a NumberFormatException ends the whole
                    // build through the outer catch.
                    int idPregunta = Integer.parseInt(sColumnName.substring(2));
                    int inIdListaPregunta = Integer.parseInt(
                            Pregunta.getPropertyAsociated(mDbAdapter, mIntIdProyecto, idPregunta, "IdListaPregunta"));
                    String sRespuesta = ctDatosRespuesta.getString(ctDatosRespuesta.getColumnIndex(sColumnName));

                    int inCodPregunta = Pregunta.getTipoPregunta(mDbAdapter, mIntIdProyecto, String.valueOf(idPregunta));

                    if (inCodPregunta > 0) {
                        if (sRespuesta != null) {
                            int inTipoPregunta = inCodPregunta;

                            if (inTipoPregunta == 20 && sRespuesta.length() > 0) {
                                int inIndice = sRespuesta.lastIndexOf('/');
                                sRespuesta = sRespuesta.substring(inIndice + 1);
                            }

                            boolean blnIsMasterField = Pregunta.getQuestionListFieldByQuestionId(mDbAdapter, idPregunta, "IsStructure") == 1;
                            // The row's EditingEstate is read through a byte cast. The value 1
                            // admits only fields that are not structure fields, 2 admits every
                            // modified field, and the key field passes either way.
                            byte status = (byte) Lista.getIntMasterRowFromId(mDbAdapter, inIdTabla, "EditingEstate");

                            try {
                                // A value such as "Rojo-MODIFIED" qualifies and is sent as "Rojo".
                                // Values without the marker are sent only for the key question.
                                if (sRespuesta.contains("MODIFIED") || inIdPreguntaClave == idPregunta) {
                                    if ((!blnIsMasterField && status == 1) || (status == 2) || (inIdPreguntaClave == idPregunta)) {
                                        sRespuesta = sRespuesta.replace("-MODIFIED", "");
                                        JSONObject oQuestion = new JSONObject();
                                        // The key answer must be numeric: a negative value such as
                                        // "-3" is sent as 0. A non-numeric key is not a
                                        // JSONException, so it ends the whole build through the
                                        // outer catch.
                                        int idListaRegistro = Integer.parseInt(sKey);
                                        if (idListaRegistro < 0)
                                            idListaRegistro = 0;
                                        oQuestion.put("idListaRegistro",idListaRegistro);
                                        oQuestion.put("idListaPregunta",inIdListaPregunta);
                                        oQuestion.put("svalor", sRespuesta);
                                        oQuestion.put("idUsuario", sIdUsuarioEdita);
                                        oQuestion.put("idPregunta",idPregunta);
                                        oQuestion.put("bIsKeyValue",inIdPreguntaClave == idPregunta);
                                        aMaster.put(oQuestion);
                                    }
                                }
                            } catch (JSONException oException) {

                            }
                        }
                    }
                }
                // The array is attached only after every column has been read, so a partial
                // failure never produces a half-filled payload.
                oMaster.put("ArregloNuevoItemMaestra", aMaster);
            }
        } catch (Exception oException) {
            oException.printStackTrace();
        }

        return oMaster;
    }


    /**
     * For each material question and each of its materials, finds the answer row for this record
     * by question id, table id and the material's Orden. It then appends one entry to
     * mRespuestasMateriales. A material without an answer row is left out. The three nested
     * cursors are each closed in their own finally.
     */
    private void generateMaterialAnswers(int pIdTabla,
                                         int pIdRegistro) {

        Cursor ctPreguntas = Pregunta.getPreguntasMaterial(
                mDbAdapter, mIntIdProyecto);

        try {
            if (ctPreguntas.moveToFirst()) {
                do {
                    int inIdPregunta = ctPreguntas.getInt(ctPreguntas
                            .getColumnIndex("_id"));

                    Cursor ctMateriales = Pregunta.materialesPregunta(
                            mDbAdapter, inIdPregunta);
                    try {
                        if (ctMateriales.moveToFirst()) {
                            do {
                                int inIdMaterial = ctMateriales.getInt(ctMateriales
                                        .getColumnIndex("_id"));

                                int inOrden = ctMateriales.getInt(ctMateriales
                                        .getColumnIndex("Orden"));

                                Cursor ctDatosResp = Respuestas.materialPregunta2(
                                        mDbAdapter, mIntIdProyecto, ""
                                                + inIdPregunta, pIdTabla,
                                        inOrden);
                                try {
                                    if (ctDatosResp.moveToFirst()) {
                                        try {
                                            JSONObject oPregunta = new JSONObject();
                                            oPregunta.put("iIdRegistro", pIdRegistro);
                                            oPregunta.put("iIdPregunta", inIdPregunta);
                                            oPregunta.put("iIdMaterial", inIdMaterial);
                                            // The positions of plan, done and list row id depend
                                            // on the column order of the materialPregunta2 query.
                                            // A NULL in any of them is sent as an empty string.
                                            String sPlan = ctDatosResp.getString(0);
                                            if (sPlan == null) {
                                                sPlan = "";
                                            }
                                            oPregunta.put("iPlan", sPlan);
                                            String sHecho = ctDatosResp.getString(1);
                                            if (sHecho == null) {
                                                sHecho = "";
                                            }
                                            oPregunta.put("iHecho", sHecho);
                                            String sIdListaRegistro = ctDatosResp
                                                    .getString(2);
                                            if (sIdListaRegistro == null) {
                                                sIdListaRegistro = "";
                                            }
                                            oPregunta.put("iIdListaRegistro",
                                                    sIdListaRegistro);
                                            mRespuestasMateriales.put(oPregunta);
                                        } catch (JSONException oException) {

                                        }
                                    }
                                } finally {
                                    ctDatosResp.close();
                                }
                            } while (ctMateriales.moveToNext());
                        }
                    } finally {
                        ctMateriales.close();
                    }
                } while (ctPreguntas.moveToNext());
            }
        } finally {
            ctPreguntas.close();
        }
    }


    /**
     * Reads the stored attempt count, adds 1, narrows it to a byte and stores it. It then writes
     * the server status, wrapped in single quotes, into Respuesta, for example
     * 'RESPUESTAS_ACTUALIZAR_OK'. Because run only sends while the count is at most 3, the count
     * stops at 4 on that path.
     */
    public static void countAttempts(DBAdapter mDbAdapter, int inIdTabla, int mIntIdProyecto, String strResultado) {
        Registro.actualizarItemSyncTabla(mDbAdapter, "Reintentos", inIdTabla,
                ((byte) (Registro.getNumeroReintentos(mDbAdapter, inIdTabla, mIntIdProyecto) + 1)), mIntIdProyecto);
        Registro.actualizarItemSyncTabla(mDbAdapter, "Respuesta", inIdTabla, ("'" + strResultado + "'"), mIntIdProyecto);
    }

    /**
     * Sends every pending alert row returned by the query. Four statuses mark a row as done
     * through receiveAlertRequest. Any other status, a missing status or a connection failure
     * leaves the row as it is, so it is sent again on the next pass.
     */
    private void sendAlert() {
        Cursor ctRegistroAlerta = null;
        try {
            ctRegistroAlerta = Registro.getRegistrosAlerta(mDbAdapter);
            if (ctRegistroAlerta.moveToFirst()) {
                boolean blnIsNuevoRegistro = false;
                do {
                    int idRegistro = ctRegistroAlerta.getInt(ctRegistroAlerta.getColumnIndex("IdRegistro"));
                    int idProyecto = ctRegistroAlerta.getInt(ctRegistroAlerta.getColumnIndex("IdProyecto"));
                    int intIsNuevo = ctRegistroAlerta.getInt(ctRegistroAlerta.getColumnIndex("IsNuevo"));
                    ctRegistroAlerta.getString(ctRegistroAlerta.getColumnIndex("Respuesta"));

                    // The flag sent to the server is true when the IsNuevo column holds 0.
                    blnIsNuevoRegistro = intIsNuevo == 0;

                    try {
                        JSONObject oRespuestaTecnica = WebServices.enviarAlerta(idRegistro, idProyecto, sIntIdUsuario,
                                blnIsNuevoRegistro, "FR", sContexto);

                        try {
                            if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ALERTAS_ENVIO_OK")) {
                                EnviarDatosOffline.this.receiveAlertRequest(idRegistro, idProyecto);
                            } else if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ALERTAS_ERROR_INTERNO")) {
                                EnviarDatosOffline.this.receiveAlertRequest(idRegistro, idProyecto);
                            } else if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ALERTAS_ALERTAS_NO_CONFIGURADAS")) {
                                EnviarDatosOffline.this.receiveAlertRequest(idRegistro, idProyecto);
                            } else if (oRespuestaTecnica.getString("sConsultaEstado").equals("RESPUESTAS_ALERTAS_REGISTRO_NO_EXISTE")) {
                                EnviarDatosOffline.this.receiveAlertRequest(idRegistro, idProyecto);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (ConnectionException oException) {
                        oException.printStackTrace();
                    }
                } while (ctRegistroAlerta.moveToNext());
            }
        } finally {
            ctRegistroAlerta.close();
        }
    }

    /**
     * Sets AlertaEnviado to 1 and IsNuevo to 0 for the given record and project.
     */
    private void receiveAlertRequest(int pIdRegistro, int pIdProyecto) {
        Registro.actualizarItemSync(mDbAdapter, "AlertaEnviado",
                pIdRegistro, 1, pIdProyecto);
        Registro.actualizarItemSync(mDbAdapter, "IsNuevo",
                pIdRegistro, 0, pIdProyecto);
    }

    /**
     * Merges one call into the parallel lists, keyed by record, question and phone. The end time
     * sFechaFin is parsed with the pattern and kept as 0 if it does not parse. A match replaces
     * the stored duration rather than adding to it, and keeps the later end time. For example, key
     * (10, 5, "555") at t1 followed by the same key at t2 > t1 with 90 seconds leaves t2 and 90.
     */
    private void manageCallHistorySave(JSONObject oCall, int idRegistro, double duration) throws JSONException {
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean founded = false;

        int idQuestion = oCall.getInt("sIdPregunta");
        String sPhone = oCall.getString("sNumeroTelefonico");
        long dateInMillis = 0;

        String sLastDate = oCall.getString("sFechaFin");
        try {
            Date lastDate = dt.parse(sLastDate);
            dateInMillis = lastDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (recordIds.size() == 0) {
            recordIds.add(idRegistro);
            questionIds.add(idQuestion);
            phones.add(sPhone);
            lastDateInMillis.add(dateInMillis);
            durationList.add(duration);
        } else {

            // The three contains checks look at each list separately and only rule out keys that
            // cannot match. The loop below compares the joined "record.question.phone" text to
            // find the exact index.
            if (recordIds.contains(idRegistro) && questionIds.contains(idQuestion) && phones.contains(sPhone)) {
                int pos = -1;

                for (int i = 0; i < recordIds.size(); i++) {
                    String sLog1 = idRegistro + "." + idQuestion + "." + sPhone;
                    String sLog2 = recordIds.get(i) + "." + questionIds.get(i) + "." + phones.get(i);

                    if (sLog1.equals(sLog2)) {
                        founded = true;
                        pos = i;
                        break;
                    }
                }

                if (!founded) {
                    recordIds.add(idRegistro);
                    questionIds.add(idQuestion);
                    phones.add(sPhone);
                    lastDateInMillis.add(dateInMillis);
                    durationList.add(duration);
                } else {
                    durationList.set(pos, duration);
                    if (lastDateInMillis.get(pos).longValue() < dateInMillis) {
                        lastDateInMillis.set(pos, dateInMillis);
                    }
                }
            } else {
                recordIds.add(idRegistro);
                questionIds.add(idQuestion);
                phones.add(sPhone);
                lastDateInMillis.add(dateInMillis);
                durationList.add(duration);
            }
        }
    }

    /**
     * Writes each collected entry against the table row idTable, whatever its recordIds value. It
     * inserts an entry when isExistentCallRecord finds none and updates it otherwise. The
     * question's answer is then set to the duration in minutes, with a decimal comma: 90 seconds
     * becomes 1.5 and is written as "1,5".
     */
    private void saveCallHistoryLocally(int idTable) {
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for (int i = 0; i < recordIds.size(); i++) {
            String dur = String.valueOf(durationList.get(i) / 60.0).replace(".", ",");

            if (!Registro.isExistentCallRecord(mDbAdapter, idTable, mIntIdProyecto,
                    sIntIdUsuario, recordIds.get(i), questionIds.get(i), phones.get(i), dur)) {
                Registro.addCallRecord(mDbAdapter, idTable, mIntIdProyecto,
                        sIntIdUsuario, recordIds.get(i), questionIds.get(i), phones.get(i),
                        dt.format(lastDateInMillis.get(i)), dur);
            } else {
                Registro.updateCallRecord(mDbAdapter, recordIds.get(i), idTable, mIntIdProyecto,
                        sIntIdUsuario, questionIds.get(i), phones.get(i), dt.format(lastDateInMillis.get(i)), dur);
            }

            Respuestas.actualizarCampo(mDbAdapter, mIntIdProyecto,
                    questionIds.get(i), idTable, String.valueOf(durationList.get(i) / 60.0).replace(".", ","));
        }
    }

    /**
     * Clears the loop flag and interrupts the thread, which ends any 5- or 30-second sleep at
     * once. The current pass continues until it reaches the next flag check, and the listener is
     * then notified.
     */
    public void stopThread() {
        mIsContinuar = false;
        interrupt();
    }

    /**
     * Devuelve el _id local del registro si ya tiene un IdRegistro asignado,
     * o -1 en caso contrario
     */
    private int validarYaExisteIdRegistro(int intIdProyecto,
                                          int intIdRegistro) {

        // Stays -1 when there is no row or the stored IdRegistro is 0 or less; only a positive
        // IdRegistro makes the row's _id the result.
        int intIdRegistroResultado = -1;

        Cursor ctRespuesta = null;
        try {
            ctRespuesta = Respuestas.getRegistroByIdRegistro(mDbAdapter,
                    intIdProyecto, intIdRegistro);

            if (ctRespuesta == null) {
                return -1;
            }

            if (ctRespuesta.moveToFirst()) {
                long lnIdRegistro = ctRespuesta.getLong(ctRespuesta
                        .getColumnIndex("IdRegistro"));
                if (lnIdRegistro <= 0) {
                } else {
                    intIdRegistroResultado = ctRespuesta.getInt(ctRespuesta
                            .getColumnIndex("_id"));
                }
            }

            return intIdRegistroResultado;
        } finally {
            ctRespuesta.close();
        }
    }

    /**
     * Asks the server whether each edited record that has not been sent is already known by its
     * KeyCreacion. A nonzero iIdRegistro marks the record locally as sent with that id; "0"
     * changes nothing. A response without iIdRegistro throws a JSONException, which the
     * NumberFormatException catch does not handle. That ends the check for all remaining rows
     * through the outer catch, which only logs.
     */
    private void validateSyncRecord() {
        try {
            Cursor ctRegistrosEditados = Respuestas.getRespuestasEditadasNoEnviadas(mDbAdapter, mIntIdProyecto);
            try {
            if (ctRegistrosEditados.moveToFirst()) {
                do {
                    // As in run, continue inside the do-while only skips this row.
                    if (!mIsEjecutando)
                        continue;

                    int inIdTabla = ctRegistrosEditados.getInt(ctRegistrosEditados.getColumnIndex("_id"));
                    String sKeyCreacion = ctRegistrosEditados.getString(ctRegistrosEditados.getColumnIndex("KeyCreacion"));
                    JSONObject oRespuestaTecnica = WebServices.validateSynchronizedAnswers(mIntIdProyecto, sKeyCreacion, sContexto);
                    try {
                        int inIdRegistroOAL = Integer.parseInt(oRespuestaTecnica.getString("iIdRegistro"));
                        if (inIdRegistroOAL != 0) {
                            Registro.actualizarIdRegistroSync(mDbAdapter, inIdTabla, inIdRegistroOAL, mIntIdProyecto);
                            Media.actualizarOffLineEnviado(mDbAdapter, inIdRegistroOAL, inIdTabla);
                            Respuestas.actualizarEnviado(mDbAdapter, mIntIdProyecto, inIdTabla, inIdRegistroOAL, sIntIdUsuario, "");
                            updateRecordIdOnCallHistories(inIdRegistroOAL, inIdTabla);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } while (ctRegistrosEditados.moveToNext());
            }
            } finally {
                ctRegistrosEditados.close();
            }
        } catch (Exception oException) {
            Log.i("EnviarDatosOffLine ", "'" + getName() + " - '" + oException.getMessage());
            oException.printStackTrace();
        }
    }

    private void generateCallHistoryAnswers(int inIdTabla, int pIdRegistro) {
        // sin implementación
    }

    private void updateRecordIdOnCallHistories(int intIdRegistro, int inIdTabla) {
        // sin implementación
    }

    /**
     * Reports the flag that run sets at the start of each pass and clears once the loop ends.
     */
    public boolean isExecuting() {
        return this.mIsEjecutando;
    }

    public void setCompleteListener(SyncCompleteListener oCompleteListener) {
        mCompleteListener = oCompleteListener;
    }

    /**
     * Sets both flags together. Passing false makes run skip the rows left in the current phase
     * and end the loop at its next check.
     */
    public void setIsExecuting(boolean isExecuting) {
        mIsEjecutando = isExecuting;
        mIsContinuar = isExecuting;
    }

    /**
     * Must be called before start. run reads the field in every query, so changing it while run is
     * active switches the project for the queries that follow.
     */
    public void setProjectId(int idProject) {
        mIntIdProyecto = idProject;
    }

}
