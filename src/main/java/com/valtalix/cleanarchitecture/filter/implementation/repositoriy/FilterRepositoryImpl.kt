/*
 * Serves the filter screen's data by handing each call to the local data source, together with one
 * database adapter held in this object. openDbAdapter must run first. It builds and opens the
 * adapter, and every other method reads the adapter through a non-null assertion, so calling any
 * of them earlier throws NullPointerException. Methods that return a Cursor pass back whatever the
 * data source produced.
 */
package com.valtalix.cleanarchitecture.filter.implementation.repositoriy

import android.content.Context
import android.database.Cursor
import com.valtalix.cleanarchitecture.filter.boundary.datasource.ILocalFilterDataSource
import com.valtalix.cleanarchitecture.filter.boundary.datasource.IRemoteFilterDataSource
import com.valtalix.cleanarchitecture.filter.boundary.repository.IFilterRepository
import com.valtalix.data.DBAdapter

class FilterRepositoryImpl(
    private val localFilterDataSource: ILocalFilterDataSource,
    private val remoteFilterDataSource: IRemoteFilterDataSource
) : IFilterRepository{

    /**
     * Stays null until openDbAdapter runs. Every delegating method below reads this same instance,
     * so all reads and writes use the one adapter opened there.
     */
    private var mDbAdapter: DBAdapter? = null

    /*
     *Inicializa el Adaptador de la base de datos
     */
    override fun openDbAdapter(context: Context) {
        // The field is assigned before open is called, so if open throws, the field still holds
        // the unopened adapter.
        mDbAdapter = DBAdapter(context)
        mDbAdapter!!.open()
    }



    /**
     * Throws NullPointerException instead of returning null when openDbAdapter has not been
     * called.
     */
    override fun getDbAdapter(): DBAdapter = mDbAdapter!!

    override fun getIdioma(context: Context): String {
        // The data source receives only the context's resources, not the context itself.
        return localFilterDataSource.getIdioma(mDbAdapter!!,context.resources)
    }

    override fun getEmail(idUser: Int): String {
        return localFilterDataSource.getEmail(mDbAdapter!!, idUser)
    }

    override fun deleteFilterRecordUser(idUser: Int) {
        // Returning the result of a Unit call just forwards it; the method still yields nothing.
        return localFilterDataSource.borrarFiltroRegistroUsuario(mDbAdapter!!, idUser)
    }

    override fun getFilter(idProject: Int): Cursor {
        // Hands the data source's cursor straight to the caller without reading or closing it.
        return localFilterDataSource.getFiltro(mDbAdapter!!, idProject)
    }

    override fun titleMaterial(fieldTable: String): String {
        return localFilterDataSource.tituloMaterial(mDbAdapter!!, fieldTable)
    }

    override fun getIdType(idListQuestion: Int): Int {
        return localFilterDataSource.getIdTipo(mDbAdapter!!, idListQuestion)
    }

    override fun getFilterResponse(idItemSelected: Int, idUser: Int): String {
        // The adapter is read through this here, but it is the same field the other methods use.
        return  localFilterDataSource.getFiltroRespuesta(this.mDbAdapter!!, idItemSelected, idUser)
    }

    override fun getFilterResponseNumber(idItemSelected: Int, idUser: Int, idComparator: Int): String {
        return localFilterDataSource.getFiltroRespuestaNum(mDbAdapter!!, idItemSelected, idUser, idComparator)
    }

    override fun recordFilterResponse(idItemSelected: Int, idUser: Int, answer: String): Boolean {
        return localFilterDataSource.registroFiltroRespuesta(mDbAdapter!!, idItemSelected, idUser, answer)
    }

    override fun deleteFilterResponse(idItemSelected: Int, idUser: Int) {
        return localFilterDataSource.borrarFiltroRespueta(mDbAdapter!!, idItemSelected, idUser)
    }

    override fun listMaterialsFilter(idMaterial: Int, vacio: String, idUser: Int, idFilter: Int): Cursor {
        return localFilterDataSource.listaMaterialesFiltro(mDbAdapter!!, idMaterial, vacio, idUser, idFilter)
    }

    override fun listQuestionFilter(idPregunta: Int, vacio: String, idUser: Int, idFilter: Int): Cursor {
        return localFilterDataSource.listaPreguntaFiltro(mDbAdapter!!, idPregunta, vacio, idUser, idFilter)
    }

    override fun filterState(vacio: String, idUser: Int, idFilter: Int): Cursor {
        return localFilterDataSource.filtroEstados(mDbAdapter!!, vacio, idUser, idFilter)
    }

    override fun idFilterRecordByUserIdFilter(
        idFilter: Int,
        idUser: Int,
        idComparator: Int
    ): Int {
        // The adapter goes first, then the three ids in the same order they were received.
        return localFilterDataSource.idFiltroRegistroByUsuarioIdFiltro(
            mDbAdapter!!,
            idFilter,
            idUser,
            idComparator
        )
    }

    override fun insertFilterAnswer(
        id: Int, idFilter: Int,
        idUser: Int,
        idOperator: Int,
        idComparator: Int,
        isValor: Int,
        isRange: Int,
        isMultiple: Int,
        answer: String,
        isList: Int
    ) {
        // Passes all ten values in the order received, with the adapter placed ahead of them.
        return localFilterDataSource.insertarFiltroRespuesta(
            mDbAdapter!!,
            id,
            idFilter,
            idUser,
            idOperator,
            idComparator,
            isValor,
            isRange,
            isMultiple,
            answer,
            isList
        )
    }

    override fun deleteFilterResponseNumber(idItemSelected: Int, idUser: Int, idComparator: Int) {
        return localFilterDataSource.borrarFiltroRespuetaNum(
            mDbAdapter!!,
            idItemSelected,
            idUser,
            idComparator
        )
    }


}
