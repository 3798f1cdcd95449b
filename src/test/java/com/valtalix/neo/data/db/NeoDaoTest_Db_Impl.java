package com.valtalix.neo.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Test database, written by hand in place of what Room's annotation processor would generate
 * for NeoDaoTest.Db (no processor runs in this build): the Geofences and Hierarchy tables as
 * GeofencesEntity and HierarchyEntity describe them. Room.inMemoryDatabaseBuilder finds it by
 * this name.
 */
public class NeoDaoTest_Db_Impl extends NeoDaoTest.Db {

    private static final String[] TABLES = {"Geofences", "Hierarchy"};

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(config.context)
                .name(config.name)
                .callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        for (String table : TABLES) {
                            db.execSQL("CREATE TABLE IF NOT EXISTS `" + table + "` (`userId` INTEGER NOT NULL, "
                                    + "`userName` TEXT, `userEmail` TEXT, PRIMARY KEY(`userId`))");
                        }
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        // As Room's generated code does: isOpen() and close() go by mDatabase.
                        mDatabase = db;
                        internalInitInvalidationTracker(db);
                    }
                })
                .build());
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        for (String table : TABLES) {
            getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `" + table + "`");
        }
    }
}
