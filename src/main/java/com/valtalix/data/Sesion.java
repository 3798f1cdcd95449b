package com.valtalix.data;

import android.content.res.Resources;
import android.database.Cursor;

/**
 * Sesión del dispositivo (tabla Sesion, una fila): el correo del último usuario que ingresó y el
 * idioma elegido.
 */
public final class Sesion {

    private Sesion() {
    }

    /**
     * Idioma de la sesión; sin uno elegido, el del dispositivo.
     */
    public static String getIdioma(DBAdapter dbAdapter, Resources resources) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT Idioma FROM Sesion", null);
        try {
            if (cursor.getCount() > 0 && !cursor.isNull(0) && cursor.getString(0).length() > 0) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return resources.getConfiguration().locale.getLanguage();
    }

    // ----- Ingreso -----

    public static void setIdioma(DBAdapter dbAdapter, String sIdioma) {
        crearSesion(dbAdapter);
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE Sesion SET Idioma = ?", sIdioma);
    }

    /** Deja al usuario (su correo) como el de la sesión, con el idioma que ya tenía. */
    public static void setUsuario(DBAdapter dbAdapter, String sEmail) {
        crearSesion(dbAdapter);
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE Sesion SET Usuario = ?", sEmail);
    }

    /** Id del usuario de la sesión; 0 si nadie ha ingresado. */
    public static int getUsuario(DBAdapter dbAdapter) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT u._id FROM Sesion s " +
                "INNER JOIN Usuario u ON u.Email = s.Usuario", null);
        try {
            return cursor.getCount() > 0 ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Correo del usuario de la sesión; "" si nadie ha ingresado. */
    public static String getEmail(DBAdapter dbAdapter) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT Usuario FROM Sesion", null);
        try {
            return cursor.getCount() > 0 && !cursor.isNull(0) ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    private static void crearSesion(DBAdapter dbAdapter) {
        dbAdapter.ejecutarQueryNoSelectNew("INSERT INTO Sesion (Usuario, Idioma) " +
                "SELECT NULL, NULL WHERE NOT EXISTS (SELECT 1 FROM Sesion)");
    }
}
