/*
 * Feeds a dropdown of suggestions to an auto-complete field. Each time the framework filters, it
 * passes the typed text to runQueryOnBackgroundThread, which returns a cursor of matching names;
 * bindView shows each row's name, and convertToString supplies the same name as the text placed in
 * the field when a row is picked.
 */
package com.valtalix.views.activities.records;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.valtalix.data.DBAdapter;
import com.valtalix.data.Lista;

/**
 * Sugerencias del filtro "contiene" de un campo con lista: los nombres de la lista que contienen
 * el texto escrito y que aparecen en los registros que el usuario ve con sus otros filtros
 * (Lista.filtroListasContiene).
 */
public class FilterAutoTextAdapter extends CursorAdapter {

    /**
     * Fixed at construction, so every query uses the same project, user, question and list.
     */
    private final DBAdapter mDbAdapter;
    private final int mIntIdProyecto;
    private final int mIntIdUsuario;
    private final int mIntIdPregunta;
    private final int mIntIdListaPregunta;

    public FilterAutoTextAdapter(Context context, DBAdapter dbAdapter, int iIdProyecto, int iIdUsuario,
                                 int iIdPregunta, int iIdListaPregunta) {
        // Starts with no cursor and flags 0, so no rows exist until the first filter query returns
        // one.
        super(context, null, 0);
        mDbAdapter = dbAdapter;
        mIntIdProyecto = iIdProyecto;
        mIntIdUsuario = iIdUsuario;
        mIntIdPregunta = iIdPregunta;
        mIntIdListaPregunta = iIdListaPregunta;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null constraint is sent as an empty string, so the query never receives null text.
        return Lista.filtroListasContiene(mDbAdapter, mIntIdProyecto, mIntIdUsuario, mIntIdPregunta,
                mIntIdListaPregunta, constraint == null ? "" : constraint.toString());
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // The cursor must have a "Nombre" column, or getColumnIndexOrThrow throws.
        return cursor.getString(cursor.getColumnIndexOrThrow("Nombre"));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(convertToString(cursor));
    }
}
