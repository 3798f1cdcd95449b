package com.valtalix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The app's one SQLite database. Its schema is assets/schema.sql, one statement per ";".
 * Every DBAdapter shares one open helper, so the screens and the sync threads use one connection.
 * Select helpers return their cursor standing on its first row (callers read it without moving).
 */
public class DBAdapter {

    public static final String DATABASE_NAME = "valtalix.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = "DBAdapter";
    private static DatabaseHelper sHelper;

    private final Context mContext;
    private SQLiteDatabase mDb;

    public DBAdapter(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context context;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String statement : readSchema(context).split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    static String readSchema(Context context) {
        try (InputStream in = context.getAssets().open("schema.sql")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("schema.sql missing from the assets", e);
        }
    }

    public DBAdapter open() {
        synchronized (DBAdapter.class) {
            if (sHelper == null) {
                sHelper = new DatabaseHelper(mContext);
            }
            mDb = sHelper.getWritableDatabase();
        }
        return this;
    }

    public boolean isOpen() {
        return mDb != null && mDb.isOpen();
    }

    /** Closes the shared database: the next open() of any adapter opens it again. */
    public void close() {
        synchronized (DBAdapter.class) {
            if (sHelper != null) {
                sHelper.close();
                sHelper = null;
            }
            mDb = null;
        }
    }

    private SQLiteDatabase db() {
        if (!isOpen()) {
            open();
        }
        return mDb;
    }

    public void iniciarTransaccion() {
        db().beginTransaction();
    }

    public void terminarTransaccion() {
        db().setTransactionSuccessful();
        db().endTransaction();
    }

    private static Cursor first(Cursor cursor) {
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor ejecutarQuerySelectNew(String sql, String[] args) {
        return first(db().rawQuery(sql, args));
    }

    public Cursor ejecutarQuerySelect(String sql) {
        return first(db().rawQuery(sql, null));
    }

    public Cursor ejecutarQuerySelect2(String sql) {
        return first(db().rawQuery(sql, null));
    }

    /** Runs a statement with its bound values; a failure is logged, not thrown. */
    public void ejecutarQueryNoSelectNew(String sql, Object... args) {
        try {
            db().execSQL(sql, args == null ? new Object[0] : args);
        } catch (SQLException e) {
            Log.e(TAG, sql, e);
        }
    }

    /** Runs a statement with the list's values bound first, then the array's. */
    public void ejecutarQueryNoSelectNew(String sql, ArrayList<String> args, Object[] more) {
        ArrayList<Object> all = new ArrayList<Object>(args);
        if (more != null) {
            java.util.Collections.addAll(all, more);
        }
        ejecutarQueryNoSelectNew(sql, all.toArray());
    }

    public void ejecutarQueryNoSelect(String sql) {
        ejecutarQueryNoSelectNew(sql);
    }

    /** Like ejecutarQueryNoSelect, but the SQLException reaches the caller. */
    public void ejecutarQueryNoSelect2(String sql) throws SQLException {
        db().execSQL(sql);
    }

    public void ejecutarQueryNoSelect3(String sql) {
        ejecutarQueryNoSelectNew(sql);
    }

    /** @return the new row id, or -1 when the row was not inserted. */
    public long insertarDato(ContentValues values, String table) {
        return db().insert(table, null, values);
    }

    /** INSERT OR REPLACE; @return the row id, or -1 on failure. */
    public long insertarReemplazar(String table, ContentValues values) {
        return db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getStringFieldTable(String table, String field, int id) {
        Cursor c = ejecutarQuerySelectNew("SELECT " + field + " FROM " + table + " WHERE _id = ?",
                new String[]{String.valueOf(id)});
        try {
            return c.getCount() > 0 && !c.isNull(0) ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    public int getIntFieldTable(String table, String field, int id) {
        Cursor c = ejecutarQuerySelectNew("SELECT " + field + " FROM " + table + " WHERE _id = ?",
                new String[]{String.valueOf(id)});
        try {
            return c.getCount() > 0 ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
