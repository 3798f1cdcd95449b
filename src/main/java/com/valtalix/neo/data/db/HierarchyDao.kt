package com.valtalix.neo.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * Room DAO of the Hierarchy table. HierarchyDao_Impl is its implementation, kept as source (no
 * annotation processor runs); it works over the RoomDatabase its caller hands it.
 */
@Dao
interface HierarchyDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(obj: HierarchyEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrReplace(obj: HierarchyEntity)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(vararg obj: HierarchyEntity)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertAll(items: List<HierarchyEntity>)

    @Delete
    fun delete(obj: HierarchyEntity)

    @Update
    fun update(obj: HierarchyEntity)

    @Query("delete from Hierarchy")
    fun deleteAll()

    @Query("SELECT * FROM Hierarchy ORDER BY userId*1 ASC")
    fun getAll(): List<HierarchyEntity>
}
