package com.valtalix.utils;

import android.content.Context;

/**
 * Preferencias de la sesión de trabajo: las que la ficha del registro guarda ("Registro", p. ej.
 * la hora de apertura del registro abierto).
 */
public class Preference {

    public static final String PREFERENCES_REGISTRO = "Registro";

    /**
     * Borra los valores guardados, para que un nuevo ingreso no herede los de la sesión anterior.
     */
    public void clearValues(Context context) {
        context.getSharedPreferences(PREFERENCES_REGISTRO, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
