package com.valtalix.cleanarchitecture.records.boundary.repository

import android.content.Context
import android.database.Cursor
import org.json.JSONArray

/**
 * The local data UploadMediaUseCase sends and marks. openDbAdapter must run first. Cursors come
 * back open, standing on their first row, and the caller closes them.
 */
interface IUploadMediaRepository {

    fun openDbAdapter(context: Context)

    /** IdRegistro, IdPregunta and IdTablaResp of each question of a record with media to send. */
    fun QuestionsMediaNoSentProject(idProject: Int): Cursor

    fun getIdRegistro(idProject: Int, idTableResponse: Int): Int

    fun listVideoNoSentProject(idProject: Int, idQuestion: Int, idRecord: Int): Cursor

    fun photoSketchNoSent(idProject: Int, idQuestion: Int, idRecord: Int): Cursor

    /** Marks the media ids sent, with the server ids the answer gives in the same order. */
    fun updateSentPhotos(idsMedia: IntArray, mediaFromServer: JSONArray)

    fun updateSentVideo(idsMedia: IntArray, mediaFromServer: JSONArray)

    fun updateSentSkecth(idsMedia: IntArray, mediaFromServer: JSONArray)

    /** Photos, videos and sketches of the server's record idRecord still to send. */
    fun countMediaPending(idRecord: Int): Int

    fun updateItemSync(field: String, idRecord: Int, value: Int, idProject: Int)
}
