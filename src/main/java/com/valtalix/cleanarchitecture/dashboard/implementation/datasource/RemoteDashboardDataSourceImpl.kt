/*
 * Sends the dashboard credential request to a remote web service with Apache HttpClient and
 * returns the reply as a JSONObject. consultarDasboardToken copies fixed keys from the input map
 * into a JSON body and passes it to peticionPost. peticionPostImpl gets a client from clienteHttp,
 * posts the body and reads the whole reply into a string. Transport results come back as strings:
 * the reply text, "-1" when nothing was read, or "-2" on an SSL failure. consultarDasboardToken
 * turns these failures into ConnectionException.
 */
package com.valtalix.cleanarchitecture.dashboard.implementation.datasource

import android.content.Context
import android.util.Log
import com.valtalix.cleanarchitecture.dashboard.boundary.datasource.IRemoteDashboardDataSource
import com.valtalix.network.connection.ConnectionException
import com.valtalix.network.connection.MySSLSocketFactory
import com.valtalix.network.connection.WebServices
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
import org.apache.http.protocol.HTTP
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.SocketTimeoutException
import java.util.HashMap
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException

class RemoteDashboardDataSourceImpl : IRemoteDashboardDataSource {

    /**
     * Read both for the host choice and for the https setup in the request methods; nothing in
     * this class reassigns it.
     */
    private var SSL = true
    private val WSKLIPFOLIO = "/WSKlipFolio.svc"

    /**
     * Builds the body, posts it with the default timeout and parses the reply; the failures
     * checked here all end in the same ConnectionException message.
     */
    @Throws(ConnectionException::class)
    override fun consultarDasboardToken(dataServices: HashMap<*, *>, context: Context): JSONObject {
        val param = JSONObject()
        var resultJSON = param

        try{
            // A missing map entry yields null, and org.json's put removes the key instead of
            // storing null, so absent entries are left out of the body.
            param.put("Email",dataServices["Email"])
            param.put("IdPlataforma",dataServices["IdPlataforma"])
            param.put("IdUsuario",dataServices["IdUsuario"])
            param.put("CoordenadaGPS",dataServices["CoordenadaGPS"])
            param.put("Descripcion",dataServices["Descripcion"])
            param.put("VersionInstalada",dataServices["VersionInstalada"])
            param.put("Imei",dataServices["Imei"])
            // The key is spelled VeersionSO on both sides, so the map must use exactly that
            // spelling.
            param.put("VeersionSO", dataServices["VeersionSO"])

            val jsonResp: String
            // A timeout of 0 makes clienteHttp use its defaults: 120000 ms to connect and 60000 ms
            // for socket reads.
            if (SSL) {
                jsonResp = peticionPost(WebServices.getHost(true) + WSKLIPFOLIO + "/SolicitarCredenciales", param, 0, context)
            } else {
                jsonResp = peticionPost(WebServices.getHost(false) + WSKLIPFOLIO + "/SolicitarCredenciales", param, 0, context)
            }

            // Catches the "-1" fallback and an empty body; a "-2" SSL result gets past this check
            // and fails at the parse below.
            if ("-1" == jsonResp || jsonResp.isEmpty()){
                throw ConnectionException("ConnectionException Code: -1")
            }
            // JSONObject("-2") or any reply that is not a JSON object throws JSONException, which
            // becomes ConnectionException; the trailing line separator does not affect parsing.
            resultJSON = JSONObject(jsonResp)
        } catch (e : JSONException){
            throw ConnectionException("ConnectionException Code: -1")
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            throw ConnectionException("ConnectionException Code: -1")
        } catch (e: ConnectTimeoutException) {
            e.printStackTrace()
            throw ConnectionException("ConnectionException Code: -1")
        }

        return resultJSON
    }

    /**
     * Default timeout in milliseconds, used when a caller passes 0.
     */
    private val TIME_OUT = 120000

    /**
     * Returns a client with connect and read timeouts, TCP_NODELAY and no retries, plus an https
     * scheme when isSSL is set; returns null if the SSL setup throws.
     */
    private fun clienteHttp(isSSL: Boolean, iTimeout: Int): HttpClient? {
        var client: HttpClient? = null
        val httpParameters = BasicHttpParams()
        // Example: iTimeout 0 gives 120000 ms to connect and 60000 ms to read, while iTimeout
        // 30000 gives 30000 and 15000.
        val timeoutConnection: Int = if (iTimeout == 0) {
            TIME_OUT
        } else {
            iTimeout
        }
        HttpConnectionParams.setConnectionTimeout(httpParameters,
            timeoutConnection)
        val timeoutSocket: Int = if (iTimeout == 0) {
            TIME_OUT / 2
        } else {
            iTimeout / 2
        }
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket)
        HttpConnectionParams.setTcpNoDelay(httpParameters, true)
        client = DefaultHttpClient(httpParameters)
        // Returning false tells HttpClient never to retry, so each request gets a single attempt
        // and a failure is only logged.
        val retryRequest = HttpRequestRetryHandler { exception, executionCount, context ->
            Log.i("WebServices", "setHttpRequestRetryHandler")
            false
        }
        (client as DefaultHttpClient).setHttpRequestRetryHandler(retryRequest)
        if (isSSL) {
            try {
                // Platform default trust managers validate the server certificate
                val ctx = SSLContext.getInstance("TLS")
                ctx.init(null, null, null)
                val ssf = MySSLSocketFactory(ctx)
                ssf.hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER
                val ccm = client.getConnectionManager()
                val sr = ccm.schemeRegistry
                // Registering the scheme on the existing connection manager and building a new
                // client from it keeps the timeout params and adds https on port 443.
                sr.register(Scheme("https", ssf, 443))
                client = DefaultHttpClient(ccm, client.getParams())
            } catch (ex: Exception) {
                client = null
            }

        }

        return client
    }


    private fun peticionGet(URL: String, iTimeout: Int): String? {
        return peticionGetImpl(URL, iTimeout)

    }

    private fun peticionGetImpl(URL: String, iTimeout: Int): String? {
        var resultado: String? = "-1"
        try {
            val client = clienteHttp(SSL, iTimeout)
            val get = HttpGet(URL)
            get.setHeader("Accept", "application/json")
            get.setHeader("Content-type", "application/json")
            val response = client!!.execute(get)
            val respEntity = response.entity
            val `is` = respEntity.content
            val isr = InputStreamReader(`is`)
            val reader = BufferedReader(isr, 8 * 1024)
            val sb = StringBuffer("")
            var line: String
            val separator = System.getProperty("line.separator")
            var exit = false
            // Reading stops when readLine() returns null at end of stream
            while (!exit) {
                try {
                    line = reader.readLine()
                    // Each line is stored with the platform line separator added, so a one-line
                    // body ends with one separator.
                    sb.append(line + separator)
                } catch (ex: Exception) {
                    exit = true
                }

            }
            reader.close()
            resultado = sb.toString()
        } catch (ex: SSLException) {
            // "-2" marks TLS failures apart from other errors, which keep "-1".
            resultado = "-2"
        } catch (ex: Exception) {
        }

        return resultado
    }


    @Throws(SocketTimeoutException::class, ConnectTimeoutException::class)
    private fun peticionPost(URL: String, oParametros: JSONObject, iTimeout: Int, context: Context): String {
        // Cannot be null: the result starts as "-1" and is only replaced by non-null strings.
        return peticionPostImpl(URL, oParametros, iTimeout, context)!!
    }

    /**
     * Of the I/O failures, only SocketTimeoutException gets past this method; the others come back
     * as "-1" or "-2".
     */
    @Throws(SocketTimeoutException::class, ConnectTimeoutException::class)
    private fun peticionPostImpl(URL: String, oParametros: JSONObject, iTimeout: Int, context: Context): String? {
        var resultado: String? = "-1"

        try {
            val client = clienteHttp(SSL, iTimeout)
            val post = HttpPost(URL)
            post.setHeader("Accept", "application/json")
            post.setHeader("Content-type", "application/json")
            post.setHeader("Cache-Control", "no-cache")
            // The body is encoded as UTF-8 and the reply is read as UTF-8, while the GET path
            // reads with the default charset.
            val entity = StringEntity(oParametros.toString(), HTTP.UTF_8)

            post.entity = entity
            val response = client!!.execute(post)
            val resEntity = response.entity
            val `is` = resEntity.content
            val isr = InputStreamReader(`is`, "UTF-8")
            val reader = BufferedReader(isr, 8 * 1024)
            val sb = StringBuffer("")
            var line: String
            val separator = System.getProperty("line.separator")
            var exit = false
            // Reading stops when readLine() returns null at end of stream
            while (!exit) {
                try {
                    // At end of stream, readLine returns null, and assigning it to the non-null
                    // line throws; the catch then ends the loop.
                    line = reader.readLine()
                    sb.append(line + separator)
                } catch (ex: Exception) {
                    exit = true
                }

            }
            reader.close()
            // Releases the client's connections once the body has been read; this runs only when
            // the whole exchange succeeds.
            client.connectionManager.shutdown()
            resultado = sb.toString()
        } catch (ex: SSLException) {
            // SSLException is an IOException, so this catch must stay ahead of the IOException
            // catch to yield "-2".
            resultado = "-2"
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            // Rethrown so that consultarDasboardToken reports it as ConnectionException.
            throw e
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            // Catches ConnectTimeoutException too, since it is an IOException, so the result stays
            // "-1".
            e.printStackTrace()
        }

        return resultado
    }

}
