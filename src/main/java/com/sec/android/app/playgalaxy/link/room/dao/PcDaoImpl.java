/*
 * Stores and reads PC records in the pcs table through one RoomDatabase. insert and deleteById
 * each run in their own transaction and return the new row id or the count of deleted rows.
 * findByUserId matches userId with SQL LIKE and maps each row back into a PcEntity. Several
 * columns do not share their field's name: peerId holds the MAC address, sessionID holds the IP
 * address, and isParsec holds the paired flag.
 */
package com.sec.android.app.playgalaxy.link.room.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.sec.android.app.playgalaxy.link.room.pc.PcEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PcDaoImpl implements PcDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PcEntity> __insertionAdapterOfPcEntity;

    private final EntityDeletionOrUpdateAdapter<PcEntity> __deletionAdapterOfPcEntity;

    private final EntityDeletionOrUpdateAdapter<PcEntity> __updateAdapterOfPcEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public PcDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPcEntity = new PcInsertionAdapter(this, __db);
        this.__deletionAdapterOfPcEntity = new PcDeletionAdapter(this, __db);
        this.__updateAdapterOfPcEntity = new PcUpdateAdapter(this, __db);
        this.__preparedStmtOfDeleteById = new PcDeleteStatement(this, __db);
    }

    @Override
    public long insert(final PcEntity pc) {
        __db.beginTransaction();
        try {
            // insertAndReturnId returns the rowid of the written row; with OR REPLACE this can be
            // a row that took the place of an earlier one. If it throws, the transaction rolls
            // back and no id is returned.
            final long _result = __insertionAdapterOfPcEntity.insertAndReturnId(pc);
            __db.setTransactionSuccessful();
            // The value is returned from inside try, but the finally block still ends the
            // transaction first, committing it because it was marked successful.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the number of rows whose id equals idPC, which is 0 when none matches; a throw rolls
     * the delete back and the statement is still released.
     */
    @Override
    public int deleteById(final int idPC) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, (long) idPC);
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public List<PcEntity> findByUserId(final String id) {
        // LIKE makes the match ignore ASCII case and treat % and _ in id as wildcards. A null id
        // binds NULL, matches no rows and gives an empty list. With no ORDER BY, rows come back in
        // no set order.
        final String _sql = "SELECT * FROM pcs WHERE userId LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // A missing column makes getColumnIndexOrThrow throw; the finally block still closes
            // the cursor and releases the query.
            final int _cursorIndexOfPcId = _cursor.getColumnIndexOrThrow("pcId");
            final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("peerId");
            final int _cursorIndexOfNamePC = _cursor.getColumnIndexOrThrow("namePC");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfPinCode = _cursor.getColumnIndexOrThrow("pinCode");
            final int _cursorIndexOfIpAddress = _cursor.getColumnIndexOrThrow("sessionID");
            final int _cursorIndexOfPaired = _cursor.getColumnIndexOrThrow("isParsec");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final List<PcEntity> _result = new ArrayList<PcEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpPcId;
                _tmpPcId = _cursor.getString(_cursorIndexOfPcId);
                final String _tmpMacAddress;
                _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                final String _tmpNamePC;
                _tmpNamePC = _cursor.getString(_cursorIndexOfNamePC);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final int _tmpPinCode;
                _tmpPinCode = _cursor.getInt(_cursorIndexOfPinCode);
                final String _tmpIpAddress;
                _tmpIpAddress = _cursor.getString(_cursorIndexOfIpAddress);
                final boolean _tmpPaired;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPaired);
                // The adapters store isParsec as 1 or 0; any nonzero value reads back as true.
                _tmpPaired = _tmp != 0;
                final PcEntity _item;
                // The constructor order differs from the column order: the IP address comes before
                // the paired flag, and the PIN code comes last.
                _item = new PcEntity(_tmpPcId,_tmpMacAddress,_tmpNamePC,_tmpUserId,_tmpIpAddress,_tmpPaired,_tmpPinCode);
                // the "id" column is kept in the entity's state field
                _item.state = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
