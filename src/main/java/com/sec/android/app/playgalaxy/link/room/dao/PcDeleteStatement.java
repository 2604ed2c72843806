/*
 * Supplies the DELETE that removes pcs rows whose id equals one bound value; PcDaoImpl.deleteById
 * binds the id and runs it.
 */
package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class PcDeleteStatement extends SharedSQLiteStatement {
    PcDeleteStatement(PcDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM pcs WHERE id = ?";
    }

    final PcDaoImpl dao;
}
