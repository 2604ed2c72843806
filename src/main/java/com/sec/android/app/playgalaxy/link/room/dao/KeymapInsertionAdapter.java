package com.sec.android.app.playgalaxy.link.room.dao;

import a.f.a.f_2;

import androidx.room.t;

import com.sec.android.app.playgalaxy.link.room.pc.Keymap;

class KeymapInsertionAdapter extends androidx.room.c_2<com.sec.android.app.playgalaxy.link.room.pc.Keymap> {
    KeymapInsertionAdapter(KeymapDaoImpl dao, t db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String c() {
        // An id of 0 is bound as NULL through nullif, so a new keymap never writes 0 as its key.
        // An existing row with an equal key is replaced.
        return "INSERT OR REPLACE INTO `keymaps`(`id`,`descriptor`,`name`,`type`,`direction`,`pgl_key`,`des_key`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public void a(f_2 stmt, Keymap value) {
        stmt.a(1, value.id);
        // descriptor and name may be null and are then bound as SQL NULL. The int columns are
        // always bound.
        if (value.descriptor == null) {
            stmt.a(2);
        } else {
            stmt.a(2, value.descriptor);
        }
        if (value.name == null) {
            stmt.a(3);
        } else {
            stmt.a(3, value.name);
        }
        stmt.a(4, value.type);
        stmt.a(5, value.direction);
        stmt.a(6, value.pglKey);
        stmt.a(7, value.desKey);
    }

    final KeymapDaoImpl dao;
}
