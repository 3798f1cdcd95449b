/*
 * Contract for asking the remote service for the dashboard token, which comes back as parsed JSON.
 */
package com.valtalix.cleanarchitecture.dashboard.boundary.datasource

import android.content.Context
import org.json.JSONObject
import java.util.HashMap

interface IRemoteDashboardDataSource {

    fun consultarDasboardToken(dataServices: HashMap<*, *>, context: Context): JSONObject

}
