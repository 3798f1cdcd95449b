/*
 * Holds the state of the filter screen. It builds its own data source, repository and use-case
 * chain, and keeps the current user and project ids, which it adds to each use-case call. init
 * must run first: it opens the database adapter, applies the stored language, reads the ids from
 * the launch extras and tags crash reports with the user's email. getItemsFilter turns the
 * project's filter rows into FilterModel objects, replacing titles and question types for built-in
 * fields and taking titles from materials for material-linked rows. The other methods pass their
 * arguments to the use case with idUser filled in.
 */
package com.valtalix.cleanarchitecture.filter.presentation

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valtalix.R
import com.valtalix.cleanarchitecture.filter.implementation.datasource.LocalFilterDataSourceImpl
import com.valtalix.cleanarchitecture.filter.implementation.datasource.RemoteFilterDataSourceImpl
import com.valtalix.cleanarchitecture.filter.implementation.repositoriy.FilterRepositoryImpl
import com.valtalix.cleanarchitecture.filter.usecase.FilterUseCase
import com.valtalix.data.DBAdapter
import com.valtalix.views.activities.records.FilterModel
import java.util.ArrayList

class FilterViewModel: ViewModel() {

    /**
     * These are built directly here, so each view model instance owns its own repository and
     * therefore its own database adapter.
     */
    private val localFilterDataSource = LocalFilterDataSourceImpl()
    private val remoteFilterDataSource = RemoteFilterDataSourceImpl()
    private val filterRepository = FilterRepositoryImpl(localFilterDataSource, remoteFilterDataSource)
    private val filterUseCase = FilterUseCase(filterRepository)

    /**
     * Both stay 0 until init reads the extras, so any call made before then runs its query with id
     * 0.
     */
    var idUser = 0; var idProject = 0
    /**
     * Only getItemsFilter assigns this, and it puts a new list here on each call; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mItemsFiltro: ArrayList<FilterModel>

    fun init(context: Context, extras: Bundle?) {
        // The adapter has to be opened before anything else, because the language and email
        // lookups below read through it.
        this.filterUseCase.openDbAdapter(context)
        val language = this.filterUseCase.getIdioma(context)
        this.filterUseCase.setLanguage(context, language)
        // extras!! throws when the screen was started without extras, so from this call the null
        // branch inside getExtras is never reached.
        getExtras(extras!!)
        // This must come after getExtras; otherwise the email lookup would use idUser 0.
        val email = this.filterUseCase.getEmail(this.idUser)
        FirebaseCrashlytics.getInstance().setUserId(email)

    }

    private fun getExtras(extras: Bundle?) {
        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key, so a missing id quietly becomes 0.
            this.idProject = extras.getInt("IdProyecto")
            this.idUser = extras.getInt("IdUsuario")
        }
    }


    fun deleteFilterRecordUser() {
        this.filterUseCase.deleteFilterRecordUser(this.idUser)
    }


    fun getIdType(idListQuestion: Int): Int {
        return this.filterUseCase.getIdType(idListQuestion)
    }

    fun getFilterResponse(idItemSelected: Int): String {
        // Every lookup is scoped to the user taken from the extras in init.
        return this.filterUseCase.getFilterResponse(idItemSelected, idUser)
    }

    fun getFilterResponseNumber(idItemSelected: Int, idComparator: Int): String {
        return this.filterUseCase.getFilterResponseNumber(idItemSelected, this.idUser,idComparator)
    }

    fun recordFilterResponse(idItemSelected: Int, answer: String): Boolean {
        return this.filterUseCase.recordFilterResponse(idItemSelected, this.idUser, answer)
    }

    fun deleteFilterResponse(idItemSelected: Int) {
        this.filterUseCase.deleteFilterResponse(idItemSelected,this.idUser)
    }

    fun listMaterialsFilter(idMaterial: Int, vacio: String, idFilter: Int): Cursor {
        return this.filterUseCase.listMaterialsFilter(idMaterial, vacio, this.idUser,idFilter)
    }

    fun listQuestionFilter(idPregunta: Int, vacio: String, idFilter: Int): Cursor {
        return this.filterUseCase.listQuestionFilter(idPregunta, vacio, this.idUser, idFilter)
    }

    fun filterState(vacio: String, idFilter: Int): Cursor {
        return this.filterUseCase.filterState(vacio, this.idUser, idFilter)
    }

    /**
     * Returns the adapter opened in init and throws if init has not run.
     */
    fun getDbAdapter(): DBAdapter {
        return this.filterUseCase.getDbAdapter()
    }

    fun getItemsFilter(context: Context): ArrayList<FilterModel> {
        mItemsFiltro = ArrayList()
        var cursor: Cursor? = null
        try {
            // Loads the filter definition rows for the project read in init.
            cursor = this.filterUseCase.getFilter(this.idProject)
            // If the cursor is empty, the loop is skipped and the method returns an empty list.
            if (cursor!!.moveToFirst()) {
                do {
                    // getColumnIndex returns -1 for an absent column, and the getString or getInt
                    // call then throws, so every named column must exist in the query.
                    var title = cursor.getString(cursor.getColumnIndex("Nombre"))
                    val strFiledTable=cursor.getString(cursor.getColumnIndex("CampoTabla"))
                    val idQuestion=cursor.getInt(cursor.getColumnIndex("IdPregunta"))
                    val idMaterialPregunta=cursor.getInt(cursor.getColumnIndex("IdMaterialPregunta"))
                    var idTipoPregunta=cursor.getInt(cursor.getColumnIndex("IdTipoPregunta"))

                    // Rows with no question are built-in record fields. Id, FechaModificado and
                    // IdEstado get localized titles and the fixed question types 4, 5 and 7, while
                    // any other field name keeps its Nombre and IdTipoPregunta.
                    if (idQuestion==0){
                        when (strFiledTable){
                            "Id"->{

                                title = context.getString(R.string.ac_filtro_id)
                                idTipoPregunta=4
                            }
                            "FechaModificado"->{

                                title = context.getString(R.string.ac_filtro_fecha_modificado)
                                idTipoPregunta=5
                            }
                            "IdEstado"->{

                                title = context.getString(R.string.ac_filtro_id_estado)
                                idTipoPregunta=7
                            }
                        }

                    }else if (idMaterialPregunta!=0){
                        //Si tiene IdMaterialPregunta buscamos el titulo del Material Para Agregarlo
                        // al campo Nombre del Modelo y luego aplicarlo al filtro
                        title = this.filterUseCase.titleMaterial(strFiledTable)
                    }


                    // The title and type passed here are the values possibly replaced above, and
                    // idProject comes from the view model rather than from the row.
                    mItemsFiltro!!.add(
                        FilterModel(
                            cursor.getInt(cursor.getColumnIndex("_id")),
                            cursor.getInt(cursor.getColumnIndex("Orden")),
                            strFiledTable,
                            cursor.getInt(cursor.getColumnIndex("IdVista")),
                            idQuestion,
                            cursor.getInt(cursor.getColumnIndex("IdTipoRespuesta")),
                            idTipoPregunta,
                            idMaterialPregunta,
                            cursor.getInt(cursor.getColumnIndex("Decimales")),
                            cursor.getInt(cursor.getColumnIndex("IsPlan")),
                            cursor.getInt(cursor.getColumnIndex("IsHecho")),
                            cursor.getInt(cursor.getColumnIndex("IsIncidencia")),
                            this.idProject,
                            title,
                            cursor.getInt(cursor.getColumnIndex("IdListaPregunta"))
                        )
                    )
                } while (cursor.moveToNext())
            }
        } finally {
            // Runs whether the loop finishes or a column read throws, so the cursor does not stay
            // open.
            cursor!!.close()
        }
        // Returns the list object stored in mItemsFiltro, so the caller and the view model share
        // the same list.
        return mItemsFiltro
    }

    fun idFilterRecordByUserIdFilter(idFilter: Int, idComparator: Int): Int {
        // idUser is placed between the filter id and the comparator, matching the repository's
        // parameter order.
        return this.filterUseCase.idFilterRecordByUserIdFilter(idFilter,this.idUser,idComparator)
    }

    fun insertFilterAnswer(
        id: Int, idFilter: Int,
        idOperator: Int,
        idComparator: Int,
        isValor: Int,
        isRange: Int,
        isMultiple: Int,
        answer: String,
        isList: Int
    ) {
        // The stored idUser is inserted as the third argument, between idFilter and idOperator.
        this.filterUseCase.insertFilterAnswer(
            id,
            idFilter,
            this.idUser,
            idOperator,
            idComparator,
            isValor,
            isRange,
            isMultiple,
            answer,
            isList
        )
    }

    fun deleteFilterResponseNumber(idItemSelected: Int, idComparator: Int) {
        // Removes the numeric answer for the given item, this user and this comparator through the
        // same adapter.
        return this.filterUseCase.deleteFilterResponseNumber(idItemSelected,this.idUser, idComparator)
    }




}
