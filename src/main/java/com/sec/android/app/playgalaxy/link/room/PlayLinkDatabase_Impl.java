package com.sec.android.app.playgalaxy.link.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.sec.android.app.playgalaxy.link.room.dao.KeymapDao;
import com.sec.android.app.playgalaxy.link.room.dao.KeymapDaoImpl;
import com.sec.android.app.playgalaxy.link.room.dao.PcDao;
import com.sec.android.app.playgalaxy.link.room.dao.PcDaoImpl;

public final class PlayLinkDatabase_Impl extends PlayLinkDatabase {
    private volatile PcDao _PcDao;

    private volatile KeymapDao _KeymapDao;

    @Override
    protected a.f.a.c_2 createOpenHelper(final DatabaseConfiguration configuration) {
        // The 7 here must equal the last migration's end version, and the first hash must equal
        // the identity_hash that PlayLinkOpenCallback.a writes.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new PlayLinkOpenCallback(this, 7), "1d9dd9a3a616420625a7ca194a4a99ad", "2851783e8ee33624442e1ccbdb92105f");
        final a.f.a.c_2.b_2.a_2 _sqliteConfigBuilder = a.f.a.c_2.b_2.a(configuration.context);
        _sqliteConfigBuilder.a(configuration.name);
        _sqliteConfigBuilder.a(_openCallback);
        final a.f.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
        return configuration.sqliteOpenHelperFactory.a(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the tables listed here are watched, so a new table needs adding here for its
        // observers to be notified.
        return new InvalidationTracker(this, "legalinformations","frequentaskquestions","notifications","games","pcs","keymaps");
    }

    /**
     * Lazy double-checked creation on a volatile field, so at most one KeymapDaoImpl exists per
     * database object.
     */
    @Override
    public KeymapDao gameDao() {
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
     * Same lazy pattern as gameDao, for PcDaoImpl.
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
