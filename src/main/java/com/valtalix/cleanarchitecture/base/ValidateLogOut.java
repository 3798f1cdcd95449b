package com.valtalix.cleanarchitecture.base;

import android.app.Activity;
import android.content.Intent;

import com.valtalix.cleanarchitecture.login.presentation.LoginActivity;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Sesion;

/**
 * Checks that a screen opened for a user still belongs to the device's session.
 */
public class ValidateLogOut {

    private final Activity mActivity;

    public ValidateLogOut(Activity activity) {
        mActivity = activity;
    }

    /**
     * When the session's user is no longer iIdUsuario (the user signed out, or another user signed
     * in since the screen was opened), the screen cannot act for it: it closes and the login opens
     * on a new task.
     */
    public void validateLogOutUser(DBAdapter dbAdapter, int iIdUsuario) {
        if (Sesion.getUsuario(dbAdapter) != iIdUsuario) {
            Intent login = new Intent(mActivity, LoginActivity.class);
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mActivity.startActivity(login);
            mActivity.finish();
        }
    }
}
