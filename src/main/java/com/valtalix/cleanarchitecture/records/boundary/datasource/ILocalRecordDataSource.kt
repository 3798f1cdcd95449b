/*
 * Declares the local queries and writes behind the records screen, each one taking the DBAdapter
 * it runs on. No method opens or holds a connection, so the caller opens the adapter and keeps it
 * open across the calls it makes. The methods read the session language, project settings and the
 * user's operative role, and page through records. They also look up lists, map points and
 * distances, and collect what is still unsent. The writes add records and stored pages, reset sync
 * fields and save a location point.
 */
package com.valtalix.cleanarchitecture.records.boundary.datasource

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.location.Location
import com.valtalix.data.DBAdapter
import org.json.JSONObject
import java.util.Date

/**
 * The local queries of the records screen, each over the adapter it is given. Cursors come back
 * open, standing on their first row, and the caller closes them.
 */
interface ILocalRecordDataSource {

    fun getIdioma(dbAdapter: DBAdapter, resources: Resources): String
    fun obtenerIdPreguntaClaveProyecto(dbAdapter: DBAdapter, idProyecto: Int): Long
    fun getIntCampo(dbAdapter: DBAdapter, campo: String, idProyecto: Int): Int
    fun getEmail(dbAdapter: DBAdapter, idUsuario: Int): String
    /**
     * The operative role is the IdRolOperativo value of the user's row for the project, as an Int.
     */
    fun getRolOperativo(dbAdapter: DBAdapter, context: Context, idProyecto: Int, idUsuario: Int): Int
    fun numRegistros(dbAdapter: DBAdapter, idProyecto: Int, idUsuario: Int, idRol: Int): Int
    fun isNuevo(dbAdapter: DBAdapter, idProyecto: Int): Boolean
    /**
     * In LocalRecordDataSourceImpl the named field goes back to 0 on every record of the project;
     * there is no value parameter.
     */
    fun actualizarItemSyncProyecto(dbAdapter: DBAdapter, campo: String, idProyecto: Int)
    fun actualizarFecha2(dbAdapter: DBAdapter, idProyecto: Int, idUsuario: Int, fecha: String)
    fun isShowRefreshRecordsButton(dbAdapter: DBAdapter, idUsuario: Int): Boolean
    fun isShowBrinsaReportButton(dbAdapter: DBAdapter, idUsuario: Int): Boolean
    fun hayListasVacias(dbAdapter: DBAdapter, idProyecto: Int): Boolean
    fun getEmptyFondosCount(dbAdapter: DBAdapter, idProyecto: Int): Int
    fun isMostrarMapa(dbAdapter: DBAdapter, idProyecto: Int, latitud: String, longitud: String): Boolean
    fun getCountCreatedKeyValues(dbAdapter: DBAdapter, idProyecto: Int, campoClave: Int, valorClave: Int): Int
    /**
     * The implementation stores the point with location.provider as its source, so the Location
     * has to come with its provider set.
     */
    fun saveTrackingOne(dbAdapter: DBAdapter, location: Location, context: Context, idUsuario: Int, tipo: String, detalle: String)
    fun getPreloadedRecordLocation(dbAdapter: DBAdapter, idProyecto: Int, campoClave: Int, columna: String): Cursor
    fun getCursorNombreLista(dbAdapter: DBAdapter, idProyecto: Int, nombreLista: String): Cursor
    fun getValorListaRegistro(dbAdapter: DBAdapter, idListaRegistro: Int, idPregunta: Int, campo: String): String
    fun getIdRegistroByValueInColumn(dbAdapter: DBAdapter, idProyecto: Int, valor: String): String
    /**
     * The record id comes in as text, while the state comes back as an Int through toInt() in
     * LocalRecordDataSourceImpl.
     */
    fun getIdStateOfRecord(dbAdapter: DBAdapter, idProyecto: Int, idRegistro: String): Int
    fun firmasNoEnviadasRespuesta(dbAdapter: DBAdapter, idProyecto: Int, idTablaResp: Int): Int
    fun getNumeroReintentos(dbAdapter: DBAdapter, idTabla: Int, idProyecto: Int): Int
    fun getVistaRegistro2(dbAdapter: DBAdapter, idProyecto: Int, idTablaResp: Int, resources: Resources, conCampoClave: Boolean): String
    fun getIdRegistro(dbAdapter: DBAdapter, idProyecto: Int, idTablaResp: Int): Int
    fun getRecordsByField(dbAdapter: DBAdapter, idProyecto: Int, idPregunta: Int, valor: Int, idUsuario: Int, idRolOperativo: Int): Cursor
    fun registrosPagina(dbAdapter: DBAdapter, idProyecto: Int, idUsuario: Int, pagina: Int, tamanoPagina: Int, idRol: Int): Cursor
    fun getStringFieldTable(dbAdapter: DBAdapter, tabla: String, campo: String, id: Int): String
    fun getRecordByDateField(dbAdapter: DBAdapter, idProyecto: Int, campoFecha: String, fecha: Date, campo: String, valor: String): Cursor
    /**
     * Ten values besides the adapter: the question ids and column names of latitude and longitude,
     * the current point, and the master column names. It returns the distance as a Float.
     */
    fun validarDistancia(dbAdapter: DBAdapter, idProyecto: Int, idPreguntaLatitud: Int, idPreguntaLongitud: Int,
                         latitudTabla: String, longitudTabla: String, latitud: Double, longitud: Double,
                         latitudMaestra: String, longitudMaestra: String): Float
    /**
     * fechaEdtMovilInterno is the only parameter that may be null. The Long result is whatever
     * Registro.agregarRegistro1 returns.
     */
    fun agregarRegistro1(dbAdapter: DBAdapter, tabla: String, idRegistro: Int, idEstado: Int, fechaModificado: String,
                         modificado: Int, idUsuario: Int, idProyecto: Int, fechaEdtMovilInterno: String?): Long
    fun insertarRegistroXusuario(dbAdapter: DBAdapter, idUsuario: Int, idProyecto: Int, idRegistro: Int, idTabla: Int)
    /**
     * LocalRecordDataSourceImpl turns a null column into an empty string, so callers never see
     * null here.
     */
    fun getCampoProyectoUsuario(dbAdapter: DBAdapter, campo: String, idProyecto: Int, idUsuario: Int): String
    /**
     * Returns how many records of the page were stored. It is 0 when sConsultaEstado is not
     * REGISTROS_CONSULTA_OK, or when that key is missing.
     */
    fun guardarRegistrosDescargados(dbAdapter: DBAdapter, joRegistros: JSONObject, idProyecto: Int, idUsuario: Int): Int

    fun mediaNoEnviadasProyecto(dbAdapter: DBAdapter, idProyecto: Int): Cursor
    /**
     * Unlike mediaNoEnviadasProyecto, this returns a count and not a cursor.
     */
    fun firmasNoEnviadasProyecto(dbAdapter: DBAdapter, idProyecto: Int): Int
    fun getRespuestasNuevasNoEnviadas(dbAdapter: DBAdapter, idProyecto: Int, campoClave: String): Cursor
    fun getRespuestasEditadasNoEnviadas(dbAdapter: DBAdapter, idProyecto: Int): Cursor
    fun getRespuestasPendientesCorruptas(dbAdapter: DBAdapter, idProyecto: Int): Cursor
    fun getRespuestasEliminarNoEnviadas(dbAdapter: DBAdapter, idProyecto: Int): Cursor
}
