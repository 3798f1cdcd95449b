package com.valtalix.neo.data.tracking.model.api

import com.google.gson.annotations.SerializedName

/**
 * Gson maps these JSON keys, not the Kotlin property names, so keys and properties can differ.
 */
data class User(
    @SerializedName("Id") val id: Long,
    @SerializedName("Email") val name: String,
    @SerializedName("NombresApellidos") val email: String
)
