package com.valtalix.data;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Las geocercas asignadas a un usuario en un proyecto (tabla Geocerca): cada geocerca es un
 * polígono, una fila por vértice en su orden.
 */
public final class Geofence {

    private Geofence() {
    }

    /**
     * Guarda las geocercas del usuario en el proyecto que envía el servidor (aGeocercas: sNombre,
     * sCapa, sAnexos y aVertices con dLatitud, dLongitud en su orden) en lugar de las que tenía.
     */
    public static void guardarGeocercas(DBAdapter dbAdapter, int iIdProyecto, int iIdUsuario, JSONArray aGeocercas) throws JSONException {
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM Geocerca WHERE IdProyecto = ? AND IdUsuario = ?", iIdProyecto, iIdUsuario);
        for (int i = 0; i < aGeocercas.length(); i++) {
            JSONObject oGeocerca = aGeocercas.getJSONObject(i);
            JSONArray aVertices = oGeocerca.getJSONArray("aVertices");
            for (int j = 0; j < aVertices.length(); j++) {
                dbAdapter.ejecutarQueryNoSelectNew("INSERT INTO Geocerca (IdProyecto, IdUsuario, NombreGeocerca, NombreCapa, AnexosGeocerca,"
                                + " Latitud, Longitud, Orden) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        iIdProyecto, iIdUsuario, oGeocerca.getString("sNombre"), oGeocerca.optString("sCapa"),
                        oGeocerca.optString("sAnexos"), String.valueOf(aVertices.getJSONObject(j).getDouble("dLatitud")),
                        String.valueOf(aVertices.getJSONObject(j).getDouble("dLongitud")), j + 1);
            }
        }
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
