/*
 * Concrete PlayLinkDatabase that Room.databaseBuilder loads. It wraps PlayLinkOpenCallback in a
 * RoomOpenHelper, lists the six tables for change tracking, clears them in one transaction and
 * builds the two DAO implementations on first use. PlayLinkOpenCallback calls back into
 * callbacks() and onOpened(), so the two classes share the callback list and the open connection.
 */
package com.sec.android.app.playgalaxy.link.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.sec.android.app.playgalaxy.link.room.dao.KeymapDao;
import com.sec.android.app.playgalaxy.link.room.dao.KeymapDaoImpl;
import com.sec.android.app.playgalaxy.link.room.dao.PcDao;
import com.sec.android.app.playgalaxy.link.room.dao.PcDaoImpl;

public final class PlayLinkDatabase_Impl extends PlayLinkDatabase {
    /**
     * Each cached DAO stays null until first requested; volatile lets the unlocked read in the
     * getters see a fully built instance.
     */
    private volatile PcDao _PcDao;

    private volatile KeymapDao _KeymapDao;

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 7 here must equal the last migration's end version, and the first hash must equal
        // the identity_hash that PlayLinkOpenCallback.createAllTables writes.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new PlayLinkOpenCallback(this, 7), "1d9dd9a3a616420625a7ca194a4a99ad", "2851783e8ee33624442e1ccbdb92105f");
        // The helper takes the file name from the builder's configuration and sends create,
        // upgrade and open events to _openCallback.
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the tables in createAllTables, so that writes to any of them
        // notify observers.
        return new InvalidationTracker(this, "legalinformations","frequentaskquestions","notifications","games","pcs","keymaps");
    }

    @Override
    public void clearAllTables() {
        // Rejects a call from the main thread before any delete runs.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Either all six tables are emptied or none are: if a delete throws, endTransaction
            // runs without setTransactionSuccessful and rolls back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `legalinformations`");
            _db.execSQL("DELETE FROM `frequentaskquestions`");
            _db.execSQL("DELETE FROM `notifications`");
            _db.execSQL("DELETE FROM `games`");
            _db.execSQL("DELETE FROM `pcs`");
            _db.execSQL("DELETE FROM `keymaps`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    // RoomDatabase keeps these protected; PlayLinkOpenCallback reaches them through here.
    java.util.List<Callback> callbacks() {
        return mCallbacks;
    }

    /**
     * Called from PlayLinkOpenCallback.onOpen before any user callback runs. It stores the live
     * connection and sets up the invalidation tracker on it.
     */
    void onOpened(androidx.sqlite.db.SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public KeymapDao keymapDao() {
        // The unlocked read returns the cached DAO cheaply, and the second check under the lock
        // stops two threads from each building one.
        if (_KeymapDao != null) {
            return _KeymapDao;
        } else {
            synchronized(this) {
                if(_KeymapDao == null) {
                    _KeymapDao = new KeymapDaoImpl(this);
                }
                return _KeymapDao;
            }
        }
    }

    /**
     * Same lazy pattern as keymapDao, for PcDaoImpl.
     */
    @Override
    public PcDao pcDao() {
        if (_PcDao != null) {
            return _PcDao;
        } else {
            synchronized(this) {
                if(_PcDao == null) {
                    _PcDao = new PcDaoImpl(this);
                }
                return _PcDao;
            }
        }
    }
}
