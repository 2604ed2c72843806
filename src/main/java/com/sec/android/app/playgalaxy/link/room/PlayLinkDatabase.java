/*
 * Holds the process-wide Room database stored in playlink.db and exposes its two DAOs. getInstance
 * builds it once with double-checked locking on the class. The volatile field makes the finished
 * instance visible to other threads.
 */
package com.sec.android.app.playgalaxy.link.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.sec.android.app.playgalaxy.link.room.dao.KeymapDao;
import com.sec.android.app.playgalaxy.link.room.dao.PcDao;

public abstract class PlayLinkDatabase extends RoomDatabase {
    private static volatile PlayLinkDatabase instance;

    public static PlayLinkDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayLinkDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity. The
                    // registered steps chain 4 to 5 to 6 to 7; from a version with no path, such
                    // as 3, Room drops and recreates the tables instead of failing.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            PlayLinkDatabase.class, "playlink.db")
                            .fallbackToDestructiveMigration()
                            .addMigrations(MIGRATION_4_5,
                                    MIGRATION_5_6, MIGRATION_6_7)
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract KeymapDao keymapDao();

    public abstract PcDao pcDao();

    /**
     * Each migration's end version must equal the next one's start, so Room can walk from 4 to 7.
     */
    static final Migration MIGRATION_4_5 = new Migration4To5(4, 5);
    static final Migration MIGRATION_5_6 = new Migration5To6(5, 6);
    static final Migration MIGRATION_6_7 = new Migration6To7(6, 7);
}
