/*
 * Sends every request to the service as a JSON POST and turns the reply into a JSONObject or a
 * ConnectionException. Most public methods build the body with parametros, parametrosRespuestas or
 * parametrosMedia and pass it with a route to consultar. consultar calls peticionPost, which
 * prefixes the host from getHost and calls peticionPostImpl, and respuestaJSON then parses the
 * text that comes back. peticionPostImpl builds a fresh client in clienteHttp for each call and
 * shuts its connection manager down afterwards, so no connection outlives a request. The static
 * SSL flag, set by setSSL, is the only mutable shared state; each request reads it to pick the
 * host and to decide whether TLS is set up.
 */
package com.valtalix.network.connection;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.valtalix.BuildConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the company's JSON web service. Every operation is a POST of a JSON body to
 * host + "/WS&lt;Service&gt;.svc/&lt;Operation&gt;" whose reply is JSON. A reply of "-1" or an
 * empty body is a ConnectionException; an SSL failure is a ConnectionException as well.
 */
public class WebServices {

    /**
     * Log tag used for the timeout and error lines in peticionPostImpl and for the retry handler's
     * message.
     */
    private static final String TAG = "WebServices";

    /**
     * System property that points the client at another server (a base URL such as
     * http://127.0.0.1:8080/) for both the SSL and the non-SSL host. "SSL_URL,NO_SSL_URL" gives
     * the two hosts apart.
     */
    public static final String PROPIEDAD_HOST = "valtalix.webservices";

    /**
     * Service paths. Each route is one of these plus "/Operation", appended to the host from
     * getHost; for example, WSUSUARIOS + "/Autenticar" gives "/WSUsuarios.svc/Autenticar".
     */
    private static final String WSREGISTROS = "/WSRegistros.svc";
    private static final String WSRESPUESTAS = "/WSRespuestas.svc";
    private static final String WSMEDIA = "/WSMedia.svc";
    private static final String WSMENSAJES = "/WSMensajes.svc";
    private static final String WSLISTAS = "/WSListas.svc";
    private static final String WSALERTAS = "/WSAlertas.svc";
    private static final String WSUSUARIOS = "/WSUsuarios.svc";

    /**
     * Timeout 0 makes clienteHttp use its defaults: 120 s to connect, 60 s per read.
     */
    private static final int TIME_OUT = 120000;

    /**
     * Chooses the host of every call and whether clienteHttp registers the TLS scheme.
     */
    private static volatile boolean SSL = true;

    /**
     * All members are static, and the private constructor keeps other classes from creating
     * instances.
     */
    private WebServices() {
    }

    /**
     * Takes effect from the next request, because peticionPost and peticionPostImpl read SSL on
     * every call. The field is volatile, so a change made on one thread is seen by requests
     * started on another.
     */
    public static void setSSL(boolean bSSL) {
        SSL = bSSL;
    }

    /**
     * Host of the web service for an SSL or a non-SSL call, ending in "/": the system property
     * valtalix.webservices when set, otherwise BuildConfig.URL_WEB_SERVICES / _NO_SSL.
     */
    public static String getHost(boolean isSSL) {
        // The property is read on every call, so setting or clearing it at run time redirects
        // later requests without restarting.
        String sPropiedad = System.getProperty(PROPIEDAD_HOST);
        if (sPropiedad != null && sPropiedad.trim().length() > 0) {
            String[] aHosts = sPropiedad.split(",");
            return (isSSL || aHosts.length < 2) ? aHosts[0].trim() : aHosts[1].trim();
        }
        // The build-time hosts are used only when the property is absent or blank.
        return isSSL ? BuildConfig.URL_WEB_SERVICES : BuildConfig.URL_WEB_SERVICES_NO_SSL;
    }

    /********************************************************
     *                      REGISTROS                        *
     ********************************************************/

    /**
     * One page of a project's records modified after sFechaModifica (all of them when it is null).
     */
    public static JSONObject consultarRegistros(int iIdProyecto, int iIdUsuario, int iIdRol,
            int iPagina, int iRegistrosPorPagina, String sFormato, String sCanal,
            JSONArray aFiltros, String sFechaModifica, Context context)
            throws ConnectionException, SocketTimeoutException, ConnectTimeoutException {
        // This method calls peticionPost and respuestaJSON directly instead of going through
        // consultar. As a result, SocketTimeoutException and ConnectTimeoutException reach the
        // caller as declared rather than as a ConnectionException.
        JSONObject oParametros = new JSONObject();
        try {
            oParametros.put("IdProyecto", iIdProyecto);
            oParametros.put("IdUsuario", iIdUsuario);
            oParametros.put("IdRol", iIdRol);
            oParametros.put("Pagina", iPagina);
            oParametros.put("RegistrosPorPagina", iRegistrosPorPagina);
            oParametros.put("Formato", sFormato);
            oParametros.put("Canal", sCanal);
            // A null value drops the key, so no filters and no date are sent as absent.
            oParametros.put("Filtros", aFiltros);
            oParametros.put("FechaModifica", sFechaModifica);
        } catch (JSONException e) {
            // A JSONException while building the body is reported with the same message as a
            // failed request, so callers cannot tell the two apart by the exception.
            throw new ConnectionException("ConnectionException Code: -1");
        }
        // A timeout of 0 makes clienteHttp fall back to its default connect and read timeouts.
        return respuestaJSON(peticionPost(WSREGISTROS + "/ConsultarRegistros", oParametros, 0));
    }

    public static JSONObject eliminarRegistro(int iIdRegistro, int iIdProyecto, int iIdUsuario,
            Context context) throws ConnectionException {
        // parametros takes alternating keys and values, here three pairs.
        return consultar(WSREGISTROS + "/EliminarRegistro",
                parametros("IdRegistro", iIdRegistro, "IdProyecto", iIdProyecto, "IdUsuario", iIdUsuario));
    }

    /**
     * The server's id of the record created with sKeyCreacion, 0 when it has none.
     */
    public static JSONObject validateSynchronizedAnswers(int iIdProyecto, String sKeyCreacion,
            Context context) throws ConnectionException {
        // The JSON reply is returned as is, and a failed or empty reply surfaces as a
        // ConnectionException from consultar.
        return consultar(WSREGISTROS + "/ValidarRespuestasSincronizadas",
                parametros("IdProyecto", iIdProyecto, "KeyCreacion", sKeyCreacion));
    }

    /********************************************************
     *                      RESPUESTAS                       *
     ********************************************************/

    public static JSONObject agregarActualizarRespuestas(int iIdProyecto, String sFormato,
            String sCanal, boolean isNuevo, JSONArray aRespuestas, JSONArray aRespuestasListaLlamadas,
            JSONArray aRespuestasMateriales, String sGPS, int iIdUsuarioEdita, String sFechaEdicion,
            String sDispositivo, int iIdEstado, String sKeyCreacion, String sMensajeRespuestas,
            String sFechaEdicionLocal, String sFechaApertura, String sFechaPrimerGuardado,
            String sImei, String sBateria, String sFechaGps, String sGpsEncendido,
            String sUsaAppFakeGPS, String sPaqueteAppFakeGPS, String sNombreGeocerca,
            String sNombreCapa, String sAnexos, String sFechaPregunta, Context context)
            throws ConnectionException {
        // Both this method and agregarActualizarVisitas take their body from parametrosRespuestas
        // and differ only in the route. A field added there therefore reaches both operations.
        return consultar(WSRESPUESTAS + "/AgregarActualizarRespuestas", parametrosRespuestas(
                iIdProyecto, sFormato, sCanal, isNuevo, aRespuestas, aRespuestasListaLlamadas,
                aRespuestasMateriales, sGPS, iIdUsuarioEdita, sFechaEdicion, sDispositivo, iIdEstado,
                sKeyCreacion, sMensajeRespuestas, sFechaEdicionLocal, sFechaApertura,
                sFechaPrimerGuardado, sImei, sBateria, sFechaGps, sGpsEncendido, sUsaAppFakeGPS,
                sPaqueteAppFakeGPS, sNombreGeocerca, sNombreCapa, sAnexos, sFechaPregunta));
    }

    /**
     * Same request as agregarActualizarRespuestas, for a record saved as a visit.
     */
    public static JSONObject agregarActualizarVisitas(int iIdProyecto, String sFormato,
            String sCanal, boolean isNuevo, JSONArray aRespuestas, JSONArray aRespuestasListaLlamadas,
            JSONArray aRespuestasMateriales, String sGPS, int iIdUsuarioEdita, String sFechaEdicion,
            String sDispositivo, int iIdEstado, String sKeyCreacion, String sMensajeRespuestas,
            String sFechaEdicionLocal, String sFechaApertura, String sFechaPrimerGuardado,
            String sImei, String sBateria, String sFechaGps, String sGpsEncendido,
            String sUsaAppFakeGPS, String sPaqueteAppFakeGPS, String sNombreGeocerca,
            String sNombreCapa, String sAnexos, String sFechaPregunta, Context context)
            throws ConnectionException {
        // The body is identical to agregarActualizarRespuestas; only "/AgregarActualizarVisitas"
        // tells the server the record is a visit.
        return consultar(WSRESPUESTAS + "/AgregarActualizarVisitas", parametrosRespuestas(
                iIdProyecto, sFormato, sCanal, isNuevo, aRespuestas, aRespuestasListaLlamadas,
                aRespuestasMateriales, sGPS, iIdUsuarioEdita, sFechaEdicion, sDispositivo, iIdEstado,
                sKeyCreacion, sMensajeRespuestas, sFechaEdicionLocal, sFechaApertura,
                sFechaPrimerGuardado, sImei, sBateria, sFechaGps, sGpsEncendido, sUsaAppFakeGPS,
                sPaqueteAppFakeGPS, sNombreGeocerca, sNombreCapa, sAnexos, sFechaPregunta));
    }

    /**
     * Maps each argument to the fixed key the service reads. Ints and booleans go as JSON literals
     * and the three arrays as nested arrays. A null String or array leaves its key out of the body
     * entirely.
     */
    private static JSONObject parametrosRespuestas(int iIdProyecto, String sFormato,
            String sCanal, boolean isNuevo, JSONArray aRespuestas, JSONArray aRespuestasListaLlamadas,
            JSONArray aRespuestasMateriales, String sGPS, int iIdUsuarioEdita, String sFechaEdicion,
            String sDispositivo, int iIdEstado, String sKeyCreacion, String sMensajeRespuestas,
            String sFechaEdicionLocal, String sFechaApertura, String sFechaPrimerGuardado,
            String sImei, String sBateria, String sFechaGps, String sGpsEncendido,
            String sUsaAppFakeGPS, String sPaqueteAppFakeGPS, String sNombreGeocerca,
            String sNombreCapa, String sAnexos, String sFechaPregunta) throws ConnectionException {
        JSONObject oParametros = new JSONObject();
        try {
            oParametros.put("IdProyecto", iIdProyecto);
            oParametros.put("Formato", sFormato);
            oParametros.put("Canal", sCanal);
            oParametros.put("IsNuevo", isNuevo);
            oParametros.put("aRespuestas", aRespuestas);
            oParametros.put("aRespuestasListaLlamadas", aRespuestasListaLlamadas);
            oParametros.put("aRespuestasMateriales", aRespuestasMateriales);
            oParametros.put("CoordenadaGPS", sGPS);
            oParametros.put("IdUsuarioEdita", iIdUsuarioEdita);
            oParametros.put("FechaEdicion", sFechaEdicion);
            oParametros.put("Dispositivo", sDispositivo);
            oParametros.put("IdEstado", iIdEstado);
            oParametros.put("KeyCreacion", sKeyCreacion);
            oParametros.put("MensajeRespuestas", sMensajeRespuestas);
            oParametros.put("FechaEdicionLocal", sFechaEdicionLocal);
            oParametros.put("FechaApertura", sFechaApertura);
            oParametros.put("FechaPrimerGuardado", sFechaPrimerGuardado);
            oParametros.put("Imei", sImei);
            oParametros.put("Bateria", sBateria);
            oParametros.put("FechaGps", sFechaGps);
            oParametros.put("GpsEncendido", sGpsEncendido);
            oParametros.put("UsaAppFakeGPS", sUsaAppFakeGPS);
            oParametros.put("PaqueteAppFakeGPS", sPaqueteAppFakeGPS);
            oParametros.put("NombreGeocerca", sNombreGeocerca);
            oParametros.put("NombreCapa", sNombreCapa);
            oParametros.put("Anexos", sAnexos);
            oParametros.put("FechaPregunta", sFechaPregunta);
        } catch (JSONException e) {
            throw new ConnectionException("ConnectionException Code: -1");
        }
        return oParametros;
    }

    public static JSONObject enviarAlerta(int iIdRegistro, int iIdProyecto, int iIdUsuario,
            boolean isNuevoRegistro, String sFormato, Context context) throws ConnectionException {
        // isNuevoRegistro is sent as a JSON boolean, not as 0 or 1.
        return consultar(WSALERTAS + "/EnviarAlerta",
                parametros("IdRegistro", iIdRegistro, "IdProyecto", iIdProyecto, "IdUsuario", iIdUsuario, "IsNuevoRegistro", isNuevoRegistro, "Formato", sFormato));
    }

    /********************************************************
     *                        MEDIA                          *
     ********************************************************/

    /**
     * Sends the original photos described in aFotos with the file's bytes.
     */
    public static JSONObject uploadOriginalMedia(int iIdProyecto, int iIdRegistro, int iIdPregunta,
            String sArchivo, JSONArray aFotos) throws ConnectionException {
        // parametrosMedia reads the whole file before aFotos is added. If the file cannot be read,
        // the request still goes out, just without sArchivo and sNombreArchivo.
        JSONObject oParametros = parametrosMedia(iIdProyecto, iIdRegistro, iIdPregunta, sArchivo);
        try {
            oParametros.put("aFotos", aFotos);
        } catch (JSONException e) {
            throw new ConnectionException("ConnectionException Code: -1");
        }
        return consultar(WSMEDIA + "/UploadOriginalMedia", oParametros);
    }

    /**
     * Sends the photos, videos and sketches described in the arrays; sArchivo "" sends no file.
     */
    public static JSONObject agregarMedia(int iIdProyecto, int iIdRegistro, int iIdPregunta,
            String sArchivo, JSONArray aFotos, JSONArray aVideos, JSONArray aSketch)
            throws ConnectionException {
        // The three media operations share parametrosMedia and differ only in which arrays they
        // add and in the route; agregarFirma sends no aSketch key.
        JSONObject oParametros = parametrosMedia(iIdProyecto, iIdRegistro, iIdPregunta, sArchivo);
        try {
            oParametros.put("aFotos", aFotos);
            oParametros.put("aVideos", aVideos);
            oParametros.put("aSketch", aSketch);
        } catch (JSONException e) {
            throw new ConnectionException("ConnectionException Code: -1");
        }
        return consultar(WSMEDIA + "/AgregarMedia", oParametros);
    }

    public static JSONObject agregarFirma(int iIdProyecto, int iIdRegistro, int iIdPregunta,
            String sArchivo, JSONArray aFotos, JSONArray aVideos) throws ConnectionException {
        JSONObject oParametros = parametrosMedia(iIdProyecto, iIdRegistro, iIdPregunta, sArchivo);
        try {
            oParametros.put("aFotos", aFotos);
            oParametros.put("aVideos", aVideos);
        } catch (JSONException e) {
            throw new ConnectionException("ConnectionException Code: -1");
        }
        return consultar(WSMEDIA + "/AgregarFirma", oParametros);
    }

    /**
     * The file travels in the body as Base64 (sArchivo) with its name (sNombreArchivo); a path
     * that is empty or names no readable file sends none.
     */
    private static JSONObject parametrosMedia(int iIdProyecto, int iIdRegistro, int iIdPregunta,
            String sArchivo) throws ConnectionException {
        JSONObject oParametros = new JSONObject();
        try {
            oParametros.put("IdProyecto", iIdProyecto);
            oParametros.put("IdRegistro", iIdRegistro);
            oParametros.put("IdPregunta", iIdPregunta);
            // A null or empty path skips reading, so the body then carries only the three ids.
            if (sArchivo != null && sArchivo.length() > 0) {
                File oArchivo = new File(sArchivo);
                // leerArchivo returns null when the file cannot be opened or read. Neither key is
                // added in that case, so the server receives both the name and the contents, or
                // neither.
                byte[] bytes = leerArchivo(oArchivo);
                if (bytes != null) {
                    oParametros.put("sNombreArchivo", oArchivo.getName());
                    // NO_WRAP keeps the Base64 on a single line without line breaks. The encoded
                    // text is about a third larger than the file: a 3,000,000-byte photo becomes a
                    // 4,000,000-character string, held in memory together with the bytes.
                    oParametros.put("sArchivo", Base64.encodeToString(bytes, Base64.NO_WRAP));
                }
            }
        } catch (JSONException e) {
            throw new ConnectionException("ConnectionException Code: -1");
        }
        return oParametros;
    }

    /**
     * Loads the whole file into memory. Any IOException, including file-not-found, gives null. The
     * try-with-resources closes the stream on both paths.
     */
    private static byte[] leerArchivo(File oArchivo) {
        try (InputStream is = new FileInputStream(oArchivo)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file. Each pass copies only the n bytes actually read, so
            // a final short read of 100 bytes adds 100 bytes, not 8192.
            while ((n = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /********************************************************
     *                  MENSAJES Y LISTAS                    *
     ********************************************************/

    /**
     * Tells the server that the user read the message; true when the server stored it.
     */
    public static boolean readMessages(int iIdMensaje, int iIdUsuario, String sFechaLectura,
            Context context) throws ConnectionException {
        JSONObject oParametros = new JSONObject();
        try {
            oParametros.put("IdMensaje", iIdMensaje);
            oParametros.put("IdUsuario", iIdUsuario);
            oParametros.put("FechaLectura", sFechaLectura);
        } catch (JSONException e) {
            throw new ConnectionException("ConnectionException Code: -1");
        }
        JSONObject oRespuesta = consultar(WSMENSAJES + "/LeerMensaje", oParametros);
        // optString gives "" when sConsultaEstado is missing, so such a reply counts as not
        // stored, like any state other than MENSAJES_LEIDO_OK.
        return "MENSAJES_LEIDO_OK".equals(oRespuesta.optString("sConsultaEstado"));
    }

    /**
     * Sends new or edited rows of a master list ({ArregloNuevoItemMaestra: [...]}); the reply
     * gives each row back with its sResultado and list record id.
     */
    public static JSONObject sendMasterField(JSONObject oMasterField, Context context)
            throws ConnectionException {
        // The caller's object is sent as the body unchanged; no keys are added here.
        return consultar(WSLISTAS + "/EnviarCampoMaestro", oMasterField);
    }

    /********************************************************
     *                      USUARIOS                         *
     ********************************************************/

    /**
     * Sign-in: sConsultaEstado (AUTENTICACION_OK or the reason of the refusal) and, when accepted,
     * octUsuario.
     */
    public static JSONObject autenticar(String sEmail, String sClave, int iIdPlataforma,
            int iVersionInstalada, Context context) throws ConnectionException {
        // sClave goes into the body exactly as passed in, over TLS only while the SSL flag is set.
        return consultar(WSUSUARIOS + "/Autenticar",
                parametros("Email", sEmail, "Clave", sClave, "IdPlataforma", iIdPlataforma, "VersionInstalada", iVersionInstalada));
    }

    /** The record states (aEstados) and what the role may do in each (aPermisos). */
    public static JSONObject consultarPermisos(int iIdUsuario, int iIdRol, Context context)
            throws ConnectionException {
        return consultar(WSUSUARIOS + "/ConsultarPermisos",
                parametros("IdUsuario", iIdUsuario, "IdRol", iIdRol));
    }

    /** The user's projects (aProyectos), each with its form (aPreguntas) and lists (aListas). */
    public static JSONObject consultarProyectos(int iIdUsuario, Context context) throws ConnectionException {
        return consultar(WSUSUARIOS + "/ConsultarProyectos", parametros("IdUsuario", iIdUsuario));
    }

    /** The regional's enterprises (aEmpresas). */
    public static JSONObject consultarEmpresas(int iIdRegional, Context context) throws ConnectionException {
        return consultar(WSUSUARIOS + "/ConsultarEmpresas", parametros("IdRegional", iIdRegional));
    }

    /** Asks for a new password for the user of that email: bRespuesta. */
    public static JSONObject recuperarClave(String sEmail, Context context) throws ConnectionException {
        return consultar(WSUSUARIOS + "/RecuperarClave", parametros("Email", sEmail));
    }

    /** Criticality (iCriticidad, 0 to 3) of the version published after the installed one. */
    public static JSONObject consultarVersion(int iIdPlataforma, int iVersionInstalada, Context context)
            throws ConnectionException {
        return consultar(WSUSUARIOS + "/ConsultarVersion",
                parametros("IdPlataforma", iIdPlataforma, "VersionInstalada", iVersionInstalada));
    }

    /** The user's unread messages (aMensajes). */
    public static JSONObject consultarMensajes(String sEmail, Context context) throws ConnectionException {
        return consultar(WSMENSAJES + "/ConsultarMensajes", parametros("Email", sEmail));
    }

    /** The request body from key, value pairs. */
    private static JSONObject parametros(Object... aClaveValor) throws ConnectionException {
        // Arguments must alternate a String key and its value, with an even count. For example,
        // parametros("IdUsuario", 5, "IdRol", 2) gives {"IdUsuario":5,"IdRol":2}. A repeated key
        // keeps its last value, because put replaces it.
        JSONObject oParametros = new JSONObject();
        try {
            for (int i = 0; i < aClaveValor.length; i += 2) {
                oParametros.put((String) aClaveValor[i], aClaveValor[i + 1]);
            }
        } catch (JSONException e) {
            throw new ConnectionException("ConnectionException Code: -1");
        }
        return oParametros;
    }

    /********************************************************
     *                      TRANSPORTE                       *
     ********************************************************/

    /**
     * POSTs and parses the reply; a timeout counts as no connection.
     */
    private static JSONObject consultar(String sRuta, JSONObject oParametros)
            throws ConnectionException {
        try {
            // Passes 0 so clienteHttp applies its default timeouts. A timeout is turned into a
            // ConnectionException so callers handle it exactly like a missing reply.
            return respuestaJSON(peticionPost(sRuta, oParametros, 0));
        } catch (SocketTimeoutException | ConnectTimeoutException e) {
            throw new ConnectionException("ConnectionException Code: -1");
        }
    }

    private static JSONObject respuestaJSON(String sRespuesta) throws ConnectionException {
        // trim also removes the line separator that peticionPostImpl appends after each line. A
        // body of "-1" followed by a newline therefore still matches.
        String sTexto = sRespuesta.trim();
        if ("-1".equals(sTexto) || sTexto.length() == 0) {
            throw new ConnectionException("ConnectionException Code: -1");
        }
        try {
            // A reply that is a JSON array or plain text fails here and is reported like a failed
            // request.
            return new JSONObject(sTexto);
        } catch (JSONException e) {
            throw new ConnectionException("ConnectionException Code: -1");
        }
    }

    private static String peticionPost(String sRuta, JSONObject oParametros, int iTimeout)
            throws SocketTimeoutException, ConnectTimeoutException {
        // The host is chosen from the SSL flag at the moment of the call.
        String sRespuesta = peticionPostImpl(getHost(SSL) + sRuta, oParametros, iTimeout);
        // "-2" signals an SSL failure: the call fails like any other failed request
        if ("-2".equals(sRespuesta)) {
            // Turning "-2" into "-1" makes respuestaJSON reject the reply, so SSL failures reach
            // callers as an ordinary ConnectionException.
            sRespuesta = "-1";
        }
        return sRespuesta;
    }

    /**
     * "-1" when the request fails before the body is read, "-2" on an SSL failure, otherwise the
     * reply's text, decoded as UTF-8 like the request body.
     */
    private static String peticionPostImpl(String sUrl, JSONObject oParametros, int iTimeout)
            throws SocketTimeoutException, ConnectTimeoutException {
        String sRespuesta = "-1";
        // A new client is built for each request. It is null only when TLS setup failed, and that
        // case returns "-1".
        DefaultHttpClient cliente = clienteHttp(SSL, iTimeout);
        if (cliente == null) {
            return sRespuesta;
        }
        try {
            HttpPost request = new HttpPost(sUrl);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            request.setHeader("Cache-Control", "no-cache");
            // The body is encoded as UTF-8, matching the JSON content type set above.
            request.setEntity(new StringEntity(oParametros.toString(), HTTP.UTF_8));

            HttpResponse response = cliente.execute(request);
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"), 8192);
            StringBuilder buffer = new StringBuilder();
            // readLine drops the original line ends, and this separator replaces them. Because
            // JSON ignores whitespace between tokens, the parse result does not change.
            String NL = System.getProperty("line.separator");
            String line;
            while ((line = rd.readLine()) != null) {
                buffer.append(line).append(NL);
            }
            // The shutdown in finally releases the connection on every path, including when
            // reading throws before this close.
            rd.close();
            sRespuesta = buffer.toString();
        } catch (SSLException ssl) {
            // This catch must stay before the IOException one, because SSLException extends
            // IOException. Here it yields "-2" instead of a generic "-1".
            sRespuesta = "-2";
        } catch (SocketTimeoutException | ConnectTimeoutException e) {
            Log.i(TAG, "timeout: " + sUrl);
            // The timeout is rethrown after logging, so consultar or consultarRegistros decide how
            // to report it; the finally block still runs.
            throw e;
        } catch (IOException | IllegalStateException e) {
            // Any other I/O or state failure is only logged and leaves sRespuesta at "-1", which
            // respuestaJSON rejects.
            Log.i(TAG, "error: " + e);
        } finally {
            // Each client serves a single request, so shutting down its manager closes every
            // connection it opened.
            cliente.getConnectionManager().shutdown();
        }
        return sRespuesta;
    }

    private static DefaultHttpClient clienteHttp(boolean protocoloSeguro, int iTimeout) {
        BasicHttpParams httpParameters = new BasicHttpParams();
        // With iTimeout 30000, the client waits 30 s to connect and 15 s for each read.
        HttpConnectionParams.setConnectionTimeout(httpParameters, iTimeout != 0 ? iTimeout : TIME_OUT);
        // Reads get half the connect timeout.
        HttpConnectionParams.setSoTimeout(httpParameters, iTimeout != 0 ? iTimeout / 2 : TIME_OUT / 2);
        // Disabling Nagle's algorithm lets the small request go out at once instead of being held
        // to be merged with later data.
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        DefaultHttpClient cliente = new DefaultHttpClient(httpParameters);

        // Only SSL requests get the custom https scheme; otherwise the client keeps the scheme
        // registry it was created with.
        if (protocoloSeguro) {
            try {
                // Platform default trust managers validate the server certificate
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered, and a null random
                // source uses the provider's default.
                sslContext.init(null, null, null);
                MySSLSocketFactory ssf = new MySSLSocketFactory(sslContext);
                // The hostname verifier checks that the certificate names the requested host, on
                // top of the trust managers' chain check.
                ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                ClientConnectionManager ccm = cliente.getConnectionManager();
                // Any https URL, with or without an explicit port, is served by this factory; 443
                // is the port used when the URL gives none.
                ccm.getSchemeRegistry().register(new Scheme("https", ssf, 443));
                // The new client keeps the connection manager with https registered and the same
                // params, so the timeouts carry over.
                cliente = new DefaultHttpClient(ccm, cliente.getParams());
            } catch (Exception e) {
                // Any failure while setting up TLS returns null, which peticionPostImpl turns into
                // "-1".
                return null;
            }
        }
        // Declines every retry, so a failed POST is not resent.
        cliente.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
                // Logged each time the client would otherwise have retried a failed request.
                Log.i(TAG, "setHttpRequestRetryHandler");
                return false;
            }
        });
        return cliente;
    }
}
