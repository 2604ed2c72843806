package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.room.b_2;
import androidx.room.t;

import com.sec.android.app.playgalaxy.link.room.pc.Keymap;

class KeymapUpdateAdapter extends b_2<Keymap> {
    KeymapUpdateAdapter(KeymapDaoImpl dao, t db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String c() {
        // With OR REPLACE, if the updated row clashes with another on a unique key, that other row
        // is removed.
        return "UPDATE OR REPLACE `keymaps` SET `id` = ?,`descriptor` = ?,`name` = ?,`type` = ?,`direction` = ?,`pgl_key` = ?,`des_key` = ? WHERE `id` = ?";
    }

    final KeymapDaoImpl dao;
}
