/*
 * Contract for reading a user's row by email and the session user name from the local database.
 */
package com.valtalix.cleanarchitecture.dashboard.boundary.datasource

import android.database.Cursor
import com.valtalix.data.DBAdapter

interface ILocalDashboardDataSource {

    fun datosUsuario(dbAdapter: DBAdapter, sEmail: String): Cursor

    fun getUsuario(adapter: DBAdapter): String

}
