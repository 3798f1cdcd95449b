package com.valtalix.views.activities.records;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Comparacion de fechas con formato yyyy-MM-dd (las fechas de agenda de los registros).
 * Una fecha que no se puede leer no es menor ni mayor que ninguna otra.
 */
public final class FechaComparacion {

    private static final String FORMATO = "yyyy-MM-dd";

    private FechaComparacion() {
    }

    /**
     * Indica si sFecha es anterior a sFechaReferencia.
     */
    public static boolean esMenor(String sFecha, String sFechaReferencia) {
        Date dFecha = leer(sFecha);
        Date dReferencia = leer(sFechaReferencia);
        return dFecha != null && dReferencia != null && dFecha.before(dReferencia);
    }

    /**
     * Indica si sFecha es posterior a sFechaReferencia.
     */
    public static boolean esMayor(String sFecha, String sFechaReferencia) {
        Date dFecha = leer(sFecha);
        Date dReferencia = leer(sFechaReferencia);
        return dFecha != null && dReferencia != null && dFecha.after(dReferencia);
    }

    private static Date leer(String sFecha) {
        if (sFecha == null)
            return null;
        SimpleDateFormat oFormato = new SimpleDateFormat(FORMATO, Locale.US);
        oFormato.setLenient(false);
        try {
            return oFormato.parse(sFecha.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
