package com.valtalix.data;

import android.database.Cursor;

/**
 * Las fotos, videos y bocetos tomados en los registros (tabla Media).
 */
public final class Media {

    private Media() {
    }

    /**
     * Fotos de la pregunta en el registro (por su fila iIdTabla, o por su IdRegistro del servidor
     * cuando ya lo tiene), sin las eliminadas.
     */
    public static int totalFotos(DBAdapter dbAdapter, int iIdPregunta, int iIdRegistro, int iIdTabla) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT COUNT(*) FROM Media WHERE IdPregunta = ? AND IFNULL(Eliminado, 0) = 0"
                        + " AND (IdTablaResp = ? OR (IdRegistro = ? AND IdRegistro > 0))",
                new String[]{String.valueOf(iIdPregunta), String.valueOf(iIdTabla), String.valueOf(iIdRegistro)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
