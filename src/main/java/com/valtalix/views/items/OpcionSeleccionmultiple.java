package com.valtalix.views.items;

/**
 * One option of an ItemSeleccionMultiple. toString is the name the list shows.
 */
public class OpcionSeleccionmultiple {

    /**
     * Type of the option that checks or unchecks all the others.
     */
    public static final int TIPO_TODOS = 1;

    public final int id;
    public final int idPadre;
    public final String nombre;
    public final int tipo;
    public boolean seleccionado;

    public OpcionSeleccionmultiple(int id, int idPadre, String nombre, int tipo, boolean seleccionado) {
        this.id = id;
        this.idPadre = idPadre;
        this.nombre = nombre;
        this.tipo = tipo;
        this.seleccionado = seleccionado;
    }

    @Override
    public String toString() {
        return nombre;
    }
}
