/*
 * Holds one tracking point from the API. Gson maps each Spanish JSON key to a property through
 * @SerializedName, and every value, coordinates and battery included, stays a String.
 */
package com.valtalix.neo.data.tracking.model.api

import com.google.gson.annotations.SerializedName

/**
 * A property can be renamed without breaking parsing because the wire name lives in the
 * annotation, which is how "Imei" fills serial and "HoraGPS" fills antennaGPS.
 */
data class Point(
    @SerializedName("Clave") val clave: String,
    @SerializedName("Duracion") val duration: String,
    @SerializedName("FechaAperturaFormulario") val fechaApertura: String,
    @SerializedName("FechaPrimerGuardadoMovil") val fechaGuardado: String,
    @SerializedName("IdRegistro") val idRegistro: String,
    @SerializedName("Latitud") val latitud: String,
    @SerializedName("Longitud") val longitud: String,
    @SerializedName("Proyecto") val proyecto: String,
    @SerializedName("Usuario") val usuario: String,
    @SerializedName("Bateria") val bateria: String,
    @SerializedName("Tipo") val tipo: String,
    @SerializedName("Imei") val serial: String,
    @SerializedName("HoraGPS") val antennaGPS: String,
    @SerializedName("OptimaRespuestaGPS") val OptimaRespuestaGPS :String,
    @SerializedName("UsaAppFakeGPS") val UsaAppFakeGPS :String,
) {}
