/*
 * Gives the records screens one entry point over IRecordsRepository. Each member calls the
 * repository member of the same name with the same arguments in the same order and returns its
 * result. The repository is injected and never swapped, so any state it keeps, such as the adapter
 * in RecordsRepositoryImpl, lives across all calls made through one instance. openDbAdapter
 * therefore has to come first; with RecordsRepositoryImpl, calling any other member before it
 * throws NullPointerException.
 */
package com.valtalix.cleanarchitecture.records.usecase

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.location.Location
import com.valtalix.cleanarchitecture.records.boundary.repository.IRecordsRepository
import org.json.JSONObject
import java.util.Date

/**
 * Adds no logic; every call passes straight to the repository, including its errors. Cursors are
 * returned open for the caller to close.
 */
class RecordsUseCase(private val recordsRepository: IRecordsRepository) {

    /**
     * Opens the database through the repository. With RecordsRepositoryImpl, a repeated call
     * builds a new adapter on the same shared helper instead of opening a second database.
     */
    fun openDbAdapter(context: Context) = recordsRepository.openDbAdapter(context)

    fun getLanguage(resources: Resources): String = recordsRepository.getLanguage(resources)

    fun getIdQuestionKeyProject(idProject: Int): Long = recordsRepository.getIdQuestionKeyProject(idProject)

    fun getIntField(field: String, idProject: Int): Int = recordsRepository.getIntField(field, idProject)

    fun getEmail(idUser: Int): String = recordsRepository.getEmail(idUser)

    /**
     * The Int comes from the repository's getProjectByUser; RecordsRepositoryImpl answers it with
     * the data source's getRolOperativo for this project and user.
     */
    fun getProjectByUser(context: Context, idProject: Int, idUser: Int): Int =
        recordsRepository.getProjectByUser(context, idProject, idUser)

    fun numberOfRecords(idProject: Int, idUser: Int, idRol: Int): Int =
        recordsRepository.numberOfRecords(idProject, idUser, idRol)

    fun isNewProject(idProject: Int): Boolean = recordsRepository.isNewProject(idProject)

    fun updateItemSyncProject(field: String, idProject: Int) = recordsRepository.updateItemSyncProject(field, idProject)

    fun updateDate2(idProject: Int, idUser: Int, dateModifies: String) =
        recordsRepository.updateDate2(idProject, idUser, dateModifies)

    fun isShowRefreshRecordsButton(idUser: Int): Boolean = recordsRepository.isShowRefreshRecordsButton(idUser)

    fun isShowBrinsaReportButton(idUser: Int): Boolean = recordsRepository.isShowBrinsaReportButton(idUser)

    fun thereAreEmptyLists(idProject: Int): Boolean = recordsRepository.thereAreEmptyLists(idProject)

    fun getEmptyBackgroundsCount(idProject: Int): Int = recordsRepository.getEmptyBackgroundsCount(idProject)

    fun isShowMap(idProject: Int, latitudeName: String, longitudeName: String): Boolean =
        recordsRepository.isShowMap(idProject, latitudeName, longitudeName)

    /**
     * idKeyField stays Long here, but RecordsRepositoryImpl narrows it to Int, so ids above
     * Int.MAX_VALUE (2147483647) do not reach the data source as given.
     */
    fun getCountCreatedKeyValues(idProject: Int, idKeyField: Long, keyValue: Int): Int =
        recordsRepository.getCountCreatedKeyValues(idProject, idKeyField, keyValue)

    fun saveTrackingOne(location: Location, context: Context, idUser: Int, type: String, info: String) =
        recordsRepository.saveTrackingOne(location, context, idUser, type, info)

    fun getPreloadedRecordLocation(idProject: Int, idKeyField: Long, columnName: String): Cursor =
        recordsRepository.getPreloadedRecordLocation(idProject, idKeyField, columnName)

    fun getCursorNameList(idProject: Int, listName: String): Cursor = recordsRepository.getCursorNameList(idProject, listName)

    /**
     * There are two lookups for one list value: this one takes the key-field id as Long, and
     * getValueListRegister below takes it as Int. Through RecordsRepositoryImpl, both end at the
     * same data-source call.
     */
    fun getValueListRecord(keyValue: Int, idKeyField: Long, nameField: String): String =
        recordsRepository.getValueListRecord(keyValue, idKeyField, nameField)

    fun getValueListRegister(idListaRegistro: Int, idKeyField: Int, nameField: String): String =
        recordsRepository.getValueListRegister(idListaRegistro, idKeyField, nameField)

    fun getIdRegisterByValueInColumn(idProject: Int, value: String): String =
        recordsRepository.getIdRegisterByValueInColumn(idProject, value)

    /**
     * idRecord is a String here, while other members take record ids as Int; it goes on as given.
     */
    fun getIdStateOfRecord(idProject: Int, idRecord: String): Int = recordsRepository.getIdStateOfRecord(idProject, idRecord)

    fun signaturesNotSentResponses(idProject: Int, idTableResponse: Int): Int =
        recordsRepository.signaturesNotSentResponses(idProject, idTableResponse)

    fun numberOfRetries(idTable: Int, idProject: Int): Int = recordsRepository.numberOfRetries(idTable, idProject)

    fun getViewRecord(idProject: Int, idTableResponse: Int, resources: Resources, includeKeyValue: Boolean): String =
        recordsRepository.getViewRecord(idProject, idTableResponse, resources, includeKeyValue)

    fun getIdRegistro(idProject: Int, idTableResponse: Int): Int = recordsRepository.getIdRegistro(idProject, idTableResponse)

    fun getRecordsByField(idProject: Int, idKeyField: Int, keyValue: Int, idUser: Int, idRolOperative: Int): Cursor =
        recordsRepository.getRecordsByField(idProject, idKeyField, keyValue, idUser, idRolOperative)

    /**
     * pageIndex and sizePage are passed untouched; the page arithmetic happens below the use case.
     */
    fun recordsPage(idProject: Int, idUser: Int, pageIndex: Int, sizePage: Int, idRol: Int): Cursor =
        recordsRepository.recordsPage(idProject, idUser, pageIndex, sizePage, idRol)

    fun getStringFieldTable(table: String, field: String, idProject: Int): String =
        recordsRepository.getStringFieldTable(table, field, idProject)

    fun getRecordByDateField(idProject: Int, dateField: String, date: Date, fieldName: String, fieldValue: String): Cursor =
        recordsRepository.getRecordByDateField(idProject, dateField, date, fieldName, fieldValue)

    /**
     * The nine arguments keep their order, and the Float result is the repository's, unchanged.
     */
    fun validateDistance(idProject: Int, idKeyField: Int, idSelectedRecord: Int, latitudeName: String, longitudeName: String,
                         latitude: Double, longitude: Double, masterLatitude: String, masterLongitude: String): Float =
        recordsRepository.validateDistance(idProject, idKeyField, idSelectedRecord, latitudeName, longitudeName, latitude,
            longitude, masterLatitude, masterLongitude)

    /**
     * internalDate is the only nullable argument and is passed on as null when absent; the Long
     * returned is the repository's value.
     */
    fun addRecord1(table: String, idRecord: Int, idState: Int, date: String, modified: Int, idUser: Int, idProject: Int,
                   internalDate: String?): Long =
        recordsRepository.addRecord1(table, idRecord, idState, date, modified, idUser, idProject, internalDate)

    fun insertRecordByUser(idUser: Int, idProject: Int, idRecord: Int, idTable: Int) =
        recordsRepository.insertRecordByUser(idUser, idProject, idRecord, idTable)

    fun getField(field: String, idProject: Int, idUser: Int): String = recordsRepository.getField(field, idProject, idUser)

    /**
     * joRecords is handed on whole without being read here, and the Int returned is the
     * repository's, unchanged.
     */
    fun saveDownloadedRecords(joRecords: JSONObject, idProject: Int, idUser: Int): Int =
        recordsRepository.saveDownloadedRecords(joRecords, idProject, idUser)
}
