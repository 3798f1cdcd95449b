package com.valtalix.data;

import android.database.Cursor;

/**
 * Las geocercas asignadas a un usuario en un proyecto (tabla Geocerca): cada geocerca es un
 * polígono, una fila por vértice en su orden.
 */
public final class Geofence {

    private Geofence() {
    }

    /**
     * Nombres (NombreGeocerca) de las geocercas del usuario en el proyecto, sin repetir.
     */
    public static Cursor getDistinctGeofences(DBAdapter dbAdapter, int iIdProyecto, int iIdUsuario) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT DISTINCT NombreGeocerca FROM Geocerca WHERE IdProyecto = ? AND IdUsuario = ?",
                new String[]{String.valueOf(iIdProyecto), String.valueOf(iIdUsuario)});
    }

    /**
     * Vértices de la geocerca (Latitud, Longitud, NombreCapa, AnexosGeocerca), en su orden.
     */
    public static Cursor getGeofenceCoordinates(DBAdapter dbAdapter, int iIdProyecto, int iIdUsuario, String sNombreGeocerca) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT Latitud, Longitud, NombreCapa, AnexosGeocerca FROM Geocerca"
                        + " WHERE IdProyecto = ? AND IdUsuario = ? AND NombreGeocerca = ? ORDER BY Orden, _id",
                new String[]{String.valueOf(iIdProyecto), String.valueOf(iIdUsuario), sNombreGeocerca});
    }
}
