package com.valtalix.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Registro;
import com.valtalix.network.connection.ConnectionException;
import com.valtalix.network.connection.WebServices;
import com.valtalix.network.downloader.DownloadResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Duplicates a record: its answers become a new record of the project, sent to the server as a
 * new record (Registro.agregarRegistroDuplicarOnLine stores it with the server's id) or, without
 * connection, stored as a new local record to be synchronised later
 * (Registro.agregarRegistroDuplicarOffLine). Works like DeleteRecord: the semaphore keeps
 * duplications one at a time and a progress dialog shows meanwhile; the permit is released when
 * the result dialog is closed.
 */
public class DuplicateRecord extends Thread {

    private static final String TAG = "DuplicateRecord";
    /** State of the new record, the same as a record created on the records screen. */
    private static final int ESTADO_NUEVO = 1;

    private static Context sContext;
    private static Semaphore sSemaphore;
    private static ProgressDialog sDialogo;
    private static String sTitulo;
    private static String sTexto;

    private final DBAdapter mDbAdapter;
    private final int mIntIdTablaResp;
    private final int mIntIdProyecto;
    private final int mIntIdUsuario;
    private final int mIntIdTablaRespOrigen;
    private final DownloadResult mDownloadResult;
    private final boolean mDuplicarUltimo;

    /**
     * @param iIdTablaResp       local id of the selected record (_RespuestasProyecto_ _id)
     * @param iIdTablaRespOrigen local id of the record whose supervision flag the copy keeps
     * @param idEnterprise       the user's enterprise and role, as the records screen passes them
     * @param bDuplicarUltimo    duplicate the last record of the selected record's key value
     *                           instead of the selected record itself
     */
    public DuplicateRecord(Context oContext, DBAdapter dbAdapter, Semaphore oSemaphore, int iIdTablaResp,
                           int iIdProyecto, int iIdUsuario, int iIdTablaRespOrigen, int idEnterprise, int idRol,
                           DownloadResult downloadResult, boolean bDuplicarUltimo) {
        sContext = oContext;
        sSemaphore = oSemaphore;
        mDbAdapter = dbAdapter;
        mIntIdTablaResp = iIdTablaResp;
        mIntIdProyecto = iIdProyecto;
        mIntIdUsuario = iIdUsuario;
        mIntIdTablaRespOrigen = iIdTablaRespOrigen;
        mDownloadResult = downloadResult;
        mDuplicarUltimo = bDuplicarUltimo;
        setName(TAG);
    }

    @Override
    public void run() {
        try {
            sSemaphore.acquire();
        } catch (InterruptedException e) {
        }

        // A false result (an earlier run failed) skips the work and gives the permit back.
        if (!mDownloadResult.get()) {
            sSemaphore.release();
            return;
        }
        sHandler.sendEmptyMessage(0);

        int iIdTablaFuente = mDuplicarUltimo ? ultimoRegistroClave() : mIntIdTablaResp;
        JSONArray aRespuestas = new JSONArray();
        JSONArray aMateriales = new JSONArray();
        leerRespuestas(iIdTablaFuente, aRespuestas, aMateriales);

        Date oAhora = new Date();
        String sFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(oAhora);
        String sKey = mIntIdUsuario + "-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(oAhora);

        try {
            JSONObject oRespuesta = WebServices.agregarActualizarRespuestas(mIntIdProyecto, "FR", "CA", true,
                    aRespuestas, new JSONArray(), aMateriales, "", mIntIdUsuario, sFecha,
                    "Android " + Build.VERSION.RELEASE, ESTADO_NUEVO, sKey, "", sFecha, sFecha, sFecha,
                    "", "", "", "", "", "", "", "", "", "", sContext);
            if ("RESPUESTAS_ACTUALIZAR_OK".equals(oRespuesta.optString(Constants.JSON_FIELD_MEDIA_CONSULTA_ESTADO))) {
                int iIdRegistro = Integer.parseInt(oRespuesta.getString("sIdRegistroOut"));
                Registro.agregarRegistroDuplicarOnLine(mDbAdapter, mIntIdProyecto, iIdRegistro,
                        oRespuesta.optInt("iIdEstado", ESTADO_NUEVO), oRespuesta.optString("sFecha", sFecha),
                        aRespuestas, aMateriales, mIntIdUsuario, mIntIdTablaRespOrigen, sKey);
                terminado(String.valueOf(iIdRegistro));
            } else {
                fallido(oRespuesta.optString(Constants.JSON_FIELD_MEDIA_CONSULTA_ESTADO));
            }
        } catch (ConnectionException e) {
            // Without connection the copy is a new local record, sent by the next synchronisation.
            long lIdTabla = Registro.agregarRegistroDuplicarOffLine(mDbAdapter, mIntIdProyecto, 0, ESTADO_NUEVO,
                    sFecha, aRespuestas, aMateriales, mIntIdUsuario, sFecha, sKey, sFecha);
            terminado(String.valueOf(lIdTabla));
        } catch (JSONException | NumberFormatException e) {
            fallido(sContext.getString(R.string.duplicar_registro_error));
        }
    }

    private void terminado(String sIdNuevo) {
        sTitulo = sContext.getString(R.string.duplicar_registro_titulo_duplicado);
        sTexto = sContext.getString(R.string.duplicar_registro_texto_duplicado, sIdNuevo);
        sHandler.sendEmptyMessage(1);
    }

    private void fallido(String sMensaje) {
        sTitulo = sContext.getString(R.string.title_check);
        sTexto = sMensaje;
        // Later runs that share this DownloadResult now skip their work.
        mDownloadResult.put(false);
        sHandler.sendEmptyMessage(1);
    }

    /**
     * The newest local record with the selected record's key value; the selected record when the
     * project has no key question or none is newer.
     */
    private int ultimoRegistroClave() {
        long lIdClave = Registro.obtenerIdPreguntaClaveProyecto(mDbAdapter, mIntIdProyecto);
        if (lIdClave <= 0)
            return mIntIdTablaResp;
        String sTabla = "_RespuestasProyecto_" + mIntIdProyecto;
        Cursor c = mDbAdapter.ejecutarQuerySelectNew("SELECT MAX(_id) FROM " + sTabla + " WHERE P" + lIdClave
                + " = (SELECT P" + lIdClave + " FROM " + sTabla + " WHERE _id = ?)",
                new String[]{String.valueOf(mIntIdTablaResp)});
        try {
            return c.getCount() > 0 && !c.isNull(0) ? c.getInt(0) : mIntIdTablaResp;
        } finally {
            c.close();
        }
    }

    /**
     * The record's answers as the web service takes them: one {iIdRegistro 0, iIdPregunta,
     * iIdTipoPreg, iIdTipoLista, sRespuesta} per answered question column "P" + id, and one
     * {iIdPregunta, iIdMaterial, iPlan, iHecho, iIdListaRegistro} per material
     * ("P" + id + "_M" + order + "_Plan|_Hecho|_Incidencia").
     */
    private void leerRespuestas(int iIdTabla, JSONArray aRespuestas, JSONArray aMateriales) {
        Cursor c = Pregunta.getRespuestaTablaResp(mDbAdapter, mIntIdProyecto, iIdTabla);
        try {
            if (c.getCount() == 0)
                return;
            for (int i = 0; i < c.getColumnCount(); i++) {
                String sColumna = c.getColumnName(i);
                String sValor = c.getString(i);
                if (sValor == null || sValor.length() == 0)
                    continue;
                try {
                    if (sColumna.matches("P\\d+")) {
                        String sIdPregunta = sColumna.substring(1);
                        int iTipo = Pregunta.getTipoPregunta(mDbAdapter, mIntIdProyecto, sIdPregunta);
                        if (iTipo > 0)
                            aRespuestas.put(new JSONObject().put("iIdRegistro", 0)
                                    .put("iIdPregunta", Integer.parseInt(sIdPregunta)).put("iIdTipoPreg", iTipo)
                                    .put("iIdTipoLista", 0).put("sRespuesta", sValor));
                    } else if (sColumna.matches("P\\d+_M\\d+_Plan")) {
                        String sPrefijo = sColumna.substring(0, sColumna.length() - "_Plan".length());
                        int iIdPregunta = Integer.parseInt(sPrefijo.substring(1, sPrefijo.indexOf("_M")));
                        int iOrden = Integer.parseInt(sPrefijo.substring(sPrefijo.indexOf("_M") + 2));
                        int iIdMaterial = idMaterial(iIdPregunta, iOrden);
                        if (iIdMaterial > 0)
                            aMateriales.put(new JSONObject().put("iIdPregunta", iIdPregunta)
                                    .put("iIdMaterial", iIdMaterial).put("iPlan", sValor)
                                    .put("iHecho", valor(c, sPrefijo + "_Hecho"))
                                    .put("iIdListaRegistro", valor(c, sPrefijo + "_Incidencia")));
                    }
                } catch (JSONException e) {
                }
            }
        } finally {
            c.close();
        }
    }

    private static String valor(Cursor c, String sColumna) {
        int i = c.getColumnIndex(sColumna);
        return i < 0 || c.isNull(i) ? "" : c.getString(i);
    }

    private int idMaterial(int iIdPregunta, int iOrden) {
        Cursor c = mDbAdapter.ejecutarQuerySelectNew("SELECT _id FROM Materiales WHERE IdPregunta = ? AND Orden = ?",
                new String[]{String.valueOf(iIdPregunta), String.valueOf(iOrden)});
        try {
            return c.getCount() > 0 ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Dialogs run on the main thread: 0 shows the progress dialog, 1 replaces it with the result.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sDialogo = new ProgressDialog(sContext, R.style.AlertDialogStyle);
                    sDialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    sDialogo.setMessage(sContext.getString(R.string.duplicar_registro_duplicando));
                    sDialogo.setCancelable(false);
                    sDialogo.show();
                    break;
                case 1:
                    sDialogo.dismiss();
                    new AlertDialog.Builder(sContext, R.style.AlertDialogStyle)
                            .setTitle(sTitulo).setMessage(sTexto).setCancelable(false)
                            .setNeutralButton(sContext.getText(R.string.ok), (dialog, which) -> sSemaphore.release())
                            .show();
                    break;
                default:
                    break;
            }
        }
    };
}
