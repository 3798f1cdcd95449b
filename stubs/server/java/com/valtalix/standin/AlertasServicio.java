package com.valtalix.standin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in's WSAlertas service: a record's alert is kept in "alertas" when its project has alerts.
 */
class AlertasServicio {

    static void registrar(WebServiceStandIn servidor) {
        servidor.operacion("WSAlertas", "EnviarAlerta", AlertasServicio::enviarAlerta);
    }

    static JSONObject enviarAlerta(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        int iIdProyecto = peticion.optInt("IdProyecto");
        JSONObject oProyecto = servidor.proyecto(iIdProyecto);
        JSONObject oRegistro = servidor.registro(iIdProyecto, peticion.optInt("IdRegistro"));
        String sEstado;
        if (oProyecto == null || oRegistro == null) {
            sEstado = "RESPUESTAS_ALERTAS_REGISTRO_NO_EXISTE";
        } else if (!oProyecto.optBoolean("bAlertas")) {
            sEstado = "RESPUESTAS_ALERTAS_ALERTAS_NO_CONFIGURADAS";
        } else {
            servidor.tabla("alertas").put(new JSONObject()
                    .put("iId", servidor.siguienteId("alerta"))
                    .put("iIdRegistro", oRegistro.getInt("iId"))
                    .put("iIdProyecto", iIdProyecto)
                    .put("iIdUsuario", peticion.optInt("IdUsuario"))
                    .put("bIsNuevoRegistro", peticion.optBoolean("IsNuevoRegistro"))
                    .put("sFecha", WebServiceStandIn.ahora()));
            sEstado = "RESPUESTAS_ALERTAS_ENVIO_OK";
        }
        return new JSONObject().put("sConsultaEstado", sEstado);
    }
}
