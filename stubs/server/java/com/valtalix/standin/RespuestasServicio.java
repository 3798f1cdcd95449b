package com.valtalix.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in's WSRespuestas service: stores a record's answers (a new record gets a server id) or a
 * visit, the same way.
 */
class RespuestasServicio {

    static void registrar(WebServiceStandIn servidor) {
        servidor.operacion("WSRespuestas", "AgregarActualizarRespuestas", (s, p) -> guardar(s, p, false));
        servidor.operacion("WSRespuestas", "AgregarActualizarVisitas", (s, p) -> guardar(s, p, true));
    }

    /**
     * The answers' iIdRegistro names the record (0: a new one; a record of the project with the
     * same KeyCreacion is taken instead, so a repeated send makes no second record). Each answer
     * replaces the record's answer to the same question.
     */
    static JSONObject guardar(WebServiceStandIn servidor, JSONObject peticion, boolean isVisita) throws JSONException {
        int iIdProyecto = peticion.optInt("IdProyecto");
        JSONObject oUsuario = servidor.usuario(peticion.optInt("IdUsuarioEdita"));
        JSONObject oProyecto = servidor.proyecto(iIdProyecto);
        JSONArray aRespuestas = peticion.optJSONArray("aRespuestas");
        JSONObject oRespuesta = new JSONObject();
        if (oUsuario == null) {
            return oRespuesta.put("sConsultaEstado", "RESPUESTAS_ACTUALIZAR_INFO_USUARIO_INCOMPLETA");
        }
        if (!oUsuario.optBoolean("bActivo")) {
            return oRespuesta.put("sConsultaEstado", "RESPUESTAS_ACTUALIZAR_USUARIO_NO_ACTIVO");
        }
        if (oProyecto == null || oProyecto.optBoolean("bArchivado")) {
            return oRespuesta.put("sConsultaEstado", "RESPUESTAS_ACTUALIZAR_PROYECTO_ARCHIVADO_FINALIZADO");
        }
        if (!WebServiceStandIn.isAsignado(oUsuario, iIdProyecto)) {
            return oRespuesta.put("sConsultaEstado", "RESPUESTAS_ACTUALIZAR_USUARIO_NO_ASIGNADO_PROYECTO");
        }
        if (aRespuestas == null || aRespuestas.length() == 0) {
            return oRespuesta.put("sConsultaEstado", "RESPUESTAS_ACTUALIZAR_ARREGLO_RESPUESTAS_NO_CONTIENE_INFORMACION");
        }

        int iIdRegistro = aRespuestas.getJSONObject(0).optInt("iIdRegistro");
        JSONObject oRegistro;
        if (iIdRegistro > 0) {
            oRegistro = servidor.registro(iIdProyecto, iIdRegistro);
            if (oRegistro == null || oRegistro.optBoolean("bEliminado")) {
                return oRespuesta.put("sConsultaEstado", "RESPUESTAS_ACTUALIZAR_ERROR_AL_OBTENER_LAS_RESPUESTAS");
            }
            if (!oRegistro.optBoolean("bIsEditable", true)) {
                return oRespuesta.put("sConsultaEstado", "EL_REGISTRO_NO_ES_EDITABLE_EN_EL_SERVIDOR")
                        .put("sIdRegistroOut", String.valueOf(iIdRegistro))
                        .put("iIdEstado", oRegistro.optInt("iIdEstado"));
            }
        } else {
            oRegistro = RegistrosServicio.porKeyCreacion(servidor, iIdProyecto, peticion.optString("KeyCreacion"));
            if (oRegistro == null) {
                oRegistro = new JSONObject()
                        .put("iId", servidor.siguienteId("registro"))
                        .put("iIdProyecto", iIdProyecto)
                        .put("bEliminado", false)
                        .put("bIsEditable", true)
                        .put("bIsSupervisado", false)
                        .put("bPrecargado", false)
                        .put("sKeyCreacion", peticion.optString("KeyCreacion"))
                        .put("aRespuestas", new JSONArray());
                servidor.tabla("registros").put(oRegistro);
            }
        }

        JSONArray aGuardadas = oRegistro.optJSONArray("aRespuestas");
        for (int i = 0; i < aRespuestas.length(); i++) {
            JSONObject oNueva = aRespuestas.getJSONObject(i);
            int iIdPregunta = oNueva.optInt("iIdPregunta");
            JSONObject oGuardada = WebServiceStandIn.buscar(aGuardadas, "iIdPregunta", iIdPregunta);
            if (oGuardada == null) {
                oGuardada = new JSONObject().put("iIdPregunta", iIdPregunta);
                aGuardadas.put(oGuardada);
            }
            oGuardada.put("iIdTipoPreg", oNueva.optInt("iIdTipoPreg"))
                    .put("iIdTipoLista", oNueva.optInt("iIdTipoLista"))
                    .put("sRespuesta", oNueva.optString("sRespuesta"));
        }
        String sFecha = WebServiceStandIn.ahora();
        oRegistro.put("iIdEstado", peticion.optInt("IdEstado"))
                .put("iIdUsuarioEdita", oUsuario.getInt("iId"))
                .put("PlataformaUltimoGuardado", "Android")
                .put("sFechaModificado", sFecha)
                .put("sCoordenadaGPS", peticion.optString("CoordenadaGPS"))
                .put("bVisita", isVisita)
                .put("NombreGeocerca", peticion.optString("NombreGeocerca"))
                .put("NombreCapa", peticion.optString("NombreCapa"))
                .put("Anexos", peticion.optString("Anexos"))
                .put("aMateriales", peticion.optJSONArray("aRespuestasMateriales") != null
                        ? peticion.getJSONArray("aRespuestasMateriales") : new JSONArray());

        return oRespuesta.put("sConsultaEstado", "RESPUESTAS_ACTUALIZAR_OK")
                .put("sIdRegistroOut", String.valueOf(oRegistro.getInt("iId")))
                .put("sFecha", sFecha)
                .put("iIdEstado", oRegistro.optInt("iIdEstado"));
    }
}
