/*
 * Resolves a string resource by its name at run time, falling back to a caller-given default.
 */
package com.valtalix.utils;

import android.content.Context;

/**
 * Clase útil para obtener las cadenas fijas de la aplicación
 *
 */
public final class ChainHelper {

    private ChainHelper() {

    }

    public static String getStringResource(String sStringName, String sDefaultString, Context oContext){
        int iResult;
        iResult = -1;

        try {
            iResult = oContext.getResources().getIdentifier(sStringName, "string",
                                oContext.getPackageName());
        } catch (Exception e) {
        }

        // getIdentifier gives 0 for an unknown name, and a thrown exception leaves -1, so both
        // cases return the default.
        if (iResult > 0) {
            return oContext.getString(iResult);
        } else {
            return sDefaultString;
        }
    }
}
