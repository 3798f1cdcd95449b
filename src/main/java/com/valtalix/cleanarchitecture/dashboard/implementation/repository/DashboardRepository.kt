package com.valtalix.cleanarchitecture.dashboard.implementation.repository

import android.content.Context
import android.database.Cursor

import com.valtalix.cleanarchitecture.dashboard.boundary.datasource.ILocalDashboardDataSource
import com.valtalix.cleanarchitecture.dashboard.boundary.datasource.IRemoteDashboardDataSource
import com.valtalix.cleanarchitecture.dashboard.boundary.repository.IDashboardRepository
import com.valtalix.data.DBAdapter

import org.json.JSONObject

/**
 * Clase IDashboardRepository implementation
 */
class DashboardRepository(
    private val localDashboardDataSource: ILocalDashboardDataSource,
    private val remoteDashboardDataSource: IRemoteDashboardDataSource
) : IDashboardRepository {

    // Adaptador para ejecución de base de datos sqlite.
    private var mDbAdapter: DBAdapter? = null

    /**
     * Open the database, only you need the context as parameter.
     * @param context Activity context
     */
    override fun openDbAdapter(context: Context) {
        // Must run before userData or getUser, which dereference mDbAdapter with !! and throw
        // NullPointerException while it is still null.
        mDbAdapter = DBAdapter(context)
        mDbAdapter!!.open()
    }

    /**
     * Database query to get user by email.
     * @param email user email
     * @return db cursor
     */
    override fun userData(email: String): Cursor {
        // The returned cursor comes straight from the local data source; this repository never
        // closes it, so that is left to the caller.
        return localDashboardDataSource.datosUsuario(mDbAdapter!!, email)
    }

    /**
     * Database query to get user (email).
     * @return  string user email
     */
    override fun getUser(): String {
        return localDashboardDataSource.getUsuario(mDbAdapter!!)
    }

    /** Method to query SSOKey and KFCompanyId
     *
     * @param dataMap data
     * @param context Activity context
     * @return result json
     */
    override suspend fun queryDashboardToken(dataMap: HashMap<String, String>, context: Context): JSONObject {

        // Pass-through: the map and context go to the remote data source unchanged, and its JSON
        // result is returned as is.
        return remoteDashboardDataSource.consultarDasboardToken(dataMap, context)
    }
}
