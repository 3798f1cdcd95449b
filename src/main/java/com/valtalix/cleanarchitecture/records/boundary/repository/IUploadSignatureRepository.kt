package com.valtalix.cleanarchitecture.records.boundary.repository

import android.content.Context
import android.database.Cursor

/**
 * The local data UploadSignatureUseCase sends and marks. openDbAdapter must run first. Cursors
 * come back open, standing on their first row, and the caller closes them.
 */
interface IUploadSignatureRepository {

    fun openDbAdapter(context: Context)

    /** The project's signature questions, their id (_id) in column 0. */
    fun getQuestionsTypeFirm(idProject: Int): Cursor

    /** _id, IdRegistro and Respuesta (the file's path) of the question's signatures still to send. */
    fun getFirmNoSent(idProject: Int, idQuestion: Int): Cursor

    /** Writes value as the question's answer in the record idTable (its _id). */
    fun updateField(idProject: Int, idQuestion: Int, idTable: Int, value: String)

    fun updateItemSync(field: String, idRecord: Int, value: Int, idProject: Int)

    fun runQuerySelect2(query: String): Cursor
}
