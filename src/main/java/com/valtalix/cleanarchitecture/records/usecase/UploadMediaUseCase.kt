/*
 * Uploads the media the repository reports as unsent for the current project, then records the
 * server's answer locally. Each row of the unsent-media cursor names a registro and a pregunta.
 * For that pair, pending videos are first collected into one JSON array, and then photos and
 * sketches are walked one at a time. Original photos go through WebServices.uploadOriginalMedia,
 * and everything else goes through WebServices.agregarMedia. The arrays returned by the server are
 * handed to the repository's updateSent methods, uploaded photo files are deleted, and the
 * registro gets its SyncMedia flag once countMediaPending reports nothing left. The project id
 * stays 0 until setIdProject is called, and it feeds every query and web call.
 */
package com.valtalix.cleanarchitecture.records.usecase

import android.content.Context
import android.database.Cursor
import android.util.Log
import com.valtalix.cleanarchitecture.records.boundary.repository.IUploadMediaRepository
import com.valtalix.network.connection.WebServices
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UploadMediaUseCase(private val uploadMediaRepository: IUploadMediaRepository) {
    /**
     * Project id passed to every repository query and web service call made by UploadMedia.
     */
    private var mIntIdProyecto = 0
    private var mDirectorioApp: String? = null
    private val TAG = "UploadMedia"

    /**
     * Forwards the Context to the repository; UploadMedia itself never receives a Context.
     */
    fun openDbAdapter(context: Context) {
        uploadMediaRepository.openDbAdapter(context)
    }

    /**
     * Runs the whole upload pass in one call; any exception thrown inside the outer try is
     * swallowed, so rows that were not updated stay unsent for a later call.
     */
    suspend fun UploadMedia(sDirApp: String?) {
        mDirectorioApp = sDirApp
        val jsonResponse = JSONObject()
        val mediaAPI = JSONArray()
        val fileDir = File(mDirectorioApp)

        try {
            val cDataMedia = uploadMediaRepository.QuestionsMediaNoSentProject(mIntIdProyecto)
            try {
                if (cDataMedia.moveToFirst()) {
                    // Shared by the video and the photo/sketch queries of each registro
                    var cMedia: Cursor? = null
                    do {
                        // getColumnIndex returns -1 for a missing column, which makes the getter
                        // throw; the outer catch then ends the whole pass.
                        val idRegistro = cDataMedia.getInt(cDataMedia.getColumnIndex("IdRegistro"))
                        val idPregunta = cDataMedia.getInt(cDataMedia.getColumnIndex("IdPregunta"))
                        val idTablaResp = cDataMedia.getInt(cDataMedia.getColumnIndex("IdTablaResp"))

                        // Starting id sent for this registro; once an item has been processed it
                        // is replaced by that item's idEnvio, so later items in the same registro
                        // reuse the same id.
                        var idRegGallery = uploadMediaRepository.getIdRegistro(mIntIdProyecto, idTablaResp)

                        var videosAPI = JSONArray()
                        // Stays null when the registro has no pending videos, and in that case
                        // both updateSentVideo calls are skipped.
                        var intIdsMedia: IntArray? = null
                        try {
                            cMedia = uploadMediaRepository.listVideoNoSentProject(mIntIdProyecto, idPregunta, idRegistro)
                            if (cMedia.moveToFirst()) {
                                intIdsMedia = IntArray(cMedia.count)
                                var i = 0
                                do {
                                    val videoObject = JSONObject()
                                    try {
                                        videoObject.apply {
                                            put("sUrl", cMedia.getString(cMedia.getColumnIndex("UrlPequena")))
                                            put("sDescripcion", cMedia.getString(cMedia.getColumnIndex("Descripcion")))
                                            put("sKeyCreacion", cMedia.getString(cMedia.getColumnIndex("KeyCreacion")))
                                        }
                                        // Local video ids are stored by cursor position, in the
                                        // same order their JSON objects are added to videosAPI.
                                        intIdsMedia[i] = cMedia.getInt(cMedia.getColumnIndex("_id"))
                                        videosAPI.put(videoObject)
                                    } catch (e: JSONException) {
                                    }
                                    i++
                                } while (cMedia.moveToNext())
                            }
                        } finally {
                            // Closes the video cursor before cMedia is reassigned to the
                            // photo/sketch cursor.
                            cMedia!!.close()
                        }

                        try {
                            cMedia = uploadMediaRepository.photoSketchNoSent(mIntIdProyecto, idPregunta, idRegistro)

                            if (cMedia.moveToFirst()) {
                                do {
                                    // A one-element array, so the IntArray-based repository
                                    // updates can mark exactly the current item.
                                    val datosIdmedia = IntArray(1)
                                    // All three arrays are rebuilt on every pass, so each web call
                                    // carries at most one photo or sketch.
                                    val fotosAPIGallery = JSONArray()
                                    val fotosOriginalesAPI = JSONArray()
                                    val sketchAPI = JSONArray()

                                    val jsonMediaDetails = JSONObject()
                                    val sUrl = cMedia.getString(cMedia.getColumnIndex("UrlPequena"))
                                    datosIdmedia[0] = cMedia.getInt(cMedia.getColumnIndex("_id"))
                                    val idRegistroMedia = cMedia.getInt(cMedia.getColumnIndex("IdRegistro"))

                                    // Rows with IdTipo 4 take the sketch branch; every other type
                                    // is handled as a photo, either original or gallery.
                                    if (cMedia.getInt(cMedia.getColumnIndex("IdTipo")) != 4) {
                                        val sKeyCreacionPic = cMedia.getString(cMedia.getColumnIndex("KeyCreacion"))
                                        // Creation keys ending in "-07" mark original photos
                                        val isOriginal = sKeyCreacionPic!!.endsWith("-07")
                                        try {
                                            jsonMediaDetails.apply {
                                                // The name is the last path segment:
                                                // "/media/p/a.jpg" gives "a.jpg"; with no '/',
                                                // lastIndexOf returns -1 and the whole string is
                                                // kept.
                                                put("sNombre", sUrl.substring(sUrl.lastIndexOf('/') + 1))
                                                put("sDescripcion", cMedia.getString(cMedia.getColumnIndex("Descripcion")))
                                                put("sKeyCreacion", cMedia.getString(cMedia.getColumnIndex("KeyCreacion")))
                                            }
                                        } catch (e: JSONException) {
                                        }
                                        if (isOriginal) {
                                            fotosOriginalesAPI.put(jsonMediaDetails)
                                        } else {
                                            fotosAPIGallery.put(jsonMediaDetails)
                                        }
                                    } else {
                                        try {
                                            jsonMediaDetails.apply {
                                                // Sketch entries also carry the orientation and the
                                                // media id, which photo entries do not.
                                                put("bIsVertical", cMedia.getString(cMedia.getColumnIndex("IsVertical")))
                                                put("iId", cMedia.getInt(cMedia.getColumnIndex("IdMedia")))
                                                put("sNombre", sUrl.substring(sUrl.lastIndexOf('/') + 1))
                                                put("sKeyCreacion", cMedia.getString(cMedia.getColumnIndex("KeyCreacion")))
                                            }
                                        } catch (jsonException: JSONException) {
                                        }
                                        sketchAPI.put(jsonMediaDetails)
                                    }

                                    // Check the size of the file; oversized files are skipped
                                    if (File(sUrl).length() > 51200000L) {
                                        // Inside a do-while, continue jumps to moveToNext, so a
                                        // skipped item does not reset videosAPI or update
                                        // idRegGallery. A missing file reports length 0 and is not
                                        // skipped here.
                                        continue
                                    }

                                    // Chooses the id to send. With idRegGallery 0 and idRegistro
                                    // 15 it sends 15; with idRegGallery 7 it sends 7.
                                    val idEnvio = if (idRegGallery == 0 && idRegistro != 0) idRegistro else idRegGallery

                                    // Checking if we have any original photos to upload
                                    if (fotosOriginalesAPI.length() > 0) {
                                        // Original photos are uploaded alone, and videosAPI is not
                                        // sent with them.
                                        val response1stStep = WebServices.uploadOriginalMedia(mIntIdProyecto, idEnvio, idPregunta, sUrl, fotosOriginalesAPI)
                                        try {
                                            if (response1stStep.getString("sConsultaEstado") == "REGISTROS_CONSULTA_OK") {
                                                uploadMediaRepository.updateSentPhotos(datosIdmedia, response1stStep.getJSONArray("aFotos"))
                                                // The local file is deleted only when the server
                                                // answers REGISTROS_CONSULTA_OK; any other state
                                                // leaves both the row and the file untouched.
                                                File(sUrl).delete()
                                            }
                                        } catch (e: JSONException) {
                                        }
                                    } else {
                                        // Upload thumbnails, pending videos and sketches
                                        val completeResponse = WebServices.agregarMedia(mIntIdProyecto, idEnvio, idPregunta, sUrl, fotosAPIGallery, videosAPI, sketchAPI)
                                        try {
                                            if (completeResponse.getString("sConsultaEstado") == "MEDIA_PROCESO_OK") {
                                                val mediaVideos = completeResponse.getJSONArray("aVideos")
                                                val mediaFotos = completeResponse.getJSONArray("aFotos")
                                                val mediaSketch = completeResponse.getJSONArray("aSketch")
                                                // Videos are marked sent from aVideos whenever this
                                                // call succeeds, whatever the current item is.
                                                if (intIdsMedia != null) {
                                                    uploadMediaRepository.updateSentVideo(intIdsMedia, mediaVideos)
                                                }

                                                // IdTipo is read again from the current row to
                                                // choose between the sketch and photo update.
                                                if (cMedia.getInt(cMedia.getColumnIndex("IdTipo")) == 4) {
                                                    uploadMediaRepository.updateSentSkecth(datosIdmedia, mediaSketch)
                                                } else {
                                                    uploadMediaRepository.updateSentPhotos(datosIdmedia, mediaFotos)
                                                    val file = File(sUrl)
                                                    Log.i("Enviar Media", "existe file: " + file.exists() + "Borrado file: " + file.delete())
                                                }
                                            } else if (completeResponse.getString("sConsultaEstado") == "MEDIA_PROCESO_DATOS_O_IMAGEN_INCOMPLETOS") {
                                                val mediaFotos = completeResponse.getJSONArray("aFotos")
                                                // In this state the item is marked sent only if the
                                                // local file is empty; a missing file also reports
                                                // length 0.
                                                if (File(sUrl).length() == 0L) {
                                                    uploadMediaRepository.updateSentPhotos(datosIdmedia, mediaFotos)
                                                }
                                            } else if (completeResponse.getString("sConsultaEstado") == "PROYECTO_REGISTRO_NO_COINCIDE_PROYECTO_PREGUNTA") {
                                                val mediaFotos = completeResponse.getJSONArray("aFotos")
                                                // In this state the item is marked sent through
                                                // updateSentPhotos without checking the file.
                                                uploadMediaRepository.updateSentPhotos(datosIdmedia, mediaFotos)
                                            }
                                            Log.i(TAG, "estado gallery: " + completeResponse.getString("sConsultaEstado"))
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        }
                                    }

                                    // Videos are only sent along with the first item sent through agregarMedia
                                    if (fotosOriginalesAPI.length() == 0) videosAPI = JSONArray()
                                    // Keeps the id chosen for this item so the next item in the
                                    // same registro is sent with it.
                                    idRegGallery = idEnvio
                                } while (cMedia.moveToNext())
                            }
                            // Sends leftover videos on their own when no agregarMedia call took
                            // them. This happens when there were no photos or sketches, when only
                            // originals were found, or when every item was skipped for size.
                            if (videosAPI.length() > 0) {
                                // Uses the same idEnvio rule as the per-item upload, with an empty
                                // path and empty photo and sketch arrays.
                                val response = WebServices.agregarMedia(mIntIdProyecto, if (idRegGallery == 0 && idRegistro != 0) idRegistro else idRegGallery, idPregunta, "", JSONArray(), videosAPI, JSONArray())
                                try {
                                    val estadoGallery = response.getString("sConsultaEstado")
                                    if (estadoGallery == "MEDIA_PROCESO_OK") {
                                        val dataFromApi = response.getJSONArray("aVideos")
                                        if (intIdsMedia != null) {
                                            uploadMediaRepository.updateSentVideo(intIdsMedia, dataFromApi)
                                        }
                                    }
                                } catch (e: JSONException) {
                                }
                            }
                        } finally {
                            // Closes the photo/sketch cursor even if a web call or an update
                            // throws.
                            cMedia!!.close()
                        }

                        // Check if all media have been processed
                        val pendingMediaCount = uploadMediaRepository.countMediaPending(idRegistro)
                        // The registro is flagged with SyncMedia value 1 only when no media remain
                        // pending for it; otherwise it is left for a later pass.
                        if (pendingMediaCount == 0) {
                            uploadMediaRepository.updateItemSync("SyncMedia", idRegistro, 1, mIntIdProyecto)
                        }
                    } while (cDataMedia.moveToNext())
                }
            } finally {
                // Closes the outer cursor on every exit path before the outer catch swallows any
                // exception.
                cDataMedia.close()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Must be called before UploadMedia; otherwise queries and uploads use project id 0.
     */
    fun setIdProject(iIdProyecto: Int) {
        mIntIdProyecto = iIdProyecto
    }
}
