package com.sec.android.app.playgalaxy.link.room.dao;

import androidx.room.b_2;
import androidx.room.t;

class PcUpdateAdapter extends b_2<com.sec.android.app.playgalaxy.link.room.pc.PcEntity> {
    PcUpdateAdapter(PcDaoImpl dao, t db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String c() {
        // With OR ABORT, a unique-key clash fails the statement instead of removing the other row.
        return "UPDATE OR ABORT `pcs` SET `pcId` = ?,`peerId` = ?,`namePC` = ?,`userId` = ?,`pinCode` = ?,`sessionID` = ?,`isParsec` = ?,`id` = ? WHERE `id` = ?";
    }

    final PcDaoImpl dao;
}
