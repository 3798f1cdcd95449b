package com.valtalix.neo.data.tracking.model.api

import com.google.gson.annotations.SerializedName

/**
 * Gson maps these JSON keys, not the Kotlin property names.
 */
data class User(
    @SerializedName("Id") val id: Long,
    @SerializedName("NombresApellidos") val name: String,
    @SerializedName("Email") val email: String
)
