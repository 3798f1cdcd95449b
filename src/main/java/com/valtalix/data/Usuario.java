package com.valtalix.data;

import android.database.Cursor;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Usuarios que han ingresado en el dispositivo (tabla Usuario).
 */
public final class Usuario {

    /** Vueltas de PBKDF2 con que se deriva el resumen de la contraseña. */
    private static final int ITERACIONES_CLAVE = 10000;

    private Usuario() {
    }

    // ----- Ingreso -----

    /**
     * Guarda el usuario autenticado; uno que ya exista se reemplaza. De la contraseña se guarda
     * solo su resumen con una sal al azar (resumenClave).
     */
    public static void agregarUsuario(DBAdapter dbAdapter, int iIdUsuario, String sNombre, String sEmail,
                                      int iIdRol, int iIdRegional, int iIdEmpresa, String sClave) {
        byte[] sal = new byte[16];
        new SecureRandom().nextBytes(sal);
        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO Usuario " +
                        "(_id, Nombre, Email, IdRol, IdRegional, IdEmpresa, Clave) VALUES (?, ?, ?, ?, ?, ?, ?)",
                iIdUsuario, sNombre, sEmail, iIdRol, iIdRegional, iIdEmpresa,
                resumenClave(sClave, String.format("%032x", new BigInteger(1, sal))));
    }

    /**
     * "sal:resumen" de la contraseña: PBKDF2 (HMAC-SHA1) con esa sal, en hexadecimal.
     */
    private static String resumenClave(String sClave, String sSal) {
        try {
            byte[] resumen = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                    sClave.toCharArray(), sSal.getBytes(StandardCharsets.UTF_8), ITERACIONES_CLAVE, 256)).getEncoded();
            return sSal + ":" + String.format("%064x", new BigInteger(1, resumen));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Si sClave es la contraseña cuyo resumen es sGuardada (lo que da getClave).
     */
    public static boolean esClave(String sClave, String sGuardada) {
        return MessageDigest.isEqual(sGuardada.getBytes(StandardCharsets.UTF_8),
                resumenClave(sClave, sGuardada.split(":")[0]).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Resumen de la contraseña con la que ingresó el usuario de ese correo (ver esClave); null si no
     * ha ingresado.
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
