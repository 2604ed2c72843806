package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.room.b_2;
import androidx.room.t;

import com.sec.android.app.playgalaxy.link.room.pc.Keymap;

class KeymapDeletionAdapter extends b_2<Keymap> {
    KeymapDeletionAdapter(KeymapDaoImpl dao, t db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String c() {
        // Matches on id only; the keymap's other fields play no part.
        return "DELETE FROM `keymaps` WHERE `id` = ?";
    }


    final KeymapDaoImpl dao;
}
