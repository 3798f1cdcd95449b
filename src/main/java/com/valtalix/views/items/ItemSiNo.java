package com.valtalix.views.items;

import android.content.Context;
import android.view.View;

/**
 * Campo Si/No del formulario. Version minima: solo los valores que guarda, que usa el paquete
 * data; el item completo llega con los items del formulario.
 */
public class ItemSiNo extends View {

    /** Valores que se guardan como respuesta ("True" / "False"). */
    public enum Value {
        True,
        False
    }

    public ItemSiNo(Context context) {
        super(context);
    }
}
