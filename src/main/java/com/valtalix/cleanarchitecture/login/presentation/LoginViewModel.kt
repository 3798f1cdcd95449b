package com.valtalix.cleanarchitecture.login.presentation

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valtalix.R
import com.valtalix.cleanarchitecture.base.Resource
import com.valtalix.cleanarchitecture.login.implementation.model.User
import com.valtalix.data.Campos
import com.valtalix.data.DBAdapter
import com.valtalix.data.Empresa
import com.valtalix.data.Filtro
import com.valtalix.data.Geofence
import com.valtalix.data.Lista
import com.valtalix.data.Pagina
import com.valtalix.data.PermisoRolEstado
import com.valtalix.data.Pregunta
import com.valtalix.data.Proyecto
import com.valtalix.data.ProyectosXUsuario
import com.valtalix.data.Registro
import com.valtalix.data.RegistroEstado
import com.valtalix.data.Respuestas
import com.valtalix.data.Sesion
import com.valtalix.data.Usuario
import com.valtalix.data.Vista
import com.valtalix.network.connection.ConnectionException
import com.valtalix.network.connection.WebServices
import com.valtalix.views.activities.security.RegexHelper

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.Locale

import kotlinx.coroutines.Dispatchers

class LoginViewModel : ViewModel() {

    // Constante con el ID de plataforma (Android).
    private val ID_PLATFORM = 2

    // Códigos de getAuthentication que LoginActivity atiende.
    private val REGIONAL_ADMIN = 12
    private val PROJECTS_USER = 10
    private val NO_PROJECTS = 7
    private val SERVER_MESSAGE = 11
    private val NO_CONNECTION = 3
    private val INVALID_ANSWER = 6
    private val LOST_CONNECTION_ON_PERMISSIONS = 13
    private val LOST_CONNECTION_ON_PROJECTS = 14
    private val LOST_CONNECTION_ON_REGIONALS = 15

    /** Estados de autenticación que responde el servidor y su código para LoginActivity. */
    private val AUTHENTICATION_STATES = mapOf(
        "AUTENTICACION_CAMBIO_CLAVE" to 16,
        "AUTENTICACION_USUARIO_NO_ACTIVO" to 17,
        "AUTENTICACION_EMPRESA_INACTIVA" to 18,
        "AUTENTICACION_EMPRESA_SUSPENDIDA" to 19,
        "AUTENTICACION_REGIONAL_INACTIVA" to 20,
        "AUTENTICACION_ERROR_INTERNO" to 22,
        "AUTENTICACION_EMAIL_INEXISTENTE" to 23
    )

    /**
     * Columns of each record in the answer tables besides its answers: whether it came preloaded,
     * and the columns the sending reads of each row (Respuestas.COLUMNAS_ENVIO).
     */
    private val RECORD_COLUMNS = arrayOf("IsPrecargado") + Respuestas.COLUMNAS_ENVIO

    private lateinit var dbAdapter: DBAdapter

    /** Mensaje del servidor del último ingreso rechazado (código 11). */
    private var messageError = ""

    /** Usuario del último ingreso aceptado. */
    lateinit var dataUser: User

    fun init(context: Context) {
        // Abre la conexión con la base de datos.
        dbAdapter = DBAdapter(context).open()
        // Las pantallas usan el idioma elegido en la sesión.
        setLanguage(context, Sesion.getIdioma(dbAdapter, context.resources))
    }

    /**
     * Correo del usuario de la sesión, para escribirlo en el campo; nada si nadie ha ingresado.
     */
    val user: LiveData<Resource<String>> = liveData(Dispatchers.IO) {
        try {
            val email = Sesion.getEmail(dbAdapter)
            if (email.isNotEmpty()) {
                emit(Resource.Success(email))
            }
        } catch (e: Exception) {
            emit(Resource.Failure(e))
        }
    }

    fun getversion(context: Context): LiveData<Resource<String>> = liveData {
        try {
            emit(Resource.Success(context.getString(R.string.version, versionName(context))))
        } catch (e: Exception) {
            emit(Resource.Failure(e))
        }
    }

    /**
     * Hay datos que borrar cuando alguien ha ingresado en el dispositivo.
     */
    fun deleteData(): Boolean = Sesion.getEmail(dbAdapter).isNotEmpty()

    fun isValidEmail(email: String): Boolean =
        RegexHelper.isValidEmail(email.trim { it <= ' ' }.lowercase(Locale.getDefault()))

    fun isValidPassword(password: String): Boolean = password.isNotBlank()

    /**
     * Autentica al usuario en el servidor y guarda lo que usan las pantallas siguientes. Emite
     * el código que LoginActivity atiende: 12 administrador regional, 10 usuario de proyectos,
     * 7 sin proyectos, 11 mensaje del servidor, 16 a 23 estados de la cuenta, 3 y 6 sin conexión
     * o respuesta no válida, 13 a 15 conexión perdida al descargar permisos, proyectos o
     * empresas de la regional.
     */
    fun getAuthentication(context: Context, email: String, password: String): LiveData<Resource<Int>> =
        liveData(Dispatchers.IO) {
            emit(Resource.Loading())
            try {
                emit(Resource.Success(authenticate(context, email.trim { it <= ' ' }.lowercase(Locale.getDefault()), password)))
            } catch (e: Exception) {
                emit(Resource.Failure(e))
            }
        }

    private fun authenticate(context: Context, email: String, password: String): Int {
        val answer = try {
            WebServices.autenticar(email, password, ID_PLATFORM, versionCode(context), context)
        } catch (e: ConnectionException) {
            return NO_CONNECTION
        }

        val state = answer.optString("sConsultaEstado")
        if (state != "AUTENTICACION_OK") {
            AUTHENTICATION_STATES[state]?.let { return it }
            messageError = state
            return SERVER_MESSAGE
        }

        val regionalAdmin: Boolean
        try {
            val octUsuario = answer.getJSONObject("octUsuario")
            dataUser = User(
                idUser = octUsuario.getInt("iId"),
                idRegional = octUsuario.getInt("iIdRegional"),
                idEnterprise = octUsuario.getInt("iIdEmpresa"),
                idRol = octUsuario.getInt("iIdRol"),
                canSendDB = octUsuario.optBoolean("bEnviarBD"),
                useGeoFences = octUsuario.optBoolean("bUsaGeocercas"),
                manageGeofences = octUsuario.optBoolean("bAdministraGeocercas"),
                sNombresApellidos = octUsuario.getString("sNombre"),
                sEmail = octUsuario.getString("sEmail"),
                canAccessDashboard = octUsuario.optBoolean("bAccesoDashboard"),
                canAccessDashboardPBI = octUsuario.optBoolean("bAccesoDashboardPBI"),
                canConsultTracking = octUsuario.optBoolean("bConsultaTracking")
            )
            regionalAdmin = octUsuario.optBoolean("bAdministradorRegional")

            Usuario.agregarUsuario(dbAdapter, dataUser.idUser, dataUser.sNombresApellidos, dataUser.sEmail,
                dataUser.idRol, dataUser.idRegional, dataUser.idEnterprise, password)
            Sesion.setUsuario(dbAdapter, dataUser.sEmail)
            if (!regionalAdmin) {
                Empresa.agregarEmpresa(dbAdapter, dataUser.idEnterprise, dataUser.idRegional,
                    octUsuario.getString("sEmpresa"))
            }
        } catch (e: JSONException) {
            return INVALID_ANSWER
        }

        try {
            storePermissions(WebServices.consultarPermisos(dataUser.idUser, dataUser.idRol, context))
        } catch (e: ConnectionException) {
            return LOST_CONNECTION_ON_PERMISSIONS
        } catch (e: JSONException) {
            return INVALID_ANSWER
        }

        try {
            if (storeProjects(context, WebServices.consultarProyectos(dataUser.idUser, context)) == 0) {
                return NO_PROJECTS
            }
        } catch (e: ConnectionException) {
            return LOST_CONNECTION_ON_PROJECTS
        } catch (e: JSONException) {
            return INVALID_ANSWER
        }

        if (!regionalAdmin) {
            return PROJECTS_USER
        }

        try {
            storeEnterprises(WebServices.consultarEmpresas(dataUser.idRegional, context))
        } catch (e: ConnectionException) {
            return LOST_CONNECTION_ON_REGIONALS
        } catch (e: JSONException) {
            return INVALID_ANSWER
        }
        return REGIONAL_ADMIN
    }

    /** Estados de los registros y permisos del rol sobre ellos. */
    private fun storePermissions(answer: JSONObject) {
        val aEstados = answer.getJSONArray("aEstados")
        for (i in 0 until aEstados.length()) {
            val estado = aEstados.getJSONObject(i)
            RegistroEstado.agregarEstado(dbAdapter, estado.getInt("iId"), estado.getString("sNombre"))
        }
        val aPermisos = answer.getJSONArray("aPermisos")
        for (i in 0 until aPermisos.length()) {
            val permiso = aPermisos.getJSONObject(i)
            PermisoRolEstado.agregarPermiso(dbAdapter, permiso.getInt("iIdRol"), permiso.getInt("iIdRegistroEstado"),
                permiso.optBoolean("bIsSupervisor"), permiso.optBoolean("bIsPermiteVer"),
                permiso.optBoolean("bIsEditable"), permiso.optBoolean("bIsPermiteSeleccionar"))
        }
    }

    /** Proyectos del usuario con su formulario y sus listas; devuelve cuántos son. */
    private fun storeProjects(context: Context, answer: JSONObject): Int {
        val aProyectos = answer.getJSONArray("aProyectos")
        for (i in 0 until aProyectos.length()) {
            val proyecto = aProyectos.getJSONObject(i)
            val idProyecto = proyecto.getInt("iId")
            Proyecto.agregarProyecto(dbAdapter, idProyecto, proyecto.getString("sNombre"), proyecto.getInt("iIdEmpresa"))
            ProyectosXUsuario.agregarProyectoUsuario(dbAdapter, idProyecto, dataUser.idUser,
                proyecto.optInt("iIdRolOperativo", dataUser.idRol))

            val aPreguntas = proyecto.getJSONArray("aPreguntas")
            for (j in 0 until aPreguntas.length()) {
                Pregunta.agregarPregunta(dbAdapter, idProyecto, aPreguntas.getJSONObject(j))
            }
            dbAdapter.ejecutarQueryNoSelectNew("UPDATE Proyecto SET IdPreguntaEstructuraClave = ? WHERE _id = ?",
                proyecto.optInt("iIdPreguntaEstructuraClave"), idProyecto)
            Proyecto.guardarConfiguracion(dbAdapter, idProyecto, proyecto.optJSONObject("octConfiguracion") ?: JSONObject())
            Pagina.guardarPaginas(dbAdapter, idProyecto, proyecto.getJSONArray("aPaginas"))
            Vista.guardarVista(dbAdapter, idProyecto, proyecto.optJSONArray("aVista") ?: JSONArray())
            Filtro.guardarFiltros(dbAdapter, idProyecto, proyecto.optJSONArray("aFiltros") ?: JSONArray())
            Geofence.guardarGeocercas(dbAdapter, idProyecto, dataUser.idUser, proyecto.optJSONArray("aGeocercas") ?: JSONArray())
            val aListas = proyecto.getJSONArray("aListas")
            for (j in 0 until aListas.length()) {
                val lista = aListas.getJSONObject(j)
                Lista.agregarLista(dbAdapter, lista.getInt("iIdListaPregunta"), idProyecto, lista.getString("sNombre"),
                    lista.getInt("iIdTipo"), lista.getInt("iIdTabla"), lista.getInt("iOrden"),
                    if (lista.optBoolean("bIsFiltroRuta")) 1 else 0, if (lista.optBoolean("bIsFiltroAvanzado")) 1 else 0,
                    if (lista.optBoolean("bIsSincronizar")) 1 else 0, if (lista.optBoolean("bIsStructure")) 1 else 0,
                    lista.getJSONArray("aListaRegistro"), context)
            }
            // The project's answer table: its answer columns (Campos), the record's own columns
            // and, where the master's points are created or edited, its "PM" columns.
            val aCampos = answerColumns(idProyecto)
            Campos.borrarCamposProyecto(dbAdapter, idProyecto)
            aCampos.forEachIndexed { orden, campo -> Campos.agregarCampo(dbAdapter, campo, orden, idProyecto) }
            Registro.validarTablaRespuestas(dbAdapter, "_RespuestasProyecto_$idProyecto",
                aCampos + RECORD_COLUMNS + Pregunta.getMasterFieldsColumns(dbAdapter, idProyecto))
        }
        return aProyectos.length()
    }

    /**
     * The answer columns of the project's stored questions (sub-questions too): "P" + id, and for
     * a materials question each material's plan, done and incidence ("P" + id + "_M" + order + "_Plan").
     */
    private fun answerColumns(idProyecto: Int): Array<String> {
        val aColumnas = ArrayList<String>()
        val cPreguntas = Pregunta.getProjectQuestionsPrint(dbAdapter, idProyecto)
        try {
            if (cPreguntas.count > 0) do {
                val idPregunta = cPreguntas.getInt(0)
                aColumnas.add("P$idPregunta")
                val cMateriales = Pregunta.materialesPregunta(dbAdapter, idPregunta)
                try {
                    if (cMateriales.count > 0) do {
                        val sMaterial = "P${idPregunta}_M" + cMateriales.getInt(cMateriales.getColumnIndexOrThrow("Orden"))
                        aColumnas.addAll(listOf(sMaterial + "_Plan", sMaterial + "_Hecho", sMaterial + "_Incidencia"))
                    } while (cMateriales.moveToNext())
                } finally {
                    cMateriales.close()
                }
            } while (cPreguntas.moveToNext())
        } finally {
            cPreguntas.close()
        }
        return aColumnas.toTypedArray()
    }

    /** Empresas de la regional del administrador, en lugar de las que había. */
    private fun storeEnterprises(answer: JSONObject) {
        val aEmpresas = answer.getJSONArray("aEmpresas")
        Empresa.eliminarEmpresasRegional(dbAdapter, dataUser.idRegional)
        for (i in 0 until aEmpresas.length()) {
            val empresa = aEmpresas.getJSONObject(i)
            Empresa.agregarEmpresa(dbAdapter, empresa.getInt("iId"), dataUser.idRegional, empresa.getString("sNombre"))
        }
    }

    /**
     * Resumen de la contraseña con la que ingresó en el dispositivo el usuario de ese correo
     * (Usuario.esClave la compara).
     */
    fun getPassword(email: String): LiveData<Resource<String>> = liveData(Dispatchers.IO) {
        try {
            val password = Usuario.getClave(dbAdapter, email.trim { it <= ' ' }.lowercase(Locale.getDefault()))
            if (password != null) {
                emit(Resource.Success(password))
            } else {
                emit(Resource.Failure(Exception("No user with email $email")))
            }
        } catch (e: Exception) {
            emit(Resource.Failure(e))
        }
    }

    /**
     * Borra todos los datos de la aplicación; el sistema la cierra para empezar de nuevo.
     */
    fun deleteAppData(context: Context) {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
    }

    /**
     * Guarda el idioma en la sesión y lo aplica a los recursos.
     */
    fun changeLanguage(context: Context, language: String): LiveData<Resource<Boolean>> = liveData {
        emit(Resource.Loading())
        try {
            Sesion.setIdioma(dbAdapter, language)
            setLanguage(context, language)
            emit(Resource.Success(true))
        } catch (e: Exception) {
            emit(Resource.Failure(e))
        }
    }

    /**
     * Indica si el usuario tiene mensajes sin leer en el servidor.
     */
    fun getMessagesUser(context: Context, email: String): LiveData<Resource<Boolean>> = liveData(Dispatchers.IO) {
        emit(Resource.Loading())
        try {
            val answer = WebServices.consultarMensajes(email, context)
            emit(Resource.Success(answer.getJSONArray("aMensajes").length() > 0))
        } catch (e: Exception) {
            emit(Resource.Failure(e))
        }
    }

    /**
     * Criticidad de la actualización publicada para la versión instalada: 0 si no hay.
     */
    fun getUpdateApp(context: Context): LiveData<Resource<Int>> = liveData(Dispatchers.IO) {
        emit(Resource.Loading())
        try {
            val answer = WebServices.consultarVersion(ID_PLATFORM, versionCode(context), context)
            emit(Resource.Success(answer.getInt("iCriticidad")))
        } catch (e: Exception) {
            emit(Resource.Failure(e))
        }
    }

    fun setupCrashlyticsUserIdentifier(context: Context, email: String) {
        FirebaseCrashlytics.getInstance().setUserId(email)
    }

    fun getMessageError(context: Context): String = messageError

    private fun setLanguage(context: Context, language: String) {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(Locale(language))
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    private fun versionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    private fun versionCode(context: Context): Int = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}
