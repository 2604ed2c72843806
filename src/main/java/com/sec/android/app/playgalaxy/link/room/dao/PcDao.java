/*
 * Declares storage operations for PC records: lookup by user id, insert, and delete by id.
 */
package com.sec.android.app.playgalaxy.link.room.dao;

import com.sec.android.app.playgalaxy.link.room.pc.PcEntity;

import java.util.List;

public interface PcDao {

    List<PcEntity> findByUserId(String id);

    long insert(PcEntity pc);

    int deleteById(int idPC);
}
