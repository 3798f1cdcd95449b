/*
 * Holds one tracking record. Only Id, Latitud, Longitud, Fecha and Bateria carry JSON names, so
 * Gson would match the other fields by their property names.
 */
package com.valtalix.neo.data.tracking.model.api

import com.google.gson.annotations.SerializedName
import com.valtalix.neo.data.tracking.mapper.TrackingType

/**
 * type defaults to TrackingType.TRACKING and is a var, so it can be changed after construction.
 */
data class Tracking(
    @SerializedName("Id") val id: Int,
    @SerializedName("Latitud") val latitud: String,
    @SerializedName("Longitud") val longitud: String,
    @SerializedName("Fecha") val fecha: String,
    @SerializedName("Bateria") val bateria: Int,
    var type: TrackingType =  TrackingType.TRACKING,
    val clave : String,
    val duracion : String,
    val fechaApertura : String,
    val fechaGuardado : String,
    val serial : String,
    val AntennaGPS : String,
    val OptimaRespuestaGPS :String,
    val UsaAppFakeGPS :String,
    ) {
}
