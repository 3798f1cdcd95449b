package com.valtalix.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in's WSListas service: new or edited rows of master lists. Each item of
 * ArregloNuevoItemMaestra ({idListaRegistro, idListaPregunta, svalor, idUsuario, idPregunta,
 * bIsKeyValue}) comes back with sResultado, its list record id, iOrden, IsRegistroUnicoExcepcion
 * and ArregloCondiciones.
 */
class ListasServicio {

    static void registrar(WebServiceStandIn servidor) {
        servidor.operacion("WSListas", "EnviarCampoMaestro", ListasServicio::enviarCampoMaestro);
    }

    /**
     * idListaRegistro 0 adds the value to the list (a key value the list already has answers
     * ITEM_CLAVE_USUARIO_YA_EXISTE with that record's id); another id renames that list record.
     */
    static JSONObject enviarCampoMaestro(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONArray aItems = peticion.optJSONArray("ArregloNuevoItemMaestra");
        JSONArray aRespuesta = new JSONArray();
        for (int i = 0; aItems != null && i < aItems.length(); i++) {
            JSONObject oItem = new JSONObject(aItems.getJSONObject(i).toString());
            JSONObject oLista = lista(servidor, oItem.optInt("idListaPregunta"));
            JSONArray aRegistros = oLista != null ? oLista.getJSONArray("aListaRegistro") : null;
            JSONObject oRegistro = null;
            String sResultado = "OK";
            if (oLista == null) {
                sResultado = "LISTA_NO_EXISTE";
            } else if (oItem.optInt("idListaRegistro") > 0) {
                oRegistro = WebServiceStandIn.buscar(aRegistros, "iId", oItem.getInt("idListaRegistro"));
                if (oRegistro == null) {
                    sResultado = "ITEM_NO_EXISTE";
                } else {
                    oRegistro.put("sNombre", oItem.optString("svalor"));
                }
            } else {
                oRegistro = porNombre(aRegistros, oItem.optString("svalor"));
                if (oRegistro != null && oItem.optBoolean("bIsKeyValue")) {
                    sResultado = "ITEM_CLAVE_USUARIO_YA_EXISTE";
                } else {
                    oRegistro = new JSONObject()
                            .put("iId", servidor.siguienteId("listaRegistro"))
                            .put("sNombre", oItem.optString("svalor"))
                            .put("iOrden", aRegistros.length() + 1)
                            .put("bEliminado", false).put("bEditable", true).put("bVisible", true)
                            .put("bIsRegistroUnicoExcepcion", false);
                    aRegistros.put(oRegistro);
                }
            }
            if (oRegistro != null) {
                oItem.put("idListaRegistro", oRegistro.getInt("iId"))
                        .put("iOrden", oRegistro.optInt("iOrden"))
                        .put("IsRegistroUnicoExcepcion", oRegistro.optBoolean("bIsRegistroUnicoExcepcion"));
            }
            aRespuesta.put(oItem.put("sResultado", sResultado).put("ArregloCondiciones", new JSONArray()));
        }
        return new JSONObject().put("ArregloNuevoItemMaestra", aRespuesta);
    }

    private static JSONObject lista(WebServiceStandIn servidor, int iIdListaPregunta) {
        JSONArray aProyectos = servidor.tabla("proyectos");
        for (int i = 0; i < aProyectos.length(); i++) {
            JSONObject oLista = WebServiceStandIn.buscar(aProyectos.optJSONObject(i).optJSONArray("aListas"),
                    "iIdListaPregunta", iIdListaPregunta);
            if (oLista != null) {
                return oLista;
            }
        }
        return null;
    }

    private static JSONObject porNombre(JSONArray aRegistros, String sNombre) {
        for (int i = 0; i < aRegistros.length(); i++) {
            JSONObject oRegistro = aRegistros.optJSONObject(i);
            if (!oRegistro.optBoolean("bEliminado") && sNombre.equals(oRegistro.optString("sNombre"))) {
                return oRegistro;
            }
        }
        return null;
    }
}
