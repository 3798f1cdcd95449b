/*
 * Reads local user data through DBAdapter queries: one hands back an open cursor, the other the
 * session's user name.
 */
package com.valtalix.cleanarchitecture.dashboard.implementation.datasource

import android.database.Cursor
import com.valtalix.cleanarchitecture.dashboard.boundary.datasource.ILocalDashboardDataSource
import com.valtalix.data.DBAdapter

class LocalDashboardDataSourceImpl : ILocalDashboardDataSource {

    /**
     * The cursor is not closed here, so the caller owns it and must close it.
     */
    override fun datosUsuario(dbAdapter: DBAdapter, sEmail: String): Cursor {
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Usuario WHERE Email = ?", arrayOf(sEmail))
    }

    /**
     * Gives "" when Sesion has no rows or any step throws; the finally block closes the cursor
     * either way.
     */
    override fun getUsuario(adapter: DBAdapter): String {
        var cursor: Cursor? = null
        try {
            cursor = adapter.ejecutarQuerySelectNew("SELECT Usuario FROM Sesion", null)
            if (cursor.moveToFirst()) {
                return cursor.getString(0)
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return ""
    }

}
