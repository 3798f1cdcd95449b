package com.valtalix.cleanarchitecture.login.implementation.model

/**
 * Usuario autenticado: lo que la pantalla de ingreso pasa a la de proyectos o a la de empresas
 * de la regional.
 */
data class User(
    var idUser: Int = 0,
    var idRegional: Int = 0,
    var idEnterprise: Int = 0,
    var idRol: Int = 0,
    var canSendDB: Boolean = false,
    var useGeoFences: Boolean = false,
    var manageGeofences: Boolean = false,
    var sNombresApellidos: String = "",
    var sEmail: String = "",
    var canAccessDashboard: Boolean = false,
    var canAccessDashboardPBI: Boolean = false,
    var canConsultTracking: Boolean = false
)
