/*
 * Gathers user, app, device and location details into a parameter map, requests a dashboard token
 * through the use case, and reports the outcome as LiveData. The view model builds its own chain
 * of data sources, repository and use case when it is created. init must run before getDashboard,
 * because it asks the use case to open the database, reads the last GPS fix and loads the stored
 * user email, and the token request depends on all three.
 */
package com.valtalix.cleanarchitecture.dashboard.presentation

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.valtalix.R
import com.valtalix.cleanarchitecture.base.Resource
import com.valtalix.cleanarchitecture.dashboard.implementation.datasource.LocalDashboardDataSourceImpl
import com.valtalix.cleanarchitecture.dashboard.implementation.datasource.RemoteDashboardDataSourceImpl
import com.valtalix.cleanarchitecture.dashboard.implementation.repository.DashboardRepository
import com.valtalix.cleanarchitecture.dashboard.usecase.DashboardUseCase
import com.valtalix.utils.Util

import org.json.JSONObject

import kotlinx.coroutines.Dispatchers

class DashboardViewModel: ViewModel() {

    /**
     * The last GPS fix is read once in init. It can be null when no fix is known.
     */
    private var loc: Location? = null
    private var locManager: LocationManager? = null
    /**
     * The email comes from the use case in init. getDashboard asserts it is non-null, so calling
     * getDashboard before init ends in a Failure emission.
     */
    private var mEmail: String? = null

    // Constante con el ID de plataforma (Android).
    private val ID_PLATFORM = 2

    // Clase de DashboardUseCase (Capa de negocio)
    private val remoteDashboardDataSource= RemoteDashboardDataSourceImpl()
    private val localDashboardDataSource= LocalDashboardDataSourceImpl()
    private val dashboardRepository = DashboardRepository(localDashboardDataSource, remoteDashboardDataSource)
    private val dashboardUseCase: DashboardUseCase = DashboardUseCase(dashboardRepository)

    fun init(context: Context) {

        // Abre la conexión con la base de datos.
        dashboardUseCase.openDbAdapter(context)

        locManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        loc = locManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)

        mEmail = dashboardUseCase.getUser()
    }

    /**
     * Construye los parámetros de la consulta del token del dashboard.
     * @param context
     * @param email
     * @return
     */
    fun dataServicesDasboardToken(context: Context, email: String) : HashMap<*, *> {
        // These keys are the parameter names handed to the remote token query, and every value is
        // a string.
        val dataArray = HashMap<String, String>()

        // Generación del CoordenadaGPS
        var codGPS = ""

        // Versión instalada.
        var version_code = 0
        var version_name = ""
        // If the package lookup fails, the version code stays 0 and the version name stays empty.
        try {
            // obtener version
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            version_code = packageInfo.versionCode
            version_name = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Obtenemos el cursor y datos.
        val mDatosUsuario = dashboardUseCase.userData(email)
        // Reads _id at the cursor's current position. The finally block closes the cursor even if
        // the read throws.
        val mIdUsuario = try {
            val index = mDatosUsuario.getColumnIndex("_id")
            mDatosUsuario.getInt(index)
        } finally {
            mDatosUsuario.close()
        }
        var dLatitud: Double
        var dLongitud: Double

        // A null location throws here and is caught, so the value falls back to 0.0.
        try {
            dLatitud = loc!!.latitude
        } catch (e: Exception) {
            dLatitud = 0.0
        }

        try {
            dLongitud = loc!!.longitude
        } catch (e: Exception) {
            dLongitud = 0.00
        }

        // The pair is sent only when a coordinate is non-zero. For example, 4.6 and -74.1 give
        // "4.6,-74.1", while no fix leaves an empty string.
        if (dLatitud != 0.0 || dLongitud != 0.0) {
            codGPS = dLatitud.toString() + "," + dLongitud
        }

        // ****** Cargamos todos los parametros del dataArray ***** //
        dataArray["Email"] = email
        dataArray["IdPlataforma"] = ID_PLATFORM.toString()
        dataArray["IdUsuario"] = mIdUsuario.toString()
        dataArray["CoordenadaGPS"] = codGPS
        dataArray["Descripcion"] = context.getString(R.string.description_dashboard)
        dataArray["VersionInstalada"] = version_code.toString()
        dataArray["Imei"] = Util.sDeviceId
        dataArray["VeersionSO"] =
                "Android " + Build.VERSION.SDK_INT + "|" + version_name + "|" + Build.MANUFACTURER + " " + Build.MODEL

        return dataArray
    }

    /**
     * This runs on the IO dispatcher. It emits Loading first, then either Success or Failure.
     */
    fun getDashboard(context: Context): LiveData<Resource<JSONObject>> = liveData(Dispatchers.IO){
        emit(Resource.Loading())

        try {
            // This is an unchecked cast, matching the String-to-String map built above.
            val mdata = dataServicesDasboardToken(context, mEmail!!) as HashMap<String, String>

            val responseData = dashboardUseCase.queryDashboardToken(mdata, context)

            emit(Resource.Success(data = responseData))
        } catch (e: Exception) {
            emit(Resource.Failure(exception = e))
        }
    }
}
