/*
 * Serves the signature upload step through static helpers of Pregunta, Respuestas and Registro,
 * each given the DBAdapter held in mDbAdapter, plus one raw select. openDbAdapter must run first,
 * because every other member dereferences mDbAdapter with !!.
 */
package com.valtalix.cleanarchitecture.records.implementation.repository

import android.content.Context
import android.database.Cursor
import com.valtalix.cleanarchitecture.records.boundary.repository.IUploadSignatureRepository
import com.valtalix.data.DBAdapter
import com.valtalix.data.Pregunta
import com.valtalix.data.Registro
import com.valtalix.data.Respuestas

/**
 * Each member is the data package's call (Pregunta, Respuestas, Registro) with the adapter held
 * here.
 */
class UploadSignatureRepositoryImpl : IUploadSignatureRepository {

    // Adaptador para ejecución de base de datos sqlite; null until openDbAdapter runs.
    private var mDbAdapter: DBAdapter? = null

    override fun openDbAdapter(context: Context) {
        mDbAdapter = DBAdapter(context)
        mDbAdapter!!.open()
    }

    override fun getQuestionsTypeFirm(idProject: Int): Cursor = Pregunta.getPreguntasTipoFirma(mDbAdapter!!, idProject)

    override fun getFirmNoSent(idProject: Int, idQuestion: Int): Cursor =
        Respuestas.getFirmasNoEnviadas(mDbAdapter!!, idProject, idQuestion)

    override fun updateField(idProject: Int, idQuestion: Int, idTable: Int, value: String) =
        Respuestas.actualizarCampo(mDbAdapter!!, idProject, idQuestion, idTable, value)

    override fun updateItemSync(field: String, idRecord: Int, value: Int, idProject: Int) =
        Registro.actualizarItemSync(mDbAdapter!!, field, idRecord, value, idProject)

    /**
     * The query text goes to rawQuery unchanged with no bound arguments. DBAdapter moves the
     * Cursor to its first row before returning it, so the caller can read without moving it, and
     * the caller must close it.
     */
    override fun runQuerySelect2(query: String): Cursor = mDbAdapter!!.ejecutarQuerySelect2(query)
}
