package com.valtalix.views.items;

import android.content.Context;
import android.view.View;

/**
 * Campo de lista del formulario. Version minima: solo los miembros que usa el paquete data (los
 * filtros de ruta y avanzado de Lista); el item completo llega con los items del formulario.
 */
public class ItemLista extends View {

    private int mIntIdListaPregunta;
    private String mStrNombre = "";
    private String mStrValor = "";

    public ItemLista(Context context) {
        super(context);
    }

    /** Id de la lista (ListaPregunta) del campo. */
    public int getListId() {
        return mIntIdListaPregunta;
    }

    /** Nombre del item seleccionado. */
    public String getNameValue() {
        return mStrNombre;
    }

    /** Valor del campo: el _id del item seleccionado. */
    public String getValue() {
        return mStrValor;
    }
}
