/*
 * Declares the keymap storage operations: lookup and deletion by descriptor, plus bulk insertion
 * of entries.
 */
package com.sec.android.app.playgalaxy.link.room.dao;

import com.sec.android.app.playgalaxy.link.room.pc.Keymap;

import java.util.List;

public interface KeymapDao {

    List<Keymap> findByDescriptor(String descriptor);

    void insertAll(List<Keymap> keymap);

    void deleteByDescriptor(String descriptor);
}
