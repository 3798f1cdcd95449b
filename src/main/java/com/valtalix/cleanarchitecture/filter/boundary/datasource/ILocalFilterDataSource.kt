/*
 * Declares the local database queries of the filter screen; each method receives the DBAdapter to
 * run on instead of holding one. The methods that return a Cursor hand an open cursor to the
 * caller, who then owns it and must close it.
 */
package com.valtalix.cleanarchitecture.filter.boundary.datasource

import android.content.res.Resources
import android.database.Cursor
import com.valtalix.data.DBAdapter

interface ILocalFilterDataSource {

    fun getIdioma(dbAdapter: DBAdapter, resources: Resources): String

    fun getEmail(dbAdapter: DBAdapter, idUsuario: Int): String

    fun borrarFiltroRegistroUsuario(dbAdapter: DBAdapter, idUsuario: Int)

    /**
     * The caller receives an open cursor and must close it.
     */
    fun getFiltro(dbAdapter: DBAdapter, idProyecto: Int): Cursor

    /**
     * campoTabla is a whole answer column name; the implementation strips its leading "P" before
     * the lookup.
     */
    fun tituloMaterial(dbAdapter: DBAdapter, campoTabla: String): String

    fun getIdTipo(dbAdapter: DBAdapter, idListaPregunta: Int): Int

    fun getFiltroRespuesta(dbAdapter: DBAdapter, idFiltro: Int, idUsuario: Int): String

    fun getFiltroRespuestaNum(dbAdapter: DBAdapter, idFiltro: Int, idUsuario: Int, idComparador: Int): String

    fun registroFiltroRespuesta(dbAdapter: DBAdapter, idFiltro: Int, idUsuario: Int, respuesta: String): Boolean

    fun borrarFiltroRespueta(dbAdapter: DBAdapter, idFiltro: Int, idUsuario: Int)

    /**
     * The listing queries return open cursors that the caller must close.
     */
    fun listaMaterialesFiltro(dbAdapter: DBAdapter, idMaterial: Int, vacio: String, idUsuario: Int, idFiltro: Int): Cursor

    fun listaPreguntaFiltro(dbAdapter: DBAdapter, idPregunta: Int, vacio: String, idUsuario: Int, idFiltro: Int): Cursor

    fun filtroEstados(dbAdapter: DBAdapter, vacio: String, idUsuario: Int, idFiltro: Int): Cursor

    /**
     * Takes the same filter, user and comparator key as getFiltroRespuestaNum and
     * borrarFiltroRespuetaNum.
     */
    fun idFiltroRegistroByUsuarioIdFiltro(dbAdapter: DBAdapter, idFiltro: Int, idUsuario: Int, idComparador: Int): Int

    /**
     * The is* flags are Int, not Boolean, and the implementation hands them on unchanged.
     */
    fun insertarFiltroRespuesta(
        dbAdapter: DBAdapter,
        id: Int,
        idFiltro: Int,
        idUsuario: Int,
        idOperador: Int,
        idComparador: Int,
        isValor: Int,
        isRango: Int,
        isMultiple: Int,
        respuesta: String,
        isLista: Int
    )

    fun borrarFiltroRespuetaNum(dbAdapter: DBAdapter, idFiltro: Int, idUsuario: Int, idComparador: Int)
}
