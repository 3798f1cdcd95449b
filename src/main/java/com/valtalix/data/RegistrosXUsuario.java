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
        return getMarca(dbAdapter, "IsSupervisado", iIdUsuario, iIdProyecto, iIdTabla);
    }

    /** La marca (IsSupervisado, IsEditable) del registro asignado al usuario; 0 si no le está asignado. */
    private static int getMarca(DBAdapter dbAdapter, String sColumna, int iIdUsuario, int iIdProyecto, int iIdTabla) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT IFNULL(" + sColumna + ", 0) FROM RegistrosXUsuario"
                        + " WHERE IdUsuario = ? AND IdProyecto = ? AND IdTablaRespuesta = ?",
                new String[]{String.valueOf(iIdUsuario), String.valueOf(iIdProyecto), String.valueOf(iIdTabla)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // ----- Pantalla de registros (RecordsAct) -----

    /**
     * 1 cuando el registro (fila iIdTabla) es editable para el usuario; 0 si no, o si no le está
     * asignado.
     */
    public static int getIsEditable(DBAdapter dbAdapter, int iIdUsuario, int iIdProyecto, int iIdTabla) {
        return getMarca(dbAdapter, "IsEditable", iIdUsuario, iIdProyecto, iIdTabla);
    }

    /** Asigna al usuario un registro creado en el dispositivo: editable y sin supervisar. */
    public static void insertarRegistroXusuario(DBAdapter dbAdapter, int iIdUsuario, int iIdProyecto, int iIdRegistro, int iIdTabla) {
        dbAdapter.ejecutarQueryNoSelectNew("INSERT INTO RegistrosXUsuario (IdUsuario, IdProyecto, IdRegistro, IdTablaRespuesta,"
                + " IsEditable, IsSupervisado) VALUES (?, ?, ?, ?, 1, 0)", iIdUsuario, iIdProyecto, iIdRegistro, iIdTabla);
    }
}
