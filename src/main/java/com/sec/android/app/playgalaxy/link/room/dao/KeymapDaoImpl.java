/*
 * Stores and reads keymap rows in the keymaps table through one RoomDatabase. The constructor
 * builds a helper for each statement. insertAll and deleteByDescriptor each run in a transaction
 * that commits only once setTransactionSuccessful is reached. findByDescriptor runs a pooled query
 * and copies each cursor row into a new Keymap. Both the lookup and the delete match descriptor
 * with SQL LIKE, so % and _ act as wildcards and ASCII case is ignored.
 */
package com.sec.android.app.playgalaxy.link.room.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.sec.android.app.playgalaxy.link.room.pc.Keymap;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class KeymapDaoImpl implements KeymapDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfKeymap;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfKeymap;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfKeymap;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByDescriptor;

    public KeymapDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfKeymap = new KeymapInsertionAdapter(this, __db);
        this.__deletionAdapterOfKeymap = new KeymapDeletionAdapter(this, __db);
        this.__updateAdapterOfKeymap = new KeymapUpdateAdapter(this, __db);
        this.__preparedStmtOfDeleteByDescriptor = new KeymapDeleteByDescriptorStatement(this, __db);
    }

    /**
     * Inserts every entry in one transaction: if any row throws, endTransaction rolls back the
     * rows already written and none are kept. An empty list commits an empty transaction.
     */
    @Override
    public void insertAll(final List<Keymap> keymap) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfKeymap.insert(keymap);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByDescriptor(final String descriptor) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDescriptor.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null descriptor is bound as SQL NULL, and descriptor LIKE NULL is never true, so
            // nothing is deleted.
            if (descriptor == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, descriptor);
            }
            // With descriptor "pad%", every row whose descriptor starts with pad in any case is
            // deleted, not only an exact match.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement taken from acquire() is handed back here even when the delete throws,
            // after endTransaction() has run.
            __preparedStmtOfDeleteByDescriptor.release(_stmt);
        }
    }

    @Override
    public List<Keymap> findByDescriptor(final String descriptor) {
        // Results come back sorted by pgl_key from lowest to highest; rows that share a pgl_key
        // have no set order among them.
        final String _sql = "SELECT * FROM keymaps WHERE descriptor LIKE? ORDER BY pgl_key ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (descriptor == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, descriptor);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. A missing column makes
            // getColumnIndexOrThrow throw, and the finally block still closes the cursor and
            // releases the query.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDescriptor = _cursor.getColumnIndexOrThrow("descriptor");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
            final int _cursorIndexOfPglKey = _cursor.getColumnIndexOrThrow("pgl_key");
            final int _cursorIndexOfDesKey = _cursor.getColumnIndexOrThrow("des_key");
            final List<Keymap> _result = new ArrayList<Keymap>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpDescriptor;
                _tmpDescriptor = _cursor.getString(_cursorIndexOfDescriptor);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final int _tmpDirection;
                _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
                final int _tmpPgl_key;
                _tmpPgl_key = _cursor.getInt(_cursorIndexOfPglKey);
                final int _tmpDes_key;
                _tmpDes_key = _cursor.getInt(_cursorIndexOfDesKey);
                final Keymap _item;
                // The constructor takes every column except id, so id is assigned on the next line
                // after the object is built.
                _item = new Keymap(_tmpDescriptor,_tmpName,_tmpType,_tmpDirection,_tmpPgl_key,_tmpDes_key);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
