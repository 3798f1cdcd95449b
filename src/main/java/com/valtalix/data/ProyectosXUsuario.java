package com.valtalix.data;

import android.content.Context;
import android.database.Cursor;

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

    // ----- Pantalla de registros (RecordsAct) -----

    /**
     * Valor de un campo de la asignación del proyecto al usuario; null si no está asignado o el
     * campo es nulo.
     */
    public static String getCampo(DBAdapter dbAdapter, String sCampo, int iIdProyecto, int iIdUsuario) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT " + sCampo + " FROM ProyectosXUsuario"
                + " WHERE IdProyecto = ? AND IdUsuario = ?", new String[]{String.valueOf(iIdProyecto), String.valueOf(iIdUsuario)});
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Valor entero de un campo de la asignación; 0 si no está asignado o es nulo. */
    public static int getCampoInt(DBAdapter dbAdapter, Context context, String sCampo, int iIdProyecto, int iIdUsuario) {
        String sValor = getCampo(dbAdapter, sCampo, iIdProyecto, iIdUsuario);
        try {
            return sValor == null ? 0 : Integer.parseInt(sValor.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Guarda la fecha de la última descarga de registros del proyecto (FechaModifica); la
     * siguiente descarga pide solo lo modificado desde ella.
     */
    public static void actualizarFecha(DBAdapter dbAdapter, int iIdProyecto, int iIdUsuario, String sFecha) {
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE ProyectosXUsuario SET FechaModifica = ? WHERE IdProyecto = ? AND IdUsuario = ?",
                sFecha, iIdProyecto, iIdUsuario);
    }

    /**
     * Como actualizarFecha, para volver a descargar: una fecha vacía hace que la siguiente
     * descarga traiga todos los registros.
     */
    public static void actualizarFecha2(DBAdapter dbAdapter, int iIdProyecto, int iIdUsuario, String sFecha) {
        actualizarFecha(dbAdapter, iIdProyecto, iIdUsuario, sFecha);
    }
}
