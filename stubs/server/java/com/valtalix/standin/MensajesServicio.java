package com.valtalix.standin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in's WSMensajes service: a message of the user is marked read on the given date.
 */
class MensajesServicio {

    static void registrar(WebServiceStandIn servidor) {
        servidor.operacion("WSMensajes", "LeerMensaje", MensajesServicio::leerMensaje);
    }

    static JSONObject leerMensaje(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONObject oMensaje = servidor.buscar("mensajes", "iId", peticion.optInt("IdMensaje"));
        if (oMensaje == null || oMensaje.optInt("iIdUsuario") != peticion.optInt("IdUsuario")) {
            return new JSONObject().put("sConsultaEstado", "MENSAJES_MENSAJE_NO_EXISTE");
        }
        oMensaje.put("sFechaLeido", peticion.isNull("FechaLectura") ? WebServiceStandIn.ahora() : peticion.getString("FechaLectura"));
        return new JSONObject().put("sConsultaEstado", "MENSAJES_LEIDO_OK");
    }
}
