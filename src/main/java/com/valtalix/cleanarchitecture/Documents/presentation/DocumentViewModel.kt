package com.valtalix.cleanarchitecture.Documents.presentation

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.valtalix.cleanarchitecture.Documents.implementation.boundary.datasource.IRemoteDocumentDataSource
import com.valtalix.cleanarchitecture.Documents.implementation.datasource.RemoteDocumentDataSourceImpl
import com.valtalix.cleanarchitecture.Documents.implementation.model.Document
import com.valtalix.cleanarchitecture.base.Resource

import org.json.JSONObject

import kotlinx.coroutines.Dispatchers

class DocumentViewModel : ViewModel() {

    // Fuente remota de los documentos (WSMedia.svc/ConsultarDocumentos).
    private val remoteDocumentDataSource: IRemoteDocumentDataSource = RemoteDocumentDataSourceImpl()

    /**
     * Consulta los documentos del proyecto en el servidor. Emite Loading y luego Success con la
     * lista (vacía si el proyecto no tiene documentos) o Failure si no hubo respuesta válida.
     */
    fun getDocuments(idProject: Int, idUser: Int, context: Context): LiveData<Resource<List<Document>>> = liveData(Dispatchers.IO) {
        emit(Resource.Loading())

        try {
            val response = remoteDocumentDataSource.searchDocuments(idProject, idUser, context)
            emit(Resource.Success(data = documents(response)))
        } catch (e: Exception) {
            emit(Resource.Failure(exception = e))
        }
    }

    /**
     * Lee el arreglo aDocumentos de la respuesta; una respuesta sin él (p. ej. tras un timeout,
     * que devuelve los parámetros enviados) lanza JSONException.
     */
    private fun documents(response: JSONObject): List<Document> {
        val aDocuments = response.getJSONArray("aDocumentos")
        val documents = ArrayList<Document>()
        for (i in 0 until aDocuments.length()) {
            val oDocument = aDocuments.getJSONObject(i)
            documents.add(Document(
                    oDocument.optInt("iId"),
                    oDocument.optInt("iIdProyecto"),
                    oDocument.optInt("iIdUsuario"),
                    oDocument.optString("sNombre"),
                    oDocument.optString("sExtension"),
                    oDocument.optString("sFechaModificado"),
                    oDocument.optInt("iTipo"),
                    oDocument.optString("sUrl"),
                    oDocument.optString("sNombreUsuario")))
        }
        return documents
    }
}
