/*
 * Turns a Keymap into one INSERT OR REPLACE on the keymaps table, binding its seven fields in
 * column order.
 */
package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;

import com.sec.android.app.playgalaxy.link.room.pc.Keymap;

class KeymapInsertionAdapter extends androidx.room.EntityInsertionAdapter<com.sec.android.app.playgalaxy.link.room.pc.Keymap> {
    KeymapInsertionAdapter(KeymapDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL instead of 0. With OR REPLACE, a row that clashes
        // on a unique or key column is deleted and the new one is written in its place.
        return "INSERT OR REPLACE INTO `keymaps`(`id`,`descriptor`,`name`,`type`,`direction`,`pgl_key`,`des_key`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Keymap value) {
        stmt.bindLong(1, value.id);
        if (value.descriptor == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.descriptor);
        }
        if (value.name == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.name);
        }
        stmt.bindLong(4, value.type);
        stmt.bindLong(5, value.direction);
        stmt.bindLong(6, value.pglKey);
        // controllerKey fills the des_key column.
        stmt.bindLong(7, value.controllerKey);
    }

    final KeymapDaoImpl dao;
}
