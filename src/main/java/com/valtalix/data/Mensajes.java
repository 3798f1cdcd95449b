package com.valtalix.data;

import android.database.Cursor;

/**
 * Los mensajes de la empresa para el usuario (tabla Mensajes) y su lectura.
 */
public final class Mensajes {

    private Mensajes() {
    }

    /**
     * Mensajes de la empresa que el usuario leyo y cuya lectura aun no se envia al servidor: _id y
     * ReadDate (fecha de lectura).
     */
    public static Cursor getMessagesNoSync(DBAdapter dbAdapter, int iIdEmpresa, int iIdUsuario) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT _id, ReadDate FROM Mensajes"
                        + " WHERE IdEmpresa = ? AND IdUsuario = ? AND Leido = 1 AND IFNULL(Sincronizado, 0) = 0",
                new String[]{String.valueOf(iIdEmpresa), String.valueOf(iIdUsuario)});
    }

    /**
     * Guarda el estado del mensaje: iLeido 1 leido el sReadDate, iSincronizado 1 cuando el servidor
     * ya recibio la lectura.
     */
    public static void updateStatusMessage(DBAdapter dbAdapter, int iLeido, int iIdMensaje, String sReadDate, int iSincronizado) {
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE Mensajes SET Leido = ?, ReadDate = ?, Sincronizado = ? WHERE _id = ?",
                iLeido, sReadDate, iSincronizado, iIdMensaje);
    }
}
