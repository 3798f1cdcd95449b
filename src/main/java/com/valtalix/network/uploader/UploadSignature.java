package com.valtalix.network.uploader;

import android.database.Cursor;
import android.util.Log;

import com.valtalix.data.DBAdapter;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Respuestas;
import com.valtalix.network.connection.WebServices;
import com.valtalix.utils.Compress;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hilo que envia una vez las firmas pendientes del proyecto (setIdProject): las respuestas de las
 * preguntas de firma que aun son un archivo del dispositivo, en registros que ya estan en el
 * servidor. Cada firma va sola en signature.zip del directorio dado (WebServices.agregarFirma);
 * recibida, la respuesta toma el nombre que le dio el servidor.
 */
public class UploadSignature extends Thread {

    private static final String TAG = "UploadSignature";

    private final DBAdapter mDbAdapter;
    private final File mDirectorio;
    private int mIntIdProyecto;

    /**
     * @param directorio directorio privado de las firmas, donde se escribe el zip que se envia
     */
    public UploadSignature(DBAdapter dbAdapter, File directorio) {
        mDbAdapter = dbAdapter;
        mDirectorio = directorio;
        setName(TAG);
    }

    /** Proyecto cuyas firmas se envian; debe fijarse antes de start(). */
    public void setIdProject(int iIdProyecto) {
        mIntIdProyecto = iIdProyecto;
    }

    @Override
    public void run() {
        // Sin conexion (ConnectionException) o con un error, el resto queda para otra vez.
        try {
            Cursor cPreguntas = Pregunta.getPreguntasTipoFirma(mDbAdapter, mIntIdProyecto);
            try {
                if (cPreguntas.moveToFirst()) {
                    do {
                        enviarFirmas(cPreguntas.getInt(0));
                    } while (cPreguntas.moveToNext());
                }
            } finally {
                cPreguntas.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "" + e);
        }
    }

    private void enviarFirmas(int iIdPregunta) throws Exception {
        Cursor cFirmas = Respuestas.getFirmasNoEnviadas(mDbAdapter, mIntIdProyecto, iIdPregunta);
        try {
            if (cFirmas.moveToFirst()) {
                do {
                    int iIdTabla = cFirmas.getInt(cFirmas.getColumnIndex("_id"));
                    String sRuta = cFirmas.getString(cFirmas.getColumnIndex("Respuesta"));
                    File zip = new File(mDirectorio, "signature.zip");
                    zip.delete();
                    Compress compress = new Compress(new String[]{sRuta}, zip.toString());
                    compress.compress();
                    try {
                        JSONArray aFirma = new JSONArray().put(new JSONObject()
                                .put("sNombre", sRuta.substring(sRuta.lastIndexOf('/') + 1))
                                .put("sDescripcion", "Firma"));
                        JSONObject oRespuesta = WebServices.agregarFirma(mIntIdProyecto,
                                cFirmas.getInt(cFirmas.getColumnIndex("IdRegistro")), iIdPregunta, zip.toString(), aFirma, new JSONArray());
                        JSONArray aFotos = oRespuesta.optJSONArray("aFotos");
                        if ("FIRMA_PROCESO_OK".equals(oRespuesta.optString("sConsultaEstado")) && aFotos != null && aFotos.length() > 0) {
                            Respuestas.actualizarCampo(mDbAdapter, mIntIdProyecto, iIdPregunta, iIdTabla,
                                    aFotos.getJSONObject(0).optString("sNombre", sRuta));
                        }
                    } finally {
                        compress.deleteZipFile();
                    }
                    // El registro queda marcado con lo que le falta enviar (SyncFirma)
                    Respuestas.guardarFirmasFotosRespuesta(mDbAdapter, mIntIdProyecto, iIdTabla);
                } while (cFirmas.moveToNext());
            }
        } finally {
            cFirmas.close();
        }
    }
}
