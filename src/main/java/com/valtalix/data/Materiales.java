package com.valtalix.data;

import android.database.Cursor;

/**
 * Los materiales de una pregunta de materiales (tabla Materiales).
 */
public final class Materiales {

    private Materiales() {
    }

    /**
     * Materiales (_id, Nombre, Orden, IdListaIncidencia) de la pregunta, por Orden.
     */
    public static Cursor listaMateriales(DBAdapter dbAdapter, String sIdPregunta) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT _id, Nombre, Orden, IdListaIncidencia FROM Materiales WHERE IdPregunta = ? ORDER BY Orden",
                new String[]{sIdPregunta});
    }
}
