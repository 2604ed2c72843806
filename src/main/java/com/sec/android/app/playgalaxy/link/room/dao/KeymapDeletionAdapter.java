/*
 * Builds the statement that deletes one keymap row by its id. Only the entity's id field is bound,
 * so the other fields play no part in which row is removed.
 */
package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import com.sec.android.app.playgalaxy.link.room.pc.Keymap;

class KeymapDeletionAdapter extends EntityDeletionOrUpdateAdapter<Keymap> {
    KeymapDeletionAdapter(KeymapDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `keymaps` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Keymap value) {
        stmt.bindLong(1, value.id);
    }


    final KeymapDaoImpl dao;
}
