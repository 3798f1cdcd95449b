package com.valtalix.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in's WSMedia/ConsultarDocumentos: the documents of a project ("documentos" of the data),
 * in aDocumentos, each url made absolute on this server.
 */
class DocumentosServicio {

    static void registrar(WebServiceStandIn servidor) {
        servidor.operacion("WSMedia", "ConsultarDocumentos", DocumentosServicio::consultarDocumentos);
    }

    static JSONObject consultarDocumentos(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        int iIdProyecto = peticion.optInt("IdProyecto");
        JSONArray aTodos = servidor.tabla("documentos");
        JSONArray aDocumentos = new JSONArray();
        for (int i = 0; i < aTodos.length(); i++) {
            JSONObject oDocumento = aTodos.getJSONObject(i);
            if (oDocumento.optInt("iIdProyecto") == iIdProyecto) {
                JSONObject oCopia = new JSONObject(oDocumento.toString());
                oCopia.put("sUrl", servidor.getUrl() + oDocumento.optString("sUrl"));
                aDocumentos.put(oCopia);
            }
        }
        return new JSONObject().put("aDocumentos", aDocumentos);
    }
}
