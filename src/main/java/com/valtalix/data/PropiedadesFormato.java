package com.valtalix.data;

import android.database.Cursor;

/**
 * Propiedades de formato de las preguntas (tabla PreguntaPropiedades).
 */
public final class PropiedadesFormato {

    private PropiedadesFormato() {
    }

    /** Numero de decimales de la pregunta; 0 si no tiene propiedades. */
    public static int decimalesPregunta(DBAdapter dbAdapter, int iIdPregunta) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT Decimales FROM PreguntaPropiedades WHERE IdPregunta = ?",
                new String[]{String.valueOf(iIdPregunta)});
        try {
            return cursor.getCount() > 0 ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
