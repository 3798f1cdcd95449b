package com.valtalix.views.items;

import android.database.Cursor;

import com.valtalix.data.DBAdapter;
import com.valtalix.data.Pregunta;
import com.valtalix.data.PreguntaCondicionada;
import com.valtalix.data.Respuestas;

import java.util.ArrayList;
import java.util.List;

/**
 * Which questions a record does not show, and so does not validate: the questions marked hidden
 * (IsOculta); the conditioned questions (IsCondicionada) none of whose rules the record's answers
 * meet, a rule being met when all its conditions hold (PreguntaCondicionada.validarRegla, on the
 * lower and, when it has one, the upper comparison); and the questions a cluster question's
 * answer hides (ClusterOption 0).
 */
public final class ItemConditioned {

    private ItemConditioned() {
    }

    /**
     * @param iIdPagina the page whose conditioned questions are looked at; 0 for every page
     * @return the hidden questions' ids
     */
    public static List<String> hiddenConditionedQuestionIds(DBAdapter db, int iIdProyecto, int iIdTabla, int iIdPagina) {
        List<String> ocultas = new ArrayList<>();
        Cursor cursor = PreguntaCondicionada.getPreguntasCondicionadasOcultas(db, iIdProyecto, iIdPagina);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int iIdPregunta = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    int iIdCluster = cursor.getInt(cursor.getColumnIndexOrThrow("ClusterQuestionId"));
                    boolean isOculta;
                    if (iIdCluster > 0) {
                        isOculta = isOcultaPorCluster(db, iIdProyecto, iIdTabla, iIdCluster, iIdPregunta);
                    } else if (cursor.getInt(cursor.getColumnIndexOrThrow("IsOculta")) == 1) {
                        isOculta = true;
                    } else {
                        isOculta = !cumpleReglas(db, iIdProyecto, iIdTabla, iIdPregunta);
                    }
                    if (isOculta && !ocultas.contains(String.valueOf(iIdPregunta))) {
                        ocultas.add(String.valueOf(iIdPregunta));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return ocultas;
    }

    private static boolean isOcultaPorCluster(DBAdapter db, int iIdProyecto, int iIdTabla, int iIdCluster, int iIdPregunta) {
        String sValor = Respuestas.campoPregunta2(db, iIdProyecto, String.valueOf(iIdCluster), iIdTabla);
        Cursor cursor = Pregunta.getClusterOptionFromQuestionValue(db, iIdCluster, iIdPregunta, sValor);
        try {
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("ClusterOption")) == 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * True when the question has no rule or the record meets one of them.
     */
    private static boolean cumpleReglas(DBAdapter db, int iIdProyecto, int iIdTabla, int iIdPregunta) {
        List<Integer> reglas = new ArrayList<>();
        Cursor cursor = PreguntaCondicionada.reglasByIdPregunta(db, iIdPregunta);
        try {
            if (cursor.moveToFirst()) {
                do {
                    reglas.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        if (reglas.isEmpty()) {
            return true;
        }
        for (int iIdRegla : reglas) {
            if (cumpleRegla(db, iIdProyecto, iIdTabla, iIdRegla)) {
                return true;
            }
        }
        return false;
    }

    private static boolean cumpleRegla(DBAdapter db, int iIdProyecto, int iIdTabla, int iIdRegla) {
        Cursor cursor = PreguntaCondicionada.condicionesByIdRegla(db, iIdRegla);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int iIdPregunta = cursor.getInt(cursor.getColumnIndexOrThrow("IdPreguntaCondicion"));
                    int iTipo = PreguntaCondicionada.tipoPregunta(db, iIdProyecto, iIdPregunta);
                    if (!PreguntaCondicionada.validarRegla(db, iIdProyecto, iIdTabla, iIdPregunta,
                            texto(cursor, "ComparadorInferior"), valorCondicion(db, cursor, iIdProyecto, iIdPregunta, iTipo, "Inferior"), iTipo)
                            || !PreguntaCondicionada.validarRegla(db, iIdProyecto, iIdTabla, iIdPregunta,
                            texto(cursor, "ComparadorSuperior"), valorCondicion(db, cursor, iIdProyecto, iIdPregunta, iTipo, "Superior"), iTipo)) {
                        return false;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return true;
    }

    /**
     * The value a condition compares the answer with, in the form validarRegla takes for the
     * question's type: a number, 1/0 for yes/no, another question's id for dates, times and date
     * lists, list record ids (comma separated) for other lists, text otherwise.
     */
    private static String valorCondicion(DBAdapter db, Cursor condicion, int iIdProyecto, int iIdPregunta, int iTipo,
                                         String sLado) {
        switch (iTipo) {
            case 4:
            case 22:
                return texto(condicion, "Numerica" + sLado);
            case 8:
                return texto(condicion, "SiNo" + sLado);
            case 5:
            case 6:
                return texto(condicion, "IdPregunta" + sLado);
            case 7:
                if (PreguntaCondicionada.tipoListaPregunta(db, iIdProyecto, iIdPregunta) == 5) {
                    return texto(condicion, "IdPregunta" + sLado);
                }
                return texto(condicion, "Texto" + sLado);
            default:
                return texto(condicion, "Texto" + sLado);
        }
    }

    private static String texto(Cursor cursor, String sColumna) {
        int iColumna = cursor.getColumnIndexOrThrow(sColumna);
        return cursor.isNull(iColumna) ? "" : cursor.getString(iColumna);
    }
}
