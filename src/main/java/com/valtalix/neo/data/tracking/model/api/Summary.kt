/*
 * Holds the totals for a tracking query, with Gson filling each property from its lowercase JSON
 * key; counts, duration and range bounds all arrive as Strings.
 */
package com.valtalix.neo.data.tracking.model.api

import com.google.gson.annotations.SerializedName

class Summary(
    @SerializedName("dispositivos") val devices: String,
    @SerializedName("duracion") val duration: String,
    @SerializedName("fin") val end: String,
    @SerializedName("inicio") val start: String,
    @SerializedName("registrosGPS") val recordsGps: String,
    @SerializedName("registrosSinGPS") val recordsNoGps: String,
    @SerializedName("total") val totalRecords: String,
) {}
