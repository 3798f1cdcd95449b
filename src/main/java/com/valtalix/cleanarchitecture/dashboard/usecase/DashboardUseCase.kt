/*
 * Forwards each dashboard call unchanged to the injected repository, so callers get the
 * repository's results without added logic.
 */
package com.valtalix.cleanarchitecture.dashboard.usecase

import android.content.Context
import android.database.Cursor

import com.valtalix.cleanarchitecture.dashboard.boundary.repository.IDashboardRepository

import org.json.JSONObject

class DashboardUseCase(private val dashboardRepository: IDashboardRepository) {

    fun openDbAdapter(context: Context){
        dashboardRepository.openDbAdapter(context)
    }
    /**
     * Returns the repository's Cursor as is; this class neither reads nor closes it.
     */
    fun userData(email: String): Cursor {
        return dashboardRepository.userData(email)
    }
    fun getUser() : String{
        return dashboardRepository.getUser()
    }
    /**
     * Being suspend, it must be called from a coroutine.
     */
    suspend fun queryDashboardToken(dataMap: HashMap<String, String>, context: Context) : JSONObject {
        return dashboardRepository.queryDashboardToken(dataMap, context)
    }
}
