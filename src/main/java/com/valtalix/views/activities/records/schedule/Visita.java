package com.valtalix.views.activities.records.schedule;

/**
 * Una visita de la agenda: el registro de un dia, con el nombre de su campo clave y el color con
 * el que se muestra.
 */
public class Visita {

    private final String name;
    private final int color;
    private final int idRecord;
    private final int idTable;
    private final int idName;

    /**
     * @param name     nombre del campo clave (el punto visitado)
     * @param color    color del texto
     * @param idRecord id del registro en el servidor (IdRegistro)
     * @param idTable  id local del registro (_id de _RespuestasProyecto_)
     * @param idName   id del valor del campo clave (ListaRegistro)
     */
    public Visita(String name, int color, int idRecord, int idTable, int idName) {
        this.name = name;
        this.color = color;
        this.idRecord = idRecord;
        this.idTable = idTable;
        this.idName = idName;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public int getIdRecord() {
        return idRecord;
    }

    public int getIdTable() {
        return idTable;
    }

    public int getIdName() {
        return idName;
    }
}
