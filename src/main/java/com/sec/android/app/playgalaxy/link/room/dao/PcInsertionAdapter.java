/*
 * Turns a PcEntity into one INSERT OR REPLACE on the pcs table, binding its getters in column
 * order and its state field last as id.
 */
package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;

class PcInsertionAdapter extends androidx.room.EntityInsertionAdapter<com.sec.android.app.playgalaxy.link.room.pc.PcEntity> {
    PcInsertionAdapter(PcDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) writes a state of 0 as a NULL id instead of 0. OR REPLACE deletes any
        // existing row that clashes on a unique or key column before writing.
        return "INSERT OR REPLACE INTO `pcs`(`pcId`,`peerId`,`namePC`,`userId`,`pinCode`,`sessionID`,`isParsec`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, com.sec.android.app.playgalaxy.link.room.pc.PcEntity value) {
        if (value.getPcId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getPcId());
        }
        // The MAC address getter fills the peerId column; further down, the IP address getter
        // fills sessionID.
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
        stmt.bindLong(5, value.getPinCode());
        if (value.getIpAddress() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getIpAddress());
        }
        // The paired flag is stored as 1 or 0, which PcDaoImpl reads back as true for any nonzero
        // value.
        final int _tmp = value.isPaired() ? 1 : 0;
        stmt.bindLong(7, (long) _tmp);
        stmt.bindLong(8, value.state);
    }

    final PcDaoImpl dao;
}
