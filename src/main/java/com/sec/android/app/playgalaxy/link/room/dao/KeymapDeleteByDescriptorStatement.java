/*
 * Supplies the DELETE that removes keymap rows whose descriptor matches one bound LIKE pattern;
 * KeymapDaoImpl.deleteByDescriptor binds that pattern and runs it.
 */
package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class KeymapDeleteByDescriptorStatement extends SharedSQLiteStatement {

    KeymapDeleteByDescriptorStatement(KeymapDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM keymaps WHERE descriptor LIKE?";
    }


    final KeymapDaoImpl dao;
}
