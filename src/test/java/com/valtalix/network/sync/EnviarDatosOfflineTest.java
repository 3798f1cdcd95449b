package com.valtalix.network.sync;

import static com.valtalix.network.sync.SyncFixture.PROYECTO;
import static com.valtalix.network.sync.SyncFixture.TABLA;
import static com.valtalix.network.sync.SyncFixture.USUARIO;
import static com.valtalix.network.sync.SyncFixture.esperar;
import static com.valtalix.network.sync.SyncFixture.respuesta;
import static com.valtalix.network.sync.SyncFixture.terminar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.valtalix.R;
import com.valtalix.data.Registro;
import com.valtalix.data.Respuestas;
import com.valtalix.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sending of a project's pending work (EnviarDatosOffline) to the stand-in server: new,
 * edited, deleted and master-list records, refusals and message receipts.
 */
@RunWith(RobolectricTestRunner.class)
public class EnviarDatosOfflineTest {

    /**
     * A new fixture is built for each test and closed after it, so no database or server state
     * crosses tests.
     */
    private SyncFixture f;

    @Before
    public void iniciar() throws Exception {
        f = new SyncFixture();
        // Static, so a message left by an earlier test would otherwise satisfy this test's checks.
        EnviarDatosOffline.sRegistroPendiente = "";
    }

    @After
    public void cerrar() throws Exception {
        f.cerrar();
    }

    /**
     * The sending a saved record starts (Util.startSyncService): its thread while it runs, or
     * null once it has ended.
     */
    private EnviarDatosOffline enviar() {
        // Returns the thread found alive right after the start, or null if the send has already
        // ended; callers must handle null.
        Util.startSyncService(f.context, PROYECTO, USUARIO);
        return enEnvio();
    }

    private static EnviarDatosOffline enEnvio() {
        // Scans every JVM thread and returns the first live EnviarDatosOffline it finds.
        for (Thread hilo : Thread.getAllStackTraces().keySet())
            if (hilo instanceof EnviarDatosOffline && hilo.isAlive())
                return (EnviarDatosOffline) hilo;
        return null;
    }

    private static void esperarFin(EnviarDatosOffline hilo) throws InterruptedException {
        // A null thread skips the join; after at most 20 s the assertion fails if a sending thread
        // is still alive.
        if (hilo != null)
            hilo.join(20000);
        assertNull(enEnvio());
    }

    /** Pending records as the records screen counts them. */
    private int pendientes() {
        // A record counts as pending when it is new and unsent or edited and unsent; the finally
        // block closes both cursors even if a count throws.
        Cursor nuevas = Respuestas.getRespuestasNuevasNoEnviadas(f.db, PROYECTO, "");
        Cursor editadas = Respuestas.getRespuestasEditadasNoEnviadas(f.db, PROYECTO);
        try {
            return nuevas.getCount() + editadas.getCount();
        } finally {
            nuevas.close();
            editadas.close();
        }
    }

    @Test
    public void nuevoRegistroRecibeElIdDelServidor() throws Exception {
        // The key is followed by question/value pairs: 1001 gets "Tienda Nueva" and 1003 gets
        // "350,25".
        int iIdTabla = f.nuevoRegistro(PROYECTO, "10-2024-05-02-10-00-00-001", 1001, "Tienda Nueva", 1003, "350,25");
        assertEquals(1, pendientes());

        EnviarDatosOffline hilo = enviar();
        // Waits until the local record holds a server id. A second start while the first send is
        // alive must return the very same thread, since only one send per project runs at a time.
        esperar(null, () -> Respuestas.getIdRegistro(f.db, PROYECTO, iIdTabla) > 0);
        // One sending per project at a time
        assertSame(hilo, enviar());
        terminar(hilo);

        JSONObject oServidor = f.servidor.registro(PROYECTO, "10-2024-05-02-10-00-00-001");
        assertNotNull(oServidor);
        assertEquals("Tienda Nueva", respuesta(oServidor, 1001));
        assertEquals("350,25", respuesta(oServidor, 1003));
        int iIdRegistro = oServidor.getInt("iId");
        assertEquals(iIdRegistro, Respuestas.getIdRegistro(f.db, PROYECTO, iIdTabla));
        // The server id is written both to the record and to its SyncRegistro row, and SyncDatos 1
        // marks the record as sent.
        assertEquals(iIdRegistro, f.entero("SELECT IdRegistro FROM SyncRegistro WHERE IdTabla = " + iIdTabla));
        assertEquals(1, f.entero("SELECT SyncDatos FROM SyncRegistro WHERE IdTabla = " + iIdTabla));
        assertEquals(0, pendientes());
        assertEquals("", EnviarDatosOffline.sRegistroPendiente);
    }

    @Test
    public void registroEditadoSeEnviaComoActualizacion() throws Exception {
        int iIdTabla = f.registroDescargado(5001);
        f.editar(PROYECTO, iIdTabla, "1003", "2000,5");
        // The server's row count before the send, used to show that an edit updates 5001 instead
        // of adding a record.
        int iRegistrosServidor = f.servidor.tabla("registros").length();
        assertEquals(1, pendientes());

        EnviarDatosOffline hilo = enviar();
        esperar(hilo, () -> pendientes() == 0);
        terminar(hilo);

        assertEquals("2000,5", respuesta(f.servidor.buscar("registros", "iId", 5001), 1003));
        assertEquals(iRegistrosServidor, f.servidor.tabla("registros").length());
        assertEquals(5001, Respuestas.getIdRegistro(f.db, PROYECTO, iIdTabla));
    }

    /** Without connection the edited record stays pending, with the error as its last answer. */
    @Test
    public void sinConexionElRegistroQuedaPendiente() throws Exception {
        int iIdTabla = f.registroDescargado(5001);
        f.editar(PROYECTO, iIdTabla, "1003", "2000,5");
        f.servidor.setRespuestaFija("-1");

        EnviarDatosOffline hilo = enviar();
        // The stored last answer is the error message prefixed with "EnviarDatosOffline-100 - ",
        // where 100 is the project.
        esperar(null, () -> String.valueOf(f.texto("SELECT Respuesta FROM SyncRegistro WHERE IdTabla = " + iIdTabla))
                .equals("EnviarDatosOffline-100 - ConnectionException Code: -1"));
        terminar(hilo);
        assertEquals(1, pendientes());
    }

    @Test
    public void registroMarcadoSeEliminaEnElServidorYEnElDispositivo() throws Exception {
        int iIdTabla = f.registroDescargado(5001);
        // Flags the downloaded record as deleted. The send then marks it deleted on the server and
        // removes both the local row and its SyncRegistro entry.
        Registro.banderaEliminado(f.db, PROYECTO, iIdTabla);

        esperarFin(enviar());

        assertTrue(f.servidor.buscar("registros", "iId", 5001).getBoolean("bEliminado"));
        assertEquals(0, f.entero("SELECT COUNT(*) FROM " + TABLA));
        assertEquals(0, f.entero("SELECT COUNT(*) FROM SyncRegistro WHERE IdTabla = " + iIdTabla));
    }

    /**
     * A customer typed in the field: a master-list row (MasterField, IsSended 0) whose key answer
     * is the device-only list record -1. It is sent first and stored with the server's list record
     * id, which becomes the key answer the record is then sent with.
     */
    @Test
    public void itemDeMaestraSeEnviaYGuardaElIdDelServidor() throws Exception {
        // A device-only customer with id -1 in list 502, whose server id is not known yet.
        f.db.ejecutarQueryNoSelectNew("INSERT INTO ListaRegistro (_id, IdLista, Nombre, Orden) VALUES (-1, 502, 'Tienda Nueva', 2)");
        int iIdTabla = f.nuevoRegistro(PROYECTO, "10-2024-05-02-10-00-00-002", 1004, "-1", 1001, "Tienda Nueva");
        Registro.actualizarCampoRegistroMaestra(f.db, PROYECTO, iIdTabla, "1004", "Tienda Nueva");
        com.valtalix.data.Lista.saveMasterField(f.db, new JSONObject(), iIdTabla, 0, 1, 2);

        EnviarDatosOffline hilo = enviar();
        esperar(hilo, () -> Respuestas.getIdRegistro(f.db, PROYECTO, iIdTabla) > 0);
        terminar(hilo);

        // List 1 of the project's aListas holds the customers, and the newly created item is
        // appended last.
        JSONArray aClientes = f.servidor.proyecto(PROYECTO).getJSONArray("aListas").getJSONObject(1).getJSONArray("aListaRegistro");
        JSONObject oCliente = aClientes.getJSONObject(aClientes.length() - 1);
        assertEquals("Tienda Nueva", oCliente.getString("sNombre"));
        int iIdCliente = oCliente.getInt("iId");
        assertEquals("Tienda Nueva", f.texto("SELECT Nombre FROM ListaRegistro WHERE IdLista = 502 AND _id = " + iIdCliente));
        // The -1 row is gone, replaced by the same name under the server's id.
        assertEquals(0, f.entero("SELECT COUNT(*) FROM ListaRegistro WHERE _id = -1"));
        assertEquals(String.valueOf(iIdCliente), Registro.getValorCampo(f.db, PROYECTO, iIdTabla, "1004"));
        assertEquals(String.valueOf(iIdCliente), respuesta(f.servidor.registro(PROYECTO, "10-2024-05-02-10-00-00-002"), 1004));
    }

    /**
     * A refused record stays pending with the server's status and the user's message; each answer
     * counts an attempt, and past NUMERO_MAX_REINTENTOS it is no longer sent.
     */
    @Test
    public void rechazoDejaElRegistroPendienteYLosReintentosTerminan() throws Exception {
        // The user is now assigned only to project 101, so every send for project 100 is refused.
        f.servidor.usuario(USUARIO).put("aProyectos", new JSONArray().put(101));
        int iIdTabla = f.nuevoRegistro(PROYECTO, "10-2024-05-02-10-00-00-003", 1001, "Tienda Nueva");

        EnviarDatosOffline hilo = enviar();
        // After the first refusal the attempt count is 1, the user sees the unassigned message,
        // and SyncRegistro keeps the server's status.
        esperar(null, () -> Registro.getNumeroReintentos(f.db, iIdTabla, PROYECTO) == 1);
        assertEquals(f.context.getString(R.string.ac_info_usuario_desasignado), EnviarDatosOffline.sRegistroPendiente);
        assertEquals("RESPUESTAS_ACTUALIZAR_USUARIO_NO_ASIGNADO_PROYECTO",
                f.texto("SELECT Respuesta FROM SyncRegistro WHERE IdTabla = " + iIdTabla));

        String sAdmin = f.context.getString(R.string.ac_info_registro_error_sincronizar_comuniquese_admin);
        // The thread keeps retrying until the message becomes the admin one. The count ends at
        // NUMERO_MAX_REINTENTOS + 1, the record still has no server id, and nothing reached the
        // server.
        esperar(hilo, () -> sAdmin.equals(EnviarDatosOffline.sRegistroPendiente));
        terminar(hilo);
        assertEquals(EnviarDatosOffline.NUMERO_MAX_REINTENTOS + 1, Registro.getNumeroReintentos(f.db, iIdTabla, PROYECTO));
        assertEquals(0, Respuestas.getIdRegistro(f.db, PROYECTO, iIdTabla));
        assertEquals(1, pendientes());
        assertNull(f.servidor.registro(PROYECTO, "10-2024-05-02-10-00-00-003"));
    }

    @Test
    public void lecturaDeMensajesSeEnviaUnaVez() throws Exception {
        // A message read on the device, with its date, but not yet synchronised.
        f.db.ejecutarQueryNoSelectNew("INSERT INTO Mensajes (_id, IdEmpresa, IdUsuario, Titulo, Leido, ReadDate) VALUES (301, 1, ?, 'Nueva ruta', 1, '2024-03-05 10:00:00')",
                USUARIO);

        esperarFin(enviar());
        JSONObject oMensaje = f.servidor.buscar("mensajes", "iId", 301);
        assertEquals("2024-03-05 10:00:00", oMensaje.getString("sFechaLeido"));
        assertEquals(1, f.entero("SELECT Sincronizado FROM Mensajes WHERE _id = 301"));

        // With the server's date cleared, a second send leaves it null, because Sincronizado 1
        // keeps the receipt from going out again.
        oMensaje.put("sFechaLeido", JSONObject.NULL);
        esperarFin(enviar());
        assertTrue(oMensaje.isNull("sFechaLeido"));
    }
}
