package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.room.b_2;
import androidx.room.t;

class PcDeletionAdapter extends b_2<com.sec.android.app.playgalaxy.link.room.pc.PcEntity> {
    PcDeletionAdapter(PcDaoImpl dao, t db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String c() {
        // Matches on id only; the entity's other fields play no part.
        return "DELETE FROM `pcs` WHERE `id` = ?";
    }

    final PcDaoImpl dao;
}
