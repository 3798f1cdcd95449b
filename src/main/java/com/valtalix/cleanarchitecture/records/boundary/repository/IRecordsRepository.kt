/*
 * Gives the records screen its local data through methods that take no adapter, so an
 * implementation works on the one openDbAdapter opened. Most methods have a counterpart in
 * ILocalRecordDataSource, under an English name and with the same ids in the same order. The
 * repository is therefore stateful: openDbAdapter must run before any other call, and the same
 * instance must serve the later ones.
 */
package com.valtalix.cleanarchitecture.records.boundary.repository

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.location.Location
import org.json.JSONObject
import java.util.Date

/**
 * The records screen's local data. openDbAdapter must run first. Cursors come back open, standing
 * on their first row, and the caller closes them.
 */
interface IRecordsRepository {

    fun openDbAdapter(context: Context)
    fun getLanguage(resources: Resources): String
    /**
     * The key field id comes back as a Long. getCountCreatedKeyValues, getPreloadedRecordLocation
     * and getValueListRecord take it as a Long too, while getRecordsByField and
     * getValueListRegister take an Int.
     */
    fun getIdQuestionKeyProject(idProject: Int): Long
    fun getIntField(field: String, idProject: Int): Int
    fun getEmail(idUser: Int): String
    fun getProjectByUser(context: Context, idProject: Int, idUser: Int): Int
    fun numberOfRecords(idProject: Int, idUser: Int, idRol: Int): Int
    fun isNewProject(idProject: Int): Boolean
    fun updateItemSyncProject(field: String, idProject: Int)
    fun updateDate2(idProject: Int, idUser: Int, dateModifies: String)
    fun isShowRefreshRecordsButton(idUser: Int): Boolean
    fun isShowBrinsaReportButton(idUser: Int): Boolean
    fun thereAreEmptyLists(idProject: Int): Boolean
    fun getEmptyBackgroundsCount(idProject: Int): Int
    fun isShowMap(idProject: Int, latitudeName: String, longitudeName: String): Boolean
    fun getCountCreatedKeyValues(idProject: Int, idKeyField: Long, keyValue: Int): Int
    fun saveTrackingOne(location: Location, context: Context, idUser: Int, type: String, info: String)
    fun getPreloadedRecordLocation(idProject: Int, idKeyField: Long, columnName: String): Cursor
    fun getCursorNameList(idProject: Int, listName: String): Cursor
    /**
     * Looks up a list value by the key value and a Long key field id. getValueListRegister below
     * does the same by list record id with an Int id.
     */
    fun getValueListRecord(keyValue: Int, idKeyField: Long, nameField: String): String
    fun getValueListRegister(idListaRegistro: Int, idKeyField: Int, nameField: String): String
    fun getIdRegisterByValueInColumn(idProject: Int, value: String): String
    /**
     * The record id goes in as text, as getIdRegisterByValueInColumn returns it.
     */
    fun getIdStateOfRecord(idProject: Int, idRecord: String): Int
    fun signaturesNotSentResponses(idProject: Int, idTableResponse: Int): Int
    fun numberOfRetries(idTable: Int, idProject: Int): Int
    fun getViewRecord(idProject: Int, idTableResponse: Int, resources: Resources, includeKeyValue: Boolean): String
    fun getIdRegistro(idProject: Int, idTableResponse: Int): Int
    fun getRecordsByField(idProject: Int, idKeyField: Int, keyValue: Int, idUser: Int, idRolOperative: Int): Cursor
    fun recordsPage(idProject: Int, idUser: Int, pageIndex: Int, sizePage: Int, idRol: Int): Cursor
    fun getStringFieldTable(table: String, field: String, idProject: Int): String
    fun getRecordByDateField(idProject: Int, dateField: String, date: Date, fieldName: String, fieldValue: String): Cursor
    /**
     * Takes nine values: the key field, the selected record, the latitude and longitude column
     * names, the current point and the master column names. It returns the distance as a Float.
     */
    fun validateDistance(idProject: Int, idKeyField: Int, idSelectedRecord: Int, latitudeName: String, longitudeName: String,
                         latitude: Double, longitude: Double, masterLatitude: String, masterLongitude: String): Float
    /**
     * internalDate is the only parameter that may be null. The Long result comes from the record
     * insert.
     */
    fun addRecord1(table: String, idRecord: Int, idState: Int, date: String, modified: Int, idUser: Int, idProject: Int,
                   internalDate: String?): Long
    fun insertRecordByUser(idUser: Int, idProject: Int, idRecord: Int, idTable: Int)
    fun getField(field: String, idProject: Int, idUser: Int): String
    /**
     * Returns the number of records of the server page that were stored, 0 for a refused page.
     */
    fun saveDownloadedRecords(joRecords: JSONObject, idProject: Int, idUser: Int): Int

    /**
     * The four methods that return cursors list what has not reached the server yet.
     * signaturesNotSentProject only counts.
     */
    fun mediaNoSentproject(idProject: Int): Cursor
    fun getAnswerNewSent(idProject: Int, keyField: String): Cursor
    fun getEditedAnswerNoSend(idProject: Int): Cursor
    fun getCorruptPendingQuestions(idProject: Int): Cursor
    fun getAnswerDeleteNoSent(idProject: Int): Cursor
    fun signaturesNotSentProject(idProject: Int): Int
}
