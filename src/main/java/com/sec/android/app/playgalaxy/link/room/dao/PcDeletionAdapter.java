/*
 * Builds the statement that deletes a single PcEntity's row from pcs. It matches on the id column
 * only, so the entity's other fields have no effect on what is removed.
 */
package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

class PcDeletionAdapter extends EntityDeletionOrUpdateAdapter<com.sec.android.app.playgalaxy.link.room.pc.PcEntity> {
    PcDeletionAdapter(PcDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `pcs` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, com.sec.android.app.playgalaxy.link.room.pc.PcEntity value) {
        // The id column holds the entity's state, as in PcInsertionAdapter.
        stmt.bindLong(1, value.state);
    }

    final PcDaoImpl dao;
}
