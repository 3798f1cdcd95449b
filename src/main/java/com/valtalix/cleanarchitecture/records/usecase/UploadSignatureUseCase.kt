/*
 * Uploads the signature images of one project and marks each record whose signatures are all sent.
 * Call setIdProject first, since every repository call and the answers table name use the stored
 * project id. UploadSignature walks each signature-type question, then each unsent signature for
 * it. For each one it calls WebServices.agregarFirma, pauses, saves the server's file name through
 * updateField on a success status, and then runs isRegisterSignaturesUploaded. That check rebuilds
 * a column list through getQueryPattern and sets SyncFirma to 1 once no answer column of the
 * record starts with '/'.
 */
package com.valtalix.cleanarchitecture.records.usecase

import android.content.Context
import android.database.Cursor
import android.graphics.BitmapFactory
import android.util.Log

import com.valtalix.cleanarchitecture.records.boundary.repository.IUploadSignatureRepository
import com.valtalix.network.connection.WebServices

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UploadSignatureUseCase(private val uploadSignatureRepository: IUploadSignatureRepository) {
    private val TAG = "UploadSignature"
    /**
     * Stays 0 until setIdProject is called, so an early upload queries project 0 and the table
     * _RespuestasProyecto_0.
     */
    private var mIntIdProyecto: Int = 0
    private var mDirectorioRuta: File? = null
    private var mOptions: BitmapFactory.Options? = null

    fun openDbAdapter(context: Context) {
        uploadSignatureRepository.openDbAdapter(context)
    }


    /**
     * Any Exception that reaches the outer catch ends the whole run and is discarded. The finally
     * blocks still close both cursors first.
     */
    suspend fun UploadSignature(directorio: File) {
        mOptions = BitmapFactory.Options()
        mOptions!!.inSampleSize = 3
        mDirectorioRuta = directorio
        Log.i(TAG, "empece a ejecutar UploadSignature")

        var jsonRespuesta = JSONObject()

        try {
            // Column 0 of each row is read as the question id and passed on to getFirmNoSent.
            val mCursorTypeFirm = uploadSignatureRepository.getQuestionsTypeFirm(mIntIdProyecto)
            try {
                if (mCursorTypeFirm.moveToFirst()) {
                    do {
                        val IntIdPregunta =
                            mCursorTypeFirm.getInt(0)
                        // Opens a fresh cursor per question, closed in the matching finally even
                        // when a row is skipped with continue.
                        val mCursorFirm =
                            uploadSignatureRepository.getFirmNoSent(
                                mIntIdProyecto,
                                IntIdPregunta
                            )
                        try {
                            if (mCursorFirm.moveToFirst()) {
                                do {
                                    var jsonAtributsFotos: JSONArray
                                    var jsonFoto: JSONObject
                                    try {
                                        val IntIdRegistro =
                                            mCursorFirm.getInt(mCursorFirm.getColumnIndex("IdRegistro"))
                                        val sRutaFoto =
                                            mCursorFirm.getString(mCursorFirm.getColumnIndex("Respuesta"))
                                        val intId =
                                            mCursorFirm.getInt(mCursorFirm.getColumnIndex("_id"))
                                        jsonAtributsFotos = JSONArray()
                                        jsonFoto = JSONObject()
                                        try {
                                            // The name is the text after the last '/', for example
                                            // "/data/f/sig12.png" gives "sig12.png". With no '/',
                                            // lastIndexOf gives -1, so the whole string is used.
                                            val sNombreFoto = sRutaFoto.substring(
                                                sRutaFoto.lastIndexOf('/') + 1
                                            )
                                            jsonFoto.put("sNombre", sNombreFoto)
                                            jsonFoto.put(
                                                "sDescripcion",
                                                "Firma"
                                            )
                                            jsonAtributsFotos.put(jsonFoto)
                                            // Sends one descriptor with the bare name and the
                                            // description "Firma", the full local path, and an
                                            // empty second array. The response replaces
                                            // jsonRespuesta for the checks below.
                                            jsonRespuesta = WebServices.agregarFirma(
                                                mIntIdProyecto,
                                                IntIdRegistro,
                                                IntIdPregunta,
                                                sRutaFoto,
                                                jsonAtributsFotos,
                                                JSONArray()
                                            )
                                        } catch (e1: JSONException) {
                                            // A JSONException here skips the rest of this row: no
                                            // pause, no status check, and no completion check for
                                            // its record.
                                            continue
                                        }

                                        try {
                                            // Blocks the calling thread for 2000 ms after each
                                            // upload; the suspend function does not yield here. An
                                            // interruption is swallowed and the loop goes on.
                                            Thread.sleep(2000)
                                        } catch (e: InterruptedException) {
                                        }

                                        var nombreImagen: String? = null
                                        try {
                                            Log.i(
                                                TAG,
                                                "Estado: " + jsonRespuesta.getString("sConsultaEstado")
                                            )

                                            // Only the status FIRMA_PROCESO_OK can produce a name.
                                            // Any other status, or a missing key, leaves
                                            // nombreImagen null and the stored answer unchanged.
                                            if (jsonRespuesta.getString("sConsultaEstado") == "FIRMA_PROCESO_OK") {
                                                nombreImagen =
                                                    jsonRespuesta.getJSONArray("aFotos").let { jsonArray ->
                                                        if (jsonArray.length() > 0) {
                                                            try {
                                                                // Takes sNombre from the first entry of aFotos. If
                                                                // that entry has no sNombre, the local path is used
                                                                // instead. An empty aFotos yields null.
                                                                jsonArray.getJSONObject(0)
                                                                    .getString("sNombre").also {
                                                                    Log.i(
                                                                        "Valor signature",
                                                                        "value: $it"
                                                                    )
                                                                }
                                                            } catch (e: JSONException) {
                                                                sRutaFoto
                                                            }
                                                        } else null
                                                    }
                                            }
                                        } catch (e: JSONException) {
                                            // No action needed, nombreImagen remains null
                                        }

                                        // Hands the server name to updateField for this answer
                                        // row, keyed by project, question and row _id.
                                        if (nombreImagen != null) {
                                            uploadSignatureRepository.updateField(
                                                mIntIdProyecto,
                                                IntIdPregunta,
                                                intId,
                                                nombreImagen
                                            )
                                        }

                                        // Runs after every processed row, whether or not the
                                        // upload succeeded. A record can therefore be marked
                                        // synced again on later rows.
                                        if (isRegisterSignaturesUploaded(IntIdRegistro)) {
                                            Log.i(
                                                TAG,
                                                "Registro " + IntIdRegistro + "Ok de firmas"
                                            )
                                            uploadSignatureRepository.updateItemSync(
                                                "SyncFirma",
                                                IntIdRegistro,
                                                1,
                                                mIntIdProyecto
                                            )
                                        }
                                    } catch (e: JSONException) {
                                        // Skips to the next signature row when a JSONException
                                        // escapes the inner blocks.
                                        continue
                                    }
                                } while (mCursorFirm.moveToNext())
                            }
                        } finally {
                            mCursorFirm.close()
                        }
                    } while (mCursorTypeFirm.moveToNext())
                }
            } finally {
                mCursorTypeFirm.close()
            }
        } catch (e: Exception) {

        }
    }


    private suspend fun getQueryPattern(): String {

        val mCursorTypeFirm = uploadSignatureRepository.getQuestionsTypeFirm(mIntIdProyecto)
        var query = ""
        if (mCursorTypeFirm.moveToFirst()) {
            var sComa = ""
            do {
                query =
                    query + sComa + " P" + mCursorTypeFirm.getInt(mCursorTypeFirm.getColumnIndex("_id"))
                sComa = " @separador"
            } while (mCursorTypeFirm.moveToNext())
        }
        mCursorTypeFirm.close()
        return query
    }

    private suspend fun isRegisterSignaturesUploaded(iIdRegistro: Int): Boolean {
        var count = 0
        try {
            // Get the column pattern string
            val sPatern = getQueryPattern()
            Log.i(TAG, "patron $sPatern")

            // Replace "@separador" with commas
            val sCampos = sPatern.replace("@separador".toRegex(), ",")

            // Replace "@separador" with "LIKE '/%' OR " and append "LIKE '/%'" at the end
            val sColumnas =
                sPatern.replace("@separador".toRegex(), " LIKE '/%' OR ") + " LIKE '/%'"

            // Construct the SQL query
            val mqueryGetReg = "SELECT " + sCampos +
                    " FROM _RespuestasProyecto_" + mIntIdProyecto +
                    " WHERE (" + sColumnas + ") AND IdRegistro = " + iIdRegistro

            // Execute the query
            val cursor = uploadSignatureRepository.runQuerySelect2(mqueryGetReg)

            // Counts the rows of this record in which at least one signature column still begins
            // with '/'.
            count = cursor.count
            Log.i(TAG, "coount  + $count" + "query :    " + mqueryGetReg)

            // Close the cursor
            cursor.close()

        } catch (e: Exception) {
            // On any failure, including the query built from an empty pattern, count stays 0, so
            // the method returns true.
            e.printStackTrace() // Handle the exception
        }

        // Zero matching rows means every signature value for the record no longer begins with '/'.
        return count == 0
    }

    /**
     * Sets the project id used by every later upload, lookup and table name.
     */
    fun setIdProject(iIdProyecto: Int) {
        mIntIdProyecto = iIdProyecto
    }
}
