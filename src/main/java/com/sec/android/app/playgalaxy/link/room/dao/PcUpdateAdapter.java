/*
 * Builds an UPDATE OR ABORT that rewrites all eight columns of one pcs row, found by its id.
 */
package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

class PcUpdateAdapter extends EntityDeletionOrUpdateAdapter<com.sec.android.app.playgalaxy.link.room.pc.PcEntity> {
    PcUpdateAdapter(PcDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // With OR ABORT, a clash with another row's unique or key column fails the statement and
        // undoes its changes without touching other rows. An id that matches no row changes
        // nothing.
        return "UPDATE OR ABORT `pcs` SET `pcId` = ?,`peerId` = ?,`namePC` = ?,`userId` = ?,`pinCode` = ?,`sessionID` = ?,`isParsec` = ?,`id` = ? WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, com.sec.android.app.playgalaxy.link.room.pc.PcEntity value) {
        // Same columns and getters as PcInsertionAdapter; the state is bound as id twice.
        if (value.getPcId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getPcId());
        }
        if (value.getMacAddress() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getMacAddress());
        }
        if (value.getNamePC() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getNamePC());
        }
        if (value.getUserId() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getUserId());
        }
        // The PIN code is bound before sessionID, matching the column order rather than the
        // constructor order used when reading.
        stmt.bindLong(5, value.getPinCode());
        if (value.getIpAddress() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getIpAddress());
        }
        // The paired flag is stored in isParsec as 1 or 0.
        stmt.bindLong(7, value.isPaired() ? 1 : 0);
        // The eighth placeholder sets the new id and the ninth picks the row, so binding the same
        // state to both leaves the id unchanged.
        stmt.bindLong(8, value.state);
        stmt.bindLong(9, value.state);
    }

    final PcDaoImpl dao;
}
