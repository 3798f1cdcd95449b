package com.valtalix.network.connection;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The Apache SSL socket factory whose sockets come from the given SSLContext, so the context's
 * trust managers decide which server certificates are accepted. The hostname verifier is the one
 * the caller sets.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

    private final SSLContext mSslContext;

    public MySSLSocketFactory(SSLContext sslContext) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super((KeyStore) null);
        mSslContext = sslContext;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        return mSslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return mSslContext.getSocketFactory().createSocket();
    }
}
