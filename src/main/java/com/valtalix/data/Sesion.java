package com.valtalix.data;

import android.content.res.Resources;
import android.database.Cursor;

/**
 * La sesión abierta en el dispositivo (tabla Sesion: el usuario y el idioma que escogió).
 */
public final class Sesion {

    private Sesion() {
    }

    /**
     * Código del idioma de la sesión ("es", "en"); sin sesión o sin idioma escogido, el del
     * dispositivo.
     */
    public static String getIdioma(DBAdapter dbAdapter, Resources res) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT Idioma FROM Sesion LIMIT 1", null);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0) && cursor.getString(0).length() > 0) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return res.getConfiguration().locale.getLanguage();
    }
}
