/*
 * Supplies the schema steps that RoomOpenHelper drives for playlink.db, working on whatever
 * SupportSQLiteDatabase it is handed. It keeps the PlayLinkDatabase_Impl because the registered
 * callback list and the onOpened hook live there. createAllTables and validateMigration describe
 * the same six tables. A fresh install is built by the first, and an upgraded database must match
 * the second. To change a column, edit createAllTables and validateMigration, add a migration, and
 * raise the version that PlayLinkDatabase_Impl passes in, all together.
 */
package com.sec.android.app.playgalaxy.link.room;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Delegate that RoomOpenHelper receives at version 7. createAllTables builds the full schema,
 * dropAllTables drops the six tables, onCreate and onOpen pass the connection to registered
 * callbacks, and validateMigration checks the stored schema against the expected one.
 */
class PlayLinkOpenCallback extends RoomOpenHelper.Delegate{
    /**
     * super(version) records the schema version; PlayLinkDatabase_Impl passes 7.
     */
    PlayLinkOpenCallback(PlayLinkDatabase_Impl base, int version) {
        super(version);
        this.database = base;
    }

    /**
     * Read only for its callback list and onOpened; set once in the constructor.
     */
    final PlayLinkDatabase_Impl database;

    /**
     * Builds the version-7 schema directly, so a fresh install never runs the migrations. These
     * columns and the ones the migrations add must stay in step, because validateMigration checks
     * both paths against the same expectation.
     */
    @Override
    public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets each statement run without error when the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS `legalinformations` (`id` INTEGER NOT NULL, `legal_id` TEXT, `tos_title` TEXT, `privacy_title` TEXT, `share_data_title` TEXT, `marketing_title` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `frequentaskquestions` (`id` INTEGER NOT NULL, `faq_id` TEXT, `title` TEXT, `content` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER NOT NULL, `notif_id` TEXT, `date` TEXT, `title` TEXT, `content` TEXT, PRIMARY KEY(`id`))");
        // games, pcs and keymaps use AUTOINCREMENT, which keeps SQLite from reusing the id of a
        // deleted row; the first three tables use a plain INTEGER key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `games` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_id` TEXT, `name` TEXT, `category` TEXT, `description` TEXT, `image_url` TEXT, `filename` TEXT)");
        // Here id comes last, but an upgraded pcs has sessionID, isParsec, pinCode and peerId
        // appended after its old columns. Both shapes still pass, because validation matches
        // columns by name, not position.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pcs` (`pcId` TEXT, `peerId` TEXT, `namePC` TEXT, `userId` TEXT, `pinCode` INTEGER NOT NULL, `sessionID` TEXT, `isParsec` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `keymaps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `descriptor` TEXT, `name` TEXT, `type` INTEGER NOT NULL, `direction` INTEGER NOT NULL, `pgl_key` INTEGER NOT NULL, `des_key` INTEGER NOT NULL)");
        // room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites that row
        // rather than adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // On open, RoomOpenHelper reads this hash and compares it with the identity hash from
        // PlayLinkDatabase_Impl, and refuses to open the database on a mismatch.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1d9dd9a3a616420625a7ca194a4a99ad\")");
    }

    /**
     * Drops the same six tables that createAllTables creates but leaves room_master_table. IF
     * EXISTS lets it run on a partial schema without error.
     */
    @Override
    public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this during a destructive fallback and then calls createAllTables,
        // so each table dropped here must also be created there.
        db.execSQL("DROP TABLE IF EXISTS `legalinformations`");
        db.execSQL("DROP TABLE IF EXISTS `frequentaskquestions`");
        db.execSQL("DROP TABLE IF EXISTS `notifications`");
        db.execSQL("DROP TABLE IF EXISTS `games`");
        db.execSQL("DROP TABLE IF EXISTS `pcs`");
        db.execSQL("DROP TABLE IF EXISTS `keymaps`");
    }

    /**
     * Calls onCreate on each registered callback. The size is read once, so a callback added during
     * the loop is not visited, and a null list does nothing.
     */
    @Override
    protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        if (database.callbacks() != null) {
            final int size = database.callbacks().size();
            for (int i = 0; i < size; i++) {
                // A callback that throws ends the loop, so later callbacks miss onCreate.
                database.callbacks().get(i).onCreate(db);
            }
        }
    }

    @Override
    public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Stores the connection and starts invalidation tracking first, so callbacks find
        // mDatabase already set.
        database.onOpened(db);
        // The same null check and fixed-size loop as in onCreate; a throwing callback also stops
        // the rest here.
        if (database.callbacks() != null) {
            final int size = database.callbacks().size();
            for (int i = 0; i < size; i++) {
                database.callbacks().get(i).onOpen(db);
            }
        }
    }

    /**
     * Rebuilds the expected version-7 table shapes and throws IllegalStateException at the first
     * mismatch, naming the table with both the expected and found shapes. Tables are checked in
     * the order createAllTables creates them.
     */
    @Override
    protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Each Column holds a name, a declared type, a NOT NULL flag and a 1-based primary key
        // position, where 0 means not in the key. For example, id is (INTEGER, true, 1), the
        // table's only key column.
        final HashMap<String, TableInfo.Column> _columnsLegalInformation = new HashMap<String, TableInfo.Column>(6);
        _columnsLegalInformation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLegalInformation.put("legal_id", new TableInfo.Column("legal_id", "TEXT", false, 0));
        _columnsLegalInformation.put("tos_title", new TableInfo.Column("tos_title", "TEXT", false, 0));
        _columnsLegalInformation.put("privacy_title", new TableInfo.Column("privacy_title", "TEXT", false, 0));
        _columnsLegalInformation.put("share_data_title", new TableInfo.Column("share_data_title", "TEXT", false, 0));
        _columnsLegalInformation.put("marketing_title", new TableInfo.Column("marketing_title", "TEXT", false, 0));
        // The sets are empty because the schema declares no foreign keys or indices; an extra
        // index or foreign key on disk counts as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLegalInformation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLegalInformation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLegalInformation = new TableInfo("legalinformations", _columnsLegalInformation, _foreignKeysLegalInformation, _indicesLegalInformation);
        final TableInfo _existingLegalInformation = TableInfo.read(db, "legalinformations");
        // The comparison covers the table name, the columns matched by name, the foreign keys and
        // the indices, but not column order.
        if (! _infoLegalInformation.equals(_existingLegalInformation)) {
            // The exception propagates out of the open that ran the migration, so the database is
            // not handed to callers.
            throw new IllegalStateException("Migration didn't properly handle legalinformations(com.sec.android.app.playgalaxy.link.room.entity.LegalInformation).\n"
                    + " Expected:\n" + _infoLegalInformation + "\n"
                    + " Found:\n" + _existingLegalInformation);
        }
        final HashMap<String, TableInfo.Column> _columnsFrequentAskQuestion = new HashMap<String, TableInfo.Column>(4);
        _columnsFrequentAskQuestion.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFrequentAskQuestion.put("faq_id", new TableInfo.Column("faq_id", "TEXT", false, 0));
        _columnsFrequentAskQuestion.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsFrequentAskQuestion.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFrequentAskQuestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFrequentAskQuestion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFrequentAskQuestion = new TableInfo("frequentaskquestions", _columnsFrequentAskQuestion, _foreignKeysFrequentAskQuestion, _indicesFrequentAskQuestion);
        final TableInfo _existingFrequentAskQuestion = TableInfo.read(db, "frequentaskquestions");
        // This runs only after legalinformations has passed, so one run reports at most one bad
        // table; fixing it may reveal the next.
        if (! _infoFrequentAskQuestion.equals(_existingFrequentAskQuestion)) {
            throw new IllegalStateException("Migration didn't properly handle frequentaskquestions(com.sec.android.app.playgalaxy.link.room.entity.FrequentAskQuestion).\n"
                    + " Expected:\n" + _infoFrequentAskQuestion + "\n"
                    + " Found:\n" + _existingFrequentAskQuestion);
        }
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(5);
        _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNotification.put("notif_id", new TableInfo.Column("notif_id", "TEXT", false, 0));
        // date is TEXT, so the check covers only type and nullability and says nothing about the
        // format of the stored value.
        _columnsNotification.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsNotification.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNotification.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("notifications", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(db, "notifications");
        if (! _infoNotification.equals(_existingNotification)) {
            throw new IllegalStateException("Migration didn't properly handle notifications(com.sec.android.app.playgalaxy.link.room.entity.Notification).\n"
                    + " Expected:\n" + _infoNotification + "\n"
                    + " Found:\n" + _existingNotification);
        }
        // For games, id is recorded only as key position 1; TableInfo does not record
        // AUTOINCREMENT, so a table without it would still match.
        final HashMap<String, TableInfo.Column> _columnsGameEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsGameEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsGameEntity.put("_id", new TableInfo.Column("_id", "TEXT", false, 0));
        _columnsGameEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsGameEntity.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsGameEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsGameEntity.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsGameEntity.put("filename", new TableInfo.Column("filename", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameEntity = new TableInfo("games", _columnsGameEntity, _foreignKeysGameEntity, _indicesGameEntity);
        final TableInfo _existingGameEntity = TableInfo.read(db, "games");
        if (! _infoGameEntity.equals(_existingGameEntity)) {
            throw new IllegalStateException("Migration didn't properly handle games(com.sec.android.app.playgalaxy.link.room.entity.GameEntity).\n"
                    + " Expected:\n" + _infoGameEntity + "\n"
                    + " Found:\n" + _existingGameEntity);
        }
        // This is the shape the upgrade chain must reach: sessionID and isParsec from 4 to 5,
        // pinCode from 5 to 6 and peerId from 6 to 7, on top of the columns that pcs already had.
        final HashMap<String, TableInfo.Column> _columnsPCEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsPCEntity.put("pcId", new TableInfo.Column("pcId", "TEXT", false, 0));
        // peerId is nullable, matching the plain TEXT column that Migration6To7 adds.
        _columnsPCEntity.put("peerId", new TableInfo.Column("peerId", "TEXT", false, 0));
        _columnsPCEntity.put("namePC", new TableInfo.Column("namePC", "TEXT", false, 0));
        _columnsPCEntity.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        // pinCode and isParsec are expected as NOT NULL, which is why their ALTER statements carry
        // NOT NULL; adding either as a nullable column would fail here.
        _columnsPCEntity.put("pinCode", new TableInfo.Column("pinCode", "INTEGER", true, 0));
        _columnsPCEntity.put("sessionID", new TableInfo.Column("sessionID", "TEXT", false, 0));
        _columnsPCEntity.put("isParsec", new TableInfo.Column("isParsec", "INTEGER", true, 0));
        // id is key position 1 even though it is the last column, because the position counts
        // columns within the key, not within the table.
        _columnsPCEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPCEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPCEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPCEntity = new TableInfo("pcs", _columnsPCEntity, _foreignKeysPCEntity, _indicesPCEntity);
        final TableInfo _existingPCEntity = TableInfo.read(db, "pcs");
        if (! _infoPCEntity.equals(_existingPCEntity)) {
            throw new IllegalStateException("Migration didn't properly handle pcs(com.sec.android.app.playgalaxy.link.room.entity.PCEntity).\n"
                    + " Expected:\n" + _infoPCEntity + "\n"
                    + " Found:\n" + _existingPCEntity);
        }
        // No migration here alters keymaps, so an upgraded database passes only if its keymaps
        // table already had these columns at version 4.
        final HashMap<String, TableInfo.Column> _columnsKeyMapEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsKeyMapEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsKeyMapEntity.put("descriptor", new TableInfo.Column("descriptor", "TEXT", false, 0));
        _columnsKeyMapEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        // type, direction, pgl_key and des_key must all be NOT NULL integers; a stored table where
        // any of them is nullable fails.
        _columnsKeyMapEntity.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsKeyMapEntity.put("direction", new TableInfo.Column("direction", "INTEGER", true, 0));
        _columnsKeyMapEntity.put("pgl_key", new TableInfo.Column("pgl_key", "INTEGER", true, 0));
        _columnsKeyMapEntity.put("des_key", new TableInfo.Column("des_key", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyMapEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeyMapEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeyMapEntity = new TableInfo("keymaps", _columnsKeyMapEntity, _foreignKeysKeyMapEntity, _indicesKeyMapEntity);
        final TableInfo _existingKeyMapEntity = TableInfo.read(db, "keymaps");
        // This is the last check; returning normally lets RoomOpenHelper finish the upgrade.
        if (! _infoKeyMapEntity.equals(_existingKeyMapEntity)) {
            throw new IllegalStateException("Migration didn't properly handle keymaps(com.sec.android.app.playgalaxy.link.room.entity.KeyMapEntity).\n"
                    + " Expected:\n" + _infoKeyMapEntity + "\n"
                    + " Found:\n" + _existingKeyMapEntity);
        }
    }
}
