/*
 * Adds the sessionID and isParsec columns to pcs when Room upgrades a version-4 database;
 * PlayLinkDatabase registers it, and validateMigration checks the result.
 */
package com.sec.android.app.playgalaxy.link.room;

import androidx.room.migration.Migration;

final class Migration4To5 extends Migration {
    Migration4To5(final int startVersion, final int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(final androidx.sqlite.db.SupportSQLiteDatabase database) {
        // Add columns to the pcs table
        database.execSQL("ALTER TABLE pcs  ADD COLUMN sessionID TEXT");
        // SQLite accepts a NOT NULL column added to a table that already has rows only when it has
        // a non-null default, so DEFAULT 0 fills the existing rows.
        database.execSQL("ALTER TABLE pcs  ADD COLUMN isParsec INTEGER DEFAULT 0 not null");
    }
}
