/*
 * Nearly every method passes its call, with the adapter it receives, to a static method of a data
 * package class (Sesion, Registro, Proyecto, Lista, Media and others) or, in one case, to the
 * adapter itself. The class has no fields, so opening and closing the adapter stay with the
 * caller. Only the saving of a downloaded page does work of its own. It builds the project's
 * column lists once with camposProyecto and turns each server record's mapped answers into column
 * and value pairs, fixing some by question type. It stores the record through
 * Registro.agregarRegistroOnLine, then hands the record's calls to guardarLlamadas, which merges
 * them into one row per record, question and phone.
 */
package com.valtalix.cleanarchitecture.records.implementation.datasource

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.location.Location
import com.valtalix.cleanarchitecture.records.boundary.datasource.ILocalRecordDataSource
import com.valtalix.data.Campos
import com.valtalix.data.DBAdapter
import com.valtalix.data.GpsTrack
import com.valtalix.data.Lista
import com.valtalix.data.Media
import com.valtalix.data.Pregunta
import com.valtalix.data.Proyecto
import com.valtalix.data.ProyectosXUsuario
import com.valtalix.data.Registro
import com.valtalix.data.RegistrosXUsuario
import com.valtalix.data.Respuestas
import com.valtalix.data.Sesion
import com.valtalix.data.Sketch
import com.valtalix.data.Usuario
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Each query is the data package's call that RecordsAct makes for the same purpose, with the
 * adapter it is given.
 */
class LocalRecordDataSourceImpl : ILocalRecordDataSource {

    override fun getIdioma(dbAdapter: DBAdapter, resources: Resources): String {
        return Sesion.getIdioma(dbAdapter, resources)
    }

    override fun obtenerIdPreguntaClaveProyecto(dbAdapter: DBAdapter, idProyecto: Int): Long {
        return Registro.obtenerIdPreguntaClaveProyecto(dbAdapter, idProyecto)
    }

    override fun getIntCampo(dbAdapter: DBAdapter, campo: String, idProyecto: Int): Int {
        return Proyecto.getIntCampo(dbAdapter, campo, idProyecto)
    }

    override fun getEmail(dbAdapter: DBAdapter, idUsuario: Int): String {
        return Usuario.getEmail(dbAdapter, idUsuario)
    }

    override fun getRolOperativo(dbAdapter: DBAdapter, context: Context, idProyecto: Int, idUsuario: Int): Int {
        // The role is the IdRolOperativo column of the user's row for the project, read as an int.
        return ProyectosXUsuario.getCampoInt(dbAdapter, context, "IdRolOperativo", idProyecto, idUsuario)
    }

    override fun numRegistros(dbAdapter: DBAdapter, idProyecto: Int, idUsuario: Int, idRol: Int): Int {
        return Registro.numRegistros(dbAdapter, idProyecto, idUsuario, idRol)
    }

    override fun isNuevo(dbAdapter: DBAdapter, idProyecto: Int): Boolean {
        return Proyecto.isNuevo(dbAdapter, idProyecto)
    }

    override fun actualizarItemSyncProyecto(dbAdapter: DBAdapter, campo: String, idProyecto: Int) {
        // As RecordsAct's resend: the field goes back to 0 for every record of the project.
        Registro.actualizarItemSyncProyecto(dbAdapter, campo, 0.toByte(), idProyecto)
    }

    override fun actualizarFecha2(dbAdapter: DBAdapter, idProyecto: Int, idUsuario: Int, fecha: String) {
        ProyectosXUsuario.actualizarFecha2(dbAdapter, idProyecto, idUsuario, fecha)
    }

    override fun isShowRefreshRecordsButton(dbAdapter: DBAdapter, idUsuario: Int): Boolean {
        return Proyecto.isShowRefreshRecordsButton(dbAdapter, idUsuario)
    }

    override fun isShowBrinsaReportButton(dbAdapter: DBAdapter, idUsuario: Int): Boolean {
        return Proyecto.isShowBrinsaReportButton(dbAdapter, idUsuario)
    }

    override fun hayListasVacias(dbAdapter: DBAdapter, idProyecto: Int): Boolean {
        return Lista.hayListasVacias(dbAdapter, idProyecto)
    }

    override fun getEmptyFondosCount(dbAdapter: DBAdapter, idProyecto: Int): Int {
        return Sketch.getEmptyFondosCount(dbAdapter, idProyecto)
    }

    override fun isMostrarMapa(dbAdapter: DBAdapter, idProyecto: Int, latitud: String, longitud: String): Boolean {
        return Proyecto.isMostrarMapa(dbAdapter, idProyecto, latitud, longitud)
    }

    override fun getCountCreatedKeyValues(dbAdapter: DBAdapter, idProyecto: Int, campoClave: Int, valorClave: Int): Int {
        return Lista.getCountCreatedKeyValues(dbAdapter, idProyecto, campoClave, valorClave)
    }

    override fun saveTrackingOne(dbAdapter: DBAdapter, location: Location, context: Context, idUsuario: Int, tipo: String, detalle: String) {
        // As RecordsAct's map: a point taken with the app on screen, described by its provider.
        GpsTrack.saveTrackingOne(location, context, dbAdapter, true, idUsuario, location.provider, tipo, detalle)
    }

    override fun getPreloadedRecordLocation(dbAdapter: DBAdapter, idProyecto: Int, campoClave: Int, columna: String): Cursor {
        return Lista.getPreloadedRecordLocation(dbAdapter, idProyecto, campoClave, columna)
    }

    override fun getCursorNombreLista(dbAdapter: DBAdapter, idProyecto: Int, nombreLista: String): Cursor {
        // Lista.getCursorNombreLista takes the adapter last, unlike the other data package calls
        // here.
        return Lista.getCursorNombreLista(idProyecto, nombreLista, dbAdapter)
    }

    override fun getValorListaRegistro(dbAdapter: DBAdapter, idListaRegistro: Int, idPregunta: Int, campo: String): String {
        return Lista.getValorListaRegistro(dbAdapter, idListaRegistro, idPregunta, campo)
    }

    override fun getIdRegistroByValueInColumn(dbAdapter: DBAdapter, idProyecto: Int, valor: String): String {
        return Registro.getIdRegistroByValueInColumn(dbAdapter, idProyecto, valor)
    }

    override fun getIdStateOfRecord(dbAdapter: DBAdapter, idProyecto: Int, idRegistro: String): Int {
        // The state id is read as a number, as RecordsAct reads it.
        return Registro.getIdStateOfRecord(dbAdapter, idProyecto, idRegistro).toInt()
    }

    override fun firmasNoEnviadasRespuesta(dbAdapter: DBAdapter, idProyecto: Int, idTablaResp: Int): Int {
        return Media.firmasNoEnviadasRespuesta(dbAdapter, idProyecto, idTablaResp)
    }

    override fun getNumeroReintentos(dbAdapter: DBAdapter, idTabla: Int, idProyecto: Int): Int {
        return Registro.getNumeroReintentos(dbAdapter, idTabla, idProyecto)
    }

    override fun getVistaRegistro2(dbAdapter: DBAdapter, idProyecto: Int, idTablaResp: Int, resources: Resources, conCampoClave: Boolean): String {
        return Registro.getVistaRegistro2(dbAdapter, idProyecto, idTablaResp, resources, conCampoClave)
    }

    override fun getIdRegistro(dbAdapter: DBAdapter, idProyecto: Int, idTablaResp: Int): Int {
        return Respuestas.getIdRegistro(dbAdapter, idProyecto, idTablaResp)
    }

    override fun getRecordsByField(dbAdapter: DBAdapter, idProyecto: Int, idPregunta: Int, valor: Int, idUsuario: Int, idRolOperativo: Int): Cursor {
        return Registro.getRecordsByField(dbAdapter, idProyecto, idPregunta, valor, idUsuario, idRolOperativo)
    }

    override fun registrosPagina(dbAdapter: DBAdapter, idProyecto: Int, idUsuario: Int, pagina: Int, tamanoPagina: Int, idRol: Int): Cursor {
        return Registro.registrosPagina(dbAdapter, idProyecto, idUsuario, pagina, tamanoPagina, idRol)
    }

    override fun getStringFieldTable(dbAdapter: DBAdapter, tabla: String, campo: String, id: Int): String {
        // The only query run on the adapter itself; id picks the row of tabla whose field is read.
        return dbAdapter.getStringFieldTable(tabla, campo, id)
    }

    override fun getRecordByDateField(dbAdapter: DBAdapter, idProyecto: Int, campoFecha: String, fecha: Date, campo: String, valor: String): Cursor {
        return Registro.getRecordByDateField(dbAdapter, idProyecto, campoFecha, fecha, campo, valor)
    }

    override fun validarDistancia(dbAdapter: DBAdapter, idProyecto: Int, idPreguntaLatitud: Int, idPreguntaLongitud: Int,
                                  latitudTabla: String, longitudTabla: String, latitud: Double, longitud: Double,
                                  latitudMaestra: String, longitudMaestra: String): Float {
        return Registro.validarDistancia(dbAdapter, idProyecto, idPreguntaLatitud, idPreguntaLongitud, latitudTabla,
            longitudTabla, latitud, longitud, latitudMaestra, longitudMaestra)
    }

    override fun agregarRegistro1(dbAdapter: DBAdapter, tabla: String, idRegistro: Int, idEstado: Int, fechaModificado: String,
                                  modificado: Int, idUsuario: Int, idProyecto: Int, fechaEdtMovilInterno: String?): Long {
        return Registro.agregarRegistro1(dbAdapter, tabla, idRegistro, idEstado, fechaModificado, modificado, idUsuario,
            idProyecto, fechaEdtMovilInterno)
    }

    override fun insertarRegistroXusuario(dbAdapter: DBAdapter, idUsuario: Int, idProyecto: Int, idRegistro: Int, idTabla: Int) {
        RegistrosXUsuario.insertarRegistroXusuario(dbAdapter, idUsuario, idProyecto, idRegistro, idTabla)
    }

    override fun getCampoProyectoUsuario(dbAdapter: DBAdapter, campo: String, idProyecto: Int, idUsuario: Int): String {
        // No date stored yet (null) asks the server for every record.
        return ProyectosXUsuario.getCampo(dbAdapter, campo, idProyecto, idUsuario) ?: ""
    }

    /**
     * Stores a downloaded page as RecordsAct's loadRecord does, and gives how many of its records
     * were stored. A page the server refused stores none; a record that fails to store ends the
     * page.
     */
    override fun guardarRegistrosDescargados(dbAdapter: DBAdapter, joRegistros: JSONObject, idProyecto: Int, idUsuario: Int): Int {
        // Built before the status check and shared by every record of the page, so even a refused
        // page reads the column list once.
        val campos = camposProyecto(dbAdapter, idProyecto)
        // Counts only the records agregarRegistroOnLine accepted. After a break or a JSONException
        // the count reached so far is returned.
        var guardados = 0
        try {
            // A missing sConsultaEstado throws in getString, and the catch below then returns 0.
            if ("REGISTROS_CONSULTA_OK" != joRegistros.getString("sConsultaEstado")) {
                return 0
            }
            val aRegistros = joRegistros.getJSONArray("aRegistros")
            for (i in 0 until aRegistros.length()) {
                val jObj = aRegistros.getJSONObject(i)
                // The server's record id. It is both the id stored and the key for reading the
                // local location value.
                val idRegistro = jObj.getInt("iId")
                // Pairs of column and answer, for example ["P15", "3.5"].
                val valores = ArrayList<Array<String>>()
                // isNull is also true when the key is absent, so a record without answers is still
                // stored, with an empty list.
                if (!jObj.isNull("aRespuestasMapeadas")) {
                    val aCampos = jObj.getJSONArray("aRespuestasMapeadas")
                    for (j in 0 until aCampos.length()) {
                        val oCampo = aCampos.getJSONObject(j)
                        val sId = oCampo.getString("Id")
                        var sRespuesta = oCampo.getString("Rs")
                        val sValor = oCampo.getString("Valor")
                        // Id "15" gives column "P15", the form of the names camposProyecto
                        // collects.
                        val sCampo = "P$sId"
                        val tipoPregunta = Pregunta.getTipoPregunta(dbAdapter, idProyecto, sId)
                        // A list answer (7) whose list record is not here yet adds it
                        if (tipoPregunta == Pregunta.INT_QUESTION_LIST_TYPE && sRespuesta != "" && sValor != "null") {
                            // sId and sRespuesta go through toInt(). A non-numeric one throws
                            // NumberFormatException, which the JSONException catch does not
                            // handle.
                            val idListaPregunta = Lista.getIdListaPregunta(dbAdapter, sId.toInt())
                            if (!Lista.isExistingRecordList(dbAdapter, sRespuesta, idListaPregunta.toString())) {
                                // Stores the list record with the answer as a number and the Valor
                                // text, so a later answer with the same value finds it already
                                // there.
                                Lista.addListaRegistro(dbAdapter, sRespuesta.toInt(), idListaPregunta, sValor, -1, 0, 1, 0)
                            }
                        }
                        // A location (20) that comes empty keeps the local value
                        if (tipoPregunta == 20 && sRespuesta == "") {
                            try {
                                // If the local read throws, sRespuesta stays empty and the empty
                                // value is stored.
                                sRespuesta = Registro.getValorCampoByIdRegistro(dbAdapter, idProyecto, idRegistro, sCampo)
                            } catch (e: Exception) {
                            }
                        }
                        // Decimal numbers (4) are stored with a point: "3,5" becomes "3.5"
                        if (tipoPregunta == 4) {
                            sRespuesta = sRespuesta.replace(",", ".")
                        }
                        valores.add(arrayOf(sCampo, sRespuesta))
                    }
                }
                // A false result stops the loop. Later records in the page are neither stored nor
                // counted, and their calls are not saved.
                if (!Registro.agregarRegistroOnLine(dbAdapter, idProyecto, idRegistro, jObj.getInt("iIdEstado"),
                        jObj.getString("sFechaModificado"), jObj.getBoolean("bEliminado"), campos, valores, idUsuario, 0,
                        jObj.getBoolean("bIsEditable"), jObj.getBoolean("bIsSupervisado"), jObj.getBoolean("bPrecargado"),
                        jObj.getString("PlataformaUltimoGuardado"))) {
                    break
                }
                // Counted before its calls are saved, so a JSONException inside guardarLlamadas
                // leaves this record counted and ends the page.
                guardados++
                if (!jObj.isNull("aRespuestasListaLlamadas")) {
                    // Calls are saved only after their record row exists.
                    guardarLlamadas(dbAdapter, jObj.getJSONArray("aRespuestasListaLlamadas"), idProyecto, idUsuario)
                }
            }
        } catch (e: JSONException) {
            // The records stored before the fault stay stored.
            e.printStackTrace()
        }
        return guardados
    }

    /**
     * The project's columns as agregarRegistroOnLine takes them: the first 951 in the column list
     * (",P12,P15"), the rest in the criteria list ("P952 = ?,P953 = ?").
     */
    private fun camposProyecto(dbAdapter: DBAdapter, idProyecto: Int): Array<String> {
        // campos[0] gets a leading comma before every name, so a project with no columns gives
        // ["", ""].
        val campos = arrayOf("", "")
        val cCampos = Campos.listaCampos(dbAdapter, idProyecto)
        try {
            var sComa = ""
            if (cCampos.moveToFirst()) {
                do {
                    val sNombre = cCampos.getString(cCampos.getColumnIndex("Nombre"))
                    // position is zero-based, so positions 0 to 950 make the 951 columns of
                    // campos[0]. With 1000 columns, 951 go to campos[0] and 49 to campos[1].
                    if (cCampos.position <= 950) {
                        campos[0] += ",$sNombre"
                    } else {
                        // sComa is empty only for the first criterion, so campos[1] has no leading
                        // comma.
                        campos[1] += "$sComa$sNombre = ?"
                        sComa = ","
                    }
                } while (cCampos.moveToNext())
            }
        } finally {
            // The finally closes the cursor even when reading a name throws.
            cCampos.close()
        }
        return campos
    }

    /**
     * A record's calls, grouped as loadRecord groups them by record, question and phone: their
     * durations (states 1 and 2 only) added up and the latest end kept, stored in minutes with a
     * decimal comma (90000 ms is "1,5").
     */
    private fun guardarLlamadas(dbAdapter: DBAdapter, aLlamadas: JSONArray, idProyecto: Int, idUsuario: Int) {
        // One formatter parses the server's dates and formats the stored end date, so both use the
        // same pattern.
        val formato = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // (record, question, phone) -> [end in ms, duration in ms]
        val grupos = LinkedHashMap<Triple<Int, Int, String>, LongArray>()
        for (c in 0 until aLlamadas.length()) {
            val oLlamada = aLlamadas.getJSONObject(c)
            // A date that fails to parse leaves 0 here. With fin at 0 the call adds no duration
            // and does not move the group's latest end.
            var inicio = 0L
            var fin = 0L
            try {
                inicio = formato.parse(oLlamada.getString("sFechaInicio"))!!.time
                fin = formato.parse(oLlamada.getString("sFechaFin"))!!.time
            } catch (ex: ParseException) {
                ex.printStackTrace()
            }
            val sEstado = oLlamada.getString("sIdEstadoLLamada")
            // Example: state "1", start 10:00:00, end 10:01:30 gives 90000 ms. Other states add 0
            // but still count for the latest end.
            val duracion = if ((sEstado == "1" || sEstado == "2") && fin != 0L) fin - inicio else 0L
            // getOrPut opens a group with this call's end and a zero total. The LinkedHashMap
            // keeps groups in first-seen order, which is the order the rows are written.
            val grupo = grupos.getOrPut(Triple(oLlamada.getInt("sIdRegistro"), oLlamada.getInt("sIdPregunta"),
                oLlamada.getString("sNumeroTelefonico"))) { longArrayOf(fin, 0L) }
            grupo[1] += duracion
            if (grupo[0] < fin) {
                grupo[0] = fin
            }
        }
        for ((clave, grupo) in grupos) {
            val (idRegistro, idPregunta, sTelefono) = clave
            // The local table id of the server record, looked up once per group.
            val idTabla = Registro.getTableIdFromSyncRegistro(dbAdapter, idRegistro)
            val sFecha = formato.format(grupo[0])
            // 90000 / 60000 gives 1.5, written "1.5" and stored "1,5"; a zero total is stored as
            // "0,0".
            val sDuracion = (grupo[1].toDouble() / 60000).toString().replace(".", ",")
            // When a matching call row exists it is rewritten with the latest end and the summed
            // duration; otherwise a row is added.
            if (!Registro.isExistentCallRecord(dbAdapter, idTabla, idProyecto, idUsuario, idRegistro, idPregunta, sTelefono, sDuracion)) {
                Registro.addCallRecord(dbAdapter, idTabla, idProyecto, idUsuario, idRegistro, idPregunta, sTelefono, sFecha, sDuracion)
            } else {
                Registro.updateCallRecord(dbAdapter, idRegistro, idTabla, idProyecto, idUsuario, idPregunta, sTelefono, sFecha, sDuracion)
            }
        }
    }

    override fun mediaNoEnviadasProyecto(dbAdapter: DBAdapter, idProyecto: Int): Cursor {
        return Media.mediaNoEnviadasProyecto(dbAdapter, idProyecto)
    }

    override fun firmasNoEnviadasProyecto(dbAdapter: DBAdapter, idProyecto: Int): Int {
        return Media.firmasNoEnviadasProyecto(dbAdapter, idProyecto)
    }

    /**
     * The key field goes in as text here, unlike the numeric key field ids the other queries take.
     */
    override fun getRespuestasNuevasNoEnviadas(dbAdapter: DBAdapter, idProyecto: Int, campoClave: String): Cursor {
        return Respuestas.getRespuestasNuevasNoEnviadas(dbAdapter, idProyecto, campoClave)
    }

    override fun getRespuestasEditadasNoEnviadas(dbAdapter: DBAdapter, idProyecto: Int): Cursor {
        return Respuestas.getRespuestasEditadasNoEnviadas(dbAdapter, idProyecto)
    }

    override fun getRespuestasPendientesCorruptas(dbAdapter: DBAdapter, idProyecto: Int): Cursor {
        return Respuestas.getRespuestasPendientesCorruptas(dbAdapter, idProyecto)
    }

    override fun getRespuestasEliminarNoEnviadas(dbAdapter: DBAdapter, idProyecto: Int): Cursor {
        return Respuestas.getRespuestasEliminarNoEnviadas(dbAdapter, idProyecto)
    }
}
