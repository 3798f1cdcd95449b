/*
 * Posts a project and user id as JSON to the document search endpoint and returns the reply parsed
 * as a JSONObject. searchDocuments builds the body and passes it to peticionPost, which calls
 * peticionPostImpl and repeats that call once when it returns the SSL marker "-2".
 * peticionPostImpl gets a fresh client from clienteHttp for each attempt. Failures travel as
 * string markers: "-1" for a failed request and "-2" for an SSLException. searchDocuments turns
 * these markers, bad JSON and timeouts into ConnectionException, and peticionGet and
 * peticionGetImpl use the same markers for GET requests.
 */
package com.valtalix.cleanarchitecture.Documents.implementation.datasource

import android.content.Context
import android.util.Log

import com.valtalix.cleanarchitecture.Documents.implementation.boundary.datasource.IRemoteDocumentDataSource
import com.valtalix.network.connection.ConnectionException
import com.valtalix.network.connection.MySSLSocketFactory
import com.valtalix.network.connection.WebServices

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.SocketTimeoutException

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException

import org.apache.http.client.HttpClient
import org.apache.http.client.HttpRequestRetryHandler
import org.apache.http.client.methods.HttpGet
import org.apache.http.client.methods.HttpPost
import org.apache.http.conn.ConnectTimeoutException
import org.apache.http.conn.scheme.Scheme
import org.apache.http.conn.ssl.SSLSocketFactory
import org.apache.http.entity.StringEntity
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.params.BasicHttpParams
import org.apache.http.params.HttpConnectionParams
import org.apache.http.protocol.HttpContext
import org.json.JSONException
import org.json.JSONObject

class RemoteDocumentDataSourceImpl : IRemoteDocumentDataSource {

    private val SSL = true
    private val WSMEDIA = "/WSMedia.svc"
    /**
     * Milliseconds, used when the caller passes a timeout of 0: in full as the connect timeout and
     * halved as the socket read timeout.
     */
    private val TIME_OUT = 120000

    override suspend fun searchDocuments(idProject : Int, idUser : Int, context: Context): JSONObject {
        // The same object first serves as the request body and is then replaced by the parsed
        // response.
        var result = JSONObject()
        try {
            result.put("IdProyecto", idProject)
            result.put("IdUsuario", idUser)
            val strRespuesta: String
            // SSL is fixed at true, so only the first branch runs.
            if(SSL){
                strRespuesta = peticionPost(WebServices.getHost(true) + WSMEDIA + "/ConsultarDocumentos", result, 0, context)
            }else{
                strRespuesta = peticionPost(WebServices.getHost(false) + WSMEDIA + "/ConsultarDocumentos", result, 0, context)
            }
            // "-1" is the default marker that peticionPostImpl returns when a request fails
            // without a timeout. A repeated "-2" is not caught here, but it fails JSONObject
            // parsing below and also ends as ConnectionException.
            if(("-1" == strRespuesta) || (0 == strRespuesta.length))
            {
                throw ConnectionException("ConnectionException Code: -1")
            }
            result = JSONObject(strRespuesta)
        }catch (e : JSONException){
            throw ConnectionException("ConnectionException Code: -1")
        }catch (sto : SocketTimeoutException){
            sto.printStackTrace()
            throw ConnectionException("ConnectionException Code: -1")
        }catch (cto : ConnectTimeoutException){
            cto.printStackTrace()
            throw ConnectionException("ConnectionException Code: -1")
        }
        return result
    }

    private fun peticionPost(url: String, oParametros: JSONObject, iTimeout: Int, context: Context?): String {
        val strRespuesta: String
        strRespuesta = peticionPostImpl(url, oParametros, iTimeout, context)
        // "-2" signals an SSL failure: retry once, still over SSL
        if ("-2" == strRespuesta) {
            return peticionPostImpl(url, oParametros, iTimeout, context)
        } else {
            return strRespuesta
        }
    }

    private fun peticionPostImpl(url: String, oParametros: JSONObject, iTimeout: Int, context: Context?): String {
        var strRespuesta = "-1"
        try {
            // A new client is built on every call. With the timeout of 0 passed by
            // searchDocuments, it waits up to 120000 ms to connect and 60000 ms for data.
            val cliente = clienteHttp(SSL, iTimeout)
            val request = HttpPost(url)
            request.setHeader("Accept", "application/json")
            request.setHeader("Content-type", "application/json")
            request.setHeader("Cache-Control", "no-cache")

            val se = StringEntity(oParametros.toString(), "UTF-8")
            request.entity = se

            val response = cliente!!.execute(request)
            val rd = BufferedReader(InputStreamReader(response.entity.content, "UTF-8"), 8192)

            val buffer = StringBuffer("")
            var line = ""
            // Each line gets this separator appended, so the returned text always ends with one,
            // even for a single-line body.
            val NL = System.getProperty("line.separator")
            var finDeleer = false
            // The loop stops only when readLine or the append throws, and that exception is
            // swallowed.
            while (finDeleer == false) {
                try {
                    line = rd.readLine()
                    buffer.append(line + NL)
                } catch (ex: Exception) {
                    finDeleer = true
                }

            }
            rd.close()
            // Shuts down this call's connection manager, since each client is used for one request
            // only.
            cliente.connectionManager.shutdown()
            strRespuesta = buffer.toString()
        }catch (ssl : SSLException){
            strRespuesta = "-2"
        }catch (sto : SocketTimeoutException){
            sto.printStackTrace()
            throw sto
        } catch (ex2: UnsupportedEncodingException) {
            ex2.printStackTrace()
        } catch (ex3: IllegalStateException) {
            ex3.printStackTrace()
        } catch (ex4: IOException) {
            ex4.printStackTrace()
        }

        return strRespuesta
    }

    private fun clienteHttp(protocoloSeguro: Boolean, iTimeout: Int): HttpClient? {
        val httpParameters = BasicHttpParams()
        // A nonzero iTimeout is used as given for connecting and halved for reads; for example,
        // 30000 gives 30000 ms and 15000 ms.
        HttpConnectionParams.setConnectionTimeout(httpParameters, if (iTimeout != 0) iTimeout else TIME_OUT)
        HttpConnectionParams.setSoTimeout(httpParameters, if (iTimeout != 0) iTimeout / 2 else TIME_OUT / 2)
        HttpConnectionParams.setTcpNoDelay(httpParameters, true)
        var cliente = DefaultHttpClient(httpParameters)

        // Returning false turns off the client's own automatic retries, so the single repeat in
        // peticionPost is the only retry.
        cliente.httpRequestRetryHandler  = object : HttpRequestRetryHandler {
            override fun retryRequest(exception: IOException, executionCount: Int, context: HttpContext): Boolean {
                Log.i("WebServices", "setHttpRequestRetryHandler")
                return false
            }
        }

        if (protocoloSeguro) {
            try {
                val sslContext = SSLContext.getInstance("TLS")
                // Null arguments make the TLS context use the platform's default key and trust
                // managers.
                sslContext.init(null, null, null)
                val ssf = MySSLSocketFactory(sslContext)
                ssf.hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER
                val registry = cliente.connectionManager
                // Registers https on port 443 with the custom factory in the existing connection
                // manager, then builds a new client that shares that manager and the same
                // parameters.
                registry.schemeRegistry.register(Scheme("https", ssf, 443))
                cliente = DefaultHttpClient(registry, cliente.params)
            } catch (e: Exception) {
                // Any failure while setting up TLS returns null instead of a client.
                return null
            }

        }
        return cliente
    }

    private fun peticionGet(url: String, iTimeout: Int): String {

        val strRespuesta: String

        strRespuesta = peticionGetImpl(url, iTimeout)
        if ("-2" == strRespuesta) {
            // Unlike the POST path, an SSL failure here calls WebServices.setSSL(false) before the
            // single retry.
            WebServices.setSSL(false)
            return peticionGetImpl(url, iTimeout)
        } else {
            return strRespuesta
        }
    }

    private fun peticionGetImpl(url: String, iTimeout: Int): String {

        var strRespuesta = "-1"
        try {
            val cliente = clienteHttp(SSL, iTimeout)

            val request = HttpGet(url)
            request.setHeader("Accept", "application/json")
            request.setHeader("Content-type", "application/json")

            val response = cliente!!.execute(request)
            val rd = BufferedReader(InputStreamReader(response.entity.content), 8192)

            val buffer = StringBuffer("")
            var line = ""
            val NL = System.getProperty("line.separator")
            var finDeleer = false
            while (finDeleer == false) {
                try {
                    line = rd.readLine()
                    buffer.append(line + NL)
                } catch (ex: Exception) {
                    finDeleer = true
                }

            }
            rd.close()
            strRespuesta = buffer.toString()
        }catch (ssl : SSLException){
            strRespuesta = "-2"
        }catch (ex : Exception){}

        return strRespuesta
    }

}
