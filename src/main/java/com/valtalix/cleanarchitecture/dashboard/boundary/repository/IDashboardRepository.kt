/*
 * Repository contract that pairs a suspendable remote dashboard-token request with local user and
 * session lookups, which take no adapter or Context themselves.
 */
package com.valtalix.cleanarchitecture.dashboard.boundary.repository

import android.content.Context
import android.database.Cursor
import org.json.JSONObject
import java.util.HashMap

interface IDashboardRepository {

    suspend fun queryDashboardToken(dataMap: HashMap<String, String>, context: Context): JSONObject

    fun openDbAdapter(context: Context)

    fun userData(email: String): Cursor

    fun getUser(): String

}
