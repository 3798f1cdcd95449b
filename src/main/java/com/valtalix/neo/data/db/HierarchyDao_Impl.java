/*
 * Implements HierarchyDao over a Room database for the Hierarchy table, whose rows carry userId,
 * userName and userEmail. Statement holders for the write operations are created once in the
 * constructor and shared by all later calls. Every public write method opens its own transaction
 * around one holder call and marks it successful only when that call returns normally. getAll
 * queries the rows ordered by userId and maps each through the private converter into a
 * HierarchyEntity.
 */
package com.valtalix.neo.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HierarchyDao_Impl implements HierarchyDao {
  private final RoomDatabase __db;

  // Insert with ABORT: a row whose insert breaks a constraint, such as a repeated key, makes the
  // statement fail and the method throw.
  private final EntityInsertionAdapter<HierarchyEntity> __insertionAdapterOfHierarchyEntity;

  // Backs insertOrReplace. REPLACE removes any row the new one conflicts with, then writes the new
  // row.
  private final EntityInsertionAdapter<HierarchyEntity> __insertionAdapterOfHierarchyEntity_1;

  private final EntityDeletionOrUpdateAdapter<HierarchyEntity> __deletionAdapterOfHierarchyEntity;

  // The same userId is bound as the new value and as the WHERE key, so only name and email can
  // actually change. An entity whose userId is not in the table updates nothing.
  private final EntityDeletionOrUpdateAdapter<HierarchyEntity> __updateAdapterOfHierarchyEntity;

  // Shared delete-all statement handed out by acquire and returned by release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HierarchyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHierarchyEntity = new EntityInsertionAdapter<HierarchyEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Hierarchy` (`userId`,`userName`,`userEmail`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HierarchyEntity value) {
        stmt.bindLong(1, value.getUserId());
        // Null fields bind as SQL NULL; non-null strings bind as text.
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getUserEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserEmail());
        }
      }
    };
    this.__insertionAdapterOfHierarchyEntity_1 = new EntityInsertionAdapter<HierarchyEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Hierarchy` (`userId`,`userName`,`userEmail`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HierarchyEntity value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getUserEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserEmail());
        }
      }
    };
    this.__deletionAdapterOfHierarchyEntity = new EntityDeletionOrUpdateAdapter<HierarchyEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Hierarchy` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HierarchyEntity value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfHierarchyEntity = new EntityDeletionOrUpdateAdapter<HierarchyEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Hierarchy` SET `userId` = ?,`userName` = ?,`userEmail` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HierarchyEntity value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getUserEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserEmail());
        }
        stmt.bindLong(4, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Hierarchy";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HierarchyEntity obj) {
    // Room refuses this blocking call while a suspending transaction is in progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHierarchyEntity.insert(obj);
      // Skipped when the insert throws, in which case endTransaction discards the change.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final HierarchyEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHierarchyEntity_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final HierarchyEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole array is written in one transaction. If any element conflicts, the exception
      // skips the commit and every earlier element in the call is rolled back too.
      __insertionAdapterOfHierarchyEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<HierarchyEntity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With an empty list, nothing is inserted and the empty transaction still commits.
      __insertionAdapterOfHierarchyEntity.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final HierarchyEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by userId only; the number of rows removed is not reported, so a missing row
      // raises no error.
      __deletionAdapterOfHierarchyEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final HierarchyEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHierarchyEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction begins and given back in finally after it ends, so the holder
    // gets its statement back even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<HierarchyEntity> getAll() {
    // userId*1 forces a numeric comparison, so text-stored ids still sort by value. For example, 9
    // comes before 10, whereas text order would put "10" first.
    final String _sql = "SELECT * FROM Hierarchy ORDER BY userId*1 ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<HierarchyEntity> _result = new ArrayList<HierarchyEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HierarchyEntity _item;
        _item = __entityCursorConverter___androidDatabaseCursor_valtalixNeoDataDbHierarchyEntity(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing happen even if a row fails to convert.
      _cursor.close();
      _statement.release();
    }
  }

  private HierarchyEntity __entityCursorConverter___androidDatabaseCursor_valtalixNeoDataDbHierarchyEntity(
      Cursor cursor) {
    // Indexes come from column names. A column missing from the cursor yields -1, which makes
    // userId default to 0 and the strings to null.
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfUserName = cursor.getColumnIndex("userName");
    final int _cursorIndexOfUserEmail = cursor.getColumnIndex("userEmail");
    final int _tmpUserId;
    if (_cursorIndexOfUserId == -1) {
      _tmpUserId = 0;
    } else {
      // Written with bindLong but read back with getInt, matching the int the entity constructor
      // expects.
      _tmpUserId = cursor.getInt(_cursorIndexOfUserId);
    }
    final String _tmpUserName;
    if (_cursorIndexOfUserName == -1) {
      _tmpUserName = null;
    } else {
      // SQL NULL values come back as null.
      _tmpUserName = cursor.getString(_cursorIndexOfUserName);
    }
    final String _tmpUserEmail;
    if (_cursorIndexOfUserEmail == -1) {
      _tmpUserEmail = null;
    } else {
      _tmpUserEmail = cursor.getString(_cursorIndexOfUserEmail);
    }
    final HierarchyEntity _entity = new HierarchyEntity(_tmpUserId,_tmpUserName,_tmpUserEmail);
    return _entity;
  }
}
