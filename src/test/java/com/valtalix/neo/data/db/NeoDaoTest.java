/*
 * Exercises the DAO implementations for geofences and hierarchy over an in-memory Room database
 * built fresh for each test from the nested Db class. Main-thread queries are allowed so DAO calls
 * run directly on the test thread. Both tables key rows by userId, and the assertions on update,
 * delete, replace and the constraint failure all rest on that key.
 */
package com.valtalix.neo.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The DAOs over a RoomDatabase handed to them, as their caller would. The first commit has no
 * database class for them, so the test declares one (Db) with a hand-written NeoDaoTest_Db_Impl.
 */
@RunWith(RobolectricTestRunner.class)
public class NeoDaoTest {

    /**
     * Abstract and without DAO methods; Room's builder finds the NeoDaoTest_Db_Impl subclass by
     * its name.
     */
    public abstract static class Db extends RoomDatabase {
    }

    private Db db;
    private GeofencesDao geofences;
    private HierarchyDao hierarchy;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), Db.class)
                .allowMainThreadQueries().build();
        // Each DAO is built directly on the database object rather than obtained from it.
        geofences = new GeofencesDao_Impl(db);
        hierarchy = new HierarchyDao_Impl(db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void geofencesAreStoredUpdatedAndDeletedByUserId() {
        geofences.insert(new GeofencesEntity(10, "Ana", "ana@x.co"));
        geofences.insertAll(Arrays.asList(new GeofencesEntity(9, "Luis", null),
                new GeofencesEntity(2, "Eva", "eva@x.co")));
        // update matches userId 9 and rewrites both name and email.
        geofences.update(new GeofencesEntity(9, "Luis M", "luis@x.co"));
        // Only the id counts for delete.
        geofences.delete(new GeofencesEntity(2, "other", "other"));
        // insertOrReplace on the existing id 10 overwrites the whole row, so its email turns null.
        geofences.insertOrReplace(new GeofencesEntity(10, "Ana R", null));

        assertEquals(Arrays.asList(new GeofencesEntity(9, "Luis M", "luis@x.co"),
                new GeofencesEntity(10, "Ana R", null)), geofences.getAll());

        // After deleteAll, getAll returns an empty list rather than null.
        geofences.deleteAll();
        assertTrue(geofences.getAll().isEmpty());
    }

    @Test
    public void aConflictingInsertAbortsTheWholeBatch() {
        hierarchy.insert(new HierarchyEntity(1, "Jefe", "jefe@x.co"));
        try {
            // The second entity repeats userId 1. The assertion below shows the varargs insert is
            // rolled back as a unit, so userId 3 is not stored either.
            hierarchy.insert(new HierarchyEntity(3, "Nuevo", null), new HierarchyEntity(1, "Otro", null));
            fail("duplicate userId accepted");
        } catch (SQLiteConstraintException expected) {
        }
        assertEquals(Arrays.asList(new HierarchyEntity(1, "Jefe", "jefe@x.co")), hierarchy.getAll());
    }
}
