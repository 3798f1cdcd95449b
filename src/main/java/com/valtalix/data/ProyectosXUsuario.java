package com.valtalix.data;

/**
 * Proyectos asignados a cada usuario (tabla ProyectosXUsuario).
 */
public final class ProyectosXUsuario {

    private ProyectosXUsuario() {
    }

    // ----- Ingreso -----

    /**
     * Asigna el proyecto al usuario con su rol operativo, conservando la fecha de la última
     * descarga de registros si ya estaba asignado.
     */
    public static void agregarProyectoUsuario(DBAdapter dbAdapter, int iIdProyecto, int iIdUsuario,
                                              int iIdRolOperativo) {
        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR IGNORE INTO ProyectosXUsuario " +
                "(IdProyecto, IdUsuario, IdRolOperativo) VALUES (?, ?, ?)", iIdProyecto, iIdUsuario, iIdRolOperativo);
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE ProyectosXUsuario SET IdRolOperativo = ? " +
                "WHERE IdProyecto = ? AND IdUsuario = ?", iIdRolOperativo, iIdProyecto, iIdUsuario);
    }
}
