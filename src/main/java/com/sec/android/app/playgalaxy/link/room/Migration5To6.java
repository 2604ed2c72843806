/*
 * Upgrades a version-5 database to 6 by adding a NOT NULL pinCode column, with DEFAULT 0 filling
 * the rows that already exist.
 */
package com.sec.android.app.playgalaxy.link.room;

import androidx.room.migration.Migration;

final class Migration5To6 extends Migration {
    Migration5To6(final int startVersion, final int endVersion) {
        super(startVersion, endVersion);
    }
    @Override
    public void migrate(final androidx.sqlite.db.SupportSQLiteDatabase database) {
        // Add pinCode column to the pcs table
        database.execSQL("ALTER TABLE pcs  ADD COLUMN pinCode INTEGER DEFAULT 0 not null");
    }
}
