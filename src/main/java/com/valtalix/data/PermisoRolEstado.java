package com.valtalix.data;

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
}
