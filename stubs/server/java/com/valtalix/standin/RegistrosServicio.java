package com.valtalix.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in's WSRegistros service: a project's records a page at a time, deletion of a record, and
 * the server id of a record by its creation key.
 */
class RegistrosServicio {

    static void registrar(WebServiceStandIn servidor) {
        servidor.operacion("WSRegistros", "ConsultarRegistros", RegistrosServicio::consultarRegistros);
        servidor.operacion("WSRegistros", "EliminarRegistro", RegistrosServicio::eliminarRegistro);
        servidor.operacion("WSRegistros", "ValidarRespuestasSincronizadas", RegistrosServicio::validarRespuestasSincronizadas);
    }

    /**
     * Records of the project modified after FechaModifica, ordered by id; without a date, every
     * record not deleted. Pagina counts from 1.
     */
    static JSONObject consultarRegistros(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        int iIdProyecto = peticion.optInt("IdProyecto");
        String sEstado = estadoUsuario(servidor, peticion.optInt("IdUsuario"), iIdProyecto, "REGISTROS_CONSULTA");
        if (sEstado != null) {
            return new JSONObject().put("sConsultaEstado", sEstado);
        }
        JSONObject oProyecto = servidor.proyecto(iIdProyecto);
        String sFecha = peticion.isNull("FechaModifica") ? "" : peticion.getString("FechaModifica");
        List<JSONObject> lRegistros = new ArrayList<>();
        JSONArray aTodos = servidor.tabla("registros");
        for (int i = 0; i < aTodos.length(); i++) {
            JSONObject oRegistro = aTodos.getJSONObject(i);
            if (oRegistro.optInt("iIdProyecto") != iIdProyecto) {
                continue;
            }
            boolean bIncluir = sFecha.isEmpty() ? !oRegistro.optBoolean("bEliminado")
                    : oRegistro.optString("sFechaModificado").compareTo(sFecha) >= 0;
            if (bIncluir) {
                lRegistros.add(oRegistro);
            }
        }
        Collections.sort(lRegistros, (a, b) -> Integer.compare(a.optInt("iId"), b.optInt("iId")));

        int iPorPagina = Math.max(1, peticion.optInt("RegistrosPorPagina", 50));
        int iPagina = Math.max(1, peticion.optInt("Pagina", 1));
        JSONArray aPagina = new JSONArray();
        for (int i = (iPagina - 1) * iPorPagina; i < Math.min(lRegistros.size(), iPagina * iPorPagina); i++) {
            aPagina.put(registroDescargado(oProyecto, lRegistros.get(i)));
        }
        return new JSONObject()
                .put("sConsultaEstado", "REGISTROS_CONSULTA_OK")
                .put("iTotalPaginas", (lRegistros.size() + iPorPagina - 1) / iPorPagina)
                .put("iTotalRegistros", lRegistros.size())
                .put("sFechaModificado", WebServiceStandIn.ahora())
                .put("iIdProyecto", iIdProyecto)
                .put("aRegistros", aPagina);
    }

    /**
     * A record as the download gives it: answers mapped as {Id, Rs, Valor}, where a list answer's
     * Rs is the list record id and Valor its name.
     */
    private static JSONObject registroDescargado(JSONObject oProyecto, JSONObject oRegistro) throws JSONException {
        JSONArray aMapeadas = new JSONArray();
        JSONArray aRespuestas = oRegistro.optJSONArray("aRespuestas");
        for (int i = 0; aRespuestas != null && i < aRespuestas.length(); i++) {
            JSONObject oRespuesta = aRespuestas.getJSONObject(i);
            String sRespuesta = oRespuesta.optString("sRespuesta");
            aMapeadas.put(new JSONObject()
                    .put("Id", String.valueOf(oRespuesta.optInt("iIdPregunta")))
                    .put("Rs", sRespuesta)
                    .put("Valor", valorLista(oProyecto, oRespuesta.optInt("iIdPregunta"), sRespuesta)));
        }
        JSONArray aLlamadas = oRegistro.optJSONArray("aRespuestasListaLlamadas");
        return new JSONObject()
                .put("iId", oRegistro.getInt("iId"))
                .put("bEliminado", oRegistro.optBoolean("bEliminado"))
                .put("iIdEstado", oRegistro.optInt("iIdEstado"))
                .put("bIsEditable", oRegistro.optBoolean("bIsEditable", true))
                .put("bIsSupervisado", oRegistro.optBoolean("bIsSupervisado"))
                .put("bPrecargado", oRegistro.optBoolean("bPrecargado"))
                .put("PlataformaUltimoGuardado", oRegistro.optString("PlataformaUltimoGuardado"))
                .put("sFechaModificado", oRegistro.optString("sFechaModificado"))
                .put("aRespuestasMapeadas", aMapeadas)
                .put("aRespuestasListaLlamadas", aLlamadas != null ? aLlamadas : new JSONArray());
    }

    /** The name of the list record an answer of a list question holds; the answer otherwise. */
    private static String valorLista(JSONObject oProyecto, int iIdPregunta, String sRespuesta) {
        JSONObject oPregunta = WebServiceStandIn.buscar(oProyecto.optJSONArray("aPreguntas"), "iId", iIdPregunta);
        JSONObject oPropiedades = oPregunta != null ? oPregunta.optJSONObject("octPreguntaPropiedades") : null;
        if (oPregunta == null || oPregunta.optInt("iIdTipo") != 7 || oPropiedades == null) {
            return sRespuesta;
        }
        JSONObject oLista = WebServiceStandIn.buscar(oProyecto.optJSONArray("aListas"), "iIdListaPregunta",
                oPropiedades.optInt("iIdListaPregunta"));
        try {
            JSONObject oItem = oLista == null ? null : WebServiceStandIn.buscar(
                    oLista.optJSONArray("aListaRegistro"), "iId", Integer.parseInt(sRespuesta));
            return oItem != null ? oItem.optString("sNombre") : sRespuesta;
        } catch (NumberFormatException e) {
            return sRespuesta;
        }
    }

    static JSONObject eliminarRegistro(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        int iIdProyecto = peticion.optInt("IdProyecto");
        String sEstado = estadoUsuario(servidor, peticion.optInt("IdUsuario"), iIdProyecto, "REGISTROS_ELIMINAR");
        if (sEstado == null && servidor.proyecto(iIdProyecto).optBoolean("bArchivado")) {
            sEstado = "REGISTROS_ELIMINAR_PROYECTO_ARCHIVADO_FINALIZADO";
        }
        JSONObject oRegistro = servidor.registro(iIdProyecto, peticion.optInt("IdRegistro"));
        if (sEstado == null && (oRegistro == null || oRegistro.optBoolean("bEliminado"))) {
            sEstado = "REGISTROS_ELIMINAR_REGISTRO_NO_EXISTE";
        }
        if (sEstado == null) {
            oRegistro.put("bEliminado", true);
            oRegistro.put("sFechaModificado", WebServiceStandIn.ahora());
            sEstado = "REGISTROS_CONSULTA_OK";
        }
        return new JSONObject().put("sConsultaEstado", sEstado);
    }

    /** iIdRegistro 0 when no record of the project has that creation key. */
    static JSONObject validarRespuestasSincronizadas(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONObject oRegistro = porKeyCreacion(servidor, peticion.optInt("IdProyecto"), peticion.optString("KeyCreacion"));
        return new JSONObject()
                .put("sConsultaEstado", "REGISTROS_CONSULTA_OK")
                .put("iIdRegistro", oRegistro != null ? oRegistro.getInt("iId") : 0);
    }

    static JSONObject porKeyCreacion(WebServiceStandIn servidor, int iIdProyecto, String sKeyCreacion) {
        JSONArray aTodos = servidor.tabla("registros");
        for (int i = 0; i < aTodos.length(); i++) {
            JSONObject oRegistro = aTodos.optJSONObject(i);
            if (oRegistro.optInt("iIdProyecto") == iIdProyecto && sKeyCreacion.length() > 0
                    && sKeyCreacion.equals(oRegistro.optString("sKeyCreacion"))) {
                return oRegistro;
            }
        }
        return null;
    }

    /**
     * Null when the user exists, is active and is assigned to the existing project; otherwise the
     * status, prefix + _PROYECTO_NO_EXISTE, _USUARIO_NO_ACTIVO or _USUARIO_NO_ASIGNADO_PROYECTO.
     */
    static String estadoUsuario(WebServiceStandIn servidor, int iIdUsuario, int iIdProyecto, String sPrefijo) {
        JSONObject oUsuario = servidor.usuario(iIdUsuario);
        if (servidor.proyecto(iIdProyecto) == null) {
            return sPrefijo + "_PROYECTO_NO_EXISTE";
        }
        if (oUsuario == null || !oUsuario.optBoolean("bActivo")) {
            return sPrefijo + "_USUARIO_NO_ACTIVO";
        }
        if (!WebServiceStandIn.isAsignado(oUsuario, iIdProyecto)) {
            return sPrefijo + "_USUARIO_NO_ASIGNADO_PROYECTO";
        }
        return null;
    }
}
