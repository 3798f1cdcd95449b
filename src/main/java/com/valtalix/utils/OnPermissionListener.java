package com.valtalix.utils;

/**
 * Told when a runtime permission asked for by a screen has been granted, so the work that needed
 * it can go on.
 */
public interface OnPermissionListener {

    /**
     * @param requestCode  the code the permission was asked with
     * @param grantResults the results Android gave for it
     */
    void onPermissionVerified(int requestCode, int[] grantResults);
}
