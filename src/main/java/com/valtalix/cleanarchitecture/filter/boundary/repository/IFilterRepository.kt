/*
 * Mirrors ILocalFilterDataSource for the use case, with English names and no DBAdapter parameter:
 * openDbAdapter takes a Context and getDbAdapter returns the adapter, so the database handle lives
 * behind this interface and callers pass only ids and values. getIdioma takes a Context where the
 * data source takes Resources.
 */
package com.valtalix.cleanarchitecture.filter.boundary.repository

import android.content.Context
import android.database.Cursor
import com.valtalix.data.DBAdapter

interface IFilterRepository {

    fun openDbAdapter(context: Context)

    fun getDbAdapter(): DBAdapter

    fun getIdioma(context: Context): String

    fun getEmail(idUser: Int): String

    fun deleteFilterRecordUser(idUser: Int)

    /**
     * The caller receives an open cursor and must close it.
     */
    fun getFilter(idProject: Int): Cursor

    fun titleMaterial(fieldTable: String): String

    fun getIdType(idListQuestion: Int): Int

    fun getFilterResponse(idItemSelected: Int, idUser: Int): String

    fun getFilterResponseNumber(idItemSelected: Int, idUser: Int, idComparator: Int): String

    fun recordFilterResponse(idItemSelected: Int, idUser: Int, answer: String): Boolean

    fun deleteFilterResponse(idItemSelected: Int, idUser: Int)

    /**
     * Like getFilter, these listing queries return open cursors that the caller must close.
     */
    fun listMaterialsFilter(idMaterial: Int, vacio: String, idUser: Int, idFilter: Int): Cursor

    fun listQuestionFilter(idPregunta: Int, vacio: String, idUser: Int, idFilter: Int): Cursor

    fun filterState(vacio: String, idUser: Int, idFilter: Int): Cursor

    fun idFilterRecordByUserIdFilter(idFilter: Int, idUser: Int, idComparator: Int): Int

    /**
     * The arguments keep the data source's order: the record id first, then filter, user, operator
     * and comparator.
     */
    fun insertFilterAnswer(
        id: Int, idFilter: Int,
        idUser: Int,
        idOperator: Int,
        idComparator: Int,
        isValor: Int,
        isRange: Int,
        isMultiple: Int,
        answer: String,
        isList: Int
    )

    fun deleteFilterResponseNumber(idItemSelected: Int, idUser: Int, idComparator: Int)
}
