package com.valtalix.network.connection;

/**
 * The web service could not be reached or gave no usable reply ("-1" or an empty body). Callers
 * catch it apart from IOException to fall back to the data stored on the device.
 */
public class ConnectionException extends Exception {

    public ConnectionException(String sMensaje) {
        super(sMensaje);
    }
}
