/*
 * Backs the records screen. It opens the record, media and signature stores and reads the user and
 * project ids from the launching Bundle, then answers the screen's queries by passing them to
 * RecordsUseCase with those ids. init must run first, because every later query needs the open
 * adapters and the idProject, idUser and idRol it fills. Longer work runs in liveData blocks on
 * Dispatchers.IO and reports progress as Resource.Success strings shaped "KEY:value", or as
 * Resource.Failure when an exception escapes. Record download is split between a producer and a
 * consumer: the producer fetches pages from WebServices into a shared Buffer, the consumer drains
 * that Buffer into local storage, and the totalPages field bounds both.
 */
package com.valtalix.cleanarchitecture.records.presentation

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.database.Cursor
import android.location.Location
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.google.android.gms.maps.model.Marker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valtalix.R
import com.valtalix.cleanarchitecture.base.Resource
import com.valtalix.cleanarchitecture.records.implementation.datasource.LocalRecordDataSourceImpl
import com.valtalix.cleanarchitecture.records.implementation.repository.RecordsRepositoryImpl
import com.valtalix.cleanarchitecture.records.implementation.repository.UploadMediaRepositoryImpl
import com.valtalix.cleanarchitecture.records.implementation.repository.UploadSignatureRepositoryImpl
import com.valtalix.cleanarchitecture.records.usecase.RecordsUseCase
import com.valtalix.cleanarchitecture.records.usecase.UploadMediaUseCase
import com.valtalix.cleanarchitecture.records.usecase.UploadSignatureUseCase
import com.valtalix.network.connection.ConnectionException
import com.valtalix.network.connection.WebServices
import com.valtalix.utils.Buffer
import com.valtalix.utils.Util
import kotlinx.coroutines.Dispatchers
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * State lives in mutable fields shared by the coroutine blocks, so the producer, the consumer and
 * the GPS check each see the others' writes to totalPages, idProject and the coordinates.
 */
class RecordsActivityViewModel: ViewModel() {

    private val uploadMediaRepository: UploadMediaRepositoryImpl
    private val uploadMediaUseCase: UploadMediaUseCase

    private val uploadSignatureRepository: UploadSignatureRepositoryImpl
    private val uploadSignatureUseCase: UploadSignatureUseCase

    private val localRecordsDataSource: LocalRecordDataSourceImpl
    private val recordsRepository: RecordsRepositoryImpl
    private val recordsUseCase: RecordsUseCase

    private var lStrCampos: ArrayList<String>? = null
    private var lIdPreguntas: ArrayList<Int>? = null

    private var mStrIdCampos: String? = null
    private var mStrCampos: Array<String>? = null

    var idUser: Int = 0
    var idRegional: Int = 0
    var idEnterprise: Int = 0
    var idProject: Int = 0
    var idRol: Int = 0
    var idRolOperative: Int = 0

    var sIdTabla: Long = 0
    var date: String? = null
    var email: String? = null
    var imei: String? = null

    /**
     * Page cursor used by recordsPage. The producer sets it back to 1 after a valid first page and
     * on the offline path.
     */
    var pageIndex: Int = 1
    /**
     * Counts the buffered server pages that passed checkResponse, starting at 1 for the first
     * page. It also gives the number of the next page to request.
     */
    private var downloadedPagesNumber: Int = 0
    /**
     * Running total of rows saved by the consumer. Nothing here resets it, so each download adds
     * to the previous total.
     */
    var downloadedRecordsNumber: Int = 0
    /**
     * Page count reported by the server. checkResponse writes it, and both the producer's page
     * loop and the consumer's stop test read it.
     */
    private var totalPages: Int = 0
    var totalRecordForSelectedProject: Int = 0

    var totalMediaForSelectedProject: Int = 0
    /**
     * Empty until the first download. The producer then falls back to the local FechaModifica
     * value only if checkResponse has not already stored the server's sFechaModificado.
     */
    private var syncDate: String = ""

    // Location
    var mLastMarker: Marker? = null
    /**
     * Last device coordinates, set from outside. A 0.0 in either one means no fix, and
     * executeGPSProximity clears both back to 0.0 after a check.
     */
    var dLatitud: Double = 0.0
    var dLongitud: Double = 0.0
    var useGeofences: Boolean = false

    private var canAccessDashboard: Boolean = false

    private val TAG = "RecordActivity"
    private val LATITUDE_NAME = "LATITUDE"
    private val LONGITUDE_NAME = "LONGITUDE"

    var isUniqueRecordByKeyField: Boolean = false
    /**
     * Id of the project's key question, loaded in init. Several calls narrow it with toInt.
     */
    private var mLongIdCampoClave: Long = 0

    private var pendingRecords: Int = 0
    private var pendingPhotoVideo: Int = 0
    private var pendingDeletedRecord: Int = 0


    /**
     * Attempts allowed per page request. A request that succeeds sets its counter straight to this
     * value to leave the retry loop.
     */
    private val TRIES_NUMBER: Int = 3
    private var jaFilters: JSONArray? = null

    /**
     * Each repository is built before the use case that wraps it, and the local data source is
     * built before RecordsRepositoryImpl, because each constructor takes the previous object.
     */
    init {
        //init Photo and video Context
        uploadMediaRepository = UploadMediaRepositoryImpl()
        uploadMediaUseCase = UploadMediaUseCase(uploadMediaRepository)

        //init SignatureContext
        uploadSignatureRepository = UploadSignatureRepositoryImpl()
        uploadSignatureUseCase = UploadSignatureUseCase(uploadSignatureRepository)

        //init RecordsContext
        localRecordsDataSource = LocalRecordDataSourceImpl()
        recordsRepository = RecordsRepositoryImpl(localRecordsDataSource)
        recordsUseCase = RecordsUseCase(recordsRepository)

    }
    /**
     * Order matters here. The adapters must be open before any use-case query, and the language is
     * applied before strings are read. getExtras must fill idProject and idUser before the key
     * question, the unique-record flag and the Crashlytics user id are looked up.
     */
    fun init(context: Context, extras: Bundle?){
        recordsUseCase.openDbAdapter(context)
        uploadMediaUseCase.openDbAdapter(context)
        uploadSignatureUseCase.openDbAdapter(context)

        val resources = context.resources
        setLanguage(context, recordsUseCase.getLanguage(resources))

        getExtras(extras, context)
        mLongIdCampoClave = recordsUseCase.getIdQuestionKeyProject(idProject)
        // True only when the project's IsRegistroUnicoCampoClave field is exactly 1.
        isUniqueRecordByKeyField = recordsUseCase.getIntField("IsRegistroUnicoCampoClave", idProject) == 1

        imei = Util.getDeviceId(context)

        FirebaseCrashlytics.getInstance().setUserId(recordsUseCase.getEmail(idUser))
    }
    /**
     * Replaces the locale on the context's own Resources configuration, so later getString calls
     * on that context return text in the chosen language.
     */
    private fun setLanguage(context: Context, sIdioma: String) {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.locale = Locale(sIdioma)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
    /**
     * With a null Bundle nothing is set and every id keeps its default of 0, so later queries run
     * against project 0 and user 0. idRolOperative and email come from the database, not the
     * Bundle, and need the adapter opened in init.
     */
    private fun getExtras(extras: Bundle?, context: Context){
        if (extras != null) {
            idUser = extras.getInt("IdUsuario")
            idRegional = extras.getInt("IdRegional")
            idEnterprise = extras.getInt("IdEmpresa")
            idProject = extras.getInt("IdProyecto")
            idRol = extras.getInt("iIdRol")
            idRolOperative = recordsUseCase.getProjectByUser(context, idProject, idUser)
            email = recordsUseCase.getEmail(idUser)
            canAccessDashboard = extras.getBoolean("bIsDashboard")
            useGeofences = extras.getBoolean("useGeofences")
        }
    }

    /**
     * Locale.US keeps the digits and separators fixed whatever the device language, giving for
     * example 03/07 14:05 in 24-hour time.
     */
    fun recordsDate(): String{
        return SimpleDateFormat("MM/dd HH:mm", Locale.US).format(Date())
    }

    fun numberOfRecords(): Int{
        return recordsUseCase.numberOfRecords(idProject, idUser, idRol)
    }

    fun isNewProject(): Boolean{
        return recordsUseCase.isNewProject(idProject)
    }

    fun updateItemSyncProject(field: String){
       recordsUseCase.updateItemSyncProject(field, idProject)
    }

    fun updateDate2(dateModifies: String){
        recordsUseCase.updateDate2(idProject, idUser, dateModifies)
    }

    fun isShowRefreshRecordsButton(): Boolean{
        return recordsUseCase.isShowRefreshRecordsButton(idUser)
    }

    fun isShowBrinsaReportButton(): Boolean{
        return recordsUseCase.isShowBrinsaReportButton(idUser)
    }

    fun thereAreEmptyLists(): Boolean{
        return recordsUseCase.thereAreEmptyLists(idProject)
    }

    fun getEmptyBackgroundsCount(): Int{
        return recordsUseCase.getEmptyBackgroundsCount(idProject)
    }

    fun isShowMap(): Boolean{
        return recordsUseCase.isShowMap(idProject, LATITUDE_NAME, LONGITUDE_NAME)
    }

    fun getCountCreatedKeyValues(intKeyValue: Int): Int{
        return recordsUseCase.getCountCreatedKeyValues(idProject, mLongIdCampoClave, intKeyValue)
    }

    fun saveTrackingOne(location: Location, context: Context, type: String, info: String){
        recordsUseCase.saveTrackingOne(location, context, idUser, type, info)
    }

    fun getPreloadedRecordLocationLongitude(): Cursor{
        return recordsUseCase.getPreloadedRecordLocation(idProject, mLongIdCampoClave, LONGITUDE_NAME)
    }

    fun getPreloadedRecordLocationLatitude(): Cursor{
        return recordsUseCase.getPreloadedRecordLocation(idProject, mLongIdCampoClave, LATITUDE_NAME)
    }

    fun getCursorNameListLongitude(): Cursor{
        return recordsUseCase.getCursorNameList(idProject, LONGITUDE_NAME)
    }

    fun getCursorNameListLatitude(): Cursor{
        return recordsUseCase.getCursorNameList(idProject, LATITUDE_NAME)
    }

    fun getValueListRecord(keyValue: Int, nameField: String): String{
        return recordsUseCase.getValueListRecord(keyValue, mLongIdCampoClave, nameField)
    }

    fun getIdRegisterByValueInColumn(value: String): String{
        return recordsUseCase.getIdRegisterByValueInColumn(idProject, value)
    }

    fun getIdStateOfRecord(idRecord: String): Int{
        return recordsUseCase.getIdStateOfRecord(idProject, idRecord)
    }

    fun getValueListRegister(idListaRegistro: Int, nameField: String): String{
        return recordsUseCase.getValueListRegister(idListaRegistro, mLongIdCampoClave.toInt(), nameField)
    }

    fun signaturesNotSentResponses(idTableResponse: Int): Int{
        return  recordsUseCase.signaturesNotSentResponses(idProject, idTableResponse)
    }

    fun numberOfRetries(idTable: Int): Int{
        return recordsUseCase.numberOfRetries(idTable, idProject)
    }

    fun getViewRecord(idTableResponse: Int, resource: Resources, includeKeyValue: Boolean): String{
        return recordsUseCase.getViewRecord(idProject, idTableResponse, resource, includeKeyValue)
    }

    fun getIdRegistro(idSelectedRecord: Int): Int{
        return recordsUseCase.getIdRegistro(idProject, idSelectedRecord)
    }

    fun getRecordsByField(idFieldValue: Int): Cursor{
        return recordsUseCase.getRecordsByField(idProject, mLongIdCampoClave.toInt(), idFieldValue, idUser, idRolOperative)
    }

    fun getIntField(field: String): Int{
        return recordsUseCase.getIntField(field, idProject)
    }

    fun recordsPage(sizePage: Int): Cursor{
        return recordsUseCase.recordsPage(idProject, idUser, pageIndex, sizePage, idRol)
    }

    fun getStringFieldTable(table: String, field: String): String{
        return recordsUseCase.getStringFieldTable(table, field, idProject)
    }

    /**
     * Counts the rows dated today by FechaModificado for the key question holding sFieldValue. An
     * empty cursor or any exception leaves the count at 0, and the cursor is closed on every path.
     */
    fun getRecordsDateBy(sFieldValue: String): Int{
        val recordByDateField = recordsUseCase.getRecordByDateField(idProject, "FechaModificado", Date(), mLongIdCampoClave.toString(), sFieldValue)
        var count = 0
        try {
            if (recordByDateField.moveToFirst()) {
                count = recordByDateField.count
            }
        } catch (e: Exception) {
        } finally {
            recordByDateField.close()
        }
        return count
    }

    /**
     * Wraps the name in an HTML font tag whose color depends on a state id from 1 to 7. Any other
     * id returns the name unchanged, with no markup.
     */
    fun getState(iIdEstado: Int, sNombre: String): String{
        return when(iIdEstado) {
            1 -> "<font color = \"#777879\">$sNombre</font>"
            2 -> "<font color = \"#3B94B2\">$sNombre</font>"
            3 -> "<font color = \"#E91E63\">$sNombre</font>"
            4 -> "<font color = \"#FF9800\">$sNombre</font>"
            5 -> "<font color = \"#F5F5F5\">$sNombre</font>"
            6 -> "<font color = \"#000000\">$sNombre</font>"
            7 -> "<font color = \"#4CAF50\">$sNombre</font>"
            else -> sNombre
        }
    }

    /**
     * Runs the check on Dispatchers.IO and emits its result string as Success. An exception
     * becomes Failure and is logged under TAG.
     */
    fun getExecuteGPSProximity( context: Context
                        , iDistanceMax: Int
                        , sMasterLatitude: String
                        , sMasterLongitude: String
                        , projectHasMap: Boolean
                        , idSelectedRecord: Int ): LiveData<Resource<String>> = liveData(Dispatchers.IO){
                                       try{
                                           emit(Resource.Success(executeGPSProximity(context, iDistanceMax, sMasterLatitude, sMasterLongitude, projectHasMap, idSelectedRecord )))
                                       }catch (exception: Exception){
                                           emit(Resource.Failure(exception))
                                           Log.e(TAG, exception.toString())
                                       }
    }

    /**
     * Returns a command string for the caller. It gives INVALID PARAMETERS when either master
     * coordinate is empty or the max distance is 0, FINALIZED when the project has no map or the
     * distance fits, and otherwise a message with an error prefix. Every path except INVALID
     * PARAMETERS resets dLatitud and dLongitud to 0.0, so each check needs a fresh fix.
     */
    private suspend fun executeGPSProximity( context: Context
                    , iDistanceMax: Int
                    , sMasterLatitude: String
                    , sMasterLongitude: String
                    , projectHasMap: Boolean
                    , idSelectedRecord: Int ): String{

        if (("" != sMasterLatitude)
            && ("" != sMasterLongitude)
            && (0 != iDistanceMax)) {

            if (!projectHasMap) {
                dLatitud = 0.0
                dLongitud = 0.0
                return "FINALIZED"
            }else{
                var sMessage: String
                // A 0.0 in either coordinate counts as no fix, so a real point on the equator or
                // the prime meridian is refused too.
                if ( (0.0 == dLatitud)
                    || (0.0 == dLongitud) ) {
                    sMessage = context.getString(R.string.gps_no_tomado_error)
                    dLatitud = 0.0
                    dLongitud = 0.0
                    return "ERROR OBTAINING COORDINATE:$sMessage"
                } else {
                    val fDistanceGPS = recordsUseCase.validateDistance(
                        idProject,
                        mLongIdCampoClave.toInt(),
                        idSelectedRecord,
                        LATITUDE_NAME,
                        LONGITUDE_NAME,
                        dLatitud,
                        dLongitud,
                        sMasterLatitude,
                        sMasterLongitude
                    )
                    var cmd = "FINALIZED"
                    // Only a distance strictly above the max is an error. With a max of 100, a
                    // result of 100 returns FINALIZED, while 100.5 returns DISTANCE ERROR with
                    // both numbers formatted into the localized message.
                    if (fDistanceGPS > iDistanceMax) {
                        val sIncorrectDistance = context.getString(R.string.distance_gps_maestro_error)
                        sMessage = String.format(
                            sIncorrectDistance,
                            fDistanceGPS,
                            iDistanceMax
                        )
                        sMessage = "DISTANCE ERROR:$sMessage"
                        cmd = sMessage
                    }
                    dLatitud = 0.0
                    dLongitud = 0.0
                    return cmd
                }
            }
        } else {
            return "INVALID PARAMETERS"
        }
    }

    /**
     * Emits, in this order, a photo/video status, a records status, an optional reload signal and
     * the new pending total. The total counts unsent media and signatures, corrupt pending
     * questions, and new and edited unsent answers. For example, with pendingForSync 5 and stores
     * holding 2 media, 1 signature and 1 new answer, pendingAll is 4, so ReloadDataOfTable is
     * emitted and then pendingForSync:4.
     */
    fun updatePendingData(pendingForSync: Int): LiveData<Resource<String>> = liveData(Dispatchers.IO){
        try {
            //PHOTOS AND VIDEOS
            var data: Cursor? = null
            try {
                data = recordsRepository.mediaNoSentproject( idProject )
                pendingPhotoVideo = data.count
            } finally {
                data!!.close()
            }

            //Signatures
            pendingPhotoVideo += recordsRepository.signaturesNotSentProject( idProject )
            if (pendingPhotoVideo > 0){
                emit(Resource.Success("PendingPhotoVideo:$pendingPhotoVideo"))
            }else{
                emit(Resource.Success("NoPendingPhotoVideo:$pendingPhotoVideo"))
            }

            val pendingResponses = pendingPhotoVideo

            //RECORDS
            pendingRecords = 0
            try {
                data = recordsRepository.getAnswerNewSent( idProject, "" )
                pendingRecords = data.count
            } finally {
                data!!.close()
            }

            try {
                data = recordsRepository.getEditedAnswerNoSend( idProject )
                pendingRecords += data.count
            } finally {
                data!!.close()
            }

            var pendingAll = pendingResponses
            try {
                data = recordsRepository.getCorruptPendingQuestions( idProject )
                // Corrupt rows are added only when the cursor has a first row, so an empty cursor
                // adds nothing.
                if (data.moveToFirst()) {
                    pendingAll += data.count
                }
            } finally {
                data!!.close()
            }
            pendingAll += pendingRecords

            //DELETED RECORD
            try {
                data = recordsRepository.getAnswerDeleteNoSent( idProject )
                pendingDeletedRecord = data.count
            } finally {
                data!!.close()
            }

            // Deleted but unsent answers still mark records as pending, even though neither
            // pendingRecords nor pendingAll includes them.
            if ( pendingRecords > 0 || pendingDeletedRecord > 0 ) {
                emit(Resource.Success("PendingRecords:$pendingRecords"))
            }else {
                emit(Resource.Success("NoPendingRecords:$pendingRecords"))
            }
            // The table is reloaded only when the total differs from the count the caller already
            // holds.
            if( pendingAll != pendingForSync ){
                emit(Resource.Success("ReloadDataOfTable:$pendingRecords"))
            }
            emit(Resource.Success("pendingForSync:$pendingAll"))
        }catch (exception: Exception){
            emit(Resource.Failure(exception))
        }
    }

    /**
     * Each required condition that fails emits its own ERROR, so one call can emit two errors, and
     * no record is created unless both checks pass. On success it emits NEW_RECORD before
     * inserting and FINISH after.
     */
    fun newRecord(context: Context, sharedPreferences: SharedPreferences?): LiveData<Resource<String>> = liveData(Dispatchers.IO){
        try{
            //Validate GPS and mobile data requeriments
            var isAllowed = true
            // Each requirement applies only when its project field equals 1; any other value skips
            // that check.
            val isGpsOn = recordsUseCase.getIntField("IsGpsOn", idProject)
            val isMobileDataOn = recordsUseCase.getIntField("IsMobileDataOn", idProject)

            if (isGpsOn == 1) {
                if (!Util.isProviderEnabled(context, "gps")) {
                    emit(Resource.Success("ERROR:" + context.getString(R.string.ac_gps_requerido)))
                    isAllowed = false
                }
            }

            if (isMobileDataOn == 1) {
                // Either a mobile or a Wi-Fi connection satisfies the mobile-data requirement.
                if (!Util.checkConnectivity(
                        context,
                        arrayOf(
                            ConnectivityManager.TYPE_MOBILE,
                            ConnectivityManager.TYPE_WIFI
                        )
                    )
                ) {
                    emit(Resource.Success("ERROR:" + context.getString(R.string.ac_mobile_data_requerido)))
                    isAllowed = false
                }
            }
            if (isAllowed) {
                emit(Resource.Success("NEW_RECORD:" + context.getString(R.string.ac_registros_nuevo_registro)))
                val currentDateandTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

                // Each project's answers live in their own table named after the project id, for
                // example _RespuestasProyecto_12 for project 12.
                val table = "_RespuestasProyecto_$idProject"
                var dateToString: String? = null
                // Without preferences, or without the sFechaActualInterno key, a null date is
                // passed to addRecord1.
                if (sharedPreferences != null){
                    dateToString = sharedPreferences.getString("sFechaActualInterno", null)
                }
                // The new row id is kept in sIdTabla and, narrowed to Int, is used to link the
                // record to the user.
                sIdTabla = recordsUseCase.addRecord1(table, 0, 1, currentDateandTime, 0, idUser, idProject, dateToString)

                recordsUseCase.insertRecordByUser(idUser, idProject, 0, sIdTabla.toInt())

                emit(Resource.Success("FINISH:" + context.getString(R.string.ac_mobile_data_requerido)))
            }
        }catch (exception: Exception){
            emit(Resource.Failure(exception))
        }
    }

    /**
     * Fetches pages of 50 records changed since the locally stored FechaModifica date and puts
     * each page in the buffer for downloadRecordsConsumer. The emitted keys tell the screen when
     * to start the consumer, when to show offline records and when to refresh pending data.
     * UpdatePendingData:INIT is emitted after each handled outcome.
     */
    fun downloadRecordsProducer(context: Context, buffer: Buffer): LiveData<Resource<String>> = liveData(Dispatchers.IO){
        try {
            emit(Resource.Success("isDownloading:true"))
            val fechaModificado = recordsUseCase.getField("FechaModifica", idProject, idUser)
            var joResponse = JSONObject()
            try {
                var tries = 0
                // Makes up to TRIES_NUMBER attempts, retrying only on SocketTimeoutException.
                // After three timeouts joResponse stays an empty JSONObject, which checkResponse
                // rejects because reading sConsultaEstado throws.
                do {
                    try {
                        joResponse = WebServices.consultarRegistros(
                            idProject, idUser, idRol,
                            1, 50, "FR", "CA", this@RecordsActivityViewModel.jaFilters,
                            fechaModificado, context
                        )
                        tries = TRIES_NUMBER
                    } catch (se: SocketTimeoutException) {
                        tries++
                        se.printStackTrace()
                    }
                }while (tries < TRIES_NUMBER)

                downloadedPagesNumber = 1
                // Every page goes into the buffer, valid or not. The first page is checked before
                // it goes in, so totalPages is set when downloadRecordsConsumer drains it with collect().
                val firstPageValid = checkResponse( joResponse )
                buffer.throwUp(joResponse)

                if ("" == syncDate) syncDate = fechaModificado
                // Sent after the first page is in the buffer, so the consumer can start draining
                // while later pages are still being fetched.
                emit(Resource.Success("DownloadRecordsConsumer:INIT"))

                if (firstPageValid) {
                    pageIndex = 1
                    // Runs totalPages minus one times, each time asking for the page after the
                    // last valid one; with 4 pages it requests pages 2, 3 and 4.
                    for (x in 1 until totalPages) {
                        val index = downloadedPagesNumber + 1
                        tries = 0
                        joResponse = JSONObject()

                        // Uses the same retry scheme as the first page, but here a connect timeout
                        // also counts as a retry.
                        do {
                            try {
                                joResponse = WebServices.consultarRegistros(
                                    idProject, idUser, idRol,
                                    index, 50, "FR", "CA", this@RecordsActivityViewModel.jaFilters,
                                    fechaModificado, context
                                )
                                tries = TRIES_NUMBER
                            } catch (se: SocketTimeoutException) {
                                tries++
                                se.printStackTrace()
                            } catch (ce: ConnectTimeoutException) {
                                tries++
                                ce.printStackTrace()
                            }
                        } while (tries < TRIES_NUMBER)

                        buffer.throwUp(joResponse)

                        // A page is buffered before this test. An invalid page ends the loop with
                        // ERROR:0, and no later pages are requested.
                        if (checkResponse(joResponse)) {
                            downloadedPagesNumber++
                        } else {
                            emit(Resource.Success("ERROR:0"))
                            break
                        }
                    }
                }else{
                    emit(Resource.Success("ERROR:0"))
                }
            } catch (ce: ConnectionException) {
                // No connection: show the records stored offline
                pageIndex = 1
                // If the first fetch fails this way, DownloadRecordsConsumer:INIT has not been
                // emitted, so this path reports the end of the download itself.
                emit(Resource.Success("ShowRecords:INIT"))
                emit(Resource.Success("RECORD_OFFLINE:0"))
                emit(Resource.Success("isDownloading:false"))
            } catch (ioe: IOException) {
                emit(Resource.Success("ERROR:0"))
            }

            emit(Resource.Success("UpdatePendingData:INIT"))
            Log.i("RecordsActivity", "END PRODUCER")
        }catch (exception: Exception){
            emit(Resource.Failure(exception))
        }
    }

    /**
     * The do-while collects at least one page even when totalPages is 0. After the loop it emits
     * ShowRecords, isDownloading:false and Finished Loading.
     */
    fun downloadRecordsConsumer(context: Context, buffer: Buffer): LiveData<Resource<String>> = liveData(Dispatchers.IO) {
        try {
            // Takes the pages left in the buffer by the producer and stores them, one a pass, as
            // many as the server has; a page that stores nothing (refused) ends it
            var pages = 0
            do {
                val joRecords = buffer.collect()
                val saved = recordsUseCase.saveDownloadedRecords(joRecords, idProject, idUser)
                downloadedRecordsNumber += saved
            } while (++pages < totalPages && saved > 0)
            emit(Resource.Success("ShowRecords:INIT"))
            emit(Resource.Success("isDownloading:false"))
            emit(Resource.Success("Finished Loading:0"))
        } catch (exception: Exception) {
            emit(Resource.Failure(exception))
        }
    }

    /**
     * Accepts only a response whose sConsultaEstado is REGISTROS_CONSULTA_OK and whose
     * iTotalRegistros is non-zero. Once the status matches, it copies the page count, record
     * total, sync date and project id into the fields, even when it then returns false. A missing
     * key throws JSONException, which returns false.
     */
    private fun checkResponse(joResponse: JSONObject?): Boolean{
        var validResponse = false
        try {
            if (joResponse == null) {
                return false
            }
            if ("REGISTROS_CONSULTA_OK" == joResponse.getString("sConsultaEstado")) {
                totalPages = joResponse.getInt("iTotalPaginas")
                totalRecordForSelectedProject = joResponse.getInt("iTotalRegistros")
                syncDate = joResponse.getString("sFechaModificado")
                // The project id reported by the server replaces idProject, so later queries in
                // this ViewModel use the server's value.
                this.idProject = joResponse.getInt("iIdProyecto")
                val aJsonRecords = joResponse.getJSONArray("aRegistros")

                // With a record total of 0 the response is refused even if aRegistros has rows. In
                // that case totalPages is forced to 1, so the consumer takes only the page already
                // buffered.
                if (totalRecordForSelectedProject != 0) validResponse = true
                else
                    if (aJsonRecords.length() > 0) totalPages = 1
            }
            return validResponse
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * The project id must be set on the use case before the upload. FINISH is emitted only after
     * UploadSignature returns without throwing.
     */
    fun uploadSignature(directorio: File): LiveData<Resource<String>> = liveData(Dispatchers.IO) {
        try {
            uploadSignatureUseCase.setIdProject(idProject)
            uploadSignatureUseCase.UploadSignature(directorio)
            emit(Resource.Success("FINISH"))
        }catch (exception: Exception){
            emit(Resource.Failure(exception))
        }
    }

    /**
     * Follows the same sequence as uploadSignature, for the media files under sDirApp.
     */
    fun uploadMedia(sDirApp: String): LiveData<Resource<String>> = liveData(Dispatchers.IO) {
        try {
            uploadMediaUseCase.setIdProject(idProject)
            uploadMediaUseCase.UploadMedia(sDirApp)
            emit(Resource.Success("FINISH"))
        }catch (exception: Exception){
            emit(Resource.Failure(exception))
        }
    }
}
