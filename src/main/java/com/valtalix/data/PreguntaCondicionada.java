/*
 * Stores, reads and checks the rules that make one survey question depend on the answers to
 * others, using SQL run through DBAdapter. Each answer lives in a per-project table named
 * "_RespuestasProyecto_" plus the project id, in a column named "P" plus the question id.
 * reglasTablaByIdPregunta picks rules by the answers already given, condicionesByIdRegla lists a
 * rule's conditions, and validarRegla checks one condition against one answer row. Methods that
 * return a Cursor leave it open, so the caller must close it. The other methods close their own
 * cursors in finally blocks.
 */
package com.valtalix.data;

import android.database.Cursor;
import android.util.Log;

import com.valtalix.utils.Util;

public final class PreguntaCondicionada {
  /**
   * The class has only static helpers, and the private constructor stops it being instantiated.
   */
  private PreguntaCondicionada() {
  }

  /**
   * Deletes every rule of the question. For each rule row it first deletes the rows that point to
   * it in the two cross tables and in PreguntaCondicionadaCondicion. Then it deletes the rule rows
   * themselves, so no child rows are left without their parent.
   */
  public static void eliminarPreguntaCondicionada(DBAdapter db, int iIdPregunta) {
    Cursor cPreguntasCondicionadas = null;
    try {
      String sQuery = "SELECT	_id FROM PreguntaCondicionada WHERE IdPregunta = ?";
      cPreguntasCondicionadas = db.ejecutarQuerySelectNew(sQuery,
        new String[]{String.valueOf(iIdPregunta)});
      if (cPreguntasCondicionadas.moveToFirst()) {
        do {
          int iId = cPreguntasCondicionadas.getInt(0);

          sQuery = "DELETE FROM PreguntaCondiciondaXPreguntaCondicion WHERE IdPreguntaCondicionada = ?";
          db.ejecutarQueryNoSelectNew(sQuery, iId);

          sQuery = "DELETE FROM PreguntaCondiciondaXPreguntaRespuesta WHERE IdPreguntaCondicionada = ?";
          db.ejecutarQueryNoSelectNew(sQuery, iId);

          sQuery = "DELETE FROM PreguntaCondicionadaCondicion WHERE IdRegla = ?";
          db.ejecutarQueryNoSelectNew(sQuery, iId);

        } while (cPreguntasCondicionadas.moveToNext());
      }
    } finally {
      if (cPreguntasCondicionadas != null) {
        cPreguntasCondicionadas.close();
      }
    }
    // This runs after the cursor is closed, and it runs even when no rule row was found. It must
    // come after the loop, because the loop's SELECT needs the parent rows to find the child ids.
    db.ejecutarQueryNoSelectNew("DELETE FROM PreguntaCondicionada WHERE IdPregunta = ?", iIdPregunta);
  }

  /**
   * The inner join keeps only rules that have at least one condition. DISTINCT turns a rule with
   * several conditions into a single row. The caller owns the returned cursor.
   */
  public static Cursor reglasByIdPregunta(DBAdapter db, int iIdPregunta) {
    String sQuery = "SELECT DISTINCT pc.* " +
      " FROM PreguntaCondicionada pc " +
      "		INNER JOIN PreguntaCondicionadaCondicion pcc ON pcc.IdRegla = pc._id " +
      " WHERE pc.IdPregunta = ? " +
      " ORDER BY pc.Nombre";
    return db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdPregunta)});
  }

  /**
   * Picks the rules whose condition text matches answers already stored in answer row
   * iIdTablaResp. If no related answer is filled in, it falls back to the first rule by name.
   */
  public static Cursor reglasTablaByIdPregunta(DBAdapter db, int iIdPregunta, int iIdTablaResp,
                                               int iIdProyecto) {
    String sQuery;
    Cursor cRegla = null;
    Cursor cValorRegla = null;
    String sFiltroTextInf = "";
    try {
      // For each condition question, the CASE uses that question when its list is its own parent
      // list. Otherwise it uses the question that owns the parent list (pp2). The result is the
      // column to read from the answer row.
      sQuery = "SELECT DISTINCT pcc.IdPreguntaCondicion, " +
        "		CASE WHEN (pp1.IdListaPregunta = pp1.IdListaPadre) THEN pp1.IdPregunta ELSE pp2.IdPregunta END AS IdPregunta " +
        " FROM PreguntaCondicionada pc " +
        "		INNER JOIN PreguntaCondicionadaCondicion pcc ON pcc.IdRegla = pc._id " +
        "		INNER JOIN PreguntaPropiedades pp1 ON pp1.IdPregunta = pcc.IdPreguntaCondicion " +
        "		INNER JOIN PreguntaPropiedades pp2 ON pp1.IdListaPadre = pp2.IdListaPregunta " +
        " WHERE pc.IdPregunta = ?";
      cRegla = db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdPregunta)});
      if (cRegla.moveToFirst()) {
        do {
          // IFNULL turns a NULL answer into '' so the length check below can skip it. Empty
          // answers add no clause.
          sQuery = "SELECT	IFNULL(P" +
            cRegla.getInt(cRegla.getColumnIndex("IdPregunta")) +
            ", '') " +
            "FROM _RespuestasProyecto_" + iIdProyecto +
            " WHERE _id = ?";
          try {
            cValorRegla = db.ejecutarQuerySelectNew(sQuery,
              new String[]{String.valueOf(iIdTablaResp)});
            if (cValorRegla.moveToFirst()) {
              if (cValorRegla.getString(0).length() > 0) {
                // Quotes are doubled so the answer stays inside the SQL literal
                sFiltroTextInf += " OR pcc.TextoInferior LIKE '%" + cValorRegla.getString(0).replace("'", "''") + "%'";
              }
            }
          } finally {
            if (cValorRegla != null) {
              cValorRegla.close();
            }
          }
        } while (cRegla.moveToNext());
      }
    } finally {
      if (cRegla != null) {
        cRegla.close();
      }
    }

    // substring(4) removes the leading " OR ". For example, answers "A" and "B" build " OR
    // pcc.TextoInferior LIKE '%A%' OR pcc.TextoInferior LIKE '%B%'", which becomes
    // "pcc.TextoInferior LIKE '%A%' OR pcc.TextoInferior LIKE '%B%'".
    if (sFiltroTextInf.length() > 0) {
      sQuery = "SELECT DISTINCT pc.* " +
        " FROM PreguntaCondicionada pc " +
        "		INNER JOIN PreguntaCondicionadaCondicion pcc ON pcc.IdRegla = pc._id " +
        " WHERE pc.IdPregunta = ? AND (" + sFiltroTextInf.substring(4) + ")" +
        " ORDER BY pc.Nombre";
      return db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdPregunta)});
    } else {
      // With no usable answer, LIMIT 1 returns only the rule that comes first by Nombre.
      sQuery = "SELECT DISTINCT pc.* " +
        " FROM PreguntaCondicionada pc " +
        "		INNER JOIN PreguntaCondicionadaCondicion pcc ON pcc.IdRegla = pc._id " +
        " WHERE pc.IdPregunta = ? " +
        " ORDER BY pc.Nombre LIMIT 1";
      return db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdPregunta)});
    }
  }

  /**
   * The LEFT JOINs keep conditions that have no comparator set. In that case ComparadorInferior or
   * ComparadorSuperior is NULL instead of the row being dropped.
   */
  public static Cursor condicionesByIdRegla(DBAdapter db, int iIdRegla) {
    String sQuery = "SELECT	pcc.*, fci.Nombre AS ComparadorInferior, fcs.Nombre AS ComparadorSuperior " +
      " FROM	PreguntaCondicionadaCondicion pcc " +
      "		LEFT JOIN FiltroComparador fci ON pcc.IdComparadorInferior = fci._id " +
      "		LEFT JOIN FiltroComparador fcs ON pcc.IdComparadorSuperior = fcs._id " +
      " WHERE	IdRegla = ?";
    return db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdRegla)});
  }

  /**
   * A question tied to a list (IdListaPregunta > 0) is reported as type 7 whatever its own IdTipo
   * is. It returns 0 when the question is not in the project. If there is no properties row, the
   * comparison is NULL and the CASE falls to p.IdTipo.
   */
  public static int tipoPregunta(DBAdapter db, int iIdProyecto, int iIdPregunta) {
    int iTipoPregunta = 0;
    Cursor cTp = null;
    String sQuery;
    try {
      sQuery = "SELECT	" +
        "			CASE " +
        "			WHEN pp.IdListaPregunta > 0 THEN 7 " +
        "			ELSE p.IdTipo " +
        "		END AS Tipo " +
        " FROM	Pregunta p " +
        " 		LEFT JOIN PreguntaPropiedades pp ON p._id = IdPregunta " +
        " WHERE	p.IdProyecto = ? AND p._id = ?";
      cTp = db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdProyecto),
        String.valueOf(iIdPregunta)});
      if (cTp.moveToFirst()) {
        iTipoPregunta = cTp.getInt(cTp.getColumnIndexOrThrow("Tipo"));
      }
    } finally {
      if (cTp != null) {
        cTp.close();
      }
    }
    return iTipoPregunta;
  }

  /**
   * Returns the IdTipo of the list attached to the question through PreguntaPropiedades. It
   * returns 0 when no question matches the project and id.
   */
  public static int tipoListaPregunta(DBAdapter db, int iIdProyecto, int iIdPregunta) {
    int iTipoListaPregunta = 0;
    Cursor cTp = null;
    String sQuery;
    try {
      sQuery = "SELECT lp.IdTipo AS Tipo " +
        "		FROM Pregunta p " +
        "  LEFT JOIN PreguntaPropiedades pp ON p._id = IdPregunta " +
        "  LEFT JOIN ListaPregunta lp ON pp.IdListaPregunta = lp._id " +
        " WHERE	p.IdProyecto = ? AND p._id = ?";
      cTp = db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdProyecto),
        String.valueOf(iIdPregunta)});
      if (cTp.moveToFirst()) {
        iTipoListaPregunta = cTp.getInt(cTp.getColumnIndexOrThrow("Tipo"));
      }
    } finally {
      if (cTp != null) {
        cTp.close();
      }
    }
    return iTipoListaPregunta;
  }

  public static boolean validarRegla(DBAdapter db, int iIdProyecto, int iIdTblRespuesta,
                                     int iIdPreguntaOriginal, String sComparador, String sValorComparar, int iIdTipoPregunta) {
    int iIdPregunta = iIdPreguntaOriginal;
    String sCampoPregunta;
    String sQuery;
    Cursor cRegla = null;
    boolean bExec = false;

    if (sComparador.length() > 0) {
      String masterEditing = "";
      try {
        // When the master row's EditingEstate is "1", the empty-value test reads the "PM" column
        // instead of the "P" column.
        masterEditing = Lista.getMasterRowFromId(db, iIdTblRespuesta, "EditingEstate");
        if (!"1".equals(masterEditing)) {
          sCampoPregunta = "P" + iIdPregunta;
        } else sCampoPregunta = "PM" + iIdPregunta;

        String toCompFinal;
        // "=" with an empty value means "not answered": the check passes when the column is NULL
        // or ''.
        if (sValorComparar.length() <= 0 && sComparador.equals("=")) {
          sQuery = "SELECT\t_id FROM _RespuestasProyecto_" + iIdProyecto +
            " WHERE _id = ? AND (" + sCampoPregunta + " is null OR " + sCampoPregunta + " = '')";
          cRegla = db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdTblRespuesta)});
        } else if (iIdTipoPregunta == Pregunta.INT_QUESTION_LIST_TYPE) {
          // For list type 5, sValorComparar is a question id, not a value. Its stored list record
          // id is turned into that record's Nombre. That Nombre is then compared, using
          // sComparador, with the Nombre of the record held in this question's own column.
          if (tipoListaPregunta(db, iIdProyecto, iIdPregunta) == 5) {
            sQuery = "SELECT P" + sValorComparar +
              " FROM _RespuestasProyecto_" + iIdProyecto +
              " WHERE _id = ? ";
            cRegla = db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdTblRespuesta)});
            if (cRegla.moveToFirst()) {
              toCompFinal = cRegla.getString(0);
              Cursor curLista = null;
              try {
                sQuery = "SELECT	lr.Nombre, pp.IdListaPregunta, pp.IdListaPadre " +
                  " FROM PreguntaPropiedades pp INNER JOIN ListaRegistro lr ON lr.IdLista = pp.IdListaPregunta " +
                  " WHERE pp.IdPregunta = ? AND lr._id = ?";
                curLista = db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(sValorComparar), toCompFinal});
                if (curLista.moveToFirst()) {
                  toCompFinal = curLista.getString(0);
                  // The first cursor is closed before cRegla is reassigned, because the outer
                  // finally closes only the last cursor.
                  cRegla.close();
                  sQuery = "SELECT _id FROM _RespuestasProyecto_" + iIdProyecto +
                    " RP WHERE _id = ?  AND (SELECT lr.Nombre FROM PreguntaPropiedades pp " +
                    "INNER JOIN ListaRegistro lr ON lr.IdLista = pp.IdListaPregunta " +
                    "WHERE pp.IdPregunta = " + iIdPregunta + " AND lr._id = RP.P" + iIdPregunta + ") " +
                    sComparador + " ?" +
                    "	AND length(P" + iIdPregunta + ") > 0";
                  cRegla = db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdTblRespuesta), String.valueOf(toCompFinal)});
                }
              } finally {
                if (curLista != null) {
                  curLista.close();
                }
              }
            }
          } else {
            // Here sValorComparar is a comma-separated list of ListaRegistro ids. For "=" the list
            // is used as it is. Any other comparator rebuilds it from numeric comparisons.
            String sValoresLista = sValorComparar;
            if (!sComparador.equals("=")) {
              // Only the first id is used as the bound value. That id's Nombre then becomes the
              // number to compare against.
              if (sValoresLista.contains(",")) {
                int idx = sValoresLista.indexOf(",");
                sValoresLista = sValoresLista.substring(0, idx);
              }
              int idListaPregunta = 0;
              int idListaPadre = 0;
              Cursor curMaster = null;
              try {
                curMaster = db.ejecutarQuerySelectNew("SELECT	lr.Nombre, pp.IdListaPregunta, pp.IdListaPadre " +
                  " FROM PreguntaPropiedades pp INNER JOIN ListaRegistro lr ON lr.IdLista = pp.IdListaPregunta " +
                  " WHERE pp.IdPregunta = ? AND lr._id = ?", new String[]{String.valueOf(iIdPregunta), sValoresLista});
                if (curMaster.moveToFirst()) {
                  sValoresLista = curMaster.getString(0);
                  idListaPregunta = curMaster.getInt(1);
                  idListaPadre = curMaster.getInt(2);
                }
              } finally {
                if (curMaster != null) {
                  curMaster.close();
                }
              }
              // If the question's list has a parent list, the question that owns the parent list
              // takes the place of iIdPregunta in the lookups below. idListaPregunta still refers
              // to the original list.
              if (idListaPregunta != idListaPadre) {
                curMaster = null;
                try {
                  curMaster = db.ejecutarQuerySelectNew("SELECT IdPregunta FROM PreguntaPropiedades WHERE IdListaPregunta = ?", new String[]{String.valueOf(idListaPadre)});
                  if (curMaster.moveToFirst()) {
                    iIdPregunta = curMaster.getInt(0);
                  }
                } finally {
                  if (curMaster != null) {
                    curMaster.close();
                  }
                }
              }

              Cursor curValues = null;
              try {
                // Collects the ids of all records in the list whose Nombre, read as a number,
                // passes the comparison. For example, ">" with record 12 named "3" gives every id
                // whose Nombre is above 3, such as "14,15".
                sQuery = "SELECT	_id FROM ListaRegistro WHERE IdLista = ? AND CAST(Nombre AS Numeric) " + sComparador + " CAST(? AS Numeric)";
                curValues = db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(idListaPregunta), sValoresLista});
                if (curValues.moveToFirst()) {
                  sValoresLista = "";
                  do {
                    sValoresLista += curValues.getInt(0) + ",";
                  } while (curValues.moveToNext());
                  // Trims the trailing comma so the ids can go straight into an IN (...) clause.
                  if (sValoresLista.endsWith(",")) sValoresLista = sValoresLista.substring(0, sValoresLista.length() - 1);
                }
              } finally {
                if (curValues != null) {
                  curValues.close();
                }
              }
            }
            int preguntaPadre = Pregunta.getParentMasterQuestion(db, iIdPregunta);
            String values = Respuestas.campoPregunta2(db, iIdProyecto, preguntaPadre + "", iIdTblRespuesta);
            long fixedQuestion = Registro.obtenerIdPreguntaClaveProyecto(db, iIdProyecto);
            int idTipo = Lista.getIdTipo(db, Lista.getIdListaPregunta(db, iIdPregunta));
            // The path for master answers is taken when the stored value contains "-" or the
            // master row is being edited, and the parent question is the project's key question.
            // It then compares the master answer ("M" plus the id) with the Nombre of the records
            // in the id set.
            if ((values.contains("-") || "1".equals(masterEditing)) &&
              preguntaPadre == fixedQuestion) {
              String respMasterTest = Respuestas.campoPregunta2(db, iIdProyecto, "M" + iIdPregunta, iIdTblRespuesta);

              // Decimal master answers are compared with five decimals
              if (idTipo == 4) if (!"".equals(respMasterTest)) {
                if (respMasterTest.contains(".")) {
                  // For example, "2.5" has one decimal, so difference is 4 and Util.getChain("0",
                  // 4) is appended. A value with no decimal point gets ".00000".
                  int currentDecimal = respMasterTest.split("\\.")[1].length();
                  int decimal = 5;
                  int difference = decimal - currentDecimal;
                  String cad2Decimal = Util.getChain("0", difference);
                  respMasterTest += cad2Decimal;
                } else {
                  respMasterTest += ".00000";
                }
              }
              cRegla = db.ejecutarQuerySelectNew("select lr.* from ListaRegistro lr join PreguntaPropiedades pp on pp.IdListaPregunta = lr.IdLista where pp.IdPregunta = ? and lr._id IN ( " + sValoresLista + ") and Nombre = ? limit 1",
                new String[]{String.valueOf(iIdPregunta), respMasterTest});
              bExec = cRegla.moveToFirst();
            } else {
              // Commas are added at both ends so the match is on whole ids. For example, with
              // "3,7" the check looks in ",3,7," for ",7,", so the answer "7" matches but "17"
              // does not.
              if (!sValoresLista.endsWith(","))
                sValoresLista = sValoresLista + ",";
              if (!"".equals(values)) {
                if (("," + sValoresLista).contains("," + values + ",")) {
                  bExec = true;
                } else {
                  bExec = false;
                }
              } else if ("".equals(sValoresLista)) {
                bExec = true;
              } else {
                bExec = false;
              }
            }
          }
        } else if (iIdTipoPregunta == 4 || iIdTipoPregunta == 22) {
          // Commas in the stored answer become dots, and both sides are rounded to the question's
          // configured decimals. For example, "3,456" with 2 decimals becomes 3.46 before the
          // comparison.
          int iDecimales = PropiedadesFormato.decimalesPregunta(db, iIdPregunta);
          sQuery = "SELECT	_id FROM _RespuestasProyecto_" + iIdProyecto +
            " WHERE _id = ? " +
            " 		AND ROUND(replace(P" + iIdPregunta + ",',','.')," + iDecimales + ") " + sComparador + "ROUND(?," + iDecimales + ")" +
            "		AND length(P" + iIdPregunta + ") > 0";
          cRegla = db.ejecutarQuerySelectNew(sQuery,
            new String[]{String.valueOf(iIdTblRespuesta), String.valueOf(sValorComparar)});
        } else if (iIdTipoPregunta == 8) {
          String valueToComp = "";
          // Type 8 answers are stored as the text "True" or "False", so the flags "1" and "0" are
          // mapped to those words first. Any other value is compared as it is.
          if (sValorComparar.equals("1")) {
            valueToComp = "True";
          } else if (sValorComparar.equals("0")) {
            valueToComp = "False";
          } else valueToComp = sValorComparar;
          sQuery = "SELECT	_id FROM _RespuestasProyecto_" + iIdProyecto +
            " WHERE	_id = ? AND P" + iIdPregunta + " " + sComparador + "?";
          cRegla = db.ejecutarQuerySelectNew(sQuery,
            new String[]{String.valueOf(iIdTblRespuesta), String.valueOf(valueToComp)});
        } else if (iIdTipoPregunta == 5 || iIdTipoPregunta == 6) {
          // For types 5 and 6, sValorComparar names another question. That question's answer in
          // the same row becomes the value to compare with.
          sQuery = "SELECT P" + sValorComparar +
            " FROM _RespuestasProyecto_" + iIdProyecto +
            " WHERE _id = ? ";
          cRegla = db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdTblRespuesta)});
          if (cRegla.moveToFirst()) {
            toCompFinal = cRegla.getString(0);
            cRegla.close();
            sQuery = "SELECT _id FROM _RespuestasProyecto_" + iIdProyecto +
              " WHERE _id = ?  AND	P" + iIdPregunta + " " + sComparador + " ?" +
              "	AND length(P" + iIdPregunta + ") > 0";
            cRegla = db.ejecutarQuerySelectNew(sQuery, new String[]{String.valueOf(iIdTblRespuesta), String.valueOf(toCompFinal)});
          }
        } else {
          // All other types compare the column directly with the bound value.
          sQuery = "SELECT	_id FROM _RespuestasProyecto_" + iIdProyecto +
            " WHERE _id = ? AND P" + iIdPregunta + " " + sComparador + "?";

          cRegla = db.ejecutarQuerySelectNew(sQuery,
            new String[]{String.valueOf(iIdTblRespuesta), String.valueOf(sValorComparar)});
        }

        // Whichever query ran, a returned row means the condition holds. The list branch that sets
        // bExec itself leaves cRegla null, so it skips this check.
        if (cRegla != null) {
          if (cRegla.moveToFirst()) {
            bExec = true;
          }
        }
      } catch (Exception e) {
        Log.e("error", "validarRegla: ", e);
      } finally {
        if (cRegla != null) {
          cRegla.close();
        }
      }
      return bExec;
    }
    return true;
  }

  /**
   * Runs the SQL expression sCalculoSQL against the answer row, with the table aliased
   * DatosConsolidados and sCalculoJoin added after the alias. It returns the first column as text.
   */
  public static String getValorCalculado(DBAdapter db, int iIdProyecto, String sCalculoSQL,
                                         String sCalculoJoin, int iIdTablaRespuesta) {
    String sQueryVal, sResult = "";
    Cursor cVal = null;
    final String campo = "DatosConsolidados";
    // An empty expression becomes the literal '' so the SELECT is still valid and yields an empty
    // value.
    if (sCalculoSQL.length() < 1) {
      sCalculoSQL = "''";
    }
    try {
      sQueryVal = "SELECT " + sCalculoSQL + " FROM _RespuestasProyecto_" +
        iIdProyecto + " " +
        campo +
        " " + sCalculoJoin +
        " WHERE " + campo + "._id = ?";
      cVal = db.ejecutarQuerySelectNew(sQueryVal,
        new String[]{String.valueOf(iIdTablaRespuesta)});
      if (cVal.moveToFirst()) {
        sResult = cVal.getString(0);
      }
    } catch (Exception e) {
      // A failed calculation yields an empty value
    } finally {
      if (cVal != null) {
        cVal.close();
      }
    }
    // It also returns "" when no row matches or when the expression evaluates to NULL.
    return sResult != null ? sResult : "";
  }

  /**
   * Returns true when at least one PreguntaRelCondCal row links this question to a different
   * question. Rows that link a question to itself do not count.
   */
  public static boolean isRelacionPregCondOCal(DBAdapter db, int iIdPregunta) {
    boolean bExist = false;
    String query = "";
    Cursor c = null;
    try {
      query = "SELECT * FROM PreguntaRelCondCal " +
        "WHERE IdRelacion = ? AND (IdRelacion <> IdPregunta)";
      c = db.ejecutarQuerySelectNew(query, new String[]{String.valueOf(iIdPregunta)});
      bExist = c.moveToFirst();
    } finally {
      if (c != null)
        c.close();
    }

    return bExist;
  }

  /**
   * Uses the same filter as isRelacionPregCondOCal but hands back the rows, and the caller must
   * close the cursor.
   */
  public static Cursor getPreguntasRelacionadasCalcCond(DBAdapter db, int iIdPregunta) {
    String query = "SELECT * FROM PreguntaRelCondCal " +
      "WHERE IdRelacion = ? AND (IdRelacion <> IdPregunta)";

    return db.ejecutarQuerySelectNew(query, new String[]{String.valueOf(iIdPregunta)});
  }

  public static Cursor getPreguntasCalculadaOCondicionadasXProyecto(DBAdapter db, int iIdProyecto,
                                                                    int iIdPregunta, String sPreguntaValue) {
    // An id of 0 lists every calculated or conditioned question in the project in OrdenGlobal
    // order. Any other id lists the questions related to it, excluding the question itself.
    if (iIdPregunta == 0) {
      String query = "SELECT	p._id, p.IdTipo, pp.IsCalculada, pp.IsCondicionada, pp.IsRequerido, pp.IsOculta, pp.IsBloqueada, pp.Decimales, " +
        "		pp.Min, pp.Max, pp.IdFormatoNumerico, pp.IdFormato, pp.IsTipoCheck, pp.IsCluster " +
        " FROM	Pregunta p " +
        "			LEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id " +
        " WHERE	(pp.IsCalculada = 1 OR pp.IsCondicionada = 1)" +
        "			AND p.IdProyecto = ? " +
        " ORDER BY p.OrdenGlobal";
      return db.ejecutarQuerySelectNew(query, new String[]{String.valueOf(iIdProyecto)});
    } else {
      // The related-question list has no IsCluster column and adds a constant ClusterOption of -1.
      // Callers must read these two columns differently depending on the path.
      String query = "select p._id _id, p.IdTipo IdTipo, pp.IsCalculada IsCalculada, pp.IsCondicionada IsCondicionada, pp.IsRequerido IsRequerido, pp.IsOculta IsOculta, pp.IsBloqueada IsBloqueada, pp.Decimales Decimales,  pp.Min Min, pp.Max Max, pp.IdFormatoNumerico IdFormatoNumerico, pp.IdFormato IdFormato, pp.IsTipoCheck IsTipoCheck, " +
        "-1 as 'ClusterOption'" +
        " from PreguntaRelCondCal prcc " +
        " join PreguntaPropiedades pp on pp.IdPregunta = prcc.IdPregunta " +
        " join Pregunta p on p._id = pp.IdPregunta " +
        " where IdRelacion = ? and p._id != ?";
      return db.ejecutarQuerySelectNew(query,
        new String[]{String.valueOf(iIdPregunta), String.valueOf(iIdPregunta)});
    }
  }

  public static Cursor getPreguntasCalculadasXProyecto(DBAdapter db, int iIdProyecto, int iIdPregunta) {
    // An id of 0 lists every calculated question in the project. Any other id lists the questions
    // related to it within the project. Unlike the method above, this list does not exclude the
    // question itself.
    if (iIdPregunta == 0) {
      String query = "SELECT	p._id, p.IdTipo, pp.IsCalculada, pp.IsCondicionada, pp.IsRequerido, pp.IsOculta, pp.IsBloqueada, pp.Decimales, " +
        "		pp.Min, pp.Max, pp.IdFormatoNumerico, pp.IdFormato " +
        " FROM	Pregunta p " +
        "			LEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id " +
        " WHERE	(pp.IsCalculada = 1)" +
        "			AND p.IdProyecto = ? " +
        " ORDER BY p.OrdenGlobal";
      return db.ejecutarQuerySelectNew(query, new String[]{String.valueOf(iIdProyecto)});
    } else {
      String query = "SELECT	p._id, p.IdTipo, pp.IsCalculada, pp.IsCondicionada, pp.IsRequerido, pp.IsOculta, pp.IsBloqueada, pp.Decimales, " +
        "		pp.Min, pp.Max, pp.IdFormatoNumerico, pp.IdFormato" +
        " FROM	Pregunta p" +
        "			LEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id" +
        " WHERE	p._id IN(SELECT DISTINCT IdPregunta FROM PreguntaRelCondCal WHERE IdRelacion = ?)" +
        "			AND p.IdProyecto = ?";
      return db.ejecutarQuerySelectNew(query,
        new String[]{String.valueOf(iIdPregunta), String.valueOf(iIdProyecto)});
    }
  }

  /**
   * Returns 1 when the question has no rule. If it has several rules, it returns the IdTipo of the
   * first row found.
   */
  public static int getIdTipo(DBAdapter db, int iIdPregunta) {
    int iTipo = 1;
    Cursor c = null;
    try {
      String query = "SELECT IdTipo FROM PreguntaCondicionada WHERE IdPregunta = ?";
      c = db.ejecutarQuerySelectNew(query, new String[]{String.valueOf(iIdPregunta)});
      if (c.moveToFirst()) {
        iTipo = c.getInt(c.getColumnIndexOrThrow("IdTipo"));
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return iTipo;
  }

  /**
   * Returns the questions that are hidden or conditioned, plus the questions linked to clusters
   * with ClusterOption 0 that are neither hidden nor conditioned. A positive page id filters both
   * halves by IdPaginaPadre. UNION removes duplicate rows, and the result's column names come from
   * the first SELECT.
   */
  public static Cursor getPreguntasCondicionadasOcultas(DBAdapter db, int idProyecto, int iIdPagina) {
    String sIdPagina = "";
    if (iIdPagina > 0) {
      sIdPagina = "and pp.IdPaginaPadre = " + iIdPagina;
    }

    String selectQuestions =
      "select " +
        "p._id as _id, " +
        "p.IdTipo as IdTipo, " +
        "pp.isRequerido as IsRequerido, " +
        "pp.isOculta AS IsOculta, " +
        "pp.isBloqueada as IsBloqueada, " +
        "p.nombre as nombre, " +
        "pp.IsCondicionada as IsCondicionada, " +
        "0 AS ClusterQuestionId" +
        " from " +
        "PreguntaPropiedades pp " +
        "join " +
        "Pregunta p on (p._id = pp.IdPregunta) " +
        "where (pp.isOculta " +
        "or pp.IsCondicionada = 1) and p.IdProyecto = ? " + sIdPagina + " " +
        "union " +
        "select distinct " +
        " pp.IdPregunta as _id, p.IdTipo as IdTipo," +
        "pp.isRequerido, pp.isOculta, pp.isBloqueada, '' as Nombre, 0 as IsCondicionada, " +
        "c.ClusterQuestionId " +
        "from Cluster c join ClusterValues cv on cv.ClusterQuestionId = c.ClusterQuestionId " +
        "join PreguntaPropiedades pp on pp.IdPregunta = cv.AsociatedQuestionId " +
        "join Pregunta p on (p._id = pp.IdPregunta) " +
        "where pp.isOculta == 0 and pp.IsCondicionada == 0 and c.ClusterProject = ? and ClusterOption = 0 " + sIdPagina;
    // Both placeholders take the project id, one for each half of the UNION.
    return db.ejecutarQuerySelectNew(selectQuestions, new String[]{
      String.valueOf(idProyecto), String.valueOf(idProyecto)});
  }

  /**
   * The rule id here is matched against the condition row's _id, not its IdRegla.
   */
  public static void updateMasterItemToRule(DBAdapter db, int iIdRule, String sTextoInferior) {
    String sql = "update PreguntaCondicionadaCondicion set "
      + "TextoInferior = ? " +
      "where _id = ?";
    db.ejecutarQueryNoSelectNew(sql, sTextoInferior, iIdRule);
  }

  /**
   * Returns true when the question's properties mark it as conditioned. The id is passed as a
   * string.
   */
  public static boolean isCondicionada(DBAdapter db, String sIdPregunta) {
    boolean bCond = false;
    String sQuery;
    Cursor c = null;
    try {
      sQuery = "SELECT	_id FROM PreguntaPropiedades WHERE IdPregunta = ? AND IsCondicionada = 1";
      c = db.ejecutarQuerySelectNew(sQuery, new String[]{sIdPregunta});
      bCond = c.moveToFirst();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return bCond;
  }

  /**
   * Returns the TextoInferior of the condition row for the given rule and condition question, or
   * "" if there is none. If several rows match, the first one found is used.
   */
  public static String getTextoInferiorValue(DBAdapter db, int iIdRule, int iQuestionId) {
    Cursor curVal = null;
    String sResult = "";
    try {
      curVal = db.ejecutarQuerySelectNew(
        "select TextoInferior from PreguntaCondicionadaCondicion where IdRegla = ? and IdPreguntaCondicion = ? ",
        new String[]{String.valueOf(iIdRule), String.valueOf(iQuestionId)});
      if (curVal.moveToFirst()) {
        sResult = curVal.getString(0);
      }
    } finally {
      if (curVal != null) {
        curVal.close();
      }
    }
    return sResult;
  }
}
