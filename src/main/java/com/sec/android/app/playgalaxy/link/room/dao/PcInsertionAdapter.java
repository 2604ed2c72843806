package com.sec.android.app.playgalaxy.link.room.dao;

import a.f.a.f_2;

import androidx.room.t;

class PcInsertionAdapter extends androidx.room.c_2<com.sec.android.app.playgalaxy.link.room.pc.PcEntity> {
    PcInsertionAdapter(PcDaoImpl dao, t db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String c() {
        // The last placeholder takes the entity's state as id. A state of 0 becomes NULL through
        // nullif, so 0 is never written as the key.
        return "INSERT OR REPLACE INTO `pcs`(`pcId`,`peerId`,`namePC`,`userId`,`pinCode`,`sessionID`,`isParsec`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
    }

    @Override
    public void a(f_2 stmt, com.sec.android.app.playgalaxy.link.room.pc.PcEntity value) {
        if (value.getPcId() == null) {
            stmt.a(1);
        } else {
            stmt.a(1, value.getPcId());
        }
        // Columns differ from the getter names: peerId holds getMacAddress(), sessionID holds
        // getIpAddress(), and isParsec holds isPaired().
        if (value.getMacAddress() == null) {
            stmt.a(2);
        } else {
            stmt.a(2, value.getMacAddress());
        }
        if (value.getNamePC() == null) {
            stmt.a(3);
        } else {
            stmt.a(3, value.getNamePC());
        }
        if (value.getUserId() == null) {
            stmt.a(4);
        } else {
            stmt.a(4, value.getUserId());
        }
        stmt.a(5, value.getPinCode());
        if (value.getIpAddress() == null) {
            stmt.a(6);
        } else {
            stmt.a(6, value.getIpAddress());
        }
        // isPaired is stored as 1 or 0.
        final int _tmp = value.isPaired() ? 1 : 0;
        stmt.a(7, (long) _tmp);
        stmt.a(8, value.state);
    }

    final PcDaoImpl dao;
}
