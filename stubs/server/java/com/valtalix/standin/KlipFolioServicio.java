package com.valtalix.standin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in's WSKlipFolio/SolicitarCredenciales: the dashboard sign-in keys (SSOKey, KFCompanyId)
 * of the user with that IdUsuario and Email ("dashboard" of the data). Every request is kept in
 * "solicitudesDashboard". A request without device (Imei) or installed version, or for a user
 * without dashboard, is refused ("-1").
 */
class KlipFolioServicio {

    static void registrar(WebServiceStandIn servidor) {
        servidor.operacion("WSKlipFolio", "SolicitarCredenciales", KlipFolioServicio::solicitarCredenciales);
    }

    static JSONObject solicitarCredenciales(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        servidor.tabla("solicitudesDashboard").put(peticion);
        JSONObject oDashboard = servidor.buscar("dashboard", "iIdUsuario", peticion.optInt("IdUsuario"));
        if (oDashboard == null || !oDashboard.optString("Email").equalsIgnoreCase(peticion.optString("Email"))
                || peticion.optString("Imei").isEmpty() || peticion.optString("VersionInstalada").isEmpty()) {
            throw new JSONException("Sin credenciales de dashboard");
        }
        return new JSONObject().put("SSOKey", oDashboard.getString("SSOKey"))
                .put("KFCompanyId", oDashboard.getString("KFCompanyId"));
    }
}
