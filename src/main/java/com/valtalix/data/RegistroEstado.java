package com.valtalix.data;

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
}
