package com.valtalix.data;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Las páginas del formulario de un proyecto (tabla Pagina), en su orden.
 */
public final class Pagina {

    private Pagina() {
    }

    /**
     * Guarda las páginas del proyecto que envía el servidor (aPaginas: iId, sNombre, iOrden) en
     * lugar de las que tenía.
     */
    public static void guardarPaginas(DBAdapter dbAdapter, int iIdProyecto, JSONArray aPaginas) throws JSONException {
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM Pagina WHERE IdProyecto = ?", iIdProyecto);
        for (int i = 0; i < aPaginas.length(); i++) {
            JSONObject oPagina = aPaginas.getJSONObject(i);
            dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO Pagina (_id, IdProyecto, Nombre, Orden) VALUES (?, ?, ?, ?)",
                    oPagina.getInt("iId"), iIdProyecto, oPagina.getString("sNombre"), oPagina.getInt("iOrden"));
        }
    }

    /**
     * Páginas del proyecto (_id, Nombre, Orden) ordenadas por Orden.
     */
    public static Cursor listaPaginas(DBAdapter dbAdapter, int iIdProyecto) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT _id, Nombre, Orden FROM Pagina WHERE IdProyecto = ? ORDER BY Orden, _id",
                new String[]{String.valueOf(iIdProyecto)});
    }

    /**
     * _id de la primera página del proyecto; 0 si no tiene páginas.
     */
    public static int getIdPrimeraPagina(DBAdapter dbAdapter, int iIdProyecto) {
        Cursor cursor = listaPaginas(dbAdapter, iIdProyecto);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static int countPaginas(DBAdapter dbAdapter, int iIdProyecto) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT COUNT(*) FROM Pagina WHERE IdProyecto = ?",
                new String[]{String.valueOf(iIdProyecto)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * La fila de la página (_id, IdProyecto, Nombre, Orden).
     */
    public static Cursor datosPagina(DBAdapter dbAdapter, int iIdPagina) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Pagina WHERE _id = ?",
                new String[]{String.valueOf(iIdPagina)});
    }
}
