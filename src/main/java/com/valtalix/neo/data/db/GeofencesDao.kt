package com.valtalix.neo.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * Room DAO of the Geofences table. GeofencesDao_Impl is its implementation, kept as source (no
 * annotation processor runs); it works over the RoomDatabase its caller hands it.
 */
@Dao
interface GeofencesDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(obj: GeofencesEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrReplace(obj: GeofencesEntity)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(vararg obj: GeofencesEntity)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertAll(items: List<GeofencesEntity>)

    @Delete
    fun delete(obj: GeofencesEntity)

    @Update
    fun update(obj: GeofencesEntity)

    @Query("delete from Geofences")
    fun deleteAll()

    @Query("SELECT * FROM Geofences ORDER BY userId*1 ASC")
    fun getAll(): List<GeofencesEntity>
}
