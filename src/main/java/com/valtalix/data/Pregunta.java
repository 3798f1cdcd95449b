/*
 * Stores survey questions in a local SQLite database through DBAdapter and reads them back.
 * agregarPregunta takes one question object from a JSON payload and writes its row, its properties
 * (via insertarPropiedad), rules with conditions, materials, and sub-questions, recursing into the
 * sub-questions; borrarIdPregunta and borrarPreguntas remove question rows. The read methods join
 * Pregunta and PreguntaPropiedades, often with a project's _RespuestasProyecto_<id> table, to
 * build page, child, virtual-filter and validation cursors. They also count answered questions,
 * expand dependency chains between conditioned and calculated questions, and manage cluster rows.
 * Only the answered-question count uses the two static counters; it resets them on each call.
 */
package com.valtalix.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.valtalix.utils.Format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maneja lo relacionado con Preguntas.
 *
 */
public final class Pregunta {
    // ***********************************************************************
    // ***                Variables estaticas para la clase                ***
    // ***********************************************************************

    public final static int INT_QUESTION_LIST_TYPE      = 7;
    /**
     * Question type codes compared with Pregunta.IdTipo. 5 selects the date branch of
     * getValorAutoFromPreguntaTipo. The list code 7 above is matched by isTipoLista and excluded
     * by both list-association checks.
     */
    public final static int INT_QUESTION_DATE_TYPE      = 5;

    /**
     * Count of visible answerable questions for totalPreguntasTotalRespondidas2.
     * totalPreguntasHijas2 raises it once per counted question, and the page-level method resets
     * it to 0 before each traversal.
     */
    private static int sIntTotalPreguntas    = 0;
    /**
     * Count of those questions that isRespuestaOK2 judges answered. It is reset together with
     * sIntTotalPreguntas and joined with it into the "answered/total" string.
     */
    private static int sIntTotalRespondidas  = 0;

    // ***********************************************************************
    // ***                       Constructor privado                       ***
    // ***********************************************************************

    /**
     * Construye un objeto Pregunta.
     */
    private Pregunta()
    {
    }

    // ***********************************************************************
    // ***                      Metodos para la Clase                      ***
    // ***********************************************************************

    /**
     * Borra las preguntas con el id especificado.
     *
     * @param dbAdapter
     * @param iIdPregunta
     */
    public static void borrarIdPregunta(DBAdapter dbAdapter, int iIdPregunta)
    {
        // Removes the rows keyed by this question id in PreguntaPropiedades and Materiales, then
        // the Pregunta row itself. Each statement binds the id as its only parameter, and only
        // these three tables are touched.
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM PreguntaPropiedades WHERE IdPregunta = ?", iIdPregunta);
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM Materiales WHERE IdPregunta = ?", iIdPregunta);
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM Pregunta WHERE _id = ?", iIdPregunta);
    }

    /**
     * Borra las preguntas del proyecto con el id especificado.
     *
     * @param dbAdapter
     * @param iIdProyecto
     */
    public static void borrarPreguntas(DBAdapter dbAdapter, int iIdProyecto)
    {
        Cursor cursor = null;

        // Groups the per-question deletes below between iniciarTransaccion and the
        // terminarTransaccion call at the end of the method.
        dbAdapter.iniciarTransaccion();

        try
        {
            // Selects every question of the project. For each _id the loop runs the same three
            // deletes as borrarIdPregunta, so properties and materials go before the question row.
            // An empty result skips the loop because moveToFirst returns false.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Pregunta WHERE IdProyecto = ?",
                    new String[]{String.valueOf(iIdProyecto)});

            if(cursor.moveToFirst())
            {
                do
                {
                    int intIdPregunta = cursor.getInt(cursor.getColumnIndex("_id"));
                    dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM PreguntaPropiedades WHERE IdPregunta = ?", intIdPregunta);
                    dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM Materiales WHERE IdPregunta = ?", intIdPregunta);
                    dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM Pregunta WHERE _id = ?", intIdPregunta);
                } while(cursor.moveToNext());
            }
        }
        finally
        {
            // The cursor is closed in finally even when a delete throws. It is still null only if
            // the select itself failed.
            if(cursor != null)
                cursor.close();
        }

        dbAdapter.terminarTransaccion();
    }

    /**
     * Se usa cuando se repite la pregunta.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param octPregunta
     * @return boolean
     */
    public static boolean agregarPregunta(DBAdapter dbAdapter, int iIdProyecto, JSONObject octPregunta)
    {
        // blnOk stays false unless the Pregunta row is written. The properties, rules and
        // materials blocks each require it to be true, so a payload lacking iId, iIdTipo,
        // iIdPagina, iIdHijode, sNombre or iOrden writes none of them. The sub-question block does
        // not depend on it.
        boolean blnOk = false;

        try
        {
            String sNombre = octPregunta.getString("sNombre");
            // Apostrophes are stripped before the name is bound, so "Owner's code" is stored as
            // "Owners code". The stripping applies only to the name, not to the other text fields.
            sNombre = sNombre.replace("'", "");

            //----- Inserta la pregunta -----

            dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO Pregunta " +
                            "(_id, IdProyecto, IdTipo, IdPagina, IdHijode, Nombre, IdOrden) " +
                    "VALUES " +
                            "(?, ?, ?, ?, ?, ?, ?)",
                    octPregunta.getInt("iId"),
                    iIdProyecto,
                    octPregunta.getInt("iIdTipo"),
                    octPregunta.getInt("iIdPagina"),
                    octPregunta.getInt("iIdHijode"),
                    sNombre,
                    octPregunta.getInt("iOrden"));

            // This is reached only after the insert call returns. A JSONException from any getInt
            // or getString in the argument list lands in the empty catch below and leaves blnOk
            // false.
            blnOk = true;
        }
        catch(JSONException e1) {}

        // Properties are optional. isNull is true both for a missing key and for an explicit JSON
        // null, and either case skips this block without changing blnOk.
        if(!octPregunta.isNull("octPreguntaPropiedades") && blnOk)
        {
            try
            {
                //----- Inserta las propiedades de la pregunta -----

                JSONObject octPreguntaPropiedades = octPregunta.getJSONObject("octPreguntaPropiedades");
                JSONObject octPreguntaValorRespuesta = null;

                try
                {
                    // The answer-value object is optional. When it is absent or not an object, the
                    // empty catch leaves it null and insertarPropiedad writes no ValorRespuesta
                    // row.
                    octPreguntaValorRespuesta = octPregunta.getJSONObject("octPreguntaValorRespuesta");
                }
                catch(JSONException e)
                {}

                // The question's iId is the id used for the calculated and conditioned link
                // tables. From here on, blnOk reflects whether every required property key could
                // be read.
                blnOk = insertarPropiedad(dbAdapter, octPregunta.getInt("iId"), octPreguntaPropiedades, octPreguntaValorRespuesta);
            }
            catch (JSONException e)
            {
                // A JSONException at this level, for example octPreguntaPropiedades not being an
                // object or iId unreadable, marks the call as failed, which also skips rules and
                // materials.
                e.printStackTrace();
                blnOk = false;
            }
        }

        // Rules are replaced as a set. PreguntaCondicionada.eliminarPreguntaCondicionada first
        // deletes the existing rules of the question, then each element of aReglas becomes a
        // PreguntaCondicionada row followed by its condition rows.
        if(!octPregunta.isNull("aReglas") && blnOk)
        {
            JSONArray aReglas;

            try
            {
                //----- Borra las reglas, condiciones y calculos de la pregunta -----

                PreguntaCondicionada.eliminarPreguntaCondicionada(dbAdapter, octPregunta.getInt("iId"));

                //----- Inserta las reglas, condiciones y calculos de la pregunta -----

                aReglas = octPregunta.getJSONArray("aReglas");

                // The array length is read once into the sentry variable. Each rule needs iId and
                // iIdPregunta. If one is missing, control jumps to the outer catch, the rules
                // already written stay, and blnOk becomes false.
                for(int iContadorRegla = 0, iContadorRegla_sentry = aReglas.length(); iContadorRegla < iContadorRegla_sentry; iContadorRegla++)
                {
                    JSONObject octRegla = aReglas.getJSONObject(iContadorRegla);

                    ContentValues cvValores = new ContentValues();

                    cvValores.put("_id", octRegla.getInt("iId"));
                    cvValores.put("IdPregunta", octRegla.getInt("iIdPregunta"));

                    try
                    {
                        // Optional string and integer fields fall back to "" or 0 when getString
                        // or getInt throws. Every column of the rule row is therefore always set,
                        // whichever keys the payload carries.
                        cvValores.put("Nombre", octRegla.getString("sNombre"));
                    }
                    catch(JSONException e1)
                    {
                        cvValores.put("Nombre", "");
                    }

                    try
                    {
                        cvValores.put("VigenciaIdPregunta", octRegla.getInt("iVigenciaIdPregunta"));
                    }
                    catch(JSONException e1)
                    {
                        cvValores.put("VigenciaIdPregunta", 0);
                    }

                    // Nullable text fields are tested with isNull instead of a catch. Both an
                    // absent key and a JSON null are stored as an empty string.
                    if(!octRegla.isNull("sVigenciaInferior"))
                        cvValores.put("VigenciaInferior", octRegla.getString("sVigenciaInferior"));
                    else
                        cvValores.put("VigenciaInferior", "");

                    if(!octRegla.isNull("sVigenciaSuperior"))
                        cvValores.put("VigenciaSuperior", octRegla.getString("sVigenciaSuperior"));
                    else
                        cvValores.put("VigenciaSuperior", "");

                    try
                    {
                        cvValores.put("RPIdTipo", octRegla.getInt("iRPIdTipo"));
                    }
                    catch(JSONException e1)
                    {
                        cvValores.put("RPIdTipo", 0);
                    }

                    if(!octRegla.isNull("sRPTexto"))
                        cvValores.put("RPTexto", octRegla.getString("sRPTexto"));
                    else
                        cvValores.put("RPTexto", "");

                    // The positive-branch number is read as a double and printed with
                    // String.valueOf, and a trailing ".0" is cut so whole numbers carry no
                    // decimals. For example, 5.0 becomes "5" while 2.5 stays "2.5". A value that
                    // cannot be read as a number stores "".
                    if(!octRegla.isNull("dRPNumerica"))
                    {
                        try {
                            double dRPNumerica = octRegla.getDouble("dRPNumerica");
                            // The value is logged under the tag Pregunta before and after
                            // trimming.
                            Log.i("Pregunta", "dRPNumerica  " + dRPNumerica );
                            String sRPNumerica = String.valueOf(dRPNumerica);
                            if (sRPNumerica.endsWith(".0")) {
                                sRPNumerica = sRPNumerica.substring(0, sRPNumerica.length() - 2);
                            }
                            Log.i("Pregunta", "dRPNumerica  " + sRPNumerica);
                            cvValores.put("RPNumerica", sRPNumerica);
                        }catch (JSONException ex){
                            cvValores.put("RPNumerica", "");
                        }
                    }
                    else
                        cvValores.put("RPNumerica", "");

                    if(!octRegla.isNull("sRPFecha"))
                        cvValores.put("RPFecha", octRegla.getString("sRPFecha"));
                    else
                        cvValores.put("RPFecha", "");

                    if(!octRegla.isNull("hRPHora"))
                        cvValores.put("RPHora", octRegla.getString("hRPHora"));
                    else
                        cvValores.put("RPHora", "");

                    // Booleans are stored as 1 or 0. A missing or non-boolean value stores 0.
                    try
                    {
                        if(octRegla.getBoolean("bRPSiNo"))
                            cvValores.put("RPSiNo", 1);
                        else
                            cvValores.put("RPSiNo", 0);
                    }
                    catch(JSONException e1)
                    {
                        cvValores.put("RPSiNo", 0);
                    }

                    try
                    {
                        cvValores.put("RPNombreIcono", octRegla.getString("sRPNombreIcono"));
                    }
                    catch(JSONException e1)
                    {
                        cvValores.put("RPNombreIcono", "");
                    }

                    // Calculation SQL is rewritten for SQLite by convertirCalculoSQL before
                    // storage, while the joins text is stored unchanged. The RN columns further
                    // down are handled the same way.
                    if(!octRegla.isNull("sRPCalculoSQL"))
                        cvValores.put("RPCalculoSQL", convertirCalculoSQL(octRegla.getString("sRPCalculoSQL")));
                    else
                        cvValores.put("RPCalculoSQL", "");

                    if(!octRegla.isNull("sRPCalculoJoinsPDA"))
                        cvValores.put("RPCalculoJoinsPDA", octRegla.getString("sRPCalculoJoinsPDA"));
                    else
                        cvValores.put("RPCalculoJoinsPDA", "");

                    // The negative-branch fields mirror the RP ones above under the RN prefix,
                    // with the same defaults for missing or null keys.
                    try
                    {
                        cvValores.put("RNIdTipo", octRegla.getInt("iRNIdTipo"));
                    }
                    catch(JSONException e1)
                    {
                        cvValores.put("RNIdTipo", 0);
                    }

                    if(!octRegla.isNull("sRNTexto"))
                        cvValores.put("RNTexto", octRegla.getString("sRNTexto"));
                    else
                        cvValores.put("RNTexto", "");

                    // Unlike dRPNumerica, this value is read with getString, which turns a JSON
                    // number into its text. The same ".0" trim then applies, so 12.0 is stored as
                    // "12" and 7 stays "7".
                    if(!octRegla.isNull("dRNNumerica"))
                    {
                        try
                        {
                            String sRNNumerica = octRegla.getString("dRNNumerica");
                            if (sRNNumerica.endsWith(".0")) {
                                sRNNumerica = sRNNumerica.substring(0, sRNNumerica.length() - 2);
                            }
                            cvValores.put("RNNumerica", sRNNumerica);
                        }
                        catch(JSONException e1)
                        {
                            cvValores.put("RNNumerica", "");
                        }
                    }
                    else
                        cvValores.put("RNNumerica", "");

                    if(!octRegla.isNull("sRNFecha"))
                        cvValores.put("RNFecha", octRegla.getString("sRNFecha"));
                    else
                        cvValores.put("RNFecha", "");

                    if(!octRegla.isNull("hRNHora"))
                        cvValores.put("RNHora", octRegla.getString("hRNHora"));
                    else
                        cvValores.put("RNHora", "");

                    try
                    {
                        if(octRegla.getBoolean("bRNSiNo"))
                            cvValores.put("RNSiNo", 1);
                        else
                            cvValores.put("RNSiNo", 0);
                    }
                    catch(JSONException e1)
                    {
                        cvValores.put("RNSiNo", 0);
                    }

                    try
                    {
                        cvValores.put("RNNombreIcono", octRegla.getString("sRNNombreIcono"));
                    }
                    catch(JSONException e1)
                    {
                        cvValores.put("RNNombreIcono", "");
                    }

                    if(!octRegla.isNull("sRNCalculoSQL"))
                        cvValores.put("RNCalculoSQL", convertirCalculoSQL(octRegla.getString("sRNCalculoSQL")));
                    else
                        cvValores.put("RNCalculoSQL", "");

                    if(!octRegla.isNull("sRNCalculoJoinsPDA"))
                        cvValores.put("RNCalculoJoinsPDA", octRegla.getString("sRNCalculoJoinsPDA"));
                    else
                        cvValores.put("RNCalculoJoinsPDA", "");


                    // IdTipo is read with getString, so a numeric iIdTipo is stored as its text. A
                    // missing or null value stores "".
                    if(!octRegla.isNull("iIdTipo"))
                        cvValores.put("IdTipo", octRegla.getString("iIdTipo"));
                    else
                        cvValores.put("IdTipo", "");

                    // The rule row is written before its conditions, which point back to it
                    // through IdRegla.
                    dbAdapter.insertarReemplazar("PreguntaCondicionada", cvValores);

                    //Condiciones
                    if(!octRegla.isNull("aCondiciones"))
                    {
                        // Each condition is written to PreguntaCondicionadaCondicion from a fresh
                        // ContentValues. iId, iIdRegla and iIdPreguntaCondicion are required; a
                        // missing one ends the whole rule loop through the outer catch.
                        JSONArray aCondiciones = octRegla.getJSONArray("aCondiciones");

                        for(int iContadorCondicion = 0, iContadorCondicion_sentry = aCondiciones.length(); iContadorCondicion < iContadorCondicion_sentry; iContadorCondicion++)
                        {
                            JSONObject octCondicion = aCondiciones.getJSONObject(iContadorCondicion);

                            cvValores = new ContentValues();

                            cvValores.put("_id", octCondicion.getInt("iId"));
                            cvValores.put("IdRegla", octCondicion.getInt("iIdRegla"));
                            cvValores.put("IdPreguntaCondicion", octCondicion.getInt("iIdPreguntaCondicion"));

                            try
                            {
                                cvValores.put("IdComparadorInferior", octCondicion.getInt("iIdComparadorInferior"));
                            }
                            catch(JSONException e1)
                            {
                                cvValores.put("IdComparadorInferior", 0);
                            }

                            if(!octCondicion.isNull("sTextoInferior"))
                                cvValores.put("TextoInferior", octCondicion.getString("sTextoInferior"));
                            else
                                cvValores.put("TextoInferior", "");

                            // These two keys, IdPreguntaInferior here and IdPreguntaSuperior
                            // below, have no type prefix, unlike the surrounding keys. A missing
                            // or null value stores 0.
                            if(!octCondicion.isNull("IdPreguntaInferior"))
                                cvValores.put("IdPreguntaInferior", octCondicion.getInt("IdPreguntaInferior"));
                            else
                                cvValores.put("IdPreguntaInferior", 0);

                            // The lower numeric bound is stored as text with a trailing ".0"
                            // removed, so 10.0 stores "10". A null or unreadable value stores "".
                            if(!octCondicion.isNull("dNumericaInferior")) {
                                try
                                {
                                    String sNumericaInferior = octCondicion.getString("dNumericaInferior");
                                    if(sNumericaInferior.endsWith(".0")){
                                        sNumericaInferior = sNumericaInferior.substring(0, sNumericaInferior.length() - 2);
                                    }
                                    cvValores.put("NumericaInferior", sNumericaInferior);
                                }
                                catch(JSONException e1)
                                {
                                    cvValores.put("NumericaInferior", "");
                                }
                            }
                            else
                                cvValores.put("NumericaInferior", "");

                            if(!octCondicion.isNull("sFechaInferior"))
                                cvValores.put("FechaInferior", octCondicion.getString("sFechaInferior"));
                            else
                                cvValores.put("FechaInferior", "");

                            if(!octCondicion.isNull("hHoraInferior"))
                                cvValores.put("HoraInferior", octCondicion.getString("hHoraInferior"));
                            else
                                cvValores.put("HoraInferior", "");

                            // A present boolean stores 1 or 0. A null key or a non-boolean value
                            // stores an empty string instead of 0, so the column can hold three
                            // distinct states.
                            if(!octCondicion.isNull("bSiNoInferior"))
                            {
                                try
                                {
                                    if(octCondicion.getBoolean("bSiNoInferior"))
                                        cvValores.put("SiNoInferior", 1);
                                    else
                                        cvValores.put("SiNoInferior", 0);
                                }
                                catch(JSONException e1)
                                {
                                    cvValores.put("SiNoInferior", "");
                                }
                            }
                            else
                                cvValores.put("SiNoInferior", "");

                            try
                            {
                                cvValores.put("IdComparadorSuperior", octCondicion.getInt("iIdComparadorSuperior"));
                            }
                            catch(JSONException e1)
                            {
                                cvValores.put("IdComparadorSuperior", 0);
                            }

                            if(!octCondicion.isNull("sTextoSuperior"))
                                cvValores.put("TextoSuperior", octCondicion.getString("sTextoSuperior"));
                            else
                                cvValores.put("TextoSuperior", "");

                            if(!octCondicion.isNull("IdPreguntaSuperior"))
                                cvValores.put("IdPreguntaSuperior", octCondicion.getInt("IdPreguntaSuperior"));
                            else
                                cvValores.put("IdPreguntaSuperior", 0);

                            // The upper bound repeats the lower-bound handling for the Superior
                            // columns, including the ".0" trim and the empty-string fallback.
                            if(!octCondicion.isNull("dNumericaSuperior"))
                            {
                                try
                                {
                                    String sNumericaSuperior = octCondicion.getString("dNumericaSuperior");
                                    if (sNumericaSuperior.endsWith(".0")) {
                                        sNumericaSuperior = sNumericaSuperior.substring(0, sNumericaSuperior.length() - 2);
                                    }
                                    cvValores.put("NumericaSuperior", sNumericaSuperior);
                                }
                                catch(JSONException e1)
                                {
                                    cvValores.put("NumericaSuperior", "");
                                }
                            }
                            else
                                cvValores.put("NumericaSuperior", "");

                            if(!octCondicion.isNull("sFechaSuperior"))
                                cvValores.put("FechaSuperior", octCondicion.getString("sFechaSuperior"));
                            else
                                cvValores.put("FechaSuperior", "");

                            if(!octCondicion.isNull("hHoraSuperior"))
                                cvValores.put("HoraSuperior", octCondicion.getString("hHoraSuperior"));
                            else
                                cvValores.put("HoraSuperior", "");

                            if(!octCondicion.isNull("bSiNoSuperior"))
                            {
                                try
                                {
                                    if(octCondicion.getBoolean("bSiNoSuperior"))
                                        cvValores.put("SiNoSuperior", 1);
                                    else
                                        cvValores.put("SiNoSuperior", 0);
                                }
                                catch(JSONException e1)
                                {
                                    cvValores.put("SiNoSuperior", "");
                                }
                            }
                            else
                                cvValores.put("SiNoSuperior", "");

                            // One row is written per condition, always after the rule row it
                            // belongs to.
                            dbAdapter.insertarReemplazar("PreguntaCondicionadaCondicion", cvValores);
                        }
                    }
                    //Fin condiciones
                }
            }
            catch(JSONException e)
            {
                // Any required key missing in a rule or condition lands here. Materials are then
                // skipped, but sub-questions are still processed.
                blnOk = false;
            }
        }

        // Materials are written only when every earlier step succeeded. Each element needs iId,
        // iIdListaPregunta, sNombre and iOrden, and its name loses apostrophes like the question
        // name.
        if(!octPregunta.isNull("aMateriales") && blnOk)
        {
            //----- Inserta los materiales de la pregunta -----

            try
            {
                JSONArray aMateriales = octPregunta.getJSONArray("aMateriales");

                for(int iContadorMaterial = 0, iContadorMaterial_sentry = aMateriales.length(); iContadorMaterial < iContadorMaterial_sentry; iContadorMaterial++)
                {
                    JSONObject octMaterial = aMateriales.getJSONObject(iContadorMaterial);

                    String sNombre = octMaterial.getString("sNombre");
                    sNombre = sNombre.replace("'", "");

                    // IdPregunta comes from the parent question's iId, not from the material. The
                    // JSON key iIdListaPregunta fills the IdListaIncidencia column, and iOrden is
                    // the n later used in the P<id>_M<n> response columns.
                    dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO Materiales " +
                                    "(_id, IdPregunta, IdListaIncidencia, Nombre, Orden) " +
                            "VALUES " +
                                    "(?, ?, ?, ?, ?)",
                            octMaterial.getInt("iId"),
                            octPregunta.getInt("iId"),
                            octMaterial.getInt("iIdListaPregunta"),
                            sNombre,
                            octMaterial.getInt("iOrden"));
                }
            }
            catch(JSONException e)
            {
                blnOk = false;
            }
        }

        // Sub-questions are handled even when blnOk is already false. An element with bEliminado
        // true is removed with borrarIdPregunta; any other element is written by a recursive
        // agregarPregunta call with the same project id.
        if(!octPregunta.isNull("aSubPreguntas"))
        {
            //----- Repite cada subpregunta -----

            try
            {
                JSONArray aSubPreguntas = octPregunta.getJSONArray("aSubPreguntas");

                if(aSubPreguntas.length() > 0)
                {
                    for(int iCounter = 0, iCounter_sentry = aSubPreguntas.length(); iCounter < iCounter_sentry; iCounter++)
                    {
                        try
                        {
                            // The recursive call's return value is not read. blnOk turns false
                            // here only when an element lacks bEliminado or iId or is not an
                            // object, and the loop goes on to the next element.
                            if(aSubPreguntas.getJSONObject(iCounter).getBoolean("bEliminado"))
                                borrarIdPregunta(dbAdapter, aSubPreguntas.getJSONObject(iCounter).getInt("iId"));
                            else
                                agregarPregunta(dbAdapter, iIdProyecto, aSubPreguntas.getJSONObject(iCounter));
                        }
                        catch (JSONException e)
                        {
                            blnOk = false;
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                blnOk = false;
            }
        }

        // True when the question row and each present optional section before the sub-questions
        // were stored without a JSON error, and no sub-question element was unreadable.
        return blnOk;
    }

    /**
     * Inserta las propiedades de la pregunta.
     *
     * @param dbAdapter
     * @param iIdPregunta
     * @param octPreguntaPropiedades
     * @param octPreguntaValorRespuesta
     * @return boolean
     */
    private static boolean insertarPropiedad(DBAdapter dbAdapter, int iIdPregunta, JSONObject octPreguntaPropiedades, JSONObject octPreguntaValorRespuesta)
    {
        // The result becomes true only after PreguntaPropiedades, and ValorRespuesta when given,
        // are written. A missing required key throws to the outer catch, which prints it and
        // returns false.
        boolean blnOk = false;

        try
        {
            int iComportamientoLista;
            int iFiltrosRequeridos;
            int iMostrarFiltrosFormulario;
            int iIsRequerido;
            int iIdListaPregunta;
            int iIdListaPadre;
            int iIsFechaHoraActual;
            int iIsGPSAutomatico;
            int iIsValorPredeterminado;
            String sValorPredeterminado;
            int iIsTipoCheck;
            int iIsBloqueada;
            int iIsOculta;
            int iIsCalculada;
            int iIsCondicionada;
            int iIsAbierta;
            String sCalculo;
            String sCalculoSQL;
            String sCalculoJoinsPDA;
            int iIdCapturaModo;
            String sAliasRegistrosTexto;
            int iAliasRegistrosMostrar;
            String sAliasFormularioTexto;
            int iAliasFormularioMostrar;
            // These variables start at a default and are overwritten only when their key reads
            // successfully. The variables above are instead assigned in both branches of each try.
            int iIdPaginaPadre             = 0;
            int iIsFotoGaleriaHabilitar    = 0;
            int iIsSketchConsulta          = 0;
            int iIsSignoSuma               = 0;
            int iGpsAltura                 = 0;
            int iIsMasterSelectable        = 0;
            int iIsMasterOpen              = 0;
            int iIsMultipleChoice          = 0;
            int iMinimoFotosVideos         = 0;
            int iFotoVideos                = 0;
            int iIsBlocked                 = 0;
            int iIsAutomaticKeyField       = 0;
            int iListaModificaRegistros    = 0;
            int iIsLimitarRegistrosValor   = 0;
            int iIsAutomaticOpening        = 0;
            int iIsCluster                 = 0;
            int iIDPreguntaNumeroLlamada   = 0;
            int iIsThumnail                = 0;
            String sSobreEscrituraUnicaFoto= "false";
            String sCalidadResolucion      = "L";
            String sDatoCapturaGeocerca    = "";
            String sCampoMetadataUsuario   = "";
            String sLinkSketch             = "";


            //----- Formatea los datos -----

            try
            {
                // ComportamientoLista defaults to 0 when the key is missing or not an integer.
                iComportamientoLista = octPreguntaPropiedades.getInt("ComportamientoLista");
            }
            catch(JSONException e)
            {
                iComportamientoLista = 0;
            }

            // Each boolean key becomes a 1/0 column value. A missing or non-boolean value gives 0.
            try
            {
                if(octPreguntaPropiedades.getBoolean("FiltrosRequeridos"))
                    iFiltrosRequeridos = 1;
                else
                    iFiltrosRequeridos = 0;
            }
            catch(JSONException e)
            {
                iFiltrosRequeridos = 0;
            }

            try
            {
                if(octPreguntaPropiedades.getBoolean("MostrarFiltrosFormulario"))
                    iMostrarFiltrosFormulario = 1;
                else
                    iMostrarFiltrosFormulario = 0;
            }
            catch(JSONException e)
            {
                iMostrarFiltrosFormulario = 0;
            }

            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsRequerido"))
                    iIsRequerido = 1;
                else
                    iIsRequerido = 0;
            }
            catch(JSONException e)
            {
                iIsRequerido = 0;
            }

            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsBloqueada"))
                    iIsBloqueada = 1;
                else
                    iIsBloqueada = 0;
            }
            catch(JSONException e)
            {
                iIsBloqueada = 0;
            }

            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsOculta"))
                    iIsOculta = 1;
                else
                    iIsOculta = 0;
            }
            catch(JSONException e)
            {
                iIsOculta = 0;
            }

            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsFechaHoraActual"))
                    iIsFechaHoraActual = 1;
                else
                    iIsFechaHoraActual = 0;
            }
            catch(JSONException e)
            {
                iIsFechaHoraActual = 0;
            }

            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsGPSAutomatico"))
                    iIsGPSAutomatico = 1;
                else
                    iIsGPSAutomatico = 0;
            }
            catch(JSONException e)
            {
                iIsGPSAutomatico = 0;
            }

            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsValorPredeterminado"))
                    iIsValorPredeterminado = 1;
                else
                    iIsValorPredeterminado = 0;
            }
            catch(JSONException e)
            {
                iIsValorPredeterminado = 0;
            }

            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsTipoCheck"))
                    iIsTipoCheck = 1;
                else
                    iIsTipoCheck = 0;
            }
            catch(JSONException e)
            {
                iIsTipoCheck = 0;
            }

            try
            {
                // Capture mode 0 and a missing key both become 1, so this path never stores 0 in
                // IdCapturaModo.
                iIdCapturaModo = octPreguntaPropiedades.getInt("iIdCapturaModo");

                if(iIdCapturaModo == 0)
                    iIdCapturaModo = 1;
            }
            catch(JSONException e)
            {
                iIdCapturaModo = 1;
            }

            try
            {
                // The parent page id keeps its initial 0 when the key is missing.
                iIdPaginaPadre = octPreguntaPropiedades.getInt("iIdPaginaPadre");
            }
            catch(JSONException e)
            {}

            // Default value text is stored as given, or "" when the key is absent or null.
            if(!octPreguntaPropiedades.isNull("sValorPredeterminado"))
                sValorPredeterminado = octPreguntaPropiedades.getString("sValorPredeterminado");
            else
                sValorPredeterminado = "";

            // When bIsCalculada is true, each id in aPreguntaCalculadaPreguntas is linked in
            // PreguntaCalculadaXPregunta, with this question as IdPreguntaCalculada and the item
            // as IdPregunta. If the array is missing, the catch sets the flag to 0, but links
            // inserted before a failing element stay.
            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsCalculada"))
                {
                    JSONArray aCalculadas = octPreguntaPropiedades.getJSONArray("aPreguntaCalculadaPreguntas");

                    for(int iContadorCalculada = 0, iContadorCalculada_sentry = aCalculadas.length(); iContadorCalculada < iContadorCalculada_sentry; iContadorCalculada++)
                        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO PreguntaCalculadaXPregunta " +
                                        "(IdPreguntaCalculada, IdPregunta) " +
                                "VALUES " +
                                        "(?, ?)",
                                iIdPregunta,
                                aCalculadas.getInt(iContadorCalculada));

                    iIsCalculada = 1;
                }
                else
                    iIsCalculada = 0;
            }
            catch(JSONException e)
            {
                iIsCalculada = 0;
            }

            // A conditioned question is linked to its condition questions and to its answer
            // questions in two tables whose names are spelled PreguntaCondicionda, as in
            // buscarRelCondCalPregunta. If the answers array is missing, the first array's links
            // remain written while the flag becomes 0.
            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsCondicionada"))
                {
                    JSONArray aCondicionadas = octPreguntaPropiedades.getJSONArray("aPreguntaCondicionadaPreguntas");

                    for(int iContadorCondicionada = 0, iContadorCondicionada_sentry = aCondicionadas.length(); iContadorCondicionada < iContadorCondicionada_sentry; iContadorCondicionada++)
                        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO PreguntaCondiciondaXPreguntaCondicion " +
                                        "(IdPreguntaCondicionada, IdPreguntaCondicion) " +
                                "VALUES " +
                                        "(?, ?)",
                                iIdPregunta,
                                aCondicionadas.getInt(iContadorCondicionada));

                    JSONArray aRespuestas = octPreguntaPropiedades.getJSONArray("aPreguntaCondicionadaRespuestas");

                    for(int iContadorRespuesta = 0, iContadorRespuesta_sentry = aRespuestas.length(); iContadorRespuesta < iContadorRespuesta_sentry; iContadorRespuesta++)
                    {
                        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO PreguntaCondiciondaXPreguntaRespuesta " +
                                        "(IdPreguntaCondicionada, IdPreguntaRespuesta) " +
                                "VALUES " +
                                        "(?, ?)",
                                iIdPregunta,
                                aRespuestas.getInt(iContadorRespuesta));
                    }

                    iIsCondicionada = 1;
                }
                else
                    iIsCondicionada = 0;
            }
            catch(JSONException e)
            {
                iIsCondicionada = 0;
            }

            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsAbierta"))
                    iIsAbierta = 1;
                else
                    iIsAbierta = 0;
            }
            catch(JSONException e)
            {
                iIsAbierta = 0;
            }

            // Calculation text is kept as received; only the SQL variant below is converted.
            if(!octPreguntaPropiedades.isNull("sCalculo"))
                sCalculo = octPreguntaPropiedades.getString("sCalculo");
            else
                sCalculo = "";

            // Stored formula SQL goes through convertirCalculoSQL, so "ISNULL([12],0)" is stored
            // as "IFNULL([P12],0)".
            if(!octPreguntaPropiedades.isNull("sCalculoSQL"))
                sCalculoSQL = convertirCalculoSQL(octPreguntaPropiedades.getString("sCalculoSQL"));
            else
                sCalculoSQL = "";

            if(!octPreguntaPropiedades.isNull("sCalculoJoinsPDA"))
                sCalculoJoinsPDA = octPreguntaPropiedades.getString("sCalculoJoinsPDA");
            else
                sCalculoJoinsPDA = "";

            // Both list ids are required keys. A missing one throws to the outer catch and no
            // property row is written, although any calculated or conditioned link rows above are
            // already in place.
            iIdListaPregunta = octPreguntaPropiedades.getInt("iIdListaPregunta");
            iIdListaPadre = octPreguntaPropiedades.getInt("iIdListaPreguntaPadre");

            // A list question with no parent list uses its own list as parent: list 15 with parent
            // 0 stores IdListaPadre 15. A question without a list, list 0, keeps parent 0.
            if(iIdListaPregunta > 0 && iIdListaPadre == 0)
                iIdListaPadre = iIdListaPregunta;

            // A question that is neither calculated nor conditioned is stored as open whatever
            // bIsAbierta said. Only calculated or conditioned questions can end up with IsAbierta
            // 0.
            if(iIsCalculada == 0 && iIsCondicionada == 0)
                iIsAbierta = 1;

            if(!octPreguntaPropiedades.isNull("sAliasRegistrosTexto"))
                sAliasRegistrosTexto = octPreguntaPropiedades.getString("sAliasRegistrosTexto");
            else
                sAliasRegistrosTexto = "";

            try
            {
                if(octPreguntaPropiedades.getBoolean("bAliasRegistrosMostrar"))
                    iAliasRegistrosMostrar = 1;
                else
                    iAliasRegistrosMostrar = 0;
            }
            catch(JSONException e)
            {
                iAliasRegistrosMostrar = 0;
            }

            if(!octPreguntaPropiedades.isNull("sAliasFormularioTexto"))
                sAliasFormularioTexto = octPreguntaPropiedades.getString("sAliasFormularioTexto");
            else
                sAliasFormularioTexto = "";

            try
            {
                if(octPreguntaPropiedades.getBoolean("bAliasFormularioMostrar"))
                    iAliasFormularioMostrar = 1;
                else
                    iAliasFormularioMostrar = 0;
            }
            catch(JSONException e)
            {
                iAliasFormularioMostrar = 0;
            }

            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsFotoGaleriaHabilitar"))
                    iIsFotoGaleriaHabilitar = 1;
            }
            catch(JSONException e) {}

            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsSketchConsulta"))
                    iIsSketchConsulta = 1;
            }
            catch(JSONException e) {}

            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsSignoSuma"))
                    iIsSignoSuma = 1;
            }
            catch(JSONException e) {}

            try
            {
                if(octPreguntaPropiedades.getBoolean("GPSAdmiteAltura"))
                    iGpsAltura = 1;
            }
            catch(JSONException e) {}

            try
            {
                if(octPreguntaPropiedades.getBoolean("PermiteSeleccion"))
                    iIsMasterSelectable = 1;
            }
            catch(JSONException e) {}

            try
            {
                if(octPreguntaPropiedades.getBoolean("PermiteCampoAbierto"))
                    iIsMasterOpen = 1;
            }
            catch(JSONException e) {}

            try
            {
                if(octPreguntaPropiedades.getBoolean("IsListaMultiple"))
                    iIsMultipleChoice = 1;
            }
            catch(JSONException e) {}

            // iFotosVideos is read twice. It is read optionally here for the FotosVideos column,
            // and as a required key for the FotoVideos column below.
            try
            {
                iFotoVideos = octPreguntaPropiedades.getInt("iFotosVideos");
            }
            catch(JSONException e) {}

            try
            {
                iMinimoFotosVideos = octPreguntaPropiedades.getInt("MinimoFotos");
            }
            catch(JSONException e) {}

            try
            {
                if(octPreguntaPropiedades.getBoolean("IsBlocked"))
                    iIsBlocked = 1;
            }
            catch(JSONException e) {}
            
            try
            {
                if(octPreguntaPropiedades.getBoolean("IsLimitarRegistrosValor"))
                    iIsLimitarRegistrosValor = 1;
            }
            catch(JSONException e) {}

            try
            {
                if(octPreguntaPropiedades.getBoolean("bIsAutomaticOpening"))
                    iIsAutomaticOpening = 1;
            }
            catch ( JSONException e){}

            try
            {
                if(octPreguntaPropiedades.getBoolean("IsCluster"))
                    iIsCluster = 1;
            }
            catch ( JSONException e){}

            try
            {
                if(octPreguntaPropiedades.getBoolean("IsAutomaticKeyField"))
                    iIsAutomaticKeyField = 1;
            }
            catch ( JSONException e){}

            try
            {
                if(octPreguntaPropiedades.getBoolean("ListaModificaRegistros"))
                    iListaModificaRegistros = 1;
            }
            catch ( JSONException e){}

            // The JSON key CampoMetadatosUsuario fills the UserMetadataField column. It keeps ""
            // when the key is missing.
            try
            {
                sCampoMetadataUsuario = octPreguntaPropiedades.getString("CampoMetadatosUsuario");
            }
            catch( JSONException e){}

            try
            {
                if(octPreguntaPropiedades.getBoolean("IsThumbnail"))
                    iIsThumnail = 1;
            }
            catch ( JSONException e){}

            try
            {
                sLinkSketch = octPreguntaPropiedades.getString("LinkSketch");
            }
            catch ( JSONException e){}

            try
            {
                iIDPreguntaNumeroLlamada = octPreguntaPropiedades.getInt("IdPreguntaNumeroLlamada");
            }
            catch(JSONException e){}

            try
            {
                sDatoCapturaGeocerca = octPreguntaPropiedades.getString("DatoCapturaGeocerca");
            }
            catch(JSONException e){}

            // Single-photo overwrite is stored as the text "true" or "false", not as 1 or 0.
            try
            {
                if(octPreguntaPropiedades.getBoolean("SobreescrituraUnicaFoto"))
                    sSobreEscrituraUnicaFoto = "true";
            }
            catch (JSONException e){}

            // Resolution quality keeps "L" unless the key is present with a non-null value.
            try
            {
                sCalidadResolucion = octPreguntaPropiedades.getString("CalidadResolucion");
            }
            catch(JSONException e){}

            //----- Inserta las propiedades de la pregunta -----
            ContentValues cvValores = new ContentValues();

            // The row's _id and IdPregunta come from the properties object itself, not from the
            // iIdPregunta argument used for the link tables. iId, iIdPregunta, iDecimales, sAyuda,
            // sMin, sMax, iFotosVideos, iIdFormato, iIdItemListaRegistro, iIdFormatoNumerico and
            // iIdFirmaTipo are read here without a fallback, so each one is required.
            cvValores.put("_id", octPreguntaPropiedades.getInt("iId"));
            cvValores.put("IdPregunta", octPreguntaPropiedades.getInt("iIdPregunta"));
            cvValores.put("ComportamientoLista", iComportamientoLista);
            cvValores.put("FiltrosRequeridos", iFiltrosRequeridos);
            cvValores.put("MostrarFiltrosFormulario", iMostrarFiltrosFormulario);
            cvValores.put("IdListaPregunta", iIdListaPregunta);
            cvValores.put("Decimales", octPreguntaPropiedades.getInt("iDecimales"));
            cvValores.put("IsRequerido", iIsRequerido);
            cvValores.put("Ayuda", octPreguntaPropiedades.getString("sAyuda"));
            cvValores.put("Min", octPreguntaPropiedades.getString("sMin"));
            cvValores.put("Max", octPreguntaPropiedades.getString("sMax"));
            cvValores.put("FotoVideos", octPreguntaPropiedades.getInt("iFotosVideos"));
            cvValores.put("IdFormato", octPreguntaPropiedades.getInt("iIdFormato"));
            cvValores.put("IdItemListaRegistro", octPreguntaPropiedades.getInt("iIdItemListaRegistro"));
            cvValores.put("IsBloqueada", iIsBloqueada);
            cvValores.put("IsOculta", iIsOculta);
            cvValores.put("IdListaPadre", iIdListaPadre);
            cvValores.put("IsCalculada", iIsCalculada);
            cvValores.put("IsCondicionada", iIsCondicionada);
            cvValores.put("IsAbierta", iIsAbierta);
            cvValores.put("Calculo", sCalculo);
            cvValores.put("CalculoSQL", sCalculoSQL);
            // The value from sCalculoJoinsPDA is stored under the column CalculoJoin.
            cvValores.put("CalculoJoin", sCalculoJoinsPDA);
            cvValores.put("IdFormatoNumerico", octPreguntaPropiedades.getInt("iIdFormatoNumerico"));
            cvValores.put("IdFirmaTipo", octPreguntaPropiedades.getInt("iIdFirmaTipo"));
            cvValores.put("AliasRegistrosTexto", sAliasRegistrosTexto);
            cvValores.put("AliasRegistrosMostrar", iAliasRegistrosMostrar);
            cvValores.put("AliasFormularioTexto", sAliasFormularioTexto);
            cvValores.put("AliasFormularioMostrar", iAliasFormularioMostrar);
            cvValores.put("IsFechaHoraActual", iIsFechaHoraActual);
            cvValores.put("IsGPSAutomatico", iIsGPSAutomatico);
            cvValores.put("IsValorPredeterminado", iIsValorPredeterminado);
            cvValores.put("ValorPredeterminado", sValorPredeterminado);
            cvValores.put("IsTipoCheck", iIsTipoCheck);
            cvValores.put("IdCapturaModo", iIdCapturaModo);
            cvValores.put("IdPaginaPadre", iIdPaginaPadre);
            cvValores.put("IsFotoGaleriaHabilitar", iIsFotoGaleriaHabilitar);
            cvValores.put("IsSketchConsulta", iIsSketchConsulta);
            cvValores.put("IsSignoSuma", iIsSignoSuma);
            cvValores.put("IsGpsAltura", iGpsAltura);
            cvValores.put("IsMasterSelectable", iIsMasterSelectable);
            cvValores.put("IsMasterOpen", iIsMasterOpen);
            cvValores.put("IsMultipleChoice", iIsMultipleChoice);
            cvValores.put("MinimoFotosVideos", iMinimoFotosVideos);
            cvValores.put("FotosVideos", iFotoVideos);
            cvValores.put("IsBlocked", iIsBlocked);
            cvValores.put("IsLimitarRegistrosValor", iIsLimitarRegistrosValor);
            cvValores.put("IsAutomaticOpening", iIsAutomaticOpening);
            cvValores.put("IsCluster", iIsCluster);
            cvValores.put("IdPreguntaNumeroLlamada", iIDPreguntaNumeroLlamada);
            cvValores.put("IsAutomaticKeyField", iIsAutomaticKeyField);
            cvValores.put("ListaModificaRegistros", iListaModificaRegistros);
            cvValores.put("SobreescrituraUnicaFoto", sSobreEscrituraUnicaFoto);
            cvValores.put("CalidadResolucion", sCalidadResolucion);
            cvValores.put("DatoCapturaGeocerca", sDatoCapturaGeocerca);
            cvValores.put("UserMetadataField", sCampoMetadataUsuario);
            cvValores.put("IsThumbnail", iIsThumnail);
            cvValores.put("LinkSketch", sLinkSketch);

            // The property row is written before the answer-value row. A missing key in the
            // answer-value object therefore still leaves the properties stored while the method
            // returns false.
            dbAdapter.insertarReemplazar("PreguntaPropiedades", cvValores);

            //----- Inserta el valor de respuesta de la pregunta -----

            if(octPreguntaValorRespuesta != null)
            {
                // All five keys are required. IdTipoValorRespuesta is read as text and the rest as
                // integers.
                cvValores = new ContentValues();

                cvValores.put("IdPregunta",                 octPreguntaValorRespuesta.getInt("IdPregunta"));
                cvValores.put("IdTipoValorRespuesta",       octPreguntaValorRespuesta.getString("IdTipoValorRespuesta"));
                cvValores.put("IdPreguntaValorRespuesta",   octPreguntaValorRespuesta.getInt("IdPreguntaValorRespuesta"));
                cvValores.put("IdPreguntaValorRespuestaEvaluar", octPreguntaValorRespuesta.getInt("IdPreguntaValorRespuestaEvaluar"));
                cvValores.put("IdPreguntaAgrupacion",       octPreguntaValorRespuesta.getInt("IdPreguntaAgrupacion"));

                dbAdapter.insertarReemplazar("ValorRespuesta", cvValores);
            }

            blnOk = true;
        }
        catch(JSONException e)
        {
            // Any required key failure ends up here; blnOk is still false, so the caller sees a
            // failed write.
            e.printStackTrace();
        }

        return blnOk;
    }

    /**
     * Devuelve un cursor con las preguntas de la pagina.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdPagina
     * @return Cursor
     */
    public static Cursor preguntasPagina(DBAdapter dbAdapter, int iIdProyecto, int iIdPagina)
    {
        // Returns the visible questions of one page in IdOrden order. The project id is bound
        // twice, first for ClusterProject in the cluster subquery and then for p.IdProyecto,
        // followed by the page id. The name is the form alias when AliasFormularioMostrar is 1.
        // The left join adds AsociatedQuestionId and ClusterQuestionId, which are NULL outside any
        // cluster, and a question linked to several cluster questions yields one row per distinct
        // pair. The inner join drops questions with no property row.
        return dbAdapter.ejecutarQuerySelectNew("SELECT p._id, CASE WHEN pp.AliasFormularioMostrar == 1 THEN pp.AliasFormularioTexto ELSE p.Nombre END AS Nombre, pp.IsCondicionada, " +
                                                        " cl.AsociatedQuestionId, cl.ClusterQuestionId, pp.Ayuda " +
                                                " FROM Pregunta p " +
                                                " INNER JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id " +
                                                " left join (" +
                                                " select distinct AsociatedQuestionId, cv.ClusterQuestionId from ClusterValues cv " +
                                                " join Cluster c on c.ClusterQuestionId = cv.ClusterQuestionId " +
                                                " where ClusterProject = ? order by c.ClusterOrder " +
                                                " ) cl on cl.AsociatedQuestionId = p._id " +
                                        " WHERE p.IdProyecto = ? AND p.IdPagina = ? AND pp.IsOculta = 0 ORDER BY  p.IdOrden",
                                        new String[]{String.valueOf(iIdProyecto),
                                        String.valueOf(iIdProyecto),
                                        String.valueOf(iIdPagina)});
    }

    /**
     * Devuelve un cursor con las preguntas hijas
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdPadre
     * @return Cursor
     */
    public static Cursor preguntasHijas(DBAdapter dbAdapter, int iIdProyecto, int iIdPadre)
    {
        // Returns the direct children of iIdPadre with every column a form needs. The LEFT JOIN
        // keeps children without a property row; for them the five IFNULL flags read 0 and all
        // other pp columns are NULL. Key-field and list-edit columns are aliased AutomaticKeyField
        // and ListaModificaRegistros.
        return dbAdapter.ejecutarQuerySelectNew("SELECT	p._id, p.IdTipo, p.IdHijode, CASE WHEN pp.AliasFormularioMostrar == 1 THEN pp.AliasFormularioTexto ELSE p.Nombre END AS Nombre, " +
                    " IFNULL(pp.IsBloqueada, 0) AS IsBloqueada, IFNULL(pp.IsCalculada, 0) AS IsCalculada, " +
                    "\tIFNULL(pp.IsCondicionada, 0) AS IsCondicionada, IFNULL(pp.IsAbierta, 0) AS IsAbierta, IFNULL(pp.IsRequerido, 0) AS IsRequerido, " +
                    " pp.ComportamientoLista, pp.FiltrosRequeridos, pp.MostrarFiltrosFormulario, pp.IdListaPregunta, pp.IdListaPadre, pp.Min, pp.Max, pp.IdFormatoNumerico, pp.Decimales, pp.IdFormato, pp.IdFirmaTipo, pp.IsFechaHoraActual, " +
                    "\tpp.IsValorPredeterminado, pp.ValorPredeterminado, pp.IdCapturaModo, pp.IsTipoCheck, pp.IsFotoGaleriaHabilitar, pp.IsSignoSuma, " +
                    " pp.IsSketchConsulta, pp.IsOculta, pp.IsBlocked, pp.IdPreguntaNumeroLlamada, pp.SobreescrituraUnicaFoto, pp.CalidadResolucion, pp.IsAutomaticKeyField as AutomaticKeyField, pp.ListaModificaRegistros as ListaModificaRegistros, " +
                    " pp.IsThumbnail, pp.LinkSketch, pp.UserMetadataField, pp.Ayuda " +
                    " FROM Pregunta p " +
                    "\tLEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id " +
                    " WHERE p.IdProyecto = ? AND p.IdHijode = ? " +
                    " ORDER BY p.IdOrden",
                    new String[]{String.valueOf(iIdProyecto),
                    String.valueOf(iIdPadre)});
    }

    /**
     * Returns the same columns as preguntasHijas for a chosen set of questions. sIdPreguntas is
     * spliced into IN ( ) as a comma-separated id list such as "12,15,20"; only the project id is
     * bound.
     */
    public static Cursor traerPreguntas(DBAdapter dbAdapter, int iIdProyecto, String sIdPreguntas){
        return dbAdapter.ejecutarQuerySelectNew("SELECT	p._id, p.IdTipo, p.IdHijode, CASE WHEN pp.AliasFormularioMostrar == 1 THEN pp.AliasFormularioTexto ELSE p.Nombre END AS Nombre, " +
                " IFNULL(pp.IsBloqueada, 0) AS IsBloqueada, IFNULL(pp.IsCalculada, 0) AS IsCalculada, " +
                "\tIFNULL(pp.IsCondicionada, 0) AS IsCondicionada, IFNULL(pp.IsAbierta, 0) AS IsAbierta, IFNULL(pp.IsRequerido, 0) AS IsRequerido, " +
                " pp.ComportamientoLista, pp.FiltrosRequeridos, pp.MostrarFiltrosFormulario, pp.IdListaPregunta, pp.IdListaPadre, pp.Min, pp.Max, pp.IdFormatoNumerico, pp.Decimales, pp.IdFormato, pp.IdFirmaTipo, pp.IsFechaHoraActual, " +
                "\tpp.IsValorPredeterminado, pp.ValorPredeterminado, pp.IdCapturaModo, pp.IsTipoCheck, pp.IsFotoGaleriaHabilitar, pp.IsSignoSuma, " +
                " pp.IsSketchConsulta, pp.IsOculta, pp.IsBlocked, pp.IdPreguntaNumeroLlamada, pp.SobreescrituraUnicaFoto, pp.CalidadResolucion, pp.IsAutomaticKeyField as AutomaticKeyField, pp.ListaModificaRegistros as ListaModificaRegistros, " +
                " pp.IsThumbnail, pp.LinkSketch, pp.UserMetadataField, pp.Ayuda " +
                " FROM Pregunta p " +
                "\tLEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id " +
                " WHERE p.IdProyecto = ? AND p._id in ( " + sIdPreguntas + " ) " +
                " ORDER BY p.IdOrden",
                new String[]{String.valueOf(iIdProyecto)});
    }

    /**
     * Builds filter rows shaped like preguntasHijas output from the columns of the table behind a
     * question's parent list. The method reads the question's own properties, finds the IdTabla of
     * its IdListaPadre in ListaPregunta, and then emits one row per ListaPregunta entry of that
     * table. The iIdProyecto argument is not used by the queries.
     */
    public static Cursor getVirtualFilters(DBAdapter dbAdapter, int iIdProyecto, int iIdpadre){
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT p._id, p.IdTipo, p.IdHijode, CASE WHEN pp.AliasFormularioMostrar == 1 THEN pp.AliasFormularioTexto ELSE p.Nombre END AS Nombre, " +
                " IFNULL(pp.IsBloqueada, 0) AS IsBloqueada, IFNULL(pp.IsCalculada, 0) AS IsCalculada, " +
                " IFNULL(pp.IsCondicionada, 0) AS IsCondicionada, IFNULL(pp.IsAbierta, 0) AS IsAbierta, IFNULL(pp.IsRequerido, 0) AS IsRequerido, " +
                " pp.ComportamientoLista, pp.FiltrosRequeridos, pp.MostrarFiltrosFormulario, pp.IdListaPregunta, pp.IdListaPadre, " +
                " pp.Min, pp.Max, pp.IdFormatoNumerico, pp.Decimales, pp.IdFormato, pp.IdFirmaTipo, pp.IsFechaHoraActual, " +
                " pp.IsValorPredeterminado, pp.ValorPredeterminado, pp.IdCapturaModo, pp.IsTipoCheck, pp.IsFotoGaleriaHabilitar, pp.IsSignoSuma, " +
                " pp.IsSketchConsulta, pp.IsOculta, pp.IsBlocked, pp.IdPreguntaNumeroLlamada, pp.SobreescrituraUnicaFoto, pp.CalidadResolucion, " +
                " pp.IsThumbnail, pp.LinkSketch, pp.IsAutomaticKeyField as AutomaticKeyField, pp.UserMetadataField, pp.Ayuda" +
                " FROM Pregunta p " +
                " LEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id " +
                " WHERE pp.IdPregunta = ?",
                new String[]{String.valueOf(iIdpadre)});

        // The source question's IdHijode is copied as the IdHijode of every generated row.
        String iIdPadre                     = cursor.getString(cursor.getColumnIndex("IdHijode"));
        cursor.getString(cursor.getColumnIndex("Nombre"));
        String iPreguntaBloqueada           = cursor.getString(cursor.getColumnIndex("IsBloqueada"));
        String iPreguntaCalculada           = cursor.getString(cursor.getColumnIndex("IsCalculada"));
        String iPreguntaCondicionada        = cursor.getString(cursor.getColumnIndex("IsCondicionada"));
        String iPreguntaAbierta             = cursor.getString(cursor.getColumnIndex("IsAbierta"));
        String iPreguntaRequerida           = cursor.getString(cursor.getColumnIndex("IsRequerido"));
        String iPreguntaComportamientoLista = cursor.getString(cursor.getColumnIndex("ComportamientoLista"));
        String iPreguntaFiltrosRequeridos   = cursor.getString(cursor.getColumnIndex("FiltrosRequeridos"));
        String iMostrarFiltros              = cursor.getString(cursor.getColumnIndex("MostrarFiltrosFormulario"));
        String iIdlistaPadre                = cursor.getString(cursor.getColumnIndex("IdListaPadre"));
        String iPreguntaMin                 = !cursor.getString(cursor.getColumnIndex("Min")).isEmpty() ?
                cursor.getString(cursor.getColumnIndex("Min")) : "";
        String iPreguntaMax                 = !cursor.getString(cursor.getColumnIndex("Max")).isEmpty() ?
                cursor.getString(cursor.getColumnIndex("Max")) : "";
        String iPreguntaFormatoNumerico     = cursor.getString(cursor.getColumnIndex("IdFormatoNumerico"));
        String iPreguntaDecimales           = cursor.getString(cursor.getColumnIndex("Decimales"));
        String iPreguntaFormato             = cursor.getString(cursor.getColumnIndex("IdFormato"));
        String iFirmaTipo                   = cursor.getString(cursor.getColumnIndex("IdFirmaTipo"));
        String iPreguntaFechaHoraActual     = cursor.getString(cursor.getColumnIndex("IsFechaHoraActual"));
        String iValorPredeterminado         = cursor.getString(cursor.getColumnIndex("IsValorPredeterminado"));
        String sValorPredeterminado         = !cursor.getString(cursor.getColumnIndex("ValorPredeterminado")).isEmpty() ?
                cursor.getString(cursor.getColumnIndex("ValorPredeterminado")) : "";
        String iCapturaModo                 = cursor.getString(cursor.getColumnIndex("IdCapturaModo"));
        String iTipoCheck                   = cursor.getString(cursor.getColumnIndex("IsTipoCheck"));
        String iPreguntaFotoGaleria         = cursor.getString(cursor.getColumnIndex("IsFotoGaleriaHabilitar"));
        String iPreguntaSignoSuma           = cursor.getString(cursor.getColumnIndex("IsSignoSuma"));
        String iPreguntaSketchConsulta      = cursor.getString(cursor.getColumnIndex("IsSketchConsulta"));
        String iOculta                      = cursor.getString(cursor.getColumnIndex("IsOculta"));
        String iBlockedListas               = cursor.getString(cursor.getColumnIndex("IsBlocked"));
        String iIdPreguntaNumeroLlamada     = cursor.getString(cursor.getColumnIndex("IdPreguntaNumeroLlamada"));
        String iSobreescrituraUnicaFoto     = cursor.getString(cursor.getColumnIndex("SobreescrituraUnicaFoto"));
        String iCalidadResuliones           = cursor.getString(cursor.getColumnIndex("CalidadResolucion"));
        String iIsAutomaticKeyField         = cursor.getString(cursor.getColumnIndex("AutomaticKeyField"));
        cursor.close();

        // The parent list id read above selects the table whose list entries become the virtual
        // rows.
        cursor = dbAdapter.ejecutarQuerySelectNew( "SELECT IdTabla FROM ListaPregunta WHERE _id = ?" , new String[]{iIdlistaPadre});
        String iIdTabla = cursor.getString(cursor.getColumnIndex("IdTabla"));
        cursor.close();

        // Each row gets a synthetic _id built from the question id, a '0' and the entry's
        // OrdenFiltro, so question 57 with OrdenFiltro 3 gives 5703. Integer flags of the source
        // question are written into the SQL as literals and repeated on every row. IdListaPregunta
        // is the entry's own _id, and rows come in descending OrdenFiltro.
        String query = "SELECT (" + iIdpadre + " || '0' || lp.OrdenFiltro) AS _id, " +
                "         lp.IdTipo, " +  iIdPadre + " AS IdHijode, " +
                "         lp.Nombre AS Nombre, " +
                "         " + iPreguntaBloqueada + " AS IsBloqueada, " +
                "         " + iPreguntaCalculada + " AS IsCalculada, " +
                "         " + iPreguntaCondicionada + " AS IsCondicionada, " +
                "         " + iPreguntaAbierta + " AS IsAbierta, " +
                "         " + iPreguntaRequerida + " AS IsRequerido, " +
                "         " + iPreguntaComportamientoLista + " AS ComportamientoLista, " +
                "         " + iPreguntaFiltrosRequeridos + " AS FiltrosRequeridos, "+
                "         " + iMostrarFiltros + " AS MostrarFiltrosFormulario, "+
                "         lp._id AS IdListaPregunta, " + iIdlistaPadre + " AS IdListaPadre, "+
                "         ? AS Min, " +
                "         ? AS Max, " +
                "         " + iPreguntaFormatoNumerico + " AS IdFormatoNumerico, "+
                "         " + iPreguntaDecimales + " AS Decimales, " +
                "         " + iPreguntaFormato + " AS IdFormato, " +
                "         " + iFirmaTipo + " AS IdFirmaTipo, "+
                "         " + iPreguntaFechaHoraActual + " AS IsFechaHoraActual, " +
                "         " + iValorPredeterminado + " AS IsValorPredeterminado, "+
                "         ? AS ValorPredeterminado, " +
                "         " + iCapturaModo + " AS IdCapturaModo, " +
                "         " + iTipoCheck + " AS IsTipoCheck, " +
                "         " + iPreguntaFotoGaleria + " AS IsFotoGaleriaHabilitar, " +
                "         " + iPreguntaSignoSuma + " AS IsSignoSuma, " +
                "         " + iPreguntaSketchConsulta + " AS IsSketchConsulta, " +
                "         " + iOculta + " AS IsOculta, " +
                "         " + iBlockedListas + " AS IsBlocked, " +
                "         " + iIdPreguntaNumeroLlamada + " AS IdPreguntaNumeroLlamada, " +
                "         ? AS SobreescrituraUnicaFoto, ? AS CalidadResolucion, " +
                "         ? AS AutomaticKeyField " +
                "  FROM ListaPregunta lp " +
                "  WHERE lp.IdTabla = ? " +
                "  ORDER BY lp.OrdenFiltro DESC";

        // The bind order follows the placeholders: Min, Max, ValorPredeterminado,
        // SobreescrituraUnicaFoto, CalidadResolucion and AutomaticKeyField in the select list,
        // then the IdTabla filter.
        return dbAdapter.ejecutarQuerySelectNew(query, new String[]{iPreguntaMin,
                iPreguntaMax,
                sValorPredeterminado,
                iSobreescrituraUnicaFoto,
                iCalidadResuliones,
                iIsAutomaticKeyField,
                iIdTabla});
    }

    /**
     * Obtiene el nombre del Padre asociado al registro de la pregunta con el identificador de numero de telefono
     * @param dbAdapter
     * @param iIdProyecto Id proyecto al que pertenece la tabla de respuestas
     * @param iIdTablaRespuestas Id de la respuesta relacionada al numero de telefono
     * @param iIdPregunta Id del numero de telefono
     * @return Nombre del padre del registro de Id del numero de telefono
     */
    public static String getPhoneNumber(DBAdapter dbAdapter, int iIdProyecto,int iIdTablaRespuestas,  int iIdPregunta){
        // Se obtiene el Id de la lista de registros de la pregunta del numero de telefono
        String sNombre = "";
        // Reads the phone question's own list and parent list. These first two lookups sit outside
        // the try, so only the later steps fall back to "" on error.
        Cursor cursorListaRegistros = dbAdapter.ejecutarQuerySelectNew("SELECT IdListaPregunta, IdListaPadre FROM PreguntaPropiedades WHERE IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});
        int iIdListaPregunta = cursorListaRegistros.getInt(cursorListaRegistros.getColumnIndex("IdListaPregunta"));
        int iIdListaPadre = cursorListaRegistros.getInt(cursorListaRegistros.getColumnIndex("IdListaPadre"));
        cursorListaRegistros.close();

        // Se obtiene la pregunta que es el padre del id de registro
        Cursor cursorPadreProyecto = dbAdapter.ejecutarQuerySelectNew("SELECT IdPregunta FROM PreguntaPropiedades WHERE IdListaPregunta = ? AND IdListaPadre = ?",
                                                                      new String[]{String.valueOf(iIdListaPadre),
                                                                      String.valueOf(iIdListaPadre)});

        // The matching question is one whose own list is that parent list and whose parent list is
        // the same id. Its IdPregunta names the response column P<id> that holds the chosen record
        // id.
        int iIdPreguntaPadre = cursorPadreProyecto.getInt(cursorPadreProyecto.getColumnIndex("IdPregunta"));
        cursorPadreProyecto.close();

        // The project's response table is read at row iIdTablaRespuestas, selecting only that
        // column.
        Cursor cursorIdPadre = dbAdapter.ejecutarQuerySelectNew("SELECT P" + iIdPreguntaPadre + " FROM _RespuestasProyecto_" + iIdProyecto + " WHERE _id=?",
                                                                new String[]{String.valueOf(iIdTablaRespuestas)});

        String sIdPadre;

        try{
            sIdPadre = cursorIdPadre.getString(cursorIdPadre.getColumnIndex("P" + iIdPreguntaPadre));
            cursorIdPadre.close();

            // With a non-empty record id, Nombre is read from ListaRegistro filtered by the phone
            // question's own list. Example: question 80 has list 9 and parent 4, question 30 has
            // list 4 and parent 4, and row 12 holds P30 = "155"; the result is the Nombre of
            // record 155 in list 9.
            if(sIdPadre != null && !sIdPadre.equals("")){
                Cursor cursorNombrePadre = dbAdapter.ejecutarQuerySelectNew("SELECT Nombre FROM ListaRegistro WHERE _id = ? AND IdLista = ?",
                                                                            new String[]{sIdPadre,
                                                                            String.valueOf(iIdListaPregunta)});

                sNombre = cursorNombrePadre.getString(cursorNombrePadre.getColumnIndex("Nombre"));
                cursorNombrePadre.close();
            }
        }catch (Exception e){
            // Any failure in these steps, such as a missing response column, keeps sNombre as "".
            e.printStackTrace();
        }

        return sNombre;
    }

    /**
     * Devuelve un cursor con los materiales asociados a la pregunta.
     *
     * @param dbAdapter
     * @param iIdPregunta
     * @return Cursor
     */
    public static Cursor materialesPregunta(DBAdapter dbAdapter, int iIdPregunta)
    {
        // Rows are ordered by Orden, the n used in the material response columns P<id>_M<n>_Plan,
        // _Hecho and _Incidencia checked by isRespuestaOK2.
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Materiales WHERE IdPregunta = ? ORDER BY Orden",
                new String[]{String.valueOf(iIdPregunta)});
    }

    /**
     * Devuelve el nombre del material a partir del encabezado Ej: TN_M1_P1.
     *
     * @param dbAdapter
     * @param sPregunta
     * @return String
     */
    public static String tituloMaterial(DBAdapter dbAdapter, String sPregunta)
    {
        // The header is split on underscores. Part 0 is bound as IdPregunta, part 1 minus its
        // first character as Orden, and part 2 is appended after a hyphen. For "25_M2_Hecho", the
        // material of question 25 with Orden 2 named "Tubo" yields "Tubo-Hecho". A header with
        // fewer than three parts throws before the query runs.
        String[] aPregunta = sPregunta.split("_");
        String sNombreMaterial = "";
        Cursor cursor = null;

        try
        {
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT Nombre FROM Materiales WHERE IdPregunta = ?" +
                                                            "\t\tAND Orden = ?",
                    new String[]{aPregunta[0],
                    aPregunta[1].substring(1)});

            // When no material matches, the result stays "".
            if(cursor.moveToFirst())
                sNombreMaterial = cursor.getString(cursor.getColumnIndexOrThrow("Nombre")) + "-" + aPregunta[2];
        }
        finally
        {
            cursor.close();
        }

        return sNombreMaterial;
    }

    /**
     * Devuelve el numero de orden de un material a partir del _id.
     *
     * @param dbAdapter
     * @param iIdMaterial
     * @return int
     */
    public static int getOrdenMaterial(DBAdapter dbAdapter, int iIdMaterial)
    {
        Cursor cursor = null;
        int iOrdenMaterial = 0;

        try
        {
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT Orden FROM Materiales WHERE _id = ?",
                    new String[]{String.valueOf(iIdMaterial)});

            // The result stays 0 when no material has this _id.
            if(cursor.moveToFirst())
                iOrdenMaterial = cursor.getInt(cursor.getColumnIndexOrThrow("Orden"));
        }
        finally
        {
            cursor.close();
        }

        return iOrdenMaterial;
    }

    /**
     * Devuelve el id de la lista asociada a la pregunta, o 0 si no tiene.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param sIdPregunta
     * @return int
     */
    public static int iIdListaTablaRespuestaAsociada(DBAdapter dbAdapter, int iIdProyecto, String sIdPregunta)
    {
        Cursor cursor = null;
        int iIdListaPregunta = 0;

        try
        {
            // Only non-list questions (type 7 excluded) with a positive IdListaPregunta match.
            // Filtering on pp in the WHERE makes the LEFT JOIN behave like an inner join. Column 1
            // is IdListaPregunta, and 0 is returned when nothing matches.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT p.IdTipo, pp.IdListaPregunta " +
                                                        " FROM\tPregunta p " +
                                                                "\t\t\tLEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id " +
                                                        " WHERE\tp.IdProyecto = ? AND p._id = ? AND p.IdTipo != 7 AND pp.IdListaPregunta > 0",
                    new String[]{String.valueOf(iIdProyecto),
                    sIdPregunta});

            if(cursor.moveToFirst())
                iIdListaPregunta = cursor.getInt(1);
        }
        finally
        {
            cursor.close();
        }

        return iIdListaPregunta;
    }

    /**
     * Devuelve el valor del campo indicado de la pregunta asociada a una lista
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdPregunta
     * @param field
     * @return String
     */
    public static String getPropertyAsociated(DBAdapter dbAdapter, int iIdProyecto, int iIdPregunta, String field)
    {
        String sValor = "";
        Cursor cursor = null;

        try
        {
            // field is spliced into the select list and also used to look up the result column.
            // Only questions with a positive IdListaPregunta match. Errors are printed and "" is
            // returned.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT " + field + " FROM\tPregunta p " +
                                                            "\t\t\tLEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id " +
                                                      " WHERE\tp.IdProyecto = ? AND p._id = ? AND pp.IdListaPregunta > 0",
                                                      new String[]{String.valueOf(iIdProyecto),
                                                      String.valueOf(iIdPregunta)});

            if(cursor.moveToFirst())
                sValor = cursor.getString(cursor.getColumnIndex(field));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            cursor.close();
        }

        return sValor;
    }

    public static int getQuestionListFieldByQuestionId(DBAdapter dbAdapter, int iIdPregunta, String field)
    {
        Cursor cursor = null;
        int valor = 0;

        try
        {
            // Only IdTabla and IsStructure are selected, so field must name one of them. The join
            // goes from the question's IdListaPregunta to ListaPregunta, and the result is 0 when
            // the question has no list.
            cursor = dbAdapter.ejecutarQuerySelectNew("select lp.IdTabla, lp.IsStructure " +
                    " from ListaPregunta lp " +
                    " join PreguntaPropiedades pp on pp.IdListaPregunta  =  lp._id " +
                    " where pp.IdPregunta  = ?", new String[]{String.valueOf(iIdPregunta)} );

            if(cursor.moveToFirst())
                valor = cursor.getInt(cursor.getColumnIndex(field));
        }
        finally
        {
            cursor.close();
        }

        return valor;
    }

    /**
     * Devuelve si la pregunta tiene una lista asociada.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param sIdPregunta
     * @return boolean
     */
    public static boolean isTablaRespuestaAsociada(DBAdapter dbAdapter, int iIdProyecto, String sIdPregunta)
    {
        // True when the lookup above finds a positive list id, so list-type questions and
        // questions without a list give false.
        return (iIdListaTablaRespuestaAsociada(dbAdapter, iIdProyecto, sIdPregunta) > 0 );
    }

    /**
     * Devuelve si la pregunta es de tipo calculada.
     *
     * @param dbAdapter
     * @param iIdPregunta
     * @return boolean
     */
    public static boolean isPreguntaCalculada(DBAdapter dbAdapter, int iIdPregunta)
    {
        Cursor cursor = null;
        boolean blnCalculada = false;

        try
        {
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT IsCalculada FROM PreguntaPropiedades WHERE IdPregunta = ?",
                    new String[]{String.valueOf(iIdPregunta)});

            if(cursor.moveToFirst())
            {
                // The test is greater than 0 rather than equal to 1, so any positive stored value
                // counts as calculated. A question without properties gives false.
                if(cursor.getInt(cursor.getColumnIndex("IsCalculada")) > 0)
                    blnCalculada = true;
            }
        }
        finally
        {
            cursor.close();
        }

        return blnCalculada;
    }

    /**
     * Devuelve si la pregunta es de tipo lista.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param sIdPregunta
     * @return boolean
     */
    public static boolean isTipoLista(DBAdapter dbAdapter, int iIdProyecto, String sIdPregunta)
    {
        Cursor cursor = null;
        boolean blnTipoLista = false;

        try
        {
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdTipo FROM Pregunta WHERE _id = ? AND IdProyecto = ?",
                    new String[]{sIdPregunta,
                    String.valueOf(iIdProyecto)});

            if(cursor.moveToFirst())
            {
                // Compared against INT_QUESTION_LIST_TYPE; a question not found in the project
                // gives false.
                if(cursor.getInt(cursor.getColumnIndex("IdTipo")) == INT_QUESTION_LIST_TYPE)
                    blnTipoLista = true;
            }
        }
        finally
        {
            cursor.close();
        }

        return blnTipoLista;
    }

    /**
     * Devuelve un cursor con las preguntas que se deben validar para includias
     * marcadores de posicion. Esto se usa cuando se abre la tabla respuestas en
     * forma paginada.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdTablaRespuesta
     * @return Cursor
     */
    public static Cursor preguntasValidar2(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta)
    {
        // Returns each answerable question of the project (type above 2, not 21) with the response
        // row iIdTablaRespuesta appended as rp.*. That join is on a constant, so every row carries
        // the same response columns. Pagina climbs up to three IdHijode levels: question 90 with
        // page 0, parent 70 with page 0 and grandparent 50 with page 4 gives 4. Past three levels
        // p4's value is used as is. Rows are ordered by Pagina.
        return dbAdapter.ejecutarQuerySelectNew("SELECT p._id as IdPregunta, CASE WHEN pp.AliasFormularioMostrar == 1 THEN pp.AliasFormularioTexto ELSE p.Nombre END AS Nombre, p.IdTipo, pp.IdFormato, rp.* ," +
                                                        " CASE WHEN p.IdPagina != 0 " +
                                                        "\tTHEN p.IdPagina " +
                                                        "\tWHEN p2.IdPagina != 0 " +
                                                        "\t\tTHEN p2.IdPagina " +
                                                        "\t\tWHEN p3.IdPagina != 0 " +
                                                        "\t\t\tTHEN p3.IdPagina " +
                                                        "\t\t\tELSE p4.IdPagina " +
                                                        "\t\t\tEND AS Pagina " +
                                                " FROM\tPregunta p " +
                                                        "\t\t\tLEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id " +
                                                        "\t\t\tLEFT JOIN _RespuestasProyecto_" + iIdProyecto + " rp ON rp._id = " + iIdTablaRespuesta +
                                                        "\t\t\tLEFT JOIN Pregunta p2 ON p2._id = p.IdHijode " +
                                                        "\t\t\tLEFT JOIN Pregunta p3 ON p3._id = p2.IdHijode " +
                                                        "\t\t\tLEFT JOIN Pregunta p4 ON p4._id = p3.IdHijode " +
                                                " WHERE\tp.IdProyecto = ? AND p.IdTipo > 2 AND p.IdTipo <> 21 ORDER BY Pagina",
                new String[]{String.valueOf(iIdProyecto)});
    }

    /**
     * Devuelve un cursor con las preguntas de la pagina que se deben validar para includias
     * marcadores de posicion. Esto se usa cuando se abre la tabla respuestas en
     * forma paginada.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdTablaRespuesta
     * @return Cursor
     */
    public static Cursor preguntasValidarPagina(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, int iIdPagina)
    {
        // Same shape as preguntasValidar2, but the page comes from pp.IdPaginaPadre and the filter
        // uses the Pagina alias, which SQLite accepts in WHERE. All ids are written into the SQL
        // text and sent through ejecutarQuerySelect2 without bound parameters.
        return dbAdapter.ejecutarQuerySelect2(" SELECT p._id as IdPregunta, CASE WHEN pp.AliasFormularioMostrar == 1 THEN pp.AliasFormularioTexto ELSE p.Nombre END AS Nombre, p.IdTipo, pp.IdFormato, rp.* , " +
                        " pp.IdPaginaPadre AS Pagina " +
                        " FROM\tPregunta p" +
                        "\t\t\tLEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id" +
                        "\t\t\tLEFT JOIN _RespuestasProyecto_" + iIdProyecto + " rp ON rp._id = " + iIdTablaRespuesta +
                        "\t\t\tLEFT JOIN Pregunta p2 ON p2._id = p.IdHijode" +
                        "\t\t\tLEFT JOIN Pregunta p3 ON p3._id = p2.IdHijode" +
                        "\t\t\tLEFT JOIN Pregunta p4 ON p4._id = p3.IdHijode" +
                        " WHERE\tp.IdProyecto = " + iIdProyecto + " AND p.IdTipo > 2 AND p.IdTipo <> 21 AND Pagina = " + iIdPagina + " ORDER BY Pagina");
    }

    /**
     * Devuelve el total de preguntas y el total de preguntas respondidas
     * a partir de una pagina.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdPagina
     * @param iIdTablaRespuesta
     * @return String
     */
    public static String totalPreguntasTotalRespondidas2(DBAdapter dbAdapter, int iIdProyecto, int iIdPagina, int iIdTablaRespuesta)
    {
        Cursor cursor = null;

        // Both counters are reset so the result covers only the traversal started by this call.
        sIntTotalPreguntas = 0;
        sIntTotalRespondidas = 0;

        try
        {
            // Page-level visible questions are not counted themselves; each one's _id is passed to
            // totalPreguntasHijas2, which counts its descendants. Example: page question 10 has
            // children 11 (type 5, answered) and 12 (type 1), and 12's child 13 (type 3) is empty.
            // The result is "1/2".
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT\tp._id" +
                                                      "  FROM\tPregunta p" +
                                                      "\t\tINNER JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id" +
                                                      " WHERE p.IdProyecto = ?" +
                                                      "\t\tAND pp.IsOculta = 0 " +
                                                      "\t\tAND p.IdPagina = ?",
                                                      new String[]{String.valueOf(iIdProyecto),
                                                      String.valueOf(iIdPagina)});

            if(cursor.moveToFirst())
            {
                do
                {
                    totalPreguntasHijas2(dbAdapter, iIdProyecto, cursor.getInt(cursor.getColumnIndex("_id")), iIdTablaRespuesta);
                } while(cursor.moveToNext());
            }
        }
        finally
        {
            cursor.close();
        }

        // Answered comes before total in the returned text.
        return sIntTotalRespondidas + "/" + sIntTotalPreguntas;
    }

    /**
     * Recibe las preguntas y entra en cada una que no sea de tipo pagina
     * o seccion esto le agrega el calculo.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdPadre
     * @param iIdTablaRespuesta
     */
    private static void totalPreguntasHijas2(DBAdapter dbAdapter, int iIdProyecto, int iIdPadre, int iIdTablaRespuesta)
    {
        Cursor cursor = null;

        try
        {
            // Selects the children of iIdPadre, excluding types 13 and 21. Hidden children are
            // skipped together with their subtrees. A type above 2 is checked and counted; types 2
            // and below are treated as containers and walked recursively, so the count reaches
            // every IdHijode depth.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Pregunta" +
                                                        " WHERE IdProyecto = ?" +
                                                        "\t\tAND IdTipo <> 13" +
                                                        "\t\tAND IdTipo <> 21 " +
                                                        "\t\tAND IdHijode = ?",
                    new String[]{String.valueOf(iIdProyecto),
                    String.valueOf(iIdPadre)});

            if(cursor.moveToFirst())
            {
                do
                {
                    int iIdTipo = cursor.getInt(cursor.getColumnIndex("IdTipo"));
                    int iIdPregunta = cursor.getInt(cursor.getColumnIndex("_id"));

                    // Each child costs one extra properties lookup. A child without a property row
                    // is not treated as hidden.
                    if(!isPreguntaOculta(dbAdapter, iIdPregunta))
                    {
                        if(iIdTipo > 2)
                        {
                            isRespuestaOK2(dbAdapter, iIdProyecto, iIdPregunta, iIdTablaRespuesta, iIdTipo);

                            sIntTotalPreguntas++;
                        }
                        else
                            totalPreguntasHijas2(dbAdapter, iIdProyecto, iIdPregunta, iIdTablaRespuesta);
                    }
                } while(cursor.moveToNext());
            }
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * Verifica si la respuesta es valida.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdPregunta
     * @param iIdTablaRespuesta
     * @param iIdTipo
     */
    private static void isRespuestaOK2(DBAdapter dbAdapter, int iIdProyecto, int iIdPregunta, int iIdTablaRespuesta, int iIdTipo)
    {
        Cursor cursor = null;

        try
        {
            // Raises sIntTotalRespondidas at most once per call and never touches
            // sIntTotalPreguntas, which the caller raises. Type 13 counts as answered without
            // reading the response row.
            if(iIdTipo == 13)
                sIntTotalRespondidas++;
            else
            {
                if(iIdTipo == 11)
                {
                    // A material question (type 11) counts as answered only when every material
                    // has non-empty Plan, Hecho and Incidencia columns. With 3 materials of which
                    // 2 are complete, iTotalHechos is 2 and the question is not counted. A
                    // question with no materials compares 0 with 0 and counts.
                    Cursor cursorMateriales = dbAdapter.ejecutarQuerySelectNew("SELECT Orden FROM Materiales WHERE IdPregunta = ?",
                                                                new String[]{String.valueOf(iIdPregunta)});

                    int iTotalHechos = 0;

                    try
                    {
                        if(cursorMateriales.moveToFirst())
                        {
                            do
                            {
                                int iOrden = cursorMateriales.getInt(cursorMateriales.getColumnIndex("Orden"));

                                try
                                {
                                    // ifnull turns NULL cells into "" so the length tests below
                                    // can run. A missing column throws instead, and the empty
                                    // catch leaves that material uncounted.
                                    cursor = dbAdapter.ejecutarQuerySelectNew("SELECT\t\tifnull(P" + iIdPregunta + "_M" + iOrden + "_Plan,'')," +
                                                                                    "\t\t\tifnull(P" + iIdPregunta + "_M" + iOrden + "_Hecho,'')," +
                                                                                    "\t\t\tifnull(P" + iIdPregunta + "_M" + iOrden + "_Incidencia,'') " +
                                                                            "FROM\t\t_RespuestasProyecto_" + iIdProyecto + " WHERE\t\t_id = ?",
                                                                            new String[]{String.valueOf(iIdTablaRespuesta)});

                                    if(cursor.moveToFirst())
                                    {
                                        String sPlan = cursor.getString(0);
                                        String sHecho = cursor.getString(1);
                                        String sIncidencia = cursor.getString(2);

                                        if(sPlan.length() > 0 && sHecho.length() > 0 && sIncidencia.length() > 0)
                                            iTotalHechos++;
                                    }
                                }
                                catch(Exception E) {}
                                finally
                                {
                                    if(cursor != null)
                                        cursor.close();
                                }
                            } while(cursorMateriales.moveToNext());
                        }

                        // getCount is the number of material rows, so every material must be
                        // complete for the question to count.
                        if(iTotalHechos == cursorMateriales.getCount())
                            sIntTotalRespondidas++;
                    }
                    finally
                    {
                        if(cursorMateriales != null)
                            cursorMateriales.close();
                    }
                }
                else if(isTablaRespuestaAsociada(dbAdapter, iIdProyecto, iIdPregunta + ""))
                {
                    // A list-backed question, meaning non-list type with a positive
                    // IdListaPregunta, is judged by the text
                    // Respuestas.getValorAsociadoListaRespuesta2 resolves for the row. Any
                    // non-empty text counts.
                    if(Respuestas.getValorAsociadoListaRespuesta2(dbAdapter, iIdProyecto, iIdPregunta, iIdTablaRespuesta, 0, "").length() > 0)
                        sIntTotalRespondidas++;
                }
                else
                {
                    try
                    {
                        // Other questions read their own P<id> column. An empty string, a NULL
                        // cell or a missing column all leave the question uncounted; failures are
                        // absorbed by the empty catch.
                        cursor = dbAdapter.ejecutarQuerySelectNew("SELECT\t\tP" + iIdPregunta +
                                                                " FROM\t\t_RespuestasProyecto_" + iIdProyecto +
                                                                " WHERE\t\t_id = ?",
                                    new String[]{String.valueOf(iIdTablaRespuesta)});

                        if(cursor.moveToFirst())
                        {
                            if(cursor.getString(cursor.getColumnIndex("P" + iIdPregunta)).length() > 0)
                                sIntTotalRespondidas++;
                        }
                    }
                    catch(Exception e) {}
                    finally
                    {
                        if(cursor != null)
                            cursor.close();
                    }
                }
            }
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
    }

    /**
     * Devuelve el numero de pagina a la que pertenece la pregunta.
     *
     * @param dbAdapter
     * @param iIdPregunta
     * @return int
     */
    public static int paginaPregunta(DBAdapter dbAdapter, int iIdPregunta)
    {
        Cursor cursor = null;
        int iIdPagina = 0;

        try
        {
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdPagina, IdHijode FROM Pregunta WHERE _id = ?",
                    new String[]{String.valueOf(iIdPregunta)});

            // moveToFirst on each new cursor both tests for a row and positions on it. The loop
            // stops at the first ancestor with a non-zero IdPagina, or at an id with no row, which
            // keeps the last value read (0). Example: question 40 (page 0, parent 12) leads to
            // question 12 (page 3), giving 3.
            while(cursor.moveToFirst())
            {
                iIdPagina = cursor.getInt(cursor.getColumnIndex("IdPagina"));

                if(iIdPagina != 0)
                    break;

                int iIdHijode = cursor.getInt(cursor.getColumnIndex("IdHijode"));
                cursor.close();

                // The previous cursor is closed before being replaced, so the finally block closes
                // only the last one.
                cursor = dbAdapter.ejecutarQuerySelectNew("SELECT _id, IdPagina, IdHijode FROM Pregunta WHERE _id = ?",
                        new String[]{String.valueOf(iIdHijode)});
            }
        }
        finally
        {
            cursor.close();
        }

        return iIdPagina;
    }


    /**
     * Devuelve el cursor con la ultima respuesta.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @return Cursor
     */
    public static Cursor getRespuestaUltimo(DBAdapter dbAdapter, int iIdProyecto)
    {
        // Returns the response row with the highest _id. The cursor is empty when the table has no
        // rows, because MAX gives NULL and no _id equals NULL.
        return dbAdapter.ejecutarQuerySelect2(" SELECT * FROM _RespuestasProyecto_" + iIdProyecto +
                                                  " WHERE _id = (SELECT MAX(_id) FROM _RespuestasProyecto_" + iIdProyecto + ")");
    }


    /**
     * Devuelve el cursor con la respuesta seleccionada(registro).
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdTablaResp
     * @return Cursor
     */
    public static Cursor getRespuesta2(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaResp)
    {
        // Returns the whole response row by _id; getRespuestaTablaResp runs the same query.
        return dbAdapter.ejecutarQuerySelectNew(  " SELECT * FROM _RespuestasProyecto_" + iIdProyecto +
                                                        " WHERE _id = ?",
                new String[]{String.valueOf(iIdTablaResp)});
    }

    /**
     * Devuelve el cursor con la respuesta seleccionada(registro).
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdTablaRespuestas
     * @return Cursor
     */
    public static Cursor getRespuestaTablaResp(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuestas)
    {
        return dbAdapter.ejecutarQuerySelectNew(  " SELECT * FROM _RespuestasProyecto_" + iIdProyecto +
                                                        " WHERE _id = ?",
                new String[]{String.valueOf(iIdTablaRespuestas)});
    }

    /**
     * Devuelve el tipo de la pregunta.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param sIdPregunta
     * @return int
     */
    public static int getTipoPregunta(DBAdapter dbAdapter, int iIdProyecto, String sIdPregunta)
    {
        Cursor cursor = null;
        int iTipoPregunta = 0;

        try
        {
            // The result stays 0 when the question is not found in the project.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdTipo FROM Pregunta WHERE IdProyecto = ? AND _id = ?",
                    new String[]{String.valueOf(iIdProyecto),
                    sIdPregunta});

            if(cursor.moveToFirst())
                iTipoPregunta = cursor.getInt(0);
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }

        return iTipoPregunta;
    }

    /**
     * Devuelve un cursor con las preguntas de tipo material.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @return Cursor
     */
    public static Cursor getPreguntasMaterial(DBAdapter dbAdapter, int iIdProyecto)
    {
        // Type 11 is the material type whose completeness isRespuestaOK2 checks column by column.
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Pregunta WHERE IdProyecto = ? AND IdTipo = 11",
                new String[]{String.valueOf(iIdProyecto)});
    }

    /**
     * Devuelve un cursor con las propiedades de la pregunta.
     *
     * @param dbAdapter
     * @param iIdPregunta
     * @return Cursor
     */
    public static Cursor getPropiedadesPregunta(DBAdapter dbAdapter, int iIdPregunta)
    {
        // The cursor carries only the list id and decimal count of the question.
        return dbAdapter.ejecutarQuerySelectNew("SELECT IdListaPregunta, Decimales FROM PreguntaPropiedades WHERE IdPregunta = ?",
                new String[]{String.valueOf(iIdPregunta)});
    }

    /**
     * Convierte el calculo para que sea compatible con las base de datos SQLite.
     *
     * @param sCalculo
     * @return String
     */
    private static String convertirCalculoSQL(String sCalculo)
    {
        // replaceAll takes regular expressions, which is why brackets and parentheses are escaped.
        // ISNULL becomes IFNULL, and both DECIMAL casts become REAL.
        sCalculo = sCalculo.replaceAll("ISNULL", "IFNULL");
        sCalculo = sCalculo.replaceAll("DECIMAL\\(14,5\\)", "REAL");
        sCalculo = sCalculo.replaceAll("DECIMAL\\(16,5\\)", "REAL");
        // Every "[" gains a "P" so bracketed question ids name response columns: "[12]" becomes
        // "[P12]". This must run before the next line, which matches the already prefixed
        // "[PRespuesta]" and turns it into "[Nombre]".
        sCalculo = sCalculo.replaceAll("\\[", "\\[P");
        sCalculo = sCalculo.replaceAll("\\[PRespuesta\\]", "\\[Nombre\\]");
        // CASE tests against 1 are rewritten to compare with the text 'True'.
        sCalculo = sCalculo.replaceAll("WHEN 1 THEN 1 ELSE 0 END", "WHEN 'True' THEN 1 ELSE 0 END");

        return sCalculo;
    }

    /**
     * Devuelve si la lista esta completa.
     *
     * @param dbAdapter
     * @param iIdPregunta
     * @return boolean
     */
    public static boolean isListaCompleta(DBAdapter dbAdapter, int iIdPregunta)
    {
        Cursor cursor = null;

        try
        {
            // True when any PreguntaPropiedades row exists for the question, false otherwise.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT _id FROM PreguntaPropiedades" +
                                                        " WHERE IdPregunta = ?",
                    new String[]{String.valueOf(iIdPregunta)});

            if(cursor.moveToFirst())
                return true;
            else
                return false;
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * Devuelve si la pregunta es tipo oculta.
     *
     * @param dbAdapter
     * @param iIdPregunta
     * @return boolean
     */
    public static boolean isPreguntaOculta(DBAdapter dbAdapter, int iIdPregunta)
    {
        Cursor cursor = null;

        try
        {
            // Only an IsOculta of exactly 1 counts as hidden. A missing property row or any other
            // value gives false.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT\tIsOculta FROM PreguntaPropiedades" +
                                                        " WHERE IdPregunta = ?",
                    new String[]{String.valueOf(iIdPregunta)});

            if(cursor.moveToFirst())
            {
                if(cursor.getInt(0) == 1)
                    return true;
                else
                    return false;
            }
            else
                return false;
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * Devuelve un cursor con las preguntas tipo firma de un proyecto.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @return Cursor
     */
    public static Cursor getPreguntasTipoFirma(DBAdapter dbAdapter, int iIdProyecto)
    {
        // Returns type 20 questions of one project. getTodasPreguntasTipoFirma returns the same
        // type across all projects together with IdProyecto.
        return dbAdapter.ejecutarQuerySelectNew("SELECT _id FROM Pregunta" +
                                                        " WHERE IdProyecto = ? AND IdTipo = 20",
                new String[]{String.valueOf(iIdProyecto)});
    }

    /**
     * Devuelve un cursor con las preguntas tipo firma de todos los registros.
     *
     * @param dbAdapter
     * @return Cursor
     */
    public static Cursor getTodasPreguntasTipoFirma(DBAdapter dbAdapter)
    {
        // No project filter, and the SQL has no parameters.
        return dbAdapter.ejecutarQuerySelect("SELECT _id, IdProyecto FROM Pregunta WHERE IdTipo = 20");
    }

    /**
     * Pone en cero el OrdenGlobal de las preguntas.
     *
     * @param dbAdapter
     * @param iIdProyecto
     */
    public static void reiniciarOrdenGlobal(DBAdapter dbAdapter, int iIdProyecto)
    {
        // Sets OrdenGlobal to 0 for every question of the project. A question not later given a
        // value through fijarOrdenGlobal keeps 0.
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE Pregunta" +
                                                " SET OrdenGlobal = 0" +
                                                " WHERE IdProyecto = ?",
                iIdProyecto);
    }

    /**
     * Devuelve un cursor con las preguntas de una pagina ordenadas.
     *
     * @param dbAdapter
     * @param iIdPagina
     * @return Cursor
     */
    public static Cursor preguntasPaginaOrdenar(DBAdapter dbAdapter, int iIdPagina)
    {
        // Filtered only by page id, not by project, and ordered by IdOrden.
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Pregunta" +
                                                    " WHERE IdPagina = ?" +
                                                    " ORDER BY IdOrden",
                new String[]{String.valueOf(iIdPagina)});
    }

    /**
     * Devuelve un cursor con las preguntas hijas de una pregunta padre.
     *
     * @param dbAdapter
     * @param iIdPreguntaPadre
     * @return Cursor
     */
    public static Cursor preguntasHijasOrdenar(DBAdapter dbAdapter, int iIdPreguntaPadre)
    {
        // Direct children only, in IdOrden order; deeper levels need further calls.
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Pregunta" +
                                                    " WHERE IdHijode = ?" +
                                                    " ORDER BY IdOrden",
                new String[]{String.valueOf(iIdPreguntaPadre)});
    }

    /**
     * Actualiza el OrdenGlobal de las preguntas de un proyecto.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdPregunta
     * @param iOrdenGlobal
     */
    public static void fijarOrdenGlobal(DBAdapter dbAdapter, int iIdProyecto, int iIdPregunta, int iOrdenGlobal)
    {
        // Both the project id and the question id must match for the row to change.
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE Pregunta" +
                                                " SET OrdenGlobal = ?" +
                                                " WHERE IdProyecto = ? AND _id = ?",
                iOrdenGlobal,
                iIdProyecto,
                iIdPregunta);
    }

    /**
     * Devuelve el total de preguntas de un proyecto.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @return int
     */
    public static int totalPreguntasXProyecto(DBAdapter dbAdapter, int iIdProyecto)
    {
        Cursor cursor = null;
        int iTotalPreguntas = 0;

        try
        {
            // COUNT(*) includes every question of the project, hidden and container types alike.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT COUNT(*) FROM Pregunta" +
                                                        " WHERE IdProyecto = ?",
                    new String[]{String.valueOf(iIdProyecto)});

            if(cursor.moveToFirst())
                iTotalPreguntas = cursor.getInt(0);
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }

        return iTotalPreguntas;
    }

    /**
     * Guarda las relaciones de las condicionadas y calculadas.
     *
     * @param dbAdapter
     * @param iIdProyecto
     */
    public static void buscarRelCondCal(DBAdapter dbAdapter, int iIdProyecto)
    {
        Cursor cursor = null;

        try
        {
            // Each conditioned or calculated question of the project, taken in OrdenGlobal order,
            // first gets a row relating it to itself. That row makes the NOT IN filter in
            // buscarRelCondCalPregunta exclude the question from its own dependencies. The
            // recursion then records every question it depends on, directly or through other
            // conditioned or calculated questions.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT\tp._id" +
                                                        " FROM\tPregunta p" +
                                                                "\t\t\tLEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id" +
                                                        " WHERE\t(pp.IsCondicionada = 1 OR pp.IsCalculada = 1) AND p.IdProyecto = ?" +
                                                        " ORDER BY p.OrdenGlobal",
                    new String[]{String.valueOf(iIdProyecto)});

            if(cursor.moveToFirst())
            {
                do
                {
                    int iIdPregunta = cursor.getInt(cursor.getColumnIndex("_id"));

                    insertarRelacionCondCal(dbAdapter, iIdProyecto, iIdPregunta, iIdPregunta);
                    buscarRelCondCalPregunta(dbAdapter, iIdProyecto, iIdPregunta, iIdPregunta);
                } while(cursor.moveToNext());
            }
        }
        finally
        {
            cursor.close();
        }

    }

    /**
     * Busca y guarda las preguntas relacionadas con las condicionadas y calculadas.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdPregunta
     * @param iIdPreguntaPpal
     */
    public static void buscarRelCondCalPregunta(DBAdapter dbAdapter, int iIdProyecto, int iIdPregunta, int iIdPreguntaPpal)
    {
        Cursor cursor = null;

        try
        {
            // Finds the direct dependencies of iIdPregunta in the three link tables: answer
            // questions, condition questions and calculation inputs. Dependencies already recorded
            // for the principal iIdPreguntaPpal are left out. IsConCal is 1 when a dependency is
            // itself calculated or conditioned.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT p._id, p.Nombre, " +
                                                                "CASE WHEN (pp.IsCalculada == 1 OR pp.IsCondicionada == 1) THEN 1 ELSE 0 END AS IsConCal " +
                                                      "FROM\tPregunta p" +
                                                            "\t\t\tLEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id" +
                                                      " WHERE\t(p._id IN(SELECT IdPreguntaRespuesta FROM PreguntaCondiciondaXPreguntaRespuesta WHERE IdPreguntaCondicionada = ?)" +
                                                            "\t\t\tOR p._id IN(SELECT IdPreguntaCondicion FROM PreguntaCondiciondaXPreguntaCondicion WHERE IdPreguntaCondicionada = ?)" +
                                                            "\t\t\tOR p._id IN(SELECT IdPregunta FROM PreguntaCalculadaXPregunta WHERE IdPreguntaCalculada = ?))" +
                                                            "\t\t\tAND p._id NOT IN (SELECT IdRelacion FROM PreguntaRelCondCal WHERE IdPregunta = ?)",
                                                            new String[]{String.valueOf(iIdPregunta),
                                                            String.valueOf(iIdPregunta),
                                                            String.valueOf(iIdPregunta),
                                                            String.valueOf(iIdPreguntaPpal)});

            if(cursor.moveToFirst())
            {
                do
                {
                    int iIdRelacion = cursor.getInt(cursor.getColumnIndex("_id"));
                    int iIsConCal   = cursor.getInt(cursor.getColumnIndex("IsConCal"));

                    // Plain dependencies are recorded directly. Calculated or conditioned ones are
                    // recorded and then explored under the same principal, which gives the full
                    // chain. Example: calculated 10 uses 20 (plain) and 30 (calculated), and 30
                    // uses 40, giving rows (10,10), (10,20), (10,30) and (10,40).
                    if(iIsConCal == 0)
                        insertarRelacionCondCal(dbAdapter, iIdProyecto, iIdPreguntaPpal, iIdRelacion);
                    else if(iIsConCal == 1)
                    {
                        // Dependencies already recorded by an earlier branch are skipped, which
                        // stops cycles such as 30 depending back on 10 from recursing again.
                        if(!isRelacionGuardada(dbAdapter, iIdPreguntaPpal, iIdRelacion))
                        {
                            insertarRelacionCondCal(dbAdapter, iIdProyecto, iIdPreguntaPpal, iIdRelacion);
                            buscarRelCondCalPregunta(dbAdapter, iIdProyecto, iIdRelacion, iIdPreguntaPpal);
                        }
                    }
                } while(cursor.moveToNext());
            }
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * Guarda la relacion de condicionadas y calculadas.
     *
     * @param dbAdapter
     * @param iIdProyecto
     * @param iIdPregunta
     * @param iIdRelacion
     */
    public static void insertarRelacionCondCal(DBAdapter dbAdapter, int iIdProyecto, int iIdPregunta, int iIdRelacion)
    {
        // If the table's constraints reject a duplicate pair, the existing row is replaced instead
        // of the insert failing. IdProyecto is stored so that borrarPreguntaRelCondCal can clear a
        // project's rows.
        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO PreguntaRelCondCal" +
                                                " (IdPregunta, IdRelacion, IdProyecto)" +
                                                " VALUES (?, ?, ?)",
                                                iIdPregunta,
                                                iIdRelacion,
                                                iIdProyecto);
    }

    /**
     * Verifica si para esta relacion ya existe una guardada.
     *
     * @param dbAdapter
     * @param iIdPregunta
     * @param iIdRelacion
     * @return boolean
     */
    public static boolean isRelacionGuardada(DBAdapter dbAdapter, int iIdPregunta, int iIdRelacion)
    {
        Cursor cursor = null;

        try
        {
            // True as soon as one row exists for the pair.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT * FROM PreguntaRelCondCal" +
                    " WHERE IdPregunta = ? AND IdRelacion = ?",
                    new String[]{String.valueOf(iIdPregunta),
                    String.valueOf(iIdRelacion)});

            if (cursor.moveToFirst())
                return true;
            else
                return false;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }

    public static Cursor TipoPreguntas(DBAdapter DbAdapter , int iidproyecto ,String sIdpreguntas  ) {

        // The ids are spliced into IN ( ) as a comma-separated list such as "3,8". Types come back
        // in IdOrden order, not in list order.
        return DbAdapter.ejecutarQuerySelect("select IdTipo from Pregunta where IdProyecto = " + iidproyecto+" and _id  in ("+ sIdpreguntas + ")order by IdOrden");
    }

    public static Cursor getInfoPreguntasAutomaticas(DBAdapter dbAdapter, int iIdProyecto){
        // The IsGPSAutomatico = 1 test sits in the join condition, so only automatic-GPS questions
        // are returned, each with its IsAutomaticOpening flag.
        return dbAdapter.ejecutarQuerySelectNew("SELECT p._id, p.idTipo, pp.IsGPSAutomatico, pp.IsAutomaticOpening FROM " +
                                                            "Pregunta p JOIN PreguntaPropiedades pp on ( pp.IdPregunta = p._id and pp.IsGPSAutomatico = 1 ) " +
                                                            "WHERE p.IdProyecto = ?", new String[]{String.valueOf(iIdProyecto)});
    }

    /**
     * Cuenta las columnas de la tabla respuesta generada para la lista donde se encuentra la pregunta
     * @param dbAdapter
     * @param iIdListaPregunta
     * @return total de columnas en la tabla de respuesta
     */
    public static int countColumnasTablaRespuestas(DBAdapter dbAdapter, int iIdListaPregunta){
        Cursor cursor = null;
        int iCantidadColumnas = 0;

        try{
            // Counts the ListaPregunta entries that share an IdTabla with the given list. If list
            // 8 belongs to table 3 and table 3 has 5 entries, the result is 5; an unknown list id
            // gives 0.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT COUNT(lp0._id) FROM ListaPregunta lp0 WHERE lp0.IdTabla " +
                                                                "IN ( SELECT IdTabla FROM ListaPregunta lp1 WHERE " +
                                                                "lp1._id = ?) ", new String[]{String.valueOf(iIdListaPregunta)});

            if(cursor.moveToFirst()) {
                iCantidadColumnas = cursor.getInt(0);
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return iCantidadColumnas;
    }

    /**
     * Obtiene el valor de la pregunta que se debe guardar para ser utilizada al calcular las condicionadas y calculadas
     * @param dbAdapter
     * @param iIdTipo
     * @param iIdPregunta
     * @return Valor a asignar
     */
    public static String getValorAutoFromPreguntaTipo(DBAdapter dbAdapter, int iIdTipo, int iIdPregunta){
        // The current time is read once and shared by every branch below.
        SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c               = Calendar.getInstance();
        Date date                = c.getTime();

        int iAnio  = 0;
        int iMes   = 0;
        int iDia   = 0;
        int iHora  = 0;
        int iMin   = 0;

        switch (iIdTipo) {
            case INT_QUESTION_LIST_TYPE: {
                // For list questions, Lista.validarRespuestaIsEditable receives today's date as
                // yyyy-MM-dd. A positive id is returned as its decimal text; 0 or less gives "".
                int iIdRespuesta = Lista.validarRespuestaIsEditable(dbAdapter, iIdPregunta, dFormat.format(date));
                return iIdRespuesta > 0 ? Integer.toString(iIdRespuesta) : "";
            }
            case INT_QUESTION_DATE_TYPE: {
                iAnio = c.get(Calendar.YEAR);
                iMes = c.get(Calendar.MONTH);
                iDia = c.get(Calendar.DATE);

                // Date questions get today's date as yyyy-MM-dd in the device time zone.
                return dFormat.format(date);
            }
            // Pregunta de tipo hora
            case 6: {
                // Hour and minute are joined without padding and re-parsed, so formatting yields
                // two-digit fields: 9 and 5 give "9:5", which prints as "09:05". If parsing fails,
                // date keeps the current instant and is formatted the same way.
                iHora = c.get(Calendar.HOUR_OF_DAY);
                iMin = c.get(Calendar.MINUTE);

                SimpleDateFormat hFormat = new SimpleDateFormat("HH:mm");
                try {
                    date = hFormat.parse(iHora + ":" + iMin);
                } catch (ParseException e) {
                }

                return hFormat.format(date);
            }
        }

        // Any other type has no automatic value.
        return "";
    }

    public static boolean isFechaHoraActual(DBAdapter dbAdapter, int iIdPregunta){
        Cursor cursor = null;
        int iValorFechaHoraActual = 0;

        try{
            // True only when IsFechaHoraActual is 1. A question missing from Pregunta or
            // PreguntaPropiedades gives false, because the inner join returns no row.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT pp.IsFechaHoraActual, p.IdTipo FROM PreguntaPropiedades pp " +
                                                        "JOIN Pregunta p ON (p._id = pp.IdPregunta) " +
                                                        "WHERE IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});

            if(cursor.moveToFirst()) {
                iValorFechaHoraActual = cursor.getInt(cursor.getColumnIndexOrThrow("IsFechaHoraActual"));
                cursor.getInt(cursor.getColumnIndexOrThrow("IdTipo"));
            }
        }finally {
            cursor.close();
        }

        return (iValorFechaHoraActual == 1);
    }

    public static boolean isGpsActual(DBAdapter dbAdapter, int iIdPregunta){
        Cursor cursor = null;
        int iValorGpsAutomatico = 0;

        try{
            // Same pattern for IsGPSAutomatico; only the value 1 gives true.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT pp.IsGPSAutomatico, p.IdTipo FROM PreguntaPropiedades pp " +
                                                            "JOIN Pregunta p ON (p._id = pp.IdPregunta) " +
                                                        "WHERE IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});

            if(cursor.moveToFirst()) {
                iValorGpsAutomatico = cursor.getInt(cursor.getColumnIndexOrThrow("IsGPSAutomatico"));
            }
        }finally {
            cursor.close();
        }

        return (iValorGpsAutomatico == 1);
    }

    public static String getPropiedadByIdPregunta(DBAdapter dbAdapter, String sNombrePropiedad, int iIdPregunta){
        Cursor cursor = null;
        String sValor = "";

        try{
            // The property name is spliced into the select list and used to look up the column. An
            // unknown column or a missing row returns "".
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT " + sNombrePropiedad + " FROM PreguntaPropiedades" +
                                                            " WHERE IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});

            if(cursor.moveToFirst()){
                sValor = cursor.getString(cursor.getColumnIndex(sNombrePropiedad));
            }
        }catch(Exception e){
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }

        return sValor;
    }

    public static Cursor getPreguntaCalculadoras(DBAdapter dbAdapter){
        // Covers all projects; the flag tested is IsSignoSuma = 1.
        return dbAdapter.ejecutarQuerySelect("SELECT p._id, p.IdTipo FROM Pregunta p " +
                                                    "JOIN PreguntaPropiedades pp ON (p._id = pp.IdPregunta) " +
                                                "WHERE pp.IsSignoSuma = 1");
    }

    public static int[] isPreguntaValorRespuesta(DBAdapter dbAdapter, int iIdPregunta){
        Cursor cursor = null;
        int[] iDatosValorRespuesta = null;

        try{
            // Array order: [0] IdTipoValorRespuesta, [1] IdPreguntaValorRespuesta, [2]
            // IdPreguntaValorRespuestaEvaluar, [3] IdPreguntaAgrupacion, [4] IdTipo of the list
            // used by the evaluated question, [5] that list's _id, [6] the question's own IdTipo.
            // p.IdTipo is aliased TipoPregunta so it does not clash with lp.IdTipo. The result is
            // null when no row exists or reading fails.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT vr.*, lp._id, lp.IdTipo, p.IdTipo TipoPregunta FROM ValorRespuesta vr " +
                                                            "LEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = vr.IdPreguntaValorRespuestaEvaluar " +
                                                            "LEFT JOIN Pregunta p ON vr.IdPregunta = p._id " +
                                                            " LEFT JOIN ListaPregunta lp ON lp._id = pp.IdListaPregunta " +
                                                        "WHERE vr.IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});

            if(cursor.moveToFirst()){
                iDatosValorRespuesta = new int[]{
                        cursor.getInt(cursor.getColumnIndex("IdTipoValorRespuesta")),
                        cursor.getInt(cursor.getColumnIndex("IdPreguntaValorRespuesta")),
                        cursor.getInt(cursor.getColumnIndex("IdPreguntaValorRespuestaEvaluar")),
                        cursor.getInt(cursor.getColumnIndex("IdPreguntaAgrupacion")),
                        cursor.getInt(cursor.getColumnIndex("IdTipo")),
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getInt(cursor.getColumnIndex("TipoPregunta"))};
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null)
                cursor.close();
        }

        return iDatosValorRespuesta;
    }

    public static Cursor getProjectQuestionsPrint(DBAdapter dbAdapter, int iIdProyecto){
        // The inner join keeps only questions with properties, ordered by OrdenGlobal as set
        // through fijarOrdenGlobal.
        return dbAdapter.ejecutarQuerySelectNew("select p._id, p.Nombre, p.IdTipo, pp.IdListaPregunta " +
                                                    " from Pregunta p join PreguntaPropiedades pp on pp.IdPregunta = p._id " +
                                                    "where IdProyecto = ? order by OrdenGlobal", new String[]{String.valueOf(iIdProyecto)});
    }

    public static String getQuestionField(DBAdapter dbAdapter, int iIdPregunta, String field){
        String sValor = "";
        // The column name is spliced in. An unknown column or a missing row returns "".
        String sQuery = "select " + field + " from Pregunta where _id = ?";
        Cursor cursor = null;

        try {
            cursor = dbAdapter.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdPregunta)});

            if(cursor.moveToFirst()){
                sValor = cursor.getString(cursor.getColumnIndex(field));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return sValor;
    }

    public static void recalculateCalculatedFields(DBAdapter mDbAdapter, int iIdProyecto, int mIntIdTabla){
        // Walks the project's calculated questions from
        // PreguntaCondicionada.getPreguntasCalculadasXProyecto. For each one, the value is
        // recomputed against response row mIntIdTabla, formatted, and written back into that row.
        Cursor cCalculadas = PreguntaCondicionada.getPreguntasCalculadasXProyecto(mDbAdapter, iIdProyecto, 0);

        try {
            if(cCalculadas.moveToFirst()){
                do {
                    int iIdPregunta = cCalculadas.getInt(cCalculadas.getColumnIndex("_id"));
                    int iDecimales  = cCalculadas.getInt(cCalculadas.getColumnIndex("Decimales"));
                    int iIdFormatoNumerico = cCalculadas.getInt(cCalculadas.getColumnIndex("IdFormatoNumerico"));
                    int iIdTipo = cCalculadas.getInt(cCalculadas.getColumnIndex("IdTipo"));

                    // Format.numericFormatForSave gets the question's decimals, its numeric
                    // format, and a flag that is true for IdTipo 4. Commas in the result become
                    // dots before storage, so "12,5" is written as "12.5".
                    String sValor = Format.numericFormatForSave(Respuestas.getValorCampoCalculado(mDbAdapter, iIdProyecto, iIdPregunta, mIntIdTabla),
                            iDecimales, iIdFormatoNumerico, iIdTipo == 4);

                    // Values are written in cursor order, so a calculation reading another
                    // calculated column sees the new value only if that one came earlier in this
                    // loop. An exception stops the loop and leaves later questions unchanged.
                    Registro.actualizarCampoRegistro2(mDbAdapter, iIdProyecto, mIntIdTabla, String.valueOf(iIdPregunta), sValor.replaceAll(",", "."));
                } while(cCalculadas.moveToNext());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            cCalculadas.close();
        }
    }

    public static Cursor getMasterQuestions(DBAdapter dbAdapter, int iIdTablaMaestra){
        // Returns every question whose list belongs to the given table, with that IdTabla.
        return dbAdapter.ejecutarQuerySelectNew("select IdPregunta, IdTabla from PreguntaPropiedades pp" +
                " join ListaPregunta lp on lp._id = pp.IdListaPregunta" +
                " where IdTabla = ? ", new String[]{String.valueOf(iIdTablaMaestra)});
    }

    public static String[] getMasterFieldsColumns(DBAdapter dbAdapter, int iIdProyecto){
        String[] aData = new String[]{};
        // The column list is built only when the project flag IsCrearNuevoMaestra or
        // IsEditarPuntos is 1; otherwise the array stays empty.
        int iIsCrearNuevoMaestra = Proyecto.getIntCampo(dbAdapter, "IsCrearNuevoMaestra", iIdProyecto);
        int iIsEditarPuntos = Proyecto.getIntCampo(dbAdapter, "IsEditarPuntos", iIdProyecto);

        if(iIsCrearNuevoMaestra == 1 || iIsEditarPuntos == 1){
            int iIdPreguntaEstructuraClave = Proyecto.getIntCampo(dbAdapter, "IdPreguntaEstructuraClave", iIdProyecto);
            // The key structure question's list gives the master table, and every question using a
            // list of that table becomes a column.
            int iIdTablaMaestra = getQuestionListFieldByQuestionId(dbAdapter, iIdPreguntaEstructuraClave, "IdTabla");
            Cursor cPreguntas = getMasterQuestions(dbAdapter, iIdTablaMaestra);

            if(cPreguntas.moveToFirst()){
                aData = new String[cPreguntas.getCount()];
                int index = 0;

                do{
                    // Names are "PM" plus the question id, so questions 31 and 32 give {"PM31",
                    // "PM32"}.
                    aData[index] = "PM" + cPreguntas.getString(cPreguntas.getColumnIndex("IdPregunta"));
                    index++;
                }while(cPreguntas.moveToNext());
            }

            cPreguntas.close();
        }

        return aData;
    }

    /**
     * Obtiene la pregunta padre de una maestra.
     *
     * @param dbAdapter
     * @param iIdPregunta
     * @return int
     */
    public static int getParentMasterQuestion(DBAdapter dbAdapter, int iIdPregunta)
    {
        Cursor cursor = null;
        int intIdPregunta = 0;

        try
        {
            // If the question's list is its own parent list, the question itself is returned;
            // otherwise a question using the parent list is returned. The inner join needs some
            // row whose IdListaPregunta equals IdListaPadre, which the question itself satisfies
            // in the first case. The first row wins, and 0 is returned when nothing matches.
            cursor = dbAdapter.ejecutarQuerySelectNew("SELECT\tCASE WHEN (pp1.IdListaPregunta = pp1.IdListaPadre) THEN pp1.IdPregunta" +
                                                            "\t\tELSE pp2.IdPregunta" +
                                                            "\t\tEND AS IdPregunta " +
                                                        " FROM\tPreguntaPropiedades pp1 " +
                                                                "\t\tINNER JOIN PreguntaPropiedades pp2 ON pp1.IdListaPadre = pp2.IdListaPregunta " +
                                                        " WHERE pp1.IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});

            if(cursor.moveToFirst())
                intIdPregunta = cursor.getInt(0);
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }

        return intIdPregunta;
    }

    public static Cursor getFirstClusterRelatedQuestion(DBAdapter dbAdapter, int iAsociatedQuestion){
        // Returns the cluster value row of the cluster with the lowest ClusterOrder that includes
        // the associated question; at most one row.
        return dbAdapter.ejecutarQuerySelectNew("select cv.* from ClusterValues cv " +
                " join Cluster c on c.ClusterQuestionId = cv.ClusterQuestionId " +
                "and cv.AsociatedQuestionId = ? " +
                " order by c.ClusterOrder asc limit 1", new String[]{String.valueOf(iAsociatedQuestion)});
    }

    public static Cursor getClusterOptionFromQuestionValue(DBAdapter dbAdapter, int iClusterQuestionId, int iAsociatedQuestionId, String sClusterQuestionValue){
        // Matches the cluster question, the associated question and the stored value text exactly,
        // ordered by ClusterOrder.
        return dbAdapter.ejecutarQuerySelectNew("select cv.* from ClusterValues cv " +
                " join Cluster c on c.ClusterQuestionId = cv.ClusterQuestionId " +
                "and cv.AsociatedQuestionId = ? " +
                " where c.ClusterQuestionId = ? and cv.ClusterQuestionVal = ? order by c.ClusterOrder",
                new String[]{String.valueOf(iAsociatedQuestionId),
                String.valueOf(iClusterQuestionId),
                sClusterQuestionValue});
    }

    public static Cursor getQuestionsByProperty(DBAdapter dbAdapter, int iIdProyecto, String propertyName, String propertyValue){
        // The property name is spliced after "pp.". The left join appends the Cluster columns when
        // the question is itself a cluster question, and NULLs otherwise.
        return dbAdapter.ejecutarQuerySelectNew("select p.*, c.* from Pregunta p " +
                " join PreguntaPropiedades pp on pp.IdPregunta = p._id" +
                " left join Cluster c on c.ClusterQuestionId = p._id" +
                " where pp." + propertyName + "= ? and p.IdProyecto = ?",
                new String[]{propertyValue, String.valueOf(iIdProyecto)});
    }

    public static void insertCluster(DBAdapter dbAdapter, int cluster_question_id, int cluster_order, int id_project, String updated_at){
        ContentValues cvValores = new ContentValues();
        // The cluster row has its type fixed to 0 and its modification date taken as given text.
        cvValores.put("ClusterQuestionId", cluster_question_id);
        cvValores.put("ClusterOrder", cluster_order);
        cvValores.put("ClusterProject", id_project);
        cvValores.put("FechaModificado", updated_at);
        cvValores.put("ClusterType", 0);

        dbAdapter.insertarReemplazar("Cluster", cvValores);
    }

    public static void insertClusterValues(DBAdapter dbAdapter, int iClusterQuestionId, String sClusterQuestionValue, int  iAsociatedQuestionId
                                            , byte ClusterOption){
        ContentValues cvValores = new ContentValues();
        // One value row links a cluster question's value to an associated question and option.
        cvValores.put("ClusterQuestionId", iClusterQuestionId);
        cvValores.put("ClusterQuestionVal", sClusterQuestionValue);
        cvValores.put("AsociatedQuestionId", iAsociatedQuestionId);
        cvValores.put("ClusterOption", ClusterOption);

        dbAdapter.insertarReemplazar("ClusterValues", cvValores);
    }

    public static boolean isMasterField(DBAdapter dbAdapter, int idQuesiton)
    {
        Cursor cursor = null;

        try
        {
            // True when the question's list (lp1) shares its IdTabla with a list lp2 used by a
            // question pp1 that the owning project names as its IdPreguntaEstructuraClave. In
            // other words, the question uses a list of the same table as the project's key
            // structure question.
            cursor = dbAdapter.ejecutarQuerySelectNew("select lp1.Nombre, pp2.IdPregunta, lp2.Nombre, pp1.IdPregunta, p._id from ListaPregunta lp1" +
                    " join ListaPregunta lp2 on lp2.IdTabla = lp1.IdTabla" +
                    " join PreguntaPropiedades pp1 on pp1.IdListaPregunta = lp2._id" +
                    " join PreguntaPropiedades pp2 on pp2.IdListaPregunta = lp1._id" +
                    " join Proyecto p on p._id = lp2.IdProyecto" +
                    "  where p.IdPreguntaEstructuraClave = pp1.IdPregunta and pp2.IdPregunta = ?", new String[]{String.valueOf(idQuesiton)});

            return cursor.moveToFirst();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }

    public static String getQuestionByField(DBAdapter dbAdapter, String sFieldToSearch, String sFieldToFilter, String sValueToFilter, int iIdProyecto){
        String sValor = "";
        Cursor cursor = null;

        try
        {
            // Both column names are spliced in. The value to match and the project id are bound,
            // and only the first row is read.
            cursor = dbAdapter.ejecutarQuerySelectNew("select " + sFieldToSearch + " from Pregunta where " + sFieldToFilter + " = ?" +
                                                            " AND IdProyecto = ?", new String[]{sValueToFilter, String.valueOf(iIdProyecto)});

            sValor = (cursor.moveToFirst())? cursor.getString(cursor.getColumnIndex(sFieldToSearch)) : "";
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }

        return sValor;
    }

    public static Cursor getParentQuestionByList(DBAdapter dbAdapter, int iIdPage)
    {
        // Returns parent lists referenced by more than one question on the page. If list 4 is used
        // by 3 questions and list 6 by one, only list 4 is returned, with mycount 3.
        return dbAdapter.ejecutarQuerySelectNew(" select * from ( " +
                                                    " select IdListaPadre, count(IdListaPadre) mycount from PreguntaPropiedades " +
                                                    "where IdListaPadre > 0 and IdPaginaPadre = ? group by IdListaPadre ) where mycount > 1", new String[]{String.valueOf(iIdPage)});
    }

    public static long getOpeningDateInMillis(DBAdapter dbAdapter, int projectId, int objectId){
        long millis = 0;

        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT FechaApertura FROM _RespuestasProyecto_" + projectId
                + " WHERE _id=?", new String[]{String.valueOf(objectId)});

        // Reads the opening date text of one response row.
        String openingDate = cursor.getString(cursor.getColumnIndex("FechaApertura"));

        cursor.close();

        // The text is parsed in the device's default time zone. A value that does not match
        // yyyy-MM-dd HH:mm:ss leaves millis at 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;

        try{
            date = format.parse(openingDate);
            millis = date.getTime();
        }catch (ParseException e){
            e.printStackTrace();
        }

        return millis;
    }

    public static Cursor getPreguntasCalculadaXPregunta(DBAdapter dbAdapter, int iIdPregunta){

        // Reverse lookup of the links written in insertarPropiedad: the distinct calculated
        // questions that take this question as an input.
        return dbAdapter.ejecutarQuerySelectNew("SELECT DISTINCT IdPreguntaCalculada FROM PreguntaCalculadaXPregunta WHERE IdPregunta = ?",
                new String[]{String.valueOf(iIdPregunta)});
    }

    public static Cursor getQuestionsByPropertyValue(DBAdapter dbAdapter, int iIdProyecto, String sPropiedad, String sValorPropiedad){
        // The property name is spliced after "pp."; the value and the project id are bound.
        return dbAdapter.ejecutarQuerySelectNew("select p.* from PreguntaPropiedades pp " +
                "join Pregunta p on p._id = pp.IdPregunta" +
                " where  pp." + sPropiedad + " = ? and p.IdProyecto = ?",
                new String[]{sValorPropiedad,
                String.valueOf(iIdProyecto)});
    }

    public static void EjecutarUpdate(DBAdapter dbAdapter, String Query){
        // Runs the caller's SQL text as given, with no parameters.
        dbAdapter.ejecutarQueryNoSelectNew(Query);
    }

    public static void eliminarCluster(DBAdapter dbAdapter, int iIdPregunta)
    {
        // Elimina el cluster de la tabla Cluster y sus valores de ClusterValues
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM Cluster WHERE ClusterQuestionId = ?", iIdPregunta);
        // Values are removed by the same cluster question id as the Cluster row.
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM ClusterValues WHERE ClusterQuestionId = ?", iIdPregunta);
    }

    public static void borrarPreguntaRelCondCal(DBAdapter dbAdapter, int iIdProyecto)
    {
        // Clears the rows that buscarRelCondCal writes for the project.
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM PreguntaRelCondCal" +
                                                        " WHERE IdProyecto = ?",
                iIdProyecto);
    }

    public static String getClusterValue(DBAdapter dbAdapter, String sFieldName, int iIdClusterQuestion)
    {
        String sValor = "";
        Cursor cursor = null;
        // The field name is spliced in; the result is "" when the cluster question has no row.
        String query = "SELECT " + sFieldName + " FROM Cluster WHERE ClusterQuestionId = ?" ;

        try
        {
            cursor = dbAdapter.ejecutarQuerySelectNew(query, new String[]{String.valueOf(iIdClusterQuestion)});

            sValor = (cursor.moveToFirst())? cursor.getString(cursor.getColumnIndex(sFieldName)) : "";
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }

        return sValor;
    }

    public static String getPreguntaGpsMapa(int iIdProyecto)
    {
        return "";
    }

    public static boolean isTablaRespuestaAsociada(int iIdTipo, int iIdListaPregunta)
    {
        // Same test as isTablaRespuestaAsociada without a query. Type 5 with list 12 gives true,
        // while type 7 with list 12, or any type with list 0, gives false.
        return (iIdTipo != INT_QUESTION_LIST_TYPE && iIdListaPregunta > 0 );
    }
}
