package com.valtalix.data;

import android.database.Cursor;

/**
 * Estados de los registros (tabla RegistroEstado).
 */
public final class RegistroEstado {

    private RegistroEstado() {
    }

    // ----- Ingreso -----

    public static void agregarEstado(DBAdapter dbAdapter, int iIdEstado, String sNombre) {
        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO RegistroEstado (_id, Nombre) VALUES (?, ?)",
                iIdEstado, sNombre);
    }

    // ----- Formulario de un registro (RecordInfoAct) -----

    /**
     * Nombre del estado; "" si no existe.
     */
    public static String nombreEstado(DBAdapter dbAdapter, int iIdEstado) {
        return dbAdapter.getStringFieldTable("RegistroEstado", "Nombre", iIdEstado);
    }

    /**
     * Los estados (_id, Nombre) que el rol puede escoger para un registro, según si el usuario lo
     * supervisa (iIsSupervisado 1) o no.
     */
    public static Cursor listaEstados(DBAdapter dbAdapter, int iIdRol, int iIsSupervisado) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT re._id, re.Nombre FROM RegistroEstado re"
                        + " INNER JOIN PermisosRolEstado pre ON pre.IdRegistroEstado = re._id"
                        + " WHERE pre.IdRol = ? AND pre.IsSupervisor = ? AND pre.IsPermiteSeleccionar = 1 ORDER BY re._id",
                new String[]{String.valueOf(iIdRol), String.valueOf(iIsSupervisado)});
    }
}
