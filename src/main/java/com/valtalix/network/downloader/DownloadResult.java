package com.valtalix.network.downloader;

/**
 * A yes/no result handed between a worker thread and the thread that waits for it; reads and
 * writes are synchronized so each side sees the other's last value.
 */
public class DownloadResult {

    private boolean mResultado;

    public synchronized void put(boolean bResultado) {
        mResultado = bResultado;
    }

    public synchronized boolean get() {
        return mResultado;
    }
}
