package com.valtalix.utils;

/**
 * Utilidades generales de la aplicacion.
 */
public final class Util {

    private Util() {
    }

    // ----- Usadas por el paquete data -----

    /** La cadena sCadena repetida iVeces veces ("" si iVeces <= 0). */
    public static String getChain(String sCadena, int iVeces) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iVeces; i++)
            sb.append(sCadena);
        return sb.toString();
    }

    /**
     * Quita de un valor la marca Constants.MODIFIED_STRING que llevan los valores editados en una
     * edicion de maestra.
     *
     * @param bTrim      recorta los espacios que quedan
     * @param sReemplazo texto que sustituye a la marca (null: ninguno)
     */
    public static String getValueWithoutModifiedTag(String sValor, boolean bTrim, String sReemplazo) {
        if (sValor == null)
            return "";
        String sResultado = sValor.replace(Constants.MODIFIED_STRING, sReemplazo == null ? "" : sReemplazo);
        return bTrim ? sResultado.trim() : sResultado;
    }
}
