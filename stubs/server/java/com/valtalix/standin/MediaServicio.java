package com.valtalix.standin;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in's WSMedia service: photos, videos, sketches and signatures of a record's question. The
 * file (Base64 in sArchivo, named by sNombreArchivo) is kept as "IDREGISTRO_IDPREGUNTA_NAME"; each
 * media item described is kept in "media" and given back with its server id.
 */
class MediaServicio {

    static void registrar(WebServiceStandIn servidor) {
        servidor.operacion("WSMedia", "UploadOriginalMedia", MediaServicio::uploadOriginalMedia);
        servidor.operacion("WSMedia", "AgregarMedia", MediaServicio::agregarMedia);
        servidor.operacion("WSMedia", "AgregarFirma", MediaServicio::agregarFirma);
    }

    static JSONObject uploadOriginalMedia(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONArray aFotos = arreglo(peticion, "aFotos");
        String sEstado = estado(servidor, peticion, aFotos.length() > 0, "REGISTROS_CONSULTA_OK");
        if (!"REGISTROS_CONSULTA_OK".equals(sEstado)) {
            return new JSONObject().put("sConsultaEstado", sEstado).put("aFotos", aFotos);
        }
        String sArchivo = guardarArchivo(servidor, peticion);
        return new JSONObject().put("sConsultaEstado", sEstado)
                .put("aFotos", guardarMedia(servidor, peticion, aFotos, "original", sArchivo));
    }

    static JSONObject agregarMedia(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONArray aFotos = arreglo(peticion, "aFotos");
        JSONArray aVideos = arreglo(peticion, "aVideos");
        JSONArray aSketch = arreglo(peticion, "aSketch");
        String sEstado = estado(servidor, peticion, aFotos.length() + aSketch.length() > 0, "MEDIA_PROCESO_OK");
        if (!"MEDIA_PROCESO_OK".equals(sEstado)) {
            return new JSONObject().put("sConsultaEstado", sEstado)
                    .put("aFotos", aFotos).put("aVideos", aVideos).put("aSketch", aSketch);
        }
        String sArchivo = guardarArchivo(servidor, peticion);
        return new JSONObject().put("sConsultaEstado", sEstado)
                .put("aFotos", guardarMedia(servidor, peticion, aFotos, "foto", sArchivo))
                .put("aVideos", guardarMedia(servidor, peticion, aVideos, "video", null))
                .put("aSketch", guardarMedia(servidor, peticion, aSketch, "sketch", sArchivo));
    }

    /** The signature's answer on the record becomes the kept file's name, given back as sNombre. */
    static JSONObject agregarFirma(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        JSONArray aFotos = arreglo(peticion, "aFotos");
        String sEstado = estado(servidor, peticion, true, "FIRMA_PROCESO_OK");
        if (!"FIRMA_PROCESO_OK".equals(sEstado)) {
            return new JSONObject().put("sConsultaEstado", sEstado).put("aFotos", new JSONArray());
        }
        String sArchivo = guardarArchivo(servidor, peticion);
        JSONArray aGuardadas = guardarMedia(servidor, peticion, aFotos, "firma", sArchivo);
        for (int i = 0; i < aGuardadas.length(); i++) {
            aGuardadas.getJSONObject(i).put("sNombre", sArchivo);
        }
        JSONObject oRegistro = servidor.registro(peticion.optInt("IdProyecto"), peticion.optInt("IdRegistro"));
        int iIdPregunta = peticion.optInt("IdPregunta");
        JSONObject oFirma = WebServiceStandIn.buscar(oRegistro.optJSONArray("aRespuestas"), "iIdPregunta", iIdPregunta);
        if (oFirma == null) {
            oFirma = new JSONObject().put("iIdPregunta", iIdPregunta).put("iIdTipoPreg", 20).put("iIdTipoLista", 0);
            oRegistro.getJSONArray("aRespuestas").put(oFirma);
        }
        oFirma.put("sRespuesta", sArchivo);
        return new JSONObject().put("sConsultaEstado", sEstado).put("aFotos", aGuardadas);
    }

    /**
     * sOk when the record is the project's and the question one of its form's, and a file came
     * when one was needed.
     */
    private static String estado(WebServiceStandIn servidor, JSONObject peticion, boolean isArchivoNecesario, String sOk) {
        JSONObject oProyecto = servidor.proyecto(peticion.optInt("IdProyecto"));
        if (oProyecto == null || servidor.registro(peticion.optInt("IdProyecto"), peticion.optInt("IdRegistro")) == null
                || WebServiceStandIn.buscar(oProyecto.optJSONArray("aPreguntas"), "iId", peticion.optInt("IdPregunta")) == null) {
            return "PROYECTO_REGISTRO_NO_COINCIDE_PROYECTO_PREGUNTA";
        }
        if (isArchivoNecesario && peticion.optString("sArchivo").isEmpty()) {
            return sOk.startsWith("FIRMA") ? "FIRMA_DATOS_O_IMAGEN_INCOMPLETOS" : "MEDIA_PROCESO_DATOS_O_IMAGEN_INCOMPLETOS";
        }
        return sOk;
    }

    /** Keeps the request's file and gives its name, or null when none came. */
    private static String guardarArchivo(WebServiceStandIn servidor, JSONObject peticion) throws JSONException {
        if (peticion.optString("sArchivo").isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.getDecoder().decode(peticion.getString("sArchivo"));
        String sNombre = peticion.optInt("IdRegistro") + "_" + peticion.optInt("IdPregunta") + "_"
                + peticion.optString("sNombreArchivo");
        servidor.guardarArchivo(sNombre, bytes);
        servidor.tabla("archivos").put(new JSONObject()
                .put("sNombre", sNombre)
                .put("iIdProyecto", peticion.optInt("IdProyecto"))
                .put("iIdRegistro", peticion.optInt("IdRegistro"))
                .put("iIdPregunta", peticion.optInt("IdPregunta"))
                .put("iTamano", bytes.length));
        return sNombre;
    }

    /** Each item described, kept with a new server id (iId) and given back with it. */
    private static JSONArray guardarMedia(WebServiceStandIn servidor, JSONObject peticion, JSONArray aItems,
            String sTipo, String sArchivo) throws JSONException {
        JSONArray aGuardados = new JSONArray();
        for (int i = 0; i < aItems.length(); i++) {
            JSONObject oItem = new JSONObject(aItems.getJSONObject(i).toString());
            oItem.put("iId", servidor.siguienteId("media"));
            servidor.tabla("media").put(new JSONObject(oItem.toString())
                    .put("iIdProyecto", peticion.optInt("IdProyecto"))
                    .put("iIdRegistro", peticion.optInt("IdRegistro"))
                    .put("iIdPregunta", peticion.optInt("IdPregunta"))
                    .put("sTipo", sTipo)
                    .put("sArchivo", sArchivo));
            aGuardados.put(oItem);
        }
        return aGuardados;
    }

    private static JSONArray arreglo(JSONObject peticion, String sNombre) {
        JSONArray aArreglo = peticion.optJSONArray(sNombre);
        return aArreglo != null ? aArreglo : new JSONArray();
    }
}
