package com.valtalix.neo.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the Hierarchy table. HierarchyDao_Impl binds and reads these three columns by name.
 */
@Entity(tableName = "Hierarchy")
data class HierarchyEntity(
    @PrimaryKey val userId: Int,
    val userName: String?,
    val userEmail: String?
)
