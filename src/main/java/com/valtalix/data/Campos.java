/*
 * Adds, lists and deletes the named, ordered field rows that belong to one project in the Campos
 * table, passing every value to DBAdapter as a bound parameter.
 */
package com.valtalix.data;

import android.database.Cursor;

public final class Campos {

    private Campos() {
    }

    public static void agregarCampo(DBAdapter dbAdapter, String sNombre,
                                    int iOrden, int iIdProyecto) {
        dbAdapter.ejecutarQueryNoSelectNew("INSERT INTO Campos (Nombre, Orden, IdProyecto) VALUES (?, ?, ?)",
                sNombre, iOrden, iIdProyecto);
    }

    /**
     * Rows come back sorted by Orden, so callers see a project's fields in their set order; the
     * open Cursor is handed to the caller.
     */
    public static Cursor listaCampos(DBAdapter dbAdapter, int iIdProyecto) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Campos " +
                        "WHERE IdProyecto = ? " +
                        "ORDER BY Orden",
                new String[]{String.valueOf(iIdProyecto)});
    }

    public static void borrarCamposProyecto(DBAdapter dbAdapter, int iIdProyecto) {
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM Campos " +
                "WHERE IdProyecto = ?", iIdProyecto);
    }

}
