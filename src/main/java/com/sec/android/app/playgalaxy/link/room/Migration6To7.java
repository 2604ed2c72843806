/*
 * Final upgrade step from 6 to 7: adds a nullable peerId TEXT column, so existing rows get NULL
 * and need no default.
 */
package com.sec.android.app.playgalaxy.link.room;

import androidx.room.migration.Migration;

final class Migration6To7 extends Migration {
    Migration6To7(final int startVersion, final int endVersion) {
        super(startVersion, endVersion);
    }
    @Override
    public void migrate(final androidx.sqlite.db.SupportSQLiteDatabase database) {
        // Add peerId column to the pcs table
        database.execSQL("ALTER TABLE pcs  ADD COLUMN peerId TEXT");
    }
}
