package com.valtalix.data;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * La vista de un proyecto (tabla Vista): las preguntas, en orden, con que se presenta un registro.
 * Una pregunta de la vista es el id de una pregunta o el encabezado de un material
 * ("idPregunta_MOrden_Campo").
 */
public final class Vista {

    private Vista() {
    }

    /**
     * Guarda la vista del proyecto que envía el servidor (aVista: sPregunta, iOrden) en lugar de
     * la que tenía.
     */
    public static void guardarVista(DBAdapter dbAdapter, int iIdProyecto, JSONArray aVista) throws JSONException {
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM Vista WHERE IdProyecto = ?", iIdProyecto);
        for (int i = 0; i < aVista.length(); i++) {
            JSONObject oPregunta = aVista.getJSONObject(i);
            dbAdapter.ejecutarQueryNoSelectNew("INSERT INTO Vista (IdProyecto, Pregunta, Orden) VALUES (?, ?, ?)",
                    iIdProyecto, oPregunta.getString("sPregunta"), oPregunta.getInt("iOrden"));
        }
    }

    /**
     * Las primeras iTotal preguntas de la vista del proyecto (columna "Pregunta").
     */
    public static Cursor retornarVista(DBAdapter dbAdapter, int iIdProyecto, int iTotal) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT _id, Pregunta, Orden FROM Vista WHERE IdProyecto = ? ORDER BY Orden LIMIT ?",
                new String[]{String.valueOf(iIdProyecto), String.valueOf(iTotal)});
    }

    /**
     * Título de una pregunta de la vista: el nombre con que el formulario la muestra, o para un
     * material sMateriales seguido del nombre del material.
     */
    public static String tituloPregunta(DBAdapter dbAdapter, String sPregunta, String sMateriales) {
        if (sPregunta.contains("_")) {
            return sMateriales + ": " + Pregunta.tituloMaterial(dbAdapter, sPregunta);
        }
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT CASE WHEN pp.AliasFormularioMostrar = 1 THEN pp.AliasFormularioTexto ELSE p.Nombre END"
                + " FROM Pregunta p LEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id WHERE p._id = ?", new String[]{sPregunta});
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
