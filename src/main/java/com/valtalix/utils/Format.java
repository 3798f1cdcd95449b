package com.valtalix.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formato de los valores de las preguntas.
 */
public final class Format {

    private Format() {
    }

    /**
     * Valor para guardar en la tabla de respuestas. Un valor numerico de una pregunta numerica se
     * redondea a iDecimales, con punto decimal y sin separador de miles; cualquier otro valor se
     * devuelve sin cambios. El formato numerico (iIdFormatoNumerico) solo afecta a como se muestra.
     */
    public static String numericFormatForSave(String sValor, int iDecimales, int iIdFormatoNumerico, boolean isNumerico) {
        if (sValor == null)
            return "";
        if (!isNumerico || sValor.trim().length() == 0)
            return sValor;
        try {
            return new BigDecimal(sValor.trim().replace(',', '.'))
                    .setScale(Math.max(iDecimales, 0), RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return sValor;
        }
    }
}
