/*
 * Answers record queries and writes by handing each call to the injected ILocalRecordDataSource,
 * together with the one DBAdapter held in mDbAdapter. openDbAdapter must run before any other
 * member. Every other member dereferences the adapter with !!, so calling one earlier throws
 * NullPointerException. Every DBAdapter shares one static open helper, so the adapter here reaches
 * the same SQLite database as any other repository that opened one. Results, including Cursors,
 * come back as the data source returns them, and a few members convert a Long key-field id to Int
 * on the way.
 */
package com.valtalix.cleanarchitecture.records.implementation.repository

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.location.Location
import com.valtalix.cleanarchitecture.records.boundary.datasource.ILocalRecordDataSource
import com.valtalix.cleanarchitecture.records.boundary.repository.IRecordsRepository
import com.valtalix.data.DBAdapter
import org.json.JSONObject
import java.util.Date

/**
 * Each query goes to the local data source with the database adapter held here.
 */
class RecordsRepositoryImpl(private val localRecordDataSource: ILocalRecordDataSource) : IRecordsRepository {

    // Adaptador para ejecución de base de datos sqlite; null until openDbAdapter runs.
    private var mDbAdapter: DBAdapter? = null

    /**
     * Builds the adapter from the context, which DBAdapter swaps for the application context when
     * there is one, and opens it. open creates the shared helper once under a class-wide lock and
     * takes its writable database. A second call replaces mDbAdapter with a new adapter on that
     * same shared helper, so no second database is opened.
     */
    override fun openDbAdapter(context: Context) {
        mDbAdapter = DBAdapter(context)
        // The !! is needed because mDbAdapter is a mutable property, which Kotlin cannot
        // smart-cast after the assignment.
        mDbAdapter!!.open()
    }

    /**
     * From here on, each member is one call into the data source with mDbAdapter!! as its first
     * argument. The data source, not this class, decides what the query does, and its exceptions
     * pass through unchanged.
     */
    override fun getLanguage(resources: Resources): String =
        localRecordDataSource.getIdioma(mDbAdapter!!, resources)

    override fun getIdQuestionKeyProject(idProject: Int): Long =
        localRecordDataSource.obtenerIdPreguntaClaveProyecto(mDbAdapter!!, idProject)

    override fun getIntField(field: String, idProject: Int): Int =
        localRecordDataSource.getIntCampo(mDbAdapter!!, field, idProject)

    override fun getEmail(idUser: Int): String = localRecordDataSource.getEmail(mDbAdapter!!, idUser)

    /**
     * The Int returned is whatever the data source's getRolOperativo gives for this project and
     * user; the Context is passed along with them.
     */
    override fun getProjectByUser(context: Context, idProject: Int, idUser: Int): Int =
        localRecordDataSource.getRolOperativo(mDbAdapter!!, context, idProject, idUser)

    override fun numberOfRecords(idProject: Int, idUser: Int, idRol: Int): Int =
        localRecordDataSource.numRegistros(mDbAdapter!!, idProject, idUser, idRol)

    override fun isNewProject(idProject: Int): Boolean = localRecordDataSource.isNuevo(mDbAdapter!!, idProject)

    override fun updateItemSyncProject(field: String, idProject: Int) =
        localRecordDataSource.actualizarItemSyncProyecto(mDbAdapter!!, field, idProject)

    override fun updateDate2(idProject: Int, idUser: Int, dateModifies: String) =
        localRecordDataSource.actualizarFecha2(mDbAdapter!!, idProject, idUser, dateModifies)

    override fun isShowRefreshRecordsButton(idUser: Int): Boolean =
        localRecordDataSource.isShowRefreshRecordsButton(mDbAdapter!!, idUser)

    override fun isShowBrinsaReportButton(idUser: Int): Boolean =
        localRecordDataSource.isShowBrinsaReportButton(mDbAdapter!!, idUser)

    override fun thereAreEmptyLists(idProject: Int): Boolean =
        localRecordDataSource.hayListasVacias(mDbAdapter!!, idProject)

    override fun getEmptyBackgroundsCount(idProject: Int): Int =
        localRecordDataSource.getEmptyFondosCount(mDbAdapter!!, idProject)

    override fun isShowMap(idProject: Int, latitudeName: String, longitudeName: String): Boolean =
        localRecordDataSource.isMostrarMapa(mDbAdapter!!, idProject, latitudeName, longitudeName)

    /**
     * idKeyField arrives as Long but the data source takes Int. toInt keeps only the low 32 bits,
     * so 4294967297L (2^32 + 1) reaches it as 1, while any id in Int range passes unchanged.
     */
    override fun getCountCreatedKeyValues(idProject: Int, idKeyField: Long, keyValue: Int): Int =
        localRecordDataSource.getCountCreatedKeyValues(mDbAdapter!!, idProject, idKeyField.toInt(), keyValue)

    override fun saveTrackingOne(location: Location, context: Context, idUser: Int, type: String, info: String) =
        localRecordDataSource.saveTrackingOne(mDbAdapter!!, location, context, idUser, type, info)

    override fun getPreloadedRecordLocation(idProject: Int, idKeyField: Long, columnName: String): Cursor =
        localRecordDataSource.getPreloadedRecordLocation(mDbAdapter!!, idProject, idKeyField.toInt(), columnName)

    override fun getCursorNameList(idProject: Int, listName: String): Cursor =
        localRecordDataSource.getCursorNombreLista(mDbAdapter!!, idProject, listName)

    /**
     * This member and getValueListRegister both reach getValorListaRegistro. This one takes the
     * key-field id as Long and narrows it; the next one takes it as Int already.
     */
    override fun getValueListRecord(keyValue: Int, idKeyField: Long, nameField: String): String =
        localRecordDataSource.getValorListaRegistro(mDbAdapter!!, keyValue, idKeyField.toInt(), nameField)

    override fun getValueListRegister(idListaRegistro: Int, idKeyField: Int, nameField: String): String =
        localRecordDataSource.getValorListaRegistro(mDbAdapter!!, idListaRegistro, idKeyField, nameField)

    override fun getIdRegisterByValueInColumn(idProject: Int, value: String): String =
        localRecordDataSource.getIdRegistroByValueInColumn(mDbAdapter!!, idProject, value)

    override fun getIdStateOfRecord(idProject: Int, idRecord: String): Int =
        localRecordDataSource.getIdStateOfRecord(mDbAdapter!!, idProject, idRecord)

    override fun signaturesNotSentResponses(idProject: Int, idTableResponse: Int): Int =
        localRecordDataSource.firmasNoEnviadasRespuesta(mDbAdapter!!, idProject, idTableResponse)

    override fun numberOfRetries(idTable: Int, idProject: Int): Int =
        localRecordDataSource.getNumeroReintentos(mDbAdapter!!, idTable, idProject)

    /**
     * includeKeyValue and resources go unchanged to getVistaRegistro2, which supplies the String
     * returned.
     */
    override fun getViewRecord(idProject: Int, idTableResponse: Int, resources: Resources, includeKeyValue: Boolean): String =
        localRecordDataSource.getVistaRegistro2(mDbAdapter!!, idProject, idTableResponse, resources, includeKeyValue)

    override fun getIdRegistro(idProject: Int, idTableResponse: Int): Int =
        localRecordDataSource.getIdRegistro(mDbAdapter!!, idProject, idTableResponse)

    override fun getRecordsByField(idProject: Int, idKeyField: Int, keyValue: Int, idUser: Int, idRolOperative: Int): Cursor =
        localRecordDataSource.getRecordsByField(mDbAdapter!!, idProject, idKeyField, keyValue, idUser, idRolOperative)

    /**
     * pageIndex and sizePage are passed as given; registrosPagina decides which rows make up a
     * page.
     */
    override fun recordsPage(idProject: Int, idUser: Int, pageIndex: Int, sizePage: Int, idRol: Int): Cursor =
        localRecordDataSource.registrosPagina(mDbAdapter!!, idProject, idUser, pageIndex, sizePage, idRol)

    override fun getStringFieldTable(table: String, field: String, idProject: Int): String =
        localRecordDataSource.getStringFieldTable(mDbAdapter!!, table, field, idProject)

    override fun getRecordByDateField(idProject: Int, dateField: String, date: Date, fieldName: String, fieldValue: String): Cursor =
        localRecordDataSource.getRecordByDateField(mDbAdapter!!, idProject, dateField, date, fieldName, fieldValue)

    /**
     * All nine arguments go on in the same order, and the Float returned comes from
     * validarDistancia.
     */
    override fun validateDistance(idProject: Int, idKeyField: Int, idSelectedRecord: Int, latitudeName: String,
                                  longitudeName: String, latitude: Double, longitude: Double, masterLatitude: String,
                                  masterLongitude: String): Float =
        localRecordDataSource.validarDistancia(mDbAdapter!!, idProject, idKeyField, idSelectedRecord, latitudeName,
            longitudeName, latitude, longitude, masterLatitude, masterLongitude)

    /**
     * internalDate may be null and is passed on as null; the Long returned is whatever
     * agregarRegistro1 gives back.
     */
    override fun addRecord1(table: String, idRecord: Int, idState: Int, date: String, modified: Int, idUser: Int,
                            idProject: Int, internalDate: String?): Long =
        localRecordDataSource.agregarRegistro1(mDbAdapter!!, table, idRecord, idState, date, modified, idUser, idProject,
            internalDate)

    override fun insertRecordByUser(idUser: Int, idProject: Int, idRecord: Int, idTable: Int) =
        localRecordDataSource.insertarRegistroXusuario(mDbAdapter!!, idUser, idProject, idRecord, idTable)

    override fun getField(field: String, idProject: Int, idUser: Int): String =
        localRecordDataSource.getCampoProyectoUsuario(mDbAdapter!!, field, idProject, idUser)

    /**
     * joRecords goes to guardarRegistrosDescargados whole. This member neither reads nor checks
     * its keys, and the Int returned comes from the data source.
     */
    override fun saveDownloadedRecords(joRecords: JSONObject, idProject: Int, idUser: Int): Int =
        localRecordDataSource.guardarRegistrosDescargados(mDbAdapter!!, joRecords, idProject, idUser)

    /**
     * The Cursors from this member and the ones below are handed back as the data source opened
     * them; the caller owns each one and must close it.
     */
    override fun mediaNoSentproject(idProject: Int): Cursor =
        localRecordDataSource.mediaNoEnviadasProyecto(mDbAdapter!!, idProject)

    override fun getAnswerNewSent(idProject: Int, keyField: String): Cursor =
        localRecordDataSource.getRespuestasNuevasNoEnviadas(mDbAdapter!!, idProject, keyField)

    override fun getEditedAnswerNoSend(idProject: Int): Cursor =
        localRecordDataSource.getRespuestasEditadasNoEnviadas(mDbAdapter!!, idProject)

    override fun getCorruptPendingQuestions(idProject: Int): Cursor =
        localRecordDataSource.getRespuestasPendientesCorruptas(mDbAdapter!!, idProject)

    override fun getAnswerDeleteNoSent(idProject: Int): Cursor =
        localRecordDataSource.getRespuestasEliminarNoEnviadas(mDbAdapter!!, idProject)

    override fun signaturesNotSentProject(idProject: Int): Int =
        localRecordDataSource.firmasNoEnviadasProyecto(mDbAdapter!!, idProject)
}
