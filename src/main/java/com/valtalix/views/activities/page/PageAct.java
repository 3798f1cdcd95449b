/*
 * Builds one form page from the question tables and moves through the project's pages. onCreate
 * reads the page position, record row and role from the extras, then showPage rebuilds the layout
 * and mItems by nesting sections, groups and items through addQuestions and createItem. Each move
 * first writes the items through saveAnswers. validatePage then reads the stored values back from
 * the database rather than from the items, so the save has to come first. moveTo turns a position
 * into a page id using the order of Pagina.listaPaginas. mItems and the content layout are the
 * shared state that every showPage clears and rebuilds.
 */
package com.valtalix.views.activities.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Pagina;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Registro;
import com.valtalix.data.Respuestas;
import com.valtalix.databinding.ActPageBinding;
import com.valtalix.databinding.DialogValidatePageBinding;
import com.valtalix.databinding.ItemGroupBinding;
import com.valtalix.databinding.ItemPanelBinding;
import com.valtalix.utils.ImageAdapter;
import com.valtalix.views.activities.records.RecordInfoAct;
import com.valtalix.views.items.Item;
import com.valtalix.views.items.ItemConditioned;
import com.valtalix.views.items.ItemFecha;
import com.valtalix.views.items.ItemGPS;
import com.valtalix.views.items.ItemHora;
import com.valtalix.views.items.ItemLista;
import com.valtalix.views.items.ItemNumerico;
import com.valtalix.views.items.ItemSiNo;
import com.valtalix.views.items.ItemTexto;
import com.valtalix.views.items.OnUpdateEventListenerQuestionId;
import com.valtalix.views.items.ValidarItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a record's form, opened from the record's summary (RecordInfoAct). It shows the
 * page's sections (questions of type 1), their groups (type 2) and their questions as items with
 * the record's stored answers. Back and next move between the project's pages; each move stores
 * the page's answers in the record, and next first validates the page (the errors are listed and
 * the page stays). In a page-by-page project the summary enables the next page once this one
 * validates. Leaving goes back to the summary with RESULT_OK and "bSaved" false: the record itself
 * is saved from the summary. Role 7 only consults: nothing is stored.
 */
public class PageAct extends Activity {

    /**
     * Checked in onBackPressed, saveAnswers and validatePage.
     */
    private static final int ROL_CONSULTA = 7;

    private ActPageBinding mBinding;
    private DBAdapter mDbAdapter;
    /**
     * mIntPaginaSeleccionada is the 0-based position in listaPaginas order and mIntIdPagina the id
     * of the page at that position; moveTo changes both together.
     */
    private int mIntIdProyecto, mIntIdRol, mIntIdPagina, mIntTotalPaginas, mIntPaginaSeleccionada;
    /**
     * Row of the record whose answers are read and written; it is narrowed to int at every data
     * call.
     */
    private long mLongIdTabla;
    private boolean mIsPaginaPagina;
    /**
     * Id of the project's key question; a list question with this id is built as the key field.
     */
    private long mLongIdCampoClave;
    /**
     * The answer items of the page on screen.
     */
    private final ArrayList<Item> mItems = new ArrayList<Item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which the window requires for feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDbAdapter = new DBAdapter(getApplicationContext());
        if (!mDbAdapter.isOpen()) {
            mDbAdapter.open();
        }

        Bundle extras = getIntent().getExtras();
        // Without extras every id stays 0, and the page shown is whatever id 0 yields.
        if (extras != null) {
            mIntIdProyecto = extras.getInt("IdProyecto");
            mIntIdPagina = extras.getInt("IdPagina");
            mIntTotalPaginas = extras.getInt("iTotalPaginas");
            mIntPaginaSeleccionada = extras.getInt("iPaginaSeleccionada");
            mIntIdRol = extras.getInt("iIdRol");
            mLongIdTabla = extras.getLong("lIdTabla");
            mIsPaginaPagina = extras.getBoolean("iPaginaPagina");
        }
        // Needs the project id from the extras, so it has to come after them.
        mLongIdCampoClave = Registro.obtenerIdPreguntaClaveProyecto(mDbAdapter, mIntIdProyecto);

        mBinding = ActPageBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mBinding.acPaginaBtnAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousPage();
            }
        });
        mBinding.acPaginaBtnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
        // A one-option menu; the listener ignores the position because back is the only option.
        mBinding.acPaginaGvMenu.setAdapter(new ImageAdapter(this, new Integer[]{R.drawable.ic_back},
                new String[]{getString(R.string.ac_pagina_atras)}));
        mBinding.acPaginaGvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routes through the same save-or-discard dialog as the system back key.
                onBackPressed();
            }
        });

        // Needs the binding and the extras, so it runs last.
        showPage();
    }

    /**
     * Role 7 leaves straight away; any other role is asked whether the page's answers are kept.
     */
    @Override
    public void onBackPressed() {
        // A consult role cannot store anything, so there is nothing to ask.
        if (mIntIdRol == ROL_CONSULTA) {
            backToSummary();
            return;
        }
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(R.string.ac_pagina_salir)
                .setPositiveButton(R.string.ac_pagina_salir_btn_guardar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveAnswers();
                        backToSummary();
                    }
                })
                .setNegativeButton(R.string.ac_pagina_salir_btn_no_guardar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backToSummary();
                    }
                })
                .show();
    }

    private void backToSummary() {
        Intent result = new Intent();
        // The summary is told nothing was saved, because this screen writes answers but never
        // saves the record itself.
        result.putExtra("bSaved", false);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Stores the answers, then shows the previous page; from the first page it goes back to the
     * summary.
     */
    private void previousPage() {
        // Saves even on the first page, before returning to the summary.
        saveAnswers();
        if (mIntPaginaSeleccionada == 0) {
            backToSummary();
        } else {
            moveTo(mIntPaginaSeleccionada - 1);
        }
    }

    /**
     * Stores the answers and validates the page. A valid page enables the next one in the summary
     * and shows it; after the last page the summary comes back.
     */
    private void nextPage() {
        // Saved first because validatePage checks the values stored in the database, not the ones
        // on screen.
        saveAnswers();
        if (!validatePage()) {
            return;
        }
        // With 3 pages at position 2, 2 + 1 >= 3, so the summary comes back instead of a fourth
        // page.
        if (mIntPaginaSeleccionada + 1 >= mIntTotalPaginas) {
            backToSummary();
            return;
        }
        // The summary numbers its pages from 1
        if (mIsPaginaPagina && RecordInfoAct.cInstance != null) {
            // From position 0, the next page is position 1, which the summary numbers 2.
            RecordInfoAct.cInstance.enablePage(mIntPaginaSeleccionada + 2);
        }
        moveTo(mIntPaginaSeleccionada + 1);
    }

    /**
     * Shows the page at that position of the project's pages (in the summary's order).
     */
    private void moveTo(int iPosicion) {
        Cursor cursor = Pagina.listaPaginas(mDbAdapter, mIntIdProyecto);
        try {
            // A position past the end leaves the page, its id and the view unchanged.
            if (cursor.moveToPosition(iPosicion)) {
                mIntIdPagina = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                mIntPaginaSeleccionada = iPosicion;
                showPage();
                // The new content starts at the top instead of keeping the previous page's scroll.
                mBinding.acPaginaScrollContenido.scrollTo(0, 0);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds the page: its title with its position, then each section with its groups and
     * questions. Hidden questions and those whose conditions the record does not meet are left
     * out.
     */
    private void showPage() {
        // Without both clears, a rebuild would duplicate views and keep stale items that
        // saveAnswers would still write.
        mItems.clear();
        mBinding.acPaginaLlContenido.removeAllViews();

        String sNombre = "";
        Cursor cursorPagina = Pagina.datosPagina(mDbAdapter, mIntIdPagina);
        try {
            if (cursorPagina.moveToFirst()) {
                sNombre = cursorPagina.getString(cursorPagina.getColumnIndexOrThrow("Nombre"));
            }
        } finally {
            cursorPagina.close();
        }
        // At position 1 of 5 pages the title reads "Name (2/5)".
        mBinding.acPaginaTxvPagina.setText(sNombre + " (" + (mIntPaginaSeleccionada + 1) + "/" + mIntTotalPaginas + ")");

        // Recomputed from the stored answers on every build. The ids are strings, hence the
        // String.valueOf comparisons.
        List<String> ocultas = ItemConditioned.hiddenConditionedQuestionIds(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla, mIntIdPagina);
        Cursor cursor = Pregunta.preguntasPagina(mDbAdapter, mIntIdProyecto, mIntIdPagina);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int iIdPregunta = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    // continue in a do-while still evaluates moveToNext, so the next section is
                    // reached.
                    if (ocultas.contains(String.valueOf(iIdPregunta))) {
                        continue;
                    }
                    ItemPanelBinding panel = ItemPanelBinding.inflate(getLayoutInflater(), mBinding.acPaginaLlContenido, false);
                    panel.panelTxvTitulo.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("Nombre"))));
                    setHelp(panel.panelTxvComment, cursor.getString(cursor.getColumnIndexOrThrow("Ayuda")));
                    // Recurses through groups of any depth under the section.
                    addQuestions(panel.panelLlContenido, iIdPregunta, ocultas);
                    mBinding.acPaginaLlContenido.addView(panel.getRoot());
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    private static void setHelp(TextView txvComment, String sAyuda) {
        // Null or blank help is hidden rather than shown as empty space.
        boolean isEmpty = sAyuda == null || sAyuda.trim().isEmpty();
        txvComment.setText(isEmpty ? "" : sAyuda);
        txvComment.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds the questions under iIdPadre: groups (type 1 or 2) with their own questions, and an
     * item with the stored answer for each question of a type the form items show.
     */
    private void addQuestions(LinearLayout llContenido, int iIdPadre, List<String> ocultas) {
        Cursor cursor = Pregunta.preguntasHijas(mDbAdapter, mIntIdProyecto, iIdPadre);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int iIdPregunta = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    int iIdTipo = cursor.getInt(cursor.getColumnIndexOrThrow("IdTipo"));
                    // Top-level sections check only the conditioned list; here the IsOculta flag
                    // hides a child as well.
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("IsOculta")) == 1
                            || ocultas.contains(String.valueOf(iIdPregunta))) {
                        continue;
                    }
                    String sNombre = cursor.getString(cursor.getColumnIndexOrThrow("Nombre"));
                    String sAyuda = cursor.getString(cursor.getColumnIndexOrThrow("Ayuda"));

                    // Types 1 and 2 both become a group that recurses into its own container and
                    // holds no answer.
                    if (iIdTipo <= 2) {
                        ItemGroupBinding group = ItemGroupBinding.inflate(getLayoutInflater(), llContenido, false);
                        group.grupoTxvTitulo.setText(Html.fromHtml(sNombre));
                        setHelp(group.grupoTxvComment, sAyuda);
                        addQuestions(group.grupoLlContenido, iIdPregunta, ocultas);
                        llContenido.addView(group.getRoot());
                        continue;
                    }

                    Item item = createItem(cursor, iIdPregunta, iIdTipo);
                    if (item == null) {
                        continue;
                    }
                    item.setQuestionId(iIdPregunta);
                    item.setTitle(Html.fromHtml(sNombre).toString());
                    item.setComment(sAyuda);
                    item.setIsMasterField(false);
                    item.setTag(iIdPregunta);
                    // The item starts with the answer stored for this record, so values saved
                    // before a rebuild reappear.
                    item.setValue(Respuestas.campoPregunta2(mDbAdapter, mIntIdProyecto, String.valueOf(iIdPregunta), (int) mLongIdTabla));
                    if (item instanceof ItemSiNo) {
                        // The answer may show or hide conditioned questions: the page is built again
                        ((ItemSiNo) item).updateEventListener(new OnUpdateEventListenerQuestionId() {
                            @Override
                            public void onActualizar(int idQuestion) {
                                // Saving before rebuilding keeps on-screen edits, since showPage
                                // reloads every value and the hidden set from the database.
                                saveAnswers();
                                showPage();
                            }
                        });
                    }
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("IsRequerido")) == 1) {
                        // A required question shows "*" in its error text until validation says
                        // more.
                        item.getErrorTv().setText("*");
                        item.getErrorTv().setVisibility(View.VISIBLE);
                    }
                    llContenido.addView(item);
                    // Only items added here are saved.
                    mItems.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The item of a question row of Pregunta.preguntasHijas; null for a type the form items do
     * not show.
     */
    private Item createItem(Cursor cursor, int iIdPregunta, int iIdTipo) {
        // Read for every type even when the chosen item does not use them.
        boolean isBloqueada = cursor.getInt(cursor.getColumnIndexOrThrow("IsBloqueada")) == 1;
        int iIdCapturaModo = cursor.getInt(cursor.getColumnIndexOrThrow("IdCapturaModo"));
        int iDecimales = cursor.getInt(cursor.getColumnIndexOrThrow("Decimales"));
        switch (iIdTipo) {
            case 3: // Texto
                return new ItemTexto(this, mIntIdRol, iIdCapturaModo, isBloqueada,
                        cursor.getInt(cursor.getColumnIndexOrThrow("IdFormato")));
            case 4: // Numero
            case 22: {
                ItemNumerico itemNumerico;
                int iIsCalculada = cursor.getInt(cursor.getColumnIndexOrThrow("IsCalculada"));
                // Type 22 gets the full int range as bounds; type 4 uses the other constructor and
                // is marked decimal instead.
                if (iIdTipo == 22) {
                    itemNumerico = new ItemNumerico(this, mIntIdRol, iDecimales, mDbAdapter, iIsCalculada,
                            (long) Integer.MIN_VALUE, (long) Integer.MAX_VALUE, isBloqueada);
                } else {
                    itemNumerico = new ItemNumerico(this, mIntIdRol, iDecimales, mDbAdapter, iIsCalculada, isBloqueada);
                    itemNumerico.setIsDecimal(true);
                }
                itemNumerico.setNumericFormatId(cursor.getInt(cursor.getColumnIndexOrThrow("IdFormatoNumerico")));
                itemNumerico.setTypeId(iIdTipo);
                return itemNumerico;
            }
            case 5: // Fecha
                return new ItemFecha(this, mIntIdRol);
            case 6: // Hora
                return new ItemHora(this, mIntIdRol);
            case 7: { // Lista
                ItemLista itemLista = new ItemLista(this, mDbAdapter, iIdPregunta,
                        cursor.getInt(cursor.getColumnIndexOrThrow("IdListaPregunta")), iDecimales,
                        cursor.getInt(cursor.getColumnIndexOrThrow("ComportamientoLista")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("FiltrosRequeridos")),
                        mIntIdRol, mIntIdProyecto, (int) mLongIdTabla, iIdCapturaModo, mLongIdCampoClave == iIdPregunta);
                itemLista.setIsKeyFiled(mLongIdCampoClave == iIdPregunta);
                return itemLista;
            }
            case 8: // Si/No
                return new ItemSiNo(this, mDbAdapter, mIntIdProyecto, (int) mLongIdTabla,
                        cursor.getInt(cursor.getColumnIndexOrThrow("IsValorPredeterminado")) == 1);
            case 17: // Gps
                return new ItemGPS(this, mIntIdRol);
            default:
                // Unhandled types return null; the caller skips them, so they are neither shown
                // nor saved.
                return null;
        }
    }

    /**
     * Writes each item's answer in the record; role 7 stores nothing.
     */
    private void saveAnswers() {
        if (mIntIdRol == ROL_CONSULTA) {
            return;
        }
        for (Item item : mItems) {
            // The answer is written under the question id as a string, the same key used to load
            // it.
            Registro.actualizarCampoRegistro2(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla,
                    String.valueOf(item.getQuestionId()), item.getValue());
        }
    }

    /**
     * Validates the stored answers of the page's questions (hidden ones skipped); the errors are
     * shown in dialog_validate_page, one error_text row each.
     *
     * @return true when the page has no error
     */
    private boolean validatePage() {
        // A consult role always passes, so next just moves on.
        if (mIntIdRol == ROL_CONSULTA) {
            return true;
        }
        List<String> ocultas = ItemConditioned.hiddenConditionedQuestionIds(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla, mIntIdPagina);
        DialogValidatePageBinding errores = DialogValidatePageBinding.inflate(LayoutInflater.from(this));

        Cursor cursor = Pregunta.preguntasValidarPagina(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla, mIntIdPagina);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int iIdPregunta = cursor.getInt(cursor.getColumnIndexOrThrow("IdPregunta"));
                    int iIdTipo = cursor.getInt(cursor.getColumnIndexOrThrow("IdTipo"));
                    String sIdPregunta = String.valueOf(iIdPregunta);
                    // If the row has no "P" column for the question, getColumnIndex gives -1, and
                    // the answer counts as empty.
                    int iColumna = cursor.getColumnIndex("P" + iIdPregunta);
                    String sValor = iColumna < 0 || cursor.isNull(iColumna) ? "" : cursor.getString(iColumna);
                    String sError = "";
                    switch (iIdTipo) {
                        case 3:
                            sError = ValidarItem.validarTexto(mDbAdapter, sValor, sIdPregunta, getResources(),
                                    mIntIdProyecto, (int) mLongIdTabla, ocultas, false);
                            break;
                        case 4:
                        case 22:
                            sError = ValidarItem.validarNumero(mDbAdapter, sValor, sIdPregunta, getResources(),
                                    mIntIdProyecto, (int) mLongIdTabla, ocultas, false);
                            break;
                        case 5:
                            sError = ValidarItem.validarFecha(mDbAdapter, sValor, sIdPregunta, getResources(), this,
                                    mIntIdProyecto, (int) mLongIdTabla, ocultas, false);
                            break;
                        case 6:
                            sError = ValidarItem.validarHora(mDbAdapter, sValor, sIdPregunta, getResources(), ocultas);
                            break;
                        case 7:
                            // A list question that is not complete is not validated and never
                            // yields an error.
                            if (Pregunta.isListaCompleta(mDbAdapter, iIdPregunta)) {
                                sError = ValidarItem.validarLista(mDbAdapter, sValor, sIdPregunta, getResources(),
                                        mIntIdProyecto, (int) mLongIdTabla, ocultas);
                            }
                            break;
                        case 8:
                            sError = ValidarItem.validarSiNo(mDbAdapter, sValor, sIdPregunta, getResources(),
                                    mIntIdProyecto, (int) mLongIdTabla, ocultas, false);
                            break;
                        case 17:
                            sError = ValidarItem.validarGPS(mDbAdapter, sValor, sIdPregunta, getResources(), ocultas);
                            break;
                    }
                    // Types with no case keep the empty error and add nothing.
                    if (sError.length() > 0) {
                        // As in the summary's list: the first character of the error is dropped
                        // and each '|' becomes ','
                        TextView tvError = (TextView) getLayoutInflater().inflate(R.layout.error_text, errores.dgValidaPaginaLlErrores, false);
                        tvError.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("Nombre")))
                                + ": " + sError.substring(1).replace('|', ','));
                        errores.dgValidaPaginaLlErrores.addView(tvError);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        // Each error adds one row, so no rows means the page is valid.
        if (errores.dgValidaPaginaLlErrores.getChildCount() == 0) {
            return true;
        }
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setTitle(R.string.title_check)
                .setView(errores.getRoot())
                .setPositiveButton(R.string.ok, null)
                .show();
        // The dialog does not block: false comes back at once, so nextPage returns and the page
        // stays.
        return false;
    }
}
