package com.valtalix.data;

/**
 * Los usuarios conocidos en el dispositivo (tabla Usuario).
 */
public final class Usuario {

    private Usuario() {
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
