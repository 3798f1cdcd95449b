package com.valtalix.data;

import android.database.Cursor;

/**
 * Lo que cada rol puede hacer con los registros según su estado (tabla PermisosRolEstado), distinto
 * para los registros que el usuario supervisa (IsSupervisor).
 */
public final class PermisoRolEstado {

    private PermisoRolEstado() {
    }

    /**
     * 1 cuando el rol puede escoger el estado de un registro que está en iIdEstado (según si el
     * usuario supervisa ese registro); 0 si no, o si no hay permiso definido.
     */
    public static int getIsPermiteSeleccionar(DBAdapter dbAdapter, int iIdRol, int iIdEstado, int iIdProyecto, int iIdTabla, int iIdUsuario) {
        int iIsSupervisado = RegistrosXUsuario.getIsSupervisado(dbAdapter, iIdUsuario, iIdProyecto, iIdTabla);
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT IFNULL(IsPermiteSeleccionar, 0) FROM PermisosRolEstado"
                        + " WHERE IdRol = ? AND IdRegistroEstado = ? AND IsSupervisor = ?",
                new String[]{String.valueOf(iIdRol), String.valueOf(iIdEstado), String.valueOf(iIsSupervisado)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
