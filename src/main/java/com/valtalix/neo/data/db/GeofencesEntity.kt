package com.valtalix.neo.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the Geofences table. GeofencesDao_Impl binds and reads these three columns by name.
 */
@Entity(tableName = "Geofences")
data class GeofencesEntity(
    @PrimaryKey val userId: Int,
    val userName: String?,
    val userEmail: String?
)
