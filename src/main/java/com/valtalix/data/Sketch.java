package com.valtalix.data;

import android.database.Cursor;

/**
 * Los fondos sobre los que se dibujan los bocetos de un proyecto (tabla SketchFondo): la imagen de
 * cada fondo se descarga al dispositivo (Ruta).
 */
public final class Sketch {

    private Sketch() {
    }

    /**
     * Fondos del proyecto cuya imagen no está en el dispositivo.
     */
    public static int getEmptyFondosCount(DBAdapter dbAdapter, int iIdProyecto) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT COUNT(*) FROM SketchFondo WHERE IdProyecto = ? AND IFNULL(Ruta, '') = ''",
                new String[]{String.valueOf(iIdProyecto)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
