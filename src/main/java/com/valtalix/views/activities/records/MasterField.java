package com.valtalix.views.activities.records;

/**
 * Item nuevo de una lista maestra creado desde un registro (ArregloNuevoItemMaestra).
 */
public class MasterField {

    private final int intQuestionList;
    private final int intRecordList;
    private final String strName;
    private final boolean keyValue;
    private final int questionId;
    private final boolean sended;

    /**
     * @param intQuestionList id de la lista (ListaPregunta)
     * @param intRecordList   id del item (ListaRegistro)
     * @param strName         nombre del item
     * @param keyValue        si el item es un valor de la pregunta clave
     * @param questionId      id de la pregunta
     * @param sended          si el item ya se envio
     */
    public MasterField(int intQuestionList, int intRecordList, String strName, boolean keyValue, int questionId, boolean sended) {
        this.intQuestionList = intQuestionList;
        this.intRecordList = intRecordList;
        this.strName = strName;
        this.keyValue = keyValue;
        this.questionId = questionId;
        this.sended = sended;
    }

    public int getIntQuestionList() {
        return intQuestionList;
    }

    public int getIntRecordList() {
        return intRecordList;
    }

    public String getStrName() {
        return strName;
    }

    public boolean isKeyValue() {
        return keyValue;
    }

    public int getQuestionId() {
        return questionId;
    }

    /** Un item por lista e item: el mismo item no se repite en el conjunto. */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MasterField))
            return false;
        MasterField other = (MasterField) o;
        return intQuestionList == other.intQuestionList && intRecordList == other.intRecordList;
    }

    @Override
    public int hashCode() {
        return 31 * intQuestionList + intRecordList;
    }
}
