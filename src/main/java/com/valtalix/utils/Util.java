package com.valtalix.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utilidades generales de la aplicación (miembros estáticos).
 */
public class Util {

    /**
     * Fecha y hora actual del dispositivo como "yyyy-MM-dd HH:mm:ss", the form the app stores its
     * dates in. Locale.US keeps the digits ASCII whatever the device language. With bMilisegundos
     * the milliseconds are appended (".SSS"). The context is not needed and may be null.
     *
     * @param oContext Context
     * @param bMilisegundos boolean
     * @return String
     */
    public static String getStringCurrentDate(Context oContext, boolean bMilisegundos) {
        return new SimpleDateFormat(bMilisegundos ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss",
                Locale.US).format(new Date());
    }
}
