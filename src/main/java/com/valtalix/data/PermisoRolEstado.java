package com.valtalix.data;

import android.database.Cursor;

/**
 * Lo que cada rol puede hacer con los registros de cada estado (tabla PermisosRolEstado).
 */
public final class PermisoRolEstado {

    private PermisoRolEstado() {
    }

    // ----- Ingreso -----

    public static void agregarPermiso(DBAdapter dbAdapter, int iIdRol, int iIdRegistroEstado, boolean bIsSupervisor,
                                      boolean bIsPermiteVer, boolean bIsEditable, boolean bIsPermiteSeleccionar) {
        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO PermisosRolEstado " +
                        "(IdRol, IdRegistroEstado, IsSupervisor, IsPermiteVer, IsEditable, IsPermiteSeleccionar) " +
                        "VALUES (?, ?, ?, ?, ?, ?)",
                iIdRol, iIdRegistroEstado, bIsSupervisor ? 1 : 0, bIsPermiteVer ? 1 : 0, bIsEditable ? 1 : 0,
                bIsPermiteSeleccionar ? 1 : 0);
    }

    // ----- Formulario de un registro (RecordInfoAct) -----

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

    // ----- Pantalla de registros (RecordsAct) -----

    /**
     * 1 cuando el rol puede editar el registro iIdTabla en su estado actual (según si el usuario
     * lo supervisa); 0 si no, o si no hay permiso definido.
     */
    public static int getIsEditable(DBAdapter dbAdapter, int iIdRol, int iIdProyecto, int iIdTabla, int iIdUsuario) {
        int iIsSupervisado = RegistrosXUsuario.getIsSupervisado(dbAdapter, iIdUsuario, iIdProyecto, iIdTabla);
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT IFNULL(pre.IsEditable, 0) FROM PermisosRolEstado pre"
                        + " INNER JOIN _RespuestasProyecto_" + iIdProyecto + " rp ON rp.IdEstado = pre.IdRegistroEstado"
                        + " WHERE pre.IdRol = ? AND rp._id = ? AND pre.IsSupervisor = ?",
                new String[]{String.valueOf(iIdRol), String.valueOf(iIdTabla), String.valueOf(iIsSupervisado)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
