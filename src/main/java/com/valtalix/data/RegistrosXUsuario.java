package com.valtalix.data;

import android.database.Cursor;

/**
 * Los registros asignados a cada usuario (tabla RegistrosXUsuario).
 */
public final class RegistrosXUsuario {

    private RegistrosXUsuario() {
    }

    /**
     * 1 cuando el usuario supervisa el registro (fila iIdTabla de la tabla de respuestas del
     * proyecto); 0 si no, o si el registro no le está asignado.
     */
    public static int getIsSupervisado(DBAdapter dbAdapter, int iIdUsuario, int iIdProyecto, int iIdTabla) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT IFNULL(IsSupervisado, 0) FROM RegistrosXUsuario"
                        + " WHERE IdUsuario = ? AND IdProyecto = ? AND IdTablaRespuesta = ?",
                new String[]{String.valueOf(iIdUsuario), String.valueOf(iIdProyecto), String.valueOf(iIdTabla)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
