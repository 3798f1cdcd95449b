package com.valtalix.network.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.valtalix.cleanarchitecture.login.LoginScreen;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Registro;
import com.valtalix.data.Respuestas;
import com.valtalix.standin.WebServiceStandIn;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Project 100 of the stand-in server (stubs/server/data.json) on the device of user 10 (Ana,
 * enterprise 1), signed in from LoginActivity, so the program stores the project as it does for
 * the user: its form, its lists and its answer table. Here the project's key question is 1004,
 * whose list 502 "Clientes" is the master (its table 7), and new master points may be created.
 */
final class SyncFixture {

    static final int PROYECTO = 100, USUARIO = 10, EMPRESA = 1;
    static final String TABLA = "_RespuestasProyecto_" + PROYECTO;

    final Context context = RuntimeEnvironment.getApplication();
    final LoginScreen login;
    final WebServiceStandIn servidor;
    final DBAdapter db;

    SyncFixture() throws Exception {
        login = LoginScreen.conServidor();
        servidor = login.servidor;
        JSONObject oProyecto = servidor.proyecto(PROYECTO).put("iIdPreguntaEstructuraClave", 1004);
        oProyecto.getJSONObject("octConfiguracion").put("IsCrearNuevoMaestra", true);
        oProyecto.getJSONArray("aListas").getJSONObject(1).put("iIdTabla", 7);
        LoginScreen.ingresar(LoginScreen.abrir(), "ana@campo.test", "clave123");
        db = new DBAdapter(context).open();
    }

    /** A record created on the device (as the form saves a new one): its answers table id. */
    int nuevoRegistro(int iIdProyecto, String sKey, Object... aPreguntaRespuesta) throws Exception {
        JSONArray aRespuestas = new JSONArray();
        for (int i = 0; i < aPreguntaRespuesta.length; i += 2)
            aRespuestas.put(new JSONObject().put("iIdPregunta", aPreguntaRespuesta[i]).put("sRespuesta", aPreguntaRespuesta[i + 1]));
        return (int) Registro.agregarRegistroDuplicarOffLine(db, iIdProyecto, 0, 1, "2024-05-02 10:00:00", aRespuestas,
                new JSONArray(), USUARIO, "2024-05-02 10:00:00", sKey, "2024-05-02 10:00:00");
    }

    /** The server's record as the records screen stores it when downloading: its table id. */
    int registroDescargado(int iIdRegistro) throws Exception {
        JSONObject r = servidor.buscar("registros", "iId", iIdRegistro);
        ArrayList<String[]> aValores = new ArrayList<>();
        JSONArray aRespuestas = r.getJSONArray("aRespuestas");
        for (int i = 0; i < aRespuestas.length(); i++)
            aValores.add(new String[]{"P" + aRespuestas.getJSONObject(i).getInt("iIdPregunta"),
                    aRespuestas.getJSONObject(i).getString("sRespuesta")});
        assertTrue(Registro.agregarRegistroOnLine(db, r.getInt("iIdProyecto"), iIdRegistro, r.getInt("iIdEstado"),
                r.getString("sFechaModificado"), false, new String[]{"", ""}, aValores, USUARIO, 0, true, false, false, "Android"));
        return entero("SELECT _id FROM _RespuestasProyecto_" + r.getInt("iIdProyecto") + " WHERE IdRegistro = " + iIdRegistro);
    }

    /** An answer changed and the record saved as the form saves it (Modificado 1). */
    void editar(int iIdProyecto, int iIdTabla, String sIdPregunta, String sValor) {
        Registro.actualizarCampoRegistro2(db, iIdProyecto, iIdTabla, sIdPregunta, sValor);
        Respuestas.actualizarModificado(db, iIdProyecto, iIdTabla, "4.6,-74.1,2600.0,5.0", "2024-05-03 09:00:00", USUARIO,
                "2024-05-03 09:00:00.000", context);
    }

    String texto(String sSql) {
        Cursor c = db.ejecutarQuerySelectNew(sSql, null);
        try {
            return c.getCount() > 0 ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    int entero(String sSql) {
        String s = texto(sSql);
        return s == null ? 0 : Integer.parseInt(s);
    }

    /** The stand-in record's answer to the question, or null. */
    static String respuesta(JSONObject oRegistro, int iIdPregunta) {
        JSONObject o = WebServiceStandIn.buscar(oRegistro.optJSONArray("aRespuestas"), "iIdPregunta", iIdPregunta);
        return o == null ? null : o.optString("sRespuesta");
    }

    /**
     * Waits (20 s at most) until the condition holds, waking the thread from its pauses between
     * records and passes when given.
     */
    static void esperar(Thread hilo, Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.call()) {
            assertTrue("timed out", System.currentTimeMillis() < fin);
            if (hilo != null)
                hilo.interrupt();
            Thread.sleep(50);
        }
    }

    /** Stops a sending thread after its pass and waits for it. */
    static void terminar(EnviarDatosOffline hilo) throws Exception {
        // Stopped again until it ends: a wait for the database swallows the interrupt
        for (int i = 0; i < 200 && hilo.isAlive(); i++) {
            hilo.stopThread();
            hilo.join(100);
        }
        assertFalse(hilo.isAlive());
    }

    void cerrar() throws Exception {
        // A sending left running by a failed test would take the next test's sends
        for (Thread hilo : Thread.getAllStackTraces().keySet())
            if (hilo instanceof EnviarDatosOffline)
                terminar((EnviarDatosOffline) hilo);
        db.close();
        login.detener();
    }
}
