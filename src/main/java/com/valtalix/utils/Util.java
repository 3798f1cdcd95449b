package com.valtalix.utils;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    // ----- Usada por utils.BitmapImage -----

    /**
     * Fecha y hora actual del dispositivo como "yyyy-MM-dd HH:mm:ss", the form the app stores its
     * dates in. Locale.US keeps the digits ASCII whatever the device language. With bMilisegundos
     * the milliseconds are appended (".SSS"). The context is not needed and may be null.
     */
    public static String getStringCurrentDate(Context oContext, boolean bMilisegundos) {
        return new SimpleDateFormat(bMilisegundos ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss",
                Locale.US).format(new Date());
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
