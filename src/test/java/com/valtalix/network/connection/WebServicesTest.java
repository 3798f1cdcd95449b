package com.valtalix.network.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.valtalix.standin.WebServiceStandIn;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * The web service client against the stand-in server (stubs/server) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebServicesTest {

    /**
     * A fresh folder for each test, deleted after it; it holds the photo file that the media and
     * signature calls upload.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started anew in each test's setup, and used both as the endpoint and as a way to inspect
     * what the server stored.
     */
    private WebServiceStandIn servidor;
    private Context context;

    @Before
    public void iniciar() throws Exception {
        servidor = WebServiceStandIn.iniciar(0);
        // WebServices takes its host from this JVM-wide system property, so it must be set before
        // any call and cleared afterwards.
        System.setProperty(WebServices.PROPIEDAD_HOST, servidor.getUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void detener() {
        // The server is stopped before the property is cleared; setSSL is a static call, so
        // leaving it off would carry into later tests.
        servidor.detener();
        System.clearProperty(WebServices.PROPIEDAD_HOST);
        WebServices.setSSL(true);
    }

    @Test
    public void menosUnoVacioOSinServidorEsConnectionException() throws Exception {
        // A literal "-1" reply and an empty reply must both turn into the same ConnectionException
        // with code -1.
        for (String sRespuesta : new String[]{"-1", ""}) {
            servidor.setRespuestaFija(sRespuesta);
            try {
                WebServices.eliminarRegistro(5001, 100, 10, context);
                fail("reply \"" + sRespuesta + "\"");
            } catch (ConnectionException e) {
                assertEquals("ConnectionException Code: -1", e.getMessage());
            }
        }
        // With the server stopped, the connect attempt itself fails, and that failure too must
        // surface as code -1.
        servidor.detener();
        try {
            WebServices.consultarRegistros(100, 10, 2, 1, 50, "FR", "CA", null, null, context);
            fail("server down");
        } catch (ConnectionException e) {
            assertEquals("ConnectionException Code: -1", e.getMessage());
        }
        // Restarted on a new free port so that the teardown has a running server to stop.
        servidor.iniciarEn(0);
    }

    /**
     * The SSL host answers what no TLS client accepts: the call fails, and neither it nor a later
     * call goes to the non-SSL host in clear text.
     */
    @Test
    public void falloSslNoPasaAlHostSinSsl() throws Exception {
        // A plain TCP socket with no TLS on loopback (backlog 5), so a client that expects TLS
        // fails its handshake here.
        try (ServerSocket sinTls = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            Thread hilo = new Thread(() -> {
                // The accept blocks until a client connects, so this thread can end only after
                // some call has actually reached this host.
                try (Socket s = sinTls.accept()) {
                    InputStream is = s.getInputStream();
                    is.read(new byte[4096]);
                    OutputStream os = s.getOutputStream();
                    // Answers the TLS hello bytes with clear-text HTTP, which no TLS client
                    // accepts, then drains the socket until the client closes it.
                    os.write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    os.flush();
                    while (is.read(new byte[4096]) != -1) {
                    }
                } catch (Exception e) {
                }
            });
            // A daemon thread, so one stuck in accept cannot keep the test JVM alive.
            hilo.setDaemon(true);
            hilo.start();
            System.setProperty(WebServices.PROPIEDAD_HOST,
                    "https://127.0.0.1:" + sinTls.getLocalPort() + "/," + servidor.getUrl());

            try {
                WebServices.eliminarRegistro(5001, 100, 10, context);
                fail("SSL failure");
            } catch (ConnectionException e) {
                assertEquals("ConnectionException Code: -1", e.getMessage());
            }
            // If the thread has ended, this host received the connection and the client closed it;
            // a live thread would mean the call never came here.
            hilo.join(10000);
            assertFalse("the SSL host got the try", hilo.isAlive());
        }
        // The SSL host is gone now; the next call fails as well.
        try {
            // The try-with-resources has closed the SSL socket, so connects are refused; the call
            // must still fail instead of falling back to the plain host listed second.
            WebServices.consultarRegistros(100, 10, 2, 1, 50, "FR", "CA", null, null, context);
            fail("SSL turned off");
        } catch (ConnectionException e) {
            assertEquals("ConnectionException Code: -1", e.getMessage());
        }
        // The non-SSL host still has record 5001.
        System.setProperty(WebServices.PROPIEDAD_HOST, servidor.getUrl());
        JSONObject oPagina = WebServices.consultarRegistros(100, 10, 2, 1, 50, "FR", "CA", null, null, context);
        assertEquals(3, oPagina.getInt("iTotalRegistros"));
    }

    @Test
    public void consultarRegistrosUnaPaginaALaVez() throws Exception {
        // The fourth and fifth arguments are the page and the page size. With 3 records and a size
        // of 2 there are 2 pages: page 1 holds two records, and page 2 holds only 5003, as checked
        // below.
        JSONObject oPagina1 = WebServices.consultarRegistros(100, 10, 2, 1, 2, "FR", "CA", null, null, context);
        assertEquals("REGISTROS_CONSULTA_OK", oPagina1.getString("sConsultaEstado"));
        assertEquals(3, oPagina1.getInt("iTotalRegistros"));
        assertEquals(2, oPagina1.getInt("iTotalPaginas"));
        assertEquals(100, oPagina1.getInt("iIdProyecto"));
        JSONObject oRegistro = oPagina1.getJSONArray("aRegistros").getJSONObject(0);
        assertEquals(5001, oRegistro.getInt("iId"));
        // A list answer: Rs is the list record's id, Valor its name.
        JSONObject oCiudad = oRegistro.getJSONArray("aRespuestasMapeadas").getJSONObject(1);
        // Item 1 of aRespuestasMapeadas is question 1002, whose stored answer is a list-record id.
        assertEquals("1002", oCiudad.getString("Id"));
        assertEquals("9001", oCiudad.getString("Rs"));
        assertEquals("Bogotá", oCiudad.getString("Valor"));

        JSONObject oPagina2 = WebServices.consultarRegistros(100, 10, 2, 2, 2, "FR", "CA", null, null, context);
        JSONArray aRegistros2 = oPagina2.getJSONArray("aRegistros");
        assertEquals(1, aRegistros2.length());
        assertEquals(5003, aRegistros2.getJSONObject(0).getInt("iId"));
        // Record 5003 comes back as not editable; a later test relies on this to get a refusal.
        assertFalse(aRegistros2.getJSONObject(0).getBoolean("bIsEditable"));

        // From a date on, only what changed after it, deletions included.
        JSONObject oCambios = WebServices.consultarRegistros(100, 10, 2, 1, 50, "FR", "CA", null,
                "2024-03-05 00:00:00", context);
        // The ninth argument is a date. Passing one narrows the 3 records to the 2 changed after
        // it, and the second of those is a deletion.
        assertEquals(2, oCambios.getInt("iTotalRegistros"));
        assertTrue(oCambios.getJSONArray("aRegistros").getJSONObject(1).getBoolean("bEliminado"));

        // User 10 with project 200 gets a status, not an exception: refusals come back as data.
        assertEquals("REGISTROS_CONSULTA_USUARIO_NO_ASIGNADO_PROYECTO",
                WebServices.consultarRegistros(200, 10, 2, 1, 50, "FR", "CA", null, null, context)
                        .getString("sConsultaEstado"));
    }

    @Test
    public void eliminarRegistroEnElServidor() throws Exception {
        assertEquals("REGISTROS_CONSULTA_OK",
                WebServices.eliminarRegistro(5002, 100, 10, context).getString("sConsultaEstado"));
        assertTrue(servidor.buscar("registros", "iId", 5002).getBoolean("bEliminado"));
        assertEquals("REGISTROS_ELIMINAR_REGISTRO_NO_EXISTE",
                WebServices.eliminarRegistro(5002, 100, 10, context).getString("sConsultaEstado"));
        // Each refusal depends on the user and project pair: user 12 is inactive, user 11 is not
        // assigned to project 101, and for user 10 project 101 is archived or finished.
        assertEquals("REGISTROS_ELIMINAR_USUARIO_NO_ACTIVO",
                WebServices.eliminarRegistro(5001, 100, 12, context).getString("sConsultaEstado"));
        assertEquals("REGISTROS_ELIMINAR_USUARIO_NO_ASIGNADO_PROYECTO",
                WebServices.eliminarRegistro(5101, 101, 11, context).getString("sConsultaEstado"));
        assertEquals("REGISTROS_ELIMINAR_PROYECTO_ARCHIVADO_FINALIZADO",
                WebServices.eliminarRegistro(5101, 101, 10, context).getString("sConsultaEstado"));
    }

    /**
     * A new record's answers get a server id; sending them again (same KeyCreacion) keeps it; a
     * record the server doesn't let edit is refused with its state.
     */
    @Test
    public void respuestasYVisitasSeGuardanConIdDelServidor() throws Exception {
        // Record id 0 in each answer marks a new record; the second answer is a list question
        // whose value is a list-record id given as a string.
        JSONArray aRespuestas = new JSONArray()
                .put(respuesta(0, 1001, 3, "Kiosco Sur"))
                .put(respuesta(0, 1002, 7, "9003"));
        // The KeyCreacion string is the device's key for the new record, and the server uses it to
        // spot a resend.
        JSONObject oNuevo = enviar(false, aRespuestas, "10-20240310120000-01");
        assertEquals("RESPUESTAS_ACTUALIZAR_OK", oNuevo.getString("sConsultaEstado"));
        int iIdRegistro = Integer.parseInt(oNuevo.getString("sIdRegistroOut"));
        // The new server id must lie beyond the seeded ids, of which 5101 is the highest used in
        // these tests.
        assertTrue(iIdRegistro > 5101);
        assertEquals(1, oNuevo.getInt("iIdEstado"));
        // The lookup by KeyCreacion returns the server id of the stored record, and an unknown key
        // returns 0.
        assertEquals(iIdRegistro, WebServices.validateSynchronizedAnswers(100,
                "10-20240310120000-01", context).getInt("iIdRegistro"));
        assertEquals(0, WebServices.validateSynchronizedAnswers(100, "otra", context).getInt("iIdRegistro"));
        // Sending the same key again returns the same id, so a repeated send makes no duplicate
        // record.
        assertEquals(String.valueOf(iIdRegistro),
                enviar(false, aRespuestas, "10-20240310120000-01").getString("sIdRegistroOut"));

        JSONObject oVisita = enviar(true, new JSONArray().put(respuesta(iIdRegistro, 1001, 3, "Kiosco Sur 2")), "");
        assertEquals("RESPUESTAS_ACTUALIZAR_OK", oVisita.getString("sConsultaEstado"));
        JSONObject oGuardado = servidor.buscar("registros", "iId", iIdRegistro);
        assertEquals("Kiosco Sur 2", WebServiceStandIn.buscar(oGuardado.getJSONArray("aRespuestas"),
                "iIdPregunta", 1001).getString("sRespuesta"));

        // Even when refused, the reply gives back the record id, so the caller can tell which
        // record was refused.
        JSONObject oNoEditable = enviar(false, new JSONArray().put(respuesta(5003, 1001, 3, "x")), "");
        assertEquals("EL_REGISTRO_NO_ES_EDITABLE_EN_EL_SERVIDOR", oNoEditable.getString("sConsultaEstado"));
        assertEquals("5003", oNoEditable.getString("sIdRegistroOut"));
        // An empty answers array is refused with its own status, whatever the key.
        assertEquals("RESPUESTAS_ACTUALIZAR_ARREGLO_RESPUESTAS_NO_CONTIENE_INFORMACION",
                enviar(false, new JSONArray(), "k").getString("sConsultaEstado"));
    }

    @Test
    public void mediaYFirmaLlevanElArchivo() throws Exception {
        File foto = tmp.newFile("foto1.jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(foto.toPath(), bytes);
        // Each photo entry names the file and carries its own KeyCreacion; the reply gives each
        // entry a server id.
        JSONArray aFotos = new JSONArray().put(new JSONObject().put("sNombre", "foto1.jpg").put("sKeyCreacion", "k-01"));

        JSONObject oMedia = WebServices.agregarMedia(100, 5001, 1005, foto.getPath(), aFotos, new JSONArray(), new JSONArray());
        assertEquals("MEDIA_PROCESO_OK", oMedia.getString("sConsultaEstado"));
        assertTrue(oMedia.getJSONArray("aFotos").getJSONObject(0).getInt("iId") > 0);
        assertArrayEquals(bytes, servidor.getArchivo("5001_1005_foto1.jpg"));

        assertEquals("REGISTROS_CONSULTA_OK", WebServices.uploadOriginalMedia(100, 5001, 1005, foto.getPath(), aFotos)
                .getString("sConsultaEstado"));
        // An empty path is refused as incomplete data rather than failing on the file read.
        assertEquals("MEDIA_PROCESO_DATOS_O_IMAGEN_INCOMPLETOS",
                WebServices.agregarMedia(100, 5001, 1005, "", aFotos, new JSONArray(), new JSONArray())
                        .getString("sConsultaEstado"));
        // Question 2001 does not belong to the record's project, so the pair is refused.
        assertEquals("PROYECTO_REGISTRO_NO_COINCIDE_PROYECTO_PREGUNTA",
                WebServices.agregarMedia(100, 5001, 2001, foto.getPath(), aFotos, new JSONArray(), new JSONArray())
                        .getString("sConsultaEstado"));

        JSONObject oFirma = WebServices.agregarFirma(100, 5001, 1006, foto.getPath(),
                new JSONArray().put(new JSONObject().put("sNombre", "foto1.jpg").put("sDescripcion", "Firma")), new JSONArray());
        assertEquals("FIRMA_PROCESO_OK", oFirma.getString("sConsultaEstado"));
        // The stored name of a signature is chosen by the server, so the file is looked up by the
        // name in the reply.
        String sNombre = oFirma.getJSONArray("aFotos").getJSONObject(0).getString("sNombre");
        assertArrayEquals(bytes, servidor.getArchivo(sNombre));
    }

    @Test
    public void mensajesAlertasYCampoMaestro() throws Exception {
        assertTrue(WebServices.readMessages(301, 10, "2024-03-10 10:00:00", context));
        assertEquals("2024-03-10 10:00:00", servidor.buscar("mensajes", "iId", 301).getString("sFechaLeido"));
        assertFalse(WebServices.readMessages(302, 10, "2024-03-10 10:00:00", context));

        assertEquals("RESPUESTAS_ALERTAS_ENVIO_OK",
                WebServices.enviarAlerta(5001, 100, 10, true, "FR", context).getString("sConsultaEstado"));
        assertEquals("RESPUESTAS_ALERTAS_ALERTAS_NO_CONFIGURADAS",
                WebServices.enviarAlerta(5101, 101, 10, true, "FR", context).getString("sConsultaEstado"));
        assertEquals("RESPUESTAS_ALERTAS_REGISTRO_NO_EXISTE",
                WebServices.enviarAlerta(9999, 100, 10, true, "FR", context).getString("sConsultaEstado"));

        // Both items are new (id 0) in list 502. The second name already exists on the server, so
        // the reply carries that item's existing id, 9101, instead of a new one.
        JSONObject oMaestro = new JSONObject().put("ArregloNuevoItemMaestra", new JSONArray()
                .put(itemMaestro(0, "Tienda Nueva"))
                .put(itemMaestro(0, "Tienda La Esquina")));
        JSONArray aItems = WebServices.sendMasterField(oMaestro, context).getJSONArray("ArregloNuevoItemMaestra");
        assertEquals("OK", aItems.getJSONObject(0).getString("sResultado"));
        assertNotEquals(0, aItems.getJSONObject(0).getInt("idListaRegistro"));
        assertEquals("ITEM_CLAVE_USUARIO_YA_EXISTE", aItems.getJSONObject(1).getString("sResultado"));
        assertEquals(9101, aItems.getJSONObject(1).getInt("idListaRegistro"));
    }

    /**
     * Builds one answer in the shape the answer endpoints read: the question id goes as a string,
     * the types as numbers, with list type 0.
     */
    private static JSONObject respuesta(int iIdRegistro, int iIdPregunta, int iIdTipo, String sRespuesta) throws Exception {
        return new JSONObject().put("iIdRegistro", iIdRegistro).put("iIdPregunta", String.valueOf(iIdPregunta))
                .put("iIdTipoPreg", iIdTipo).put("iIdTipoLista", 0).put("sRespuesta", sRespuesta);
    }

    /**
     * Builds one new item for master list 502, with user "10" as a string and bIsKeyValue set.
     */
    private static JSONObject itemMaestro(int idListaRegistro, String sValor) throws Exception {
        return new JSONObject().put("idListaRegistro", idListaRegistro).put("idListaPregunta", 502)
                .put("svalor", sValor).put("idUsuario", "10").put("idPregunta", 1004).put("bIsKeyValue", true);
    }

    /**
     * Both endpoints take the same long argument list; only isVisita picks which one is called.
     * Every date field gets the same fixed value, f.
     */
    private JSONObject enviar(boolean isVisita, JSONArray aRespuestas, String sKeyCreacion) throws Exception {
        String f = "2024-03-10 12:00:00";
        return isVisita
                ? WebServices.agregarActualizarVisitas(100, "FR", "CA", true, aRespuestas, new JSONArray(),
                new JSONArray(), "4.61,-74.08", 10, f, "Android 35", 1, sKeyCreacion, "", f, f, f, "imei",
                "80", f, "1", "0", "", "", "", "", f, context)
                : WebServices.agregarActualizarRespuestas(100, "FR", "CA", true, aRespuestas, new JSONArray(),
                new JSONArray(), "4.61,-74.08", 10, f, "Android 35", 1, sKeyCreacion, "", f, f, f, "imei",
                "80", f, "1", "0", "", "", "", "", f, context);
    }
}
