package com.valtalix.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Utilidades generales de la aplicacion.
 */
public final class Util {

    private Util() {
    }

    // ----- Usadas por el paquete data -----

    /** La cadena sCadena repetida iVeces veces ("" si iVeces <= 0). */
    public static String getChain(String sCadena, int iVeces) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iVeces; i++)
            sb.append(sCadena);
        return sb.toString();
    }

    /**
     * Quita de un valor la marca Constants.MODIFIED_STRING que llevan los valores editados en una
     * edicion de maestra.
     *
     * @param bTrim      recorta los espacios que quedan
     * @param sReemplazo texto que sustituye a la marca (null: ninguno)
     */
    public static String getValueWithoutModifiedTag(String sValor, boolean bTrim, String sReemplazo) {
        if (sValor == null)
            return "";
        String sResultado = sValor.replace(Constants.MODIFIED_STRING, sReemplazo == null ? "" : sReemplazo);
        return bTrim ? sResultado.trim() : sResultado;
    }

    // ----- Usadas por el dashboard y los registros -----

    /** Identificador del dispositivo que obtuvo getDeviceId ("" mientras no se haya obtenido). */
    public static String sDeviceId = "";

    /**
     * Identificador del dispositivo que se envía al servidor como Imei (Settings.Secure.ANDROID_ID;
     * "" si el sistema no lo da). Queda guardado en sDeviceId.
     */
    public static String getDeviceId(Context oContext) {
        String sId = Settings.Secure.getString(oContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        sDeviceId = sId == null ? "" : sId;
        return sDeviceId;
    }
}
