package com.valtalix.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in's WSUsuarios service (sign-in and what the app loads right after it) and the unread
 * messages of WSMensajes. A user of the data signs in with his sEmail and sPassword; one with
 * bActivo false is refused, as are an unknown email and a wrong password. A regional admin
 * (bAdministradorRegional) has an iIdRegional and no enterprise; a projects user's regional is his
 * enterprise's. States and role permissions come from "estados" and "permisos", the published
 * version from "version".
 */
class UsuariosServicio {

    static void registrar(WebServiceStandIn servidor) {
        servidor.operacion("WSUsuarios", "Autenticar", UsuariosServicio::autenticar);
        servidor.operacion("WSUsuarios", "ConsultarPermisos", UsuariosServicio::consultarPermisos);
        servidor.operacion("WSUsuarios", "ConsultarProyectos", UsuariosServicio::consultarProyectos);
        servidor.operacion("WSUsuarios", "ConsultarEmpresas", UsuariosServicio::consultarEmpresas);
        servidor.operacion("WSUsuarios", "RecuperarClave", UsuariosServicio::recuperarClave);
        servidor.operacion("WSUsuarios", "ConsultarVersion", UsuariosServicio::consultarVersion);
        servidor.operacion("WSMensajes", "ConsultarMensajes", UsuariosServicio::consultarMensajes);
    }

    /** {Email, Clave} → sConsultaEstado and, when AUTENTICACION_OK, octUsuario. */
    static JSONObject autenticar(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONObject oUsuario = porEmail(servidor, peticion.optString("Email"));
        if (oUsuario == null) {
            return estado("AUTENTICACION_EMAIL_INEXISTENTE");
        }
        if (!oUsuario.optString("sPassword").equals(peticion.optString("Clave"))) {
            return estado("AUTENTICACION_EMAIL_CLAVE_INVALIDA");
        }
        if (!oUsuario.optBoolean("bActivo")) {
            return estado("AUTENTICACION_USUARIO_NO_ACTIVO");
        }
        JSONObject oEmpresa = servidor.buscar("empresas", "iId", oUsuario.optInt("iIdEmpresa"));
        JSONObject octUsuario = new JSONObject(oUsuario.toString());
        octUsuario.remove("sPassword");
        octUsuario.remove("aProyectos");
        octUsuario.put("iIdRegional", oEmpresa != null ? oEmpresa.getInt("iIdRegional") : oUsuario.optInt("iIdRegional"));
        octUsuario.put("sEmpresa", oEmpresa != null ? oEmpresa.getString("sNombre") : "");
        return estado("AUTENTICACION_OK").put("octUsuario", octUsuario);
    }

    /** {IdUsuario, IdRol} → aEstados, and aPermisos of that role. */
    static JSONObject consultarPermisos(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONArray aPermisos = new JSONArray();
        JSONArray aTodos = servidor.tabla("permisos");
        for (int i = 0; i < aTodos.length(); i++) {
            if (aTodos.getJSONObject(i).optInt("iIdRol") == peticion.optInt("IdRol")) {
                aPermisos.put(aTodos.getJSONObject(i));
            }
        }
        return new JSONObject().put("aEstados", servidor.tabla("estados")).put("aPermisos", aPermisos);
    }

    /**
     * {IdUsuario} → aProyectos: the user's projects with their form and lists, and aGeocercas, the
     * user's geofences of the project (table "geocercas").
     */
    static JSONObject consultarProyectos(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONObject oUsuario = servidor.usuario(peticion.optInt("IdUsuario"));
        JSONArray aProyectos = new JSONArray();
        JSONArray aTodos = servidor.tabla("proyectos");
        JSONArray aGeocercas = servidor.tabla("geocercas");
        for (int i = 0; oUsuario != null && i < aTodos.length(); i++) {
            int iIdProyecto = aTodos.getJSONObject(i).getInt("iId");
            if (WebServiceStandIn.isAsignado(oUsuario, iIdProyecto)) {
                JSONObject oProyecto = new JSONObject(aTodos.getJSONObject(i).toString()).put("aGeocercas", new JSONArray());
                for (int j = 0; j < aGeocercas.length(); j++) {
                    JSONObject oGeocerca = aGeocercas.getJSONObject(j);
                    if (oGeocerca.optInt("iIdUsuario") == oUsuario.getInt("iId") && oGeocerca.optInt("iIdProyecto") == iIdProyecto) {
                        oProyecto.getJSONArray("aGeocercas").put(oGeocerca);
                    }
                }
                aProyectos.put(oProyecto);
            }
        }
        return new JSONObject().put("aProyectos", aProyectos);
    }

    /** {IdRegional} → aEmpresas of the regional. */
    static JSONObject consultarEmpresas(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONArray aEmpresas = new JSONArray();
        JSONArray aTodas = servidor.tabla("empresas");
        for (int i = 0; i < aTodas.length(); i++) {
            if (aTodas.getJSONObject(i).optInt("iIdRegional") == peticion.optInt("IdRegional")) {
                aEmpresas.put(aTodas.getJSONObject(i));
            }
        }
        return new JSONObject().put("aEmpresas", aEmpresas);
    }

    /** {Email} → bRespuesta: true when an active user has that email (a new password goes to him). */
    static JSONObject recuperarClave(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONObject oUsuario = porEmail(servidor, peticion.optString("Email"));
        return new JSONObject().put("bRespuesta", oUsuario != null && oUsuario.optBoolean("bActivo"));
    }

    /** {IdPlataforma, VersionInstalada} → iCriticidad of the published version; 0 when up to date. */
    static JSONObject consultarVersion(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONObject oVersion = servidor.getDatos().optJSONObject("version");
        boolean bNueva = oVersion != null && peticion.optInt("VersionInstalada") < oVersion.optInt("iVersion");
        return new JSONObject().put("iCriticidad", bNueva ? oVersion.optInt("iCriticidad") : 0);
    }

    /** {Email} → aMensajes: the user's unread messages. */
    static JSONObject consultarMensajes(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONObject oUsuario = porEmail(servidor, peticion.optString("Email"));
        JSONArray aMensajes = new JSONArray();
        JSONArray aTodos = servidor.tabla("mensajes");
        for (int i = 0; oUsuario != null && i < aTodos.length(); i++) {
            JSONObject oMensaje = aTodos.getJSONObject(i);
            if (oMensaje.optInt("iIdUsuario") == oUsuario.getInt("iId") && oMensaje.isNull("sFechaLeido")) {
                aMensajes.put(oMensaje);
            }
        }
        return new JSONObject().put("aMensajes", aMensajes);
    }

    private static JSONObject porEmail(WebServiceStandIn servidor, String sEmail) {
        JSONArray aUsuarios = servidor.tabla("usuarios");
        for (int i = 0; i < aUsuarios.length(); i++) {
            JSONObject oUsuario = aUsuarios.optJSONObject(i);
            if (oUsuario != null && oUsuario.optString("sEmail").equalsIgnoreCase(sEmail.trim())) {
                return oUsuario;
            }
        }
        return null;
    }

    private static JSONObject estado(String sEstado) throws JSONException {
        return new JSONObject().put("sConsultaEstado", sEstado);
    }
}
