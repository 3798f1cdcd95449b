package com.valtalix.network.sync;

import static com.valtalix.network.sync.SyncFixture.PROYECTO;
import static com.valtalix.network.sync.SyncFixture.USUARIO;
import static com.valtalix.network.sync.SyncFixture.respuesta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.valtalix.R;
import com.valtalix.cleanarchitecture.login.LoginScreen;
import com.valtalix.data.Registro;
import com.valtalix.data.Respuestas;
import com.valtalix.standin.WebServiceStandIn;
import com.valtalix.views.activities.projects.ProjectsAct;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The synchronisation of all the user's projects that the projects screen starts
 * (ProjectsAct.syncTables: SyncData), projects 100 and 101 of enterprise 1.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDataTest {

    /**
     * Project 101. Tests that expect its records to be accepted first set bArchivado false on the
     * server.
     */
    private static final int INVENTARIO = 101;

    private SyncFixture f;
    private ProjectsAct projectsAct;

    @Before
    public void iniciar() throws Exception {
        f = new SyncFixture();
        // The projects screen of user 10 as the login opens it
        Intent intent = new Intent(f.context, ProjectsAct.class).putExtra("IdUsuario", USUARIO).putExtra("IdEmpresa", SyncFixture.EMPRESA);
        // setup() takes the activity through create, start and resume, so its menu and views
        // exist.
        projectsAct = Robolectric.buildActivity(ProjectsAct.class, intent).setup().get();
    }

    @After
    public void cerrar() throws Exception {
        f.cerrar();
    }

    /** The projects screen's synchronisation, waited for until it ends. */
    private void sincronizar() throws Exception {
        projectsAct.syncTables();
        // Joins each SyncData thread present when scanned, for at most 20 s each; a thread started
        // after the scan is not waited for.
        for (Thread hilo : Thread.getAllStackTraces().keySet())
            if (hilo instanceof SyncData)
                hilo.join(20000);
    }

    private void editar(int iIdProyecto, int iIdTabla, String sIdPregunta, String sValor, String sModificado) {
        f.editar(iIdProyecto, iIdTabla, sIdPregunta, sValor);
        // Also sets the record's Modificado flag: "1" marks an edited record and "2" a visit.
        Registro.actualizarCampoRegistroPrincipales(f.db, iIdProyecto, iIdTabla, "Modificado", sModificado);
    }

    @Test
    public void sincronizaLosDatosPendientesDeTodosLosProyectos() throws Exception {
        // Unarchives project 101 on the server so its visit can be accepted.
        f.servidor.proyecto(INVENTARIO).put("bArchivado", false);
        int iNuevo = f.nuevoRegistro(PROYECTO, "10-2024-05-02-10-00-00-011", 1001, "Kiosco");
        int iEditado = f.registroDescargado(5001);
        editar(PROYECTO, iEditado, "1003", "99,5", "1");
        // A visit scheduled in the agenda (RecordsAct saves it with Modificado 2)
        int iVisita = f.nuevoRegistro(INVENTARIO, "10-2024-05-02-10-00-00-012", 1101, "12");
        Registro.actualizarCampoRegistroPrincipales(f.db, INVENTARIO, iVisita, "Modificado", "2");

        sincronizar();

        JSONObject oNuevo = f.servidor.registro(PROYECTO, "10-2024-05-02-10-00-00-011");
        JSONObject oVisita = f.servidor.registro(INVENTARIO, "10-2024-05-02-10-00-00-012");
        assertEquals("Kiosco", respuesta(oNuevo, 1001));
        assertEquals("99,5", respuesta(f.servidor.buscar("registros", "iId", 5001), 1003));
        assertEquals("12", respuesta(oVisita, 1101));
        assertTrue(oVisita.getBoolean("bVisita"));
        assertEquals(oNuevo.getInt("iId"), Respuestas.getIdRegistro(f.db, PROYECTO, iNuevo));
        assertEquals(oVisita.getInt("iId"), Respuestas.getIdRegistro(f.db, INVENTARIO, iVisita));
        assertEquals(0, Respuestas.getTotalDatosNoEnviados(f.db, PROYECTO));
        assertEquals(0, Respuestas.getTotalDatosNoEnviados(f.db, INVENTARIO));
        // Each send counts an attempt
        assertEquals(1, Registro.getNumeroReintentos(f.db, iNuevo, PROYECTO));
        assertEquals(1, Registro.getNumeroReintentos(f.db, iVisita, INVENTARIO));
    }

    /** Each refused edit (answers or visit) counts an attempt; past three it is not sent again. */
    @Test
    public void edicionRechazadaCuentaIntentosHastaElLimite() throws Exception {
        // Assigned only to 101, the user sees every project 100 edit refused.
        f.servidor.usuario(USUARIO).put("aProyectos", new JSONArray().put(INVENTARIO));
        int iEditado = f.registroDescargado(5001);
        editar(PROYECTO, iEditado, "1003", "41", "1");
        int iVisita = f.registroDescargado(5002);
        editar(PROYECTO, iVisita, "1003", "42", "2");
        // Five runs but only four attempts: once a record is past three attempts, the fifth run
        // does not send it.
        for (int i = 0; i < 5; i++)
            sincronizar();
        for (int iIdTabla : new int[]{iEditado, iVisita}) {
            assertEquals(4, Registro.getNumeroReintentos(f.db, iIdTabla, PROYECTO));
            assertEquals("RESPUESTAS_ACTUALIZAR_USUARIO_NO_ASIGNADO_PROYECTO",
                    Registro.getSyncRegistroCampo(f.db, iIdTabla, PROYECTO, "Respuesta"));
        }
        // Both refused records stay pending.
        assertEquals(2, Respuestas.getTotalDatosNoEnviados(f.db, PROYECTO));
    }

    /** The projects screen's menu: synchronise, yes, and every project's pending records reach the server. */
    @Test
    public void menuSincronizarEnviaLosPendientesDeTodosLosProyectos() throws Exception {
        f.servidor.proyecto(INVENTARIO).put("bArchivado", false);
        f.nuevoRegistro(PROYECTO, "10-2024-05-02-10-00-00-021", 1001, "Kiosco");
        f.nuevoRegistro(INVENTARIO, "10-2024-05-02-10-00-00-022", 1101, "7");
        // A downloaded record signed offline: the form saves the signature's file and marks it unsent
        int iFirmado = f.registroDescargado(5001);
        // The signature answer is a file path; guardarFirmasFotosRespuesta then marks the record's
        // signature as unsent.
        File firma = new File(f.context.getCacheDir(), "firma.png");
        Files.write(firma.toPath(), "firma".getBytes());
        f.editar(PROYECTO, iFirmado, "1006", firma.getAbsolutePath());
        Respuestas.guardarFirmasFotosRespuesta(f.db, PROYECTO, iFirmado);

        GridView menu = projectsAct.findViewById(R.id.ac_proyecto_gv_menu);
        // Item 0 of the menu grid must be the synchronise task; clicking it opens a confirmation
        // dialog.
        assertEquals(projectsAct.getString(R.string.ac_proyecto_tarea_sincronizar), menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(projectsAct.getString(R.string.wanna_data_sync), shadowOf(pregunta).getMessage());
        pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's answer goes through the main looper, which esperar runs
        LoginScreen.esperar(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(h -> h instanceof SyncData));
        // The wait has returned, so no SyncData thread is left and every project's records have
        // reached the server.
        assertEquals("Kiosco", respuesta(f.servidor.registro(PROYECTO, "10-2024-05-02-10-00-00-021"), 1001));
        assertEquals("7", respuesta(f.servidor.registro(INVENTARIO, "10-2024-05-02-10-00-00-022"), 1101));
        JSONObject oFirmado = f.servidor.buscar("registros", "iId", 5001);
        // The server's answer to 1006 names the stored signature file, which must be non-empty.
        assertTrue(f.servidor.getArchivo(respuesta(oFirmado, 1006)).length > 0);
        assertEquals(0, Respuestas.getTotalDatosNoEnviados(f.db, PROYECTO));
        assertEquals(0, Respuestas.getTotalDatosNoEnviados(f.db, INVENTARIO));
        // A later edit on the server reaches the phone on the next download
        WebServiceStandIn.buscar(oFirmado.getJSONArray("aRespuestas"), "iIdPregunta", 1003).put("sRespuesta", "120");
        // Downloading 5001 again overwrites the local P1003 column with the server's value, 120.
        f.registroDescargado(5001);
        assertEquals("120", f.texto("SELECT P1003 FROM " + SyncFixture.TABLA + " WHERE _id = " + iFirmado));
    }
}
