package com.valtalix.cleanarchitecture.Documents.implementation.boundary.datasource

import android.content.Context
import org.json.JSONObject

interface IRemoteDocumentDataSource {

    /**
     * Returns the service's JSON reply with the documents of the project idProject for the user
     * idUser; throws ConnectionException when there is no valid reply.
     */
    suspend fun searchDocuments(idProject: Int, idUser: Int, context: Context): JSONObject

}
