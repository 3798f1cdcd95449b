package com.valtalix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the company's JSON web service, which can't be had: a small HTTP server on this
 * machine that answers the POSTs of network.connection.WebServices (host + "/WS&lt;Service&gt;.svc/
 * &lt;Operation&gt;", a JSON body, a JSON reply) from its own data. The data (users, enterprises,
 * projects with their forms and lists, records and answers, media, messages, documents, dashboard
 * credentials) is read from a JSON file (stubs/server/data.json) at start and changed in memory
 * only; when a copy file is given, every change is written there, never to the file read.
 * Uploaded files are kept in memory. Each service's operations live in their own class
 * (RegistrosServicio, ...), which registers them here. An unknown operation gets a 404 with an
 * empty body, which the client takes as no connection.
 *
 * By hand: mvn -q exec:java -Dexec.mainClass=com.valtalix.standin.WebServiceStandIn
 * -Dexec.classpathScope=test [-Dexec.args="PORT DATA_FILE COPY_FILE"]
 */
public class WebServiceStandIn {

    /** One operation: takes the request's JSON body and gives the reply. */
    public interface Operacion {
        JSONObject atender(WebServiceStandIn servidor, JSONObject peticion) throws JSONException;
    }

    public static final String DATOS = "stubs/server/data.json";

    private final Map<String, Operacion> mOperaciones = new HashMap<>();
    private final Map<String, byte[]> mArchivos = new HashMap<>();
    private final JSONObject mDatos;
    private final File mCopia;
    private HttpServer mServidor;
    private volatile String mRespuestaFija;

    public WebServiceStandIn(File datos, File copia) throws IOException, JSONException {
        mDatos = new JSONObject(new String(Files.readAllBytes(datos.toPath()), StandardCharsets.UTF_8));
        mCopia = copia;
        RegistrosServicio.registrar(this);
        RespuestasServicio.registrar(this);
        AlertasServicio.registrar(this);
        MediaServicio.registrar(this);
        MensajesServicio.registrar(this);
        ListasServicio.registrar(this);
        UsuariosServicio.registrar(this);
        DocumentosServicio.registrar(this);
        KlipFolioServicio.registrar(this);
    }

    /** Starts a stand-in with the tracked data on 127.0.0.1; port 0 takes a free port. */
    public static WebServiceStandIn iniciar(int iPuerto) throws IOException, JSONException {
        WebServiceStandIn servidor = new WebServiceStandIn(new File(DATOS), null);
        servidor.iniciarEn(iPuerto);
        return servidor;
    }

    public void operacion(String sServicio, String sOperacion, Operacion oOperacion) {
        mOperaciones.put(sServicio + ".svc/" + sOperacion, oOperacion);
    }

    public void iniciarEn(int iPuerto) throws IOException {
        mServidor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), iPuerto), 0);
        mServidor.createContext("/", this::atender);
        mServidor.start();
    }

    public void detener() {
        mServidor.stop(0);
    }

    public int getPuerto() {
        return mServidor.getAddress().getPort();
    }

    /** Base URL to give the client (property valtalix.webservices), ending in "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPuerto() + "/";
    }

    /** Answers every request with this text instead (e.g. "-1" or ""); null answers again. */
    public void setRespuestaFija(String sRespuesta) {
        mRespuestaFija = sRespuesta;
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            // The client writes host + "/WS...": "//WSRegistros.svc/X" names the same operation
            // (read from the raw text, which URI would take as a host).
            String sRuta = ex.getRequestURI().toString().replaceFirst("\\?.*", "")
                    .replaceAll("/+", "/").replaceFirst("^/", "");
            byte[] peticion = leer(ex.getRequestBody());
            Operacion oOperacion = mOperaciones.get(sRuta);
            if (!"POST".equals(ex.getRequestMethod()) || oOperacion == null) {
                responder(ex, 404, "");
                return;
            }
            if (mRespuestaFija != null) {
                responder(ex, 200, mRespuestaFija);
                return;
            }
            JSONObject oPeticion;
            try {
                oPeticion = new JSONObject(new String(peticion, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                responder(ex, 400, "");
                return;
            }
            String sRespuesta;
            synchronized (this) {
                try {
                    sRespuesta = oOperacion.atender(this, oPeticion).toString();
                    guardarCopia();
                } catch (JSONException e) {
                    sRespuesta = "-1";
                }
            }
            responder(ex, 200, sRespuesta);
        } finally {
            ex.close();
        }
    }

    private static void responder(HttpExchange ex, int iCodigo, String sCuerpo) throws IOException {
        byte[] bytes = sCuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(iCodigo, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private static byte[] leer(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private void guardarCopia() throws IOException, JSONException {
        if (mCopia != null) {
            Files.write(mCopia.toPath(), mDatos.toString(2).getBytes(StandardCharsets.UTF_8));
        }
    }

    /********************************************************
     *                 DATA FOR THE SERVICES                 *
     ********************************************************/

    public synchronized JSONObject getDatos() {
        return mDatos;
    }

    /** The named array of the data, created empty when missing. */
    public synchronized JSONArray tabla(String sNombre) {
        JSONArray aTabla = mDatos.optJSONArray(sNombre);
        if (aTabla == null) {
            aTabla = new JSONArray();
            try {
                mDatos.put(sNombre, aTabla);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return aTabla;
    }

    /** First object of the array whose int field has that value, or null. */
    public static JSONObject buscar(JSONArray aTabla, String sCampo, int iValor) {
        for (int i = 0; aTabla != null && i < aTabla.length(); i++) {
            JSONObject o = aTabla.optJSONObject(i);
            if (o != null && o.has(sCampo) && o.optInt(sCampo, Integer.MIN_VALUE) == iValor) {
                return o;
            }
        }
        return null;
    }

    public synchronized JSONObject buscar(String sTabla, String sCampo, int iValor) {
        return buscar(tabla(sTabla), sCampo, iValor);
    }

    public synchronized JSONObject usuario(int iIdUsuario) {
        return buscar("usuarios", "iId", iIdUsuario);
    }

    public synchronized JSONObject proyecto(int iIdProyecto) {
        return buscar("proyectos", "iId", iIdProyecto);
    }

    /** The project's record with that server id, or null. */
    public synchronized JSONObject registro(int iIdProyecto, int iIdRegistro) {
        JSONObject oRegistro = buscar("registros", "iId", iIdRegistro);
        return oRegistro != null && oRegistro.optInt("iIdProyecto") == iIdProyecto ? oRegistro : null;
    }

    /** The project's record created with that key (sKeyCreacion), or null. */
    public synchronized JSONObject registro(int iIdProyecto, String sKeyCreacion) {
        return RegistrosServicio.porKeyCreacion(this, iIdProyecto, sKeyCreacion);
    }

    public static boolean isAsignado(JSONObject oUsuario, int iIdProyecto) {
        JSONArray aProyectos = oUsuario.optJSONArray("aProyectos");
        for (int i = 0; aProyectos != null && i < aProyectos.length(); i++) {
            if (aProyectos.optInt(i) == iIdProyecto) {
                return true;
            }
        }
        return false;
    }

    /** The next id of a sequence of the data ("registro", "media", ...). */
    public synchronized int siguienteId(String sSecuencia) throws JSONException {
        JSONObject oSecuencias = mDatos.optJSONObject("secuencias");
        if (oSecuencias == null) {
            oSecuencias = new JSONObject();
            mDatos.put("secuencias", oSecuencias);
        }
        int iId = oSecuencias.optInt(sSecuencia, 1) + 1;
        oSecuencias.put(sSecuencia, iId);
        return iId;
    }

    /** Now, in the service's date format (yyyy-MM-dd HH:mm:ss). */
    public static String ahora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public synchronized void guardarArchivo(String sNombre, byte[] bytes) {
        mArchivos.put(sNombre, bytes);
    }

    /** An uploaded file's bytes, or null. */
    public synchronized byte[] getArchivo(String sNombre) {
        return mArchivos.get(sNombre);
    }

    /**
     * Args: [port (8080)] [data file (stubs/server/data.json)] [copy file that gets the changed
     * data]. Runs until stopped.
     */
    public static void main(String[] args) throws Exception {
        int iPuerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File datos = new File(args.length > 1 ? args[1] : DATOS);
        File copia = args.length > 2 ? new File(args[2]) : null;
        WebServiceStandIn servidor = new WebServiceStandIn(datos, copia);
        servidor.iniciarEn(iPuerto);
        System.out.println("Web service stand-in on " + servidor.getUrl()
                + " (run the app or tests with -D" + "valtalix.webservices=" + servidor.getUrl() + ")");
        Thread.currentThread().join();
    }
}
