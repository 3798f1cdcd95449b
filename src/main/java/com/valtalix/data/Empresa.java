/*
 * Keeps a local copy of companies grouped by region in the Empresa table: companies are upserted
 * by id, listed or removed one region at a time, and a single name can be looked up by id.
 */
package com.valtalix.data;

import android.database.Cursor;

public final class Empresa {

    private Empresa() {
    }

    public static void agregarEmpresa(DBAdapter dbAdapter, int iIdEmpresa,
                                      int iIdRegional, String sEmpresa) {
        // INSERT OR REPLACE keyed on _id means storing the same company id again overwrites its
        // region and name instead of failing.
        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO Empresa " +
                        "(_id, IdRegional, Nombre) " +
                        "VALUES (?, ?, ?)",
                iIdEmpresa, iIdRegional, sEmpresa);
    }

    public static Cursor getEmpresasRegional(DBAdapter dbAdapter, int iIdRegional) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Empresa " +
                        "WHERE IdRegional = ? " +
                        "ORDER BY Nombre",
                new String[]{String.valueOf(iIdRegional)});
    }

    public static void eliminarEmpresasRegional(DBAdapter dbAdapter, int iIdRegional) {
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM Empresa WHERE IdRegional = ?", iIdRegional);
    }

    /**
     * Nombre de la empresa; "" si no está guardada.
     */
    public static String getNombre(DBAdapter dbAdapter, int iIdEmpresa) {
        return dbAdapter.getStringFieldTable("Empresa", "Nombre", iIdEmpresa);
    }
}
