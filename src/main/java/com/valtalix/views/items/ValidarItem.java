/*
 * Checks one answered question against the rules stored for it in PreguntaPropiedades. Each public
 * validar* method reads those rules through reglas, one query per call, and skips a question whose
 * id is in the hidden list. It then returns "" or one or more "|"-prefixed messages from the given
 * Resources. Text, number, list and photo questions have checks of their own. Date, time, GPS,
 * signature and yes/no questions only get the required check. A materials question looks up each
 * material's done quantity in the record's answers.
 */
package com.valtalix.views.items;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Patterns;

import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Lista;
import com.valtalix.data.Respuestas;

import java.math.BigDecimal;
import java.util.List;

/**
 * Checks a question's answer against the rules in its properties (PreguntaPropiedades, as
 * Pregunta.agregarPregunta stores them): IsRequerido, Min and Max, Decimales, IdFormato and
 * MinimoFotosVideos. Each check returns "" when the answer is valid, otherwise one "|" + message
 * per broken rule (RecordInfoAct shows them without the first "|" and with the others as
 * commas). A question in the hidden list (hidden by a rule) is not checked.
 */
public final class ValidarItem {

    /**
     * Only static methods are used, so no instance is ever made.
     */
    private ValidarItem() {
    }

    /**
     * The rules of one question; a question without properties has none.
     */
    private static final class Reglas {
        /**
         * With no PreguntaPropiedades row, every field keeps these defaults: not required, no
         * bounds, 0 decimals, format 0 and no photo minimum.
         */
        boolean isRequerido;
        /**
         * Min and Max are kept as text, "" when unset; numero turns "" into null, so an unset
         * bound is skipped.
         */
        String sMin = "";
        String sMax = "";
        int iDecimales;
        int iIdFormato;
        int iMinimoFotos;
    }

    private static Reglas reglas(DBAdapter db, String sIdPregunta) {
        Reglas reglas = new Reglas();
        // IFNULL turns a NULL Min or Max into '', so the trim calls below never see null.
        Cursor cursor = db.ejecutarQuerySelectNew("SELECT IsRequerido, IFNULL(Min, ''), IFNULL(Max, ''), Decimales,"
                + " IdFormato, MinimoFotosVideos FROM PreguntaPropiedades WHERE IdPregunta = ?", new String[]{sIdPregunta});
        try {
            // When there are several rows, only the first one counts; when there are none, the
            // defaults above are returned.
            if (cursor.moveToFirst()) {
                reglas.isRequerido = cursor.getInt(0) == 1;
                reglas.sMin = cursor.getString(1).trim();
                reglas.sMax = cursor.getString(2).trim();
                reglas.iDecimales = cursor.getInt(3);
                reglas.iIdFormato = cursor.getInt(4);
                reglas.iMinimoFotos = cursor.getInt(5);
            }
        } finally {
            // The cursor is closed in finally, so a failing getInt or getString does not leave it
            // open.
            cursor.close();
        }
        return reglas;
    }

    private static boolean isOculta(List<String> idsOcultas, String sIdPregunta) {
        // A null hidden list means no question is hidden.
        return idsOcultas != null && idsOcultas.contains(sIdPregunta);
    }

    private static boolean isVacio(String sValor) {
        // An answer of only spaces counts as empty, the same as null.
        return sValor == null || sValor.trim().isEmpty();
    }

    /**
     * The required rule, the one every type has.
     */
    private static String validarRequerido(DBAdapter db, String sValor, String sIdPregunta, Resources res,
                                           List<String> idsOcultas) {
        // A hidden question passes before the database is read at all.
        if (isOculta(idsOcultas, sIdPregunta)) {
            return "";
        }
        // reglas is only queried when the answer is empty, so a filled answer costs no query.
        if (isVacio(sValor) && reglas(db, sIdPregunta).isRequerido) {
            return "|" + res.getString(R.string.item_is_required);
        }
        return "";
    }

    /**
     * Text: required, and an answer of the e-mail or web format must be one.
     */
    public static String validarTexto(DBAdapter db, String sValor, String sIdPregunta, Resources res, int iIdProyecto,
                                      int iIdTabla, List<String> idsOcultas, boolean isMaestra) {
        if (isOculta(idsOcultas, sIdPregunta)) {
            return "";
        }
        // The rules are read once and used for the required check and the format check.
        Reglas reglas = reglas(db, sIdPregunta);
        if (isVacio(sValor)) {
            // An empty optional answer is valid, and no format check is run on it.
            return reglas.isRequerido ? "|" + res.getString(R.string.item_is_required) : "";
        }
        // Only one message is ever returned here: the e-mail check runs before the web check, and
        // the answer is trimmed before matching.
        if (reglas.iIdFormato == ItemTexto.FORMATO_EMAIL && !Patterns.EMAIL_ADDRESS.matcher(sValor.trim()).matches()) {
            return "|" + res.getString(R.string.item_email);
        }
        if (reglas.iIdFormato == ItemTexto.FORMATO_SITIO_WEB && !Patterns.WEB_URL.matcher(sValor.trim()).matches()) {
            return "|" + res.getString(R.string.item_sitio_web);
        }
        return "";
    }

    /**
     * Number (decimal point or comma): required, within Min and Max when they are set, and with
     * no more decimals than Decimales.
     */
    public static String validarNumero(DBAdapter db, String sValor, String sIdPregunta, Resources res, int iIdProyecto,
                                       int iIdTabla, List<String> idsOcultas, boolean isMaestra) {
        if (isOculta(idsOcultas, sIdPregunta)) {
            return "";
        }
        Reglas reglas = reglas(db, sIdPregunta);
        // An empty answer gets the required message or nothing; bounds and decimals are only
        // checked on a real value.
        if (isVacio(sValor)) {
            return reglas.isRequerido ? "|" + res.getString(R.string.item_is_required) : "";
        }
        BigDecimal numero = numero(sValor);
        // A value that does not parse, such as "1,000.5", which becomes "1.000.5", gives only the
        // not-a-number message.
        if (numero == null) {
            return "|" + res.getString(R.string.item_numerico);
        }
        // Unlike the other checks, the bound and decimal messages add up. With Min 10 and
        // Decimales 1, an answer of "5.25" gets two messages.
        String sError = "";
        BigDecimal min = numero(reglas.sMin);
        BigDecimal max = numero(reglas.sMax);
        if (min != null && numero.compareTo(min) < 0) {
            sError += "|" + res.getString(R.string.item_min, reglas.sMin);
        }
        if (max != null && numero.compareTo(max) > 0) {
            sError += "|" + res.getString(R.string.item_max, reglas.sMax);
        }
        // Trailing zeros are ignored: with Decimales 1, "12.50" becomes 12.5 at scale 1 and
        // passes, while "12.345" has scale 3 and fails. A whole number such as "100" has a scale
        // of 0 or less and always passes. A negative Decimales counts as 0, so with the default of
        // 0 only whole numbers pass.
        if (numero.stripTrailingZeros().scale() > Math.max(reglas.iDecimales, 0)) {
            sError += "|" + res.getString(R.string.item_limited, reglas.iDecimales);
        }
        return sError;
    }

    private static BigDecimal numero(String sValor) {
        if (isVacio(sValor)) {
            return null;
        }
        try {
            // A decimal comma is taken as a point, so "3,5" reads as 3.5.
            return new BigDecimal(sValor.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String validarFecha(DBAdapter db, String sValor, String sIdPregunta, Resources res, Context context,
                                      int iIdProyecto, int iIdTabla, List<String> idsOcultas, boolean isMaestra) {
        // The result depends only on the required rule; the context, project, table and master
        // flag do not change it.
        return validarRequerido(db, sValor, sIdPregunta, res, idsOcultas);
    }

    public static String validarHora(DBAdapter db, String sValor, String sIdPregunta, Resources res, List<String> idsOcultas) {
        return validarRequerido(db, sValor, sIdPregunta, res, idsOcultas);
    }

    public static String validarGPS(DBAdapter db, String sValor, String sIdPregunta, Resources res, List<String> idsOcultas) {
        return validarRequerido(db, sValor, sIdPregunta, res, idsOcultas);
    }

    public static String validarFirma(DBAdapter db, String sValor, String sIdPregunta, Resources res, List<String> idsOcultas) {
        return validarRequerido(db, sValor, sIdPregunta, res, idsOcultas);
    }

    public static String validarSiNo(DBAdapter db, String sValor, String sIdPregunta, Resources res, int iIdProyecto,
                                     int iIdTabla, List<String> idsOcultas, boolean isMaestra) {
        return validarRequerido(db, sValor, sIdPregunta, res, idsOcultas);
    }

    /**
     * List: required, and an answer must be an editable record of the question's list.
     */
    public static String validarLista(DBAdapter db, String sValor, String sIdPregunta, Resources res, int iIdProyecto,
                                      int iIdTabla, List<String> idsOcultas) {
        // The list check runs only when the required check passed and the answer is filled.
        String sError = validarRequerido(db, sValor, sIdPregunta, res, idsOcultas);
        if (sError.isEmpty() && !isVacio(sValor) && !isOculta(idsOcultas, sIdPregunta)
                && Lista.validarListaRegistroIsEditable(db, Integer.parseInt(sIdPregunta), sValor.trim()) == 0) {
            sError = "|" + res.getString(R.string.no_found_in_list);
        }
        return sError;
    }

    /**
     * Photos: at least MinimoFotosVideos of them, and at least one when the question is required.
     */
    public static String validarFotos(DBAdapter db, int iTotalFotos, String sIdPregunta, Resources res, int iIdProyecto,
                                      int iIdTabla, List<String> idsOcultas) {
        // Photos are counted by the caller, and no answer text is read.
        if (isOculta(idsOcultas, sIdPregunta)) {
            return "";
        }
        Reglas reglas = reglas(db, sIdPregunta);
        // The minimum is the larger of MinimoFotosVideos and 1 when required. With 3 and not
        // required it is 3; with 0 and required it is 1; with 0 and not required any count passes.
        int iMinimo = Math.max(reglas.iMinimoFotos, reglas.isRequerido ? 1 : 0);
        if (iTotalFotos < iMinimo) {
            // The message shows the minimum that was applied, not the stored MinimoFotosVideos.
            return "|" + res.getString(R.string.item_min, String.valueOf(iMinimo));
        }
        return "";
    }

    /**
     * Materials: a required question needs the done quantity of each of its materials (the
     * answer columns P&lt;question&gt;_M&lt;order&gt;_Hecho).
     */
    public static String validarMateriales2(DBAdapter db, int iIdProyecto, String sIdPregunta, int iIdTabla, Resources res) {
        // No hidden list is taken here: the check depends only on IsRequerido, and an optional
        // question is never queried further.
        if (!reglas(db, sIdPregunta).isRequerido) {
            return "";
        }
        Cursor cursor = db.ejecutarQuerySelectNew("SELECT Orden FROM Materiales WHERE IdPregunta = ?", new String[]{sIdPregunta});
        try {
            if (cursor.moveToFirst()) {
                do {
                    // The field name is built from the question id and the material's Orden. For
                    // question 1012 with order 1 it is "1012_M1_Hecho".
                    String sHecho = Respuestas.campoPregunta2(db, iIdProyecto, sIdPregunta + "_M" + cursor.getInt(0) + "_Hecho", iIdTabla);
                    if (isVacio(sHecho)) {
                        // The first material without a done quantity stops the loop, and the
                        // cursor is still closed by the finally block.
                        return "|" + res.getString(R.string.item_is_required);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        // A required question with no rows in Materiales passes.
        return "";
    }
}
