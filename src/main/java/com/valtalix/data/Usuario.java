package com.valtalix.data;

import android.database.Cursor;

/**
 * Usuarios que han ingresado en el dispositivo (tabla Usuario).
 */
public final class Usuario {

    private Usuario() {
    }

    // ----- Ingreso -----

    /**
     * Guarda el usuario autenticado; uno que ya exista se reemplaza.
     */
    public static void agregarUsuario(DBAdapter dbAdapter, int iIdUsuario, String sNombre, String sEmail,
                                      int iIdRol, int iIdRegional, int iIdEmpresa, String sClave) {
        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO Usuario " +
                        "(_id, Nombre, Email, IdRol, IdRegional, IdEmpresa, Clave) VALUES (?, ?, ?, ?, ?, ?, ?)",
                iIdUsuario, sNombre, sEmail, iIdRol, iIdRegional, iIdEmpresa, sClave);
    }

    /**
     * Contraseña con la que ingresó el usuario de ese correo; null si no ha ingresado.
     */
    public static String getClave(DBAdapter dbAdapter, String sEmail) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT Clave FROM Usuario WHERE Email = ?",
                new String[]{sEmail});
        try {
            return cursor.getCount() > 0 ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // ----- Formulario de un registro (RecordInfoAct) -----

    /**
     * Correo del usuario; "" si no existe.
     */
    public static String getEmail(DBAdapter dbAdapter, int iIdUsuario) {
        return dbAdapter.getStringFieldTable("Usuario", "Email", iIdUsuario);
    }

    // ----- Sincronizacion (SyncData) -----

    /** Regional del usuario; 0 si no tiene o no existe. */
    public static int getIdRegional(DBAdapter dbAdapter, int iIdUsuario) {
        return dbAdapter.getIntFieldTable("Usuario", "IdRegional", iIdUsuario);
    }

    /** Empresa del usuario; 0 si no tiene o no existe. */
    public static int getIdEmpresa(DBAdapter dbAdapter, int iIdUsuario) {
        return dbAdapter.getIntFieldTable("Usuario", "IdEmpresa", iIdUsuario);
    }
}
