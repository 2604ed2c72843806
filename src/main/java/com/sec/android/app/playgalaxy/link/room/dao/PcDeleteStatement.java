package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.room.t;
import androidx.room.x;

class PcDeleteStatement extends x {
    PcDeleteStatement(PcDaoImpl dao, t db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String c() {
        // Bound with the int passed to deleteById, widened to long.
        return "DELETE FROM pcs WHERE id = ?";
    }

    final PcDaoImpl dao;
}
