package com.valtalix.network.uploader;

import android.database.Cursor;
import android.util.Log;

import com.valtalix.data.DBAdapter;
import com.valtalix.data.Media;
import com.valtalix.data.Respuestas;
import com.valtalix.network.connection.WebServices;
import com.valtalix.utils.Compress;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hilo que envia una vez las fotos, videos y bocetos pendientes del proyecto (setIdProject) de los
 * registros que ya estan en el servidor, y los marca enviados. Cada foto o boceto va solo, en un
 * zip del directorio de la app (WebServices.agregarMedia; las fotos originales, KeyCreacion
 * terminada en "-07", con uploadOriginalMedia); los videos, solo su descripcion, van con el primer
 * envio de su pregunta. Las fotos enviadas se borran del dispositivo; los bocetos se conservan.
 */
public class UploadMedia extends Thread {

    private static final String TAG = "UploadMedia";

    /** IdTipo de los bocetos en la tabla Media. */
    private static final int TIPO_SKETCH = 4;

    private final DBAdapter mDbAdapter;
    private final String mDirectorioApp;
    private int mIntIdProyecto;

    /**
     * @param sDirApp directorio donde se escriben los zip que se envian
     */
    public UploadMedia(DBAdapter dbAdapter, String sDirApp) {
        mDbAdapter = dbAdapter;
        mDirectorioApp = sDirApp;
        setName(TAG);
    }

    /** Proyecto cuya media se envia; debe fijarse antes de start(). */
    public void setIdProject(int iIdProyecto) {
        mIntIdProyecto = iIdProyecto;
    }

    @Override
    public void run() {
        // Sin conexion (ConnectionException) o con un error, el resto queda para otra vez; lo ya
        // enviado queda marcado.
        try {
            Cursor cPreguntas = Media.preguntasMediaNoEnviadasProyecto(mDbAdapter, mIntIdProyecto);
            try {
                if (cPreguntas.moveToFirst()) {
                    do {
                        enviarMediaPregunta(cPreguntas.getInt(cPreguntas.getColumnIndex("IdRegistro")),
                                cPreguntas.getInt(cPreguntas.getColumnIndex("IdPregunta")));
                        // El registro queda marcado con lo que le falta enviar (SyncMedia)
                        Respuestas.guardarFirmasFotosRespuesta(mDbAdapter, mIntIdProyecto,
                                cPreguntas.getInt(cPreguntas.getColumnIndex("IdTablaResp")));
                    } while (cPreguntas.moveToNext());
                }
            } finally {
                cPreguntas.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "" + e);
        }
    }

    private void enviarMediaPregunta(int iIdRegistro, int iIdPregunta) throws Exception {
        JSONArray aVideos = new JSONArray();
        int[] aIdVideos = null;
        Cursor cVideos = Media.listaVideoNoEnviadosProyecto(mDbAdapter, mIntIdProyecto, iIdPregunta, iIdRegistro);
        try {
            if (cVideos.moveToFirst()) {
                aIdVideos = new int[cVideos.getCount()];
                int i = 0;
                do {
                    aVideos.put(new JSONObject()
                            .put("sUrl", cVideos.getString(cVideos.getColumnIndex("UrlPequena")))
                            .put("sDescripcion", cVideos.getString(cVideos.getColumnIndex("Descripcion")))
                            .put("sKeyCreacion", cVideos.getString(cVideos.getColumnIndex("KeyCreacion"))));
                    aIdVideos[i++] = cVideos.getInt(cVideos.getColumnIndex("_id"));
                } while (cVideos.moveToNext());
            }
        } finally {
            cVideos.close();
        }

        Cursor cFotos = Media.fotosSketchNoEnviados(mDbAdapter, mIntIdProyecto, iIdPregunta, iIdRegistro);
        try {
            int i = 0;
            if (cFotos.moveToFirst()) {
                do {
                    String sUrl = cFotos.getString(cFotos.getColumnIndex("UrlPequena"));
                    String sKeyCreacion = cFotos.getString(cFotos.getColumnIndex("KeyCreacion"));
                    int[] aIdMedia = {cFotos.getInt(cFotos.getColumnIndex("_id"))};
                    boolean isSketch = cFotos.getInt(cFotos.getColumnIndex("IdTipo")) == TIPO_SKETCH;
                    JSONObject oMedia = new JSONObject().put("sNombre", sUrl.substring(sUrl.lastIndexOf('/') + 1))
                            .put("sKeyCreacion", sKeyCreacion);
                    if (isSketch) {
                        oMedia.put("bIsVertical", cFotos.getString(cFotos.getColumnIndex("IsVertical")))
                                .put("iId", cFotos.getInt(cFotos.getColumnIndex("IdMedia")));
                    } else {
                        oMedia.put("sDescripcion", cFotos.getString(cFotos.getColumnIndex("Descripcion")));
                    }

                    String sArchivo = mDirectorioApp + "/media" + i++ + ".zip";
                    new File(sArchivo).delete();
                    Compress compress = new Compress(new String[]{sUrl}, sArchivo);
                    compress.compress();
                    try {
                        if (!isSketch && sKeyCreacion != null && sKeyCreacion.endsWith("-07")) {
                            JSONObject oRespuesta = WebServices.uploadOriginalMedia(mIntIdProyecto, iIdRegistro, iIdPregunta,
                                    sArchivo, new JSONArray().put(oMedia));
                            if ("REGISTROS_CONSULTA_OK".equals(oRespuesta.optString("sConsultaEstado"))) {
                                Media.actualizarEnviadoFotos(mDbAdapter, aIdMedia, oRespuesta.optJSONArray("aFotos"));
                                new File(sUrl).delete();
                            }
                        } else {
                            JSONObject oRespuesta = WebServices.agregarMedia(mIntIdProyecto, iIdRegistro, iIdPregunta, sArchivo,
                                    isSketch ? new JSONArray() : new JSONArray().put(oMedia), aVideos,
                                    isSketch ? new JSONArray().put(oMedia) : new JSONArray());
                            if ("MEDIA_PROCESO_OK".equals(oRespuesta.optString("sConsultaEstado"))) {
                                if (aIdVideos != null)
                                    Media.actualizarEnviadoVideo(mDbAdapter, aIdVideos, oRespuesta.optJSONArray("aVideos"));
                                if (isSketch) {
                                    Media.actualizarEnviadoSkecth(mDbAdapter, aIdMedia, oRespuesta.optJSONArray("aSketch"));
                                } else {
                                    Media.actualizarEnviadoFotos(mDbAdapter, aIdMedia, oRespuesta.optJSONArray("aFotos"));
                                    new File(sUrl).delete();
                                }
                            }
                            // Los videos van solo con el primer envio
                            aVideos = new JSONArray();
                            aIdVideos = null;
                        }
                    } finally {
                        compress.deleteZipFile();
                    }
                } while (cFotos.moveToNext());
            }
        } finally {
            cFotos.close();
        }

        // Videos sin foto ni boceto con que ir: sin archivo
        if (aVideos.length() > 0) {
            JSONObject oRespuesta = WebServices.agregarMedia(mIntIdProyecto, iIdRegistro, iIdPregunta, "",
                    new JSONArray(), aVideos, new JSONArray());
            if ("MEDIA_PROCESO_OK".equals(oRespuesta.optString("sConsultaEstado")))
                Media.actualizarEnviadoVideo(mDbAdapter, aIdVideos, oRespuesta.optJSONArray("aVideos"));
        }
    }
}
