/*
 * Serves the media upload step by calling static helpers of Media, Respuestas and Registro,
 * passing each one the DBAdapter held in mDbAdapter. The class takes no constructor arguments.
 * openDbAdapter has to run first, because every other member uses mDbAdapter!! and throws
 * NullPointerException before it. The adapter shares DBAdapter's one static helper, so it reaches
 * the same database as the other repositories.
 */
package com.valtalix.cleanarchitecture.records.implementation.repository

import android.content.Context
import android.database.Cursor
import com.valtalix.cleanarchitecture.records.boundary.repository.IUploadMediaRepository
import com.valtalix.data.DBAdapter
import com.valtalix.data.Media
import com.valtalix.data.Registro
import com.valtalix.data.Respuestas
import org.json.JSONArray

/**
 * Each member is the data package's call (Media, Respuestas, Registro) with the adapter held here.
 */
class UploadMediaRepositoryImpl : IUploadMediaRepository {

    // Adaptador para ejecución de base de datos sqlite; null until openDbAdapter runs.
    private var mDbAdapter: DBAdapter? = null

    /**
     * Opens the shared database through a new adapter; calling it again only replaces the held
     * adapter.
     */
    override fun openDbAdapter(context: Context) {
        mDbAdapter = DBAdapter(context)
        mDbAdapter!!.open()
    }

    override fun QuestionsMediaNoSentProject(idProject: Int): Cursor =
        Media.preguntasMediaNoEnviadasProyecto(mDbAdapter!!, idProject)

    override fun getIdRegistro(idProject: Int, idTableResponse: Int): Int =
        Respuestas.getIdRegistro(mDbAdapter!!, idProject, idTableResponse)

    override fun listVideoNoSentProject(idProject: Int, idQuestion: Int, idRecord: Int): Cursor =
        Media.listaVideoNoEnviadosProyecto(mDbAdapter!!, idProject, idQuestion, idRecord)

    override fun photoSketchNoSent(idProject: Int, idQuestion: Int, idRecord: Int): Cursor =
        Media.fotosSketchNoEnviados(mDbAdapter!!, idProject, idQuestion, idRecord)

    /**
     * The three updateSent members differ only in which Media helper receives the ids and the
     * server's JSONArray.
     */
    override fun updateSentPhotos(idsMedia: IntArray, mediaFromServer: JSONArray) =
        Media.actualizarEnviadoFotos(mDbAdapter!!, idsMedia, mediaFromServer)

    override fun updateSentVideo(idsMedia: IntArray, mediaFromServer: JSONArray) =
        Media.actualizarEnviadoVideo(mDbAdapter!!, idsMedia, mediaFromServer)

    override fun updateSentSkecth(idsMedia: IntArray, mediaFromServer: JSONArray) =
        Media.actualizarEnviadoSkecth(mDbAdapter!!, idsMedia, mediaFromServer)

    override fun countMediaPending(idRecord: Int): Int = Media.contarMediaNoEnviadaRegistro(mDbAdapter!!, idRecord)

    /**
     * Same call as UploadSignatureRepositoryImpl.updateItemSync: Registro.actualizarItemSync with
     * the field name, record id, value and project id.
     */
    override fun updateItemSync(field: String, idRecord: Int, value: Int, idProject: Int) =
        Registro.actualizarItemSync(mDbAdapter!!, field, idRecord, value, idProject)
}
