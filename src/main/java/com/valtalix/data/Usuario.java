package com.valtalix.data;

/**
 * Los usuarios conocidos en el dispositivo (tabla Usuario).
 */
public final class Usuario {

    private Usuario() {
    }

    /**
     * Correo del usuario; "" si no existe.
     */
    public static String getEmail(DBAdapter dbAdapter, int iIdUsuario) {
        return dbAdapter.getStringFieldTable("Usuario", "Email", iIdUsuario);
    }
}
