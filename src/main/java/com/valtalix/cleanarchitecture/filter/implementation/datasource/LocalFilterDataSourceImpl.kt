/*
 * Implements ILocalFilterDataSource by forwarding each call, with the adapter it receives, to
 * static helpers of the data package; the class keeps no state of its own. Only two kinds of call
 * change something on the way: tituloMaterial drops the leading "P" of the column name, and the
 * three option-list queries rewind their cursor through antesDelPrimero before returning it. Every
 * other method returns exactly what its helper returns, including the open cursor of getFiltro.
 */
package com.valtalix.cleanarchitecture.filter.implementation.datasource

import android.content.res.Resources
import android.database.Cursor
import com.valtalix.cleanarchitecture.filter.boundary.datasource.ILocalFilterDataSource
import com.valtalix.data.DBAdapter
import com.valtalix.data.Filtro
import com.valtalix.data.Lista
import com.valtalix.data.Pregunta
import com.valtalix.data.Sesion
import com.valtalix.data.Usuario

/**
 * Each query goes to the data package (Filtro, Lista, Pregunta, Sesion, Usuario) with the adapter it is given.
 */
class LocalFilterDataSourceImpl : ILocalFilterDataSource {

    override fun getIdioma(dbAdapter: DBAdapter, resources: Resources): String {
        return Sesion.getIdioma(dbAdapter, resources)
    }

    override fun getEmail(dbAdapter: DBAdapter, idUsuario: Int): String {
        return Usuario.getEmail(dbAdapter, idUsuario)
    }

    override fun borrarFiltroRegistroUsuario(dbAdapter: DBAdapter, idUsuario: Int) {
        Filtro.borrarFiltroRegistroUsuario(dbAdapter, idUsuario)
    }

    /**
     * Not rewound: the caller gets the cursor at whatever position Filtro.getFiltro leaves it, and
     * must close it.
     */
    override fun getFiltro(dbAdapter: DBAdapter, idProyecto: Int): Cursor {
        return Filtro.getFiltro(dbAdapter, idProyecto)
    }

    /**
     * For "P12_M3_Plan" the helper receives "12_M3_Plan"; removePrefix strips one leading "P" only
     * and leaves a name that lacks it unchanged.
     */
    override fun tituloMaterial(dbAdapter: DBAdapter, campoTabla: String): String {
        // CampoTabla is the answer column P<question>_M<order>_<Plan|Hecho|Incidencia>, and
        // Pregunta.tituloMaterial reads the question id from the first part without the "P".
        return Pregunta.tituloMaterial(dbAdapter, campoTabla.removePrefix("P"))
    }

    override fun getIdTipo(dbAdapter: DBAdapter, idListaPregunta: Int): Int {
        return Lista.getIdTipo(dbAdapter, idListaPregunta)
    }

    override fun getFiltroRespuesta(dbAdapter: DBAdapter, idFiltro: Int, idUsuario: Int): String {
        return Filtro.getFiltroRespuesta(dbAdapter, idFiltro, idUsuario)
    }

    override fun getFiltroRespuestaNum(dbAdapter: DBAdapter, idFiltro: Int, idUsuario: Int, idComparador: Int): String {
        return Filtro.getFiltroRespuestaNum(dbAdapter, idFiltro, idUsuario, idComparador)
    }

    override fun registroFiltroRespuesta(dbAdapter: DBAdapter, idFiltro: Int, idUsuario: Int, respuesta: String): Boolean {
        return Filtro.registroFiltroRespuesta(dbAdapter, idFiltro, idUsuario, respuesta)
    }

    override fun borrarFiltroRespueta(dbAdapter: DBAdapter, idFiltro: Int, idUsuario: Int) {
        Filtro.borrarFiltroRespueta(dbAdapter, idFiltro, idUsuario)
    }

    override fun listaMaterialesFiltro(dbAdapter: DBAdapter, idMaterial: Int, vacio: String, idUsuario: Int, idFiltro: Int): Cursor {
        // Rewound so that the reader's first moveToNext lands on row 0; the same applies to the
        // next two lists.
        return antesDelPrimero(Lista.listaMaterialesFiltro(dbAdapter, idMaterial, vacio, idUsuario, idFiltro))
    }

    override fun listaPreguntaFiltro(dbAdapter: DBAdapter, idPregunta: Int, vacio: String, idUsuario: Int, idFiltro: Int): Cursor {
        return antesDelPrimero(Lista.listaPreguntaFiltro(dbAdapter, idPregunta, vacio, idUsuario, idFiltro))
    }

    override fun filtroEstados(dbAdapter: DBAdapter, vacio: String, idUsuario: Int, idFiltro: Int): Cursor {
        return antesDelPrimero(Filtro.filtroEstados(dbAdapter, vacio, idUsuario, idFiltro))
    }

    override fun idFiltroRegistroByUsuarioIdFiltro(dbAdapter: DBAdapter, idFiltro: Int, idUsuario: Int, idComparador: Int): Int {
        // Returns whatever Filtro gives; no default is applied here when no record matches.
        return Filtro.idFiltroRegistroByUsuarioIdFiltro(dbAdapter, idFiltro, idUsuario, idComparador)
    }

    override fun insertarFiltroRespuesta(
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
    ) {
        // Arguments pass by position in the declared order; since most are Int, swapping two of
        // them would still compile.
        Filtro.insertarFiltroRespuesta(dbAdapter, id, idFiltro, idUsuario, idOperador, idComparador,
            isValor, isRango, isMultiple, respuesta, isLista)
    }

    override fun borrarFiltroRespuetaNum(dbAdapter: DBAdapter, idFiltro: Int, idUsuario: Int, idComparador: Int) {
        Filtro.borrarFiltroRespuetaNum(dbAdapter, idFiltro, idUsuario, idComparador)
    }

    /**
     * DBAdapter hands cursors already on their first row; the option lists are read with
     * while (moveToNext()), so they go back before it and the first option (the empty one) is kept.
     */
    private fun antesDelPrimero(cursor: Cursor): Cursor {
        // Example: a three-row cursor sitting on row 0 moves to -1, so three moveToNext calls read
        // rows 0, 1 and 2; left on row 0, the loop would read only rows 1 and 2. Position -1 is
        // the before-first position and is also valid on an empty cursor, where the first
        // moveToNext returns false. The same cursor object is returned, still open.
        cursor.moveToPosition(-1)
        return cursor
    }
}
