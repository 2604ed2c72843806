package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.room.t;
import androidx.room.x;

class KeymapDeleteByDescriptorStatement extends x {

    KeymapDeleteByDescriptorStatement(KeymapDaoImpl dao, t db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String c() {
        // With LIKE, a null descriptor matches no row, so nothing is deleted.
        return "DELETE FROM keymaps WHERE descriptor LIKE?";
    }


    final KeymapDaoImpl dao;
}
