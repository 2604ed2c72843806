/*
 * Builds an UPDATE OR REPLACE that rewrites every column of the keymaps row whose id equals the
 * entity's id.
 */
package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import com.sec.android.app.playgalaxy.link.room.pc.Keymap;

class KeymapUpdateAdapter extends EntityDeletionOrUpdateAdapter<Keymap> {
    KeymapUpdateAdapter(KeymapDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // OR REPLACE means a new value that clashes with another row's unique or key column
        // deletes that other row instead of failing the update.
        return "UPDATE OR REPLACE `keymaps` SET `id` = ?,`descriptor` = ?,`name` = ?,`type` = ?,`direction` = ?,`pgl_key` = ?,`des_key` = ? WHERE `id` = ?";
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
        stmt.bindLong(7, value.controllerKey);
        // The eighth placeholder is the WHERE id, so the row is located by the same id bound to
        // the first placeholder; an id matching no row updates nothing.
        stmt.bindLong(8, value.id);
    }

    final KeymapDaoImpl dao;
}
