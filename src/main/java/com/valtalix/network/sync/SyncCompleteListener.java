package com.valtalix.network.sync;

/**
 * Aviso de que un hilo de envio (EnviarDatosOffline) termino.
 */
public interface SyncCompleteListener {

    /**
     * @param iIdProyecto proyecto cuyos datos envio el hilo
     */
    void notifyOfThreadComplete(int iIdProyecto);
}
