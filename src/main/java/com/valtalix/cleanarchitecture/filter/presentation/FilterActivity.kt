/*
 * Shows a list of filter fields and, when one is tapped, opens a dialog whose controls depend on
 * the field's resolved type code, filled from the answers stored through FilterViewModel. onCreate
 * sets up the view model and a two-entry icon menu, and onResume rebuilds the field list, so the
 * list is read again each time the screen comes back. The tapped position goes into
 * mIntItemSeleccionado, which indexes filterViewModel.mItemsFiltro both when the dialog is built
 * and when its OK button saves. The mInt* fields carry operator, comparator and flag values from
 * the build step to the OK handler, which clears the field's stored answers, writes new ones and
 * finishes the activity.
 */
package com.valtalix.cleanarchitecture.filter.presentation

import android.app.AlertDialog
import android.content.DialogInterface
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.valtalix.R
import com.valtalix.utils.ImageAdapter
import com.valtalix.views.activities.records.FilterAdapter
import com.valtalix.views.activities.records.FilterAutoTextAdapter
import com.valtalix.views.items.ItemFecha
import com.valtalix.views.items.ItemHora
import com.valtalix.views.items.ItemSeleccionMultiple
import com.valtalix.views.items.OpcionSeleccionmultiple

/**
 * Holds no filter data of its own: stored answers are read and written only through
 * filterViewModel, and the fields below carry per-dialog state from building a dialog to handling
 * its OK button.
 */
class FilterActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any view is set up; every other method here uses it, including
     * idProject and idUser for the autocomplete adapter.
     */
    private lateinit var filterViewModel: FilterViewModel

    /**
     * Type codes for valtaLixDialogs. They pick which buttons and content the dialog gets.
     */
    private val DIALOGO_LIMPIAR_FILTRO = 1
    /**
     * DIALOGO_PROPIEDADES is the only type that inflates a custom view and saves answers;
     * DIALOGO_LIMPIAR_FILTRO only informs.
     */
    private val DIALOGO_PROPIEDADES = 2

    /**
     * Position of the last tapped row in mListCampos, used as an index into
     * filterViewModel.mItemsFiltro when filling the dialog and again inside the OK handler, so the
     * list rows must keep the same order as mItemsFiltro.
     */
    private var mIntItemSeleccionado = 0
    /**
     * Its adapter and click listener are replaced on every onResume.
     */
    private lateinit var mListCampos: ListView
    /**
     * Built in onCreate from the icon and label arrays; configurarMenu installs it on the grid, so
     * it must exist before that call.
     */
    private lateinit var mImgAdapter: ImageAdapter

    /**
     * Operator code passed to every insertFilterAnswer; set to 2 each time the properties dialog
     * is built and not changed by any branch.
     */
    private var mIntIdOperador = 0
    /**
     * Comparator used by the text, type 11 and multi-select saves. Reset to 3 per dialog and
     * changed only by the type 3 branch, to 6; range, date and hour saves pass 4 and 2 directly.
     */
    private var mIntIdComparador = 0
    /**
     * Value flag stored with each answer: 1 for the text, range, date and hour branches, 0 for the
     * multi-select branches and type 11. It is not reset before the when, so a type code that no
     * branch matches keeps the previous dialog's value.
     */
    private var mIntIsValor = 0
    /**
     * Reset to 0 per dialog; only the 4/22 branch sets it to 1.
     */
    private var mIntIsRango = 0
    /**
     * Reset to 0 per dialog; set to 1 by branches that fill selMultiple: 8, 7 and the Incidencia
     * case of 11.
     */
    private var mIntIsMultiple = 0
    /**
     * 1 when the field has both a list id and a question id above 0, else 0; the type 3 save uses
     * it to choose between autoLista and edt_valor1, and it is stored with every answer.
     */
    private var mIntIsLista = 0
    /**
     * Resolved type code that picks the when branch both when filling the dialog and when saving,
     * so both steps always take the same branch for one dialog.
     */
    private var mIntIdTipoSel = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders returns the same FilterViewModel for this activity across
        // configuration changes, while init runs on every onCreate with the current extras.
        filterViewModel = ViewModelProviders.of(this).get(FilterViewModel::class.java)
        filterViewModel.init(this, intent.extras)

        setContentView(R.layout.act_filter)

        // The action bar is hidden; navigation goes through the icon grid instead, whose first
        // entry finishes the activity.
        supportActionBar?.hide()

        // Icons and labels are matched by index, and that index is the grid position handled in
        // configurarMenu: 0 goes back, 1 clears the filter.
        val mArrImgIcon = arrayOf(
            R.drawable.ic_back,
            R.drawable.ic_clear_filter
        )

        val mArrMenuNombres = arrayOf(
            getString(R.string.title_records),
            getString(R.string.clear_filter)
        )

        mListCampos = findViewById(R.id.ac_filtro_lista_campos)

        mImgAdapter = ImageAdapter(this, mArrImgIcon, mArrMenuNombres)

        // Runs after mImgAdapter is assigned, because configurarMenu sets it as the grid adapter.
        configurarMenu()
    }

    override fun onResume() {
        // Building the list here rather than in onCreate reads the filter items again each time
        // the activity returns to the foreground.
        llenarListaCampos()
        super.onResume()
    }

    private fun configurarMenu() {
        val gridMenu = findViewById(R.id.ac_filtro_grid_menu) as GridView
        gridMenu.adapter = mImgAdapter
        // Only positions 0 and 1 act; any other position does nothing.
        gridMenu.setOnItemClickListener { parent, v, position, id ->
            /* 0= Regresar, 1= Limpiar Filtros*/
            if (position == 0) {
                // Closes this screen without touching stored filters.
                finish()
            } else if (position == 1) {
                // Stored records are removed first; the dialog that follows only reports it and
                // closes with OK.
                filterViewModel.deleteFilterRecordUser()
                valtaLixDialogs(
                    DIALOGO_LIMPIAR_FILTRO,
                    getString(R.string.alert_title_filters_restablished),
                    getString(R.string.alert_content_filters_restablished)
                )
            }
        }
    }

    /**
     * Metodo para mostrar los datos de los campos en el layout principal
     */
    private fun llenarListaCampos() {
        // getItemsFilter supplies the shown rows; the click handler below indexes
        // filterViewModel.mItemsFiltro with the same position.
        val adapter = FilterAdapter(this, filterViewModel.getItemsFilter(this))
        mListCampos.adapter = adapter
        mListCampos.setOnItemClickListener { parent, view, position, id ->
            mIntItemSeleccionado = position
            // Opens with an empty title and message; the properties branch later replaces the
            // title with the field name.
            valtaLixDialogs(DIALOGO_PROPIEDADES, "", "")
        }
    }

    /**
     * Configurar todos los dialogos de aplicacion
     */
    fun valtaLixDialogs(type: Int, title: String, message: String) {
        // One builder serves both dialog types; type picks the buttons and whether a custom view
        // is inflated.
        val builder = AlertDialog.Builder(this, R.style.AlertDialogStyle_ValtaLix)

        builder.setTitle(title)

        // An empty message skips setMessage, so the properties dialog shows only its custom view.
        if (message.isNotEmpty()) {
            builder.setMessage(message)
        }

        if (type == DIALOGO_LIMPIAR_FILTRO) {
            // The clear-filter dialog gets only this OK button, which just dismisses.
            builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                dialog.dismiss()
            }
        } else if (type == DIALOGO_PROPIEDADES) {

            // Configurar dialogo mensaje
            val dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_filter,
                null
            )

            // The field being edited; its ids, type, decimal count and table-field name drive
            // every branch below.
            val respuesta = filterViewModel.mItemsFiltro[mIntItemSeleccionado]

            // Only the branch for the resolved type makes controls visible; the OK handler reads
            // these same references later, so the fill and save steps share one set of controls
            // per dialog.
            val txv_valor1 = dialogView.findViewById(R.id.ac_filtro_txv_valor1) as TextView
            val edt_valor1 = dialogView.findViewById(R.id.ac_filtro_edt_valor1) as EditText
            val txv_valor2 = dialogView.findViewById(R.id.ac_filtro_txv_valor2) as TextView
            val edt_valor2 = dialogView.findViewById(R.id.ac_filtro_edt_valor2) as EditText
            val itemFecha1 = dialogView.findViewById(R.id.ac_filtro_fecha1) as ItemFecha
            val itemFecha2 = dialogView.findViewById(R.id.ac_filtro_fecha2) as ItemFecha
            val itemHora1 = dialogView.findViewById(R.id.ac_filtro_hora1) as ItemHora
            val itemHora2 = dialogView.findViewById(R.id.ac_filtro_hora2) as ItemHora
            val selMultiple = dialogView.findViewById(R.id.ac_filtro_sel_multiple) as ItemSeleccionMultiple
            val autoLista = dialogView.findViewById(R.id.ac_filtro_edt_autocomplete1) as AutoCompleteTextView

            // Per-dialog defaults; the branches override comparator, value, range and multiple
            // flags as needed.
            mIntIdOperador = 2
            mIntIdComparador = 3
            mIntIsRango = 0
            mIntIsMultiple = 0
            // Si existe lista = 1, y que la opcion seleccionada exista
            if (respuesta.getiIdListaPregunta() > 0 && respuesta.getiIdPregunta() > 0) {
                // For list fields the type comes from getIdType on the list id, not from the
                // field's own type.
                mIntIdTipoSel = filterViewModel.getIdType(respuesta.getiIdListaPregunta())
                mIntIsLista = 1
            }
            // Existe lista = 0, y opcion seleccionada
            else {
                // Also taken when the list id is above 0 but the question id is 0, so such a field
                // uses its own type and mIntIsLista 0.
                mIntIdTipoSel = respuesta.getiIdTipoPregunta()
                mIntIsLista = 0
            }

            // A type code with no branch here leaves all control setup skipped, so the dialog
            // shows only its title and OK.
            when (mIntIdTipoSel) {
                3 -> {

                    // Stored text for the field fills whichever text control is used.
                    val filterResponse = filterViewModel.getFilterResponse(respuesta.getId())
                    txv_valor1.visibility = View.VISIBLE
                    txv_valor1.setText(R.string.ac_filtro_contiene)
                    // List fields get an autocomplete fed by FilterAutoTextAdapter, built from the
                    // database adapter, project, user, question id and list id; other fields get a
                    // plain text box.
                    if (mIntIsLista == 1) {
                        autoLista.visibility = View.VISIBLE
                        autoLista.inputType = InputType.TYPE_CLASS_TEXT
                        autoLista.setText(filterResponse)
                        autoLista.setAdapter(
                            FilterAutoTextAdapter(
                                this,
                                filterViewModel.getDbAdapter(),
                                filterViewModel.idProject,
                                filterViewModel.idUser,
                                respuesta.getiIdPregunta(),
                                respuesta.getiIdListaPregunta()
                            )
                        )
                    } else {
                        edt_valor1.visibility = View.VISIBLE
                        edt_valor1.inputType = InputType.TYPE_CLASS_TEXT
                        edt_valor1.setText(filterResponse)
                    }
                    mIntIsValor = 1
                    // Comparator 6 is kept in mIntIdComparador and used again on save to look up
                    // the record id and as the stored comparator.
                    mIntIdComparador = 6
                }
                4, 22 -> {
                    // Both bounds are read back with the comparator codes 4 and 2, the same codes
                    // the OK handler saves them under, so the first box shows the bound saved with
                    // 4 and the second the one saved with 2.
                    val valorRango1 = filterViewModel.getFilterResponseNumber(respuesta.getId(), 4)
                    val valorRango2 = filterViewModel.getFilterResponseNumber(respuesta.getId(), 2)

                    txv_valor1.visibility = View.VISIBLE
                    edt_valor1.visibility = View.VISIBLE
                    txv_valor1.setText(R.string.ac_filtro_mayor_igual)
                    edt_valor1.setText(valorRango1)

                    // getiDecimales above 0 adds the decimal flag; for example, with 2 decimals
                    // the keyboard accepts 3.5, while with 0 it accepts digits only.
                    if (respuesta.getiDecimales() > 0) {
                        edt_valor1.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    } else {
                        edt_valor1.inputType = InputType.TYPE_CLASS_NUMBER
                    }

                    txv_valor2.visibility = View.VISIBLE
                    edt_valor2.visibility = View.VISIBLE
                    txv_valor2.setText(R.string.ac_filtro_menor_igual)
                    edt_valor2.setText(valorRango2)

                    // Same decimal rule as the first box.
                    if (respuesta.getiDecimales() > 0) {
                        edt_valor2.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    } else {
                        edt_valor2.inputType = InputType.TYPE_CLASS_NUMBER
                    }
                    mIntIsValor = 1
                    // Only this branch marks the stored answers as a range.
                    mIntIsRango = 1
                }
                8 -> {
                    // The control is emptied before refilling, then four fixed options are added;
                    // the first, id -1 under sel_multiple_todo, is added unchecked, and the OK
                    // loop starts at position 1, so that entry is never saved.
                    selMultiple.visibility = View.VISIBLE
                    selMultiple.eliminarItems()
                    selMultiple.addItem(
                        -1,
                        0,
                        getString(R.string.sel_multiple_todo),
                        1,
                        false
                    )
                    // Each fixed option is pre-checked when recordFilterResponse reports that id
                    // stored for the field, passed as text: -2, 1 and 0.
                    selMultiple.addItem(
                        -2,
                        0,
                        getString(R.string.sel_multiple_vacio),
                        2,
                        filterViewModel.recordFilterResponse(
                            respuesta.getId(),
                            "-2"
                        )
                    )
                    selMultiple.addItem(
                        1,
                        0,
                        getString(R.string.sino_si),
                        3,
                        filterViewModel.recordFilterResponse(
                            respuesta.getId(),
                            "1"
                        )
                    )
                    selMultiple.addItem(
                        0,
                        0,
                        getString(R.string.sino_no),
                        4,
                        filterViewModel.recordFilterResponse(
                            respuesta.getId(),
                            "0"
                        )
                    )
                    // setAdapter runs after every item is added and before setSeleccionados.
                    selMultiple.setAdapter()
                    selMultiple.setSeleccionados()
                    mIntIsValor = 0
                    mIntIsMultiple = 1
                }
                7 -> {
                    selMultiple.visibility = View.VISIBLE
                    selMultiple.eliminarItems()
                    selMultiple.addItem(
                        -1,
                        0,
                        getString(R.string.sel_multiple_todo),
                        1,
                        false
                    )
                    // Options come from filterState when the field has no question id, from
                    // listQuestionFilter when it has a question but no material id, and from no
                    // cursor when both ids are set, in which case only the sel_multiple_todo entry
                    // is shown.
                    val cursor1: Cursor? = if (respuesta.getiIdPregunta() == 0) {
                        val filterState = getString(R.string.sel_multiple_vacio)
                        filterViewModel.filterState(filterState, respuesta.getId())
                    } else if (respuesta.getiIdMaterialPregunta() == 0) {
                        val filterState = getString(R.string.sel_multiple_vacio)
                        filterViewModel.listQuestionFilter(
                            respuesta.getiIdPregunta(),
                            filterState,
                            respuesta.getId()
                        )
                    } else {
                        null
                    }
                    try {
                        while (cursor1 != null && cursor1.moveToNext()) {
                            // A row is pre-checked when its IdFiltroRespuesta column is not null;
                            // the query must return columns named IdFiltroRespuesta, _id and
                            // Nombre, since all three are looked up by name.
                            val isChecked: Int = if (cursor1.isNull(cursor1.getColumnIndex("IdFiltroRespuesta"))) {
                                0
                            } else {
                                1
                            }
                            // _id becomes the option id that the OK handler stores as text; Nombre
                            // is the label.
                            selMultiple.addItem(
                                cursor1.getInt(cursor1.getColumnIndex("_id")),
                                0,
                                cursor1.getString(cursor1.getColumnIndex("Nombre")),
                                0,
                                isChecked == 1
                            )
                        }
                    } finally {
                        // The finally closes the cursor even if reading a row throws; a null
                        // cursor is skipped.
                        cursor1?.close()
                    }
                    selMultiple.setAdapter()
                    selMultiple.setSeleccionados()
                    mIntIsValor = 0
                    mIntIsMultiple = 1
                }
                5 -> {
                    // Dates use the same 4 and 2 comparator codes as the numeric range, read here
                    // and written in the OK handler.
                    val valorRango1 =
                        filterViewModel.getFilterResponseNumber(respuesta.getId(), 4)
                    val valorRango2 =
                        filterViewModel.getFilterResponseNumber(respuesta.getId(), 2)
                    // The first control holds the bound read with 4 and the second the bound read
                    // with 2, matching the save step.
                    itemFecha1.visibility = View.VISIBLE
                    itemFecha1.setValue(valorRango1)
                    itemFecha1.setTitle(getString(R.string.ac_filtro_mayor_igual))
                    itemFecha2.visibility = View.VISIBLE
                    itemFecha2.setValue(valorRango2)
                    itemFecha2.setTitle(getString(R.string.ac_filtro_menor_igual))
                    mIntIsValor = 1
                }
                6 -> {
                    // Hours follow the same two-bound pattern as dates, using ItemHora instead.
                    val valorRango1 = filterViewModel.getFilterResponseNumber(respuesta.getId(), 4)
                    val valorRango2 = filterViewModel.getFilterResponseNumber(respuesta.getId(), 2)
                    itemHora1.visibility = View.VISIBLE
                    itemHora1.setValue(valorRango1)
                    itemHora1.setTitle(getString(R.string.ac_filtro_mayor_igual))
                    itemHora2.visibility = View.VISIBLE
                    itemHora2.setValue(valorRango2)
                    itemHora2.setTitle(getString(R.string.ac_filtro_menor_igual))
                    mIntIsValor = 1
                }
                11 -> {
                    // El tercer segmento del nombre del campo indica el tipo de filtro
                    val campo = respuesta.getsCampoTabla().split("_")
                    // For a table-field name whose third underscore-separated part is Plan or
                    // Hecho, as in A_B_Plan, one number box is shown, filled from comparator 3,
                    // which matches the default mIntIdComparador used on save. The name needs at
                    // least three parts.
                    if (campo[2] == "Plan" || campo[2] == "Hecho") {
                        val valorRango1 =
                            filterViewModel.getFilterResponseNumber(respuesta.getId(), 3)
                        txv_valor1.visibility = View.VISIBLE
                        txv_valor1.setText(R.string.ac_filtro_exactamente_igual)
                        edt_valor1.visibility = View.VISIBLE
                        edt_valor1.inputType = InputType.TYPE_CLASS_NUMBER
                        edt_valor1.setText(valorRango1)
                    } else if (campo[2] == "Incidencia") {
                        selMultiple.visibility = View.VISIBLE
                        selMultiple.eliminarItems()
                        selMultiple.addItem(
                            -1,
                            0,
                            getString(R.string.sel_multiple_todo),
                            1,
                            false
                        )
                        val filterState = getString(R.string.sel_multiple_vacio)
                        val cursor1 = filterViewModel.listMaterialsFilter(
                            respuesta.getiIdMaterialPregunta(),
                            filterState,
                            respuesta.getId()
                        )
                        try {
                            // Rows are read until the cursor is used up; each row becomes one
                            // option after the sel_multiple_todo entry.
                            while (cursor1.moveToNext()) {
                                val isChecked: Int = if (cursor1.isNull(cursor1.getColumnIndex("IdFiltroRespuesta"))) {
                                    0
                                } else {
                                    1
                                }
                                selMultiple.addItem(
                                    cursor1.getInt(cursor1.getColumnIndex("_id")),
                                    0,
                                    cursor1.getString(cursor1.getColumnIndex("Nombre")),
                                    0,
                                    isChecked == 1
                                )
                            }
                        } finally {
                            // Closed in finally, so the cursor is released even when adding an
                            // item throws.
                            cursor1.close()
                        }
                        selMultiple.setAdapter()
                        selMultiple.setSeleccionados()
                        mIntIsMultiple = 1
                    }
                    // Set after either sub-case, so both save with value flag 0.
                    mIntIsValor = 0
                }
            }
            // Stored answers are deleted in the OK handler, after the controls have been filled
            // from them. Only OK writes values back. Leaving with Back keeps the stored answer.

            builder.setTitle(respuesta.getsNombre())
            // The inflated view replaces the message area, so only the controls made visible above
            // appear.
            builder.setView(dialogView)
            // Runs after the fill code, so it relies on the mInt* fields and the control
            // references set above rather than deriving them again; it fetches the item again with
            // mIntItemSeleccionado.
            builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                val itemFiltro = filterViewModel.mItemsFiltro[mIntItemSeleccionado]
                filterViewModel.deleteFilterResponse(itemFiltro.getId())
                when (mIntIdTipoSel) {
                    3 -> {
                        // The record id lookup uses the field id and the comparator in effect, 6
                        // for this type.
                        val idFilterRecord =
                            filterViewModel.idFilterRecordByUserIdFilter(itemFiltro.getId(), mIntIdComparador)
                        if (mIntIsLista == 1) {
                            // An empty box removes the field's answers instead of inserting one.
                            if (autoLista.length() > 0) {
                                filterViewModel.insertFilterAnswer(
                                    idFilterRecord,
                                    itemFiltro.getId(),
                                    mIntIdOperador,
                                    mIntIdComparador,
                                    mIntIsValor,
                                    mIntIsRango,
                                    mIntIsMultiple,
                                    autoLista.text.toString(),
                                    mIntIsLista
                                )

                            } else {
                                filterViewModel.deleteFilterResponse(itemFiltro.getId())
                            }
                        } else {
                            if (edt_valor1.length() > 0) {
                                filterViewModel.insertFilterAnswer(
                                    idFilterRecord,
                                    itemFiltro.getId(),
                                    mIntIdOperador,
                                    mIntIdComparador,
                                    mIntIsValor,
                                    mIntIsRango,
                                    mIntIsMultiple,
                                    edt_valor1.text.toString(),
                                    mIntIsLista
                                )
                            } else {
                                filterViewModel.deleteFilterResponse(itemFiltro.getId())
                            }
                        }
                    }
                    4, 22 -> {
                        // Each bound is saved or removed on its own: a lower box of 10 and an
                        // empty upper box insert 10 under comparator 4 and delete only the
                        // comparator 2 answer.
                        var idFilterrecord1 =
                            filterViewModel.idFilterRecordByUserIdFilter(itemFiltro.getId(), 4)
                        if (edt_valor1.length() > 0) {
                            filterViewModel.insertFilterAnswer(
                                idFilterrecord1,
                                itemFiltro.getId(),
                                mIntIdOperador,
                                4,
                                mIntIsValor,
                                mIntIsRango,
                                mIntIsMultiple,
                                edt_valor1.text.toString(),
                                mIntIsLista
                            )
                        } else {
                            // Removes only the bound stored with comparator 4 and leaves the other
                            // bound to its own check.
                            filterViewModel.deleteFilterResponseNumber(itemFiltro.getId(), 4)
                        }

                        var idFilterrecord2 =
                            filterViewModel.idFilterRecordByUserIdFilter(itemFiltro.getId(), 2)
                        if (edt_valor2.length() > 0) {
                            filterViewModel.insertFilterAnswer(
                                idFilterrecord2,
                                itemFiltro.getId(),
                                mIntIdOperador,
                                2,
                                mIntIsValor,
                                mIntIsRango,
                                mIntIsMultiple,
                                edt_valor2.text.toString(),
                                mIntIsLista
                            )
                        } else {
                            filterViewModel.deleteFilterResponseNumber(itemFiltro.getId(), 2)
                        }
                    }
                    8 -> {
                        // Multi-select saves insert one row for each checked position from 1 on,
                        // each with record id 0 and the option id as text; position 0 holds the
                        // sel_multiple_todo entry added first and is skipped.
                        filterViewModel.deleteFilterResponse(itemFiltro.getId())
                        for (i in 1 until selMultiple.listaSeleccion.count) {
                            val selAll: OpcionSeleccionmultiple =
                                selMultiple.listaSeleccion.getItemAtPosition(i) as OpcionSeleccionmultiple
                            // Unchecked positions insert nothing, so saving with nothing checked
                            // leaves the field with no answers.
                            if (selMultiple.listaSeleccion.isItemChecked(i))
                                filterViewModel.insertFilterAnswer(
                                    0,
                                    itemFiltro.getId(),
                                    mIntIdOperador,
                                    mIntIdComparador,
                                    mIntIsValor,
                                    mIntIsRango,
                                    mIntIsMultiple,
                                    "" + selAll.id,
                                    mIntIsLista
                                )
                        }
                    }
                    7 -> {
                        // Same save rule as branch 8, over the cursor-built options.
                        filterViewModel.deleteFilterResponse(itemFiltro.getId())
                        for (i in 1 until selMultiple.listaSeleccion.count) {
                            val selAll: OpcionSeleccionmultiple =
                                selMultiple.listaSeleccion.getItemAtPosition(i) as OpcionSeleccionmultiple
                            if (selMultiple.listaSeleccion.isItemChecked(i))
                                filterViewModel.insertFilterAnswer(
                                    0,
                                    itemFiltro.getId(),
                                    mIntIdOperador,
                                    mIntIdComparador,
                                    mIntIsValor,
                                    mIntIsRango,
                                    mIntIsMultiple,
                                    "" + selAll.id,
                                    mIntIsLista
                                )
                        }
                    }
                    // Date bounds follow the range pattern with ItemFecha.getValue; an empty value
                    // deletes only that bound.
                    5 -> {
                        val idFilterrecord1 =
                            filterViewModel.idFilterRecordByUserIdFilter(itemFiltro.getId(), 4)
                        if (itemFecha1.getValue().isNotEmpty()) {
                            filterViewModel.insertFilterAnswer(
                                idFilterrecord1,
                                itemFiltro.getId(),
                                mIntIdOperador,
                                4,
                                mIntIsValor,
                                mIntIsRango,
                                mIntIsMultiple,
                                itemFecha1.getValue(),
                                mIntIsLista
                            )
                        } else {
                            filterViewModel.deleteFilterResponseNumber(itemFiltro.getId(), 4)
                        }
                        val idFilterrecord2 =
                            filterViewModel.idFilterRecordByUserIdFilter(itemFiltro.getId(), 2)
                        if (itemFecha2.getValue().isNotEmpty()) {
                            filterViewModel.insertFilterAnswer(
                                idFilterrecord2,
                                itemFiltro.getId(),
                                mIntIdOperador,
                                2,
                                mIntIsValor,
                                mIntIsRango,
                                mIntIsMultiple,
                                itemFecha2.getValue(),
                                mIntIsLista
                            )
                        } else {
                            filterViewModel.deleteFilterResponseNumber(itemFiltro.getId(), 2)
                        }
                        // Both date controls are cleared after saving.
                        itemFecha1.setValue("")
                        itemFecha2.setValue("")
                    }
                    // Hour bounds follow the same pattern with ItemHora.getValue.
                    6 -> {
                        val idFilterrecord1 = filterViewModel.idFilterRecordByUserIdFilter(
                            itemFiltro.getId(), 4)
                        if (itemHora1.getValue().isNotEmpty()) {
                            filterViewModel.insertFilterAnswer(
                                idFilterrecord1,
                                itemFiltro.getId(),
                                mIntIdOperador,
                                4,
                                mIntIsValor,
                                mIntIsRango,
                                mIntIsMultiple,
                                itemHora1.getValue(),
                                mIntIsLista
                            )
                        } else {
                            filterViewModel.deleteFilterResponseNumber(itemFiltro.getId(), 4)
                        }
                        val idFilterrecord2 = filterViewModel.idFilterRecordByUserIdFilter(
                            itemFiltro.getId(), 2)
                        if (itemHora2.getValue().isNotEmpty()) {
                            filterViewModel.insertFilterAnswer(
                                idFilterrecord2,
                                itemFiltro.getId(),
                                mIntIdOperador,
                                2,
                                mIntIsValor,
                                mIntIsRango,
                                mIntIsMultiple,
                                itemHora2.getValue(),
                                mIntIsLista
                            )
                        } else {
                            filterViewModel.deleteFilterResponseNumber(itemFiltro.getId(), 2)
                        }
                        // Both hour controls are cleared after saving.
                        itemHora1.setValue("")
                        itemHora2.setValue("")
                    }
                    11 -> {
                        // mIntIdComparador is still the default 3 here, because branch 11 never
                        // changes it, so the save matches the comparator 3 read during filling.
                        var idFilterrecord1 =
                            filterViewModel.idFilterRecordByUserIdFilter(itemFiltro.getId(), mIntIdComparador)
                        // The table-field name is split again to reach the same sub-case chosen
                        // when the dialog was filled.
                        val campo = itemFiltro.getsCampoTabla().split("_")
                        if (campo[2] == "Plan" || campo[2] == "Hecho") {
                            if (edt_valor1.length() > 0) {
                                filterViewModel.insertFilterAnswer(
                                    idFilterrecord1,
                                    itemFiltro.getId(),
                                    mIntIdOperador,
                                    mIntIdComparador,
                                    mIntIsValor,
                                    mIntIsRango,
                                    mIntIsMultiple,
                                    edt_valor1.text.toString(),
                                    mIntIsLista
                                )
                            } else {
                                filterViewModel.deleteFilterResponse(itemFiltro.getId())
                            }
                        } else if (campo[2] == "Incidencia") {
                            // Incidencia answers are saved like the other multi-select branches,
                            // one row per checked position from 1 on.
                            filterViewModel.deleteFilterResponse(itemFiltro.getId())
                            for (i in 1 until selMultiple.listaSeleccion.count) {
                                val selAll: OpcionSeleccionmultiple =
                                    selMultiple.listaSeleccion.getItemAtPosition(i) as OpcionSeleccionmultiple
                                if (selMultiple.listaSeleccion.isItemChecked(i))
                                    filterViewModel.insertFilterAnswer(
                                        0,
                                        itemFiltro.getId(),
                                        mIntIdOperador,
                                        mIntIdComparador,
                                        mIntIsValor,
                                        mIntIsRango,
                                        mIntIsMultiple,
                                        "" + selAll.id,
                                        mIntIsLista
                                    )
                            }
                        }
                    }
                }
                // After any save the dialog closes and the activity finishes instead of returning
                // to the field list.
                dialog.dismiss()
                finish()
            }
            // On the back key the dialog is dismissed without running the save code, and
            // exceptions from dismiss are dropped.
            builder.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                    }
                }
                // Returning false leaves the key event unconsumed, so default dialog handling
                // still runs.
                false
            }
        }
        // Buttons are fetched only after show(), because AlertDialog creates its button views when
        // it is shown.
        val alert = builder.create()
        alert.show()
        //Configurar los estilos de los botones dentro del dialogo
        val buttonOk = alert.getButton(DialogInterface.BUTTON_POSITIVE)
        val buttonCanc = alert.getButton(DialogInterface.BUTTON_NEGATIVE)
        val buttonNeu = alert.getButton(DialogInterface.BUTTON_NEUTRAL)
        buttonOk.setTextColor(Color.RED)
        buttonCanc.setTextColor(Color.RED)
        buttonNeu.setTextColor(Color.RED)
    }
}
